// Stand-in for LovelyDialog: not served by any registry reachable here; written from the app's calls.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub builds the dialog on a plain Dialog, with the header (icon and title) and body
 * (message) made as views in code, where the library inflates its own layout resources; each
 * setter fills one view and returns self() for chaining.
 */
public abstract class AbsLovelyDialog<T extends AbsLovelyDialog<T>> {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout body;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title, message;

    AbsLovelyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setGravity(Gravity.CENTER);
        top.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        top.addView(icon);
        title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setVisibility(View.GONE);
        top.addView(title, new LinearLayout.LayoutParams(-1, -2));
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setVisibility(View.GONE);
        body.addView(message);
        root.addView(top);
        root.addView(body);
        dialog.setContentView(root);
    }

    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    public T setTopColor(int color) {
        top.setBackgroundColor(color);
        return self();
    }

    public T setTopColorRes(int colorRes) {
        return setTopColor(ContextCompat.getColor(context, colorRes));
    }

    public T setTopTitleColor(int color) {
        title.setTextColor(color);
        return self();
    }

    public T setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        return self();
    }

    public T setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
