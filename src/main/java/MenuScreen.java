import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * MenuScreen -- the main menu. It opens the tracker menu, the snapshot menu, the address book and
 * the language list, and ends the MIDlet.
 */
public final class MenuScreen implements CommandListener {
    static List mainList;
    static Command menuCommand = new Command("Menu", Command.BACK, 0);
    static Command activateCommand = new Command("Activate", Command.BACK, 0);
    static Command deactivateCommand = new Command("Deactivate", Command.BACK, 0);
    /**
     * Set for the Fire upload of a loaded picture, so that Uploader shows the server's answer.
     */
    static boolean forceStatus = false;

    /**
     * Builds the list again with the labels of the current language.
     */
    public void createMainMenu() {
        String[] menuItems = {"Tracker-Mode", "Snapshot-Mode", LanguageScreen.addressbookLabel,
            LanguageScreen.languageLabel, LanguageScreen.exitLabel};
        mainList = new List(LanguageScreen.menuLabel, Choice.IMPLICIT, menuItems, null);
        mainList.setCommandListener(this);
    }

    public void showMainMenu() {
        GameCanvas.display.setCurrent(mainList);
    }

    // The entries are told apart by position, since their labels change with the language.
    public void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            int index = mainList.getSelectedIndex();
            if (index == 0) {
                GameCanvas.trackerMenu.showMenu();
            }
            if (index == 1) {
                GameCanvas.snapshotMenu.showSnapshotMenu();
            }
            if (index == 2) {
                GameCanvas.addressMenu.showAddressMenu();
            }
            if (index == 3) {
                GameCanvas.display.setCurrent(LanguageScreen.languageList);
            }
            if (index == 4) {
                GameCanvas.midlet.notifyDestroyed();
            }
        }
    }
}
