/* Stand-in for the store's in-app update check (app.startup.core, not served here): what it found. */
package app.startup.core;

public enum StartupResult {
    NO_UPDATE
}
