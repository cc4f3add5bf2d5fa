/*
 * Drives the Phone harness with a camera of one uniform colour and creates motion by switching
 * that colour. The tests run in name order and each starts from the screen the previous one left.
 * Test a covers tracker mode, its threshold display and the two alarm kinds. Test b covers arming,
 * countdown, the snapshot threshold and a single shot, and c covers continuous tracking up to its
 * limit. Test d checks FrameAnalyzer's averaging directly on a small generated PNG.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MotionTest {
    /**
     * Switching between these two colours gives the motion level of 83 percent checked in test a.
     */
    static final int BLUE = 0x000080, YELLOW = 0xFFFF00;

    @BeforeClass
    public static void start() {
        Phone.start("memory");
        Phone.useCamera(BLUE);
    }

    /**
     * Waits for both the canvas and the state, since the mode starts after the menu choice
     * returns.
     */
    static void startMode(String menu, String entry, int state) {
        Phone.choose(menu);
        Phone.choose(entry);
        Phone.waitFor(() -> Phone.current() == GameCanvas.instance && GameCanvas.currentState == state);
    }

    /** Shows the other colour to the camera and waits until the canvas tracks it. */
    static void changeColour() {
        changeColour(Phone.camera.rgb == BLUE ? YELLOW : BLUE);
    }

    static void changeColour(int rgb) {
        // Waiting for the flag to clear first makes sure the next true comes from the new colour
        // and not from an earlier change.
        Phone.waitFor(() -> !MotionTracker2.motionTracked);
        Phone.camera.rgb = rgb;
        Phone.waitFor(() -> MotionTracker2.motionTracked);
    }

    @Test
    public void a_trackerTracksAChangeAndSoundsTheChosenAlarm() {
        startMode("Tracker-Mode", "Start Tracker", GameCanvas.stateTracking);
        // The first scan is compared with the colour seen before the tracker started
        Phone.frames(30);
        Phone.waitFor(() -> !MotionTracker2.motionTracked);
        // After the flag has cleared, 15 further frames with the same colour must not set it
        // again.
        Phone.frames(15);
        assertFalse("the same colour is no motion", MotionTracker2.motionTracked);
        assertEquals(0, MotionTracker2.motionLevel);

        assertTrue(Phone.canvasText().contains("Threshold: 10%\nMotion Level: 0%"));
        changeColour();
        // (255 + 255 + 127) of 765 is 83 percent
        assertEquals(83, MotionTracker2.motionLevel);
        assertTrue(Phone.canvasText().matches("(?s)<MOTION TRACKED!>\nScanning: .\nThreshold: 10%\nMotion Level: 83%\n"));
        Phone.frames(5);
        // With Use Beep Sound ticked, an alarm plays no MIDI melody, so playCount stays 0.
        assertEquals("Use Beep Sound plays tones, no melody", 0, MidiSoundPlayer.playCount);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> "Tracker-Menu".equals(Phone.title()));
        Phone.choose("Options");
        // Unticking the beep box switches the alarm to the melody, which the next change must
        // play.
        SettingsMenuScreen.beepChoice.setSelectedIndex(0, false);
        Phone.press("Save");
        Phone.press("Back");
        Phone.choose("Start Tracker");
        changeColour();
        Phone.waitFor(() -> MidiSoundPlayer.playCount > 0);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> "Tracker-Menu".equals(Phone.title()));
        Phone.press("Main");
    }

    @Test
    public void b_snapshotModeArmsCountsDownRecordsAShotAndDisarms() {
        startMode("Snapshot-Mode", "Start Snapshot-Mode", GameCanvas.stateSnapshot);
        // The left soft key toggles arming: the first press arms, the second disarms, and the
        // third arms again and starts the countdown from 10.
        Phone.key(Phone.LEFT_SOFT);
        assertTrue(GameCanvas.rightSoftSelected);
        Phone.key(Phone.LEFT_SOFT);
        assertFalse("the left soft key disarms", GameCanvas.rightSoftSelected);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MotionTracker2.shotsLeft < 10);
        assertTrue(Phone.canvasText().contains("Countdown:"));
        Phone.waitFor(() -> MotionTracker2.shotsLeft == 0);
        Phone.frames(30);
        assertEquals("the same colour tracks nothing", 0, MotionTracker2.trackedTotal);
        // A change of 15 in 765 is 1 percent, below the threshold of 2; 16 more reach it
        Phone.camera.rgb = BLUE + 15;
        Phone.frames(30);
        assertEquals(0, MotionTracker2.trackedTotal);

        changeColour(BLUE + 31);
        Phone.waitFor(() -> MotionTracker2.trackedTotal == 1);
        // The level is taken against the previous frame, BLUE + 15, so the change is 16: 1600 /
        // 765 gives 2.
        assertEquals(2, MotionTracker2.motionLevel);
        assertFalse("one shot disarms without continuous tracking", GameCanvas.rightSoftSelected);
        // After the shot, the countdown is set back to 10 for the next arming.
        assertEquals(10, MotionTracker2.shotsLeft);
        assertTrue(MotionTracker2.dateStamp.startsWith("Date:" + MotionTracker2.dateString()));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> "Snapshot-Menu".equals(Phone.title()));
    }

    @Test
    public void c_continuousTrackingStopsAtTheSnapshotLimit() {
        Phone.choose("Options");
        Phone.choose("Tracking Settings");
        // Ticking continuous tracking keeps the mode armed after each shot until the limit is
        // reached.
        MotionOptions.continuousChoice.setSelectedIndex(0, true);
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Start Snapshot-Mode");
        Phone.waitFor(() -> GameCanvas.currentState == GameCanvas.stateSnapshot);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MotionTracker2.shotsLeft == 0);
        // Each shot needs a fresh colour change; total is a per-shot copy so the lambda can read
        // it.
        for (int shot = 1; shot <= 5; shot++) {
            assertTrue("armed until the limit", GameCanvas.rightSoftSelected);
            changeColour();
            int total = shot;
            Phone.waitFor(() -> MotionTracker2.trackedTotal == total);
        }
        assertFalse("the limit of 5 disarms", GameCanvas.rightSoftSelected);
        // The melody note is only checked to be at least 70.
        assertTrue("the alarm melody was set up", TrackerState.note1 >= 70);
    }

    @Test
    public void d_aFrameIsAveragedOverAllItsPixels() {
        // A 4x2 image: the top row is red, the bottom row has two blue and two black pixels. That
        // gives red 1020 / 8 = 127 and blue 510 / 8 = 63.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 4, 1, new int[] {0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000}, 0, 4);
        image.setRGB(0, 1, 4, 1, new int[] {0x0000FF, 0x0000FF, 0x000000, 0x000000}, 0, 4);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Encoding and analysis run on the harness's event thread; the results are checked
        // afterwards.
        Phone.onEventThread(() -> {
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            FrameAnalyzer.readPixelsFromPng(png.toByteArray());
        });
        assertEquals("127 0 63", FrameAnalyzer.avgRed + " " + FrameAnalyzer.avgGreen + " " + FrameAnalyzer.avgBlue);
        assertTrue(FrameAnalyzer.pixelsReady);
    }
}
