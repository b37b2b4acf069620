/*
 * A welcome screen that starts the ad, consent and attribution SDKs, fades in the logo and the app
 * name, and then gates entry to the app. A user who has not yet agreed sees a policy panel. Once
 * agreement is stored under "spl_agree_policy", a storage permission panel follows. Granting the
 * permission, by runtime request or through the system settings screen, leads to showAdContent.
 * showAdContent either reveals the ad container or calls openMain, which hands off through
 * openNextScreen and finishes this activity. The flags adEnabled, openSettingsOnAllow and
 * pendingOpenMain are shared by the click handler, the permission callback, onResume and back
 * handling.
 */
package com.dalrezo.richads.networking.basesdk.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import lib.ads.sdk.R;
import lib.ads.sdk.core.ads.AdLoader;
import app.shared.core.helper.manager.Tracker;
import lib.ads.sdk.core.analytics.AnalyticsEvents;
import lib.ads.sdk.core.consent.policy.PolicyManager;
import lib.core.wallpaper.prefs.SettingsPrefs;
import lib.mediation.AdsSdk;

import java.util.Map;

public class ScreenWellcome extends Activity implements View.OnClickListener {

    public ShimmerFrameLayout shimmerView;

    public TextView permissionTitle;

    public TextView permissionMessage;

    public View appNameView;

    public SharedPreferences prefs;

    /**
     * When true, the next onResume clears it and calls openMain, so the hand-off happens at most
     * once per set.
     */
    public boolean pendingOpenMain = false;

    public TextView allowButton;

    public TextView denyButton;

    public AnimatorSet introAnimator = new AnimatorSet();

    public Button ctaButton;

    /**
     * Decides whether showAdContent reveals the ad container or goes straight to openMain, and
     * whether Back goes to openMain. openMain resets it to false.
     */
    public boolean adEnabled = false;

    public FrameLayout bannerView;

    public View policyView;

    /**
     * Created when the activity is constructed, so posted runnables run on that thread's looper,
     * which is the main thread for an Activity.
     */
    public Handler handler = new Handler();

    public View permissionView;

    /**
     * Switches the allow button from a runtime request to opening the app's settings page. It is
     * set after a denial when the system says no rationale should be shown, and onResume reads it
     * to recheck the grant.
     */
    public boolean openSettingsOnAllow = false;

    public View logoView;

    public Activity activity;

    public LinearLayout mediaLayout;

    /**
     * Display width in pixels, used to size the banner at 16:9. If reading the metrics fails it
     * stays 0, and the banner gets zero height.
     */
    public int screenWidth;

    public View adViewContainer;

    /**
     * No-op adapter for Animator.AnimatorListener, so anonymous listeners here override only the
     * one callback they need.
     */
    public abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public RelativeLayout splashView;

