import javax.microedition.lcdui.Graphics;

/**
 * The soft-key codes the canvas matches, and the prompt shown while a new key is asked for.
 */
public final class MenuKeySettings {
    static int leftKey = -6;
    static int rightKey = -7;
    static boolean showMenu = false;
    static boolean askingNewKey = false;

    public static void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(-100, -100, 1000, 1000);
        g.setColor(255, 255, 255);
        g.drawString("Press a key", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
