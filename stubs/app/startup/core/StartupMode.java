/* Stand-in for the store's in-app update check (app.startup.core, not served here): how it asks. */
package app.startup.core;

public enum StartupMode {
    DEFAULT
}
