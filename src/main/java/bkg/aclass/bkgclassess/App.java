/*
 * Keeps a static reference to the running application and one Volley request queue made on first
 * use. getInstance returns null until onCreate has run. The first addToRequestQueue call builds
 * the queue while holding the application's lock, so two first calls at once still share a single
 * queue.
 */
package bkg.aclass.bkgclassess;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every screen posts to.
 */
public class App extends Application {

    private static App mInstance;
    public Context mContext;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        synchronized (this) {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(this);
            }
        }
        mRequestQueue.add(request);
    }
}
