package com.velmevia.android.ssj;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.common.GooglePlayServicesUtil;



public class MainActivity extends FragmentActivity implements
        LocationListener, OnMapReadyCallback {

    // Declaraciones
    private Marker[] markers;
    /**
     * Created at (0,0) in onMapReady and kept hidden until a fix with both coordinates nonzero
     * arrives.
     */
    private Marker userMarker;

    /**
     * Stays null when the Play Services check in onCreate fails, which is why onDestroy tests it
     * before removing updates.
     */
    private LocationManager locationManager = null;
    /**
     * Snippet text for each marker, indexed the same way as the title, type and coordinate arrays.
     */
    private String temples[];
    private GoogleMap map;

    // Chequeamos que esta actualizado Play Services
    private boolean checkPlayServices() {
        // A result of 0 (ConnectionResult.SUCCESS) means Play Services is usable. A recoverable
        // error shows the platform dialog with request code 9000, and any other error shows a
        // toast and finishes the activity. Both error paths return false.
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
    private PolylineOptions createPolyline(final double latitud[],
                                   final double longitud[],
                                   final int tipo) {

        final PolylineOptions pL = new PolylineOptions();
        for (int z = 0; z <= latitud.length - 1; z++) {
            pL.add(
                    new LatLng(latitud[z], longitud[z]));
        }

        // Only tipo 1 gets red and moves the camera to the first point at zoom 15; any other tipo
        // keeps the default color and leaves the camera alone.
        if (tipo == 1) {
            pL.color(Color.RED);
            final CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(
                            new LatLng(latitud[0],
                                    longitud[0]), 15);
            map.moveCamera(cameraUpdate);
        }

        // The width is in screen pixels and applies to every tipo.
        pL.width(5);
        return pL;
    }

    // *************************************************************************************
    // * Implementacion de Interface *******************************************************
    // *************************************************************************************

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Activamos variable global
        map = googleMap;

        // Ponemos la ubicacion en el mar - No es necesaria
        userMarker = map.addMarker(
                new MarkerOptions().position(new LatLng(0, 0))
                        .title(this.getResources().getString(R.string.EstoyAqui))
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.silueta)));

        // Ocultamos la silueta hasta detectar la ubicacion
        userMarker.setVisible(false);

        // Activamos el mapa
        if (checkPlayServices()) {

            // Leemos los parametros
            final Bundle extras = getIntent().getExtras();
            // With no extras, the map shows only the hidden user marker. Otherwise, imagen, tipo,
            // templo, latitud and longitud are read by the same index up to imagenes.length, so
            // all five arrays must be present and at least that long.
            if (extras != null) {
                final String titulos = extras
                        .getString("tituloSeleccionado");

                final String imagenes[] = extras
                        .getStringArray("imagen");
                final String tipo[] = extras
                        .getStringArray("tipo");
                temples = extras.getStringArray("templo");
                final double latitud[] = extras
                        .getDoubleArray("latitud");
                final double longitud[] = extras
                        .getDoubleArray("longitud");

                // Centramos el mapa si es una sola posicion
                if (imagenes.length == 1) {
                    // Only a single point is centred here, at zoom 16; with several points the
                    // camera moves only through the RT polyline below.
                    final CameraUpdate cameraUpdate = CameraUpdateFactory
                            .newLatLngZoom(
                                    new LatLng(latitud[0],
                                            longitud[0]), 16);
                    map.moveCamera(cameraUpdate);
                }

                // One slot per point, filled in the loop in the same order as the extras.
                markers = new Marker[imagenes.length];
                // Ponemos los puntos de interes.
                for (int i = 0; i < imagenes.length; i++) {
                    // Type "1" gives hue 0 (red), "2" gives 240 (blue), "3" and "4" give 120
                    // (green), and any other code falls back to hue 0. Every branch uses
                    // imagenes[i] as the title and temples[i] as the snippet.
                    if (tipo[i].equals("1")) {
                        markers[i] = map
                                .addMarker(new MarkerOptions()
                                        .position(new LatLng(latitud[i],
                                                longitud[i]))
                                        .title(imagenes[i])
                                        .snippet(temples[i])
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(0.0F)));
                    } else if (tipo[i].equals("2")) {
                        markers[i] = map
                                .addMarker(new MarkerOptions()
                                        .position(new LatLng(latitud[i],
                                                longitud[i]))
                                        .title(imagenes[i])
                                        .snippet(temples[i])
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(240.0F)));
                    } else if (tipo[i].equals("3")) {
                        markers[i] = map
                                .addMarker(new MarkerOptions()
                                        .position(new LatLng(latitud[i],
                                                longitud[i]))
                                        .title(imagenes[i])
                                        .snippet(temples[i])
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(120.0F)));
                    } else if (tipo[i].equals("4")) {
                        markers[i] = map
                                .addMarker(new MarkerOptions()
                                        .position(new LatLng(latitud[i],
                                                longitud[i]))
                                        .title(imagenes[i])
                                        .snippet(temples[i])
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(120.0F)));
                    } else {
                        markers[i] = map
                                .addMarker(new MarkerOptions()
                                        .position(new LatLng(latitud[i],
                                                longitud[i]))
                                        .title(imagenes[i])
                                        .snippet(temples[i])
                                        .icon(BitmapDescriptorFactory
                                                .defaultMarker(0.0F)));
                    }
                }

                // Ponemos linea solo si el titulo es RT
                if (titulos != null) {
                    // For example, title "RT" with three points gives a red line through all
                    // three, and createPolyline moves the camera to the first point at zoom 15. A
                    // single point never reaches this call, so it keeps the zoom 16 centring
                    // above.
                    if (titulos.equals("RT")) {
                        if (latitud.length > 1) {
                            // Polilinia del recorrido
                            map.addPolyline(createPolyline(latitud, longitud, 1));
                        }
                    }
                }
            }
        }
    }

    // ****************************************************************************************
    // * Procedimiento Principal
    // ****************************************************************************************

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The map is requested before the location setup; onMapReady runs later, so location
        // callbacks can arrive before userMarker exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapa);

        final SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mf.getMapAsync(this);

        // With Play Services unavailable, locationManager stays null and no updates are requested.
        if (checkPlayServices()) {
            // Cargamos los datos de localizacion
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only a toast is shown here and execution continues. If the manager is null and
            // permission is held, the request below throws inside the try, and the GPS error toast
            // follows.
            if (locationManager == null) {
                Toast.makeText(this,
                        this.getResources().getString(R.string.mapaErrorLM),
                        Toast.LENGTH_LONG).show();
            }
            try {
                // Continues if either fine or coarse location is granted. With neither granted, it
                // returns without requesting updates, and no permission prompt is raised here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Updates come from the GPS provider at most every 30000 ms and only after a move
                // of at least 20 m.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 30000L,
                        20.0F, this);
            } catch (final Exception ex) {
                // Any failure while registering, including a SecurityException, only shows this
                // toast; the map still works without the user marker.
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
            final LatLng miUbicacion = new LatLng(location.getLatitude(), location.getLongitude());
            // userMarker is created in the map callback; a fix that comes before it is skipped.
            if (userMarker == null) {
                return;
            }
            // Reached only when neither latitude nor longitude is exactly 0, so a fix at (0,0)
            // never moves the marker.
            userMarker.setPosition(miUbicacion);

            // Informamos de que hemos detectado la ubicacion.
            if (!userMarker.isVisible()) {
                // The marker stays visible once shown, so this toast appears only for the first
                // usable fix.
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
            // Removes this listener from every provider it was registered with, which includes the
            // network registration made in onProviderDisabled.
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Status changes are ignored, so nothing reacts to a provider going temporarily out of
     * service.
     */
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // nada; para implementar
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // Only informs the user; re-enabling a provider does not change which providers are
        // registered.
        Toast.makeText(this, this.getResources()
                .getString(R.string.mapaLocalizadorOn),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProviderDisabled(final String provider) {
        Toast.makeText(this, this.getResources()
                .getString(R.string.mapaLocalizadorOff),
                Toast.LENGTH_LONG).show();
        // LocationManager.GPS_PROVIDER is "gps", so the case-insensitive comparison matches the
        // GPS provider. Network updates are then added with the same 30 s and 20 m limits, while
        // the GPS registration stays in place.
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
