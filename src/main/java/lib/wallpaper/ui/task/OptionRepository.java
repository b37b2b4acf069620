/*
 * Builds the interval spinner's choices afresh on each call, in the fixed order the spinner
 * positions rely on: eight preset intervals, then Custom last. Reordering or inserting entries
 * changes which interval each position means.
 */
package lib.wallpaper.ui.task;

import lib.wallpaper.ui.model.DurationOption;

public class OptionRepository {
    /** The interval spinner's positions: 15, 30, 60, 180, 360, 720, 1440, 2880 minutes, custom. */
    public static DurationOption[] getDurationOptions() {
        return new DurationOption[]{
                new DurationOption("15 minutes"),
                new DurationOption("30 minutes"),
                new DurationOption("1 hour"),
                new DurationOption("3 hours"),
                new DurationOption("6 hours"),
                new DurationOption("12 hours"),
                new DurationOption("1 day"),
                new DurationOption("2 days"),
                new DurationOption("Custom")
        };
    }
}
