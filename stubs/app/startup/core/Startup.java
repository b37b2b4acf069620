/*
 * Stand-in for the store's in-app update check (app.startup.core, not served here): it checks
 * nothing and reports that no update is available.
 */
package app.startup.core;

import android.app.Activity;

public final class Startup {
    private Startup() {
    }

    public static StartupBuilder with(Activity activity) {
        return new StartupBuilder();
    }
}
