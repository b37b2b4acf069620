/*
 * Tests PremiumMemberActivity's five purchase options, its submit path, the billing check made at
 * launch, and the looping sample banner. launch builds the activity and idles the main looper so
 * that posted work has run. level reads the background drawable's level, which marks the chosen
 * option with 1 and every other option with 0. The selected SKU lives in the static
 * PremiumMemberActivity.selectedSku. tearDown empties the inapp purchase list and tears Glide down
 * between tests.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.adapter.LoopingBannerAdapter;
import lib.core.wallpaper.prefs.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumScreenTest {
    /**
     * Prefix shared by every SKU; each option's suffix is appended to it.
     */
    private static final String P = "com.dalrezo.livewallpaper0.iab.";

    private static PremiumMemberActivity launch() {
        PremiumMemberActivity premium = Robolectric.buildActivity(PremiumMemberActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return premium;
    }

    private static int level(LinearLayout option) {
        return option.getBackground().getLevel();
    }

    @After
    public void tearDown() {
        BillingClient.setPurchases("inapp");
        Glide.tearDown();
    }

    @Test
    public void eachOptionSelectsItsSkuBackgroundAndSubmitText() {
        PremiumMemberActivity premium = launch();
        LinearLayout[] options = {premium.weeklyLayout, premium.monthlyLayout, premium.yearlyLayout, premium.foreverLayout, premium.removeAdsLayout};
        String[] skus = {"subs_7day", "subs_1month", "subs_1year", "product.forever", "product.remove_ads"};
        int[] texts = {R.string.hm, R.string.hl, R.string.hp, R.string.hn, R.string.ho};
        // Weekly is the default: its SKU is selected and its level is 1 before any click.
        assertEquals(P + "subs_7day", PremiumMemberActivity.selectedSku);
        assertEquals(1, level(premium.weeklyLayout));
        // The order starts away from weekly and ends on it, so every click changes the selection
        // and all five levels are checked each time.
        for (int i : new int[]{4, 1, 2, 3, 0}) {
            options[i].performClick();
            assertEquals(P + skus[i], PremiumMemberActivity.selectedSku);
            for (int j = 0; j < 5; j++) assertEquals(i == j ? 1 : 0, level(options[j]));
            assertEquals(premium.getString(texts[i]), premium.submitButton.getText().toString());
        }
        // Weekly and monthly also draw different current drawables, not just different levels.
        assertNotEquals(premium.weeklyLayout.getBackground().getCurrent().getConstantState(),
                premium.monthlyLayout.getBackground().getCurrent().getConstantState());
    }

    @Test
    public void submitEndsUnpaidThroughTheStandIn() {
        PremiumMemberActivity premium = launch();
        // With no purchases set, the purchase flow ends with the not found toast.
        premium.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Purchase Item not Found", ShadowToast.getTextOfLatestToast());

        // A client that lost its connection is built anew before the flow starts.
        premium.billingClient.endConnection();
        // The client is kept after endConnection so the identity check below shows that the click
        // built a new one.
        BillingClient lost = premium.billingClient;
        // Reset so the toast read below can only come from the second click.
        ShadowToast.reset();
        premium.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(lost, premium.billingClient);
        assertEquals("Purchase Item not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsPrefs.isPremium());
    }

    @Test
    public void billingCheckClearsFlagsAndRefusesAPurchase() throws Exception {
        // Both flags start true so the launch check can be seen clearing them; with no purchase
        // the remove ads option stays visible and no dialog opens.
        SettingsPrefs.setIsPremium(true);
        SettingsPrefs.setIsRemoveAd(true);
        PremiumMemberActivity premium = launch();
        assertFalse(SettingsPrefs.isPremium());
        assertFalse(SettingsPrefs.getIsRemoveAd());
        assertEquals(View.VISIBLE, premium.removeAdsLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A remove ads purchase with this signature is refused at the next launch with an error
        // toast, and the flag stays false.
        BillingClient.setPurchases("inapp", new Purchase("{\"productId\":\"" + P + "product.remove_ads\",\"purchaseState\":0}", "c2ln"));
        launch();
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsPrefs.getIsRemoveAd());
    }

    @Test
    public void bannerLoopsScrollsByItselfAndCloseFinishes() {
        PremiumMemberActivity premium = launch();
        LoopingBannerAdapter adapter = (LoopingBannerAdapter) premium.sampleList.getAdapter();
        // Integer.MAX_VALUE items let the banner scroll on without end; binding position 12 still
        // yields the he string, so positions past the samples still get a title.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        LoopingBannerAdapter.BannerHolder holder = adapter.createViewHolder(premium.sampleList, 0);
        adapter.bindViewHolder(holder, 12);
        assertEquals(premium.getString(R.string.he), holder.title.getText().toString());

        int before = premium.sampleList.computeHorizontalScrollOffset();
        // One second of looper time is enough for the automatic scroll to move the offset forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(premium.sampleList.computeHorizontalScrollOffset() > before);

        // Clicking m4 finishes the activity.
        premium.findViewById(R.id.m4).performClick();
        assertTrue(premium.isFinishing());
    }
}
