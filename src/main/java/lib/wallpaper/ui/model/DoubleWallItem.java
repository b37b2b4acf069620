/*
 * Immutable pair of image links for a double wallpaper; both are set once by the constructor and
 * only read afterwards, with no null check on either.
 */
package lib.wallpaper.ui.model;

/** A double wallpaper: the home screen image and the lock screen image. */
public class DoubleWallItem {
    private final String firstImage;
    private final String secondImage;

    public DoubleWallItem(String firstImage, String secondImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public String getSecondImage() {
        return secondImage;
    }
}
