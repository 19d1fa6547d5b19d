/*
 * Checks chapter materials: chosen through the browsing walk they are listed and open as a web
 * address, while a chapter with none shows the "No data found!" empty state.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class ChapterMaterialFragmentTest extends Harness {

    @Test
    public void showMaterialListsItAndOpensTheUrl() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        BrowseTest.toChapters(main);
        BrowseTest.tap(main, "Fractions");
        click(dialogButton("Show Material"));
        BrowseTest.waitRows(main, "Fractions notes", "Practice sheet");
        // Tapping a material row must start an ACTION_VIEW intent for its file.
        BrowseTest.tap(main, "Practice sheet");
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.baseUrl().replace("Set_Api/", "uploads/fractions-sheet.pdf"), view.getDataString());
    }

    @Test
    public void chapterWithoutMaterialShowsNoData() {
        // Chapter ch2 has no material, so the screen must show the toast and heading with no rows.
        Intent i = new Intent().putExtra("classid", "c1").putExtra("subjectid", "s1").putExtra("chapterid", "ch2");
        Chapter_Main_Menu_Activity menu = launch(Chapter_Main_Menu_Activity.class, i);
        click(menu.findViewById(R.id.chapter_material_btn));
        waitForToast("No data found!");
        assertEquals("No data found!", BrowseTest.text(menu.getWindow().getDecorView(), R.id.heading));
        assertTrue(BrowseTest.rows(menu).isEmpty());
    }
}
