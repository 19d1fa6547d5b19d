/*
 * Covers the login screen. It checks that the launcher opens it with saved number and password
 * filled in and that the app turns backup off. It checks that logging in routes by profile status,
 * to MainActivity or to Profile_Edit_Activity. It checks that a wrong password or an empty field
 * starts nothing, and that "remember me" saves the credentials or clears the saved flag.
 * Credentials are written to and read from the shared preferences named by
 * Data_Class.shared_pref_name.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Profile_package.Profile_Edit_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends Harness {

    @Test
    public void launcherOpensLoginScreenWithSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        // The running application must be App, so the Volley queue and getInstance are available.
        assertTrue(context instanceof App);
        // commit writes synchronously, so the saved values are already there when the screen reads
        // them on launch.
        context.getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE).edit()
                .putBoolean("data_available", true).putString("number", "9876543210")
                .putString("password", "secret1").commit();

        PackageManager pm = context.getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login_Activity.class.getName(), launcher.getComponent().getClassName());
        // Masking with FLAG_ALLOW_BACKUP leaves 0 only when backup is turned off.
        assertEquals(0, context.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

        Login_Activity login = launch(Login_Activity.class, launcher);
        assertEquals("9876543210", ((TextView) login.findViewById(R.id.etUsername)).getText().toString());
        assertEquals("secret1", ((TextView) login.findViewById(R.id.etPassword)).getText().toString());
        // With credentials saved, the login button must be visible and ready to press.
        assertEquals(View.VISIBLE, login.findViewById(R.id.home_btn).getVisibility());
    }

    @Test
    public void logInOpensMainScreenOrProfileEditByProfileStatus() {
        MainActivity main = launch(MainActivity.class, logIn("9876543210", "secret1"));
        assertEquals("Welcome Asha Verma", text(main, R.id.name));
        // Logging in must also fill Data_Class with three BKG groups and the two separate group
        // ids g4 and g5.
        assertEquals(3, Data_Class.BKG_group_id_name_models.size());
        assertEquals("g4", Data_Class.incredible_group_id);
        assertEquals("g5", Data_Class.easy_group_id);

        // This second account's profile status sends it to Profile_Edit_Activity instead.
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, logIn("9123456780", "secret2"));
        Spinner classes = edit.findViewById(R.id.spinner_class_selection);
        // The class spinner must be filled from the server: five entries, the first being "8".
        assertEquals(5, classes.getCount());
        assertEquals("8", classes.getItemAtPosition(0));
    }

    @Test
    public void wrongPasswordOrEmptyFieldOpensNothing() {
        Login_Activity login = loginScreen("9876543210", "wrong");
        click(login.findViewById(R.id.home_btn));
        // A rejected login shows its message on the button text and empties the password field.
        waitFor(() -> text(login, R.id.login_btn_text).equals("Invalid number or password"));
        assertEquals("", text(login, R.id.etPassword));

        // The password was just cleared, so this second press must fail the empty check before any
        // request is sent.
        click(login.findViewById(R.id.home_btn));
        assertEquals("Number/Password Empty", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etUsername, "");
        type(login, R.id.etPassword, "secret1");
        // Resetting first makes sure the toast checked next comes from the press with an empty
        // number.
        ShadowToast.reset();
        click(login.findViewById(R.id.home_btn));
        assertEquals("Number/Password Empty", ShadowToast.getTextOfLatestToast());
        // Robolectric keeps a queue of started intents, and none was taken in this test, so null
        // means none of the three presses opened a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeStoresOrClearsCredentials() {
        Login_Activity login = loginScreen("9876543210", "secret1");
        ((CheckBox) login.findViewById(R.id.checkBox_remember_password)).setChecked(true);
        click(login.findViewById(R.id.home_btn));
        nextStarted(login);
        SharedPreferences saved = login.getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("data_available", false));
        assertEquals("9876543210", saved.getString("number", ""));
        assertEquals("secret1", saved.getString("password", ""));

        // The new screen is filled from the saved values, so pressing the button logs in without
        // typing. The remember box is not checked this time.
        login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        click(login.findViewById(R.id.home_btn));
        nextStarted(login);
        // Reading with a default of true means only a stored false passes, so the flag must be
        // written as false rather than removed.
        assertFalse(saved.getBoolean("data_available", true));
    }
}
