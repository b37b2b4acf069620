/*
 * Mutable holder that RuleStore writes to JSON and WallpaperSetter turns into an alarm.
 */
package lib.core.wallpaper.auto;

/** One entry of the auto changer's schedule: when ("yyyy:MM:dd:HH:mm"), its place, which image. */
public class WallpaperRule {
    public String time;
    public int index;
    public String imagePath;
}
