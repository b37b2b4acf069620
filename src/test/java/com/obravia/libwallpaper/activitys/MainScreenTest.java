/*
 * Tests MainActivity's eight tabs with their icons and analytics events, the exit prompt on back,
 * and the billing check made at launch, plus RsaVerifier on its own. launchMain clears the static
 * instance of each tab fragment before building the activity and keeps the controller in
 * mainController, so a test can destroy that activity later. idle and logged are shared helpers;
 * logged searches Robolectric's log for the FirebaseAnalytics tag. tearDown empties the subs and
 * inapp purchase lists and tears Glide down, so purchases set by one test do not reach the next.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.autowallpaper.livewallpaper.R;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import app.billing.RsaVerifier;
import app.fragments.*;
import app.shared.core.helper.manager.ExitPrompt;
import lib.core.wallpaper.prefs.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the controller from the last launchMain call; tests destroy the activity through it.
     */
    public static ActivityController<MainActivity> mainController;

    /** The tab fragments are kept in statics: each test's MainActivity gets new ones. */
    public static MainActivity launchMain() {
        FourDListFragment.instance = null;
        ImageCategoryFragment.instance = null;
        VideoCategoryFragment.instance = null;
        GifCategoryFragment.instance = null;
        WallpaperTabsFragment.instance = null;
        ImageGalleryFragment.instance = null;
        GalleryFragment.instance = null;
        SettingsFragment.instance = null;
        // setup runs create, start and resume, and the idle that follows runs what they posted, so
        // the tabs and the billing result are in place when the activity is returned.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    static boolean logged(String event) {
        // Matches only a log line equal to "event " plus the name, so another event that merely
        // starts with the same name does not count.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.equals("event " + event));
    }

    @After
    public void tearDown() {
        BillingClient.setPurchases("subs");
        BillingClient.setPurchases("inapp");
        Glide.tearDown();
    }

    @Test
    public void tabsHaveIconsLogTheirEventsAndPremiumButtonOpensPremium() {
        MainActivity main = launchMain();
        // Expected drawable for each tab position, compared with the resource each icon drawable
        // was created from.
        int[] icons = {R.drawable.dw, R.drawable.dz, R.drawable.e1, R.drawable.dy, R.drawable.dv, R.drawable.bx, R.drawable.dx, R.drawable.e0};
        assertEquals(8, main.viewPager.getAdapter().getCount());
        assertTrue(main.fragments.get(7) instanceof SettingsFragment);
        for (int i = 0; i < 8; i++) {
            ImageView icon = main.tabLayout.getTabAt(i).findViewById(R.id.l7);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Event names for tabs 0 to 6; tab 7 holds SettingsFragment, and no log is checked for it.
        String[] events = {"4D", "4K", "VIDEO", "GIF", "FAVORITE", "MY_DOWNLOAD", "GALLERY"};
        assertFalse(SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false));
        // Tab 0 comes last because it is already selected at launch, so only coming back to it
        // from tab 7 makes a real selection.
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            main.tabLayout.getTabAt(i).performClick();
            idle();
            assertEquals(i, main.viewPager.getCurrentItem());
            if (i < 7) assertTrue(logged("WALLPAPER_" + events[i] + "_TAB_SELECTED"));
        }
        // A tab selection in the loop turned on the random preference that was false at launch.
        assertTrue(SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false));

        main.premiumButton.performClick();
        assertEquals(PremiumMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once this main screen is gone, the next one gets tabs of its own.
        mainController.destroy();
        // Built directly, without launchMain clearing the statics, so only the destroy above can
        // explain why none of the eight fragments is reused.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 8; i++) assertNotSame(main.fragments.get(i), again.fragments.get(i));
    }

    @Test
    public void backAsksBeforeClosingAndClosesWithoutPrompt() {
        MainActivity main = launchMain();
        // Back shows the prompt and keeps the activity open until the positive button is clicked.
        main.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(main.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        // The prompt belongs to the screen that loaded it; once that one is gone, back just closes.
        MainActivity other = launchMain();
        // The prompt is loaded with an activity that is already destroyed; assertSame below shows
        // that other's back press made no new dialog.
        ExitPrompt.load(Robolectric.buildActivity(Activity.class).setup().destroy().get());
        other.onBackPressed();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(other.isFinishing());
    }

    @Test
    public void unpaidBillingClearsFlagsAndShowsPremiumButton() {
        // Set true beforehand so the launch check can be seen clearing it.
        SettingsPrefs.setIsRemoveAd(true);
        MainActivity main = launchMain();
        assertFalse(SettingsPrefs.getIsRemoveAd());
        assertFalse(SettingsPrefs.isPremium());
        assertEquals(View.VISIBLE, main.premiumButton.getVisibility());
    }

    @Test
    public void purchaseIsRefusedByThePlaceholderKey() throws Exception {
        // The purchase JSON and signature go through the launch check, which refuses them with a
        // toast and an analytics event and leaves premium off.
        BillingClient.setPurchases("subs", new Purchase(
                "{\"productId\":\"com.dalrezo.livewallpaper0.iab.subs_1year\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "c2ln"));
        launchMain();
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(logged("HANDLE_PURCHASES_INVALID_EVENT"));
        assertFalse(SettingsPrefs.isPremium());
    }

    @Test
    public void rsaVerifierAcceptsOnlyTheKeysOwnSignature() throws Exception {
        // A fresh key pair signs "data" with SHA1withRSA; the key and the signature are Base64
        // without line wraps, the form verifyPurchase takes.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("data".getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        assertTrue(RsaVerifier.verifyPurchase(key, "data", signature));
        // One changed character of data, or a signature that is not Base64, gives false rather
        // than an exception.
        assertFalse(RsaVerifier.verifyPurchase(key, "dat4", signature));
        assertFalse(RsaVerifier.verifyPurchase(key, "data", "not base64!"));
        // This key string makes verifyPurchase throw IOException instead of returning false.
        assertThrows(IOException.class, () -> RsaVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", "data", signature));
    }
}
