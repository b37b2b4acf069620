/*
 * Drives AutoChangeWallpaperActivity through Robolectric. It covers the mode question and choice
 * dialogs, and random mode, which picks categories by tile, downloads the images missing from the
 * AutoWallpapers cache and saves ten rules 15 minutes apart. It also covers manual mode, which
 * opens a category list and limits the image count, and the interval spinner with its custom time
 * check. A successful random batch starts MyService, which sets the first wallpaper and schedules
 * the next one. Helpers launch the activity with a chosen mode, find grid tiles by position, and
 * press the start button, optionally checking the toast it shows.
 */
package com.obravia.libwallpaper.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.autowallpaper.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import contentserver.ContentServer;
import lib.core.wallpaper.auto.RuleStore;
import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.prefs.SettingsPrefs;
import lib.wallpaper.data.CategoryData;
import lib.wallpaper.data.common.Topic;
import lib.wallpaper.ui.task.ImageDownloadTask2;
import modules.core.wallpaper.utils.ImageDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class AutoChangerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AutoChangeWallpaperActivity a;

    /**
     * The mode preference must be set before the activity is built, because the screen reads it
     * during setup. Idling then runs any work the activity posted.
     */
    private void launch(boolean random) {
        SettingsPrefs.setBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", random);
        a = Robolectric.buildActivity(AutoChangeWallpaperActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tile(int position) {
        // The tile is taken from the md grid, which must already be laid out, or the view holder
        // lookup returns null.
        return ((RecyclerView) a.findViewById(R.id.md)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the cy start button. A null toast skips the check, for starts that are expected to
     * succeed.
     */
    private void start(String toast) {
        tap(a.findViewById(R.id.cy));
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksTheModeAndTheChoiceDialogStoresIt() {
        launch(false);
        // In manual mode the activity opens by asking with the i0 message; its positive button
        // leads to the choice dialog.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.i0), shadowOf(question).getMessage().toString());
        tap(question.getButton(AlertDialog.BUTTON_POSITIVE));
        Dialog choice = ShadowDialog.getLatestDialog();
        // Picking cw stores random mode and dismisses the choice dialog.
        tap(choice.findViewById(R.id.cw));
        assertTrue(SettingsPrefs.getBoolean("IS_CHOOSE_AUTO_WALLPAPER_RANDOM", false));
        assertFalse(choice.isShowing());
    }

    @Test
    public void randomModeDownloadsMissingImagesSavesTheScheduleAndAppliesTheFirst() throws Exception {
        ContentServer server = ContentServer.start(app.getString(R.string.content_server_url));
        try {
            // AsyncTasks run inline on the calling thread, so each download finishes before the
            // tap that started it returns.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // Category 0 is already in AutoWallpapers (old files); category 3 is not.
            for (String entry : CategoryData.entries00) {
                // Each cached file is named from the entry after its first eight characters, with
                // slashes turned into underscores. Its time is set to 1000 ms so the later checks
                // can tell a reused file from a fresh download.
                File cached = new File(ImageDownloadTask2.storageDir + "/AutoWallpapers", entry.substring(8).replace('/', '_'));
                ImageDownloadTask.download(CategoryData.resolveLink(entry), cached, null);
                cached.setLastModified(1000);
            }
            launch(true);
            // With no category chosen, starting only shows this hint.
            start("Please select a category at least once");
            tap(tile(0));
            tap(tile(3));
            // Selecting tile 3 swaps its picture to c3 and its background to gr, and records
            // 3ITEM_SELECTED.
            assertEquals(R.drawable.c3, shadowOf(((ImageView) tile(3).findViewById(R.id.hv)).getDrawable()).getCreatedFromResId());
            assertEquals(app.getColor(R.color.gr), ((ColorDrawable) tile(3).findViewById(R.id.ht).getBackground()).getColor());
            assertTrue(SettingsPrefs.getBoolean("3ITEM_SELECTED", false));

            // A batch whose downloads fail saves nothing and leaves nothing to the next one.
            server.stop();
            start("Download fail");
            assertTrue(new RuleStore(app).loadRules().isEmpty());
            // The variable is reassigned so the finally block stops the restarted server rather
            // than the one already stopped.
            server = ContentServer.start(app.getString(R.string.content_server_url));
            start(null);
            List<WallpaperRule> rules = new RuleStore(app).loadRules();
            // Ten rules result: five from category 0 and five from category 3, as the loop checks
            // by Topic name.
            assertEquals(10, rules.size());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm");
            long first = sdf.parse(rules.get(0).time).getTime();
            for (int i = 0; i < 10; i++) {
                File file = new File(rules.get(i).imagePath);
                assertEquals(i, rules.get(i).index);
                // Rules are spaced 15 minutes from the first; for example, rule 3 falls 45 minutes
                // after rule 0.
                assertEquals(first + i * 15 * 60000L, sdf.parse(rules.get(i).time).getTime());
                assertTrue(file.getName().startsWith(Topic.values()[i < 5 ? 0 : 3] + "_"));
                // Only the category 0 files keep the time 1000, which shows that cached files were
                // reused and only category 3 was downloaded.
                assertEquals(i < 5, file.lastModified() == 1000);
            }
        } finally {
            server.stop();
        }
        // After a successful batch the activity starts MyService. Running it by hand applies the
        // first wallpaper and schedules rule 1 next.
        Intent handOn = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), handOn.getComponent().getClassName());
        Robolectric.buildService(MyService.class, handOn).create().get().onHandleIntent(handOn);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        Intent next = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(new RuleStore(app).loadRules().get(1).imagePath, next.getStringExtra("imagePath"));
        assertEquals(1, next.getIntExtra("id", -1));
    }

    @Test
    public void manualModeOpensTheCategoryAndNeedsTwoToTenImages() {
        // A single stored link from category 2 is too few for manual mode, which the start toast
        // says needs more than 1 and at most 10 images.
        SettingsPrefs.putStringSet("PREFS_SET_STRING_LIST_SELECTED",
                Collections.singleton(CategoryData.resolveLink(CategoryData.entries02[0])));
        launch(false);
        tap(tile(2));
        // Tapping a tile in manual mode opens ListImageOnlineActivity with that tile's index and
        // the jo title.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ListImageOnlineActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("INDEX_CATEGORY", -1));
        assertEquals(app.getString(R.string.jo), open.getStringExtra("TITLE_CATEGORY"));
        start("The number of automatic wallpapers is greater than 1 and not exceeding 10");
    }

    @Test
    public void intervalSpinnerPresetsAndCustomTimeUnder15MinutesRefused() {
        SettingsPrefs.setBoolean("0ITEM_SELECTED", true);
        // The executor drops every AsyncTask, so no download runs and starting only stores the
        // chosen interval.
        ShadowPausedAsyncTask.overrideExecutor(r -> { });
        launch(true);
        Spinner spinner = a.findViewById(R.id.oo);
        assertEquals(9, spinner.getAdapter().getCount());
        // Preset 5 of the nine spinner entries stores 720 minutes once started.
        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        start(null);
        assertEquals(720, SettingsPrefs.getInt("DURATION_WALL_AUTO", 0));

        // The last entry, 8, is the custom choice and reveals the ih time row.
        spinner.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ih).getVisibility());
        TextView time = a.findViewById(R.id.r_);
        tap(time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A picked 0 h 10 min shows as 0h:10m and is stored as 0:10. That is below the 15 minute
        // minimum, so starting is refused.
        picker.updateTime(0, 10);
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("0h:10m", time.getText().toString());
        assertEquals("0:10", SettingsPrefs.getCustomDuration());
        start("The duration must be greater than 15 minute. Please select duration again !");
    }
}
