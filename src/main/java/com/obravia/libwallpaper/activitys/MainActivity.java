/*
 * Runs the main screen: a ViewPager of eight fragment pages with icon tabs, a floating premium
 * button, and a Play Billing client that reads owned subscriptions and one-time items at startup.
 * onCreate builds the fragment list, then the views, then billing. Billing callbacks check each
 * purchase's signature and write the premium and remove-ads flags to SettingsPrefs, which
 * updatePremiumUi reads to hide the premium button. Page selections are logged to Firebase
 * Analytics by position, and the back key goes to ExitPrompt once it has loaded.
 */
package com.obravia.libwallpaper.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.autowallpaper.livewallpaper.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.shared.core.helper.manager.ExitPrompt;
import app.shared.core.helper.manager.Tracker;
import app.startup.core.Startup;
import app.startup.core.StartupBuilder;
import app.startup.core.StartupListener;
import app.startup.core.StartupMode;
import app.startup.core.StartupResult;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.ui.adapter.FragmentTabAdapter;
import app.dialogs.PremiumPromptDialog;
import app.dialogs.SimpleInfoDialog;
import app.fragments.FourDListFragment;
import app.fragments.GalleryFragment;
import app.fragments.GifCategoryFragment;
import app.fragments.ImageCategoryFragment;
import app.fragments.ImageGalleryFragment;
import app.fragments.SettingsFragment;
import app.fragments.VideoCategoryFragment;
import app.fragments.WallpaperTabsFragment;
import app.billing.RsaVerifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	public ViewPager viewPager;
	public SmartTabLayout tabLayout;
	public FloatingActionButton premiumButton;
	public BillingClient billingClient;
	/**
	 * Pages in display order; page i pairs with tabIcons.get(i) and with case i in onPageSelected.
	 */
	public ArrayList<Fragment> fragments;
	public FragmentTabAdapter fragmentAdapter;
	/**
	 * Drawable ids for the custom tab views, indexed by pager position; it needs at least as many
	 * entries as fragments or createTabView throws IndexOutOfBoundsException.
	 */
	public ArrayList<Integer> tabIcons = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aa);
		Log.i("TAG", "life_cycle:onCreate_MainAct");

		Tracker.getInstance().register(this);

		// The startup flow runs with request code 100; its result callback is empty, so nothing
		// below waits on it.
		StartupBuilder builder = Startup.with(this);
		builder.setRequestCode(100);
		builder.setMode(StartupMode.DEFAULT);
		builder.setListener(new StartupListener() {
			@Override
			public void onResult(int status, StartupResult result) {
			}
		});
		builder.setActivity(this);
		builder.start();


		// Order matters: initViews reads fragments, and setupBilling calls updatePremiumUi, which
		// uses premiumButton from initViews; swapping them throws NullPointerException.
		initFragments();
		initViews();

		setupBilling();

		ExitPrompt.load(this);
	}

	public void initFragments() {
		fragments = new ArrayList<>();
		fragments.add(FourDListFragment.getInstance());
		fragments.add(ImageCategoryFragment.getInstance());
		fragments.add(VideoCategoryFragment.getInstance());
		fragments.add(GifCategoryFragment.getInstance());
		fragments.add(WallpaperTabsFragment.getInstance());
		fragments.add(ImageGalleryFragment.getInstance());
		fragments.add(GalleryFragment.getInstance());
		fragments.add(SettingsFragment.getInstance());
	}


	/**
	 * When the stored premium flag is set, hides the floating button and opens the premium dialog.
	 * It runs once synchronously from setupBilling and again after a successful billing setup.
	 */
	public final void updatePremiumUi() {
		if (SettingsPrefs.isPremium()) {
			premiumButton.setVisibility(View.GONE);
			showPremiumDialog();
		}
	}

	public final void setupBilling() {
		BillingClient.Builder builder = BillingClient.newBuilder(MainActivity.this);
		builder.enablePendingPurchases();
		builder.setListener(new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

			}
		});
		billingClient = builder.build();

		// The connection is asynchronous: onBillingSetupFinished runs later, after setupBilling
		// has returned.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// 0 is BillingResponseCode.OK; on any other code the stored flags keep their
				// previous values.
				if (billingResult.getResponseCode() == 0) {
					List<Purchase> purchases = billingClient.queryPurchases("subs").getPurchasesList();
					List<Purchase> oneTime = billingClient.queryPurchases("inapp").getPurchasesList();

					// Subscriptions win: one-time items are handled only when no subscription
					// comes back, and with nothing owned in either list both flags are cleared.
					if (purchases != null && purchases.size() > 0) {
						Log.d("TAGG", "onBillingSetupFinished: query 1");
						handlePurchases(purchases);
					} else if (oneTime != null && oneTime.size() > 0) {
						Log.d("TAGG", "onBillingSetupFinished: query 2");
						handlePurchases(oneTime);
					} else {
						Log.d("TAGG", "onBillingSetupFinished: not item");
						SettingsPrefs.setIsRemoveAd(false);
						SettingsPrefs.setIsPremium(false);
					}

					updatePremiumUi();

				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});

		// Runs before the connection result arrives, so it reflects flags saved by an earlier
		// session.
		updatePremiumUi();
	}

	public final void initTabIcons() {
		tabIcons.clear();
		tabIcons.add(R.drawable.dw);
		tabIcons.add(R.drawable.dz);
		tabIcons.add(R.drawable.e1);
		tabIcons.add(R.drawable.dy);
		tabIcons.add(R.drawable.dv);
		tabIcons.add(R.drawable.bx);
		tabIcons.add(R.drawable.dx);
		tabIcons.add(R.drawable.e0);
	}

	public final void initViews() {
		tabLayout = findViewById(R.id.pe);

		premiumButton = findViewById(R.id.g3);
		premiumButton.setOnClickListener(this);

		viewPager = findViewById(R.id.sd);
		fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		for (int i = 0; i < fragments.size(); i++) {
			fragmentAdapter.addFragment(fragments.get(i));
		}
		viewPager.setAdapter(fragmentAdapter);
		initTabIcons();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Tab views are built when setViewPager is called below, so tabIcons must already be
		// filled, which initTabIcons above does.
		tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.c8, container, false);
				ImageView tabIcon = view.findViewById(R.id.l7);
				tabIcon.setImageResource(tabIcons.get(position));
				return view;
			}
		});
		tabLayout.setViewPager(viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Positions follow the order in initFragments; position 1 also stores
				// IS_CHOOSE_AUTO_WALLPAPER_RANDOM as true, and position 7 falls to default and
				// logs nothing.
				switch (i) {
					case 0:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_4D_TAB_SELECTED", null);
						break;
					case 1:
						SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", true);
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_4K_TAB_SELECTED", null);
						break;
					case 2:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_VIDEO_TAB_SELECTED", null);
						break;
					case 3:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_GIF_TAB_SELECTED", null);
						break;
					case 4:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_FAVORITE_TAB_SELECTED", null);
						break;
					case 5:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_MY_DOWNLOAD_TAB_SELECTED", null);
						break;
					case 6:
						FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("WALLPAPER_GALLERY_TAB_SELECTED", null);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Only purchases in state 1 (PURCHASED) are handled; pending ones are skipped. The first
	 * failed signature check logs an event, shows a toast and returns, so later purchases in the
	 * list are not handled while flags already set stay. For each verified purchase, a SKU
	 * starting with PremiumMemberActivity.SUBS_PREFIX or equal to the listed product id sets
	 * premium and any other SKU clears it; the remove-ads SKU sets or clears its flag the same
	 * way. Dialogs open only when a flag changes from false to true.
	 */
	public final void handlePurchases(List<Purchase> purchases) {
		for (Purchase purchase : purchases) {

			if (purchase.getPurchaseState() == 1) {
				if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
					// INVALID PURCHASE
					FirebaseAnalytics.getInstance(this).logEvent("HANDLE_PURCHASES_INVALID_EVENT", null);
					Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
					return;
				}

				if (purchase.getSku().startsWith(PremiumMemberActivity.SUBS_PREFIX) || purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.forever")) {
					if (!SettingsPrefs.isPremium()) {
						SettingsPrefs.setIsPremium(true);
						showPremiumDialog();
					}
				} else {
					if (SettingsPrefs.isPremium()) {
						SettingsPrefs.setIsPremium(false);
					}
				}

				if (purchase.getSku().equals("com.dalrezo.livewallpaper0.iab.product.remove_ads")) {
					if (!SettingsPrefs.getIsRemoveAd()) {
						SettingsPrefs.setIsRemoveAd(true);
						showRemoveAdsDialog();
					}
				} else {
					if (SettingsPrefs.getIsRemoveAd()) {
						SettingsPrefs.setIsRemoveAd(false);
					}
				}

			}

		}
	}

	/**
	 * Full-screen window with a transparent background, so only the dialog's own layout draws.
	 */
	public final void showPremiumDialog() {
		Dialog dialog = new PremiumPromptDialog(this);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	public final void showRemoveAdsDialog() {
		Dialog dialog = new SimpleInfoDialog(this);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	// Checks the purchase signature against the app's billing public key
	public final boolean verifyPurchase(String signedData, String signature) {
		try {
			return RsaVerifier.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature);
		} catch (IOException ignored) {
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Only the premium button registers this activity as its click listener.
		if (view.getId() == R.id.g3) {
			FirebaseAnalytics.getInstance(this).logEvent("FLOAT_BTN_PREMIUM_CLICK_EVENT", null);
			startActivity(new Intent(this, PremiumMemberActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		// Until ExitPrompt has loaded (loading starts in onCreate), back uses the default
		// handling.
		if (ExitPrompt.isLoaded()) {
			ExitPrompt.show(this);
		} else {
			super.onBackPressed();
		}
	}
}
