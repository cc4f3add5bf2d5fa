import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;

/**
 * Uploader
 * Posts the current snapshot, with the To: address in the Mail-To header, to the upload server
 * named by the app property Upload-URL. The server mails the picture to that address.
 */
public final class Uploader implements Runnable {
    static String answer = "";

    public void run() {
        GameCanvas.commandMode = true;
        try {
            HttpConnection c = (HttpConnection) Connector.open(GameCanvas.midlet.getAppProperty("Upload-URL"));
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "image/" + SnapshotCapture.snapshotEncoding);
            c.setRequestProperty("Mail-To", AddressMenu.lastText);
            OutputStream os = c.openOutputStream();
            os.write(SnapshotCapture.snapshotData);
            os.close();
            if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                InputStream is = c.openInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int ch;
                while ((ch = is.read()) != -1) {
                    bos.write(ch);
                }
                is.close();
                answer = new String(bos.toByteArray());
            } else {
                answer = c.getResponseCode() + " " + c.getResponseMessage();
            }
            c.close();
        } catch (Exception e) {
            answer = e.toString();
        }
        GameCanvas.commandMode = false;
        // The Fire upload of a loaded picture shows the server's answer, then returns to it.
        if (MenuScreen.forceStatus) {
            MenuScreen.forceStatus = false;
            Alert status = new Alert(LanguageScreen.statusUploadLabel, LanguageScreen.statusUploadLabel + " " + answer, null, AlertType.INFO);
            status.setTimeout(Alert.FOREVER);
            GameCanvas.display.setCurrent(status, GameCanvas.instance);
        }
    }

    public static void drawWaitScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(-100, -100, 1000, 1000);
        GraphicsUtil.drawCenteredText(LanguageScreen.waitMessage, GameCanvas.screenHeight / 2);
    }
}
