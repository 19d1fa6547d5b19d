/*
 * Tests the screen that checks a registration OTP, using codes that the fake backend records as
 * the last SMS sent to each number. Some tests register through the real form, and others post
 * straight to the registration endpoint and launch the screen with the extras it expects. A right
 * pin, a wrong pin, a resend that only works after the countdown, unreadable server replies and an
 * incoming SMS that fills the pin are each traced to what the screen shows or starts. Where a test
 * swaps the static endpoint URLs in Data_Class, it restores them in finally, so later tests in the
 * same JVM see the real endpoints.
 */
package bkg.aclass.bkgclassess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Registration_Package.OTP_matching_Activity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtpMatchingActivityTest extends Harness {

    /**
     * Removes the fixed prefix from the last SMS, so an SMS reading "Your OTP is 123456" gives
     * "123456".
     */
    static String otp(String number) {
        return backend.lastSms(number).replace("Your OTP is ", "");
    }

    /**
     * Skips the form: registers a fresh number with a direct post and launches the screen with the
     * same three extras the form would pass, using the code taken from the SMS.
     */
    static OTP_matching_Activity otpScreen() throws Exception {
        String number = newNumber();
        post("registration", "name=Test&email=t@mail.com&belongs_to_bkg=no&number=" + number);
        return launch(OTP_matching_Activity.class, new Intent().putExtra("number", number)
                .putExtra("message", "Registered").putExtra("otp", otp(number)));
    }

    @Test
    public void rightPinConfirmsNotifiesAndReturnsToLogin() {
        Intent intent = RegisterFragmentTest.registerThroughForm(newNumber());
        OTP_matching_Activity screen = launch(OTP_matching_Activity.class, intent);
        type(screen, R.id.pinView, intent.getStringExtra("otp"));
        click(screen.findViewById(R.id.otp_btn));
        waitFor(() -> text(screen, R.id.confirm_otp_btn_text).equals("Confirmed!"));
        // Taken once the label reads "Confirmed!", so the check below shows that the Login screen
        // starts more than 3.5 s after confirmation, not straight away.
        long confirmed = System.currentTimeMillis();
        Notification n = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("OTP verified!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Login_Activity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - confirmed > 3500);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPinAndResendOnlyAfterCountdown() throws Exception {
        OTP_matching_Activity screen = otpScreen();
        String number = screen.number_text, first = screen.otp_text;
        // The all-zero pin is only a value that differs from the issued code; the label must
        // report the mismatch.
        type(screen, R.id.pinView, "000000");
        click(screen.findViewById(R.id.otp_btn));
        assertEquals("Wrong OTP.Try again.", text(screen, R.id.confirm_otp_btn_text));

        // Before the countdown ends, tapping resend must open no dialog. After 60 s of main-looper
        // time the label turns into the resend prompt.
        click(screen.findViewById(R.id.textView5));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Click here to send OTP", text(screen, R.id.textView5));
        click(screen.findViewById(R.id.textView5));
        waitForToast("OTP sent again to " + number);
        // The resend issues a new code, read from the newest SMS. The first code must then be
        // rejected and only the second accepted.
        String second = otp(number);

        // Clears the label so that the next "Wrong OTP" check sees a fresh write rather than the
        // text left over from the first attempt.
        type(screen, R.id.confirm_otp_btn_text, "");
        type(screen, R.id.pinView, first);
        click(screen.findViewById(R.id.otp_btn));
        assertEquals("Wrong OTP.Try again.", text(screen, R.id.confirm_otp_btn_text));
        type(screen, R.id.pinView, second);
        click(screen.findViewById(R.id.otp_btn));
        waitFor(() -> text(screen, R.id.confirm_otp_btn_text).equals("Confirmed!"));
    }

    @Test
    public void unreadableConfirmOrResendReplyShowsAnError() throws Exception {
        OTP_matching_Activity screen = otpScreen();
        String confirm = Data_Class.OTP_confirm_n_get_password_API, resend = Data_Class.RESEND_OTP_API;
        // Both endpoints are pointed at a server that answers "oops", so the confirm reply and the
        // resend reply each fail to parse.
        Data_Class.OTP_confirm_n_get_password_API = Data_Class.RESEND_OTP_API = replyingUrl("oops");
        try {
            type(screen, R.id.pinView, screen.otp_text);
            click(screen.findViewById(R.id.otp_btn));
            waitForToast(screen.getString(R.string.json_empty));

            // Lets the resend countdown run out so the resend tap below actually sends a request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            click(screen.findViewById(R.id.textView5));
            waitForToast(screen.getString(R.string.operation_failed));
            // Waits in real time so that any later toast from the background reply would have
            // arrived. The latest toast must still be the failure, and no screen may be started.
            waitReal(500);
            assertEquals(screen.getString(R.string.operation_failed), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            Data_Class.OTP_confirm_n_get_password_API = confirm;
            Data_Class.RESEND_OTP_API = resend;
        }
    }

    /**
     * Builds a 3GPP SMS-DELIVER PDU of the kind the system puts in the "pdus" extra. It has an
     * empty SMSC field, the sender as semi-octet digits, a fixed timestamp and UCS-2 user data.
     */
    static byte[] pdu(String from, String text) throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Writes the sender's digit count rather than its byte count, followed by the
        // type-of-address octet.
        o.write(0); o.write(0x04); o.write(from.length()); o.write(0x81);
        // Semi-octets come in pairs, so an odd-length number is padded with F. For example, "123"
        // becomes "123F".
        String d = from.length() % 2 == 1 ? from + "F" : from;
        // Swaps each pair of digits into one byte. For "5556", the pairs "55" and "56" become 0x55
        // and 0x65.
        for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        // Protocol identifier 0, then data coding 0x08, which marks the user data as UCS-2; that
        // is why the text is encoded as UTF-16BE below.
        o.write(0); o.write(0x08);
        o.write(new byte[]{0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00});
        byte[] ud = text.getBytes("UTF-16BE");
        // The length byte counts octets of user data. write keeps only the low eight bits, so
        // texts up to 127 characters fit.
        o.write(ud.length); o.write(ud);
        return o.toByteArray();
    }

    @Test
    public void smsWithSixDigitCodeFillsPin() throws Exception {
        OTP_matching_Activity screen = otpScreen();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                .putExtra("pdus", new Object[]{pdu("5556", backend.lastSms(screen.number_text))});
        screen.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.otp_text, text(screen, R.id.pinView));
        // After the pin is filled, the resend label is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.textView5).getVisibility());
    }
}
