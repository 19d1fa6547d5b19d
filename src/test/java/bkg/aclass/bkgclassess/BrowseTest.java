/*
 * Walks MainActivity's browsing lists (groups, then classes, subjects, chapters and a chapter's
 * tests) against the test backend. Each list is read from the RecyclerView R.id.recyclerview,
 * using the text of each row's R.id.main_menu_btn. The static helpers are shared with the other
 * screen tests. It also checks that an empty or failed level shows "No data found!" with no rows.
 * A last test leaves a list while its fetch waits on the AsyncTask serial executor and checks that
 * nothing throws.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends Harness {

    /**
     * Robolectric does not lay views out by itself. Measuring and laying out at exactly 1080x4000
     * makes the RecyclerView bind its rows. Only rows that fit in that height are created, and a
     * missing view id gives an empty list.
     */
    static List<View> rowViews(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        List<View> v = new ArrayList<>();
        if (rv == null) return v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) v.add(rv.getChildAt(i));
        return v;
    }

    /**
     * Row labels in on-screen order, taken from each row's main_menu_btn text.
     */
    static List<String> rows(Activity a) {
        List<String> t = new ArrayList<>();
        for (View v : rowViews(a, R.id.recyclerview)) t.add(text(v, R.id.main_menu_btn));
        return t;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits for an exact, ordered match, so an extra, missing or reordered row keeps it waiting
     * until the 30 s timeout.
     */
    static void waitRows(Activity a, String... names) {
        waitFor(() -> rows(a).equals(Arrays.asList(names)));
    }

    /**
     * A name not on screen gives indexOf -1 and get(-1) throws, so callers wait for the row before
     * tapping it.
     */
    static void tap(Activity a, String name) {
        click(rowViews(a, R.id.recyclerview).get(rows(a).indexOf(name)));
    }

    /** MainActivity -> BKG -> BKG Junior -> 8 class -> Mathematics: the chapter list. */
    static void toChapters(MainActivity main) {
        // main_menu_btn0 opens the group list these walks start from.
        click(main.findViewById(R.id.main_menu_btn0));
        waitRows(main, "BKG Junior", "BKG Senior", "BKG Commerce");
        tap(main, "BKG Junior");
        waitRows(main, "8 class", "9 class"); // "8" gets " class", "9 class" is kept
        tap(main, "8 class");
        waitRows(main, "Mathematics", "Science");
        tap(main, "Mathematics");
        waitRows(main, "Fractions", "Decimals");
    }

    /** ... -> Fractions -> "Show test": the chapter's tests. */
    static void toTests(MainActivity main) {
        toChapters(main);
        tap(main, "Fractions");
        // Tapping a chapter opens a dialog; its "Show test" button leads to the test list.
        click(dialogButton("Show test"));
        // The four tests must appear in exactly this order.
        waitRows(main, "Fractions quiz", "Picture the fraction", "Fractions final", "Fractions warm-up");
    }

    @Test
    public void groupsClassesSubjectsAndChaptersAreListed() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        toChapters(main);
        // After the chapter walk, main_menu_btn and then main_menu_btn2 each open their own class
        // list directly, without choosing a group first.
        click(main.findViewById(R.id.main_menu_btn));
        waitRows(main, "10 class");
        click(main.findViewById(R.id.main_menu_btn2));
        waitRows(main, "Class 6");
        tap(main, "Class 6");
        waitRows(main, "Grammar");
    }

    @Test
    public void emptyOrFailedLevelShowsNoData() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        click(main.findViewById(R.id.main_menu_btn0));
        waitRows(main, "BKG Junior", "BKG Senior", "BKG Commerce");
        // This group has no classes, so the heading and a toast both say "No data found!" and the
        // list stays empty.
        tap(main, "BKG Commerce");
        waitFor(() -> "No data found!".equals(text(main.getWindow().getDecorView(), R.id.heading)));
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(main).isEmpty());

        // The class-list address is swapped for this test only and put back in finally, so later
        // tests see the real one.
        String api = Data_Class.Fetch_Classes_from_groupid_API;
        Data_Class.Fetch_Classes_from_groupid_API = backend.baseUrl() + "unknown"; // replies status false
        try {
            click(main.findViewById(R.id.main_menu_btn0));
            waitRows(main, "BKG Junior", "BKG Senior", "BKG Commerce");
            tap(main, "BKG Junior");
            // A status false reply must give the same empty state as a group with no classes.
            waitFor(() -> "No data found!".equals(text(main.getWindow().getDecorView(), R.id.heading)));
            assertTrue(rows(main).isEmpty());
        } finally {
            Data_Class.Fetch_Classes_from_groupid_API = api;
        }
    }

    @Test
    public void leavingWhileAFetchWaitsCrashesNothing() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        click(main.findViewById(R.id.main_menu_btn0));
        waitRows(main, "BKG Junior", "BKG Senior", "BKG Commerce");
        // The latch holds a task on AsyncTask's serial executor. Because that executor runs one
        // task at a time, the class fetch queued after it cannot start until the latch opens.
        CountDownLatch busy = new CountDownLatch(1);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads go to the default handler; catching them into crash[0]
        // lets the final assertion see them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            tap(main, "BKG Junior"); // its class fetch waits behind another task
            // Removes the class list before its data can arrive, so the late result has no screen
            // to draw on.
            main.getFragmentManager().popBackStackImmediate(); // Back
            // Releasing the executor lets the queued fetch run after its screen is gone.
            busy.countDown();
            // Three real seconds let the released fetch finish and post its result to the main
            // looper.
            waitReal(3000);
        } finally {
            // countDown on a latch already at zero does nothing; this one frees the executor if
            // the try block threw before the first release.
            busy.countDown();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The late result must not have thrown on any thread.
        assertNull(crash[0]);
    }
}
