/*
 * Checks the work the app does against the server at start and through push. Each test writes the
 * posts file that a fresh AppServer serves, launches Inicio, then reads the content provider, the
 * MisPreferencias preferences and what the server recorded in lastSync and devices. The cases are
 * a sync and a follow-up sync, a sync that gets no JSON, a start from a tapped notification, push
 * registration, incoming push messages, and image loading with its cache.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import app.brinelin.CacheFileResolver;
import app.brinelin.HorariosFragment;
import app.brinelin.ImageLoader;
import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the app's own preference file: the tests read fechaLocal, tokenFB1 and mToken1 from
     * it and set PUSH1.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    private Path data;
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh temp file for each test keeps one test's rows out of the next. It starts with
        // two bandas rows whose f stamps differ, and the later stamp is the date a sync should
        // save.
        data = Files.createTempFile("sync", ".json");
        rows("{\"n\":\"7\",\"s\":\"1,'Banda Uno','','','','','','','','escudo.png',1,''\",\"f\":\"2026-12-01 10:00:00\"},"
                + "{\"n\":\"7\",\"s\":\"2,'Banda Dos','','','','','','','','',1,''\",\"f\":\"2026-12-05 18:30:00\"}");
        server = new AppServer(data, Paths.get("stubs/server/media").toAbsolutePath()).start();
        // The test later looks up devices under this ANDROID_ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void rows(String rows) throws Exception {
        // Replaces the whole file with a posts array of the given entries; a test that rewrites it
        // while the server runs expects later syncs to see the new rows.
        Files.write(data, ("{\"posts\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private boolean bandExists(int id) {
        // Asks the content provider for one bandas row by id, and exactly one row counts as
        // present.
        return context.getContentResolver().query(android.net.Uri.parse(DataBaseProvider.CONTENT_URI + "/bandas/" + id),
                null, null, null, null).getCount() == 1;
    }

    @Test
    public void syncStoresNewerRowsAndSavesTheNewestDate() throws Exception {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        Intent next = StartTest.nextActivity();
        // With nothing saved, the first request carries the app's starting date rather than an
        // empty value.
        assertEquals("2022-04-09 00:00:00", server.lastSync.get("fechaLocal"));
        assertTrue(bandExists(1) && bandExists(2));
        assertEquals(50, ((ProgressBar) inicio.findViewById(R.id.Progressbar)).getProgress());
        // The saved date is the newest f among the received rows, not the time the sync ran.
        assertEquals("2026-12-05 18:30:00", prefs.getString("fechaLocal", ""));

        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().get();
        main.showSection(1);
        Rows.await(() -> main.findViewById(R.id.ttActualizacion) != null);
        TextView updated = main.findViewById(R.id.ttActualizacion);
        // The section shows the saved date reordered as day-month-year.
        assertTrue(updated.getText().toString(), updated.getText().toString().endsWith("05-12-2026 18:30:00"));
        assertEquals("Versión 1.0", ((TextView) main.findViewById(R.id.ttVersion)).getText().toString());

        rows("{\"n\":\"7\",\"s\":\"3,'Banda Tres','','','','','','','','',1,''\",\"f\":\"2026-12-07 09:00:00\"}");
        // A second start must send the date the first one saved; the new row's later stamp then
        // replaces it.
        Robolectric.buildActivity(Inicio.class).setup();
        StartTest.nextActivity();
        assertEquals("2026-12-05 18:30:00", server.lastSync.get("fechaLocal"));
        assertTrue(bandExists(3));
        assertEquals("2026-12-07 09:00:00", prefs.getString("fechaLocal", ""));
    }

    @Test
    public void aFailedSyncKeepsTheDataAndTheDateAndStillOpensTheApp() throws Exception {
        // A body that is not JSON makes the sync fail. The app still moves on, but it stores no
        // rows and writes no fechaLocal key at all.
        Files.write(data, "<html>not json</html>".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(Inicio.class).setup();
        assertEquals(ActivityPrincipal.class.getName(), StartTest.nextActivity().getComponent().getClassName());
        assertFalse(bandExists(1));
        assertFalse(prefs.contains("fechaLocal"));
    }

    @Test
    public void notificationStartShowsTheMessageThenOpensItsSection() throws Exception {
        // These extras are the ones a tapped push notification carries into Inicio, as the push
        // message test checks.
        Intent tapped = new Intent(context, Inicio.class).putExtra("titulo", "HORARIOS").putExtra("notificacion", "Ya hay horarios");
        Robolectric.buildActivity(Inicio.class, tapped).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ya hay horarios", shadowOf(dialog).getMessage());
        assertEquals("HORARIOS", shadowOf(dialog).getTitle());
        // No sync request is made while the message dialog is up; it starts only after the
        // dialog's neutral button is pressed.
        assertEquals(null, server.lastSync);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent next = StartTest.nextActivity();
        assertNotNull(server.lastSync);
        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().get();
        // The titulo HORARIOS decides which section the main screen opens with.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HorariosFragment);
        assertEquals(context.getString(R.string.tituloHorarios), main.getSupportActionBar().getTitle());
    }

    @Test
    public void pushRegistrationFollowsTheNotificationsSetting() throws Exception {
        Robolectric.buildActivity(Inicio.class).setup();
        // Registration finishes asynchronously, so the test waits until tokenFB1 is written.
        Rows.await(() -> prefs.contains("tokenFB1"));
        String token = prefs.getString("mToken1", "");
        assertEquals(token, prefs.getString("tokenFB1", ""));
        // The server keeps two values per device: the token, then its state.
        assertEquals(token, server.devices.get("device-1")[0]);
        assertEquals("active", server.devices.get("device-1")[1]);

        // commit writes synchronously, so the next Inicio already sees notifications turned off.
        prefs.edit().putString("PUSH1", "0").commit();
        Robolectric.buildActivity(Inicio.class).setup();
        // With PUSH1 at 0, the app stores -1 as the token and reports the device inactive.
        Rows.await(() -> "-1".equals(prefs.getString("tokenFB1", "")));
        assertEquals("inactive", server.devices.get("device-1")[1]);
    }

    @Test
    public void pushMessageWithANotificationPostsItAndItsTapOpensInicio() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle dataOnly = new Bundle();
        dataOnly.putString("clave", "valor");
        // A message with data only and no notification part posts nothing.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Bundle message = new Bundle();
        // The gcm.n keys give the RemoteMessage a notification part with a title and a body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "BESAMANOS");
        message.putString("gcm.n.body", "Besamanos hoy en San Mateo");
        service.onMessageReceived(new RemoteMessage(message));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("SPJ_01", notification.getChannelId());
        assertEquals("BESAMANOS", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Besamanos hoy en San Mateo", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent is read from the PendingIntent without firing it; it reopens Inicio with
        // the extras the notification start test uses.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Inicio.class.getName(), tap.getComponent().getClassName());
        assertEquals("BESAMANOS", tap.getStringExtra("titulo"));
        assertEquals("Besamanos hoy en San Mateo", tap.getStringExtra("notificacion"));

        message.putString("gcm.n.title", "AGENDA");
        message.putString("gcm.n.body", "Nuevo evento");
        service.onMessageReceived(new RemoteMessage(message));
        // After a second message, each notification's tap must still carry its own title and text,
        // not those of the latest message.
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            Intent itsTap = shadowOf(each.contentIntent).getSavedIntent();
            assertEquals(each.extras.getString(Notification.EXTRA_TITLE), itsTap.getStringExtra("titulo"));
            assertEquals(each.extras.getString(Notification.EXTRA_TEXT), itsTap.getStringExtra("notificacion"));
        }
    }

    @Test
    public void imagesComeFromTheMediaServerAndAreCachedWhenAsked() throws Exception {
        Inicio activity = Robolectric.buildActivity(Inicio.class).create().get();
        ImageLoader loader = new ImageLoader(context, activity);
        CacheFileResolver cache = new CacheFileResolver(context);
        String kept = "http://www.spj-media.example/brinelin/escudo.png";
        String notKept = "http://www.media-host.example/brinelin/banner.png";
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        ImageView missing = new ImageView(activity);
        // The last argument asks for caching: yes for the first image, no for the second.
        loader.display(kept, first, 1, 1, true);
        loader.display(notKept, second, 2, 1, false);
        loader.display("http://www.images.example/brinelin/none.png", missing, 3, 1, true);
        // Loading runs on other threads, so all outcomes are awaited together: two bitmaps, the
        // noimg placeholder for the third URL, and no cache file for the image that was not to be
        // kept.
        Rows.await(() -> first.getDrawable() instanceof BitmapDrawable && second.getDrawable() instanceof BitmapDrawable
                && shadowOf(missing.getDrawable()).getCreatedFromResId() == R.mipmap.noimg && !cache.cacheFileFor(notKept, 2).exists());
        assertTrue(cache.cacheFileFor(kept, 1).exists());
        // The load that ended in the placeholder leaves no cache file, even though caching was
        // asked for.
        assertFalse(cache.cacheFileFor("http://www.images.example/brinelin/none.png", 3).exists());
    }
}
