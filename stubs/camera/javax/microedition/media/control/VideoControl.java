/*
 * Stand-in for the phone's camera API (JSR-135 VideoControl), which no registry serves. It holds
 * only the members SnapshotCapture calls; on a phone the platform's own class is used instead.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    void setDisplayLocation(int x, int y) throws MediaException;

    byte[] getSnapshot(String imageType) throws MediaException;
}
