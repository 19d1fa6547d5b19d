/*
 * Takes a student through a chapter's tests: reaching the list, answering questions page by page,
 * submitting, and checking the marks, charts and per-question details on the result screens. The
 * helpers are shared by other test classes. fractionTests and open reach a PerformTest screen.
 * page turns the pager and returns the fragment view for one question. chart reads the values
 * behind a pie chart. Time-based cases advance the main looper by ten minutes, so the test timer
 * runs out without a real wait.
 */
package bkg.aclass.bkgclassess;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PerformTestTest extends Harness {

    /** The tests of chapter Fractions, through Chapter_Main_Menu_Activity. */
    static Chapter_Main_Menu_Activity fractionTests() {
        // The three ids pick the chapter whose test list holds the four Fractions tests awaited
        // below.
        Intent i = new Intent().putExtra("classid", "c1").putExtra("subjectid", "s1").putExtra("chapterid", "ch1");
        Chapter_Main_Menu_Activity menu = launch(Chapter_Main_Menu_Activity.class, i);
        click(menu.findViewById(R.id.take_test_btn));
        BrowseTest.waitRows(menu, "Fractions quiz", "Picture the fraction", "Fractions final", "Fractions warm-up");
        return menu;
    }

    /**
     * Taps the named row and launches whatever intent the list started, so the test screen gets
     * exactly the extras the list put in it.
     */
    static PerformTest open(Activity list, String test) {
        BrowseTest.tap(list, test);
        return launch(PerformTest.class, nextStarted(list));
    }

    /** Turns the pager to question no and returns its page. */
    static View page(PerformTest p, int no) {
        ((ViewPager) p.findViewById(R.id.qPager)).setCurrentItem(no - 1);
        // Forces a 1080x1920 layout, so the pager measures and creates the page fragments. Without
        // it, the fragment list below may not hold the page.
        View d = p.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
        // Runs the pending work of the page change before the fragments are searched.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : p.getSupportFragmentManager().getFragments())
            if (f.getArguments().getString("ques_no").equals("" + no)) return f.getView();
        throw new AssertionError("no page " + no);
    }

    static List<Entry> chart(Activity a, int id) {
        // Returns the y-values in data-set order. The tests read index 0 as the right share, and
        // index 2 as the unanswered share where that index is checked.
        return ((PieChart) a.findViewById(id)).getData().getDataSet().getYVals();
    }

    @Test
    public void answersAreSubmittedAndGraded() throws IOException {
        String[] s = student();
        MainActivity main = launch(MainActivity.class, logIn(s[0], s[1]));
        BrowseTest.toTests(main);
        PerformTest p = open(main, "Fractions quiz");
        click(page(p, 1).findViewById(R.id.r1)); // A: right, +2
        // With +2 for the right answer and -1 for the wrong one, the expected score is 2 - 1 = 1.
        click(page(p, 2).findViewById(R.id.r2)); // B: wrong, -1; question 3 left open
        click(p.findViewById(R.id.action_button));
        click(dialogButton("Submit Test"));

        Result_Activity r = launch(Result_Activity.class, nextStarted(p));
        assertEquals("Marks:1", BrowseTest.text(r.getWindow().getDecorView(), R.id.correct_txt));
        assertEquals("Total Marks:5", BrowseTest.text(r.getWindow().getDecorView(), R.id.incorrect_txt));
        List<Entry> q = chart(r, R.id.piechart_answers); // this test's counts: 1 of 3 right, 1 of 3 open
        // One of three questions right and one of three open each show as 33, a whole number
        // rather than 33.33.
        assertEquals(33f, q.get(0).getVal(), 0);
        assertEquals(33f, q.get(2).getVal(), 0);
        assertEquals(Arrays.asList("Submitted Answer:A|Correct Answer: A|Negative marks: 1",
                "Submitted Answer:B|Correct Answer: D|Negative marks: 1",
                "Submitted Answer: NA|Correct Answer: B|Negative marks: 0"), ResultActivityTest.details(r));

        // The submitted attempt changes what the row opens: a result screen instead of a new test.
        BrowseTest.tap(main, "Fractions quiz"); // now attempt "1"
        assertEquals(Result_Activity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void changedChoiceReplacesAnswerAndTimeOutSubmits() throws IOException {
        String[] s = student();
        logIn(s[0], s[1]);
        PerformTest p = open(fractionTests(), "Fractions quiz");
        View q1 = page(p, 1);
        click(q1.findViewById(R.id.r1));
        // A second tap on the same question replaces the answer, so only B counts.
        click(q1.findViewById(R.id.r2));
        // Ten minutes of looper time let the test timer run out. The screen then submits by itself
        // and starts the result screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        Result_Activity r = launch(Result_Activity.class, nextStarted(p));
        assertEquals("Marks:-1", BrowseTest.text(r.getWindow().getDecorView(), R.id.correct_txt)); // B, not A
    }

    @Test
    public void failedSubmissionIsSentAgainAndAClosedTestSubmitsNoMore() throws IOException {
        String[] s = student();
        logIn(s[0], s[1]);
        PerformTest p = open(fractionTests(), "Fractions quiz");
        click(page(p, 1).findViewById(R.id.r1)); // A: right, +2
        String api = Data_Class.Received_test_result_API;
        // Submission goes to a server that never answers. The test waits until the progress dialog
        // is dismissed and then restores the URL, so the retry below reaches the real endpoint.
        Data_Class.Received_test_result_API = noReplyUrl();
        try {
            click(p.findViewById(R.id.action_button));
            click(dialogButton("Submit Test"));
            waitFor(() -> !p.progressDialog.isShowing());
        } finally {
            Data_Class.Received_test_result_API = api;
        }
        click(p.findViewById(R.id.action_button));
        click(dialogButton("Submit Test"));
        Result_Activity r = launch(Result_Activity.class, nextStarted(p));
        // The retry still carries the answer from before the failure: one right answer gives +2.
        assertEquals("Marks:2", BrowseTest.text(r.getWindow().getDecorView(), R.id.correct_txt));

        Dialog shown = ShadowDialog.getLatestDialog();
        close(p);
        // The dialog before and after close must be the same object, so closing the screen opened
        // no new dialog.
        assertSame(shown, ShadowDialog.getLatestDialog()); // the closing screen asks nothing
        // Even after the time limit passes and some real time for replies, a closed test starts no
        // result screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        waitReal(1000);
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void testScreenShowsItsQuestionAndALeftTestIsNotSubmitted() {
        logIn("9876543210", "secret1");
        Chapter_Main_Menu_Activity menu = fractionTests();
        // The tap loads the questions; the intent it starts is discarded, and Test_Screen is
        // launched with an empty intent, so it relies on those loaded questions.
        BrowseTest.tap(menu, "Fractions quiz"); // loads the questions
        nextStarted(menu);
        Test_Screen t = launch(Test_Screen.class, new Intent());
        click(dialogButton(t.getString(android.R.string.yes)));
        assertEquals("What is 1/2 + 1/4?", BrowseTest.text(t.getWindow().getDecorView(), R.id.question_txt));

        close(t);
        // Clears toasts so the null check shows the closed screen posted nothing while its time
        // ran out.
        ShadowToast.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageOptionsAreShownAsImages() {
        logIn("9876543210", "secret1");
        View q = page(open(fractionTests(), "Picture the fraction"), 1);
        assertEquals(View.VISIBLE, q.findViewById(R.id.question_img).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.question_txt).getVisibility());
        for (int id : new int[]{R.id.op1_image, R.id.op4_image}) assertEquals(View.VISIBLE, q.findViewById(id).getVisibility());
        // An image option leaves its radio button without text.
        assertEquals("", BrowseTest.text(q, R.id.r1));
    }
}
