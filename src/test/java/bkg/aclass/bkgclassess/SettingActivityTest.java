/*
 * Drives the settings screen's password change and checks the outcome through toasts, the next
 * started activity, a stored preference and a later logIn with old or new credentials. change() is
 * the shared step that both tests call on one Setting_Activity: it clicks change_pass, confirms
 * with the dialog button labelled YES, fills the four fields of the latest dialog and submits it.
 * The second test swaps the static Data_Class.Change_PASSWORD_API for a no-reply address and puts
 * it back in finally, because that static value outlives the test.
 */
package bkg.aclass.bkgclassess;

import static bkg.aclass.bkgclassess.MainActivityMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Drawer_Menu_Package.Setting_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends Harness {

    /**
     * Both the wrong-old-password attempt and the no-reply attempt expect this same toast, so the
     * message alone cannot tell those two cases apart.
     */
    static final String FAILED = "Process failed.Try Again later.";

    static void change(Setting_Activity settings, String number, String old, String password, String confirm) {
        click(settings.findViewById(R.id.change_pass));
        click(dialogButton("YES"));
        // The form is taken as the most recent dialog, so it must be the one that the YES click
        // just opened; any dialog shown after it would be filled instead.
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.etregnumber)).setText(number);
        ((TextView) form.findViewById(R.id.etOldPass)).setText(old);
        ((TextView) form.findViewById(R.id.etNewPass)).setText(password);
        ((TextView) form.findViewById(R.id.etNewPassConfirm)).setText(confirm);
        click(form.findViewById(R.id.chnge_btn));
    }

    @Test
    public void changedPasswordLogsOutAndLogsIn() throws Exception {
        String[] s = student();
        MainActivity main = launch(MainActivity.class, logIn(s[0], s[1]));
        click(openMenu(main).findViewById(R.id.settings_group));
        Setting_Activity settings = launch(Setting_Activity.class, nextStarted(main));
        change(settings, s[0], s[1], "fresh123", "fresh123");
        waitForToast("Password changed");
        click(dialogButton("Click here to Logout"));
        assertEquals(Login_Activity.class.getName(), nextStarted(settings).getComponent().getClassName());
        // The default of true makes this fail when the key is missing altogether, so logout must
        // have written data_available as false.
        assertFalse(prefs().getBoolean("data_available", true));
        assertEquals(MainActivity.class.getName(), logIn(s[0], "fresh123").getComponent().getClassName());
    }

    @Test
    public void mismatchWrongOldPasswordOrNoReplyChangeNothing() throws Exception {
        String[] s = student();
        Setting_Activity settings = launch(Setting_Activity.class, new Intent());
        change(settings, s[0], s[1], "fresh123", "fresh124");
        // The mismatch toast is read at once rather than waited for, so it must already be shown
        // when change() returns.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        change(settings, s[0], "wrong", "fresh123", "fresh123");
        waitForToast(FAILED);
        // Clearing the recorded toasts keeps the FAILED toast from the wrong-password attempt from
        // satisfying the next wait.
        ShadowToast.reset();
        String api = Data_Class.Change_PASSWORD_API;
        Data_Class.Change_PASSWORD_API = noReplyUrl();
        try {
            change(settings, s[0], s[1], "fresh123", "fresh123");
            waitForToast(FAILED);
        } finally {
            Data_Class.Change_PASSWORD_API = api;
        }
        // The original password still reaches MainActivity, which shows that none of the three
        // attempts changed it.
        assertEquals(MainActivity.class.getName(), logIn(s[0], s[1]).getComponent().getClassName());
    }
}
