// Stand-in for LovelyDialog: not served by any registry reachable here; written from the app's calls.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The stub adds the neutral, negative and positive buttons in one end-aligned row made in code
 * under the message, each hidden until set; a click runs the given listener, if it is not null,
 * and then dismisses the dialog.
 */
public class LovelyStandardDialog extends AbsLovelyDialog<LovelyStandardDialog> {
    private final Button neutral, negative, positive;

    public LovelyStandardDialog(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.END);
        neutral = button(row);
        negative = button(row);
        positive = button(row);
        body.addView(row);
    }

    private Button button(LinearLayout row) {
        Button b = new Button(context);
        b.setVisibility(View.GONE);
        row.addView(b);
        return b;
    }

    private LovelyStandardDialog set(Button b, String text, final View.OnClickListener listener) {
        b.setText(text);
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        return set(positive, text, listener);
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return set(positive, context.getString(textRes), listener);
    }

    public LovelyStandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        return set(negative, text, listener);
    }

    public LovelyStandardDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return set(negative, context.getString(textRes), listener);
    }

    public LovelyStandardDialog setNeutralButton(String text, View.OnClickListener listener) {
        return set(neutral, text, listener);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        neutral.setTextColor(color);
        negative.setTextColor(color);
        positive.setTextColor(color);
        return this;
    }
}
