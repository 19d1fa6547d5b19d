// Stand-in for LovelyDialog: not served by any registry reachable here; written from the app's calls.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyCustomDialog extends AbsLovelyDialog<LovelyCustomDialog> {

    public LovelyCustomDialog(Context context) {
        super(context);
    }

    public LovelyCustomDialog setView(View view) {
        body.addView(view);
        return this;
    }
}
