/*
 * Builds a broadcast PendingIntent for WallpaperReceiver carrying a rule's imagePath and index. It
 * then either cancels that intent or sets an RTC_WAKEUP alarm at the rule's parsed time. rules and
 * position feed only the log line.
 */
package lib.core.wallpaper.auto;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obravia.libappglobal.AppDataProgress;
import com.obravia.libappglobal.autowallpaper.WallpaperReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Schedules the changer's alarm: at a rule's time WallpaperReceiver gets the rule's imagePath and
 * its index as id. There is one alarm at a time; a new one replaces the pending one.
 */
public class WallpaperSetter {
    private final List<WallpaperRule> rules;
    /** Index in rules of the wallpaper shown now. */
    private int position;

    public WallpaperSetter(List<WallpaperRule> rules) {
        this.rules = rules;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Schedules the alarm of rule, or with cancel removes the pending alarm. */
    public void apply(WallpaperRule rule, boolean cancel) {
        Context context = AppDataProgress.getInstance();
        Intent intent = new Intent(context, WallpaperReceiver.class);
        intent.putExtra("imagePath", rule.imagePath);
        intent.putExtra("id", rule.index);
        // Extras do not count when Android matches PendingIntents, so every rule maps to the same
        // request-code-0 intent. FLAG_UPDATE_CURRENT swaps in the new extras, and cancelling with
        // any rule removes the one pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (cancel) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        long when;
        try {
            // The time is parsed in the device's default locale and time zone. A time that does
            // not fit the pattern becomes an IllegalArgumentException.
            when = new SimpleDateFormat("yyyy:MM:dd:HH:mm").parse(rule.time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad rule time " + rule.time, e);
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        Log.i("TAG", "process_auto_wall: next " + rule.index + " of " + rules.size()
                + " after " + position + " at " + rule.time);
    }
}
