/*
 * Checks that Attendance_Activity paints the absent days it receives red on its Caldroid calendar,
 * month by month. It also checks how the screen handles a status false reply, a list containing an
 * unreadable date, a reply that is not JSON, and a server that does not answer. The failing
 * replies come from a local HttpServer or an unused port placed in Data_Class.ATTENDANCE_API, and
 * restoreApi puts the real address back after every test.
 */
package bkg.aclass.bkgclassess;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AttendanceActivityTest extends Harness {

    /**
     * The toast text the screen is expected to show when a reply cannot be used.
     */
    static final String ERROR = "We faced an error! Try again later.";
    /**
     * Captured when the test instance is created, before any swap, so restoreApi can put it back
     * even when a test fails mid-way.
     */
    final String api = Data_Class.ATTENDANCE_API;

    @After
    public void restoreApi() {
        Data_Class.ATTENDANCE_API = api;
    }

    /** Days of the month (yyyy-MM) marked red, as dd. */
    static Set<String> red(Attendance_Activity a, String month) {
        Set<String> days = new TreeSet<>();
        // Each key is a calendar date, formatted once as year-month to filter by month and once as
        // a two-digit day for the result. Every background is cast to ColorDrawable, so a
        // background of any other Drawable type throws.
        a.caldroidFragment.getBackgroundForDateTimeMap().forEach((d, bg) -> {
            if (((ColorDrawable) bg).getColor() == Color.RED && d.format("YYYY-MM").equals(month)) days.add(d.format("DD"));
        });
        return days;
    }

    static boolean loaded(Attendance_Activity a) {
        // Loading counts as finished once the progress bar is gone and the calendar container is
        // shown.
        return a.progressBar.getVisibility() == View.GONE && a.caldroidFragment_container.getVisibility() == View.VISIBLE;
    }

    static Attendance_Activity open() {
        return launch(Attendance_Activity.class, new Intent());
    }

    @Test
    public void absentDaysOfEachMonthAreMarkedRed() throws Exception {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        ArrayList<View> found = new ArrayList<>();
        // The first view whose text contains "Attendance" is taken as the menu entry to tap.
        main.getWindow().getDecorView().findViewsWithText(found, "Attendance", View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        Intent next = nextStarted(main);
        assertEquals(Attendance_Activity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the test launches the attendance screen
        // from it by hand.
        Attendance_Activity a = launch(Attendance_Activity.class, next);
        waitFor(() -> loaded(a));

        // Moves the calendar to mid-November. The wait also requires red days, because the marks
        // appear only after the reply has been handled, not as soon as loading ends.
        a.caldroidFragment.moveToDate(new SimpleDateFormat("yyyy-MM-dd").parse("2026-11-15"));
        waitFor(() -> loaded(a) && !red(a, "2026-11").isEmpty());
        assertEquals(Set.of("04", "18"), red(a, "2026-11"));

        // Moving to the next month must show December's own absences and must not carry over
        // November's.
        a.caldroidFragment.nextMonth();
        waitFor(() -> loaded(a) && !red(a, "2026-12").isEmpty());
        assertEquals(Set.of("02", "09", "10"), red(a, "2026-12"));
    }

    @Test
    public void statusFalseBadDateNotJsonAndNoReply() throws Exception {
        // One-element arrays let the server's handler lambda read a reply the test can change and
        // count the requests it receives.
        String[] reply = {"{\"status\":false,\"message\":\"No record\"}"};
        int[] posts = {0};
        // Port 0 lets the system choose any free port; the URL is then built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            posts[0]++;
            byte[] b = reply[0].getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            Data_Class.ATTENDANCE_API = "http://127.0.0.1:" + server.getAddress().getPort() + "/attendance";
            // Clears earlier toasts so the null check below sees only what this screen shows.
            ShadowToast.reset();
            Attendance_Activity a = open();
            // A status false reply must end loading after exactly one request, mark no day and
            // show no toast.
            waitFor(() -> posts[0] == 1 && loaded(a));
            assertTrue(a.caldroidFragment.getBackgroundForDateTimeMap().isEmpty());
            assertNull(ShadowToast.getTextOfLatestToast());

            // One unreadable entry among two good dates: the screen shows the error toast, yet the
            // 4th and the 18th of November still end up red.
            reply[0] = "{\"status\":true,\"absent\":[\"2026-11-04\",\"4 Nov\",\"2026-11-18\"]}";
            Attendance_Activity b = open();
            waitForToast(ERROR);
            waitFor(() -> loaded(b));
            assertEquals(Set.of("04", "18"), red(b, "2026-11"));

            // A body that is not JSON must show the error toast and still end the loading state.
            reply[0] = "oops";
            ShadowToast.reset();
            Attendance_Activity d = open();
            waitForToast(ERROR);
            assertTrue(loaded(d));
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop(0);
        }
        // Without this reset, waitForToast would match the error already shown for the non-JSON
        // reply.
        ShadowToast.reset();
        // Nothing listens on this port, so the request fails to connect and the error path has to
        // end loading as well.
        Data_Class.ATTENDANCE_API = noReplyUrl();
        Attendance_Activity c = open();
        waitForToast(ERROR);
        assertTrue(loaded(c));
    }
}
