/*
 * Immutable record for one 4D wallpaper. The constructor takes title, preview, thumbnail and video
 * in that order, and since all four are Strings, callers such as AssetLoader must keep that order;
 * the getters return the values unchanged.
 */
package wallpaper4d.model;

import java.io.Serializable;

/**
 * One 4D wallpaper: its title and the links of its preview image, grid thumbnail and video. Lists
 * of it travel to Detail4dActivity in the intent, hence Serializable.
 */
public class ImageItem implements Serializable {
    private final String title;
    private final String preview;
    private final String thumbnail;
    private final String video;

    public ImageItem(String title, String preview, String thumbnail, String video) {
        this.title = title;
        this.preview = preview;
        this.thumbnail = thumbnail;
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public String getPreview() {
        return preview;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo() {
        return video;
    }
}
