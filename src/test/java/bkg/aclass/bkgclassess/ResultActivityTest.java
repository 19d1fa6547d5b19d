/*
 * Checks a stored test attempt on the result screen: the marks, both pie charts and the
 * per-question details it opens. details is shared with the test-taking tests, which compare the
 * same lines after a new submission.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ResultActivityTest extends Harness {

    /** Opens Detailed_result from the result screen; one "submitted|correct|negative" line per question. */
    static List<String> details(Result_Activity r) {
        // Details live on a second screen, so the button's intent is launched to read its rows.
        click(r.findViewById(R.id.details_btn));
        Detailed_result d = launch(Detailed_result.class, nextStarted(r));
        List<String> l = new ArrayList<>();
        for (View v : BrowseTest.rowViews(d, R.id.recyclerview_result))
            l.add(BrowseTest.text(v, R.id.submit_txt) + "|" + BrowseTest.text(v, R.id.correct_txt) + "|" + BrowseTest.text(v, R.id.negative_txt));
        return l;
    }

    @Test
    public void storedResultShowsMarksChartsAndDetails() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        BrowseTest.toTests(main);
        BrowseTest.tap(main, "Fractions warm-up"); // seeded attempt: B right, C wrong, third open

        Result_Activity r = launch(Result_Activity.class, nextStarted(main));
        assertEquals("Marks:1", BrowseTest.text(r.getWindow().getDecorView(), R.id.correct_txt));
        assertEquals("Total Marks:6", BrowseTest.text(r.getWindow().getDecorView(), R.id.incorrect_txt));
        List<Entry> m = PerformTestTest.chart(r, R.id.piechart), q = PerformTestTest.chart(r, R.id.piechart_answers);
        // Marks are 1 of 6, giving 100/6 ≈ 16.67 for the first slice. The second slice is the
        // remaining 5 of 6, that is 500/6 ≈ 83.33.
        assertEquals(100f / 6, m.get(0).getVal(), 0.001f); // 1 of 6
        assertEquals(500f / 6, m.get(1).getVal(), 0.001f);
        // With one right, one wrong and one open answer, each count share shows as 33.
        assertEquals(33f, q.get(0).getVal(), 0);
        assertEquals(33f, q.get(1).getVal(), 0);
        assertEquals(33f, q.get(2).getVal(), 0);
        assertEquals(Arrays.asList("Submitted Answer:B|Correct Answer: B|Negative marks: 1",
                "Submitted Answer:C|Correct Answer: A|Negative marks: 1",
                "Submitted Answer: NA|Correct Answer: C|Negative marks: 1"), details(r));
    }
}
