/*
 * Decodes the image bytes, reads every pixel as packed RGB and adds the red, green and blue bytes
 * in longs so large frames cannot overflow, then divides each sum by the pixel count.
 */
import javax.microedition.lcdui.Image;

/**
 * Averages the colour of a camera frame. pixelsReady marks a new average until
 * MotionTracker2.updateMotion consumes it.
 */
public final class FrameAnalyzer {
    static int avgRed;
    static int avgGreen;
    static int avgBlue;
    static boolean pixelsReady = false;

    public static void readPixelsFromPng(byte[] data) {
        Image image = Image.createImage(data, 0, data.length);
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        long red = 0, green = 0, blue = 0;
        for (int i = 0; i < pixels.length; i++) {
            red += (pixels[i] >> 16) & 0xff;
            green += (pixels[i] >> 8) & 0xff;
            blue += pixels[i] & 0xff;
        }
        // Integer division truncates: a red sum of 1020 over 8 pixels gives 127.
        avgRed = (int) (red / pixels.length);
        avgGreen = (int) (green / pixels.length);
        avgBlue = (int) (blue / pixels.length);
        pixelsReady = true;
    }
}
