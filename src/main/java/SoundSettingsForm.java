/*
 * Edits and saves the sound settings held in TrackerState: whether the countdown sound plays and
 * which alarm instrument is used. The form is built on first show and reused after that, and each
 * show and each save calls syncSelections so the choice groups mirror TrackerState, including
 * values set before the form existed. Saving reads the choice groups into TrackerState and writes
 * instrument and counterSound through AddressStore. A confirmation then appears, and its Back
 * returns to the options menu. GameCanvas's run loop reads TrackerState.instrument when it plays
 * the alarm.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * SoundSettingsForm
 * This class encapsulates all setting-options for sounds.
 * The User can here define what sound to use for the counter, the alarm or if he wants any sound at all.
 */
public final class SoundSettingsForm implements CommandListener {
    static Command backCommand = new Command("Back", Command.BACK, 0);
    static Command backToMain = new Command("Back", Command.BACK, 0);
    static Command cancelCommand = new Command("Cancel", Command.BACK, 0);
    static Command selectCommand = new Command("Select", Command.BACK, 0);
    static byte stateNone = -1;
    static byte stateCountdown = 1;
    static byte stateEmail = 2;
    static byte stateSound = 3;
    static String lastValue = "EMPTY";
    static Form soundForm;
    static ChoiceGroup alarmChoice;
    static ChoiceGroup countdownChoice;
    static String emptyText = "";
    static Command backToSettings = new Command("Back", Command.BACK, 0);
    static Command saveCommand = new Command("Save", Command.BACK, 0);
    /**
     * Set to false on the first show; after that buildForm does not run again and the same Form
     * and choice groups are reused.
     */
    static boolean firstRun = true;
    static boolean unusedFlag = false;

    public void show() {
        showSoundOptions();
    }

    public void commandAction(Command command, Displayable display) {
        if (command == backToSettings) {
            GameCanvas.optionsMenu.showOptionsMenu();
        }

        // The seven alarm choices map to instrument values 127, 124, 123, 125, 122, 126 and 999. Any
        // value of 128 or more, such as 999 for Silence, plays no melody. syncSelections must use
        // the same mapping.
        if (command == saveCommand) {
            // Index 0 of the multiple-choice group is the only countdown option.
            TrackerState.countdownSound = countdownChoice.isSelected(0);
            // Every index is tested; the group is exclusive, so only the selected entry's
            // assignment applies.
            if (alarmChoice.isSelected(0)) {
                TrackerState.instrument = 127;
            }

            if (alarmChoice.isSelected(1)) {
                TrackerState.instrument = 124;
            }

            if (alarmChoice.isSelected(2)) {
                TrackerState.instrument = 123;
            }

            if (alarmChoice.isSelected(3)) {
                TrackerState.instrument = 125;
            }

            if (alarmChoice.isSelected(4)) {
                TrackerState.instrument = 122;
            }

            if (alarmChoice.isSelected(5)) {
                TrackerState.instrument = 126;
            }

            if (alarmChoice.isSelected(6)) {
                TrackerState.instrument = 999;
            }

            // Syncing again after the assignment keeps the widgets matching the value that is
            // about to be stored.
            syncSelections();
            // A fixed marker entry is written alongside the settings, which are stored under the
            // keys instrument and counterSound.
            AddressStore.putString("Testentry_Snapper_Sound", "angelegt");
            AddressStore.putInt("instrument", TrackerState.instrument);
            AddressStore.putBoolean("counterSound", TrackerState.countdownSound);
            // A new confirmation form is built on each save, and its only command is
            // backToSettings.
            Form confirmForm = new Form("Notification");
            confirmForm.append("Your settings have been saved.");
            confirmForm.addCommand(backToSettings);
            confirmForm.setCommandListener(this);
            GameCanvas.display.setCurrent(confirmForm);
        }

    }

    private void buildForm() {
        soundForm = new Form("Sound Options");
        soundForm.append("Here you can change your sound-settings for Snapshot-Mode.");
        // A MULTIPLE group with a single entry works as a check box for the countdown sound.
        countdownChoice = new ChoiceGroup("", Choice.MULTIPLE);
        countdownChoice.append("Countdown Sound", null);
        // The order of these seven entries sets the indexes used in commandAction and
        // syncSelections.
        alarmChoice = new ChoiceGroup("Select Alarmsound-Type:", Choice.EXCLUSIVE);
        alarmChoice.append("Gunshot", null);
        alarmChoice.append("Telephone Ringing", null);
        alarmChoice.append("Birds", null);
        alarmChoice.append("Helicopter", null);
        alarmChoice.append("Seashore", null);
        alarmChoice.append("Applause", null);
        alarmChoice.append("Silence", null);
        // syncSelections runs before the groups are appended, so they start with the stored
        // values.
        syncSelections();
        soundForm.append("\n");
        soundForm.append(countdownChoice);
        soundForm.append("\n");
        soundForm.append(alarmChoice);
        soundForm.addCommand(saveCommand);
        soundForm.addCommand(backToSettings);
        soundForm.setCommandListener(this);
    }

    public void showSoundOptions() {
        if (firstRun) {
            firstRun = false;
            buildForm();
        }

        // Runs on each show so that changes made to TrackerState since the last show are
        // reflected.
        syncSelections();
        GameCanvas.display.setCurrent(soundForm);
    }

    /**
     * Reflects TrackerState into the choice groups. This is safe to call before the form exists. A
     * instrument outside the seven mapped values leaves no alarm choice selected.
     */
    public static void syncSelections() {
        if (countdownChoice != null) {
            if (TrackerState.countdownSound) {
                countdownChoice.setSelectedIndex(0, true);
            } else {
                countdownChoice.setSelectedIndex(0, false);
            }
        }

        if (alarmChoice != null) {
            // Each index is set or cleared explicitly; for example, instrument 123 selects index
            // 2, Birds.
            if (TrackerState.instrument == 127) {
                alarmChoice.setSelectedIndex(0, true);
            } else {
                alarmChoice.setSelectedIndex(0, false);
            }

            if (TrackerState.instrument == 124) {
                alarmChoice.setSelectedIndex(1, true);
            } else {
                alarmChoice.setSelectedIndex(1, false);
            }

            if (TrackerState.instrument == 123) {
                alarmChoice.setSelectedIndex(2, true);
            } else {
                alarmChoice.setSelectedIndex(2, false);
            }

            if (TrackerState.instrument == 125) {
                alarmChoice.setSelectedIndex(3, true);
            } else {
                alarmChoice.setSelectedIndex(3, false);
            }

            if (TrackerState.instrument == 122) {
                alarmChoice.setSelectedIndex(4, true);
            } else {
                alarmChoice.setSelectedIndex(4, false);
            }

            if (TrackerState.instrument == 126) {
                alarmChoice.setSelectedIndex(5, true);
            } else {
                alarmChoice.setSelectedIndex(5, false);
            }

            if (TrackerState.instrument == 999) {
                alarmChoice.setSelectedIndex(6, true);
            } else {
                alarmChoice.setSelectedIndex(6, false);
            }
        }

    }
}
