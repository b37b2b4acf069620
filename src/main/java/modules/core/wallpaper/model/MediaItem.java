/*
 * Serializable value for one wallpaper: title and path are fixed at construction, and selected is
 * the only mutable state, false until a screen toggles it. toString joins title and path with one
 * space.
 */
package modules.core.wallpaper.model;

import java.io.Serializable;

/** One wallpaper: its title and its link (a URL or a local file path). */
public class MediaItem implements Serializable {
    private final String title;
    private final String path;
    private boolean selected;

    public MediaItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return title + " " + path;
    }
}
