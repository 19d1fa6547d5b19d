package bkg.aclass.bkgclassess;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in once, points the app at it, and waits on the paused main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected static Backend backend;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new Backend("stubs/backend/seed.json").start(0);
            System.setProperty("baseurl", backend.baseUrl());
        }
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (30 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** Pauses, stops and destroys a launched screen, as the system does once it has finished. */
    protected static void close(Activity activity) {
        for (Iterator<ActivityController<?>> i = launched.iterator(); i.hasNext(); ) {
            ActivityController<?> controller = i.next();
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                i.remove();
            }
        }
    }

    /** Screens left open would go on drawing, from the shared Data_Class, in the next test. */
    @After
    public void destroyLaunched() {
        for (ActivityController<?> controller : launched) controller.destroy();
        launched.clear();
    }

    protected static Login_Activity loginScreen(String number, String password) {
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        type(login, R.id.etUsername, number);
        type(login, R.id.etPassword, password);
        return login;
    }

    /** Opens the launcher screen, logs in and returns the intent of the screen it opens. */
    protected static Intent logIn(String number, String password) {
        Login_Activity login = loginScreen(number, password);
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The latest dialog's last view showing the text: its button. */
    protected static View dialogButton(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(found.size() - 1);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE);
    }

    protected static String newNumber() {
        return String.valueOf(7000000000L + System.nanoTime() % 1000000000L);
    }

    /** Posts a form straight to the stand-in, for a test's own setup. */
    protected static void post(String call, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.replace(" ", "+").getBytes(UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"status\":true"));
    }

    /** Registers and confirms a new student; returns the password the stand-in sent by SMS. */
    protected static String register(String number) throws IOException {
        post("registration", "name=New Student&email=new@example.com&belongs_to_bkg=yes&number=" + number);
        post("confirmotp", "number=" + number);
        return backend.lastSms(number).replace("Your password is ", "");
    }

    /** A new student with a complete profile, so logging in opens the main screen: {number, password}. */
    protected static String[] student() throws IOException {
        String number = newNumber(), password = register(number);
        post("addprofile", "number=" + number + "&profile_image=&class_id=c1&address=1 Road"
                + "&guardian_name=&alternative_number=&schoolname=&dob=2001/09/15");
        return new String[]{number, password};
    }

    /** A local URL whose server answers every post with the given body. */
    protected static String replyingUrl(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body.getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper for the given real time, so background sleeps and timers end. */
    protected static void waitReal(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A local URL nobody listens on. */
    protected static String noReplyUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
