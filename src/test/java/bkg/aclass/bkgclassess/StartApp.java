/*
 * Starts the app in a single Robolectric run with native graphics, pointed at the base URL in the
 * baseurl system property, or at a Backend started from the seed file when that property is unset.
 * It launches the package's launcher intent, prints every visible non-empty text on screen and
 * saves a PNG of the window's decor view.
 */
package bkg.aclass.bkgclassess;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app outside the normal test run (see README): the launcher activity against the
 * backend stand-in, or against -Dbaseurl. Prints the screen's texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("baseurl") == null) {
            // Port 0 lets the system pick a free port, and baseUrl reads back the one actually
            // bound; a -Dbaseurl given on the command line is left untouched.
            System.setProperty("baseurl", new Backend("stubs/backend/seed.json").start(0).baseUrl());
        }
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Harness.launch(Login_Activity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Harness.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist, so the run must start where
        // target is present.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, even if children
        // inside it are marked visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
