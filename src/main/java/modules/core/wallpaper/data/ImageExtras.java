package modules.core.wallpaper.data;

/** Called by the image detail screen before it reads its intent extras. */
public class ImageExtras {

    /** The extras need no preparing: nothing to do. */
    public static void init() {
    }
}
