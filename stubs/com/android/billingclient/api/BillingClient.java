/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served
 * here). It answers as for a user who paid nothing: it connects, holds no purchases and finds no
 * SKU details. Only a test's own call to setPurchases puts a purchase into it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    /** For tests only: the purchases of this type ("subs" or "inapp") that every client now reports. */
    public static void setPurchases(String skuType, Purchase... list) {
        purchases.put(skuType, new ArrayList<>(Arrays.asList(list)));
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            // Setup always succeeds on a later main-loop turn, and onBillingServiceDisconnected is
            // never called.
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Answers whether or not the client is connected.
        List<Purchase> list = purchases.get(skuType);
        return new Purchase.PurchasesResult(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Every purchase fails with ITEM_UNAVAILABLE, both returned and posted to the purchases
        // listener.
        final BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available");
        mainHandler.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        // A token counts as owned if a purchase from setPurchases carries it, and acknowledging
        // never changes that purchase's isAcknowledged.
        for (List<Purchase> list : purchases.values())
            for (Purchase purchase : list)
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) code = BillingResponseCode.OK;
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener, where Play Billing throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
