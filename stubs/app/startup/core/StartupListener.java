/* Stand-in for the store's in-app update check (app.startup.core, not served here): its result callback. */
package app.startup.core;

public interface StartupListener {
    void onResult(int status, StartupResult result);
}
