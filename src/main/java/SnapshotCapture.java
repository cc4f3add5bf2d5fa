/*
 * Takes single still frames from the device camera, or from bundled images when
 * GameCanvas.simulatedCamera is set, and passes their bytes to FrameAnalyzer. startCapture runs
 * the object on a new thread, which starts the player, captures one frame and stops the player
 * again. Results go into static fields shared with other classes: the encoded bytes, the decoded
 * Image, its size and encoding, and a capturing flag that is set while a capture is in progress.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

class SnapshotCapture implements Runnable {

    VideoControl videoControl;
    Player player;
    static Image snapshotImage;
    static byte[] snapshotData;
    boolean started = false;
    static int snapshotWidth = 80;
    static int snapshotHeight = 60;
    static String snapshotEncoding = "png";
    static boolean hasResource = false;
    static boolean capturing = false;

    /**
     * Realizes a player on the video capture locator and keeps its VideoControl hidden. Errors are
     * only printed, which can leave player or videoControl null.
     */
    SnapshotCapture(Canvas canvas) {
        try {
            player = Manager.createPlayer("capture://video");
            player.realize();
            videoControl = (VideoControl) player.getControl("VideoControl");
            videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            videoControl.setVisible(false);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The player runs only for one capture and is stopped afterwards; a failed start or stop is
     * printed and does not stop the capture attempt.
     */
    public void run() {
        try {
            player.start();
        } catch (Exception e) {
            System.out.println(e);
        }
        captureSnapshot();
        try {
            player.stop();
        } catch (Exception e) {
            System.out.println(e);
        }
        Thread.yield();
    }

    public void startCapture() {
        new Thread(this).start();
    }


    public void captureSnapshot() {
        capturing = true;
        try {
            if (!GameCanvas.simulatedCamera) {
                // In preview mode the video control is made visible while capturing
                if (GameCanvas.previewVisible) {
                    videoControl.setVisible(true);
                }
                // Moves the video far off screen, so making it visible for the capture does not
                // draw it over the canvas.
                videoControl.setDisplayLocation(-2000, -2000);
                // Take a snapshot from the video device: in Snapshot mode
                // use the configured size, otherwise the default size.
                if (GameCanvas.currentState == GameCanvas.stateSnapshot) {
                    snapshotData = videoControl.getSnapshot("encoding=" + snapshotEncoding
                            + "&width=" + snapshotWidth + "&height=" + snapshotHeight);
                } else {
                    snapshotData = videoControl.getSnapshot("encoding=" + snapshotEncoding
                            + "&width=" + 80 + "&height=" + 60);
                }
                videoControl.setVisible(false);
                snapshotImage = Image.createImage(snapshotData, 0, snapshotData.length);
                FrameAnalyzer.readPixelsFromPng(snapshotData);
            } else {
                // Without a camera, randomly pick one of the bundled images
                GraphicsUtil.randomUpTo(4);
                // When the draw exceeds 30 the first image is used, otherwise the second; that
                // image's real size and encoding replace the configured ones.
                if (GraphicsUtil.randomUpTo(100) > 30) {
                    snapshotData = loadResource("MotionTracker.png");
                } else {
                    snapshotData = loadResource("QIOO.png");
                }
                snapshotImage = Image.createImage(snapshotData, 0, snapshotData.length);
                snapshotWidth = snapshotImage.getWidth();
                snapshotHeight = snapshotImage.getHeight();
                snapshotEncoding = "png";
                hasResource = true;
                FrameAnalyzer.readPixelsFromPng(snapshotData);
            }
        } catch (Exception ex) {
            // Any exception above, in either branch, falls back to a snapshot in the camera's
            // default format here. If this also fails, the method returns without further change.
            try {
                if (GameCanvas.previewVisible) {
                    videoControl.setVisible(true);
                }
                videoControl.setDisplayLocation(-2000, -2000);
                // Fall back to the camera's default snapshot format
                snapshotData = videoControl.getSnapshot(null);
                snapshotImage = Image.createImage(snapshotData, 0, snapshotData.length);
                videoControl.setVisible(false);
                snapshotWidth = snapshotImage.getWidth();
                snapshotHeight = snapshotImage.getHeight();
                snapshotEncoding = "png";
                // Store the resolution the camera delivered
                AddressStore.putInt("Resolution_w", snapshotWidth);
                AddressStore.putInt("Resolution_h", snapshotHeight);
                hasResource = true;
                FrameAnalyzer.readPixelsFromPng(snapshotData);
            } catch (Exception ex2) {
                return;
            }
        } finally {
            // Runs on every exit, including the early return, so capturing does not stay set after
            // a capture ends.
            capturing = false;
        }
    }

    /**
     * Reads a bundled resource from the jar root into memory one byte at a time. Any error,
     * including a missing resource, is printed and yields null.
     */
    public byte[] loadResource(String resourceName) {

        byte[] ss = null;

        try {
            InputStream is = getClass().getResourceAsStream("/" + resourceName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch = 0;
            while ((ch = is.read()) != -1) {
                bos.write(ch);
            }

            ss = bos.toByteArray();
            is.close();
            is = null;
            return ss;
        } catch (Exception err) {
            System.out.println("Fehler Preloader" + err);
            return null;
        }

    }
}
