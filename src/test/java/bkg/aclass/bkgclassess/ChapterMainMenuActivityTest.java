/*
 * Launches Chapter_Main_Menu_Activity straight from class, subject and chapter id extras, and
 * checks that its two buttons list the same four tests and two materials that the full browsing
 * walk reaches.
 */
package bkg.aclass.bkgclassess;

import android.content.Intent;

import org.junit.Test;

public class ChapterMainMenuActivityTest extends Harness {

    @Test
    public void extrasOpenTheChaptersTestsAndMaterials() {
        Intent i = new Intent().putExtra("classid", "c1").putExtra("subjectid", "s1").putExtra("chapterid", "ch1");
        Chapter_Main_Menu_Activity menu = launch(Chapter_Main_Menu_Activity.class, i);
        click(menu.findViewById(R.id.take_test_btn));
        BrowseTest.waitRows(menu, "Fractions quiz", "Picture the fraction", "Fractions final", "Fractions warm-up");
        click(menu.findViewById(R.id.chapter_material_btn));
        BrowseTest.waitRows(menu, "Fractions notes", "Practice sheet");
    }
}
