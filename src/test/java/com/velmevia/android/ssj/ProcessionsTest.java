/*
 * Robolectric tests that seed table rows through Rows, drive ActivityPrincipal into list sections,
 * detail fragments and schedules, and check the texts, colours, visibilities and started
 * activities that result. The rule's resource wraps every test, @Before seeds one association,
 * four named exits and fifteen MENU rows in salidasproc, and most tests add rows of their own
 * before opening a screen. Screens whose contents may arrive later are read only after Rows.await
 * sees a condition on the views hold. Map, gallery and schedule activities are built from the
 * intents that the detail fragments start, so those intents are exercised as well as the screens.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;

import app.brinelin.DetalleSalidaFragment;
import app.brinelin.HermandadFragment;
import app.brinelin.HorariosFragment;
import app.brinelin.ScheduleDayFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessionsTest {
    @Rule
    public final ExternalResource server = Rows.server();

    /**
     * Reassigned by list() and by several tests, so it always refers to the most recently built
     * activity.
     */
    private ActivityPrincipal main;

    @Before
    public void rows() {
        // Association 1 is the parent of every seeded exit; its sede "San Mateo" is the place
        // expected for exits that give no marker title of their own.
        Rows.row("asociaciones", "_id", 1, "nombreCorto", "Paz", "nombre", "Hermandad de la Paz", "sede", "San Mateo", "tipo", 3, "orden", 1,
                "img1", "escudo.png", "historia", "Fundada en 1590.", "fundacion", "1590");
        // Exit 1 has times, a gallery and a map flag, so its list row shows "18:00 - 22:00" and
        // its detail shows the exit section and two buttons.
        Rows.row("salidasproc", "_id", 1, "nombreCorto", "Cruz de San Mateo", "anyo", 2015, "tipo", 14, "fechaSalida", Rows.day(3),
                "salida", "18:00", "entrada", "22:00", "idAsociacion", 1, "img1", "cruz.png", "galeria", 1, "mapa", 1, "itinerario", "Plaza, Larga",
                "img2", "0");
        // Exit 2 has no times or map; the expectations pair img2 "-1" with a SUSPENDIDO prefix and
        // img3 "Lluvia" with the "(Lluvia)" suffix, and tituloMarcadorSalida replaces the sede as
        // its place.
        Rows.row("salidasproc", "_id", 2, "nombreCorto", "Cruz de Santiago", "anyo", 2015, "tipo", 14, "fechaSalida", Rows.day(2),
                "tituloMarcadorSalida", "Plaza del Mercado", "idAsociacion", 1, "img2", "-1", "img3", "Lluvia", "distanciaRecorrido", "0");
        // The expectations pair img2 "-2" with an APLAZADO prefix; tipo 15 differs from the two
        // tipo 14 exits above.
        Rows.row("salidasproc", "_id", 3, "nombreCorto", "Cruz de la Merced", "anyo", 2015, "tipo", 15, "fechaSalida", Rows.day(1),
                "idAsociacion", 1, "img2", "-2");
        // Exit 10 carries every schedule column; the schedule line later joins them in column
        // order, so "25:25" appears between 19:00 and 20:00.
        Rows.row("salidasproc", "_id", 10, "nombreCorto", "La Paz", "nombre", "Hermandad de la Paz", "anyo", 2016, "tipo", 18, "orden", 22,
                "idAsociacion", 1, "salida", "17:00", "palquillo", "19:00", "asuncion", "25:25", "catedral", "20:00", "entrada", "23:00",
                "estacionPenitencia", "Catedral", "galeria", 1, "horarioSincro", 1, "mapa", 1, "capataz1", "Manuel Fernández",
                "img2", "0", "img3", "");
        // Fifteen rows with ids 100 to 114 and orden 0 to 14; the day list expects exactly 15
        // entries with "Día 0" first, and id 100 is also given a route in the map test.
        for (int i = 0; i < 15; i++) {
            Rows.row("salidasproc", "_id", 100 + i, "nombreCorto", "Día " + i, "encabezado", "MENU", "orden", i, "idAsociacion", 1);
        }
    }

    /**
     * Waits on a condition that already holds before reading content_frame, so the lookup comes
     * after whatever Rows.await does before its first check.
     */
    private Fragment shown() throws InterruptedException {
        Rows.await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private ListView list(int section) throws InterruptedException {
        // Each call builds a fresh activity and replaces main, so a list taken from an earlier
        // call belongs to an activity the test no longer drives.
        main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        main.showSection(section);
        // The adapter check matters as well as the view check, because titles() and getCount()
        // read from the adapter.
        Rows.await(() -> main.findViewById(android.R.id.list) != null && ((ListView) main.findViewById(android.R.id.list)).getAdapter() != null);
        return main.findViewById(android.R.id.list);
    }

    private static List<String> titles(ListView list) {
        List<String> texts = new ArrayList<>();
        // Each row view is built with a null convertView, so no recycled view can carry text from
        // another position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.pcNombre)).getText().toString());
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowTheirRowsByKindWithStateAndColours() throws Exception {
        // The dates are rebuilt as dd/MM/yyyy by taking characters 8 onward as the day, 5 to 7 as
        // the month and 0 to 4 as the year of each Rows.day string.
        ListView all = list(13);
        String d1 = Rows.day(1), d2 = Rows.day(2), d3 = Rows.day(3);
        String f1 = d1.substring(8) + "/" + d1.substring(5, 7) + "/" + d1.substring(0, 4);
        String f2 = d2.substring(8) + "/" + d2.substring(5, 7) + "/" + d2.substring(0, 4);
        String f3 = d3.substring(8) + "/" + d3.substring(5, 7) + "/" + d3.substring(0, 4);
        // Expected order is exits 1, 2, 3, whose dates are Rows.day(3), day(2) and day(1); only
        // the suspended row carries a reason line.
        assertEquals(List.of(f3 + " - Cruz de San Mateo", "SUSPENDIDO - " + f2 + " - Cruz de Santiago\n(Lluvia)", "APLAZADO - " + f1 + " - Cruz de la Merced"),
                titles(all));
        View first = all.getAdapter().getView(0, null, all);
        assertEquals("18:00 - 22:00", text(first, R.id.pcHoraSalida));
        assertEquals("San Mateo", text(first, R.id.pcLugar));
        // The plain exit is drawn in #0004FF while the suspended exit below is expected in
        // Color.RED.
        assertEquals(Color.parseColor("#0004FF"), ((TextView) first.findViewById(R.id.pcNombre)).getCurrentTextColor());
        assertEquals("Plaza del Mercado", text(all.getAdapter().getView(1, null, all), R.id.pcLugar));
        assertEquals(Color.RED, ((TextView) all.getAdapter().getView(1, null, all).findViewById(R.id.pcNombre)).getCurrentTextColor());

        // Only two of the three exits are expected here, and the second is drawn in #FF0059.
        ListView crosses = list(15);
        assertEquals(2, crosses.getAdapter().getCount());
        assertEquals(Color.parseColor("#FF0059"), ((TextView) crosses.getAdapter().getView(1, null, crosses).findViewById(R.id.pcNombre)).getCurrentTextColor());

        ListView day = list(22);
        assertEquals(List.of("La Paz"), titles(day));
        // Exit 10 is the only row expected in this section, and its time line is hidden even
        // though the row has salida and entrada times.
        assertEquals(View.GONE, day.getAdapter().getView(0, null, day).findViewById(R.id.pcHoraSalida).getVisibility());

        // A section with no matching rows gives an empty adapter rather than a missing list.
        assertEquals(0, list(16).getAdapter().getCount());
    }

    @Test
    public void daysListOpensSchedulesAndEachDay() throws Exception {
        main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        main.onMenuItemClicked(5);
        // getChildCount() waits for the list to be laid out, since getChildAt() below reads
        // laid-out rows and not adapter views.
        Rows.await(() -> main.findViewById(android.R.id.list) != null && ((ListView) main.findViewById(android.R.id.list)).getChildCount() > 0);
        ListView days = main.findViewById(android.R.id.list);
        assertEquals(15, days.getAdapter().getCount());
        assertEquals("Día 0", text(days.getChildAt(0), R.id.pcNombre));
        // A tap on the first row replaces the content with HorariosFragment and sets the action
        // bar title.
        shadowOf(days).performItemClick(0);
        assertTrue(shown() instanceof HorariosFragment);
        assertEquals("Horarios", main.getSupportActionBar().getTitle());

        // The expectation ties these arguments to a fragment whose seleccion argument is "22" and
        // title "Domingo de Ramos", while a first argument of 1 yields a ScheduleDayFragment.
        main.onParadeSelected(6, 2, "0", "DIAS", 10);
        Fragment sunday = shown();
        assertEquals("22", sunday.getArguments().getString("seleccion"));
        assertEquals("Domingo de Ramos", main.getSupportActionBar().getTitle());
        main.onParadeSelected(1, 2, "0", "DIAS", 10);
        assertTrue(shown() instanceof ScheduleDayFragment);

        // A fresh activity started with a titulo extra opens straight onto a fragment whose
        // seleccion is "30", with no menu call.
        main = Robolectric.buildActivity(ActivityPrincipal.class, new Intent().putExtra("titulo", "DOMINGO DE RESURRECCIÓN")).setup().get();
        assertEquals("30", shown().getArguments().getString("seleccion"));
    }

    @Test
    public void exitDetailShowsItsSectionsAndButtonsAsTheRecordAllows() throws Exception {
        // Exit 1 is first in the list, so the tap opens its DetalleSalidaFragment.
        ListView all = list(13);
        shadowOf(all).performItemClick(0);
        Fragment detail = shown();
        assertTrue(detail instanceof DetalleSalidaFragment);
        View root = detail.getView();
        assertEquals("Cruz de San Mateo", text(root, R.id.hermandadNombre));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutSalidaProcesional).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewButton1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewButton3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.imageViewButton2).getVisibility());
        // Two route rows for exit 1: tipo 1 runs 36.68 to 36.69 and tipo 2 runs 36.69 to 36.70,
        // giving the two polylines expected below.
        Rows.row("recorridos_salidas", "_id", 4, "idSalida", 1, "latitudes", "36.68,36.69", "longitudes", "-6.13,-6.14", "tipo", 1);
        Rows.row("recorridos_salidas", "_id", 5, "idSalida", 1, "latitudes", "36.69,36.70", "longitudes", "-6.14,-6.15", "tipo", 2);
        // Re-seeding _id 1 with an entry marker title, then reopening exit 1, lets the map's last
        // marker be checked.
        Rows.row("salidasproc", "_id", 1, "nombreCorto", "Cruz de San Mateo", "anyo", 2015, "tipo", 14, "fechaSalida", Rows.day(3),
                "idAsociacion", 1, "mapa", 1, "tituloMarcadorEntrada", "Plaza Plateros", "img2", "0");
        main.onParadeSelected(1, 0, "1", "SALIDASPROC", 8);
        shown().getView().findViewById(R.id.imageViewButton3).performClick();
        GoogleMap map = map(shadowOf(main).getNextStartedActivity());
        // The last marker is the entry marker, placed at 36.70, the final latitude of the tipo 2
        // route.
        assertEquals("Plaza Plateros", map.markers.get(map.markers.size() - 1).getTitle());
        assertEquals(36.70, map.markers.get(map.markers.size() - 1).getPosition().latitude, 0);
        assertEquals(2, map.polylines.size());

        // Exit 2 has no times, gallery or map, so its exit section and both buttons are hidden and
        // its name keeps the SUSPENDIDO prefix.
        main.onParadeSelected(2, 14, "2", "SALIDASPROC", 30);
        View bare = shown().getView();
        assertTrue(text(bare, R.id.hermandadNombre).startsWith("SUSPENDIDO"));
        assertEquals(View.GONE, bare.findViewById(R.id.layoutSalidaProcesional).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.imageViewButton1).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.imageViewButton3).getVisibility());
    }

    /**
     * Builds the map activity from the intent the detail started and lets Rows.map return its
     * GoogleMap so markers and polylines can be read.
     */
    private GoogleMap map(Intent intent) {
        return Rows.map(Robolectric.buildActivity(Mapa2014.class, intent).setup().get());
    }

    @Test
    public void brotherhoodDetailShowsTimesAndOpensItsMapGalleryAndSchedule() throws Exception {
        // Location permission is granted first so the map activity registers for location updates,
        // which is checked before and after its destruction.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Rows.row("recorridos_salidas", "_id", 1, "idSalida", 10, "latitudes", "36.68,36.69", "longitudes", "-6.13,-6.14", "tipo", 1);
        Rows.row("recorridos_salidas", "_id", 2, "idSalida", 10, "latitudes", "36.69,36.685", "longitudes", "-6.14,-6.135", "tipo", 2);
        // This route belongs to exit 100 yet is still expected on exit 10's map, as the third
        // polyline, drawn in green.
        Rows.row("recorridos_salidas", "_id", 3, "idSalida", 100, "latitudes", "36.687,36.683", "longitudes", "-6.136,-6.138", "tipo", 1);
        // The marker row supplies "Capilla"; "San Mateo" and "Palquillo" come with it, while no
        // "Asunción" marker is expected even though exit 10 sets asuncion to "25:25".
        Rows.row("marcadores", "_id", 1, "titulo", "Capilla", "latitud", 36.684, "longitud", -6.137, "tipo", 1, "idSalida", 10);
        ListView day = list(22);
        shadowOf(day).performItemClick(0);
        Fragment detail = shown();
        assertTrue(detail instanceof HermandadFragment);
        View root = detail.getView();
        // The detail shows the salida and entrada columns of exit 10 as they are stored.
        assertEquals("17:00", text(root, R.id.datoSalida));
        assertEquals("23:00", text(root, R.id.datoEntrada));

        root.findViewById(R.id.imageViewButton3).performClick();
        ActivityController<Mapa2014> mapScreen = Robolectric.buildActivity(Mapa2014.class, shadowOf(main).getNextStartedActivity()).setup();
        // Activity requeries the cursors it manages when the user comes back, so none may be closed.
        for (Cursor managed : shadowOf(mapScreen.get()).getManagedCursors()) {
            assertFalse(managed.isClosed());
        }
        GoogleMap map = Rows.map(mapScreen.get());
        assertEquals(3, map.polylines.size());
        assertEquals(Color.GREEN, map.polylines.get(2).getColor());
        List<String> markers = new ArrayList<>();
        map.markers.forEach(m -> markers.add(m.getTitle()));
        assertTrue(markers.toString(), markers.containsAll(List.of("Capilla", "San Mateo", "Palquillo")));
        assertTrue(!markers.contains("Asunción"));
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(mapScreen.get()));
        // Destroying the map screen must remove it as a location listener, so it is no longer
        // among the registered listeners.
        mapScreen.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(mapScreen.get()));

        // Exit 10 has horarioSincro set, and its third button opens the ListaHorarios screen
        // through a started intent.
        root.findViewById(R.id.imageViewButton2).performClick();
        Intent schedule = shadowOf(main).getNextStartedActivity();
        assertEquals(ListaHorarios.class.getName(), schedule.getComponent().getClassName());
        // Seeded after the intent is captured but before the screen is built, so the single
        // schedule row is what the screen loads.
        Rows.row("horarioMultiple", "_id", 1, "dia", 2, "hora", "17:00", "hermandad2", "Salida");
        ActivityController<ListaHorarios> scheduleScreen = Robolectric.buildActivity(ListaHorarios.class, schedule).setup();
        ListaHorarios horarios = scheduleScreen.get();
        // The heading joins a fixed prefix with the nombreHermandad extra that the detail put in
        // the intent.
        assertEquals("Horario sincronizado - " + schedule.getStringExtra("nombreHermandad"),
                ((TextView) horarios.findViewById(R.id.tituloHorario)).getText().toString());
        Rows.await(() -> ((ViewGroup) horarios.findViewById(R.id.linear_listview)).getChildCount() > 0);
        assertEquals("Salida", text(((ViewGroup) horarios.findViewById(R.id.linear_listview)).getChildAt(0), R.id.ssLugar));
        // Restarting the screen must not add the schedule row twice, so exactly one child is
        // expected afterwards.
        scheduleScreen.pause().stop().restart().start().resume();
        Rows.await(() -> true);
        assertEquals(1, ((ViewGroup) horarios.findViewById(R.id.linear_listview)).getChildCount());
    }

    @Test
    public void galleryShowsThePicturesAndChangesByTapOrSwipe() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three gallery rows for exit 1, ordered 1 to 3, so the strip's adapter holds three
            // pictures.
            Rows.row("galeria_salidas", "_id", i, "img", "foto" + i + ".png", "min", "min" + i + ".png", "orden", i, "idSalida", "1");
        }
        Imagenes gallery = Robolectric.buildActivity(Imagenes.class, new Intent().putExtra("idHermandad", "1").putExtra("tipo", "G")).setup().get();
        Gallery strip = gallery.findViewById(R.id.Gallery);
        assertEquals(3, strip.getAdapter().getCount());
        View big = gallery.findViewById(R.id.GalleryView);
        // A swipe from x 200 to x 100 moves the selection from 0 to 1.
        big.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1, strip.getSelectedItemPosition());
        // Selecting position 2 by tap, then swiping from x 100 to x 200, moves it back to 1.
        strip.performItemClick(null, 2, 2);
        big.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 100, 100, 0));
        big.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 200, 100, 0));
        assertEquals(1, strip.getSelectedItemPosition());
        // The back key finishes the gallery activity.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void schedulesShowEachDayOrThePendingNotice() throws Exception {
        // Day 1 has no English name; days 2 to 8 get placeholder names, and day 3 is then
        // re-seeded with real names.
        Rows.row("dias_lng", "_id", 1, "dia", "Jueves de Pasión");
        for (int d = 2; d <= 8; d++) {
            Rows.row("dias_lng", "_id", d, "dia", "Día " + d, "dia_en", "Day " + d);
        }
        Rows.row("dias_lng", "_id", 3, "dia", "Domingo de Ramos", "dia_en", "Palm Sunday");
        // Schedule rows on days 1, 4 and 8 so that each spinner choice below shows a different
        // first time.
        Rows.row("horarioMultiple", "_id", 1, "dia", 1, "hora", "17:00", "hermandad1", "Salida", "hermandad2", "Plaza");
        Rows.row("horarioMultiple", "_id", 2, "dia", 4, "hora", "18:00", "hermandad1", "Salida");
        Rows.row("horarioMultiple", "_id", 3, "dia", 8, "hora", "19:00", "hermandad1", "Salida");
        main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        main.showSection(10);
        Rows.await(() -> main.findViewById(R.id.linear_listview) != null);
        assertEquals(View.GONE, main.findViewById(R.id.textPdte).getVisibility());
        ViewGroup times = main.findViewById(R.id.linear_listview);
        // The English name of day 3 heads the list, followed by exit 10's times under its short
        // name.
        assertEquals("Palm Sunday", ((TextView) times.getChildAt(0)).getText().toString());
        assertEquals("La Paz", text(times.getChildAt(1), R.id.rowTitulo));
        assertEquals("Salida 17:00  Palquillo 19:00  Asunción 25:25  Catedral 20:00  Entrada 23:00", text(times.getChildAt(1), R.id.rowTexto));

        main.showSection(11);
        Rows.await(() -> main.findViewById(android.R.id.list) != null && ((ListView) main.findViewById(android.R.id.list)).getChildCount() > 0);
        ListView rows = main.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, ((Spinner) main.findViewById(R.id.spinner1)).getVisibility());
        assertEquals("17:00", text(rows.getChildAt(0), R.id.hhHora));
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(3);
        Rows.await(() -> "18:00".equals(text(rows.getChildAt(0), R.id.hhHora)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.hhNombre7).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.hhNombre8).getVisibility());
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(7);
        Rows.await(() -> "19:00".equals(text(rows.getChildAt(0), R.id.hhHora)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.hhNombre4).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.hhNombre5).getVisibility());

        // With horarios and horariosSincro set to 0, the fixed schedule shows its pending notice
        // and the multiple schedule hides its day spinner.
        Rows.row("elementos", "_id", 1, "horarios", 0, "horariosSincro", 0);
        main.showSection(10);
        shown();
        assertEquals(View.VISIBLE, main.findViewById(R.id.textPdte).getVisibility());
        main.showSection(11);
        shown();
        assertEquals(View.GONE, main.findViewById(R.id.spinner1).getVisibility());
    }
}
