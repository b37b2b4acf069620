/*
 * Shifts a Date by minutes; the long multiply (90 minutes gives 5,400,000 ms) avoids int overflow.
 */
package lib.core.wallpaper.auto;

import java.util.Date;

public class DateUtil {
    /** The date the given number of minutes after date. */
    public static Date addDuration(Date date, int minutes) {
        return new Date(date.getTime() + minutes * 60000L);
    }
}
