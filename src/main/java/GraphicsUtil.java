import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared drawing helpers, the loaded images and the frame counter. All state is static.
 */
public final class GraphicsUtil {
    static int frameTick = 0;
    static int screenWidth;
    static int screenHeight;
    static boolean imagesLoaded = false;
    static Graphics graphics;
    static Font font;
    static Random random = new Random();

    // Indexes into images, each loaded from the file of the same place in imageFiles.
    static int imgSplash = 0;
    static int imgSplashSmall = 1;
    static int imgLogo = 2;
    static int imgHourglass = 3;
    static int imgTrackerMode = 4;
    static int imgSnapshotMode = 5;
    static int imgCachedSnapshot = 6;
    static int imgMenu = 7;
    static int imgActivate = 8;
    static int imgDeactivate = 9;
    static int imgScroll = 10;
    static String[] imageFiles = {"splash.png", "splash_small.png", "logo.png", "hourglass.png",
        "title_tracker.png", "title_snapshot.png", "title_cached.png", "menu.png", "activate.png",
        "deactivate.png", "scroll.png"};
    static Image[] images = new Image[imageFiles.length];

    public static void initFont() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    // Draws white text centred across the screen with its top at y.
    public static void drawCenteredText(String text, int y) {
        graphics.setFont(font);
        graphics.setColor(255, 255, 255);
        graphics.drawString(text, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    // Draws frame number frame of a horizontal strip of frameWidth x frameHeight frames at x, y.
    public static void drawSprite(int index, int frameWidth, int frameHeight, int frame, int x, int y) {
        graphics.setClip(x, y, frameWidth, frameHeight);
        graphics.drawImage(images[index], x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    // Moves on one frame every step ticks of frameTick, from last back to first.
    public static byte advanceFrame(byte frame, int first, int last, int step) {
        if (frameTick % step == 0) {
            frame++;
        }
        if (frame > last) {
            frame = (byte) first;
        }
        return frame;
    }

    // A random number from 0 to n.
    public static int randomUpTo(int n) {
        return random.nextInt(n + 1);
    }

    public static void loadSplashImages() {
        loadImageRange(imgSplash, imgHourglass);
        imagesLoaded = true;
    }

    public static void loadImages() {
        loadImageRange(imgTrackerMode, imgScroll);
    }

    static void loadImageRange(int first, int last) {
        for (int i = first; i <= last; i++) {
            try {
                images[i] = Image.createImage("/" + imageFiles[i]);
            } catch (Exception e) {
                System.out.println("Image " + imageFiles[i] + ": " + e);
            }
        }
    }
}
