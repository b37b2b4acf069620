/*
 * Generates every catalogue entry in static initializers when the class loads, from folder names,
 * prefixes and per-kind counts. Entries become links by prefixing the server base, which is read
 * from resources on each call. images maps category i to Topic.values()[i], so Topic needs at
 * least 36 constants or class initialization fails.
 */
package lib.wallpaper.data;

import com.autowallpaper.livewallpaper.R;
import com.obravia.libappglobal.AppDataProgress;

import lib.wallpaper.data.common.Topic;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The online catalogue. Each entry is a path on the content server, whose base address is the
 * string resource content_server_url; a link is that base, "//" and the entry. Image category i
 * lives in "4KPhoto/<Topic i>/". File names are unique across the catalogue, because downloads
 * are saved by file name.
 */
public class CategoryData {
    /**
     * The number of entries in each image category, in each GIF or video folder, and in the 4D
     * set.
     */
    private static final int IMAGES = 36, CLIPS = 12, FOUR_D = 16;
    private static final String[] GIF_FOLDERS = {"Love", "Animals", "Cartoon", "Fantasy", "Cars", "Flowers", "Holiday", "Funny"};
    private static final String[] VIDEO_FOLDERS = {"Love", "Cartoon", "Fantasy", "Space", "Cars", "Flowers", "Nature"};

    public static final String[] entries00 = images(0), entries01 = images(1), entries02 = images(2), entries03 = images(3),
            entries04 = images(4), entries05 = images(5), entries06 = images(6), entries07 = images(7),
            entries08 = images(8), entries09 = images(9), entries10 = images(10), entries11 = images(11),
            entries12 = images(12), entries13 = images(13), entries14 = images(14), entries15 = images(15),
            entries16 = images(16), entries17 = images(17), entries18 = images(18), entries19 = images(19),
            entries20 = images(20), entries21 = images(21), entries22 = images(22), entries23 = images(23),
            entries24 = images(24), entries25 = images(25), entries26 = images(26), entries27 = images(27),
            entries28 = images(28), entries29 = images(29), entries30 = images(30), entries31 = images(31),
            entries32 = images(32), entries33 = images(33), entries34 = images(34), entries35 = images(35);
    /**
     * The array index matches GIF_FOLDERS, so categoryGifs2 runs from
     * "Gif/Cartoon/gif_cartoon_01.gif" to "Gif/Cartoon/gif_cartoon_12.gif".
     */
    public static final String[] categoryGifs0 = gifs(0), categoryGifs1 = gifs(1), categoryGifs2 = gifs(2), categoryGifs3 = gifs(3),
            categoryGifs4 = gifs(4), categoryGifs5 = gifs(5), categoryGifs6 = gifs(6), categoryGifs7 = gifs(7);
    public static final String[] videoItems0 = videos(0), videoItems1 = videos(1), videoItems2 = videos(2), videoItems3 = videos(3),
            videoItems4 = videos(4), videoItems5 = videos(5), videoItems6 = videos(6);
    /**
     * The three 4D lists share folder and numbering, so previewFiles[i], thumbnailFiles[i] and
     * videoFiles[i] describe the same item.
     */
    public static final String[] previewFiles = list("4D", "4d_preview", FOUR_D, "jpg"),
            thumbnailFiles = list("4D", "4d_thumb", FOUR_D, "jpg"),
            videoFiles = list("4D", "4d_video", FOUR_D, "mp4");

    private static String[] images(int category) {
        Topic topic = Topic.values()[category];
        // The folder uses the Topic's string form. The file prefix uses its constant name,
        // lowercased with Locale.ROOT so it does not depend on the device language.
        return list("4KPhoto/" + topic, topic.name().toLowerCase(Locale.ROOT), IMAGES, "jpg");
    }

    private static String[] gifs(int category) {
        String folder = GIF_FOLDERS[category];
        return list("Gif/" + folder, "gif_" + folder.toLowerCase(Locale.ROOT), CLIPS, "gif");
    }

    private static String[] videos(int category) {
        String folder = VIDEO_FOLDERS[category];
        return list("Video/" + folder, "video_" + folder.toLowerCase(Locale.ROOT), CLIPS, "mp4");
    }

    private static String[] list(String folder, String prefix, int count, String extension) {
        String[] entries = new String[count];
        for (int i = 0; i < count; i++) {
            // Numbers start at 1 and are padded to two digits. For example, list("Gif/Love",
            // "gif_love", 12, "gif") gives "Gif/Love/gif_love_01.gif" through
            // "Gif/Love/gif_love_12.gif".
            entries[i] = String.format(Locale.ROOT, "%s/%s_%02d.%s", folder, prefix, i + 1, extension);
        }
        return entries;
    }

    private static String base() {
        // The base is read from resources on every call, so it needs the AppDataProgress instance.
        return AppDataProgress.getInstance().getString(R.string.content_server_url);
    }

    /** The entry's file name without its extension. */
    public static String decodeTitle(String entry) {
        // Example: "Video/Cars/video_cars_03.mp4" gives "video_cars_03". An entry without a dot
        // makes substring throw StringIndexOutOfBoundsException.
        String name = entry.substring(entry.lastIndexOf('/') + 1);
        return name.substring(0, name.lastIndexOf('.'));
    }

    /** Link of an image entry: base + "//4KPhoto/<Topic>/<file>". */
    public static String resolveLink(String entry) {
        return base() + "//" + entry;
    }

    /** Link of a GIF, video or 4D entry. */
    public static String getVideoLink(String entry) {
        return base() + "//" + entry;
    }

    /** Link of the JPEG thumbnail of a GIF or video entry. */
    public static String getGifThumb(String entry) {
        return base() + "//Thumb/" + entry + ".jpg";
    }

    /** Links of image category n. */
    public static ArrayList<String> getItems(int n) {
        ArrayList<String> links = new ArrayList<>();
        // Builds a fresh list from images(n) on each call rather than reading the entriesNN
        // arrays. An n outside Topic's range throws ArrayIndexOutOfBoundsException.
        for (String entry : images(n)) {
            links.add(resolveLink(entry));
        }
        return links;
    }
}
