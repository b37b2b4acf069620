/*
 * Immutable pair of a drawable resource id and a title, set once in the constructor and read
 * through getters.
 */
package app.model;

/** One item of the premium screen's sample banner: a drawable and its title. */
public class BannerItem {
    private final int imageRes;
    private final String title;

    public BannerItem(int imageRes, String title) {
        this.imageRes = imageRes;
        this.title = title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }
}
