/*
 * Runs the premium purchase screen on the Google Play Billing library. Tapping one of five plan
 * rows stores the choice in the static selectedSku, highlights that row through its
 * LevelListDrawable level and relabels the submit button. Submit queries Play for that SKU and
 * opens the purchase UI. The result comes back through onPurchasesUpdated: new purchases go
 * through verifyAndHandlePurchases and acknowledgement, while already-owned ones are restored by
 * grantPurchases. Every path stores the premium and remove-ads flags in SettingsPrefs and shows a
 * dialog only when a flag changes from false to true. initView must run first, because it builds
 * the billing client and the view references that every other method uses.
 */
package com.obravia.libwallpaper.activitys;

import android.app.Dialog;
import android.graphics.drawable.LevelListDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.autowallpaper.livewallpaper.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obravia.libappglobal.base.activity.BaseActivity;
import com.obravia.libwallpaper.adapter.AutoPollRecyclerView;

import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.LoopingBannerAdapter;
import app.model.BannerItem;
import app.dialogs.PremiumPromptDialog;
import app.dialogs.SimpleInfoDialog;
import app.billing.RsaVerifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PremiumMemberActivity extends BaseActivity implements PurchasesUpdatedListener
{
    /**
     * Plan option rows. Each background is a LevelListDrawable where level 1 marks the selected
     * plan and level 0 an unselected one.
     */
    public LinearLayout              yearlyLayout;
    public LinearLayout              removeAdsLayout;
    public LinearLayout              weeklyLayout;
    public LinearLayout              monthlyLayout;
    public LinearLayout              foreverLayout;
    public Button                    submitButton;
    public AutoPollRecyclerView      sampleList;
    public String[]                  sampleTitles;
    /**
     * setupSampleList appends to this list without clearing it, so each call adds another five
     * banners.
     */
    public List<BannerItem>          sampleItems = new ArrayList<>();
    public LevelListDrawable         weeklyBackground;
    /**
     * Image resources paired by index with sampleTitles in setupSampleList, which indexes this
     * array for every title, so it must be at least as long as sampleTitles.
     */
    public static final int[]        sampleImageIds = new int[]{R.drawable.ga, R.drawable.g1, R.drawable.g8, R.drawable.fz, R.drawable.g9};
    public BillingClient billingClient;

    /**
     * Any SKU starting with this prefix is treated as a subscription. launchBillingFlow queries it
     * as type subs, and both grant paths map it to the premium flag.
     */
    public static String SUBS_PREFIX = "com.dalrezo.livewallpaper0.iab.subs";
    /**
     * Static, so the chosen plan is shared across instances and outlives the activity. initView
     * resets it to the 7-day subscription. purchaseListener and verifyAndHandlePurchases read it
     * to decide which purchase a callback concerns.
     */
    public static String selectedSku = "com.dalrezo.livewallpaper0.iab.subs_1year";
    /**
     * Called when an acknowledgement finishes. It decides what to grant from selectedSku rather
     * than from the acknowledged purchase, so the result depends on the selection still matching
     * the plan that was bought.
     */
    public AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener()
    {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result)
        {

            // Response code 0 is BillingResponseCode.OK. On any other code nothing is granted and
            // no message is shown.
            if (result.getResponseCode() == 0)
            {
                FirebaseAnalytics.getInstance(PremiumMemberActivity.this).logEvent("PURCHASES_ACKNOWLEDGED_EVENT", null);
                // The remove-ads product sets only the remove-ads flag. Every other SKU,
                // subscriptions and the forever product alike, sets the premium flag.
                if (selectedSku.equals("com.dalrezo.livewallpaper0.iab.product.remove_ads"))
                {
                    // Checking the stored flag first keeps the dialog from reappearing when this
                    // entitlement was already recorded.
                    if (!SettingsPrefs.getIsRemoveAd())
                    {
                        SettingsPrefs.setIsRemoveAd(true);
                        showRemoveAdsDialog();
                    }
                } else
                {
                    if (!SettingsPrefs.isPremium())
                    {
                        SettingsPrefs.setIsPremium(true);
                        showPremiumDialog();
                    }
                }

                // The toast appears on every OK acknowledgement, even when the flag was already
                // set and no dialog was shown.
                Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override public int getLayoutId()
    {
        return R.layout.ag;
    }

    /**
     * Wires the back button, the five plan rows and submit to onClick. It preselects the weekly
     * plan both visually (level 1) and in selectedSku, starts the banner list, then connects the
     * billing client and restores owned purchases.
     */
    @Override public void initView()
    {
        sampleList = findViewById(R.id.ma);
        findViewAndSetClick(R.id.m4, this);
        removeAdsLayout = findViewAndSetClick(R.id.cx, this);
        yearlyLayout = findViewAndSetClick(R.id.cp, this);
        monthlyLayout = findViewAndSetClick(R.id.ct, this);
        foreverLayout = findViewAndSetClick(R.id.cv, this);
        weeklyLayout = findViewAndSetClick(R.id.cu, this);
        submitButton = findViewAndSetClick(R.id.cz, this);
        // The cast assumes the row background is a LevelListDrawable. onClick makes the same
        // assumption for all five rows.
        weeklyBackground = (LevelListDrawable) weeklyLayout.getBackground();
        weeklyBackground.setLevel(1);
        selectedSku = "com.dalrezo.livewallpaper0.iab.subs_7day";
        setupSampleList();

        final PurchasesUpdatedListener purchasesUpdatedListener = this;
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        // The Play Billing library requires enablePendingPurchases before build(); otherwise
        // build() throws.
        builder.enablePendingPurchases();
        builder.setListener(purchasesUpdatedListener);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override public void onBillingSetupFinished(BillingResult result)
            {
                if (result.getResponseCode() == 0)
                {
                    // The billing client is ready. You can query purchases here.
                    List<Purchase> subsList = billingClient.queryPurchases("subs").getPurchasesList();
                    List<Purchase> inAppList = billingClient.queryPurchases("inapp").getPurchasesList();

                    // Subscriptions take priority: in-app purchases are examined only when no
                    // subscription is returned. For example, a user owning both a subscription and
                    // the remove-ads product gets only the subscription processed here.
                    if (subsList != null && subsList.size() > 0)
                    {
                        Log.d("TAGG", "onBillingSetupFinished: query 1");
                        grantPurchases(subsList);
                    } else
                    {
                        if (inAppList != null && inAppList.size() > 0)
                        {
                            Log.d("TAGG", "onBillingSetupFinished: query 2");
                            grantPurchases(inAppList);
                        } else
                        {
                            Log.d("TAGG", "onBillingSetupFinished: not item");
                            // When Play reports nothing owned of either type, both stored flags
                            // are cleared, so entitlements recorded earlier are revoked at this
                            // connection.
                            SettingsPrefs.setIsRemoveAd(false);
                            SettingsPrefs.setIsPremium(false);
                        }
                    }
                    // Runs after the grants so that the remove-ads row visibility and the premium
                    // dialog reflect the flags just written.
                    checkPurchaseStatus();
                }
            }

            // Disconnects are not handled here. onClick builds and connects a new client when the
            // current one is not ready.
            @Override public void onBillingServiceDisconnected() { }
        });
    }

    /**
     * Brings the screen in line with the stored flags. It hides the remove-ads row once that
     * product is owned and shows the premium dialog every time it runs while premium is set.
     */
    public void checkPurchaseStatus()
    {
        Log.d("TAGG", "checkPurchase: ");
        if (SettingsPrefs.getIsRemoveAd())
        {
            Log.d("TAGG", "checkPurchase: getIsRemoveAd");
            removeAdsLayout.setVisibility(View.GONE);
        } else
            removeAdsLayout.setVisibility(View.VISIBLE);

        if (SettingsPrefs.isPremium())
        {
            Log.d("TAGG", "checkPurchase: getIsPremium");
            showPremiumDialog();
        }
    }

    /**
     * Handles purchases delivered by a finished billing flow. Only purchases whose SKU equals
     * selectedSku are considered. A PURCHASED one with a valid signature is either acknowledged
     * (granting then happens in purchaseListener) or, if already acknowledged, granted here from
     * its own SKU. The first failed signature ends the whole loop, so later purchases in the list
     * are skipped.
     */
    public final void verifyAndHandlePurchases(List<Purchase> purchases)
    {
        Log.d("TAGG", "handlePurchases:");
        for (Purchase purchase : purchases)
        {
            if (selectedSku.equals(purchase.getSku())
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature()))
                {
                    FirebaseAnalytics.getInstance(this).logEvent("HANDLE_PURCHASES_INVALID_EVENT", null);
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseAnalytics.getInstance(this).logEvent("HANDLE_PURCHASES_VALID_EVENT", null);
                // No flag is set on this branch. The grant waits for purchaseListener, so an
                // acknowledgement that returns a non-OK code grants nothing.
                if (!purchase.isAcknowledged())
                {
                    Log.d("TAGG", "handlePurchases: !isAcknowledged");
                    // Acknowledge the purchase.
                    AcknowledgePurchaseParams.Builder acknowledgePurchaseResponseListener = AcknowledgePurchaseParams.newBuilder();
                    acknowledgePurchaseResponseListener.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseResponseListener.build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
                } else
                {
                    Log.d("TAGG", "handlePurchases: isAcknowledged");
                    // The purchase is already acknowledged, so the entitlement is mapped directly
                    // from its SKU with the same rules as grantPurchases.
                    if (purchase.getSku().startsWith(SUBS_PREFIX)
                            || purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.forever"))
                    {
                        Log.d("TAGG", "handlePurchases: getIsPremium" + SettingsPrefs.isPremium());
                        if (!SettingsPrefs.isPremium())
                        {
                            SettingsPrefs.setIsPremium(true);
                            showPremiumDialog();
                        }
                    }
                    if (purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.remove_ads"))
                    {
                        Log.d("TAGG", "handlePurchases: getIsRemoveAd" + SettingsPrefs.getIsRemoveAd());
                        if (!SettingsPrefs.getIsRemoveAd())
                        {
                            SettingsPrefs.setIsRemoveAd(true);
                            showRemoveAdsDialog();
                        }

                    }
                }
            } else
            {
                // A pending purchase only produces a message. The flags stay untouched until it
                // arrives again in the PURCHASED state.
                if (selectedSku.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                    Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                else if (selectedSku.equals(purchase.getSku())
                        && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
                {
                    // An unspecified state for the selected SKU clears both flags, not just the
                    // one that SKU would grant.
                    SettingsPrefs.setIsPremium(false);
                    SettingsPrefs.setIsRemoveAd(false);
                    Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Pairs sampleTitles[i] with sampleImageIds[i] into BannerItems and shows them in a horizontal
     * list with dividers. start() is called only after the layout manager and adapter are in
     * place.
     */
    public final void setupSampleList()
    {
        sampleTitles = new String[]{getString(R.string.hc), getString(R.string.hd), getString(R.string.he), getString(R.string.hf), getString(R.string.hg)};

        for (int i = 0; i < sampleTitles.length; i++)
        {
            BannerItem bannerItem = new BannerItem(sampleImageIds[i], sampleTitles[i]);
            sampleItems.add(bannerItem);
        }

        LoopingBannerAdapter listAdapter = new LoopingBannerAdapter(sampleItems, this);
        LinearLayoutManager layoutManagerList = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        sampleList.setLayoutManager(layoutManagerList);
        sampleList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        sampleList.setAdapter(listAdapter);
        sampleList.start();
    }

    /**
     * Looks up the single selectedSku and opens the Play purchase UI for the first SkuDetails
     * returned. Its result arrives in onPurchasesUpdated. The client must already be connected;
     * onClick checks isReady before calling this.
     */
    public final void launchBillingFlow()
    {
        List<String> skuList = new ArrayList<>();

        skuList.add(selectedSku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        // The query type follows the prefix. For example, the monthly subscription is queried as
        // subs, while the forever and remove-ads products are queried as inapp.
        if (selectedSku.startsWith(SUBS_PREFIX))
        {
            params.setSkusList(skuList);
            params.setType("subs");
        } else
        {
            params.setSkusList(skuList);
            params.setType("inapp");
        }

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
        {
            @Override public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList)
            {
                // An OK response with an empty list means Play knows no such SKU for this type,
                // which the user sees as a toast.
                if (result.getResponseCode() == 0)
                {
                    // Process the result.
                    if (skuDetailsList != null && skuDetailsList.size() > 0)
                    {
                        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
                        params.setSkuDetails(skuDetailsList.get(0));
                        BillingFlowParams flowParams = params.build();
                        billingClient.launchBillingFlow(PremiumMemberActivity.this, flowParams);
                    } else
                        Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                } else
                {
                    // Non-OK lookups are only logged, and the user gets no message.
                    Log.e("TAG", "onPurchasesUpdated: Error " + result.getDebugMessage());
                }
            }
        });
    }

    /**
     * Restores entitlements from purchases Play already reports as owned. Unlike
     * verifyAndHandlePurchases, it ignores selectedSku and never acknowledges. Every PURCHASED
     * item with a valid signature is mapped to a flag by its SKU, and here too the first failed
     * signature ends the loop.
     */
    public final void grantPurchases(List<Purchase> purchases)
    {
        Log.d("TAGG", "handlePurchases:");
        for (Purchase purchase : purchases)
        {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature()))
                {
                    FirebaseAnalytics.getInstance(this).logEvent("HANDLE_PURCHASES_INVALID_EVENT", null);
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseAnalytics.getInstance(this).logEvent("HANDLE_PURCHASES_VALID_EVENT", null);

                Log.d("TAGG", "handlePurchases: isAcknowledged");
                // Subscriptions and the forever product both map to premium. A SKU matching
                // neither this nor the remove-ads check sets nothing.
                if (purchase.getSku().startsWith(SUBS_PREFIX)
                        || purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.forever"))
                {
                    Log.d("TAGG", "handlePurchases: getIsPremium" + SettingsPrefs.isPremium());
                    if (!SettingsPrefs.isPremium())
                    {
                        SettingsPrefs.setIsPremium(true);
                        showPremiumDialog();
                    }
                }
                if (purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.remove_ads"))
                {
                    Log.d("TAGG", "handlePurchases: getIsRemoveAd" + SettingsPrefs.getIsRemoveAd());
                    if (!SettingsPrefs.getIsRemoveAd())
                    {
                        SettingsPrefs.setIsRemoveAd(true);
                        showRemoveAdsDialog();
                    }
                }
            }
        }
    }

    /**
     * Both dialogs fill the window and get a transparent window background, so only the dialog's
     * own content is drawn.
     */
    public final void showPremiumDialog()
    {
        Dialog dialog = new PremiumPromptDialog(this);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    public final void showRemoveAdsDialog()
    {
        Dialog dialog = new SimpleInfoDialog(this);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Checks the purchase JSON against its signature through RsaVerifier using the key string
     * below. An IOException counts as a failed check, and a failed check makes either grant method
     * stop its loop.
     */
    public final boolean verifySignature(String purchaseData, String signature)
    {
        try
        {
            String theKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            return RsaVerifier.verifyPurchase(theKey, purchaseData, signature);
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Play calls this when a billing flow ends. OK with a list goes to verifyAndHandlePurchases.
     * OK with a null list matches no earlier branch and is only logged.
     */
    @Override public void onPurchasesUpdated(BillingResult result, List<Purchase> purchaseList)
    {
        if (result.getResponseCode() == 0 && purchaseList != null)
        {
            // Handle the purchase process after return successful response code.
            Log.e("TAGG", "onPurchasesUpdated: 1 ");
            verifyAndHandlePurchases(purchaseList);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            Log.e("TAGG", "onPurchasesUpdated: 2 ");
            List<Purchase> subsList = billingClient.queryPurchases("subs").getPurchasesList();
            List<Purchase> inAppList = billingClient.queryPurchases("inapp").getPurchasesList();

            if (subsList != null && subsList.size() > 0)
            {
                Log.d("TAGG", "onPurchasesUpdated: query 1");
                grantPurchases(subsList);
            } else
            {
                if (inAppList != null && inAppList.size() > 0)
                {
                    Log.d("TAGG", "onPurchasesUpdated: query 2");
                    grantPurchases(inAppList);
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // Handle an error caused by a user cancelling the purchase flow.
            FirebaseAnalytics.getInstance(this).logEvent("PURCHASES_CANCLE_EVENT", null);
            Log.d("TAGG", "onPurchasesUpdated: Purchase Canceled");
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();

        } else
        {
            // Handle any other error codes.
            Log.e("TAGG", "onPurchasesUpdated: Error " + result.getDebugMessage());
        }
    }

    /**
     * A plan row sets selectedSku, raises its own background to level 1, drops the others to 0 and
     * relabels submit. Submit buys whatever selectedSku holds at that moment.
     */
    @Override public void onClick(View v)
    {
        // All five backgrounds are cast on every click, before any id is checked, so every row
        // background must be a LevelListDrawable even when the back button is tapped.
        LevelListDrawable yearlyBackground = (LevelListDrawable) yearlyLayout.getBackground();
        LevelListDrawable weeklyBackground = (LevelListDrawable) weeklyLayout.getBackground();
        LevelListDrawable monthlyBackground = (LevelListDrawable) monthlyLayout.getBackground();
        LevelListDrawable foreverBackground = (LevelListDrawable) foreverLayout.getBackground();
        LevelListDrawable removeadsBackground = (LevelListDrawable) removeAdsLayout.getBackground();

        if (v.getId() == R.id.m4)
            finish();
        else
        {
            if (v.getId() == R.id.cx)
            {
                selectedSku = "com.dalrezo.livewallpaper0.iab.product.remove_ads";
                // The remove-ads row is highlighted only while that product is not owned.
                // checkPurchaseStatus hides the row once it is.
                if (!SettingsPrefs.getIsRemoveAd())
                {
                    removeadsBackground.setLevel(1);
                }
                yearlyBackground.setLevel(0);
                weeklyBackground.setLevel(0);
                monthlyBackground.setLevel(0);
                foreverBackground.setLevel(0);
                submitButton.setText(R.string.ho);
                FirebaseAnalytics.getInstance(this).logEvent("SUBSCRIPTION_REMOVE_ADS_CLICK_EVENT", null);
            } else if (v.getId() == R.id.cu)
            {
                selectedSku = "com.dalrezo.livewallpaper0.iab.subs_7day";
                removeadsBackground.setLevel(0);
                yearlyBackground.setLevel(0);
                weeklyBackground.setLevel(1);
                monthlyBackground.setLevel(0);
                foreverBackground.setLevel(0);
                if (SettingsPrefs.getIsRemoveAd())
                {
                } else
                {
                    removeadsBackground.setLevel(0);
                }
                submitButton.setText(R.string.hm);
                FirebaseAnalytics.getInstance(this).logEvent("SUBSCRIPTION_7DAY_CLICK_EVENT", null);
            } else if (v.getId() == R.id.cp)
            {
                selectedSku = "com.dalrezo.livewallpaper0.iab.subs_1year";
                removeadsBackground.setLevel(0);
                yearlyBackground.setLevel(1);
                weeklyBackground.setLevel(0);
                monthlyBackground.setLevel(0);
                foreverBackground.setLevel(0);
                if (SettingsPrefs.getIsRemoveAd())
                {
                } else
                {
                    removeadsBackground.setLevel(0);
                }
                submitButton.setText(R.string.hp);
                FirebaseAnalytics.getInstance(this).logEvent("SUBSCRIPTION_1YEAR_CLICK_EVENT", null);
            } else if (v.getId() == R.id.ct)
            {
                selectedSku = "com.dalrezo.livewallpaper0.iab.subs_1month";
                removeadsBackground.setLevel(0);
                yearlyBackground.setLevel(0);
                weeklyBackground.setLevel(0);
                monthlyBackground.setLevel(1);
                foreverBackground.setLevel(0);
                if (SettingsPrefs.getIsRemoveAd())
                {
                } else
                {
                    removeadsBackground.setLevel(0);
                }
                submitButton.setText(R.string.hl);
                FirebaseAnalytics.getInstance(this).logEvent("SUBSCRIPTION_1MONTH_CLICK_EVENT", null);
            } else if (v.getId() == R.id.cv)
            {
                selectedSku = "com.dalrezo.livewallpaper0.iab.product.forever";
                removeadsBackground.setLevel(0);
                yearlyBackground.setLevel(0);
                weeklyBackground.setLevel(0);
                monthlyBackground.setLevel(0);
                foreverBackground.setLevel(1);
                if (SettingsPrefs.getIsRemoveAd())
                {
                } else
                {
                    removeadsBackground.setLevel(0);
                }
                submitButton.setText(R.string.hn);
                FirebaseAnalytics.getInstance(this).logEvent("PRODUCT_FOREVER_CLICK_EVENT", null);
            } else if (v.getId() == R.id.cz)
            {
                FirebaseAnalytics.getInstance(this).logEvent("BTN_SUBMIT_PREMIUM_CLICK_EVENT", null);
                // When the client is not ready, a new one is built and connected, and the purchase
                // flow starts only after setup reports OK.
                if (billingClient.isReady())
                {
                    launchBillingFlow();
                } else
                {
                    final PurchasesUpdatedListener purchasesUpdatedListener = this;
                    BillingClient.Builder builder = BillingClient.newBuilder(this);
                    builder.enablePendingPurchases();
                    builder.setListener(purchasesUpdatedListener);
                    billingClient = builder.build();
                    billingClient.startConnection(new BillingClientStateListener()
                    {
                        @Override public void onBillingSetupFinished(BillingResult result)
                        {
                            if (result.getResponseCode() == 0)
                            {
                                // The billing client is ready. You can query purchases here.
                                launchBillingFlow();
                            } else
                            {
                                // Handle any other error codes.
                                Log.e("TAG", "onPurchasesUpdated: Error " + result.getDebugMessage());
                            }
                        }

                        @Override public void onBillingServiceDisconnected() { }
                    });
                }

            }
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // The null check covers the case where initView never created the client.
        if (billingClient != null)
            billingClient.endConnection();
    }
}
