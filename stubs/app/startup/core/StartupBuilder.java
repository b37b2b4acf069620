/*
 * Stand-in for the store's in-app update check (app.startup.core, not served here): start()
 * reports to the listener that no update is available.
 */
package app.startup.core;

import android.app.Activity;

public final class StartupBuilder {
    private StartupListener listener;

    StartupBuilder() {
    }

    public void setRequestCode(int requestCode) {
    }

    public void setMode(StartupMode mode) {
    }

    public void setActivity(Activity activity) {
    }

    public void setListener(StartupListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (listener != null)
            listener.onResult(0, StartupResult.NO_UPDATE);
    }
}
