/**
 * Reads a text resource, such as a help text, into textBuffer.
 */
public final class TextResourceLoader {
    static String textBuffer;

    // A missing resource leaves textBuffer null.
    public void loadText(String name) {
        try {
            textBuffer = new String(GameCanvas.shutter.loadResource(name), "UTF-8");
        } catch (Exception e) {
            textBuffer = null;
        }
    }
}
