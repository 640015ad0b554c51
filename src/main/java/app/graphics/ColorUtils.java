package app.graphics;

public abstract class ColorUtils {
    /**
     * Returns the [color] with the [alpha] component replaced. This is a shortcut for
     * Color.argb(alpha, color.red, color.green, color.blue).
     *
     * @param color Base color
     * @param alpha new alpha
     * @return new color with replaced alpha
     */
    public static int withAlpha(int color, int alpha){
        // Alpha should be 0..255, because only its low 8 bits land in the top byte. Example:
        // withAlpha(0x12345678, 0x80) gives 0x80345678. An alpha of 256 shifts out to 0.
        return (color & 0xFFFFFF)  | (alpha << 24);
    }
}
