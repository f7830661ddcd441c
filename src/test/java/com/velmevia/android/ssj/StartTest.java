/*
 * Starts the app with no network and checks that Inicio reports it in a toast and still opens the
 * main screen on its front page. A rule starts the server around each test, and nextActivity is
 * also used by ServerJobsTest to wait for Inicio.
 */
package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ExternalResource server = Rows.server();

    /** Runs the main looper until Inicio asks for its next screen, waiting for its sync thread. */
    static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps it for the
        // caller; the wait ends at the first started activity.
        Rows.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void freshStartWithoutNetworkOpensTheFrontPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Setting no active network is how the device is made to look offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Inicio.class).setup();
        Intent next = nextActivity();
        assertEquals(ActivityPrincipal.class.getName(), next.getComponent().getClassName());
        assertEquals("No hay conexi\u00f3n de red disponible.", ShadowToast.getTextOfLatestToast());

        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortadaFragment);
        assertEquals(context.getString(R.string.app_name2), main.getSupportActionBar().getTitle());
    }
}
