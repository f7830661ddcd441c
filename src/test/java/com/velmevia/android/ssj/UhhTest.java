/*
 * Fills the information, pregón, image and Vía Crucis tables through Rows.row before each test. It
 * then opens sections 7, 8 and 9 of the main screen and checks the text, pictures, year lists,
 * gallery and map that each one builds from those rows. The Config qualifiers set the device
 * language, which picks the text column the section shows.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Unión de Hermandades sections: poster, pregón and Vía Crucis. */
@RunWith(RobolectricTestRunner.class)
public class UhhTest {
    @Rule
    public final ExternalResource server = Rows.server();

    private ActivityPrincipal main;

    @Before
    public void rows() {
        // Columns not named here get the Rows.row defaults, so other language texts and unnamed
        // pictures stay empty.
        Rows.row("informacion_lng", "_id", 1, "info_cartel", "Cartel de <b>este año</b>", "info_cartel_en", "This year's poster",
                "info_pregon", "Texto del pregón", "info_pregon_de", "Die Predigt", "info_viacrucis", "Vía Crucis oficial",
                "img1_pregon", "pregon.png", "img1_viacrucis", "via1.png", "img2_viacrucis", "via2.png",
                "nombre_viacrucis", "Vía Crucis", "lugar_viacrucis", "San Miguel", "salida_viacrucis", "19:00",
                "destino_viacrucis", "20:30", "entrada_viacrucis", "22:00");
        Rows.row("pregon", "_id", 1, "anyo", 2026, "pregonero", "Antonio Ruiz", "presentador", "María López", "lugar", "Teatro Villamarta");
        // The second pregón row names only its pregonero; its empty presentador and lugar are what
        // the de test expects to be hidden.
        Rows.row("pregon", "_id", 2, "anyo", 2025, "pregonero", "José Pérez");
        Rows.row("ss_imgs", "_id", 7, "nombre", "Cristo de la Expiración");
        // imagen holds the _id of the ss_imgs row, so the list shows that image's name.
        Rows.row("viacrucis", "_id", 1, "anyo", 2026, "imagen", "7", "destino", "Catedral");
    }

    private String show(int section, int id) throws InterruptedException {
        // Each call builds a new main screen without an intent and keeps it in main for the test's
        // other checks.
        main = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        main.showSection(section);
        // Sections fill in asynchronously, so the wait lasts until the requested view exists.
        Rows.await(() -> main.findViewById(id) != null);
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "es")
    public void posterShowsTheTextInTheDeviceLanguage() throws Exception {
        // The b tags are gone from the shown text, so the column is rendered as HTML, not shown
        // raw.
        assertEquals("Cartel de este año", show(7, R.id.infoCartel));
    }

    @Test
    @Config(qualifiers = "en")
    public void posterInEnglish() throws Exception {
        assertEquals("This year's poster", show(7, R.id.infoCartel));
    }

    @Test
    @Config(qualifiers = "de")
    public void pregonShowsTextPicturesAndOneRowPerYear() throws Exception {
        assertEquals("Die Predigt", show(8, R.id.infoPregon));
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageView1).getVisibility());
        // Only one pregón picture is set, so the second view is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.imageView2).getVisibility());
        ViewGroup list = main.findViewById(R.id.linear_listview);
        assertEquals(2, list.getChildCount());
        // The row with the later year comes first, so its names are in child 0.
        assertEquals("Pregonero: Antonio Ruiz", ((TextView) list.getChildAt(0).findViewById(R.id.rowPregonero)).getText().toString());
        assertEquals("Presentador: María López", ((TextView) list.getChildAt(0).findViewById(R.id.rowPresentador)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rowPresentador).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rowLugar).getVisibility());
    }

    @Test
    @Config(qualifiers = "es")
    public void viaCrucisShowsItsYearsAndOpensItsGalleryAndMap() throws Exception {
        // The route and gallery rows use idSalida 99, the id the Vía Crucis gallery button passes,
        // as the intent checked below shows. tipo 1 and tipo 2 are two routes drawn in different
        // colours, red then blue.
        Rows.row("recorridos_salidas", "_id", 1, "idSalida", 99, "latitudes", "36.68,36.69", "longitudes", "-6.13,-6.14", "tipo", 1);
        Rows.row("recorridos_salidas", "_id", 2, "idSalida", 99, "latitudes", "36.69,36.682", "longitudes", "-6.14,-6.141", "tipo", 2);
        Rows.row("galeria_salidas", "_id", 1, "img", "via1.png", "min", "via1.png", "idSalida", "99");
        assertEquals("Vía Crucis oficial", show(9, R.id.infoViaCrucis));
        ViewGroup list = main.findViewById(R.id.linear_listview);
        assertEquals("Imagen: Cristo de la Expiración", ((TextView) list.getChildAt(0).findViewById(R.id.rowImagen)).getText().toString());
        assertEquals("Destino: Catedral", ((TextView) list.getChildAt(0).findViewById(R.id.rowDestino)).getText().toString());

        main.findViewById(R.id.imageViewButton1).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals("99", gallery.getStringExtra("idHermandad"));
        Imagenes images = Robolectric.buildActivity(Imagenes.class, gallery).setup().get();
        // Only the one gallery_salidas row under 99 reaches the gallery.
        assertEquals(1, ((android.widget.Gallery) images.findViewById(R.id.Gallery)).getAdapter().getCount());

        main.findViewById(R.id.imageViewButton3).performClick();
        GoogleMap map = Rows.map(Robolectric.buildActivity(Mapa2014.class, shadowOf(main).getNextStartedActivity()).setup().get());
        assertEquals(2, map.polylines.size());
        assertEquals(Color.RED, map.polylines.get(0).getColor());
        assertEquals(Color.BLUE, map.polylines.get(1).getColor());
        // The camera centres on the first point of the first route, so its latitude must match
        // exactly.
        assertEquals(36.68, map.camera.target.latitude, 0);
        // Marker 1 is the starting place with its start and end times, and marker 2 is the
        // destination with its destino time.
        assertEquals("San Miguel", map.markers.get(1).getTitle());
        assertTrue(map.markers.get(1).getSnippet().startsWith("Sal. 19:00 - Ent. 22:00."));
        assertEquals("Catedral", map.markers.get(2).getTitle());
        assertEquals("20:30", map.markers.get(2).getSnippet());
    }
}
