package bkg.aclass.bkgclassess;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in once, points the app at it, and waits on the paused main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new Backend("stubs/backend/seed.json").start(0);
            System.setProperty("baseurl", backend.baseUrl());
        }
    }

    /** Idles the main looper until the condition holds, for at most 30 s. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher screen, logs in and returns the intent of the screen it opens. */
    protected static Intent logIn(String number, String password) {
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        type(login, R.id.etUsername, number);
        type(login, R.id.etPassword, password);
        click(login.findViewById(R.id.home_btn));
        return nextStarted(login);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
