/*
 * Robolectric tests of ActivityPrincipal and the sections it shows in content_frame. They cover
 * the navigation drawer and the back key, and the front page with its countdown, crest and mixed
 * list of upcoming items. They also cover the news, agenda, band and settings sections, and the
 * advertising banner with its card. Every test starts from Rows.sample(), adds or changes rows
 * with Rows.row, and writes preferences to MisPreferencias directly. It then checks views, action
 * bar titles, started intents and stored preference values.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.brinelin.BandaDetalleFragment;
import app.brinelin.BesamanosFragment;
import app.brinelin.DetailFragment;
import app.brinelin.DetalleSalidaFragment;
import app.brinelin.HermandadFragment;
import app.brinelin.HomeFragment;
import app.brinelin.HorariosFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference file LayoutHelper resets. The tests seed ORDENPORTADA and
     * miHermandad here and read the toggles' stored values back.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    private ActivityPrincipal main;
    /**
     * Kept so a test can drive the activity through stop and restart.
     */
    private ActivityController<ActivityPrincipal> screen;

    @Rule
    public final ExternalResource server = Rows.server();

    @Before
    public void sampleData() throws Exception {
        // Base rows for every test; each test then adds its own rows or changes existing ones.
        Rows.sample();
    }

    private ActivityPrincipal open() {
        // setup runs create, start and resume, so the front page is already in place when this
        // returns.
        screen = Robolectric.buildActivity(ActivityPrincipal.class).setup();
        main = screen.get();
        return main;
    }

    /**
     * Waits once through Rows.await, then returns whatever fragment currently holds the content
     * frame.
     */
    private Fragment shown() throws InterruptedException {
        Rows.await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    private <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of a linear list's rows, one string each. */
    private static List<String> rows(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i).findViewById(id)));
        }
        return texts;
    }

    /**
     * Waits until the list is attached and has laid out at least one row, so getChildAt(0) has
     * something to return.
     */
    private ListView list() throws InterruptedException {
        Rows.await(() -> main.findViewById(android.R.id.list) != null
                && ((ListView) main.findViewById(android.R.id.list)).getChildCount() > 0);
        return main.findViewById(android.R.id.list);
    }

    @Test
    public void drawerOpensSectionsAndTheBackKeyReturnsToTheFrontPage() throws Exception {
        open();
        ExpandableListView drawer = view(R.id.list_view_drawer);
        // Group 2 of the drawer opens the agenda.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
        assertTrue(shown() instanceof AgendaFragment);
        assertEquals("Agenda", title());

        // Group 8 expands to show its children instead of changing section, so the agenda and its
        // title stay.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(8)), 8);
        assertTrue(drawer.isGroupExpanded(8));
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        // A group view built for the expanded group 8 is reused for group 10, whose logo must
        // still be visible.
        View reused = menu.getGroupView(8, true, null, drawer);
        assertEquals(View.VISIBLE, menu.getGroupView(10, false, reused, drawer).findViewById(R.id.logo_group).getVisibility());
        assertTrue(shown() instanceof AgendaFragment);
        assertEquals("Agenda", title());
        // Child 0 of group 8 opens the schedules.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(8, 0)), 0);
        assertTrue(shown() instanceof HorariosFragment);
        assertEquals("Horarios", title());

        // From a section other than the front page, the back key goes to the front page and
        // returns false. On the front page it returns true and asks before leaving with a Salir
        // dialog.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shown() instanceof PortadaFragment);
        assertEquals("Inicio", title());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Salir", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        List<Integer> drawerStates = new ArrayList<>();
        ((DrawerLayout) view(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        // The home button opens the drawer, seen as a single change to the settling state.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), drawerStates);

        // An agenda selection pushes the event detail onto the back stack, and the home button
        // then pops back to the front page.
        main.onAgendaSelected(1, 27);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(shown() instanceof PortadaFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // Group 1 starts the Inicio activity and finishes this one.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertEquals(Inicio.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * The countdown shows the days to the next tipo 1 date, ten here. A tipo 2 date for today
     * shows its short date and short name. With no brotherhood chosen, the crest carousel is gone.
     */
    @Test
    public void frontPageCountsDownAndShowsTodayAndTheChosenCrest() throws Exception {
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DATE, 10);
        Calendar today = Calendar.getInstance();
        Rows.row("sp_fechas", "_id", 1, "dia", target.get(Calendar.DATE), "mes", target.get(Calendar.MONTH) + 1, "anyo", target.get(Calendar.YEAR), "tipo", 1);
        Rows.row("sp_fechas", "_id", 2, "dia", today.get(Calendar.DATE), "mes", today.get(Calendar.MONTH) + 1, "anyo", today.get(Calendar.YEAR),
                "fecha_corta", "12 dic.", "nombre_corto", "Adviento", "tipo", 2);
        open();
        assertEquals("- 10 días", text(view(R.id.cuentaAtras)));
        assertEquals("12 dic. Adviento", text(view(R.id.diaFecha)));
        assertEquals(View.VISIBLE, view(R.id.diaFecha).getVisibility());
        assertEquals(View.GONE, view(R.id.carruselHermandad).getVisibility());

        // Moving the tipo 1 date a year back and switching off today's entry leaves nothing to
        // show, and both texts become INVISIBLE, not GONE.
        Rows.row("sp_fechas", "_id", 1, "dia", today.get(Calendar.DATE), "mes", today.get(Calendar.MONTH) + 1, "anyo", today.get(Calendar.YEAR) - 1);
        Rows.row("sp_fechas", "_id", 2, "activo", 0);
        // Choosing brotherhood 5 shows its crest; salidasproc 5 has orden 30 and the galeria2 row
        // carries idHermandad 30.
        Rows.row("salidasproc", "_id", 5, "orden", 30, "tipo", 18);
        Rows.row("galeria2", "_id", 1, "img", "escudo.png", "orden", 1, "idHermandad", "30");
        prefs.edit().putString("miHermandad", "5").commit();
        main.showSection(0);
        shown();
        assertEquals(View.INVISIBLE, view(R.id.cuentaAtras).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.diaFecha).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.carruselHermandad).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.imageViewEscudo).getVisibility());

        // Each of the five front page buttons opens its section with the title at the same index.
        // Buttons 3 and 5 both open ParadeFragment, but under different titles.
        int[] buttons = {R.id.imageViewButton1, R.id.imageViewButton2, R.id.imageViewButton3, R.id.imageViewButton4, R.id.imageViewButton5};
        Class<?>[] sections = {AgendaFragment.class, BesamanosFragment.class, ParadeFragment.class, HorariosFragment.class, ParadeFragment.class};
        String[] titles = {"Agenda", "Besamanos", "Salidas procesionales", "Horarios", "Semana Santa"};
        for (int i = 0; i < buttons.length; i++) {
            main.showSection(0);
            shown();
            view(buttons[i]).performClick();
            assertEquals(sections[i], shown().getClass());
            assertEquals(titles[i], title());
        }
    }

    @Test
    public void frontPageListsUpcomingItemsInTheChosenOrderAndOpensEach() throws Exception {
        // The sample rows are switched off so that only the four items added here are listed.
        Rows.row("eventos2", "_id", 1, "activo", 0);
        Rows.row("eventos2", "_id", 2, "activo", 0);
        Rows.row("salidasproc", "_id", 1, "activoSalida", 0);
        Rows.row("noticias", "_id", 1, "activo", 0);
        Rows.row("noticias", "_id", 2, "activo", 0);
        Rows.row("noticias", "_id", 9, "titulo", "Noticia", "previa", "Previa", "fechaN", Rows.day(-3), "portada", 1, "tipo", 0);
        Rows.row("eventos2", "_id", 9, "titulo", "Evento", "fechaInicio", Rows.day(1), "fechaFin", Rows.day(1), "idLugar", 1, "idOrganizador", 1);
        Rows.row("salidasproc", "_id", 9, "nombreCorto", "Salida", "anyo", 2015, "tipo", 14, "fechaSalida", Rows.day(2), "idAsociacion", 1);
        Rows.row("asociaciones", "_id", 1, "nombreCorto", "Hermandad", "tipo", 3);
        Rows.row("imagenes", "_id", 1, "nombre", "Imagen");
        Rows.row("ss_lugares", "_id", 1, "nombre", "San Mateo");
        Rows.row("ss_imgs", "_id", 1, "nombre", "Besamanos", "idLugar", 1, "idAsoc", 1);
        Rows.row("fechas", "_id", 1, "dia", Rows.day(1), "nombreCorto", "Lun", "nombre", "Lunes");
        Rows.row("besamanos", "_id", 1, "_idFecha", 1, "_idImagen", "1");

        // In the default order the news comes first, then the parade, the besamanos and the event.
        open();
        LinearLayout list = view(R.id.linear_listview);
        Rows.await(() -> list.getChildCount() == 4);
        assertEquals(List.of("Noticia", "Salida", "Besamanos", "Evento"), rows(list, R.id.rowTitular));
        // A stop and restart must not add the items a second time.
        screen.pause().stop().restart().start().resume();
        shown();
        assertEquals(4, list.getChildCount());

        // ORDENPORTADA 1 sorts by date: the news from three days ago, the besamanos and the event
        // on day 1, then the parade on day 2.
        prefs.edit().putString("ORDENPORTADA", "1").commit();
        main.showSection(0);
        shown();
        LinearLayout byDate = view(R.id.linear_listview);
        Rows.await(() -> byDate.getChildCount() == 4);
        assertEquals(List.of("Noticia", "Besamanos", "Evento", "Salida"), rows(byDate, R.id.rowTitular));

        // In that order, each row opens its own detail fragment.
        Class<?>[] details = {DetailFragment.class, BesamanosFragment.class, HomeFragment.class, DetalleSalidaFragment.class};
        for (int i = 0; i < details.length; i++) {
            main.showSection(0);
            shown();
            LinearLayout rows = view(R.id.linear_listview);
            Rows.await(() -> rows.getChildCount() == 4);
            rows.getChildAt(i).performClick();
            assertEquals(details[i], shown().getClass());
        }
        main.showSection(0);
        shown();
        ((LinearLayout) view(R.id.linear_listview)).getChildAt(1).performClick();
        // The besamanos row, second in date order, passes its date as fechaBesamanos.
        assertEquals(Rows.day(1), shown().getArguments().getString("fechaBesamanos"));
        Rows.row("salidasproc", "_id", 10, "nombreCorto", "Hermandad", "anyo", 2016, "tipo", 18, "orden", 22, "idAsociacion", 1);
        // This onNoticiaSelected call matches the salidasproc row with orden 22 added just before,
        // and opens HermandadFragment.
        main.onNoticiaSelected(10, "1", "22", 1);
        assertEquals(HermandadFragment.class, shown().getClass());
    }

    @Test
    public void newsListNewestFirstAndOpensTheItem() throws Exception {
        // Section 31 is the news list, newest first, with each date in day/month/year form.
        open().showSection(31);
        ListView list = list();
        assertEquals("Nuevo recorrido oficial", text(list.getChildAt(0).findViewById(R.id.rowTitular)));
        assertEquals("05/12/2026", text(list.getChildAt(0).findViewById(R.id.rowTop)));
        // The second item opens DetailFragment, which is checked once its title text has arrived.
        shadowOf(list).performItemClick(1);
        assertTrue(shown() instanceof DetailFragment);
        Rows.await(() -> text(view(R.id.detalleTitulo)).length() > 0);
        assertEquals("Presentado el cartel", text(view(R.id.detalleTitulo)));
        assertEquals("El cartel ya está en la calle", text(view(R.id.detalleSubtitulo)));
        assertEquals("El acto tuvo lugar en el Alcázar.", text(view(R.id.detalleDescripcion)));
        assertEquals("01/12/2026", text(view(R.id.detalleTop)));

        // An id with no news row leaves the title empty.
        main.onNoticiaSelected(99, "0", "", 40);
        shown();
        assertEquals("", text(view(R.id.detalleTitulo)));
    }

    /**
     * Adds an event from day from to day to, starting at 20:00. The state goes in urlInfo, and the
     * note Lluvia goes in imgMarker unless the state is 0. The asserted titles show the agenda
     * reading state and note from these columns.
     */
    private void event(int id, String title, int from, int to, String state, int category, int organizer) {
        Rows.row("eventos2", "_id", id, "titulo", title, "fechaInicio", Rows.day(from), "fechaFin", Rows.day(to), "horaInicio", "20:00",
                "urlInfo", state, "imgMarker", state.equals("0") ? "" : "Lluvia", "idCategoria", category, "idLugar", 1, "idOrganizador", organizer);
    }

    /**
     * The event twenty days ahead is left out of section 6, so the count reads Hay 3 eventos.
     */
    @Test
    public void agendaListsTheNextFifteenDaysWithFiltersAndOpensAnEvent() throws Exception {
        event(1, "Triduo", 0, 2, "0", 1, 1);
        event(2, "Concierto", 5, 5, "-1", 1, 1);
        event(3, "Rosario", 3, 3, "-2", 2, 2);
        event(4, "Traslado", 20, 20, "0", 1, 1);
        Rows.row("categoriaEventos", "_id", 2, "nombre", "Procesiones");
        Rows.row("organizadores", "_id", 2, "nombreCorto", "Hdad. de la Paz", "categoria", 1);
        open().showSection(6);
        ListView list = list();
        assertEquals("Hay 3 eventos", text(view(R.id.txInfo)));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.ctNombre)));
        }
        // Rows sort by start date; states -2 and -1 add APLAZADO and SUSPENDIDO, with the note on
        // a second line.
        assertEquals(List.of("Triduo", "APLAZADO - Rosario\n(Lluvia)", "SUSPENDIDO - Concierto\n(Lluvia)"), names);
        View suspended = list.getAdapter().getView(2, null, list);
        // A view recycled from the suspended row must get its transparent background back when it
        // shows a plain event.
        View reused = list.getAdapter().getView(0, suspended, list);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) reused.findViewById(R.id.ctNombre).getBackground()).getColor());

        Spinner categories = view(R.id.spinner1);
        // Category position 2 leaves one event, and the count switches to the singular Hay un
        // evento.
        categories.setSelection(2);
        Rows.await(() -> text(view(R.id.txInfo)).equals("Hay un evento"));
        categories.setSelection(0);
        Rows.await(() -> text(view(R.id.txInfo)).equals("Hay 3 eventos"));
        ((Spinner) view(R.id.spinner2)).setSelection(2);
        // Organizer position 2 leaves two events; both spinners are then reset to position 0.
        Rows.await(() -> text(view(R.id.txInfo)).equals("Hay 2 eventos"));
        ((Spinner) view(R.id.spinner2)).setSelection(0);

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 21);
        // A start date 21 days ahead leaves no events, and the label shows Desde: followed by the
        // two-digit day.
        view(R.id.btnPickDate1).performClick();
        Rows.await(() -> true);
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Rows.await(() -> text(view(R.id.txInfo)).equals("No hay eventos"));
        assertTrue(text(view(R.id.txDatePicker1)).startsWith("Desde: " + String.format("%02d", later.get(Calendar.DATE))));

        // Reopening the section drops the chosen date, so the first row is Triduo again and it
        // opens HomeFragment.
        main.showSection(6);
        shadowOf(list()).performItemClick(0);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Triduo", text(view(R.id.ctNombre)));
    }

    @Test
    public void bandsListOpensTheBandWithSectionsLinksAndAudios() throws Exception {
        // Section 5 lists bands; the second one opens BandaDetalleFragment with its web link
        // shown.
        open().showSection(5);
        ListView list = list();
        assertEquals("Agrupación Musical La Salud", text(list.getChildAt(0).findViewById(R.id.pcNombre)));
        shadowOf(list).performItemClick(1);
        assertTrue(shown() instanceof BandaDetalleFragment);
        Rows.await(() -> text(view(R.id.bandaDetalleNombre)).length() > 0);
        assertEquals("Banda de Música Santa Cecilia", text(view(R.id.bandaDetalleNombre)));
        assertEquals(View.VISIBLE, view(R.id.bandaDetalleWeb).getVisibility());

        // Button 2 shows the Semana Santa part and hides the history part; button 5 shows the info
        // part.
        view(R.id.imageViewButton2).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutDetalleSemanaSantaTitulo).getVisibility());
        assertEquals(View.GONE, view(R.id.layoutDetalleHistoriaTitulo).getVisibility());
        view(R.id.imageViewButton5).performClick();
        assertEquals(View.VISIBLE, view(R.id.layoutInfo).getVisibility());

        View audio = ((ViewGroup) view(R.id.linear_listview)).getChildAt(0);
        assertEquals("Amarguras", text(audio.findViewById(R.id.audioTitulo)));
        // Tapping an audio starts ACTION_VIEW on that audio's URL, and the info icon toggles the
        // audio's info text from whatever state it starts in.
        audio.findViewById(R.id.detalleAudio).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://www.media-host.example/brinelin/audios/marcha.wav", play.getDataString());
        int shown = audio.findViewById(R.id.audioInfo).getVisibility();
        audio.findViewById(R.id.imgInfo).performClick();
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, audio.findViewById(R.id.audioInfo).getVisibility());

        // A band without a web page or Twitter account hides those fields, and popping the back
        // stack brings back the earlier band.
        main.onBandaSelected(2, 2);
        Rows.await(() -> text(view(R.id.bandaDetalleNombre)).startsWith("Agrupación"));
        assertEquals(View.GONE, view(R.id.bandaDetalleWeb).getVisibility());
        assertEquals(View.GONE, view(R.id.bandaWebTitulo).getVisibility());
        assertEquals(View.GONE, view(R.id.bandaTwitterTitulo).getVisibility());
        main.getSupportFragmentManager().popBackStack();
        Rows.await(() -> text(view(R.id.bandaDetalleNombre)).startsWith("Banda"));
    }

    @Test
    public void settingsSwitchBothWaysAndClearingTheCacheAsksFirst() throws Exception {
        // A second brotherhood, with orden 111, must also be offered in the spinner.
        Rows.row("salidasproc", "_id", 5, "nombreCorto", "Amargura", "tipo", 18, "orden", 30, "idAsociacion", 1);
        Rows.row("asociaciones", "_id", 1, "nombreCorto", "Amargura");
        Rows.row("salidasproc", "_id", 6, "tipo", 18, "orden", 111, "idAsociacion", 2);
        Rows.row("asociaciones", "_id", 2, "nombreCorto", "Vía Crucis");
        open().showSection(3);
        shown();
        Spinner brotherhoods = view(R.id.spinner);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < brotherhoods.getCount(); i++) {
            names.add(String.valueOf(brotherhoods.getItemAtPosition(i)));
        }
        assertTrue(names.toString(), names.contains("Vía Crucis"));
        Button notifications = view(R.id.configToogle);
        Button cache = view(R.id.configToogleCache);
        Button order = view(R.id.configToogleOrden);
        // Each toggle flips between two states and stores 1 or 0. PUSH1 shows ON and OFF,
        // GUARDARENCACHE shows SI and NO, and ORDENPORTADA is checked only by its stored value.
        notifications.performClick();
        assertEquals("OFF", notifications.getText().toString());
        assertEquals("0", prefs.getString("PUSH1", ""));
        notifications.performClick();
        assertEquals("1", prefs.getString("PUSH1", ""));
        cache.performClick();
        assertEquals("NO", cache.getText().toString());
        assertEquals("0", prefs.getString("GUARDARENCACHE", ""));
        cache.performClick();
        assertEquals("SI", cache.getText().toString());
        assertEquals("1", prefs.getString("GUARDARENCACHE", ""));
        order.performClick();
        assertEquals("1", prefs.getString("ORDENPORTADA", ""));
        order.performClick();
        assertEquals("0", prefs.getString("ORDENPORTADA", ""));

        // Position 1 stores the salidasproc id 5 as miHermandad.
        brotherhoods.setSelection(1);
        Rows.await(() -> "5".equals(prefs.getString("miHermandad", "")));

        // PUSH1 is left at 0 and a 1 MB file is written to the files directory, so the reset below
        // has a preference to undo and a file to delete.
        notifications.performClick();
        File cached = new File(context.getFilesDir(), "123_3");
        java.nio.file.Files.write(cached.toPath(), new byte[1024 * 1024]);
        view(R.id.buttonCache).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling keeps both the file and the preference.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shown();
        assertTrue(cached.exists());
        assertEquals("0", prefs.getString("PUSH1", ""));
        // Confirming this time deletes the file and clears every preference. The notifications
        // toggle shows ON again and the cache size reads 0.00 MB.
        view(R.id.buttonCache).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown();
        assertFalse(cached.exists());
        assertFalse(prefs.contains("PUSH1"));
        assertFalse(prefs.contains("miHermandad"));
        assertEquals("ON", notifications.getText().toString());
        assertEquals("Tamaño de la caché: 0.00 MB", text(view(R.id.tamCache)));
    }

    @Test
    public void adsShowTheBannerWhereTheirPositionHasARowAndOpenTheCard() throws Exception {
        // On the front page the banner is shown. Tapping it opens Tarjeta with publicidad 1, whose
        // link button then starts the sponsor's page.
        open();
        ViewGroup banner = view(R.id.publiLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getChildAt(0).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(Tarjeta.class.getName(), card.getComponent().getClassName());
        assertEquals("1", card.getStringExtra("publicidad"));
        Tarjeta tarjeta = Robolectric.buildActivity(Tarjeta.class, card).setup().get();
        assertEquals(View.VISIBLE, tarjeta.findViewById(R.id.imageViewButton1).getVisibility());
        tarjeta.findViewById(R.id.imageViewButton1).performClick();
        assertEquals("http://patrocinador.example", shadowOf(tarjeta).getNextStartedActivity().getDataString());

        // In the bands section publiLayout is hidden.
        main.showSection(5);
        shown();
        assertEquals(View.GONE, view(R.id.publiLayout).getVisibility());
        // An ad row without a link makes the card hide its link button.
        Rows.row("publicidad", "id", 2, "nombre", "Sin enlace", "tarjetaVertical", "tarjeta.png", "posicion", 2);
        Tarjeta noLink = Robolectric.buildActivity(Tarjeta.class, new Intent(context, Tarjeta.class).putExtra("publicidad", "2")).setup().get();
        assertEquals(View.GONE, noLink.findViewById(R.id.imageViewButton1).getVisibility());
    }
}
