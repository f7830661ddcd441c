/*
 * Builds one brotherhood's route map from intent extras and database rows. onMapReady reads the
 * extras, opens the shared static database and loads comma-separated coordinate strings for the
 * exit route, the entry route and, unless the procession type is "SALIDASPROC", the route stored
 * under id "100". It also adds the database markers for the exit id and then closes the database.
 * The polylines come next, and createPolyline stores the first exit point and last entry point
 * that the church and entry markers rely on, so the lines must be drawn before those markers.
 * Fixed-position markers for Palquillo, Asunción and the cathedral then carry their times as
 * snippets. Location tracking in onCreate and the listener callbacks follows the same flow as the
 * other map screen.
 */
package com.velmevia.android.ssj;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;


import app.brinelin.SpjDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class Mapa2014 extends FragmentActivity implements
        LocationListener, OnMapReadyCallback {

    /**
     * Static, so one database object is shared by every instance of this class. onMapReady closes
     * any previous one, opens a new one and closes it again once all queries are done.
     */
    public static SpjDatabase database;

    // Definiciones
    String coordsText, coordsTextAlt;
    /**
     * Most of these are overwritten from the extras. Only processionType and entryPlace are turned
     * back into "" when missing; church and the exit, entry, Palquillo, Asunción and cathedral
     * times are later called with equals, so the caller must supply them.
     */
    private String brotherhoodId = "",
            brotherhoodOrder = "", exitTime = "",
            entryTime = "", palquilloTime = "",
            asuncionTime = "", cathedralTime = "",
            cathedralName = "", church = "",
            entryPlace = "", processionType = "";
    /**
     * Taken from the extras and used only when the cathedral name is not exactly "Catedral".
     */
    private double cathedralLatitude, cathedralLongitude;
    /**
     * Starts at a fixed default in onMapReady and is set again in whichever cathedral branch adds
     * a marker.
     */
    LatLng cathedralPosition;
    /**
     * Both stay null until createPolyline runs with tipo 1 (startPoint) and tipo 3 (entryPoint);
     * the exit and entry markers use them, so the polylines are added first.
     */
    private LatLng startPoint, entryPoint;
    /**
     * Keeps -1 if the extras lack "idSalida" and is passed as is to getMarcadores.
     */
    private int exitId = -1;
    /**
     * The parsed order number decides whether the common route line is drawn: only values from 21
     * to 89 draw it.
     */
    int brotherhoodIdNumber = -1, brotherhoodOrderNumber = -1;

    // Declaraciones
    String cathedralTitle;
    /**
     * Each pair stays null when its query yields no rows. createPolyline reads the array length,
     * so the exit and entry queries must each return at least one row.
     */
    String[] exitLatitudes = null;
    String[] exitLongitudes = null;
    String[] entryLatitudes = null;
    String[] entryLongitudes = null;
    String[] processionLatitudes = null;
    String[] processionLongitudes = null;

    private LocationManager locationManager = null;
    /**
     * Marker icons passed as parcelables; when either is null, its marker falls back to a default
     * hue.
     */
    Bitmap image1 = null;
    Bitmap image2 = null;

    private GoogleMap map;
    private Marker userMarker;

    // **************************************************************************************
    // * Procedimientos
    // **************************************************************************************

    // Chequeamos que esta actualizado Play Services
    private boolean checkPlayServices() {
        // Same check as on the other map screen: 0 means usable, a recoverable error shows the
        // dialog with request code 9000, and any other error toasts and finishes. Both error paths
        // return false.
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil
                        .getErrorDialog(result, this,
                                9000).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        this.getResources().getString(R.string.mapaDispositivoNoSoportado),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }
        return true;
    }

    // Definimos un poliline X lo menos puntos coge el polilinea
    private PolylineOptions createPolyline(final String latitud[],
                                  final String longitud[],
                                  final int tipo) {

        final PolylineOptions pL = new PolylineOptions();
        for (int z = 0; z <= latitud.length - 1; z++) {
            pL.add(
                    new LatLng(Double.parseDouble(latitud[z]), Double.parseDouble(longitud[z])));
        }

        // Tipo 1 (exit) is red, records its first point as startPoint and zooms the camera there
        // at 15. Tipo 2 is green, and tipo 3 is blue and records its last point as entryPoint. Any
        // other tipo keeps the default color.
        if (tipo == 1) {
            startPoint = new LatLng(Double.parseDouble(latitud[0]), Double.parseDouble(longitud[0]));
            pL.color(Color.RED);

            final CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(Double.parseDouble(latitud[0]),
                                    Double.parseDouble(longitud[0])), 15);
            map.moveCamera(cameraUpdate);

        } else if (tipo == 2) {
            pL.color(Color.GREEN);
        } else if (tipo == 3) {
            // With four entry points, t is 4 and entryPoint is the point at index 3.
            final int t = latitud.length;
            entryPoint = new LatLng(Double.parseDouble(latitud[t - 1]),
                    Double.parseDouble(longitud[t - 1]));
            pL.color(Color.BLUE);
        }

        pL.width(5);
        return pL;
    }

    // *************************************************************************************
    // * Implementacion de Interface *******************************************************
    // *************************************************************************************

    @Override
    public void onMapReady(final GoogleMap map) {

        // Definimos el mapa para incluirle cosas
        this.map = map;

        // Activamos el mapa
        if (checkPlayServices()) {

            // Definimos variables
            cathedralTitle = "";
            // Default cathedral position, set before the extras are read; the "Catedral" branch
            // sets this same value again.
            cathedralPosition = new LatLng(36.682114, -6.140939);

            // Ponemos la ubicacion en el mar - No es necesaria
            userMarker = this.map.addMarker(new MarkerOptions()
                    .position(new LatLng(0, 0))
                    .title(getResources().getString(R.string.EstoyAqui))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.silueta)));

            // Ocultamos la silueta hasta detectar la ubicacion
            userMarker.setVisible(false);

            // Leemos los parametros
            final Bundle extras = getIntent().getExtras();
            // With no extras, the map shows only the hidden user marker and the database is not
            // opened.
            if (extras != null) {
                image1 = extras.getParcelable("imagen");
                image2 = extras.getParcelable("imagen2");
                brotherhoodId = extras.getString("idHermandad");
                brotherhoodOrder = extras.getString("ordenHermandad");
                exitId = extras.getInt("idSalida");
                exitTime = extras.getString("horarioSalida");
                entryTime = extras.getString("horarioEntrada");
                palquilloTime = extras.getString("horarioPalquillo");
                asuncionTime = extras.getString("horarioAsuncion");
                cathedralTime = extras.getString("horarioCatedral");
                church = extras.getString("iglesia");
                cathedralName = extras.getString("tituloCatedral");
                cathedralLatitude = extras.getDouble("latitudCatedral");
                cathedralLongitude = extras.getDouble("longitudCatedral");
                entryPlace = extras.getString("lugarEntrada");

                // Tipo de procesion; vacio si no viene
                processionType = extras.getString("tipoProcesion");
                // Normalised to "" so that the later checks against "SALIDASPROC" can call equals
                // safely.
                if (processionType == null) {
                    processionType = "";
                }

                // Lugar de entrada vacio si no viene
                if (entryPlace == null) {
                    entryPlace = "";
                }
                // Cargamos los numeros
                brotherhoodIdNumber = Integer.parseInt(brotherhoodId);
                // Both brotherhoodId and brotherhoodOrder must be numeric strings; a null or
                // non-numeric value throws NumberFormatException before any database work.
                brotherhoodOrderNumber = Integer.parseInt(brotherhoodOrder);

                // Cargamos los datos de la BBDD
                if (database != null) {
                    database.close();
                }
                // Every query in this method runs between this open and the close after the marker
                // cursor.
                database = new SpjDatabase(this);
                database.open();

                // Recorrido de salida
                Cursor cursor = database.getRecorridoCoordinates(brotherhoodId,
                        1,
                        processionType);
                // Each cursor is registered with the activity and then unregistered and closed
                // right after reading, so the activity neither requeries nor closes it later.
                startManagingCursor(cursor);

                // Each row overwrites the arrays, so only the last row counts. Column 0 holds the
                // comma-separated latitudes and column 1 the longitudes.
                if (cursor.moveToFirst()) {
                    do {
                        // *** Coordenadas
                        coordsText = cursor.getString(0);
                        exitLatitudes = coordsText.split("\\,");

                        coordsTextAlt = cursor.getString(1);
                        exitLongitudes = coordsTextAlt.split("\\,");

                    } while (cursor.moveToNext());
                }
                stopManagingCursor(cursor);
                cursor.close();

                // Recorrido de entrada
                cursor = database.getRecorridoCoordinates(brotherhoodId,
                        2,
                        processionType);
                startManagingCursor(cursor);

                if (cursor.moveToFirst()) {
                    do {
                        // *** Coordenadas
                        coordsText = cursor.getString(0);
                        entryLatitudes = coordsText.split("\\,");

                        coordsTextAlt = cursor.getString(1);
                        entryLongitudes = coordsTextAlt.split("\\,");

                    } while (cursor.moveToNext());
                }
                stopManagingCursor(cursor);
                cursor.close();

                // Recorrido de la procesion
                if (!processionType.equals("SALIDASPROC")) {
                    // The common route is looked up under id "100" rather than this brotherhood's
                    // id, and it is skipped for "SALIDASPROC", which leaves its arrays null.
                    cursor = database.getRecorridoCoordinates("100",
                            1,
                            processionType);
                    startManagingCursor(cursor);

                    if (cursor.moveToFirst()) {
                        do {
                            // *** Coordenadas
                            coordsText = cursor.getString(0);
                            processionLatitudes = coordsText.split("\\,");

                            coordsTextAlt = cursor.getString(1);
                            processionLongitudes = coordsTextAlt.split("\\,");

                        } while (cursor.moveToNext());
                    }
                    stopManagingCursor(cursor);
                    cursor.close();
                }

                // IMPORTANTE:
                // Ponemos los Puntos de interes

                cursor = database.getMarcadores(exitId);
                startManagingCursor(cursor);

                // Rows of type 1 get the "interes" icon and all other types get "sincro". Title,
                // snippet and position come from the titulo, obs, latitud and longitud columns.
                if (cursor.moveToFirst()) {
                    do {
                        final String titulo = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow("titulo"));
                        final int tipo = cursor
                                .getInt(cursor
                                        .getColumnIndexOrThrow("tipo"));
                        final String obs = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow("obs"));
                        final double latitud = cursor
                                .getDouble(cursor
                                        .getColumnIndexOrThrow("latitud"));
                        final double longitud = cursor
                                .getDouble(cursor
                                        .getColumnIndexOrThrow("longitud"));

                        if (tipo == 1) {
                            this.map.addMarker(new MarkerOptions()
                                    .position(new LatLng(latitud,
                                            longitud))
                                    .title(titulo)
                                    .snippet(obs)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.mipmap.interes)));
                        } else {
                            this.map.addMarker(new MarkerOptions()
                                    .position(new LatLng(latitud,
                                            longitud))
                                    .title(titulo)
                                    .snippet(obs)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.mipmap.sincro)));
                        }
                    } while (cursor.moveToNext());
                }
                // Cerramos los cursores
                stopManagingCursor(cursor);
                cursor.close();
                // After this close, the drawing below uses only the fields and arrays already
                // loaded.
                database.close();

                // Ponemos el recorrido de salida
                this.map.addPolyline(createPolyline(
                        exitLatitudes, exitLongitudes, 1));
                // Ponemos el recorrido de entrada
                this.map.addPolyline(createPolyline(
                        entryLatitudes, entryLongitudes, 3));
                // Ponemos el recorrido de la procesion
                if (!processionType.equals("SALIDASPROC")) {
                    // For example, an order number of 20 or 90 draws no common route, while 21
                    // does; the outer check also keeps null arrays from reaching createPolyline.
                    if (brotherhoodOrderNumber > 20 && brotherhoodOrderNumber < 90) {
                        this.map.addPolyline(createPolyline(
                                processionLatitudes, processionLongitudes, 2));
                    }
                }
                // PUNTOS DE LA SALIDA - TEMPO SALIDA
                String tiempoSal = "";

                // With a church but no entry place, a single marker at startPoint carries both
                // times. With an entry place, the next block adds separate exit and entry markers
                // instead. An empty church adds neither.
                if (!church.equals("") && entryPlace.equals("")) {

                    if (!exitTime.equals("")) {
                        // For exit "18:00" and entry "23:30", the snippet reads "<SAL> 18:00 -
                        // <ENT> 23:30. <legend>.". With no exit time, it is only " <legend>." with
                        // a leading space.
                        tiempoSal = getResources().getString(R.string.mapaSAL) + " " + exitTime;
                        if (!entryTime.equals("")) {
                            tiempoSal += " - "
                                    + getResources().getString(R.string.mapaENT) + " "
                                    + entryTime + ".";
                        } else {
                            tiempoSal += ".";
                        }
                    }
                    tiempoSal += " "
                            + getResources().getString(R.string.mapaLeyenda)
                            + ".";

                    // image1 supplies the church icon when present; otherwise a hue 0 (red)
                    // default marker sits at the same startPoint.
                    if (image1 != null) {
                        this.map
                                .addMarker(new MarkerOptions()
                                        .position(startPoint)
                                        .title(church)
                                        .snippet(tiempoSal)
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(image1)));
                    } else {
                        this.map
                                .addMarker(new MarkerOptions()
                                        .position(startPoint)
                                        .title(church)
                                        .snippet(tiempoSal)
                                        .icon(BitmapDescriptorFactory.defaultMarker(
                                                0.0F)));
                    }
                }

                if (!church.equals("") && !entryPlace.equals("")) {

                    if (!exitTime.equals("")) {
                        // For exit "18:00", the snippet is "<SAL> 18:00. <legend>."; with no exit
                        // time, it is just the legend text, without a trailing period.
                        tiempoSal = getResources().getString(R.string.mapaSAL)
                                + " " + exitTime + ". "
                                + getResources().getString(R.string.mapaLeyenda)
                                + ".";
                    } else {
                        tiempoSal = getResources()
                                .getString(R.string.mapaLeyenda);
                    }

                    if (image1 != null) {
                        this.map
                                .addMarker(new MarkerOptions()
                                        .position(startPoint)
                                        .title(church)
                                        .snippet(tiempoSal)
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(image1)));
                    } else {
                        this.map
                                .addMarker(new MarkerOptions()
                                        .position(startPoint)
                                        .title(church)
                                        .snippet(tiempoSal)
                                        .icon(BitmapDescriptorFactory.defaultMarker(
                                                0.0F)));
                    }

                    // IMPORTANTE !!!!!
                    // ENTRADA
                    if (!entryTime.equals("")) {
                        // The entry marker has its own snippet built the same way, using the entry
                        // time.
                        tiempoSal = getResources().getString(R.string.mapaENT)
                                + " " + entryTime + ". "
                                + getResources().getString(R.string.mapaLeyenda);
                    } else {
                        tiempoSal = getResources()
                                .getString(R.string.mapaLeyenda);
                    }

                    // Placed at entryPoint, the last entry route point, with hue 240 (blue).
                    this.map
                            .addMarker(new MarkerOptions()
                                    .position(entryPoint)
                                    .title(entryPlace)
                                    .snippet(tiempoSal)
                                    .icon(BitmapDescriptorFactory
                                            .defaultMarker(240.0F)));
                }
                // PUNTOS DEL RECORRIDO - PALQUILLO ASUNCION CATEDRAL
                // Palquillo
                if (!palquilloTime.equals("")
                        && !palquilloTime
                        .equals("25:25")) {
                    // Fixed position for the Palquillo marker. Both here and for Asunción, an
                    // empty time or the value "25:25" adds no marker.
                    final double OFICIAL_LAT = 36.687395;
                    final double OFICIAL_LON = -6.136494;

                    this.map
                            .addMarker(new MarkerOptions()
                                    .position(new LatLng(
                                            OFICIAL_LAT,
                                            OFICIAL_LON))
                                    .title("Palquillo")
                                    .snippet(palquilloTime + ". "
                                            + getResources().getString(
                                            R.string.mapaEnVerde)
                                            + ", C.OFICIAL")
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.mipmap.roc)));
                }
                // Asuncion
                if (!asuncionTime.equals("")
                        && !asuncionTime
                        .equals("25:25")) {
                    // Fixed position for the Asunción marker, which uses the same empty or "25:25"
                    // rule as Palquillo.
                    final double ASUNCION_LAT = 36.683129;
                    final double ASUNCION_LON = -6.138750;

                    this.map
                            .addMarker(new MarkerOptions()
                                    .position(new LatLng(
                                            ASUNCION_LAT,
                                            ASUNCION_LON))
                                    .title("Asunci\u00f3n")
                                    .snippet(asuncionTime)
                                    .icon(BitmapDescriptorFactory
                                            .fromResource(R.mipmap.asun)));
                }
                // Cathedral
                if (!cathedralTime.equals("")
                        && !cathedralTime
                        .equals("25:25")) {

                    // Only the exact name "Catedral" uses the localized title, the fixed position
                    // and the "cate" icon. Any other name uses the coordinates from the extras,
                    // with image2 as the icon or hue 120 (green) if it is null.
                    if (cathedralName.equals("Catedral")) {
                        cathedralTitle = getResources().getString(
                                R.string.Catedral);
                        cathedralPosition = new LatLng(36.682114,
                                -6.140939);
                        this.map
                                .addMarker(new MarkerOptions()
                                        .position(cathedralPosition)
                                        .title(cathedralTitle)
                                        .snippet(cathedralTime)
                                        .icon(BitmapDescriptorFactory
                                                .fromResource(R.mipmap.cate)));
                    } else {
                        if (image2 != null) {
                            cathedralTitle = cathedralName;
                            cathedralPosition = new LatLng(
                                    cathedralLatitude, cathedralLongitude);
                            this.map
                                    .addMarker(new MarkerOptions()
                                            .position(cathedralPosition)
                                            .title(cathedralTitle)
                                            .snippet(cathedralTime)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(image2)));
                        } else {
                            cathedralTitle = cathedralName;
                            cathedralPosition = new LatLng(
                                    cathedralLatitude, cathedralLongitude);
                            this.map
                                    .addMarker(new MarkerOptions()
                                            .position(cathedralPosition)
                                            .title(cathedralTitle)
                                            .snippet(cathedralTime)
                                            .icon(BitmapDescriptorFactory
                                                    .defaultMarker(120.0F)));
                        }
                    }
                }
            }
        }
    }

    // ***********************************************************************************
    // * Principal
    // ***********************************************************************************

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Same start-up flow as the other map screen: the map is requested asynchronously, and GPS
        // updates are registered only when Play Services is available and a location permission is
        // held.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);

        final SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mf.getMapAsync(this);

        if (checkPlayServices()) {

            // Cargamos los datos de localizacion
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only a toast is shown here; with a null manager and permission held, the request
            // below throws inside the try and the GPS error toast follows.
            if (locationManager == null) {
                Toast.makeText(this,
                        this.getResources().getString(R.string.mapaErrorLM),
                        Toast.LENGTH_LONG).show();
            }

            try {
                // Continues if either fine or coarse location is granted; otherwise, it returns
                // without prompting for permission.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // GPS updates arrive at most every 30000 ms and only after a move of at least 20
                // m.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 30000L,
                        20.0F, this);

            } catch (final Exception ex) {
                Toast.makeText(this,
                        this.getResources().getString(R.string.mapaErrorGPS),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    // *************************************************************************************
    // * Implementacion de Interface de posicionamiento ************************************
    // *************************************************************************************

    @Override
    public void onLocationChanged(final Location location) {
        // Cargamos los datos de localizacion
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {

            // Actualizamos la posicion de la silueta
            final LatLng miUbicacion = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // userMarker is created in the map callback; a fix that comes before it is skipped.
            if (userMarker == null) {
                return;
            }
            // Reached only for fixes with both coordinates nonzero and after onMapReady has
            // created the marker.
            userMarker.setPosition(miUbicacion);

            // Informamos de que hemos detectado la ubicacion.
            if (!userMarker.isVisible()) {
                // This toast appears once, on the first fix that reveals the marker.
                userMarker.setVisible(true);
                Toast.makeText(this, this.getResources()
                        .getString(R.string.mapaUbicacionDetectada),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Unregisters this listener from GPS and from any network registration added when GPS
            // was disabled.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {

        // para implementar

    }

    @Override
    public void onProviderEnabled(final String provider) {
        Toast.makeText(this, this.getResources()
                .getString(R.string.mapaLocalizadorOn),
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onProviderDisabled(final String provider) {
        Toast.makeText(this, this.getResources()
                .getString(R.string.mapaLocalizadorOff),
                Toast.LENGTH_LONG).show();

        // Matches the "gps" provider case-insensitively and then adds network updates with the
        // same 30 s and 20 m limits; the GPS registration is kept.
        if ("GPS".equalsIgnoreCase(provider)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 30000L,
                    20.0F, this);
        }
    }
}
