/*
 * Sets non-default values on the four settings forms, checks that each Save changes the running
 * values at once, and exits. A second JVM then runs main on the same file store and prints the
 * forms' values, which must match what was set. user.home points MicroEmulator's store at
 * target/phone-home, so both processes share one store file.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings forms, saved in the phone's file store, and read back by a new start of the MIDlet
 * in a second phone process on the same store.
 */
public class SettingsTest {
    /**
     * Absolute, so the same path reaches the child process through -Duser.home whatever its
     * working directory.
     */
    static File home = new File("target/phone-home").getAbsoluteFile();

    @BeforeClass
    public static void start() throws Exception {
        Files.createDirectories(home.toPath());
        System.setProperty("user.home", home.getPath());
        // Removes the store a previous run left, so the forms open with their defaults; delete
        // just returns false when the file is missing.
        new File(home, ".microemulator/suite-null/MotionTracker.rs").delete();
        Phone.start("file");
    }

    /** What the four settings forms show, after they are opened from the menus. */
    static String forms() {
        // Stops on the Cam Settings form without going back, which is enough since main exits
        // right after.
        Phone.choose("Tracker-Mode");
        Phone.choose("Options");
        String shown = SettingsMenuScreen.pitchGauge.getValue() + " " + SettingsMenuScreen.motionGauge.getValue() + " "
            + SettingsMenuScreen.scanGauge.getValue() + " " + SettingsMenuScreen.beepChoice.isSelected(0);
        Phone.press("Back");
        Phone.press("Main");
        Phone.choose("Snapshot-Mode");
        Phone.choose("Options");
        Phone.choose("Tracking Settings");
        shown += " | " + MotionOptions.continuousChoice.isSelected(0) + " " + MotionOptions.limitChoice.getSelectedIndex() + " "
            + MotionOptions.thresholdGauge.getValue() + " " + MotionOptions.scanTimeGauge.getValue();
        Phone.press("Back");
        Phone.choose("Sound Settings");
        shown += " | " + SoundSettingsForm.countdownChoice.isSelected(0) + " " + SoundSettingsForm.alarmChoice.getSelectedIndex();
        Phone.press("Back");
        Phone.choose("Cam Settings");
        return shown + " | " + CameraOptionsScreen.autoSaveChoice.isSelected(0) + " " + CameraOptionsScreen.resolutionChoice.getSelectedIndex();
    }

    /** The second start: prints what the forms show. */
    public static void main(String[] args) {
        Phone.start("file");
        System.out.println("FORMS " + forms());
        System.exit(0);
    }

    @Test
    public void everySaveActsNowAndComesBackAfterARestart() throws Exception {
        Phone.choose("Tracker-Mode");
        Phone.choose("Options");
        // Values are set in form units; the assertion below checks the values the save derives
        // from them.
        SettingsMenuScreen.pitchGauge.setValue(8);
        SettingsMenuScreen.motionGauge.setValue(8);
        SettingsMenuScreen.scanGauge.setValue(4);
        SettingsMenuScreen.beepChoice.setSelectedIndex(0, false);
        Phone.press("Save");
        // Save applies the values to the running fields straight away, before any restart.
        assertEquals("73 40 30 false", TrackerState.pitch + " " + MotionTracker2.motionThreshold + " "
            + MotionTracker2.idleScanInterval + " " + TrackerState.beep);
        Phone.press("Back");
        Phone.press("Main");

        Phone.choose("Snapshot-Mode");
        Phone.choose("Options");
        Phone.choose("Tracking Settings");
        MotionOptions.continuousChoice.setSelectedIndex(0, true);
        MotionOptions.limitChoice.setSelectedIndex(2, true);
        MotionOptions.thresholdGauge.setValue(6);
        MotionOptions.scanTimeGauge.setValue(3);
        Phone.press("Save");
        assertEquals("true 20 20 20", MotionTracker2.continuousMode + " " + MotionTracker2.snapLimit + " "
            + MotionTracker2.continuousThreshold + " " + MotionTracker2.trackScanInterval);
        Phone.press("Back");

        Phone.choose("Sound Settings");
        SoundSettingsForm.countdownChoice.setSelectedIndex(0, false);
        SoundSettingsForm.alarmChoice.setSelectedIndex(4, true);
        Phone.press("Save");
        assertEquals("false 122", TrackerState.countdownSound + " " + TrackerState.instrument);
        Phone.press("Back");

        Phone.choose("Cam Settings");
        CameraOptionsScreen.autoSaveChoice.setSelectedIndex(0, true);
        CameraOptionsScreen.resolutionChoice.setSelectedIndex(1, true);
        Phone.press("Save");
        assertEquals("true 160 120", MotionTracker2.autoSave + " " + SnapshotCapture.snapshotWidth + " " + SnapshotCapture.snapshotHeight);
        // The form values, in the order and format forms() builds them, that the second start must
        // show.
        String saved = "8 8 4 false | true 2 6 3 | false 4 | true 1";
        Phone.press("Back");
        Phone.press("Back");
        Phone.press("Main");
        Phone.choose("Exit");

        // The child uses this JVM and class path and runs SettingsTest.main headless with the
        // MIDP-2.0 profile.
        Process restart = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home, "-Djava.awt.headless=true",
            "-Dmicroedition.profiles=MIDP-2.0", "SettingsTest").redirectErrorStream(true).start();
        // With stderr merged into stdout, readAllBytes returns only once the child has closed its
        // output.
        String output = new String(restart.getInputStream().readAllBytes());
        restart.waitFor();
        // (?s) lets .* span lines, so "log\nFORMS 8 8 4 false | ...\nmore" becomes "FORMS 8 8 4
        // false | ..."; with no FORMS line the output stays whole and serves as the failure
        // message.
        assertEquals(output, "FORMS " + saved, output.replaceAll("(?s).*(FORMS [^\n]*).*", "$1"));
    }
}
