/*
 * Checks the automatic wallpaper schedule: WallpaperReceiver, MyService, BootReceiver and
 * UpgradeReceiver, working against the Robolectric alarm manager. Before each test, three rules
 * are stored 15 minutes apart, each with a small PNG on disk, and the changer is switched on. Each
 * alarm is followed from its broadcast through the started MyService, which sets that image and
 * schedules the next entry. The tests also cover the wrap to a fresh shuffle, clearing the
 * schedule when the changer is off, and rebuilding it on boot and package replacement.
 */
package com.obravia.libappglobal.autowallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obravia.libappglobal.AppDataProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.core.wallpaper.auto.RuleStore;
import lib.core.wallpaper.auto.WallpaperRule;
import lib.core.wallpaper.prefs.SettingsPrefs;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<WallpaperRule> rules = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();
    private ShadowAlarmManager alarms;

    @Before
    public void saveSchedule() throws Exception {
        // The alarm shadow is kept so tests can peek at, fire or remove scheduled alarms.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", true);
        SettingsPrefs.putInt("DURATION_WALL_AUTO", 15);
        for (int i = 0; i < 3; i++) {
            WallpaperRule rule = new WallpaperRule();
            rule.index = i;
            // Rule i is timed i times 900000 ms, which is 15 minutes, after now, matching
            // DURATION_WALL_AUTO of 15. For example, rule 2 is 30 minutes ahead, kept to the
            // minute by the format.
            rule.time = new SimpleDateFormat("yyyy:MM:dd:HH:mm").format(new Date(System.currentTimeMillis() + i * 900000L));
            rule.imagePath = new File(app.getFilesDir(), "w" + i + ".png").getPath();
            try (FileOutputStream out = new FileOutputStream(rule.imagePath)) {
                // A real 4 by 4 PNG is written so the service has an image it can decode and set
                // as the wallpaper.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rules.add(rule);
            paths.add(rule.imagePath);
        }
        // The same rules go both to RuleStore and to the AppDataProgress singleton; the tests rely
        // on both holding the schedule.
        new RuleStore(app).saveRules(rules);
        AppDataProgress.getInstance().setAutoWallpapers(rules);
    }

    private Intent nextAlarm() {
        // Reads the intent wrapped in the earliest pending alarm without removing the alarm; it
        // throws if no alarm is scheduled.
        return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
    }

    /** Runs MyService on what the receiver started. */
    private void runStartedService() {
        // Idling the main looper lets the receiver run and start the service. The service is then
        // built and onHandleIntent is called directly, so its work is done before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void alarmSetsItsImageAndSchedulesTheNextWrappingToAFreshShuffle() {
        // Stands in for the alarm of entry 1, which should set that image, schedule entry 2 and
        // record 2 as COUNT_WALL_AUTO.
        app.sendBroadcast(new Intent(app, WallpaperReceiver.class).putExtra("imagePath", paths.get(1)).putExtra("id", 1));
        runStartedService();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(paths.get(2), nextAlarm().getStringExtra("imagePath"));
        assertEquals(2, nextAlarm().getIntExtra("id", -1));
        assertEquals(2, SettingsPrefs.getInt("COUNT_WALL_AUTO", -1));

        // The last entry: a fresh shuffle of the same images, its entry 0 one interval later.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        runStartedService();
        assertEquals(0, nextAlarm().getIntExtra("id", -1));
        assertTrue(paths.contains(nextAlarm().getStringExtra("imagePath")));
        assertEquals(0, SettingsPrefs.getInt("COUNT_WALL_AUTO", -1));
        // The window of 840000 to 900000 ms, 14 to 15 minutes ahead, allows for time already
        // elapsed and for rule times kept only to the minute.
        long ahead = alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 840000 && ahead <= 900000);
    }

    @Test
    public void changerTurnedOffRemovesTheStoredRules() throws Exception {
        SettingsPrefs.setBoolean("SET_AUTO_WALL_CHANGER", false);
        // With the changer off, handling an alarm intent clears the stored rules and leaves no
        // alarm scheduled.
        Intent intent = new Intent(app, MyService.class).putExtra("imagePath", paths.get(0));
        Robolectric.buildService(MyService.class, intent).create().get().onHandleIntent(intent);
        assertTrue(new RuleStore(app).loadRules().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootAndUpgradeRebuildTheScheduleOnTheirActionsOnly() {
        // A stale count of 2 shows that a rebuild restarts from entry 0.
        SettingsPrefs.putInt("COUNT_WALL_AUTO", 2);
        // Each receiver is first given the other receiver's action, and neither may schedule
        // anything for it.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.peekNextScheduledAlarm());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(paths.get(0), nextAlarm().getStringExtra("imagePath"));
        assertEquals(0, nextAlarm().getIntExtra("id", -1));
        assertEquals(0, SettingsPrefs.getInt("COUNT_WALL_AUTO", -1));

        // getNextScheduledAlarm removes the boot alarm, so the next peek can only find an alarm
        // set by UpgradeReceiver.
        alarms.getNextScheduledAlarm();
        new UpgradeReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(paths.get(0), nextAlarm().getStringExtra("imagePath"));
    }
}
