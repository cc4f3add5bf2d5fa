/*
 * Gives menu-driven access to e-mail addresses kept in AddressStore. A three-entry menu leads to a
 * load list, a delete list or an entry form, and one commandAction serves every screen because
 * each screen registers this object as its listener. Each address is stored under the key "-> "
 * followed by the address, with the address bytes as the value, and both lists are rebuilt from
 * keysWithPrefix("-> ") each time they are shown. The shared static list, addresses and mode tie a
 * selection back to the screen it came from, so each show method sets them before the list is
 * displayed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * AddressMenu
 * This class encapsulates all functions to load or save E-Mail-Addresses in the Filesystem.
 * AddressStore does all this low-level-work.
 * It creates a more gui like structure for menu-driven access.
 */
public final class AddressMenu implements CommandListener {
    static Form form;
    static List list;
    /**
     * backToList returns to the address menu and backToMain leaves for the main menu; both are
     * labelled Back, so commandAction tells them apart only by object reference.
     */
    static final Command backToList;
    static final Command backToMain;
    static final Command saveCommand;
    static final Command cancelCommand;
    /**
     * mode holds the list shown last and is compared against stateLoad or stateDelete.
     */
    static  byte mode;
    static  byte stateLoad;
    static  byte stateNew;
    static  byte stateDelete;
    /**
     * Holds the text of the last save attempt or the last loaded address, and starts as EMPTY; it
     * is set on save even when the warning is shown instead.
     */
    static String lastText;
    static String[] addresses;
    static final Command deleteAllCommand;
    static TextField addressField;
	
	
	static {
		backToList = new Command("Back", Command.BACK, 0);
		backToMain = new Command("Back", Command.BACK, 0);
		saveCommand = new Command("Save", Command.BACK, 0);
		cancelCommand = new Command("Cancel", Command.BACK, 0);
		mode = -1;
		stateLoad = 1;
		stateNew = 2;
		stateDelete = 3;
		lastText = "EMPTY";
		addresses = null;
		deleteAllCommand = new Command("Delete All", Command.BACK, 0);
	}

    /**
     * A new List is built on each call, so the selection starts at the first entry again.
     */
    public void showAddressMenu() {
        String[] menuItems = new String[]{"Load Address", "New Address", "Delete Address"};
        list = new List("Load/Save Address", List.IMPLICIT, menuItems, null);
        list.addCommand(backToMain);
        list.setCommandListener(this);
        GameCanvas.display.setCurrent(list);
    }

    /**
     * The checks run in sequence rather than as else-if; each Command is a separate object, so
     * only one of the top-level command branches fits a given call.
     */
    public void commandAction(Command command, Displayable display) {
        if (command == backToList) {
            showAddressMenu();
        }

        if (command == backToMain) {
            GameCanvas.mainMenu.showMainMenu();
        }

        if (command == saveCommand) {
            lastText = addressField.getString();
            byte[] textBytes = lastText.getBytes();
            // The free space must exceed the address length: with 20 bytes free, a 20-byte address
            // shows the warning and a 19-byte address is stored.
            if (textBytes.length >= AddressStore.getFreeSpace()) {
                showWarning();
            } else {
                // An empty field stores nothing but still returns to the address menu.
                if (!lastText.equals("")) {
                    AddressStore.putBytes("-> " + lastText, textBytes);
                }
                showAddressMenu();
            }
        }

        if (command == cancelCommand) {
            showAddressMenu();
        }

        if (command == List.SELECT_COMMAND) {
            int selectedIndex = list.getSelectedIndex();
            String selectedText = list.getString(selectedIndex);
            if (selectedText.equals("Load Address")) {
                showLoadList();
            }
            if (selectedText.equals("New Address")) {
                showNewAddressForm();
            }
            if (selectedText.equals("Delete Address")) {
                showDeleteList();
            }
            // Stored entries are matched by text, comparing the selected string with the key array
            // the load list was built from.
            if (mode == stateLoad && addresses != null) {
                for (int j = 0; j < addresses.length; j++) {
                    if (selectedText.equals(addresses[j])) {
                        // The placeholder entry shown when nothing is stored cannot be loaded.
                        if (!selectedText.equals(AddressStore.emptyEntry)) {
                            byte[] addressBytes = AddressStore.readBytes(addresses[j]);
                            // lastText now holds the stored address when the e-mail options form
                            // opens.
                            lastText = new String(addressBytes);
                            GameCanvas.emailScreen.showOptionsForm();
                        }
                    }
                }
            }
            if (mode == stateDelete && addresses != null) {
                for (int j = 0; j < addresses.length; j++) {
                    if (selectedText.equals(addresses[j])) {
                        AddressStore.deleteEntry(addresses[j]);
                        // Rebuilding the list after a delete shows the remaining keys and sets
                        // mode to stateDelete again.
                        showDeleteList();
                    }
                }
            }
        }

        if (command == deleteAllCommand) {
            // Once everything is deleted the list holds only the placeholder, so showDeleteList
            // does not add Delete All again.
            AddressStore.deleteAll();
            showDeleteList();
        }

    }

    public void showLoadList() {
        mode = stateLoad;
        addresses = AddressStore.keysWithPrefix("-> ");
        list = new List("Load", List.IMPLICIT, addresses, null);
        list.addCommand(backToList);
        list.setCommandListener(this);
        GameCanvas.display.setCurrent(list);
    }

    public void showDeleteList() {
        mode = stateDelete;
        addresses = AddressStore.keysWithPrefix("-> ");
        list = new List("Delete", List.IMPLICIT, addresses, null);
        list.addCommand(backToList);
        // Reads addresses[0], so keysWithPrefix is expected to return at least one element, the empty
        // placeholder when nothing is stored.
        if (!addresses[0].equals(AddressStore.emptyEntry)) {
            list.addCommand(deleteAllCommand);
        }
        list.setCommandListener(this);
        GameCanvas.display.setCurrent(list);
    }

    public void showNewAddressForm() {
        mode = stateNew;
        form = new Form("New Address");
        String freeSpaceText = "Free Space: " + AddressStore.getFreeSpace() + " Bytes";
        form.append(freeSpaceText + "\n\n");
        // The field takes at most 80 characters under the e-mail address constraint; the free
        // space shown is read when the form opens and is checked again on save.
        addressField = new TextField("Enter new E-Mail Address:", "", 80, TextField.EMAILADDR);
        form.append(addressField);
        form.addCommand(saveCommand);
        // Back on this form goes to the main menu, not to the address menu.
        form.addCommand(backToMain);
        form.setCommandListener(this);
        GameCanvas.display.setCurrent(form);
    }

    public void showWarning() {
        form = new Form("Warning!");
        form.append("Not enough disk space available. Please delete some entrys first!");
        // Back from the warning returns to the address menu through backToList.
        form.addCommand(backToList);
        form.setCommandListener(this);
        GameCanvas.display.setCurrent(form);
    }
}
