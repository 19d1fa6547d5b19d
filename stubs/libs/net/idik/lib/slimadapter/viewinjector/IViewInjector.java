// Stand-in for SlimAdapter: not served by any registry reachable here; written from the app's calls.
package net.idik.lib.slimadapter.viewinjector;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IViewInjector {
    View findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector textColor(int id, int color);

    IViewInjector image(int id, int res);

    IViewInjector background(int id, Drawable drawable);

    IViewInjector visibility(int id, int visibility);

    IViewInjector clicked(int id, View.OnClickListener listener);
}
