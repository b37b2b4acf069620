/*
 * The declaration order is the category index, so a constant's ordinal is the category number;
 * inserting or reordering constants shifts every index after it.
 */
package lib.wallpaper.data.common;

/**
 * The 36 image categories in category order (index i is image category i). Each name is the
 * category's folder on the content server: its links contain "//4KPhoto/<name>/".
 */
public enum Topic {
    Abstract, Anime, Architecture, Nature, Art, Beach, Birds, Black, Cars, Cartoon, City,
    Christmas, Colorful, Dark, Flowers, Food, Forest, Galaxy, Games, Gradient, Love, Minimal,
    Motorbikes, Mountains, Music, Neon, Ocean, Quotes, Rain, Space, Sports, Sunset, Technology,
    Texture, Animals, Winter
}
