/*
 * Tests the registration form inside the login screen: checks on the input, the request that sends
 * an OTP, and what happens when the user leaves while it is sending. The form shows its messages
 * as the button's text, so submit returns that text for the tests to compare. registerThroughForm
 * is also used by the OTP tests to get a started OTP screen for a new number.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bkg.aclass.bkgclassess.Registration_Package.OTP_matching_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RegisterFragmentTest extends Harness {

    static View form(Login_Activity login) {
        click(login.findViewById(R.id.reg_btn));
        // The form is a fragment placed in reg_frame_layout after the register button is clicked;
        // its view holds the fields.
        return login.getSupportFragmentManager().findFragmentById(R.id.reg_frame_layout).getView();
    }

    /** Fills the form, confirms it and returns the button's text. */
    static String submit(View form, String name, String email, String number) {
        ((TextView) form.findViewById(R.id.etName)).setText(name);
        ((TextView) form.findViewById(R.id.etEmail)).setText(email);
        ((TextView) form.findViewById(R.id.etNumber)).setText(number);
        // Submitting asks for confirmation first, so "OK" must be clicked before anything is
        // checked or sent.
        click(form.findViewById(R.id.home_btn));
        click(dialogButton("OK"));
        return ((TextView) form.findViewById(R.id.login_btn_text)).getText().toString();
    }

    /** Registers a new number through the login screen and returns the intent of the OTP screen. */
    static Intent registerThroughForm(String number) {
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        // "Sending otp..." shows that the input passed the checks and the request went out.
        assertEquals("Sending otp...", submit(form(login), "Test Student", "test.student@mail.com", number));
        return nextStarted(login);
    }

    @Test
    public void registrationOpensOtpScreenWithServerOtp() {
        String number = newNumber();
        Intent otp = registerThroughForm(number);
        assertEquals(OTP_matching_Activity.class.getName(), otp.getComponent().getClassName());
        assertEquals(number, otp.getStringExtra("number"));
        assertEquals("Registered. OTP sent to " + number, otp.getStringExtra("message"));
        assertEquals(backend.lastSms(number), "Your OTP is " + otp.getStringExtra("otp"));
        // Neither the email nor an "otp" JSON key may appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("test.student@mail.com") || l.msg.contains("\"otp\"")));
    }

    @Test
    public void badInputShowsMessageOnButtonAndKnownNumberToastsServerMessage() {
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        View form = form(login);
        // The email "test@mail" has no dot after the @ and fails. The nine-digit number fails. An
        // empty name fails.
        assertEquals("Invalid email address.Enter again.", submit(form, "Test", "test@mail", "7000000000"));
        assertEquals("Invalid mobile number.Enter again.", submit(form, "Test", "test@mail.com", "700000000"));
        assertEquals("Enter full name.", submit(form, "", "test@mail.com", "7000000000"));
        // A mixed-case email with a hyphen in the domain passes the checks. This number is already
        // registered, so the server's message comes back as a toast and no screen opens.
        assertEquals("Sending otp...", submit(form, "Asha", "Asha.V@Mail-2.example.co", "9876543210"));
        waitForToast("This number is already registered");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void leavingTheFormWhileSendingOpensNothing() {
        Login_Activity login = launch(Login_Activity.class, new Intent(Intent.ACTION_MAIN));
        View form = form(login);
        assertEquals("Sending otp...", submit(form, "Test Student", "test.student@mail.com", newNumber()));
        login.onBackPressed();
        login.onBackPressed(); // twice: Back closes the form
        // Gives the pending request five real seconds to answer. The form's button must be reset
        // to "Register", and no OTP screen may open.
        waitReal(5000);
        assertEquals("Register", ((TextView) form.findViewById(R.id.login_btn_text)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
