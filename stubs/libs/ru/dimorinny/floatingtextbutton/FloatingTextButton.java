// Stand-in for FloatingTextButton: not served by any registry reachable here; written from the app's calls.
package ru.dimorinny.floatingtextbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class FloatingTextButton extends AppCompatButton {

    public FloatingTextButton(Context context) {
        super(context);
    }

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
