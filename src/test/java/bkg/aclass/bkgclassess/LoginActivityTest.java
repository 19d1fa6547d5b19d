package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends Harness {

    @Test
    public void launcherOpensLoginScreenWithSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        context.getSharedPreferences(Data_Class.shared_pref_name, Context.MODE_PRIVATE).edit()
                .putBoolean("data_available", true).putString("number", "9876543210")
                .putString("password", "secret1").commit();

        PackageManager pm = context.getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login_Activity.class.getName(), launcher.getComponent().getClassName());

        Login_Activity login = launch(Login_Activity.class, launcher);
        assertEquals("9876543210", ((TextView) login.findViewById(R.id.etUsername)).getText().toString());
        assertEquals("secret1", ((TextView) login.findViewById(R.id.etPassword)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.home_btn).getVisibility());
    }
}
