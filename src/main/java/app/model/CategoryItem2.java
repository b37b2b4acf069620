/*
 * Holds one category's link, title and image URL, fixed at construction, plus a selected flag that
 * is its only mutable state.
 */
package app.model;

/** One category tile: the link it opens, its title and its thumbnail. */
public class CategoryItem2 {
    private final String link;
    private final String title;
    private final String imageUrl;
    /**
     * Not set by the constructor, so every new item starts unselected until setSelected is called.
     */
    private boolean selected;

    public CategoryItem2(String link, String title, String imageUrl) {
        this.link = link;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
