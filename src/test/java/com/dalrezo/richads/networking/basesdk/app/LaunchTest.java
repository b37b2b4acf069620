/*
 * Follows the first-run path from SplashActivity: timed fades of logo, name and policy panel,
 * policy links that open WebViewActivity, the storage-permission panel with its Allow, Deny and
 * Settings states, and the hand-off to ScaleLayoutActivity onboarding or straight to MainActivity.
 * The Choreographer is paused before each test, and idle advances the main looper in 16 ms steps,
 * so animations see time pass frame by frame and checks can sit at chosen moments. launchAndAgree
 * is the shared prefix of the permission tests and keeps the controller, so a test can pause and
 * resume the same splash. nextStarted skips the REQUEST_PERMISSIONS intents that
 * requestPermissions leaves in the started queue.
 */
package com.dalrezo.richads.networking.basesdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libwallpaper.activitys.MainActivity;
import com.obravia.libwallpaper.activitys.SplashActivity;
import com.obravia.libwallpaper.activitys.WebViewActivity;
import com.obravia.libwallpaper.tutorial.ScaleLayoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import lib.core.wallpaper.prefs.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by launchAndAgree; tests that build the splash themselves leave it unset.
     */
    private ActivityController<SplashActivity> controller;

    /** Moves the clock frame by frame, so each animation frame sees its own time. */
    private static void idle(long millis) {
        // The total rounds up to a multiple of 16: idle(800) runs 50 steps (800 ms), and
        // idle(3300) runs 207 steps (3312 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static int visibility(SplashActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Before
    public void frameByFrame() {
        // Animation frames follow the clock that idle() moves, so the fade timings can be seen.
        ShadowChoreographer.setPaused(true);
    }

    /** The next screen started, past the host's permission dialog. */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Several permission intents may be queued ahead of the real screen, hence a loop, not a
        // single skip.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Launches the splash, lets the logo and name fade in and agrees on the policy panel. */
    private SplashActivity launchAndAgree() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity a = controller.get();
        // 3300 ms covers the logo and name fades, after which the policy panel must be visible.
        idle(3300);
        assertEquals(View.VISIBLE, visibility(a, R.id.chipads_layout_policy));
        a.findViewById(R.id.chipads_view_start).performClick();
        return a;
    }

    @Test
    public void firstLaunchShowsLogoThenNameThenPolicyWhoseLinksOpenThePages() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 800 ms only the logo is shown; by 3300 ms the name and the panel have appeared, and
        // the permission panel is still gone.
        idle(800);
        assertEquals(View.VISIBLE, visibility(a, R.id.chipads_iv_logo));
        assertEquals(View.INVISIBLE, visibility(a, R.id.chipads_iv_app_name));
        assertEquals(View.INVISIBLE, visibility(a, R.id.chipads_layout_policy));
        idle(2500);
        assertEquals(View.VISIBLE, visibility(a, R.id.chipads_iv_app_name));
        assertEquals(View.VISIBLE, visibility(a, R.id.chipads_layout_policy));
        assertEquals(View.GONE, visibility(a, R.id.view_permission));

        TextView policy = a.findViewById(R.id.chipads_text_policy);
        Spanned text = (Spanned) policy.getText();
        // Per link: the span's label, the URL the page must load and the title it must show.
        String[][] expected = {{"Terms of Service", "file:///android_asset/tos.html", "Terms of Service"},
                {"Privacy Policy", "file:///android_asset/pol.html", "Privacy Policy"}};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            String label = text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString();
            assertEquals(expected[i][0], label);
            // The span is clicked directly, with the policy view as the widget, and no touch event
            // is needed.
            links[i].onClick(policy);
            Intent page = nextStarted();
            assertEquals(WebViewActivity.class.getName(), target(page));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(expected[i][1], shadowOf((WebView) web.findViewById(R.id.sg)).getLastLoadedUrl());
            assertEquals(expected[i][2], ((TextView) web.findViewById(R.id.sf)).getText().toString());
            // se finishes the page; the splash behind it must stay alive.
            web.findViewById(R.id.se).performClick();
            assertTrue(web.isFinishing());
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void agreeingWithoutPermissionShowsRationale_AllowAsks_DenyCloses() {
        SplashActivity a = launchAndAgree();
        // Agreeing without the storage grant hides the splash view and shows the rationale panel,
        // its message formatted with "Storage" twice.
        assertEquals(View.GONE, visibility(a, R.id.chipads_splash_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.view_permission));
        assertEquals("Allow access to Storage", ((TextView) a.findViewById(R.id.tv_per_title)).getText().toString());
        assertEquals(a.getString(R.string.richads_permission_rationale_allow_sdcard_msg, "Storage", "Storage"),
                ((TextView) a.findViewById(R.id.tv_per_message)).getText().toString());

        // Allow hides the panel and requests storage with code 2000.
        a.findViewById(R.id.tv_per_allow).performClick();
        assertEquals(View.GONE, visibility(a, R.id.view_permission));
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        assertEquals(STORAGE, request.requestedPermissions[0]);

        // Deny finishes the splash, and no next screen is started.
        a.findViewById(R.id.tv_per_deny).performClick();
        assertTrue(a.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void denialThatCannotBeAskedAgainSendsAllowToSettings_andReturningGrantedGoesOn() {
        // A denial that can still be asked keeps Allow asking.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        SplashActivity a = launchAndAgree();
        a.findViewById(R.id.tv_per_allow).performClick();
        // With rationale still allowed, a denial brings the panel back labelled "Allow" and logs
        // PERMISSION_STORAGE_DENIED under the FirebaseAnalytics tag.
        a.onRequestPermissionsResult(2000, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, visibility(a, R.id.view_permission));
        assertEquals("Allow", ((TextView) a.findViewById(R.id.tv_per_allow)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("PERMISSION_STORAGE_DENIED")));

        // Denied for good: the panel says so and Allow opens the app's settings page.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        a.findViewById(R.id.tv_per_allow).performClick();
        a.onRequestPermissionsResult(2000, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Once rationale is no longer allowed, the button turns into "Settings" and the message
        // ends with the settings text.
        assertEquals("Settings", ((TextView) a.findViewById(R.id.tv_per_allow)).getText().toString());
        String message = ((TextView) a.findViewById(R.id.tv_per_message)).getText().toString();
        assertTrue(message.endsWith(a.getString(R.string.richads_permission_setting_msg, "Storage")));

        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.findViewById(R.id.tv_per_allow).performClick();
        // The same request object proves Allow made no new request this time; it opened the
        // settings page instead.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is opened for this app's package URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        // Back from settings without the grant: the panel is back and nothing moves; with it: the
        // splash goes on.
        assertEquals(View.GONE, visibility(a, R.id.view_permission));
        // Resuming without the grant starts nothing and shows the panel again.
        controller.pause().resume();
        assertNull(nextStarted());
        assertEquals(View.VISIBLE, visibility(a, R.id.view_permission));
        shadowOf(app).grantPermissions(STORAGE);
        // With the grant in place, resuming goes on to the onboarding and finishes the splash.
        controller.pause().resume();
        assertEquals(ScaleLayoutActivity.class.getName(), target(nextStarted()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void grantedGoesToOnboardingFirst_thenToMain_andAgreedUserSkipsPolicy() {
        // Granted before launch, agreeing goes straight to the onboarding with no rationale panel.
        shadowOf(app).grantPermissions(STORAGE);
        SplashActivity first = launchAndAgree();
        assertEquals(ScaleLayoutActivity.class.getName(), target(nextStarted()));
        assertTrue(first.isFinishing());

        // Onboarding: Next pages through, Start on the last page marks it done and opens MainActivity.
        ScaleLayoutActivity onboarding = Robolectric.buildActivity(ScaleLayoutActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        TextView next = onboarding.findViewById(R.id.onboarding_next);
        next.performClick();
        next.performClick();
        // Two Next clicks reach page 2, where the button reads "Start".
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Start", next.getText().toString());
        assertFalse(SettingsPrefs.getBoolean("PREFS_SPLASH", false));
        // Only this third click sets PREFS_SPLASH and opens MainActivity.
        next.performClick();
        assertTrue(SettingsPrefs.getBoolean("PREFS_SPLASH", false));
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        assertTrue(onboarding.isFinishing());

        // Next launch: agreed before, so no policy panel; 2 s after the name it goes on to MainActivity.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 3300 ms the policy panel stays hidden and nothing has started; the start comes only
        // within the next 2000 ms.
        idle(3300);
        assertEquals(View.INVISIBLE, visibility(second, R.id.chipads_layout_policy));
        assertNull(nextStarted());
        idle(2000);
        assertEquals(View.INVISIBLE, visibility(second, R.id.chipads_layout_policy));
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        assertTrue(second.isFinishing());
    }

    @Test
    public void skipGoesOnAtOnce() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clicked right after setup, with no time passed, no agreement and no grant, the test
        // still expects the onboarding to start at once.
        a.findViewById(R.id.chipads_btn_skip_ad).performClick();
        assertEquals(ScaleLayoutActivity.class.getName(), target(nextStarted()));
        assertTrue(a.isFinishing());
    }
}
