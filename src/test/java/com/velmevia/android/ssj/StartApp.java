package com.velmevia.android.ssj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Activity current = Robolectric.buildActivity(Inicio.class).setup().get();
        print(current);
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                print(current);
            }
            if (current instanceof ActivityPrincipal && ((FragmentActivity) current).getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame) instanceof PortadaFragment) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                print(current);
                return;
            }
        }
        System.out.println("The main screen did not open within a minute.");
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " [" + activity.getTitle() + "]");
        printTexts(activity.getWindow().getDecorView());
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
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
