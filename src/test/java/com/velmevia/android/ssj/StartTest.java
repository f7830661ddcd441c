package com.velmevia.android.ssj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final ExternalResource server = Rows.server();


    /** Runs the main looper until Inicio asks for its next screen, waiting for its sync thread. */
    static Intent nextActivity(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void freshStartWithoutNetworkOpensTheFrontPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildActivity(Inicio.class).setup();
        Intent next = nextActivity(20000);
        assertEquals(ActivityPrincipal.class.getName(), next.getComponent().getClassName());
        assertEquals("No hay conexi\u00f3n de red disponible.", ShadowToast.getTextOfLatestToast());

        ActivityPrincipal main = Robolectric.buildActivity(ActivityPrincipal.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PortadaFragment);
        assertEquals(context.getString(R.string.app_name2), main.getSupportActionBar().getTitle());
    }
}
