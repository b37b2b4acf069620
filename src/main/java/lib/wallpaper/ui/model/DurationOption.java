/*
 * Holds only its label, fixed at construction; toString returns that label unchanged and is the
 * class's only behaviour.
 */
package lib.wallpaper.ui.model;

/** One choice of the changer's interval spinner; the spinner shows its label. */
public class DurationOption {
    private final String label;

    public DurationOption(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
