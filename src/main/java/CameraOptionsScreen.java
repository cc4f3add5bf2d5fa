/*
 * Builds the camera options form on the first show and, on every show, sets its controls from the
 * live settings. Save copies the choices into MotionTracker2.autoSave and the SnapshotCapture
 * size, then writes them to AddressStore and shows a confirmation. The form and its choice groups
 * are static, so they are shared by every instance, and the listener stays the instance whose show
 * built them. Back, from the form or from the confirmation, returns to the options menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * CameraOptionsScreen
 * The snapshot resolution and whether tracked shots are saved to the record store.
 */
public final class CameraOptionsScreen implements CommandListener {
    static Form camForm;
    static ChoiceGroup resolutionChoice;
    static ChoiceGroup autoSaveChoice;
    static Command backToSettings = new Command("Back", Command.BACK, 0);
    static Command saveCommand = new Command("Save", Command.BACK, 0);
    // resolutionChoice entry i stands for widths[i] x heights[i].
    static int[] widths = {80, 160, 320, 640};
    /**
     * Must have as many entries as widths, since both arrays are read with the same index: entry 2
     * is 320x240.
     */
    static int[] heights = {60, 120, 240, 480};

    public void show() {
        if (camForm == null) {
            camForm = new Form("Cam Options");
            camForm.append(LanguageScreen.cameraSettingsNote);
            // A MULTIPLE group with its single entry acts as a check box, read back with
            // isSelected(0).
            autoSaveChoice = new ChoiceGroup("", Choice.MULTIPLE);
            autoSaveChoice.append("Auto-Save", null);
            resolutionChoice = new ChoiceGroup(LanguageScreen.resolutionPrompt, Choice.EXCLUSIVE);
            for (int i = 0; i < widths.length; i++) {
                resolutionChoice.append(widths[i] + "x" + heights[i], null);
            }
            camForm.append(autoSaveChoice);
            camForm.append(resolutionChoice);
            camForm.addCommand(saveCommand);
            camForm.addCommand(backToSettings);
            camForm.setCommandListener(this);
        }
        // Unsaved changes are discarded: the form shows the live settings on every visit.
        autoSaveChoice.setSelectedIndex(0, MotionTracker2.autoSave);
        // If the current snapshot size matches no pair, no entry is selected here and the group
        // keeps its previous selection.
        for (int i = 0; i < widths.length; i++) {
            if (SnapshotCapture.snapshotWidth == widths[i] && SnapshotCapture.snapshotHeight == heights[i]) {
                resolutionChoice.setSelectedIndex(i, true);
            }
        }
        GameCanvas.display.setCurrent(camForm);
    }

    public void commandAction(Command command, Displayable display) {
        if (command == backToSettings) {
            GameCanvas.optionsMenu.showOptionsMenu();
        }

        // The two commands are distinct objects, so at most one of these branches runs.
        if (command == saveCommand) {
            MotionTracker2.autoSave = autoSaveChoice.isSelected(0);
            // An EXCLUSIVE group has exactly one selected index, so width and height always come
            // from the same pair: index 1 gives 160x120.
            SnapshotCapture.snapshotWidth = widths[resolutionChoice.getSelectedIndex()];
            SnapshotCapture.snapshotHeight = heights[resolutionChoice.getSelectedIndex()];
            // The marker and keys SettingsLoader reads the camera group back under.
            AddressStore.putString("Testentry_Snapper_Cam", "angelegt");
            // putInt stores the value as four big-endian bytes, which readInt reassembles.
            AddressStore.putInt("Resolution_w", SnapshotCapture.snapshotWidth);
            AddressStore.putInt("Resolution_h", SnapshotCapture.snapshotHeight);
            // Stored as the text "true" or "false"; readBoolean counts only "true" as set.
            AddressStore.putBoolean("autosave", MotionTracker2.autoSave);
            Form confirmForm = new Form("Notification");
            confirmForm.append("Your settings have been saved.");
            // Reusing backToSettings with this listener makes Back on the notice return to the
            // options menu.
            confirmForm.addCommand(backToSettings);
            confirmForm.setCommandListener(this);
            GameCanvas.display.setCurrent(confirmForm);
        }
    }
}
