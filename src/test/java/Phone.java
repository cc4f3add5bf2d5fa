import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * Starts the MIDlet MotionTracker in MicroEmulator's headless phone and drives it as a user does:
 * through the screen on display, its own command listener and the canvas's keys.
 */
class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, DOWN = -2, RIGHT = -4;
    /** What the phone's record store reports as free, in bytes. */
    static int freeSpace = 1 << 20;
    static Camera camera;

    /** Starts the MIDlet, waits for the splash and opens the main menu with a key. */
    static void start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "MotionTracker", "--propertiesjad", "stubs/upload.jad"});
        if (rms.equals("memory")) {
            // Nothing has opened a store yet: the phone's store reports freeSpace from here on.
            ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
                public int getSizeAvailable(RecordStoreImpl store) {
                    return freeSpace;
                }
            });
        }
        waitFor(() -> SettingsLoader.loaded && GameCanvas.currentState == GameCanvas.stateSplash);
        key(FIRE);
        waitFor(() -> current() == MenuScreen.mainList);
    }

    /** The phone's camera, giving frames of one plain colour that the test sets. */
    static void useCamera(int rgb) {
        camera = new Camera();
        camera.rgb = rgb;
        GameCanvas.shutter.videoControl = camera;
        GameCanvas.simulatedCamera = false;
    }

    static class Camera implements VideoControl {
        volatile int rgb;

        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setVisible(boolean visible) {}

        public void setDisplayLocation(int x, int y) {}

        /** A PNG of the size asked for, as in "encoding=png&width=80&height=60". */
        public byte[] getSnapshot(String imageType) {
            String[] size = imageType.replaceAll("[^0-9&]", "").split("&+");
            return png(rgb, Integer.parseInt(size[1]), Integer.parseInt(size[2]));
        }
    }

    static byte[] png(int rgb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    static Displayable current() {
        return GameCanvas.display.getCurrent();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; on display: " + title());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the canvas has painted n more frames. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            int tick = GraphicsUtil.frameTick;
            waitFor(() -> GraphicsUtil.frameTick != tick);
        }
    }

    static String title() {
        return current() == null ? null : current().getTitle();
    }

    static void key(int keyCode) {
        onEventThread(() -> {
            GameCanvas.instance.keyPressed(keyCode);
            GameCanvas.instance.keyReleased(keyCode);
        });
    }

    /** Runs the action on the phone's event thread, where it paints and sends commands. */
    static void onEventThread(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        GameCanvas.display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    /** The texts the canvas draws in one frame. */
    static String canvasText() {
        StringBuilder text = new StringBuilder();
        Graphics recorder = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }

            public void drawImage(Image image, int x, int y, int anchor) {}

            public void fillRect(int x, int y, int width, int height) {}

            public void setClip(int x, int y, int width, int height) {}

            public void setColor(int rgb) {}

            public void setFont(Font font) {}
        };
        onEventThread(() -> GameCanvas.instance.paint(recorder));
        return text.toString();
    }

    /** Selects the entry of the list on display and sends the list's SELECT_COMMAND. */
    static void choose(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                fire(List.SELECT_COMMAND);
                return;
            }
        }
        fail("no entry " + entry + " in " + list.getTitle());
    }

    /** Sends the command with this label that the screen on display holds. */
    static void press(String label) {
        for (Object c : (Vector<?>) call("getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                fire((Command) c);
                return;
            }
        }
        fail("no command " + label + " on " + title());
    }

    /** Sends the command to the listener of the screen on display and waits for the next screen. */
    static void fire(Command c) {
        Displayable screen = current();
        CommandListener listener = (CommandListener) call("getCommandListener");
        onEventThread(() -> listener.commandAction(c, screen));
        long end = System.currentTimeMillis() + 2000;
        while (current() == screen && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    static Object call(String method) {
        try {
            Method m = Displayable.class.getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(current());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The entries of the list on display. */
    static String entries() {
        List list = (List) current();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            s.append(list.getString(i)).append('\n');
        }
        return s.toString();
    }

    /** The text the form or alert on display shows. */
    static String text() {
        if (current() instanceof Alert) {
            return ((Alert) current()).getString();
        }
        Form form = (Form) current();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof StringItem) {
                s.append(((StringItem) item).getText());
            }
        }
        return s.toString();
    }
}
