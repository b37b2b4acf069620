/* Stand-in for Google Play Billing's SkuDetails (not served here). The stand-in client finds none. */
package com.android.billingclient.api;

public final class SkuDetails {
    /**
     * Cannot be created, while Play Billing builds one from JSON.
     */
    private SkuDetails() {
    }
}
