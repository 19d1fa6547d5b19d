/*
 * Tests completing and editing a student profile, from the edit screen through to what the profile
 * screen shows afterwards. The test uses a real PNG written to a temp file and picked through the
 * content chooser. Native graphics mode is set so that Bitmap.compress and decoding work on real
 * pixels. One test installs a shadow that routes MediaStore bitmap loading back to the platform
 * code, so an unreadable file fails as it would on a device. The failure cases swap the profile
 * endpoint in Data_Class and restore it in finally.
 */
package bkg.aclass.bkgclassess;

import static bkg.aclass.bkgclassess.MainActivityMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Profile_package.Profile_Activity;
import bkg.aclass.bkgclassess.Profile_package.Profile_Edit_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditActivityTest extends Harness {

    @Test
    public void newStudentCompletesProfileAndProfileScreenShowsIt() throws Exception {
        String number = newNumber();
        // register returns the password for the new number. For a profile that is not yet
        // complete, login leads to the edit screen, which this test launches.
        Intent next = logIn(number, register(number));
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, next);

        ((Spinner) edit.findViewById(R.id.spinner_class_selection)).setSelection(1);
        // Grants storage access before the tap, so the tap opens the chooser instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.profile_image_selection));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("photo", ".png");
        // An 8x8 solid blue bitmap is enough to give a valid, decodable PNG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The date field takes YYYYMMDD; "20010915" is shown later as "2001/09/15".
        type(edit, R.id.pinView, "20010915");
        type(edit, R.id.etAddress, "5 Hill Street");
        type(edit, R.id.etSchoolName, "Valley School");
        click(edit.findViewById(R.id.profile_edit_btn));
        waitForToast("Profile updated");
        MainActivity main = launch(MainActivity.class, nextStarted(edit));

        click(openMenu(main).findViewById(R.id.profile_group));
        Profile_Activity profile = launch(Profile_Activity.class, nextStarted(main));
        assertEquals("New Student", text(profile, R.id.profile_name));
        assertEquals(number, text(profile, R.id.profile_number));
        assertEquals("9 class", text(profile, R.id.profile_classname));
        assertEquals("2001/09/15", text(profile, R.id.profile_dob));
        assertEquals("5 Hill Street", text(profile, R.id.profile_address));
        assertEquals("Valley School", text(profile, R.id.txt_schoolname));
        // Guardian and alternative number were left empty, so their rows are hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.guardian_layout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.alternativenumber_layout).getVisibility());
        // The uploaded photo is stored on the local test server as the number, an underscore, some
        // digits and .png.
        assertTrue(Data_Class.image, Data_Class.image.matches("http://127.0.0.1:\\d+/uploads/" + number + "_\\d+\\.png"));

        click(profile.findViewById(R.id.edit_profile));
        assertEquals(Profile_Edit_Activity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    @Test
    public void profileScreenShowsTheSavedEditOnReturn() throws Exception {
        String[] s = student();
        logIn(s[0], s[1]);
        // Builds the screen through a controller, so it can be stopped and restarted like a screen
        // the user returns to after editing.
        ActivityController<Profile_Activity> screen = Robolectric.buildActivity(Profile_Activity.class).setup();
        try {
            Profile_Activity profile = screen.get();
            assertEquals(View.GONE, profile.findViewById(R.id.guardian_layout).getVisibility());
            click(profile.findViewById(R.id.edit_profile));
            Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, nextStarted(profile));
            // Stops the profile screen while the edit is made, so only restart and resume can
            // bring in the new values.
            screen.pause().stop();
            type(edit, R.id.pinView, "20010915");
            type(edit, R.id.etAddress, "2 Lake Road");
            type(edit, R.id.etGuardianName, "Ravi Kumar");
            click(edit.findViewById(R.id.profile_edit_btn));
            waitForToast("Profile updated");
            screen.restart().resume();
            assertEquals("2 Lake Road", text(profile, R.id.profile_address));
            assertEquals("Ravi Kumar", text(profile, R.id.profile_guardian_name));
            // A filled guardian name makes its row visible.
            assertEquals(View.VISIBLE, profile.findViewById(R.id.guardian_layout).getVisibility());
        } finally {
            screen.destroy();
        }
    }

    /** Robolectric's MediaStore fakes a bitmap for any Uri; this runs the platform's own decoding. */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The Direct call reaches MediaStore's own getBitmap, not this shadow, so no loop
            // arises.
            return reflector(Platform.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Platform {
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    @Test
    @Config(shadows = PlatformGetBitmap.class)
    public void photoThatCannotBeReadIsReportedAndNotSent() throws Exception {
        String number = newNumber();
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, logIn(number, register(number)));
        String image = Data_Class.image;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.profile_image_selection));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        File notes = File.createTempFile("notes", ".png");
        // A .png file that holds plain text, so decoding fails.
        Files.writeString(notes.toPath(), "not a photo");
        ShadowToast.reset();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertEquals("Operation failed.", ShadowToast.getTextOfLatestToast());
        // A failed decode leaves the stored image URL as it was.
        assertEquals(image, Data_Class.image);
    }

    @Test
    public void shortDobEmptyOrNoReplySavesNothing() throws Exception {
        String number = newNumber(), password = register(number);
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, logIn(number, password));
        type(edit, R.id.etAddress, "7 Park Lane");
        // Seven digits are one short of YYYYMMDD. The date is rejected with a toast, and the
        // screen neither finishes nor shows a dialog.
        type(edit, R.id.pinView, "2001091");
        click(edit.findViewById(R.id.profile_edit_btn));
        waitForToast("Enter date of birth as YYYYMMDD");
        assertFalse(edit.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        String api = Data_Class.PROFILE_edit_API;
        // The first attempt gets no reply at all and the second gets an empty body. Both must end
        // in the same toast with the progress dialog dismissed.
        Data_Class.PROFILE_edit_API = noReplyUrl();
        try {
            type(edit, R.id.pinView, "20010915");
            click(edit.findViewById(R.id.profile_edit_btn));
            waitForToast("Something went wrong. Try again later.158");
            ShadowToast.reset();
            Data_Class.PROFILE_edit_API = replyingUrl("");
            click(edit.findViewById(R.id.profile_edit_btn));
            waitForToast("Something went wrong. Try again later.158");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Data_Class.PROFILE_edit_API = api;
        }
        assertNull(shadowOf(edit).getNextStartedActivity());
        // Logging in again still leads to the edit screen, which shows that no attempt saved the
        // profile.
        assertEquals(Profile_Edit_Activity.class.getName(), logIn(number, password).getComponent().getClassName());
    }
}
