/*
 * Drives the tracker-mode menus: a main list, a help form, an options form with three gauges and a
 * beep checkbox, and lists and a form for stored e-mail addresses. Every screen is shown through
 * GameCanvas.display and sends its soft keys back to the single commandAction, which tells screens
 * apart by the Command object and, for list picks, by the selected item's text. The options form
 * is built once and refreshed from TrackerState and MotionTracker2 each time it opens. Save maps
 * gauge positions back to those values and writes them to AddressStore. The static mode and
 * addressNames, set by the load and delete lists, decide what a list selection means.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class SettingsMenuScreen implements CommandListener {

    /**
     * Holds whichever form was last built by showHelp, showNewAddress or showWarning.
     */
    static Form currentForm;
    /**
     * The list currently on screen; commandAction reads its selection, so it must be the list that
     * raised the event.
     */
    static List menuList;
    /**
     * All commands use the BACK type with priority 0, and commandAction tells them apart only by
     * object identity, so each must be the same instance that was added to a screen.
     */
    static final Command backCommand = new Command("Back", Command.BACK, 0);
    static final Command mainCommand = new Command("Main", Command.BACK, 0);
    static final Command applyCommand = new Command("Apply", Command.BACK, 0);
    static final Command cancelCommand = new Command("Cancel", Command.BACK, 0);
    static Command selectCommand = new Command("Select", Command.BACK, 0);
    /**
     * Set to MODE_LOAD, MODE_NEW or MODE_DELETE by the matching show method and not reset in this
     * class, so it keeps its value after returning to the main list; -1 means none of them has run
     * yet.
     */
    static byte mode = -1;
    static byte MODE_LOAD = 1;
    static byte MODE_NEW = 2;
    static byte MODE_DELETE = 3;
    /**
     * The address last applied or loaded; the static block starts it as EMPTY.
     */
    static String address;

    static Form optionsForm;
    static String pendingText = "";
    static Command returnCommand = new Command("Back", Command.BACK, 0);
    static Command saveCommand = new Command("Save", Command.BACK, 0);
    /**
     * Cleared the first time showOptions runs, so buildOptions creates the form and widgets only
     * once.
     */
    static boolean optionsNotBuilt = true;
    /**
     * Each gauge runs from 0 to 10, and its position indexes the lookup tables in the Save branch
     * and in updateOptionWidgets.
     */
    static Gauge pitchGauge;
    static Gauge motionGauge;
    static Gauge scanGauge;
    static ChoiceGroup beepChoice;
    static boolean dirty = false;
    /**
     * Names returned by AddressStore.keysWithPrefix for the current load or delete list; null
     * until one of those lists has been shown.
     */
    static String[] addressNames = null;
    static TextField addressField;

    static {
        address = "EMPTY";
    }

    /**
     * Builds a new main tracker list on each call rather than reusing the old one, and makes it
     * current with the Select and Main commands.
     */
    public void showMenu() {

        String[] menuItems = {"Start Tracker", "Options", "Help", "Main-Menu"};

        String title = "Tracker-Menu";

        menuList = new List(title, Choice.IMPLICIT, menuItems, null);
        menuList.addCommand(selectCommand);
        menuList.addCommand(mainCommand);
        menuList.setCommandListener(this);
        GameCanvas.display.setCurrent(menuList);
    }

    /**
     * Invoked if soft-key is pressed
     */
    public void commandAction(Command c, Displayable displayable) {

        if (c == backCommand) {
            showMenu();
        }
        if (c == mainCommand) {
            GameCanvas.mainMenu.showMainMenu();
        }
        // Applying needs the address's byte length to be strictly below
        // AddressStore.getFreeSpace(); for example, a 20-byte address with 20 bytes free shows the
        // warning instead.
        if (c == applyCommand) {

            // The field exists once showNewAddress has run, and that form is the one that carries
            // applyCommand.
            address = addressField.getString();
            byte[] b = address.getBytes();
            if (b.length >= AddressStore.getFreeSpace()) {
                showWarning();
            } else {

                // An empty address is not stored but still returns to the menu. The key is the
                // address with the "-> " prefix, which is the prefix the load and delete lists
                // search for.
                if (!address.equals("")) {
                    AddressStore.putBytes("-> " + address, b);
                }
                showMenu();
            }

        }

        if (c == cancelCommand) {
            showMenu();
        }

        // SELECT_COMMAND is invoked if user hit middle jog button
        if (c == List.SELECT_COMMAND || c == selectCommand) {

            // Main-menu picks and load or delete list picks all arrive here, because these lists
            // share menuList and this listener; the item text decides the action.
            int index = menuList.getSelectedIndex();

            String s = menuList.getString(index);

            if (s.equals("Start Tracker")) {
                // Starting tracking resets the language flags, switches the canvas state, marks
                // the tracker running, clears the preview offsets and the motion flag, then shows
                // the canvas.
                GameCanvas.languageScreen.resetFlags();
                GameCanvas.currentState = GameCanvas.stateTracking;
                TrackerState.running = true;
                PreviewRenderer.resetOffsets();
                MotionTracker2.motionTracked = false;
                GameCanvas.display.setCurrent(GameCanvas.instance);
            }

            if (s.equals("Main-Menu")) {
                GameCanvas.mainMenu.showMainMenu();
            }

            if (s.equals("Help")) {
                showHelp();
            }

            if (s.equals("Options")) {
                showOptions();
            }

            if (s.equals("Load Address")) {
                showLoadList();
            }
            if (s.equals("New Address")) {
                showNewAddress();
            }
            if (s.equals("Delete Address")) {
                showDeleteList();
            }

            // In load mode the selected text is matched against the listed names; a match reads
            // that key's bytes back as the address and opens the e-mail options form.
            if (mode == MODE_LOAD && addressNames != null) {

                for (int i = 0; i < addressNames.length; i++) {

                    // AddressStore.emptyEntry is listed but cannot be loaded.
                    if (s.equals(addressNames[i]) && !s.equals(AddressStore.emptyEntry)) {
                        byte[] a = AddressStore.readBytes(addressNames[i]);
                        address = new String(a);
                        GameCanvas.emailScreen.showOptionsForm();
                    }
                }
            }

            if (mode == MODE_DELETE && addressNames != null) {

                for (int i = 0; i < addressNames.length; i++) {

                    // Deletes the matching key and rebuilds the delete list so the removed name
                    // disappears; showDeleteList also refreshes addressNames.
                    if (s.equals(addressNames[i])) {
                        AddressStore.deleteEntry(addressNames[i]);
                        showDeleteList();
                    }
                }
            }

        }

        if (c == saveCommand) {

            // The checkbox has a single item, so index 0 is the beep setting.
            TrackerState.beep = beepChoice.isSelected(0);

            int a = pitchGauge.getValue();
            int b = motionGauge.getValue();
            int d = scanGauge.getValue();

            // Pitch gauge to pitch: 0 gives 0, and 1..10 give 65 + position, e.g. 3 gives 68.
            // The inverse table in updateOptionWidgets must be kept in step.
            if (a == 0) {
                TrackerState.pitch = 0;
            }
            if (a == 1) {
                TrackerState.pitch = 66;
            }
            if (a == 2) {
                TrackerState.pitch = 67;
            }
            if (a == 3) {
                TrackerState.pitch = 68;
            }
            if (a == 4) {
                TrackerState.pitch = 69;
            }
            if (a == 5) {
                TrackerState.pitch = 70;
            }
            if (a == 6) {
                TrackerState.pitch = 71;
            }
            if (a == 7) {
                TrackerState.pitch = 72;
            }
            if (a == 8) {
                TrackerState.pitch = 73;
            }
            if (a == 9) {
                TrackerState.pitch = 74;
            }
            if (a == 10) {
                TrackerState.pitch = 75;
            }

            // Motion gauge to threshold grows unevenly: positions 0 to 10 give 1, 2, 5, 7, 10, 15,
            // 20, 30, 40, 50, 70, so position 6 gives 20.
            if (b == 0) {
                MotionTracker2.motionThreshold = 1;
            }
            if (b == 1) {
                MotionTracker2.motionThreshold = 2;
            }
            if (b == 2) {
                MotionTracker2.motionThreshold = 5;
            }
            if (b == 3) {
                MotionTracker2.motionThreshold = 7;
            }
            if (b == 4) {
                MotionTracker2.motionThreshold = 10;
            }
            if (b == 5) {
                MotionTracker2.motionThreshold = 15;
            }
            if (b == 6) {
                MotionTracker2.motionThreshold = 20;
            }
            if (b == 7) {
                MotionTracker2.motionThreshold = 30;
            }
            if (b == 8) {
                MotionTracker2.motionThreshold = 40;
            }
            if (b == 9) {
                MotionTracker2.motionThreshold = 50;
            }
            if (b == 10) {
                MotionTracker2.motionThreshold = 70;
            }

            // Scan gauge to idle interval: positions 0 to 10 give 1, 5, 10, 20, 30, 40, 50, 60,
            // 70, 100, 120, so position 9 gives 100. updateOptionWidgets holds the inverse table.
            if (d == 0) {
                MotionTracker2.idleScanInterval = 1;
            }
            if (d == 1) {
                MotionTracker2.idleScanInterval = 5;
            }
            if (d == 2) {
                MotionTracker2.idleScanInterval = 10;
            }
            if (d == 3) {
                MotionTracker2.idleScanInterval = 20;
            }
            if (d == 4) {
                MotionTracker2.idleScanInterval = 30;
            }
            if (d == 5) {
                MotionTracker2.idleScanInterval = 40;
            }
            if (d == 6) {
                MotionTracker2.idleScanInterval = 50;
            }
            if (d == 7) {
                MotionTracker2.idleScanInterval = 60;
            }
            if (d == 8) {
                MotionTracker2.idleScanInterval = 70;
            }
            if (d == 9) {
                MotionTracker2.idleScanInterval = 100;
            }
            if (d == 10) {
                MotionTracker2.idleScanInterval = 120;
            }

            // Re-syncs the widgets from the values just set, then writes each setting to
            // AddressStore under its own key.
            updateOptionWidgets();
            AddressStore.putString("Testentry_Tracker", "angelegt");
            AddressStore.putInt("pitch_t", TrackerState.pitch);
            AddressStore.putInt("motion_t", MotionTracker2.motionThreshold);
            AddressStore.putInt("refresh_t", MotionTracker2.idleScanInterval);
            AddressStore.putBoolean("beep", TrackerState.beep);

            // The confirmation uses a local form, so the static currentForm keeps its previous
            // value; returnCommand leads back to the main list.
            Form currentForm = new Form("Notification");
            currentForm.append("Your settings have been saved.");
            currentForm.addCommand(returnCommand);
            currentForm.setCommandListener(this);
            GameCanvas.display.setCurrent(currentForm);
        }

        if (c == returnCommand) {
            showMenu();
        }

    }

    /**
     * Shows the help text for the tracker mode
     */
    public void showHelp() {

        // loadText must run before the append because it fills the static
        // TextResourceLoader.textBuffer that is read next; the language prefix chooses which help
        // file is loaded.
        currentForm = new Form("Help Tracker-Mode");
        new TextResourceLoader().loadText(LanguageScreen.langPrefix + "help_tracker.txt");
        currentForm.append("" + TextResourceLoader.textBuffer);
        currentForm.addCommand(returnCommand);
        currentForm.setCommandListener(this);
        GameCanvas.display.setCurrent(currentForm);
    }

    /**
     * Creates the options form and its widgets. The gauges' starting positions 5, 1 and 2 hold
     * only until updateOptionWidgets finds a matching stored value.
     */
    private void buildOptions() {

        optionsForm = new Form("Options");

        optionsForm.append("Here you can change your settings for Tracker-Mode.");
        beepChoice = new ChoiceGroup("", Choice.MULTIPLE);
        beepChoice.append("Use Beep Sound", null);

        pitchGauge = new Gauge("Alarm Pitch (low/high): ", true, 10, 5);
        motionGauge = new Gauge("Motion Threshold (low/high): ", true, 10, 1);
        scanGauge = new Gauge("Scan Time (fast/slow): ", true, 10, 2);

        // Runs before the widgets are appended, so they show the current settings as soon as the
        // form appears.
        updateOptionWidgets();

        optionsForm.append("\n");
        optionsForm.append(beepChoice);
        optionsForm.append("\n");
        optionsForm.append(pitchGauge);
        optionsForm.append("\n");
        optionsForm.append(motionGauge);
        optionsForm.append("\n");
        optionsForm.append(scanGauge);



        optionsForm.addCommand(saveCommand);
        optionsForm.addCommand(returnCommand);
        optionsForm.setCommandListener(this);
    }

    /**
     * The form is built only on the first call. Later calls reuse it but still refresh the
     * widgets, so values changed elsewhere show up.
     */
    public void showOptions() {

        if (optionsNotBuilt) {
            optionsNotBuilt = false;
            buildOptions();
        }
        updateOptionWidgets();
        GameCanvas.display.setCurrent(optionsForm);

    }

    /**
     * Inverse of the Save tables: each stored value selects its gauge position. A value missing
     * from a table, such as a motion threshold of 3, leaves that gauge where it was. Each block is
     * skipped while its widget is null, so the method can be called before the form exists.
     */
    public static void updateOptionWidgets() {

        if (pitchGauge != null) {

            // The beep checkbox is handled under the pitch gauge check because buildOptions
            // creates both together.
            if (TrackerState.beep == true) {
                beepChoice.setSelectedIndex(0, true);
            } else {
                beepChoice.setSelectedIndex(0, false);
            }


            if (TrackerState.pitch == 0) {
                pitchGauge.setValue(0);
            }

            if (TrackerState.pitch == 66) {
                pitchGauge.setValue(1);
            }

            if (TrackerState.pitch == 67) {
                pitchGauge.setValue(2);
            }

            if (TrackerState.pitch == 68) {
                pitchGauge.setValue(3);
            }

            if (TrackerState.pitch == 69) {
                pitchGauge.setValue(4);
            }

            if (TrackerState.pitch == 70) {
                pitchGauge.setValue(5);
            }

            if (TrackerState.pitch == 71) {
                pitchGauge.setValue(6);
            }

            if (TrackerState.pitch == 72) {
                pitchGauge.setValue(7);
            }

            if (TrackerState.pitch == 73) {
                pitchGauge.setValue(8);
            }

            if (TrackerState.pitch == 74) {
                pitchGauge.setValue(9);
            }

            if (TrackerState.pitch == 75) {
                pitchGauge.setValue(10);
            }

        }

        if (motionGauge != null) {

            if (MotionTracker2.motionThreshold == 1) {
                motionGauge.setValue(0);
            }
            if (MotionTracker2.motionThreshold == 2) {
                motionGauge.setValue(1);
            }
            if (MotionTracker2.motionThreshold == 5) {
                motionGauge.setValue(2);
            }
            if (MotionTracker2.motionThreshold == 7) {
                motionGauge.setValue(3);
            }
            if (MotionTracker2.motionThreshold == 10) {
                motionGauge.setValue(4);
            }
            if (MotionTracker2.motionThreshold == 15) {
                motionGauge.setValue(5);
            }
            if (MotionTracker2.motionThreshold == 20) {
                motionGauge.setValue(6);
            }
            if (MotionTracker2.motionThreshold == 30) {
                motionGauge.setValue(7);
            }
            if (MotionTracker2.motionThreshold == 40) {
                motionGauge.setValue(8);
            }
            if (MotionTracker2.motionThreshold == 50) {
                motionGauge.setValue(9);
            }
            if (MotionTracker2.motionThreshold == 70) {
                motionGauge.setValue(10);
            }
        }

        if (scanGauge != null) {

            if (MotionTracker2.idleScanInterval == 1) {
                scanGauge.setValue(0);
            }
            if (MotionTracker2.idleScanInterval == 5) {
                scanGauge.setValue(1);
            }
            if (MotionTracker2.idleScanInterval == 10) {
                scanGauge.setValue(2);
            }
            if (MotionTracker2.idleScanInterval == 20) {
                scanGauge.setValue(3);
            }
            if (MotionTracker2.idleScanInterval == 30) {
                scanGauge.setValue(4);
            }
            if (MotionTracker2.idleScanInterval == 40) {
                scanGauge.setValue(5);
            }
            if (MotionTracker2.idleScanInterval == 50) {
                scanGauge.setValue(6);
            }
            if (MotionTracker2.idleScanInterval == 60) {
                scanGauge.setValue(7);
            }
            if (MotionTracker2.idleScanInterval == 70) {
                scanGauge.setValue(8);
            }
            if (MotionTracker2.idleScanInterval == 100) {
                scanGauge.setValue(9);
            }
            if (MotionTracker2.idleScanInterval == 120) {
                scanGauge.setValue(10);
            }

        }

    }

    /**
     * Lists every stored key with the "-> " prefix and sets load mode, so a pick is handled by the
     * load loop in commandAction.
     */
    public void showLoadList() {

        mode = MODE_LOAD;
        addressNames = AddressStore.keysWithPrefix("-> ");

        menuList = new List("Load", Choice.IMPLICIT, addressNames, null);
        menuList.addCommand(backCommand);
        menuList.setCommandListener(this);
        GameCanvas.display.setCurrent(menuList);
    }

    /**
     * Works like showLoadList but in delete mode, and is called again after each deletion to
     * refresh the list.
     */
    public void showDeleteList() {

        mode = MODE_DELETE;
        addressNames = AddressStore.keysWithPrefix("-> ");

        menuList = new List("Delete", Choice.IMPLICIT, addressNames, null);
        menuList.addCommand(backCommand);
        menuList.setCommandListener(this);
        GameCanvas.display.setCurrent(menuList);

    }

    /**
     * Shows the free space at the moment the form opens; the text field takes up to 80 characters
     * in e-mail input mode.
     */
    public void showNewAddress() {

        mode = MODE_NEW;
        currentForm = new Form("New Address");
        String s = "Free Space: " + AddressStore.getFreeSpace() + " Bytes";
        currentForm.append(s + "\n\n");
        addressField = new TextField("Enter new E-Mail Address:", "", 80, TextField.EMAILADDR);
        currentForm.append(addressField);
        currentForm.addCommand(applyCommand);
        currentForm.addCommand(mainCommand);
        currentForm.setCommandListener(this);
        GameCanvas.display.setCurrent(currentForm);
    }

    /**
     * Back returns to the main list, so the typed address is not kept on the form.
     */
    public void showWarning() {

        currentForm = new Form("Warning!");
        currentForm.append("Not enough disk space available. Please delete some entrys first!");
        currentForm.addCommand(backCommand);
        currentForm.setCommandListener(this);
        GameCanvas.display.setCurrent(currentForm);
    }
}
