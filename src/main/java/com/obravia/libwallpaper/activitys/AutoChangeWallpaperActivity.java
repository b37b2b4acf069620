/*
 * Lets the user pick wallpaper categories and a change interval, turns that choice into a list of
 * image urls, and schedules those images as timed wallpaper changes. In manual mode the urls come
 * from a set stored in SettingsPrefs and reloaded in onStart; in random mode selectUrlsByCount
 * draws up to ten urls from the selected categories when the start button is pressed.
 * downloadWallpapers reuses images already in the local AutoWallpapers folder and starts an
 * ImageDownloadTask2 for the rest. Each success calls back into onDownloadSucceeded, and
 * saveAutoChangeRules fires only once every url has a local path. At that point it stores one
 * WallpaperRule per image, spaced durationMinutes apart, and starts MyService with the first
 * image.
 */
package com.obravia.libwallpaper.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.AppDataProgress;
import com.obravia.libappglobal.autowallpaper.MyService;

import lib.wallpaper.data.CategoryData;
import lib.core.wallpaper.auto.DateUtil;
import lib.core.wallpaper.auto.RuleStore;
import lib.wallpaper.data.common.TimePickerDialog;
import lib.wallpaper.data.common.Topic;
import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.prefs.SettingsPrefs;
import app.dialogs.WallpaperChoiceDialog;
import app.ui.adapter.SelectableWallpaperAdapter;
import app.model.CategoryItem2;
import lib.wallpaper.ui.model.DurationOption;
import lib.wallpaper.ui.task.ImageDownloadTask2;
import lib.wallpaper.ui.task.OptionRepository;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own click listener, adapter selection listener and download callback, so all three
 * paths share the fields below and run on whatever thread delivers them.
 */
public class AutoChangeWallpaperActivity extends AppCompatActivity implements View.OnClickListener, SelectableWallpaperAdapter.SelectionListener, ImageDownloadTask2.DownloadCallback {
    private static final String TAG = AutoChangeWallpaperActivity.class.getName();
    private RecyclerView recyclerView;
    private TextView timeText;
    private RelativeLayout rootLayout;
    private SelectableWallpaperAdapter adapter;
    /**
     * The 36 category tiles built by initCategories; position i is category i everywhere else
     * here, including the "<i>ITEM_SELECTED" preference keys and the case numbers in
     * buildUrlsForCategory.
     */
    private List<CategoryItem2> categories;
    /**
     * Local file paths gathered for the current run, cached files first and then downloads in the
     * order their callbacks arrive; saveAutoChangeRules schedules them in that order.
     */
    private ArrayList<String> downloadedPaths;
    /**
     * Urls for the next run: in manual mode replaced by a copy of the stored selection in onStart,
     * in random mode rebuilt by selectUrlsByCount; downloadWallpapers shuffles it in place.
     */
    private List<String> selectedUrls = new ArrayList<>();
    private Spinner durationSpinner;
    /**
     * Interval between scheduled images, overwritten by the spinner listener, by onResume's
     * spinner selection and by the custom duration parsed in downloadWallpapers.
     */
    private int durationMinutes = 1;
    /**
     * How many entries of selectedUrls have a local path so far; saveAutoChangeRules acts only
     * when this equals selectedUrls.size().
     */
    private int downloadedCount = 0;

