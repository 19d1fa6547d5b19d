/*
 * Registers a fresh number, asks for a new password through the login screen's dialog, checks the
 * server messages for a known and an unknown number, then logs in with the new password from the
 * SMS.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import bkg.aclass.bkgclassess.Profile_package.Profile_Edit_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordTest extends Harness {

    @Test
    public void forgotPasswordToastsServerMessageAndNewPasswordLogsIn() throws Exception {
        // A number built from the clock avoids clashing with accounts registered by earlier runs.
        String number = newNumber();
        register(number);
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        click(login.findViewById(R.id.forgot_pass));
        click(dialogButton("Yes"));
        // After "Yes", the latest dialog is the one with the number field and the change button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etregnumber_pass)).setText(number);
        click(dialog.findViewById(R.id.chnge_btn_pass));
        waitForToast("A new password has been sent by SMS");
        ((TextView) dialog.findViewById(R.id.etregnumber_pass)).setText("5000000001"); // unknown: status false
        click(dialog.findViewById(R.id.chnge_btn_pass));
        // An unknown number must show the server's status false message as a toast.
        waitForToast("Number not registered");

        // The password is the SMS text after its fixed prefix.
        String password = backend.lastSms(number).replace("Your password is ", "");
        // A newly registered account has no profile yet, so logging in with the new password opens
        // Profile_Edit_Activity.
        assertEquals(Profile_Edit_Activity.class.getName(), logIn(number, password).getComponent().getClassName());
    }
}
