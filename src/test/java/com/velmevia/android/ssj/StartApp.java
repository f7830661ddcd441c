/*
 * Runs the app by hand against an AppServer, outside the test suite. run launches Inicio and
 * dismisses a message dialog if one shows. It then drives the main looper and starts each activity
 * the app asks for, printing each screen's visible text, until ActivityPrincipal is up. System
 * properties choose the server's data file and media folder, and through notificacion and titulo
 * whether the launch looks like a tapped notification.
 */
package com.velmevia.android.ssj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's host here (see README): launches Inicio as a launcher would, runs the main looper,
 * starts each activity the app asks for and prints what each screen shows, until the main screen
 * shows its front page. Run with `mvn -q test -Dtest=StartApp`; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(Paths.get(System.getProperty("server.data", "stubs/server/data.json")),
                Paths.get(System.getProperty("server.media", "stubs/server/media")).toAbsolutePath()).start();
        // The server is stopped in finally, so a run that throws does not leave it running.
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        // A fixed ANDROID_ID gives push registration a device id to report.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "startapp-device");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), Inicio.class);
        if (System.getProperty("notificacion") != null) {
            launch.putExtra("titulo", System.getProperty("titulo", "")).putExtra("notificacion", System.getProperty("notificacion"));
        }
        Activity current = Robolectric.buildActivity(Inicio.class, launch).setup().get();
        print(current);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            // Pressing the neutral button is what lets Inicio go on to its sync after a
            // notification message.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        }
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            // Each started activity is taken off the queue once. It is built from its intent's
            // class name, so it gets the same extras, and it becomes the screen that is printed
            // and checked.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                print(current);
            }
            if (current instanceof ActivityPrincipal) {
                // Two more seconds of looper time let the main screen's loaders fill it before the
                // final print.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                print(current);
                return;
            }
        }
        // This is reached only if a minute of real time passes without ActivityPrincipal starting.
        System.out.println("The main screen did not open within a minute.");
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden branches are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and text fields are TextViews too, so their text prints as well; empty text is
        // skipped, and output follows child order depth-first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
