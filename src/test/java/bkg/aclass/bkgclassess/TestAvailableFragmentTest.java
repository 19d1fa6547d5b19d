/*
 * Checks what tapping an entry in a chapter's test list does. An open test starts PerformTest with
 * its name and question count. A test that is not open shows the server's message in a dialog, and
 * an unregistered number shows a toast; neither starts an activity. A failed question fetch shows
 * the list again, and leaving the list before a reply starts nothing. The static
 * Data_Class.mob_number and Test_Questions_Data_API are swapped and restored in finally blocks so
 * that later tests see the original values.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TestAvailableFragmentTest extends Harness {

    @Test
    public void chapterTestsAreListedAndAnOpenTestStarts() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        BrowseTest.toTests(main);
        BrowseTest.tap(main, "Fractions quiz"); // attempt "0"
        Intent i = nextStarted(main);
        assertEquals(PerformTest.class.getName(), i.getComponent().getClassName());
        View v = launch(PerformTest.class, i).getWindow().getDecorView();
        assertEquals("Fractions quiz", BrowseTest.text(v, R.id.test_name));
        assertEquals("Total questions:3", BrowseTest.text(v, R.id.total_test_ques));
    }

    @Test
    public void closedOrRefusedTestStaysOnTheList() {
        logIn("9876543210", "secret1");
        Chapter_Main_Menu_Activity menu = PerformTestTest.fractionTests();
        BrowseTest.tap(menu, "Fractions final"); // attempt "2": the server's message in a dialog
        ArrayList<View> found = new ArrayList<>();
        // Polls until the latest dialog contains the message; no dialog may exist yet on the first
        // checks, which is why it is tested for null.
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null)
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "This test is not open yet", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // No activity was queued by the tap, so the refused test leaves the user on the list.
        assertNull(shadowOf(menu).getNextStartedActivity());

        String number = Data_Class.mob_number;
        Data_Class.mob_number = "5000000001"; // unknown to the server: status false
        try {
            BrowseTest.tap(menu, "Fractions quiz");
            waitForToast("Number not registered");
            assertNull(shadowOf(menu).getNextStartedActivity());
        } finally {
            Data_Class.mob_number = number;
        }
    }

    @Test
    public void failedFetchShowsTheListAgainAndALeftListStartsNothing() throws IOException {
        logIn("9876543210", "secret1");
        Chapter_Main_Menu_Activity menu = PerformTestTest.fractionTests();
        String api = Data_Class.Test_Questions_Data_API;
        Data_Class.Test_Questions_Data_API = noReplyUrl();
        try {
            BrowseTest.tap(menu, "Fractions quiz");
            // Once the progress bar is gone the fetch has ended, and frag_lay being visible shows
            // that the list came back after the failure.
            waitFor(() -> menu.findViewById(R.id.progressBar_frag).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, menu.findViewById(R.id.frag_lay).getVisibility());
        } finally {
            Data_Class.Test_Questions_Data_API = api;
        }

        BrowseTest.rowViews(menu, R.id.recyclerview).get(0).performClick(); // "Fractions quiz"
        menu.getFragmentManager().popBackStackImmediate(); // Back, before the reply
        // The pause leaves time for a late reply, so the check below would also catch an activity
        // started after the list had been left.
        waitReal(2000);
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
