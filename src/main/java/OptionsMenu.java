/*
 * Shows the settings menu and opens the chosen Tracking, E-Mail, Cam or Sound settings screen
 * through the screen instances held in GameCanvas; Back returns to the snapshot menu rather than
 * the main menu.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * OptionsMenu
 * This is the base menu for all application-settings
 */
public final class OptionsMenu implements CommandListener {
    static List optionsList;
    static Command backCommand = new Command("Back", Command.BACK, 0);
    static Command backToMain = new Command("Back", Command.BACK, 0);
    static Command cancelCommand = new Command("Cancel", Command.BACK, 0);
    /**
     * Typed as BACK although it selects; commandAction compares commands by reference, so the type
     * only affects where the device places it.
     */
    static Command selectCommand = new Command("Select", Command.BACK, 0);
    static byte stateNone = -1;
    static byte stateTracking = 1;
    static byte stateEmail = 2;
    static byte stateSound = 3;
    static String lastValue = "EMPTY";

    public void showOptionsMenu() {
        String[] menuItems = new String[]{"Tracking Settings", "E-Mail Settings", "Cam Settings", "Sound Settings"};
        optionsList = new List("Options-Menu", Choice.IMPLICIT, menuItems, null);
        optionsList.addCommand(selectCommand);
        optionsList.addCommand(backToMain);
        optionsList.setCommandListener(this);
        GameCanvas.display.setCurrent(optionsList);
    }

    public void commandAction(Command command, Displayable display) {
        if (command == backToMain) {
            GameCanvas.snapshotMenu.showSnapshotMenu();
        }

        // Both the list's implicit select and the Select command open the chosen screen; the
        // choice is made by comparing item labels, so these strings must match those in
        // showOptionsMenu.
        if (command == List.SELECT_COMMAND || command == selectCommand) {
            int selectedIndex = optionsList.getSelectedIndex();
            String selectedText = optionsList.getString(selectedIndex);
            if (selectedText.equals("Tracking Settings")) {
                GameCanvas.trackingSettings.openOptions();
            }

            if (selectedText.equals("E-Mail Settings")) {
                GameCanvas.emailScreen.showOptionsForm();
            }

            if (selectedText.equals("Cam Settings")) {
                GameCanvas.camSettings.show();
            }

            if (selectedText.equals("Sound Settings")) {
                GameCanvas.soundSettings.show();
            }
        }

    }
}
