package bkg.aclass.bkgclassess;

import static bkg.aclass.bkgclassess.MainActivityMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import bkg.aclass.bkgclassess.DataHandle_Package.Data_Class;
import bkg.aclass.bkgclassess.Profile_package.Profile_Activity;
import bkg.aclass.bkgclassess.Profile_package.Profile_Edit_Activity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditActivityTest extends Harness {

    @Test
    public void newStudentCompletesProfileAndProfileScreenShowsIt() throws Exception {
        String number = newNumber();
        Intent next = logIn(number, register(number));
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, next);

        ((Spinner) edit.findViewById(R.id.spinner_class_selection)).setSelection(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit.findViewById(R.id.profile_image_selection));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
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
        assertEquals(View.GONE, profile.findViewById(R.id.guardian_layout).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.alternativenumber_layout).getVisibility());
        assertTrue(Data_Class.image, Data_Class.image.matches("http://127.0.0.1:\\d+/uploads/" + number + "_\\d+\\.png"));

        click(profile.findViewById(R.id.edit_profile));
        assertEquals(Profile_Edit_Activity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    @Test
    public void shortDobOrNoReplySavesNothing() throws Exception {
        String number = newNumber(), password = register(number);
        Profile_Edit_Activity edit = launch(Profile_Edit_Activity.class, logIn(number, password));
        type(edit, R.id.etAddress, "7 Park Lane");
        type(edit, R.id.pinView, "2001091");
        click(edit.findViewById(R.id.profile_edit_btn));
        waitForToast("Enter date of birth as YYYYMMDD");
        assertFalse(edit.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        String api = Data_Class.PROFILE_edit_API;
        Data_Class.PROFILE_edit_API = noReplyUrl();
        try {
            type(edit, R.id.pinView, "20010915");
            click(edit.findViewById(R.id.profile_edit_btn));
            waitForToast("Something went wrong. Try again later.158");
        } finally {
            Data_Class.PROFILE_edit_API = api;
        }
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(Profile_Edit_Activity.class.getName(), logIn(number, password).getComponent().getClassName());
    }
}
