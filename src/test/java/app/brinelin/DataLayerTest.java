/*
 * Robolectric tests of the data layer. They cover SpjDatabase on a fresh install, and updateTable
 * writing rows by table code that are then read back through the DataBaseProvider content URIs.
 * They also cover JsonAssetParser.request talking to a local com.sun HttpServer.
 */
package app.brinelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.velmevia.android.ssj.DataBaseProvider;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallCreatesTablesAndLoadsBundledData() {
        SpjDatabase db = new SpjDatabase(context).open();
        // Counts and values that the bundled data, loaded on first open, must yield.
        assertEquals(22, db.getElementos().length);
        assertEquals(1, db.getHorarios());
        assertEquals(2027, db.getSpFechasAnyo(1));
        assertEquals("", db.getPregonInfo());
        db.close();
    }

    @Test
    public void updateTableStoresRowsByCodeAndRunsStatements() {
        SpjDatabase db = new SpjDatabase(context).open();
        // Code 7 takes a value list that lands in bandas, code 2 runs a whole UPDATE statement,
        // and code 40 fills noticias. The invalid statement must neither throw nor add a row, so
        // bandas still holds exactly one row.
        db.updateTable("7", "5,'Banda Uno','','','','','','','','escudo.png',1,'2026-01-01'");
        db.updateTable("2", "UPDATE bandas SET nombre='Banda Dos' WHERE _id=5");
        db.updateTable("40", "3,'Titular','Sub','Previa','Cuerpo','2026-12-01','n.png','n2.png','',0,0,1,'','','','','','','','',1,'2026-12-01'");
        db.updateTable("7", "not valid sql");
        db.close();

        // These are read through the content resolver after close, so the rows must already be
        // written and visible to the provider.
        Cursor bands = context.getContentResolver().query(Uri.parse(DataBaseProvider.CONTENT_URI + "/bandas"), null, null, null, null);
        assertTrue(bands.moveToFirst());
        assertEquals("Banda Dos", bands.getString(bands.getColumnIndexOrThrow("nombre")));
        assertEquals(1, bands.getCount());
        Cursor news = context.getContentResolver().query(Uri.parse(DataBaseProvider.CONTENT_URI + "/noticias"), null, null, null, null);
        assertTrue(news.moveToFirst());
        assertEquals("Titular", news.getString(news.getColumnIndexOrThrow("titulo")));
        // The stored date 2026-12-01 comes back as fechaBuena in day/month/year form.
        assertEquals("01/12/2026", news.getString(news.getColumnIndexOrThrow("fechaBuena")));

        db = new SpjDatabase(context).open();
        // The query on /imgSalida/3 finds this row, whose eighth value is 3 while its first is 1.
        db.updateTable("28", "1,'foto.png','min.png',1,'','','','3',1,''");
        db.close();
        Cursor pictures = context.getContentResolver().query(Uri.parse(DataBaseProvider.CONTENT_URI + "/imgSalida/3"), null, null, null, null);
        assertTrue(pictures.moveToFirst());
        assertEquals("foto.png", pictures.getString(pictures.getColumnIndexOrThrow("img")));
    }

    @Test
    public void requestPostsTheFormAndParsesTheReply() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"posts\":[{\"n\":\"7\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sincro";
        JsonAssetParser parser = new JsonAssetParser();
        try {
            JSONObject json = parser.request(url, "POST", Arrays.asList(
                    new BasicNameValuePair("fechaLocal", "2026-01-01 00:00:00"), new BasicNameValuePair("ccc", "a&b")));
            assertEquals("7", json.getJSONArray("posts").getJSONObject(0).getString("n"));
            // The space becomes +, the colon becomes %3A, and the & inside a value becomes %26, so
            // it cannot split the pair.
            assertEquals("fechaLocal=2026-01-01+00%3A00%3A00&ccc=a%26b", body.get());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
        // With the server stopped the connection fails, and request returns null instead of
        // throwing.
        assertNull(parser.request(url, "POST", Arrays.asList(new BasicNameValuePair("ccc", "x"))));
    }
}
