/*
 * Lazily created singleton that remembers the last activity registered. Once one is set, it logs
 * an analytics event named SCREEN_ plus the id, for example SCREEN_3 for id 3.
 */
package app.shared.core.helper.manager;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Keeps the activity it was given and logs each screen id as an analytics event. */
public class Tracker {
    private static Tracker instance;
    private Activity activity;

    public static synchronized Tracker getInstance() {
        if (instance == null) instance = new Tracker();
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void track(int screenId) {
        // Before register is called, track does nothing.
        if (activity != null)
            FirebaseAnalytics.getInstance(activity).logEvent("SCREEN_" + screenId, null);
    }
}
