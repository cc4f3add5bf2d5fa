/**
 * Measures how far apart two average colours are.
 */
public final class ColorPalette {
    /**
     * The change between the two colours in percent: 0 for the same colour, 100 for black against
     * white.
     */
    static int changePercent = 0;

    public static void colorDistance(int r, int g, int b, int prevR, int prevG, int prevB) {
        changePercent = (Math.abs(r - prevR) + Math.abs(g - prevG) + Math.abs(b - prevB)) * 100 / (3 * 255);
    }
}