    /**
     * Older release strings map to API levels: "1.0" passes only for 1, "1.1" for up to 2, "1.5"
     * for up to 3. Other releases compare against SDK_INT, so minVersion 23 on an SDK_INT 22
     * device gives false. Any exception falls through to true.
     */
    public static boolean isVersionSupported(int minVersion) {
        try {
            String buildVersion = Build.VERSION.RELEASE;
            if (buildVersion.startsWith("1.0")) {
                return minVersion == 1;
            } else if (buildVersion.startsWith("1.1")) {
                return minVersion <= 2;
            } else if (buildVersion.startsWith("1.5")) {
                return minVersion <= 3;
            }
            return (Build.VERSION.SDK_INT >= minVersion);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Builds a 1500 ms fade from alpha 0 to 1. The view is made VISIBLE when the fade starts, so
     * views that begin GONE or INVISIBLE appear as they fade in.
     */
    public final ObjectAnimator createFadeIn(final View target) {
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
        fadeInAnim.setDuration(1500);
        fadeInAnim.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }
        });
        return fadeInAnim;
    }

    public final void checkStoragePermission() {
        // Only a granted permission moves on to showAdContent; otherwise the splash is replaced by
        // the permission panel and the flow waits for a click.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAdContent();
        } else {
            // request
            splashView.setVisibility(View.GONE);
            permissionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If anything here throws, the catch calls openMain, so a failed setup skips the welcome
        // screen instead of leaving it half built.
        super.onCreate(savedInstanceState);
        try {
            activity = this;
            initSdkConsent();
            initAdSdk();
            AdsSdk.setDebug(true);
            AdsSdk.init();
            if (!AudienceNetworkAds.isInitialized(this)) {
                AudienceNetworkAds.initialize(this);
            }
            // requestWindowFeature must run before setContentView, or Android throws; that
            // exception would land in the catch and skip the screen.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.fullsnap);
            // The callback runs after adapter initialization. Only then are the ad views bound and
            // the tracker registered, so shimmerView and the ad fields can still be null when the
            // permission flow reaches showAdContent.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d("MyApp", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                    initAdViews();
                    Tracker.getInstance().register(activity);
                }
            });
            // initViews must follow setContentView, because it looks up views and starts the intro
            // animation immediately.
            initViews();
            initPermissionViews();
            startAppsFlyer();
        } catch (Exception e) {
            e.printStackTrace();
            openMain();
        }
    }

    public final void initAdSdk() {
        PolicyManager.getInstance().start();
    }

    public final void initAdViews() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Reads the default display's metrics; an exception only logs and leaves screenWidth
            // unchanged.
            wm.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        adViewContainer = findViewById(R.id.layout_view_ad);
        LinearLayout adRoot = findViewById(R.id.layout_ad_root);
        bannerView = findViewById(R.id.layout_banner_view);

        mediaLayout = findViewById(R.id.native_layout_media);
        LinearLayout iconLayout = findViewById(R.id.native_layout_icon);
        TextView titleView = findViewById(R.id.native_ad_title);
        TextView bodyView = findViewById(R.id.native_ad_body);
        ctaButton = findViewById(R.id.native_cta);
        LinearLayout adChoiceView = findViewById(R.id.native_adchoice_view);
        LinearLayout contentAdLayout = findViewById(R.id.layout_content_ad);

        // Integer division happens before the multiply, so a 1080 px width gives 1080 / 16 = 67,
        // then 67 * 9 = 603 px, slightly under the exact 607.5.
        int calHeight = screenWidth / 16 * 9;
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calHeight));
        bannerView.requestLayout();

        // The shimmer placeholder runs until stopShimmer is called from showAdContent.
        shimmerView = findViewById(R.id.shimmer_view_container);
        shimmerView.startShimmer();
    }

    public void startAppsFlyer() {
        String key = "YOUR_APPSFLYER_DEV_KEY";
        // Attribution starts on the Application object, then deep link data is sent with this
        // activity.
        AppsFlyerLib.getInstance().startTracking(getApplication(), key);
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
    }

    public final void initSdkConsent() {
        try {
            // Any failure while loading is only logged, so onCreate continues to the window setup.
            AdLoader.getInstance(this).load(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initPermissionViews() {
        permissionTitle = findViewById(R.id.tv_per_title);
        permissionMessage = findViewById(R.id.tv_per_message);
        allowButton = findViewById(R.id.tv_per_allow);
        denyButton = findViewById(R.id.tv_per_deny);

        allowButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);

        permissionView = findViewById(R.id.view_permission);
        // Hidden here until checkStoragePermission or a denial result makes it visible.
        permissionView.setVisibility(View.GONE);

        permissionTitle.setText(getString(R.string.richads_permission_rationale_allow_title, getString(R.string.richads_permission_storage)));
        // The rationale format takes the storage label twice; the same text is rebuilt in
        // onRequestPermissionsResult when rationale mode is restored.
        permissionMessage.setText(getString(R.string.richads_permission_rationale_allow_sdcard_msg, getString(R.string.richads_permission_storage), getString(R.string.richads_permission_storage)));
    }

    public final void initViews() {
        // Prefs must be loaded before the intro animation starts, because its end listener reads
        // the policy agreement flag.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        logoView = findViewById(R.id.chipads_iv_logo);
        appNameView = findViewById(R.id.chipads_iv_app_name);
        splashView = findViewById(R.id.chipads_splash_view);
        policyView = findViewById(R.id.chipads_layout_policy);

        permissionView = findViewById(R.id.view_permission);
        // The permission panel starts hidden; the intro shows only the splash views.
        permissionView.setVisibility(View.GONE);

        try {
            // A failure while building the policy text is logged and leaves the rest of the screen
            // working.
            setPolicyText(this, findViewById(R.id.chipads_text_policy));
        } catch (Exception e) {
            e.printStackTrace();
        }

        View startView = findViewById(R.id.chipads_view_start);
        startView.setOnClickListener(this);

        View skipView = findViewById(R.id.chipads_btn_skip_ad);
        skipView.setOnClickListener(this);

        // request storage permission
        permissionTitle = findViewById(R.id.tv_per_title);
        permissionMessage = findViewById(R.id.tv_per_message);
        allowButton = findViewById(R.id.tv_per_allow);
        denyButton = findViewById(R.id.tv_per_deny);

        allowButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);

        permissionTitle.setText(getString(R.string.richads_permission_rationale_allow_title, getString(R.string.richads_permission_storage)));
        permissionMessage.setText(getString(R.string.richads_permission_rationale_allow_sdcard_msg, getString(R.string.richads_permission_storage), getString(R.string.richads_permission_storage)));

        // Logo then app name, 1500 ms each, so the end listener fires after about 3000 ms.
        introAnimator.playSequentially(createFadeIn(logoView), createFadeIn(appNameView));
        introAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A user who already agreed waits 2000 ms more before the permission check. A
                // first-time user instead gets the policy panel, whose start view stores the
                // agreement.
                if (prefs.getBoolean("spl_agree_policy", false)) {
                    try {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkStoragePermission();
                            }
                        }, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatorSet set = new AnimatorSet();
                    set.playSequentially(createFadeIn(policyView));
                    set.start();
                }
            }
        });
        introAnimator.start();

    }

    public final boolean hasPermission(String permission) {
        // Below API 23 (M) storage permission is granted at install, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Checks this process's own pid and uid against the permission.
        return checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds "first part, terms title, second part, privacy title" and makes each title tappable.
     * Each span covers the last title-length characters just appended, so "By using" plus a space
     * (9 chars) followed by "Terms" (5) gives a span from 9 to 14.
     */
    public void setPolicyText(final Context context, TextView tv) throws Exception {
        if ((context == null) || (tv == null)) {
            return;
        }
        final String firstPart = context.getResources().getString(R.string.consent_policy_first_part).trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstPart + " ");

        spannableStringBuilder.append(context.getResources().getString(R.string.consent_term_of_services_title).trim());


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open bundled asset pages through openWebPage.
                openWebPage("LOAD_WEB_SERVICE","file:///android_asset/tos.html");
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - context.getResources().getString(R.string.consent_term_of_services_title).length(), spannableStringBuilder.length(), 0);

        final String secondPart = context.getResources().getString(R.string.consent_policy_second_part);
        spannableStringBuilder.append(" " + secondPart + " ");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), spannableStringBuilder.length(), spannableStringBuilder.length(), 0);
        spannableStringBuilder.append(context.getResources().getString(R.string.consent_privacy_policy_title).trim());
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage("LOAD_WEB_SERVICE","file:///android_asset/pol.html");
            }
        };
        spannableStringBuilder.setSpan(clickableSpan1, spannableStringBuilder.length() - context.getResources().getString(R.string.consent_privacy_policy_title).length(), spannableStringBuilder.length(), 0);

        // ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
        // highlight hides the tap flash.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.chipads_view_start) {
                // Agreement is stored before the permission check, so later launches skip the
                // policy panel and go to the delayed check instead.
                prefs.edit().putBoolean("spl_agree_policy", true).apply();
                checkStoragePermission();
            } else if (v.getId() == R.id.tv_per_allow) {
                permissionView.setVisibility(View.GONE);

                // A runtime request is made only on API 23+ and only outside settings mode.
                // Request code 2000 must match the check in onRequestPermissionsResult.
                if (isVersionSupported(Build.VERSION_CODES.M) && !openSettingsOnAllow) {
                    requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2000
                    );
                } else {
                    if (openSettingsOnAllow) {
                        Intent settingsIntent = new Intent();
                        // Opens this package's app details page. NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS keep that page out of the back stack and recents,
                        // and returning lands in onResume, which rechecks the grant.
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingsIntent.addCategory("android.intent.category.DEFAULT");
                        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(settingsIntent);
                    }
                }
            } else if (v.getId() == R.id.tv_per_deny) {
                // Denying closes this screen without opening the main flow.
                finish();
            }
            // A separate check from the chain above; the skip button on the ad view always hands
            // off to the main flow.
            if (v.getId() == R.id.chipads_btn_skip_ad) {
                openMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made from the allow button, code 2000, is handled here.
        if (requestCode == 2000) {
            // A null result array counts as granted. An empty array, as when the request is
            // interrupted, counts as denied and brings the panel back.
            if (grantResults == null || (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                try {
                    showAdContent();
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.logEvent(AnalyticsEvents.PERMISSION_STORAGE_GRANTED, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                permissionView.setVisibility(View.VISIBLE);
                try {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    firebaseAnalytics.logEvent(AnalyticsEvents.PERMISSION_STORAGE_DENIED, null);
                    // True means the user can still be asked, so the normal allow and deny wording
                    // returns. False after a denial means the dialog won't appear again, so the
                    // allow button switches to the settings page and the message gains the
                    // settings instructions.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openSettingsOnAllow = false;
                        allowButton.setText(R.string.allow);
                        denyButton.setText(R.string.deny);
                        permissionMessage.setText(getString(R.string.richads_permission_rationale_allow_sdcard_msg, getString(R.string.richads_permission_storage),
                                getString(R.string.richads_permission_storage)));
                    } else {
                        openSettingsOnAllow = true;
                        allowButton.setText(R.string.richads_permission_app_settings);
                        denyButton.setText(R.string.deny);
                        String rationale = getString(R.string.richads_permission_rationale_allow_sdcard_msg, getString(R.string.richads_permission_storage),
                                getString(R.string.richads_permission_storage));
                        rationale += "\n\n" + getString(R.string.richads_permission_setting_msg, getString(R.string.richads_permission_storage));
                        permissionMessage.setText(rationale);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void checkPendingOpen() {
        // The flag is cleared before openMain, so a later onResume cannot open the next screen a
        // second time.
        if (pendingOpenMain) {
            pendingOpenMain = false;
            openMain();
        }
    }

    public final void openMain() {
        Log.d("VIDEOSLIDESOWGOLD", "openMain");
        // Reset before leaving so a Back press during the hand-off does not route to openMain
        // again.
        adEnabled = false;
        openNextScreen(this);
        // Finishing removes the welcome screen from the back stack once openNextScreen has run.
        finish();
    }

    public final void showAdContent() {
        // The shimmer stops on both paths, whether the ad is revealed or the flow moves on.
        stopShimmer();
        // Users with ads removed or with premium skip straight to the main flow, as does the case
        // when adEnabled is false.
        if (!SettingsPrefs.getIsRemoveAd() && !SettingsPrefs.isPremium()) {
            if (adEnabled) {
                // show ad
                try {
                    if (splashView != null) {
                        splashView.setVisibility(View.GONE);
                    }
                    if (adViewContainer != null) {
                        adViewContainer.setVisibility(View.VISIBLE);
                    }
                    if (mediaLayout != null) {
                        mediaLayout.setBackgroundColor(Color.WHITE);
                    }
                    // The shake animation on the call-to-action button draws attention once the ad
                    // container replaces the splash.
                    Animation animation = AnimationUtils.loadAnimation(this,
                            R.anim.rich_ad_shake);
                    if (ctaButton != null) {
                        ctaButton.startAnimation(animation);
                        ctaButton
                                .setBackgroundResource(
                                        R.drawable.material_ex_btn_common);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                openMain();
            }
        } else {
            openMain();
        }
    }


    @Override
    public void onResume() {
        try {
            super.onResume();
            // Returning from the settings screen lands here, and that is the only path that checks
            // the grant after openSettingsOnAllow was set. Without the grant the panel comes back.
            if (openSettingsOnAllow && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showAdContent();
            } else if (openSettingsOnAllow) {
                permissionView.setVisibility(View.VISIBLE);
            }
            // Runs after the permission handling, so a pending hand-off still happens when this
            // screen returns to the foreground.
            checkPendingOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main flow only while an ad is enabled and the policy has been agreed;
        // otherwise the default Back finishes this screen.
        if (adEnabled && prefs.getBoolean("spl_agree_policy", false)) {
            openMain();
        } else {
            super.onBackPressed();
        }
    }

    public void openNextScreen(Activity activity) {
        try {
            // The "PREFS_SPLASH" setting chooses between openSplash and openOnboarding; any
            // exception is only logged, and openMain still finishes this activity.
            if (SettingsPrefs.getBoolean("PREFS_SPLASH", false)) {
                openSplash();
            } else {
                openOnboarding();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Navigation and web hooks with empty bodies in this class; openNextScreen and the policy link
     * spans call them.
     */
    public void openSplash(){}

    public void openOnboarding(){}

    public void openWebPage(String action,String url){}

    public final void stopShimmer() {
        // shimmerView is assigned only in the MobileAds callback, so it can still be null when the
        // permission flow reaches this point.
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }

    }
}
