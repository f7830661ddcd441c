/*
 * Robolectric tests of BesamanosFragment shown in ActivityPrincipal's content frame. They cover
 * choosing the starting date entry, listing the rows of a date, searching by image and by temple,
 * and marking favourites. They also cover the intents the buttons send to the map, to navigation
 * and to the image detail. Each test starts from the rows put in by rows(). The map tests build
 * MainActivity from the captured intent and check what it drew.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import app.brinelin.BesamanosFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BesamanosTest {
    @Rule
    public final ExternalResource server = Rows.server();

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityPrincipal main;

    /**
     * The spinner positions used below follow from these fechas rows: 1 and 2 are the image and
     * temple searches, 3 is Favoritos, 5 is the Lunes date two days ahead, and 6 is the route date
     * three days ahead.
     */
    @Before
    public void rows() {
        // San Mateo's coordinates reappear in the navigation URI and as the first point of the
        // route polyline.
        Rows.row("ss_lugares", "_id", 1, "nombre", "San Mateo", "latitud", 36.68, "longitud", -6.13);
        Rows.row("ss_lugares", "_id", 2, "nombre", "Santiago", "latitud", 36.69, "longitud", -6.14);
        Rows.row("asociaciones", "_id", 1, "nombreCorto", "Paz");
        // Image 1 has a photo, an author and a style and sits in San Mateo; image 2 has none of
        // these and sits in Santiago.
        Rows.row("ss_imgs", "_id", 1, "nombreCorto", "Cristo", "nombre", "Cristo de la Paz", "idLugar", 1, "idAsoc", 1, "img1", "foto.png",
                "autor", "Francisco Pinto", "estilo", "Barroco");
        Rows.row("ss_imgs", "_id", 2, "nombreCorto", "-1", "nombre", "Virgen del Mayor Dolor", "idLugar", 2, "idAsoc", 1);
        Rows.row("fechas", "_id", 1, "dia", "1999-01-01", "nombreCorto", "Fechas", "nombre", "Fechas");
        Rows.row("fechas", "_id", 2, "dia", "2000-01-02", "nombreCorto", "Buscar", "nombre", "Por imagen");
        Rows.row("fechas", "_id", 3, "dia", "2000-01-03", "nombreCorto", "Buscar", "nombre", "Por templo");
        Rows.row("fechas", "_id", 5, "dia", "2000-01-05", "nombreCorto", "Favoritos", "nombre", "Marcados");
        Rows.row("fechas", "_id", 10, "dia", Rows.day(-1), "nombreCorto", "Ayer", "nombre", "Ayer");
        Rows.row("fechas", "_id", 11, "dia", Rows.day(2), "nombreCorto", "Lun", "nombre", "Lunes");
        Rows.row("fechas", "_id", 12, "dia", Rows.day(3), "nombreCorto", "RT1", "nombre", "Ruta de besamanos");
        Rows.row("fechas", "_id", 4, "dia", "9999-12-31", "nombreCorto", "-", "nombre", "-");
        // tipo 1, 2 and 3 show as Besamanos, Besapiés and Veneración before the image name. On the
        // route date the orden values put row 4 first, shown as (1), then row 3, shown as (2).
        Rows.row("besamanos", "_id", 1, "_idFecha", 11, "_idImagen", "1", "tipo", "1", "notas", "10:00 - 14:00");
        Rows.row("besamanos", "_id", 2, "_idFecha", 11, "_idImagen", "2", "tipo", "3");
        Rows.row("besamanos", "_id", 3, "_idFecha", 12, "_idImagen", "2", "tipo", "1", "orden", 2);
        Rows.row("besamanos", "_id", 4, "_idFecha", 12, "_idImagen", "1", "tipo", "2", "orden", 1);
        // A row on the past date, which only the cross-date search lists.
        Rows.row("besamanos", "_id", 5, "_idFecha", 10, "_idImagen", "1", "tipo", "1");
    }

    /**
     * Opens a fresh ActivityPrincipal with the fragment given seleccion 1 and a fechaBesamanos
     * date, where null asks for no particular date, and waits until the list view exists.
     */
    private ListView open(String date) throws Exception {
        main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        BesamanosFragment fragment = new BesamanosFragment();
        Bundle args = new Bundle();
        args.putInt("seleccion", 1);
        args.putString("fechaBesamanos", date);
        fragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        Rows.await(() -> main.findViewById(android.R.id.list) != null);
        return main.findViewById(android.R.id.list);
    }

    private Spinner spinner() {
        return main.findViewById(R.id.spinner1);
    }

    private void choose(int position) throws InterruptedException {
        spinner().setSelection(position);
        Rows.await(() -> true);
    }

    /**
     * Builds every row from the adapter with no recycled view, so items not laid out as children
     * are read too.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Choosing a search entry shows an AlertDialog holding an EditText; the text is typed there
     * and the positive button confirms it.
     */
    private void search(int position, String text) throws InterruptedException {
        choose(position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rows.await(() -> true);
    }

    /**
     * Yesterday's entry is passed over and Lunes, at position 5, is chosen. It lists image 1 at
     * San Mateo, then image 2 at Santiago, with the first row's notes.
     */
    @Test
    public void datesStartOnTheNextOneAndListThatDay() throws Exception {
        ListView list = open(null);
        Rows.await(() -> list.getAdapter() != null);
        assertEquals(5, spinner().getSelectedItemPosition());
        assertEquals(List.of("Besamanos Cristo de la Paz", "Veneración Virgen del Mayor Dolor"), rows(list, R.id.bmImagen));
        assertEquals(List.of("San Mateo", "Santiago"), rows(list, R.id.bmTemplo));
        assertEquals("10:00 - 14:00", rows(list, R.id.bmNotas).get(0));

        // The route date prefixes each row with its orden and sorts the rows by it.
        choose(6);
        assertEquals(List.of("(1) Besapiés Cristo de la Paz", "(2) Besamanos Virgen del Mayor Dolor"), rows(list, R.id.bmImagen));

        // Passing the route date's day in fechaBesamanos selects its entry at position 6, instead
        // of the next date.
        ListView asked = open(Rows.day(3));
        Rows.await(() -> asked.getAdapter() != null);
        assertEquals(6, spinner().getSelectedItemPosition());
    }

    /**
     * With both upcoming dates made inactive, no future entry is left and the last spinner entry
     * is selected.
     */
    @Test
    public void whenEveryDateHasPassedTheLastEntryIsChosen() throws Exception {
        Rows.row("fechas", "_id", 11, "activo", 0);
        Rows.row("fechas", "_id", 12, "activo", 0);
        ListView list = open(null);
        Rows.await(() -> true);
        assertEquals(spinner().getCount() - 1, spinner().getSelectedItemPosition());
    }

    @Test
    public void searchListsMatchesAcrossDatesAndCancelGoesBack() throws Exception {
        ListView list = open(null);
        // The image search matches Cristo de la Paz on all three of its rows across three dates.
        // The prefix before the name differs per row, so each text is cut at Cristo. The results
        // show the date field and the map button.
        search(1, "cristo");
        assertEquals(List.of("Cristo de la Paz", "Cristo de la Paz", "Cristo de la Paz"), rows(list, R.id.bmImagen).stream().map(s -> s.substring(s.indexOf("Cristo"))).collect(java.util.stream.Collectors.toList()));
        assertEquals(View.VISIBLE, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bmFecha)).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button1).getVisibility());

        // No temple matches catedral, so the list empties and the map button is hidden.
        search(2, "catedral");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.button1).getVisibility());

        // Cancelling a search dialog sends the spinner back to position 0.
        choose(2);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Rows.await(() -> true);
        assertEquals(0, spinner().getSelectedItemPosition());
    }

    /**
     * The star takes the colour 255,216,0 when marking and turns white again on a second click.
     * Favoritos lists only the rows that stay marked, from any date.
     */
    @Test
    public void starMarksAFavouriteAndTheFavouritesEntryListsIt() throws Exception {
        ListView list = open(null);
        Rows.await(() -> list.getChildCount() >= 2);
        View star = list.getChildAt(0).findViewById(R.id.goToFav);
        star.performClick();
        assertEquals(Color.rgb(255, 216, 0), ((ColorDrawable) star.getBackground()).getColor());
        list.getChildAt(1).findViewById(R.id.goToFav).performClick();
        list.getChildAt(1).findViewById(R.id.goToFav).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(1).findViewById(R.id.goToFav).getBackground()).getColor());

        choose(3);
        assertEquals(List.of("Besamanos Cristo de la Paz"), rows(list, R.id.bmImagen));

        // Marking the route date's first row, the Besapiés one, adds it to the favourites after
        // the Lunes row.
        choose(6);
        Rows.await(() -> list.getChildCount() >= 1);
        list.getChildAt(0).findViewById(R.id.goToFav).performClick();
        choose(3);
        assertEquals(List.of("Besamanos Cristo de la Paz", "Besapiés Cristo de la Paz"), rows(list, R.id.bmImagen));
        main.findViewById(R.id.button1).performClick();
        Intent favourites = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new String[] {"Besamanos Cristo de la Paz", "Besapiés Cristo de la Paz"}, favourites.getStringArrayExtra("imagen"));
        // Favourites from different dates draw no route line on the map.
        assertEquals(0, map(favourites).polylines.size());
    }

    /**
     * Starts MainActivity with the intent a button sent and gets its GoogleMap through Rows.map.
     */
    private GoogleMap map(Intent intent) {
        return Rows.map(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    @Test
    public void mapButtonsSendTheListOrOneRowAndTheMapFollowsTheUser() throws Exception {
        // The permission lets the map activity register for location updates, which the user
        // marker relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListView list = open(null);
        Rows.await(() -> list.getChildCount() >= 2);
        main.findViewById(R.id.button1).performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertArrayEquals(new String[] {"Besamanos Cristo de la Paz", "Veneración Virgen del Mayor Dolor"}, all.getStringArrayExtra("imagen"));
        // The list button sends the shown row texts under imagen and the ids 1 and 2 under id.
        assertArrayEquals(new String[] {"1", "2"}, all.getStringArrayExtra("id"));
        GoogleMap map = map(all);
        // There are three markers: index 0 is the user, followed by one per row. Index 2 is
        // Santiago, with an icon whose source reads 120.0.
        assertEquals(3, map.markers.size());
        assertEquals("Santiago", map.markers.get(2).getSnippet());
        assertEquals(120.0f, map.markers.get(2).getIcon().source);
        assertEquals(0, map.polylines.size());

        list.getChildAt(1).findViewById(R.id.goToMap).performClick();
        GoogleMap one = map(shadowOf(main).getNextStartedActivity());
        // A single row's button gives the user marker plus that row's place, with the camera at
        // zoom 16 on Santiago.
        assertEquals(2, one.markers.size());
        assertEquals(16f, one.camera.zoom, 0);
        assertEquals(36.69, one.camera.target.latitude, 0);

        // On the route date the map joins the places in orden with one red polyline, starting at
        // San Mateo.
        choose(6);
        Rows.await(() -> list.getAdapter().getCount() == 2);
        main.findViewById(R.id.button1).performClick();
        GoogleMap routeMap = map(shadowOf(main).getNextStartedActivity());
        assertEquals(1, routeMap.polylines.size());
        assertEquals(Color.RED, routeMap.polylines.get(0).getColor());
        assertEquals(36.68, routeMap.polylines.get(0).getPoints().get(0).latitude, 0);

        // The user marker stays hidden until the first location arrives, then moves to that
        // location.
        assertTrue(!routeMap.markers.get(0).isVisible());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.7);
        here.setLongitude(-6.1);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        Rows.await(() -> routeMap.markers.get(0).isVisible());
        assertEquals(36.7, routeMap.markers.get(0).getPosition().latitude, 0);

        // Calling onLocationChanged before setup must not fail, and after destroy the activity
        // must no longer be registered for updates.
        ActivityController<MainActivity> closing = Robolectric.buildActivity(MainActivity.class, all);
        closing.get().onLocationChanged(here);
        closing.setup().pause().stop().destroy();
        assertTrue(!shadowOf(locations).getLocationUpdateListeners().contains(closing.get()));
    }

    @Test
    public void directionsAndImageDetail() throws Exception {
        ListView list = open(null);
        Rows.await(() -> list.getChildCount() >= 2);
        // Directions open a google.navigation URI built from the first row's latitude and
        // longitude.
        list.getChildAt(0).findViewById(R.id.goToDirection).performClick();
        Intent navigation = shadowOf(main).getNextStartedActivity();
        assertEquals("google.navigation:q=36.68,-6.13", navigation.getDataString());
        // The row for image 2 hides its info button.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.goToInfoImg).getVisibility());

        list.getChildAt(0).findViewById(R.id.goToInfoImg).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        // The detail joins the image name and the temple with a dash, puts Autoría before the
        // author, and hides both the creation line and imageView1.
        DetalleImagenes detail = Robolectric.buildActivity(DetalleImagenes.class, info).setup().get();
        assertEquals("Cristo de la Paz - San Mateo", ((TextView) detail.findViewById(R.id.nombreImagen)).getText().toString());
        assertEquals("Autoría: Francisco Pinto", ((TextView) detail.findViewById(R.id.autorImagen)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.creadaImagen).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.imageView1).getVisibility());
    }
}
