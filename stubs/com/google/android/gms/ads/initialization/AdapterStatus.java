package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' AdapterStatus (not served here): one mediation adapter's state. */
public interface AdapterStatus {
    /**
     * Lacks getInitializationState, which Google Mobile Ads also declares.
     */
    String getDescription();

    int getLatency();
}