    /**
     * Called once at the end of downloadWallpapers and again after each successful download, so
     * whichever call sees the last path does the save. Rule i is scheduled at an offset of
     * durationMinutes * i from the moment of the save. For example, with durationMinutes = 30 and
     * three paths, the offsets are 0, 30 and 60. Any exception, including the get(0) on an empty
     * list, is caught and only printed. If that exception comes from get(0), the rules have
     * already been saved by then.
     */
    private void saveAutoChangeRules() {
        try {
            Log.i(TAG, "setAutoWallpaperChanger: " + downloadedPaths.size());
            // Equality rather than greater-or-equal: with five urls and three cached, the first
            // pass sees 3 of 5 and returns, and the fifth callback sees 5 of 5 and saves.
            if (downloadedCount == selectedUrls.size()) {
                Toast.makeText(this, "Download image finish", Toast.LENGTH_SHORT).show();
                RuleStore ruleStore = new RuleStore(getApplicationContext());
                // The "yyyy:MM:dd:HH:mm" pattern gives minute precision, so two rules with a zero
                // offset get the same time string.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
                Date baseDate = new Date();
                ArrayList<WallpaperRule> wallpaperRuleList = new ArrayList<>();
                for (int i = 0; i < downloadedPaths.size(); i++) {
                    WallpaperRule wallpaperRule = new WallpaperRule();
                    // The base date is taken once before the loop, so every offset counts from the
                    // same instant rather than drifting as the loop runs.
                    Date scheduledDate = DateUtil.addDuration(baseDate, durationMinutes * i);
                    wallpaperRule.time = sdf.format(scheduledDate);
                    wallpaperRule.index = i;
                    wallpaperRule.imagePath = downloadedPaths.get(i);
                    wallpaperRuleList.add(wallpaperRule);
                }

                // The same list goes both to the in-memory AppDataProgress singleton and to the
                // persistent RuleStore, so both hold identical rules for this batch.
                AppDataProgress.getInstance().setAutoWallpapers(wallpaperRuleList);

                ruleStore.saveRules(wallpaperRuleList);
                // The service receives the first rule's image under the "imagePath" extra; with an
                // empty list, get(0) throws here and the success toast below is skipped.
                startService(new Intent(this, MyService.class).putExtra("imagePath", wallpaperRuleList.get(0).imagePath));
                Log.i(TAG, "setAutoWallpaperChanger: wallpaperRuleList = " + AppDataProgress.getInstance().getAutoWallpapers());
                Toast.makeText(this, "Set Auto Wallpaper Changer Successfully !", Toast.LENGTH_SHORT).show();
                // The count goes back to 0 here, after a complete batch is saved, and at the
                // start of each run.
                downloadedCount = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks quantity random image urls from one category. The switch maps category 0..35 to
     * CategoryData.entries00..entries35 and decodes each entry into a title and a link. The items
     * are then shuffled and the first quantity links are kept, so no list position is picked
     * twice. A category outside 0..35 fills nothing, and the first get(0) throws. If quantity is
     * larger than the category's entry count, get throws part way through. Either exception is
     * caught, and the urls collected before it are returned, which may be fewer than asked or
     * none.
     */
    private List<String> buildUrlsForCategory(int category, int quantity) {
        List<String> urls = new ArrayList<>();
        try {
            List<String> links = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            // Every case does the same work on its own array; a new category needs both a case
            // here and a matching position in initCategories' links and titles.
            switch (category) {
                case 0:
                    for (int i = 0; i < CategoryData.entries00.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries00[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries00[i]);

                        titles.add(title);
                        links.add(link);
                    }
                    break;
                case 1:
                    for (int i = 0; i < CategoryData.entries01.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries01[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries01[i]);
                        titles.add(title);
                        links.add(link);
                    }
                    break;
                case 2:

                    for (int i = 0; i < CategoryData.entries02.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries02[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries02[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 3:

                    for (int i = 0; i < CategoryData.entries03.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries03[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries03[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 4:

                    for (int i = 0; i < CategoryData.entries04.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries04[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries04[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 5:

                    for (int i = 0; i < CategoryData.entries05.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries05[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries05[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 6:

                    for (int i = 0; i < CategoryData.entries06.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries06[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries06[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 7:

                    for (int i = 0; i < CategoryData.entries07.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries07[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries07[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 8:

                    for (int i = 0; i < CategoryData.entries08.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries08[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries08[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 9:

                    for (int i = 0; i < CategoryData.entries09.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries09[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries09[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 10:

                    for (int i = 0; i < CategoryData.entries10.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries10[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries10[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 11:

                    for (int i = 0; i < CategoryData.entries11.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries11[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries11[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 12:

                    for (int i = 0; i < CategoryData.entries12.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries12[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries12[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 13:

                    for (int i = 0; i < CategoryData.entries13.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries13[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries13[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 14:

                    for (int i = 0; i < CategoryData.entries14.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries14[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries14[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 15:

                    for (int i = 0; i < CategoryData.entries15.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries15[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries15[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 16:

                    for (int i = 0; i < CategoryData.entries16.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries16[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries16[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 17:

                    for (int i = 0; i < CategoryData.entries17.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries17[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries17[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 18:

                    for (int i = 0; i < CategoryData.entries18.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries18[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries18[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 19:

                    for (int i = 0; i < CategoryData.entries19.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries19[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries19[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;

                case 20:

                    for (int i = 0; i < CategoryData.entries20.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries20[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries20[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;

                case 21:

                    for (int i = 0; i < CategoryData.entries21.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries21[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries21[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 22:

                    for (int i = 0; i < CategoryData.entries22.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries22[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries22[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 23:

                    for (int i = 0; i < CategoryData.entries23.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries23[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries23[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 24:

                    for (int i = 0; i < CategoryData.entries24.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries24[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries24[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 25:

                    for (int i = 0; i < CategoryData.entries25.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries25[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries25[i]);
                        titles.add(title);
                        links.add(link);
                    }


                    break;
                case 26:

                    for (int i = 0; i < CategoryData.entries26.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries26[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries26[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 27:

                    for (int i = 0; i < CategoryData.entries27.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries27[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries27[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 28:

                    for (int i = 0; i < CategoryData.entries28.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries28[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries28[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 29:

                    for (int i = 0; i < CategoryData.entries29.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries29[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries29[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 30:

                    for (int i = 0; i < CategoryData.entries30.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries30[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries30[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 31:

                    for (int i = 0; i < CategoryData.entries31.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries31[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries31[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 32:

                    for (int i = 0; i < CategoryData.entries32.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries32[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries32[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 33:

                    for (int i = 0; i < CategoryData.entries33.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries33[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries33[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;

                case 34:

                    for (int i = 0; i < CategoryData.entries34.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries34[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries34[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
                case 35:

                    for (int i = 0; i < CategoryData.entries35.length; i++) {
                        String title = CategoryData.decodeTitle(CategoryData.entries35[i]);
                        String link = CategoryData.resolveLink(CategoryData.entries35[i]);
                        titles.add(title);
                        links.add(link);
                    }

                    break;
            }

            // Titles are carried into CategoryItem2 but only getImageUrl is read below, so the
            // title decoding affects nothing returned.
            List<CategoryItem2> tmpList = new ArrayList<>();

            for (int i = 0; i < titles.size(); i++) {
                CategoryItem2 wallpaperItem = new CategoryItem2(titles.get(i), "", links.get(i));
                tmpList.add(wallpaperItem);
            }

            // Shuffling before taking a prefix gives a random sample without repeats; with
            // quantity 1 it is a single random entry.
            Collections.shuffle(tmpList);

            // No bound check against tmpList.size(): an out-of-range get ends the loop via the
            // catch below, keeping the urls already added.
            for (int i = 0; i < quantity; i++) {
                urls.add(tmpList.get(i).getImageUrl());
            }
            Log.i("TAG", "initData: " + selectedUrls);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return urls;
    }

    /**
     * Builds the 36 category tiles: one random index shared by every category array supplies each
     * tile's image, and titles come from string resources in a fixed order. Because randomIndex is
     * up to 29, every array needs at least 30 entries. If one is shorter, the exception is caught
     * before adapter.setItems, and the grid stays empty.
     */
    private void initCategories() {
        try {
            categories = new ArrayList<>();
            // nextInt(30) returns 0..29, so all tiles show the entry at the same position in their
            // own array on a given launch.
            int randomIndex = new Random().nextInt(30);
            List<String> links = new ArrayList<>();
            List<String> titles = new ArrayList<>();

            // These 36 calls run in category order 00..35, so list position i below holds category
            // i's link.
            String link1 = CategoryData.resolveLink(CategoryData.entries00[randomIndex]);
            String link2 = CategoryData.resolveLink(CategoryData.entries01[randomIndex]);
            String link3 = CategoryData.resolveLink(CategoryData.entries02[randomIndex]);
            String link4 = CategoryData.resolveLink(CategoryData.entries03[randomIndex]);
            String link5 = CategoryData.resolveLink(CategoryData.entries04[randomIndex]);
            String link6 = CategoryData.resolveLink(CategoryData.entries05[randomIndex]);
            String link7 = CategoryData.resolveLink(CategoryData.entries06[randomIndex]);
            String link8 = CategoryData.resolveLink(CategoryData.entries07[randomIndex]);
            String link9 = CategoryData.resolveLink(CategoryData.entries08[randomIndex]);
            String link10 = CategoryData.resolveLink(CategoryData.entries09[randomIndex]);
            String link11 = CategoryData.resolveLink(CategoryData.entries10[randomIndex]);
            String link12 = CategoryData.resolveLink(CategoryData.entries11[randomIndex]);
            String link13 = CategoryData.resolveLink(CategoryData.entries12[randomIndex]);
            String link14 = CategoryData.resolveLink(CategoryData.entries13[randomIndex]);
            String link15 = CategoryData.resolveLink(CategoryData.entries14[randomIndex]);
            String link16 = CategoryData.resolveLink(CategoryData.entries15[randomIndex]);
            String link17 = CategoryData.resolveLink(CategoryData.entries16[randomIndex]);
            String link18 = CategoryData.resolveLink(CategoryData.entries17[randomIndex]);
            String link19 = CategoryData.resolveLink(CategoryData.entries18[randomIndex]);
            String link20 = CategoryData.resolveLink(CategoryData.entries19[randomIndex]);
            String link21 = CategoryData.resolveLink(CategoryData.entries20[randomIndex]);
            String link22 = CategoryData.resolveLink(CategoryData.entries21[randomIndex]);
            String link23 = CategoryData.resolveLink(CategoryData.entries22[randomIndex]);
            String link24 = CategoryData.resolveLink(CategoryData.entries23[randomIndex]);
            String link25 = CategoryData.resolveLink(CategoryData.entries24[randomIndex]);
            String link26 = CategoryData.resolveLink(CategoryData.entries25[randomIndex]);
            String link27 = CategoryData.resolveLink(CategoryData.entries26[randomIndex]);
            String link28 = CategoryData.resolveLink(CategoryData.entries27[randomIndex]);
            String link29 = CategoryData.resolveLink(CategoryData.entries28[randomIndex]);
            String link30 = CategoryData.resolveLink(CategoryData.entries29[randomIndex]);
            String link31 = CategoryData.resolveLink(CategoryData.entries30[randomIndex]);
            String link32 = CategoryData.resolveLink(CategoryData.entries31[randomIndex]);
            String link33 = CategoryData.resolveLink(CategoryData.entries32[randomIndex]);
            String link34 = CategoryData.resolveLink(CategoryData.entries33[randomIndex]);
            String link35 = CategoryData.resolveLink(CategoryData.entries34[randomIndex]);
            String link36 = CategoryData.resolveLink(CategoryData.entries35[randomIndex]);

            links.add(link1);
            links.add(link2);
            links.add(link3);
            links.add(link4);
            links.add(link5);
            links.add(link6);
            links.add(link7);
            links.add(link8);
            links.add(link9);
            links.add(link10);
            links.add(link11);
            links.add(link12);
            links.add(link13);
            links.add(link14);
            links.add(link15);
            links.add(link16);
            links.add(link17);
            links.add(link18);
            links.add(link19);
            links.add(link20);
            links.add(link21);
            links.add(link22);
            links.add(link23);
            links.add(link24);
            links.add(link25);
            links.add(link26);
            links.add(link27);
            links.add(link28);
            links.add(link29);
            links.add(link30);
            links.add(link31);
            links.add(link32);
            links.add(link33);
            links.add(link34);
            links.add(link35);
            links.add(link36);

            // Title order must line up with the link order above; the 36 entries are paired by
            // index in the loop below, and a missing or extra title shifts every pairing after it.
            titles.add(getString(R.string.jf));
            titles.add(getString(R.string.k6));
            titles.add(getString(R.string.jo));
            titles.add(getString(R.string.kc));
            titles.add(getString(R.string.kb));
            titles.add(getString(R.string.jj));
            titles.add(getString(R.string.jl));
            titles.add(getString(R.string.k1));
            titles.add(getString(R.string.jw));
            titles.add(getString(R.string.k4));
            titles.add(getString(R.string.k0));
            titles.add(getString(R.string.k8));
            titles.add(getString(R.string.jm));
            titles.add(getString(R.string.je));
            titles.add(getString(R.string.jn));
            titles.add(getString(R.string.k3));
            titles.add(getString(R.string.jk));
            titles.add(getString(R.string.jq));
            titles.add(getString(R.string.ka));
            titles.add(getString(R.string.jh));
            titles.add(getString(R.string.k7));
            titles.add(getString(R.string.ju));
            titles.add(getString(R.string.k2));
            titles.add(getString(R.string.jp));
            titles.add(getString(R.string.k5));
            titles.add(getString(R.string.k_));
            titles.add(getString(R.string.ji));
            titles.add(getString(R.string.jg));
            titles.add(getString(R.string.jz));
            titles.add(getString(R.string.jr));
            titles.add(getString(R.string.jy));
            titles.add(getString(R.string.jt));
            titles.add(getString(R.string.js));
            titles.add(getString(R.string.jv));
            titles.add(getString(R.string.jx));
            titles.add(getString(R.string.k9));

            categories.clear();
            for (int i = 0; i < titles.size(); i++) {
                // The link fills both the first and third constructor slots here, while
                // buildUrlsForCategory puts the title first; the tile's title comes from the
                // second slot via getTitle in openCategory.
                CategoryItem2 category = new CategoryItem2(links.get(i), titles.get(i), links.get(i));
                categories.add(category);
            }
            // Requires the adapter already set up, which is why setupRecycler creates it before
            // calling this.
            adapter.setItems(categories);
            Log.i(TAG, "initData: " + categories.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Random mode: spreads a total of ten urls across the selected categories, giving each
     * selected position a fixed quota chosen by how many are selected. The quotas in every case
     * from 1 to 10 sum to ten. For example, with 3 selected the first gets 4 and the other two 3
     * each. Zero selected matches no case and leaves selectedUrls untouched, but startAutoChange
     * rejects that case before calling here. The totals assume buildUrlsForCategory returns the
     * full quota.
     */
    private void selectUrlsByCount() {
        // Positions are collected in ascending order, so "first" and "last" in the cases below
        // mean lowest and highest category number.
        List<Integer> listPos = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            if (SettingsPrefs.getBoolean(i + "ITEM_SELECTED", false)) {
                listPos.add(i);
            }
        }
        // Reads the preferences again; it returns the same number as listPos.size() unless a key
        // changes in between.
        switch (countSelectedCategories()) {
            // One category supplies all ten urls.
            case 1:
                selectedUrls.clear();

                List<String> listTopic1 = buildUrlsForCategory(listPos.get(0), 10);
                selectedUrls.addAll(listTopic1);
                break;
            // Two categories, five urls each.
            case 2:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    List<String> listTopic2 = buildUrlsForCategory(listPos.get(i), 5);
                    selectedUrls.addAll(listTopic2);
                }

                break;
            // 4 + 3 + 3 = 10: the lowest selected position gets the extra url.
            case 3:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 0) {
                        List<String> listTopic3 = buildUrlsForCategory(listPos.get(i), 4);
                        selectedUrls.addAll(listTopic3);
                    } else {
                        List<String> listTopic3 = buildUrlsForCategory(listPos.get(i), 3);
                        selectedUrls.addAll(listTopic3);
                    }
                }

                break;
            // 3 + 3 + 2 + 2 = 10: the two lowest positions get three each.
            case 4:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 0 || i == 1) {
                        List<String> listTopic31 = buildUrlsForCategory(listPos.get(i), 3);
                        selectedUrls.addAll(listTopic31);
                    } else {
                        List<String> listTopic = buildUrlsForCategory(listPos.get(i), 2);
                        selectedUrls.addAll(listTopic);
                    }
                }

                break;
            // Five categories, two each.
            case 5:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    List<String> listTopic4 = buildUrlsForCategory(listPos.get(i), 2);
                    selectedUrls.addAll(listTopic4);
                }

                break;
            // Positions 0, 2, 4 and 5 get two each (8) and positions 1 and 3 one each (2), for
            // ten.
            case 6:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 0 || i == 2 || i == 4 || i == 5) {
                        List<String> listTopic5 = buildUrlsForCategory(listPos.get(i), 2);
                        selectedUrls.addAll(listTopic5);
                    } else {
                        List<String> listTopic5 = buildUrlsForCategory(listPos.get(i), 1);
                        selectedUrls.addAll(listTopic5);
                    }
                }

                break;
            // Positions 1, 3 and 5 get two each (6) and the other four get one each (4), for ten.
            case 7:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 1 || i == 3 || i == 5) {
                        List<String> listTopic6 = buildUrlsForCategory(listPos.get(i), 2);
                        selectedUrls.addAll(listTopic6);
                    } else {
                        List<String> listTopic6 = buildUrlsForCategory(listPos.get(i), 1);
                        selectedUrls.addAll(listTopic6);
                    }
                }

                break;
            // The second and the last of eight positions get two each (4), the other six one each
            // (6), for ten.
            case 8:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 1 || i == listPos.size() - 1) {
                        List<String> listTopic7 = buildUrlsForCategory(listPos.get(i), 2);
                        selectedUrls.addAll(listTopic7);
                    } else {
                        List<String> listTopic7 = buildUrlsForCategory(listPos.get(i), 1);
                        selectedUrls.addAll(listTopic7);
                    }
                }

                break;
            // The lowest of nine positions gets two, the other eight one each, for ten.
            case 9:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    if (i == 0) {
                        List<String> listTopic8 = buildUrlsForCategory(listPos.get(i), 2);
                        selectedUrls.addAll(listTopic8);
                    } else {
                        List<String> listTopic8 = buildUrlsForCategory(listPos.get(i), 1);
                        selectedUrls.addAll(listTopic8);
                    }
                }

                break;
            // Ten categories, one url each.
            case 10:
                selectedUrls.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    List<String> listTopic9 = buildUrlsForCategory(listPos.get(i), 1);
                    selectedUrls.addAll(listTopic9);
                }

                break;
            // More than ten selected: the positions are shuffled and the first ten each give one
            // url, so a random subset of categories is used and the rest contribute nothing this
            // run.
            default:
                Collections.shuffle(listPos);
                selectedUrls.clear();
                for (int i = 0; i < 10; i++) {
                    List<String> listTopic9 = buildUrlsForCategory(listPos.get(i), 1);
                    selectedUrls.addAll(listTopic9);
                }

                break;
        }

    }

    /**
     * The ids named here are the duration spinner, the custom-duration container, the custom-time
     * text and the category grid; the two views wired below are the back and start controls
     * handled in onClick.
     */
    private void bindViews() {
        durationSpinner = findViewById(R.id.oo);
        rootLayout = findViewById(R.id.ih);
        timeText = findViewById(R.id.r_);
        recyclerView = findViewById(R.id.md);

        findViewById(R.id.bh).setOnClickListener(this);
        findViewById(R.id.cy).setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * Two-column grid; the adapter must exist before initCategories runs, since that method hands
     * it the items.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The activity is passed twice: once as the adapter's context-bound owner argument and
        // once as the listener argument, matching the SelectionListener it implements.
        adapter = new SelectableWallpaperAdapter(getApplicationContext(), this, this);
        recyclerView.setAdapter(adapter);
        initCategories();
    }


    /**
     * Opens the time picker pre-set from the current text, which is expected in the "Hh:Mm" form
     * that onResume writes.
     */
    private void showTimePicker(TextView tv) {
        TimePickerDialog timePicker = new TimePickerDialog();
        String text = tv.getText().toString();
        // For "2h:15m" the split gives "2h" and "15m"; cutting at "h" and "m" yields 2 and 15.
        // Text in any other form throws here, and nothing in this method catches it.
        String[] parts = text.split(":");
        String hour = parts[0].split("h")[0];
        String min = parts[1].split("m")[0];
        Bundle args = new Bundle();
        args.putInt("hour", Integer.parseInt(hour));
        args.putInt("min", Integer.parseInt(min));
        // The TextView's id goes along so the picker can tell which view the result belongs to.
        args.putInt("tv", tv.getId());
        timePicker.setArguments(args);
        timePicker.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Routes the three wired views: back leaves the screen, the time text opens the picker, and
     * the start control saves the settings and starts the run.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bh) {
            onBackPressed();
        } else if (id == R.id.r_) {
            showTimePicker(timeText);
        } else if (id == R.id.cy) {
            // These three preferences are written before startAutoChange validates anything, so
            // they are stored even when the run is then rejected.
            SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", true);
            SettingsPrefs.putInt("COUNT_WALL_AUTO", 0);
            SettingsPrefs.putInt("DURATION_WALL_AUTO", durationMinutes);
            startAutoChange();
        }
    }


    /**
     * Counts selected categories across the loaded tiles only, so before initCategories fills the
     * list the result is 0.
     */
    private int countSelectedCategories() {
        int count = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (SettingsPrefs.getBoolean(i + "ITEM_SELECTED", false)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Validates, then prepares urls and downloads. At least one category must be selected. In
     * manual mode the stored url list must hold 2 to 10 entries, so 1 or 11 is rejected with a
     * toast. Random mode skips the size check because selectUrlsByCount rebuilds the list right
     * before the downloads.
     */
    private void startAutoChange() {
        int selectedCount = countSelectedCategories();
        if (selectedCount == 0) {
            Toast.makeText(this, "Please select a category at least once", Toast.LENGTH_SHORT).show();
        } else if (!SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false) && (selectedUrls.size() <= 1 || selectedUrls.size() > 10)) {
            Toast.makeText(this, "The number of automatic wallpapers is greater than 1 and not exceeding 10", Toast.LENGTH_SHORT).show();
        } else {
            // Only random mode rebuilds the list; manual mode uses the set loaded in onStart as it
            // is.
            if (SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false)) {
                 selectUrlsByCount();
            }

            // Logs each chosen url before the shuffle in downloadWallpapers changes their order.
            for (int i = 0; i < selectedUrls.size(); i++) {

                Log.i(TAG, "process_auto_wall downloadImage: listSelected = " + selectedUrls.get(i) + "\n");
            }

            downloadWallpapers();
        }

    }

    /**
     * Resolves the interval, then makes sure every url has a local file. A custom "H:M" duration
     * is converted to minutes, so "1:30" gives 90. That value is stored before the 15-minute
     * check, so a rejected value is still saved. Cached urls count immediately; the others start
     * downloads whose callbacks add to the count. The final saveAutoChangeRules call handles a
     * batch that was fully cached.
     */
    private void downloadWallpapers() {
        if (SettingsPrefs.getBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false)) {
            String customDuration = SettingsPrefs.getCustomDuration();
            String[] duration = customDuration.split(":");
            durationMinutes = Integer.parseInt(duration[0]) * 60 + Integer.parseInt(duration[1]);
            // Writing the parsed minutes keeps onResume's spinner restore in step, since any value
            // outside the fixed list maps back to the custom position.
            SettingsPrefs.putInt("DURATION_WALL_AUTO", durationMinutes);
            // Returning here stops the run before the counters are reset or any download starts.
            if (durationMinutes < 15) {
                Toast.makeText(this, "The duration must be greater than 15 minute. Please select duration again !", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // A new list and count for each run, so neither paths nor counts from an earlier run are
        // carried over.
        downloadedPaths = new ArrayList<>();
        // Reset before the loop so a run's equality check in saveAutoChangeRules counts only this
        // run's files.
        downloadedCount = 0;
        downloadedPaths.clear();
        String linkImage = "";
        // Shuffling here randomizes the schedule order in manual mode too; in random mode the list
        // is already a fresh draw.
        Collections.shuffle(selectedUrls);
        for (int i = 0; i < selectedUrls.size(); i++) {
            // Each url is checked against the local folder first, so repeated runs over the same
            // images skip the network.
            if (!localPathOf(selectedUrls.get(i)).equals("")) {
                downloadedPaths.add(localPathOf(selectedUrls.get(i)));
                downloadedCount++;
            } else {
                // Builds the same file name that localPathOf looks for: everything from ten
                // characters after the last "//", with "/" turned into "_". A url without "/"
                // keeps linkImage from the previous iteration, or "" on the first.
                if (selectedUrls.get(i).contains("/")) {
                    int index = selectedUrls.get(i).lastIndexOf("//");
                    linkImage = selectedUrls.get(i).substring(index + 10).replace("/", "_");
                }
                Log.i(TAG, "downloadImage: linkImage = " + linkImage);
                ImageDownloadTask2 downloadImageTask2 = new ImageDownloadTask2(this, linkImage);
                downloadImageTask2.setCallback(AutoChangeWallpaperActivity.this);
                // Only urls containing "http" are downloaded. Any other url is neither cached nor
                // fetched, so downloadedCount stays below selectedUrls.size() and this run saves
                // no rules.
                if (selectedUrls.get(i).contains("http"))
                    downloadImageTask2.execute(selectedUrls.get(i));
            }

        }
        Log.i(TAG, "Download DownloadImage: " + downloadedCount);
        // Saves at once when every url was already cached; otherwise the count is short and the
        // save waits for the download callbacks.
        saveAutoChangeRules();
    }

    // Returns the cached file path for the url, or "" when it has not been downloaded yet
    private String localPathOf(String dataUrl) {
        String linkImage;
        String folder = "/AutoWallpapers";
        // The presence of "/" decides whether dataUrl is treated as a full url or as a bare file
        // name.
        boolean is_fullImage = dataUrl.contains("/");
        String lastFolder = ImageDownloadTask2.storageDir;
        if (is_fullImage) {
            // The name starts ten characters past the start of the last "//", the same offset
            // downloadWallpapers uses, so the two derive identical names.
            int index = dataUrl.lastIndexOf("//");
            linkImage = dataUrl.substring(index + 10);
            lastFolder += folder;
            lastFolder += "/" + linkImage.replace("/", "_");
        } else {
            linkImage = dataUrl;
            lastFolder += folder;
            lastFolder += "/" + linkImage;
        }
        // Only existence is checked, so a zero-length or partial file still counts as cached.
        if (new File(lastFolder).exists()) return lastFolder;
        return "";
    }

    /**
     * A failed download only shows a toast; the count is not raised, so saveAutoChangeRules never
     * reaches equality and this run saves no rules.
     */
    @Override
    public void onDownloadFailed(String message) {
        Toast.makeText(this, "Download fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds the finished path and retries the save; with four urls to fetch, only the fourth
     * callback finds the count equal and writes the rules.
     */
    @Override
    public void onDownloadSucceeded(String imagePath) {
        downloadedCount++;
        downloadedPaths.add(imagePath);
        Log.i(TAG, "Download DownloadIFinish: " + downloadedCount);
        saveAutoChangeRules();
    }

    /**
     * Spinner positions 0 to 7 set fixed intervals of 15, 30, 60, 180, 360, 720, 1440 and 2880
     * minutes and hide the custom-time container. Position 8 shows it and reads the interval from
     * timeText. This mapping must stay in step with the reverse mapping in onResume and with the
     * order of the options the repository returns.
     */
    private void setupDurationSpinner() {
        DurationOption[] durationOptions = OptionRepository.getDurationOptions();
        ArrayAdapter<DurationOption> spinnerAdapter = new ArrayAdapter<>(this, R.layout.bu, durationOptions);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setAdapter(spinnerAdapter);
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each fixed choice also clears IS_CUSTOM_DURATION_AUTO_WALL_CHANGER, so
                // downloadWallpapers will not override durationMinutes with the stored custom
                // value.
                switch (i) {
                    case 0:
                        durationMinutes = 15;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 1:
                        durationMinutes = 30;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 2:
                        durationMinutes = 60;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 3:
                        durationMinutes = 180;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 4:
                        durationMinutes = 360;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 5:
                        durationMinutes = 720;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 6:
                        durationMinutes = 1440;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    case 7:
                        durationMinutes = 2880;
                        rootLayout.setVisibility(View.GONE);
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false);
                        break;
                    // The custom choice sets the flag, so at start time downloadWallpapers
                    // re-reads the stored custom duration and replaces the value parsed here.
                    case 8:
                        SettingsPrefs.setBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", true);
                        rootLayout.setVisibility(View.VISIBLE);
                        String text = timeText.getText().toString();
                        String[] parts = text.split(":");
                        String hour_load = parts[0].split("h")[0];
                        String min_load = parts[1].split("m")[0];
                        // "2h:15m" gives 2 * 60 + 15 = 135 minutes; text in another form throws
                        // from this listener.
                        durationMinutes = Integer.parseInt(hour_load) * 60 + Integer.parseInt(min_load);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the WallpaperChoiceDialog at full width and content height over a transparent window
     * background.
     */
    private void showLoadingDialog() {
        Dialog dialog = new WallpaperChoiceDialog(this);
        Window window = dialog.getWindow();
        // getWindow is used without a null check, so the dialog's window must exist before show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Both buttons do the same thing, opening the choice dialog and then closing this one, so the
     * answer changes nothing except that the dialog is dismissed.
     */
    private void showConfirmDialog(String title, String message, int icon, String yes, String no) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoadingDialog();
                        dialogInterface.dismiss();
                    }

                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoadingDialog();
                        dialogInterface.dismiss();
                    }
                })
                .setIcon(icon)
                .show();
        // Set after show() on the returned dialog; from then on back and outside taps do not close
        // it, so one of the two buttons must be pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the online image list for one category, passing its index and its tile title; pos must
     * be a valid index into categories.
     */
    private void openCategory(int pos) {
        Intent intent = new Intent(this, ListImageOnlineActivity.class);
        intent.putExtra("INDEX_CATEGORY", pos);
        intent.putExtra("TITLE_CATEGORY", categories.get(pos).getTitle());
        startActivity(intent);
    }

    /**
     * Order matters: bindViews must run first because the spinner and recycler setup read the
     * views it finds. setupRecycler runs initCategories, so the tiles exist before onStart's
     * refreshSelectionState calls notifyDataSetChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        bindViews();
        setupDurationSpinner();
        setupRecycler();
        // Shown on every creation, including re-creation after a configuration change.
        showConfirmDialog(getString(R.string.i2), getString(R.string.i0), android.R.drawable.ic_dialog_alert, "Yes", "No");
    }

    /**
     * Rewrites each "<i>ITEM_SELECTED" key from the stored url set, so a category counts as
     * selected when any stored url lies under its topic path. The i-th Topic value must match
     * category position i, because selectUrlsByCount and countSelectedCategories read the same
     * keys by that index.
     */
    private void refreshSelectionState() {
        for (int i = 0; i < Topic.values().length; i++) {
            if (selectedUrls.size() == 0) {
                Log.i(TAG, "onChanged_AutoChangeWallpaperActivity: updateCheckedSelectedItem_size = " + selectedUrls.size());
                SettingsPrefs.setBoolean(i + "ITEM_SELECTED", false);
            }
            // The key is always written from isTopicSelected, so the final stored value is that
            // result whether or not selectedUrls is empty.
            SettingsPrefs.setBoolean(i + "ITEM_SELECTED", isTopicSelected(Topic.values()[i].toString()));
            Log.i(TAG, "checkSelectedWallpaperAuto: " + isTopicSelected(Topic.values()[i].toString()) + " topic = " + Topic.values()[i].toString() + " i = " + i + " size " + selectedUrls.size());
        }
        // Redraws the grid so tiles can reflect the selection flags just written.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports whether any stored url contains "//4KPhoto/<topic>/", after dropping "$" characters
     * from the enum name. For example, a topic named Cars matches any stored url containing
     * "//4KPhoto/Cars/". The stored set is read again on every call, so refreshSelectionState
     * reads it once per topic.
     */
    private boolean isTopicSelected(String topic) {
        Set<String> set = SettingsPrefs.getStringSet("PREFS_SET_STRING_LIST_SELECTED");
        List<String> selectedList = new ArrayList<>(set);
        Log.i(TAG, "onChanged_AutoChangeWallpaperActivity: size = " + selectedList.size());
        Log.i(TAG, "onChanged_AutoChangeWallpaperActivity: list = " + selectedList);
        String taxonomySlug = topic;
        if (taxonomySlug.contains("$")) {
            taxonomySlug = taxonomySlug.replace("$", "").trim();
        }
        // The surrounding slashes make the match exact on the folder name, so a topic name never
        // matches a longer one that merely starts with it.
        String topicPath = "//4KPhoto/" + taxonomySlug + "/";
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).contains(topicPath))
                return true;
        }
        return false;
    }

    /**
     * Runs after onCreate and on each return to the screen, so in manual mode the selection picked
     * in ListImageOnlineActivity is reloaded when the user comes back.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "state_act: onStart");
        super.onStart();
        boolean IS_CHOOSE_AUTO_WALLPAPER_RANDOM = SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false);
        if (!IS_CHOOSE_AUTO_WALLPAPER_RANDOM) {
            Set<String> set = SettingsPrefs.getStringSet("PREFS_SET_STRING_LIST_SELECTED");
            // A new list copied from the set; in random mode this is skipped and selectedUrls
            // keeps whatever the last run drew.
            selectedUrls = new ArrayList<>(set);
            refreshSelectionState();
        }
    }

    /**
     * Restores the spinner and the custom-time text from preferences each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (durationSpinner != null) {
            int savedDuration = SettingsPrefs.getInt("DURATION_WALL_AUTO", 0);
            // Reverse of the spinner mapping: 0, meaning never saved, and 15 both select position
            // 0, each fixed interval selects its own position, and any other value selects the
            // custom position 8.
            switch (savedDuration) {
                case 0:
                    durationSpinner.setSelection(0);
                    break;
                case 15:
                    durationSpinner.setSelection(0);
                    break;
                case 30:
                    durationSpinner.setSelection(1);
                    break;
                case 60:
                    durationSpinner.setSelection(2);
                    break;
                case 180:
                    durationSpinner.setSelection(3);
                    break;
                case 360:
                    durationSpinner.setSelection(4);
                    break;
                case 720:
                    durationSpinner.setSelection(5);
                    break;
                case 1440:
                    durationSpinner.setSelection(6);
                    break;
                case 2880:
                    durationSpinner.setSelection(7);
                    break;
                default:
                    durationSpinner.setSelection(8);
                    break;
            }
        }
        Log.i(TAG, "state_act: onResume");
        // Converts the stored "H:M" into the "Hh:Mm" text that showTimePicker and spinner position
        // 8 parse, so "1:30" becomes "1h:30m".
        if (timeText != null) {
            if (SettingsPrefs.getBoolean("IS_CUSTOM_DURATION_AUTO_WALL_CHANGER", false)) {
                String customDuration = SettingsPrefs.getCustomDuration();
                String[] duration = customDuration.split(":");
                timeText.setText(duration[0] + "h:" + duration[1] + "m");
            }
        }
    }

    @Override
    public void onStop() {
        Log.i(TAG, "state_act: onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "state_act: onDestroy");
        super.onDestroy();
    }

    /**
     * In manual mode a tile tap opens that category's image list. The index comes from the tile's
     * position in categories, and an item not in the list gives -1, which matches no case. In
     * random mode taps are not handled here.
     */
    @Override
    public void onSelectionChanged(CategoryItem2 item) {
        boolean IS_CHOOSE_AUTO_WALLPAPER_RANDOM = SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false);
        if (!IS_CHOOSE_AUTO_WALLPAPER_RANDOM) {
            int index = categories.indexOf(item);
            switch (index) {
                case 0:
                    openCategory(0);
                    break;
                case 1:
                    openCategory(1);
                    break;
                case 2:
                    openCategory(2);
                    break;
                case 3:
                    openCategory(3);
                    break;
                case 4:
                    openCategory(4);
                    break;
                case 5:
                    openCategory(5);
                    break;
                case 6:
                    openCategory(6);
                    break;
                case 7:
                    openCategory(7);
                    break;
                case 8:
                    openCategory(8);
                    break;
                case 9:
                    openCategory(9);
                    break;
                case 10:
                    openCategory(10);
                    break;
                case 11:
                    openCategory(11);
                    break;
                case 12:
                    openCategory(12);
                    break;
                case 13:
                    openCategory(13);
                    break;
                case 14:
                    openCategory(14);
                    break;
                case 15:
                    openCategory(15);
                    break;
                case 16:
                    openCategory(16);
                    break;
                case 17:
                    openCategory(17);
                    break;
                case 18:
                    openCategory(18);
                    break;
                case 19:
                    openCategory(19);
                    break;
                case 20:
                    openCategory(20);
                    break;
                case 21:
                    openCategory(21);
                    break;
                case 22:
                    openCategory(22);
                    break;
                case 23:
                    openCategory(23);
                    break;
                case 24:
                    openCategory(24);
                    break;
                case 25:
                    openCategory(25);
                    break;
                case 26:
                    openCategory(26);
                    break;
                case 27:
                    openCategory(27);
                    break;
                case 28:
                    openCategory(28);
                    break;
                case 29:
                    openCategory(29);
                    break;
                case 30:
                    openCategory(30);
                    break;
                case 31:
                    openCategory(31);
                    break;
                case 32:
                    openCategory(32);
                    break;
                case 33:
                    openCategory(33);
                    break;
                case 34:
                    openCategory(34);
                    break;
                case 35:
                    openCategory(35);
                    break;
                case 36:
                    openCategory(36);
                    break;
            }
        }
    }
}
