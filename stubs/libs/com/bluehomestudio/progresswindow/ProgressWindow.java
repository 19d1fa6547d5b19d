// Stand-in for ProgressWindow: not served by any registry reachable here; written from the app's calls.
package com.bluehomestudio.progresswindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressWindow {
    private final Context context;
    private ProgressWindowConfiguration config = new ProgressWindowConfiguration();
    private View overlay;

    private ProgressWindow(Context context) {
        this.context = context;
    }

    public static ProgressWindow getInstance(Context context) {
        return new ProgressWindow(context);
    }

    public void setConfiguration(ProgressWindowConfiguration config) {
        this.config = config;
    }

    public void showProgress() {
        if (overlay != null) return;
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(config.backgroundColor);
        layout.setClickable(true);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminateTintList(ColorStateList.valueOf(config.progressColor));
        layout.addView(bar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1,
                context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                        : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager().addView(layout, lp);
        overlay = layout;
    }

    public void hideProgress() {
        if (overlay == null) return;
        windowManager().removeView(overlay);
        overlay = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
