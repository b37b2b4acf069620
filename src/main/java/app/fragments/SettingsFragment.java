/*
 * Builds a settings menu whose rows start other screens or actions: an about screen, auto-change
 * and double-wallpaper screens, an email, bundled web pages, an in-app review and a share of a
 * link. onCreateView inflates the layout, and bindClickListeners points nine views at this
 * fragment's onClick, which switches on the view id. The review path takes two asynchronous steps:
 * requestReview asks the Play review manager for a ReviewInfo, and launchReviewFlow starts the
 * flow only if that request succeeded. getInstance keeps one static instance that onDestroy
 * clears.
 */
package app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.autowallpaper.livewallpaper.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obravia.libwallpaper.activitys.AboutActivity;
import com.obravia.libwallpaper.activitys.AutoChangeWallpaperActivity;
import com.obravia.libwallpaper.activitys.DoubleWallpaperActivity;
import com.obravia.libwallpaper.activitys.WebViewActivity;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    public static SettingsFragment instance;

    /**
     * Returns the fragment kept in the static field, creating it on the first call or after
     * onDestroy has set the field back to null.
     */
    public static SettingsFragment getInstance() {
        if (instance == null) {
            instance = new SettingsFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public SettingsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bi, container, false);
        bindClickListeners(view);
        return view;
    }

    /**
     * Called from the completion listener in requestReview. On success it hands the ReviewInfo and
     * the host activity to the manager's launchReviewFlow; on failure it only logs. The flow's own
     * completion listener also only logs, so nothing else happens after it completes.
     */
    private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            Log.i("TAG", "doReviewApp: requestSuccess");
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(getActivity(), reviewInfo);
            flow.addOnCompleteListener(complete -> {
                Log.i("TAG", "doReviewApp: requestLunch");
            });
        } else {
            Log.i("TAG", "doReviewApp: requestFail");

        }
    }

    /**
     * The recipient is wrapped in a one-element array because EXTRA_EMAIL takes a String array,
     * and the message/rfc822 type offers apps that handle mail. Any exception from startActivity,
     * such as ActivityNotFoundException when no app matches, is caught and printed instead of
     * thrown.
     */
    public static void sendEmail(Activity activity, String recipient, String subject, String message) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            String[] addresses = {recipient};
            intent.putExtra(Intent.EXTRA_EMAIL, addresses);

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("message/rfc822");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a ReviewManager from the context and requests review info; work continues in
     * launchReviewFlow once the request completes.
     */
    public final void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            launchReviewFlow(manager, task);
        });
    }

    /**
     * Each of these nine ids must exist in R.layout.bi, or findViewById returns null and the
     * setOnClickListener call throws.
     */
    public final void bindClickListeners(View view) {
        view.findViewById(R.id.pq).setOnClickListener(this);
        view.findViewById(R.id.pr).setOnClickListener(this);
        view.findViewById(R.id.pp).setOnClickListener(this);
        view.findViewById(R.id.ps).setOnClickListener(this);
        view.findViewById(R.id.pw).setOnClickListener(this);
        view.findViewById(R.id.pt).setOnClickListener(this);
        view.findViewById(R.id.px).setOnClickListener(this);
        view.findViewById(R.id.pu).setOnClickListener(this);
        view.findViewById(R.id.pv).setOnClickListener(this);
    }

    public final void openWebPage(String path) {
        Intent about = new Intent();
        about.setClass(getContext(), WebViewActivity.class);
        about.putExtra("LOAD_WEB_SERVICE", path);
        startActivity(about);
    }

    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled Share, so the user picks the receiving
     * app each time.
     */
    public final void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pp:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.pq:
                // Logs an analytics event with no parameters before opening the screen.
                FirebaseAnalytics.getInstance(getContext()).logEvent("BTN_AUTO_WALLPAPER_CHANGER_ITEM_MENU_CLICK_EVENT", null);
                startActivity(new Intent(getActivity(), AutoChangeWallpaperActivity.class));
                break;
            case R.id.pr:
                FirebaseAnalytics.getInstance(getContext()).logEvent("BTN_DOUBLE_WALLPAPER_ITEM_MENU_CLICK_EVENT", null);
                startActivity(new Intent(getActivity(), DoubleWallpaperActivity.class));
                break;
            case R.id.ps:
                // Recipient, subject and body all come from string resources.
                sendEmail(getActivity(), getString(R.string.d9), getString(R.string.i_), getString(R.string.ke));
                break;
            case R.id.pt:
                openWebPage("file:///android_asset/pol.html");
                break;
            case R.id.pu:
                requestReview();
                break;
            case R.id.pw:
                // The shared text is a string resource followed directly by the host's package
                // name, with no separator added.
                String playStoreLink = getString(R.string.a_) + getActivity().getPackageName();
                Log.i("TAG", "share: " + playStoreLink);
                shareText(playStoreLink);
                break;
            case R.id.px:
                openWebPage("file:///android_asset/tos.html");
                break;
        }
    }
}
