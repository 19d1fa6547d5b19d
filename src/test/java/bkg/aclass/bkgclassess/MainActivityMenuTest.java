/*
 * Drives the home screen's slide-in menu end to end for a logged-in account, reusing one
 * MainActivity across steps so the state each step leaves behind is what the next step sees.
 * openMenu is also imported by the profile tests. Each open is a click on the hamburger followed
 * by a wait, because the assertions read the menu's rotation and visibility only after that wait.
 * The logout part runs twice: once on the first screen, answered with Cancel and then YES, and
 * once on a fresh launch from the same intent, answered with No.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bkg.aclass.bkgclassess.Drawer_Menu_Package.Setting_Activity;
import bkg.aclass.bkgclassess.Frag_collection.Group_category_fragment;
import bkg.aclass.bkgclassess.Profile_package.Profile_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityMenuTest extends Harness {

    /**
     * Returns the same activity so a caller can chain findViewById on a menu item straight after
     * opening it.
     */
    static MainActivity openMenu(MainActivity main) {
        click(main.findViewById(R.id.content_hamburger));
        // The menu's rotation goes from -90 to 0 while it opens, so the checks below only hold
        // after this wait.
        idle(600);
        return main;
    }

    @Test
    public void menuOpensClosesGoesHomeOpensScreensAndLogsOut() {
        Intent home = logIn("9876543210", "secret1");
        MainActivity main = launch(MainActivity.class, home);
        // Takes the parent of the home entry as the menu panel itself, because the tests read its
        // rotation and visibility, not those of a single entry.
        View menu = (View) main.findViewById(R.id.home_group).getParent();
        assertEquals("Welcome Asha Verma", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("App Version 1.0", ((TextView) main.findViewById(R.id.text_version)).getText().toString());
        assertEquals(View.INVISIBLE, menu.getVisibility());

        openMenu(main);
        // An open menu sits at rotation 0 and hides main_layout; closing turns it back to -90 and
        // shows main_layout again.
        assertEquals(0f, menu.getRotation(), 0);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        click(main.findViewById(R.id.guillotine_hamburger));
        idle(600);
        assertEquals(-90f, menu.getRotation(), 0);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());

        // Puts a fragment in frame_root first, so the Home entry below has something to clear.
        // Afterwards the fragment list must be empty.
        click(main.findViewById(R.id.main_menu_btn0));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_root) instanceof Group_category_fragment);
        click(openMenu(main).findViewById(R.id.home_group));
        idle(600);
        assertTrue(main.getFragmentManager().getFragments().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());

        click(openMenu(main).findViewById(R.id.profile_group));
        assertEquals(Profile_Activity.class.getName(), nextStarted(main).getComponent().getClassName());
        // No openMenu here: the menu is still laid out after the Profile entry started its screen,
        // so Settings is clicked directly.
        click(main.findViewById(R.id.settings_group));
        assertEquals(Setting_Activity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Sets the flag to true before logging out so the two answers can be told apart: YES must
        // leave it true, and No on a fresh screen must clear it.
        prefs().edit().putBoolean("data_available", true).commit();
        click(main.findViewById(R.id.logout_group));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancel must only close the dialog. The activity keeps running and no screen is started.
        click(dialogButton("Cancel"));
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main.findViewById(R.id.logout_group));
        click(dialogButton("YES"));
        assertEquals(Login_Activity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(prefs().getBoolean("data_available", false));

        // Launches a new screen from the same intent, because the first one is already finishing
        // after YES.
        MainActivity again = launch(MainActivity.class, home);
        click(openMenu(again).findViewById(R.id.logout_group));
        click(dialogButton("No"));
        assertEquals(Login_Activity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertFalse(prefs().getBoolean("data_available", true));
    }
}
