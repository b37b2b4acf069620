/*
 * Holds event-name constants whose values equal their own names, for the granted and denied
 * storage-permission outcomes.
 */
package lib.ads.sdk.core.analytics;

/** Analytics event names logged by the launch screens. */
public class AnalyticsEvents {
    public static final String PERMISSION_STORAGE_GRANTED = "PERMISSION_STORAGE_GRANTED";
    public static final String PERMISSION_STORAGE_DENIED = "PERMISSION_STORAGE_DENIED";
}
