/*
 * Gives the app tests their data and timing. row builds a full value list for one table from a few
 * named columns by reading that table's own column list, and put hands it with the table's code to
 * SpjDatabase.updateTable, the entry the sync uses. sample feeds every post of the sample server
 * file through put. server wraps an AppServer in a JUnit rule, and await drives the main looper
 * until a condition holds.
 */
package com.velmevia.android.ssj;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import app.brinelin.SpjDatabase;
import appserver.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Test rows, put in through SpjDatabase.updateTable as the sync does, and looper helpers. */
final class Rows {
    private Rows() {
    }

    /** The server stand-in's sample rows. */
    static void sample() throws Exception {
        // The file holds an object whose posts array lists entries with a table code under n and a
        // comma-separated value list under s, the shape ServerJobsTest also writes.
        JSONArray rows = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getJSONArray("posts");
        for (int i = 0; i < rows.length(); i++) {
            put(rows.getJSONObject(i).getString("n"), rows.getJSONObject(i).getString("s"));
        }
    }

    static void put(String code, String values) {
        SpjDatabase db = new SpjDatabase(RuntimeEnvironment.getApplication()).open();
        db.updateTable(code, values);
        db.close();
    }

    /**
     * One row of a table by name, as name/value pairs; the other columns get '' (text), 0 or, for
     * activo and activoSalida, 1.
     */
    static void row(String table, Object... pairs) {
        java.util.Map<String, Object> given = new java.util.HashMap<>();
        // Arguments alternate name and value; an odd count makes pairs[i + 1] run past the end and
        // throw, and a repeated name keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            given.put((String) pairs[i], pairs[i + 1]);
        }
        // Opening and closing SpjDatabase first makes the SPJ file exist with its tables before
        // the read-only open below.
        new SpjDatabase(RuntimeEnvironment.getApplication()).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SPJ").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder values = new StringBuilder();
        try (Cursor columns = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (columns.moveToNext()) {
                String name = columns.getString(1);
                // Given names are removed as they are used, so whatever is left afterwards is a
                // name the table lacks. Any column whose name starts with activo gets 1, a column
                // declared text gets '', and any other type gets 0.
                Object value = given.containsKey(name) ? given.remove(name)
                        : name.startsWith("activo") ? 1 : columns.getString(2).equalsIgnoreCase("text") ? "" : 0;
                // Strings are quoted with each ' doubled, so This year's becomes 'This year''s';
                // numbers go in as written.
                values.append(values.length() > 0 ? "," : "")
                        .append(value instanceof String ? "'" + ((String) value).replace("'", "''") + "'" : value);
            }
        }
        db.close();
        if (!given.isEmpty()) {
            throw new IllegalArgumentException("no columns " + given.keySet() + " in " + table);
        }
        put(CODES.get(table), values.toString());
    }

    /**
     * Maps each table name to the code updateTable takes for it; bandas has 7, the code the sync
     * rows in ServerJobsTest use.
     */
    private static final java.util.Map<String, String> CODES = java.util.Map.ofEntries(
            java.util.Map.entry("besamanos", "3"), java.util.Map.entry("bandas", "7"), java.util.Map.entry("publicidad", "8"),
            java.util.Map.entry("galeria2", "9"), java.util.Map.entry("audios", "11"), java.util.Map.entry("horarioMultiple", "13"),
            java.util.Map.entry("pregon", "14"), java.util.Map.entry("viacrucis", "15"), java.util.Map.entry("fechas", "17"),
            java.util.Map.entry("imagenes", "18"), java.util.Map.entry("elementos", "20"), java.util.Map.entry("asociaciones", "26"),
            java.util.Map.entry("salidasproc", "27"), java.util.Map.entry("galeria_salidas", "28"), java.util.Map.entry("recorridos_salidas", "29"),
            java.util.Map.entry("lugares", "30"), java.util.Map.entry("categoriaEventos", "31"), java.util.Map.entry("organizadores", "33"),
            java.util.Map.entry("eventos2", "34"), java.util.Map.entry("marcadores", "37"), java.util.Map.entry("dias_lng", "38"),
            java.util.Map.entry("informacion_lng", "39"), java.util.Map.entry("noticias", "40"), java.util.Map.entry("sp_fechas", "51"),
            java.util.Map.entry("ss_imgs", "53"), java.util.Map.entry("ss_lugares", "54"));

    /** The server stand-in with its sample files, for the images the screens load. */
    static ExternalResource server() {
        return new ExternalResource() {
            private AppServer server;

            @Override
            protected void before() throws Throwable {
                server = new AppServer(Paths.get("stubs/server/data.json"), Paths.get("stubs/server/media").toAbsolutePath()).start();
            }

            @Override
            protected void after() {
                server.stop();
            }
        };
    }

    /** The map that a map screen drew on. */
    static GoogleMap map(FragmentActivity screen) {
        // The callback writes into the array, and the value is read right after getMapAsync
        // returns, so the result is non-null only when the callback ran during that call.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Today plus the given days, as the tables store dates. */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, and a negative offset counts back: day(-1)
        // is yesterday, in yyyy-MM-dd in the default time zone.
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Runs the main looper, giving loaders and image threads time, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        do {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Each pass advances the main looper by 100 ms of its clock, then sleeps 20 ms of real
            // time so background threads can post results. The condition is checked only after a
            // pass, and a condition still false after twenty seconds ends in an AssertionError.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!condition.getAsBoolean());
    }
}
