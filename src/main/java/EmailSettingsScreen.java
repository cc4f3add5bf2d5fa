/*
 * Builds a new form on each call, filled in from mailUpload and the address in
 * AddressMenu.lastText. Save accepts the To: text if it contains an '@'; then both values change
 * together, otherwise neither changes and an invalid-address notice is shown. The values are kept
 * in memory only, not written to AddressStore. sendNotificationMail hands the snapshot to an
 * Uploader on a new thread.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * EmailSettingsScreen
 * Turns the Mail-Upload of tracked shots on or off and sets the To: address, which is kept in
 * AddressMenu.lastText together with the address book's last choice.
 */
public final class EmailSettingsScreen implements CommandListener {
    static boolean mailUpload = false; // Mail-Upload on or off.
    static ChoiceGroup uploadChoice;
    static TextField toField;
    static Command backToSettings = new Command("Back", Command.BACK, 0);
    static Command saveCommand = new Command("Save", Command.BACK, 0);

    public void showOptionsForm() {
        // A new form each call, so uploadChoice and toField always point to the form on screen,
        // which commandAction reads.
        Form emailForm = new Form(LanguageScreen.emailLabel);
        uploadChoice = new ChoiceGroup("", Choice.MULTIPLE);
        uploadChoice.append("Mail-Upload", null);
        uploadChoice.setSelectedIndex(0, mailUpload);
        toField = new TextField(LanguageScreen.toLabel, AddressMenu.lastText, 80, TextField.EMAILADDR);
        emailForm.append(uploadChoice);
        emailForm.append(toField);
        emailForm.addCommand(saveCommand);
        emailForm.addCommand(backToSettings);
        emailForm.setCommandListener(this);
        GameCanvas.display.setCurrent(emailForm);
    }

    public void commandAction(Command command, Displayable display) {
        if (command == backToSettings) {
            GameCanvas.optionsMenu.showOptionsMenu();
        }

        if (command == saveCommand) {
            Form confirmForm = new Form(LanguageScreen.notificationTitle);
            // Only the '@' is checked: "nobody" is refused, while "dora@localhost" passes.
            if (toField.getString().indexOf('@') == -1) {
                confirmForm.append(LanguageScreen.invalidEmailMessage);
            } else {
                // mailUpload and the address are only updated together, on an accepted address.
                mailUpload = uploadChoice.isSelected(0);
                AddressMenu.lastText = toField.getString();
                confirmForm.append(LanguageScreen.settingsSavedMessage);
            }
            confirmForm.addCommand(backToSettings);
            confirmForm.setCommandListener(this);
            GameCanvas.display.setCurrent(confirmForm);
        }
    }

    // Mails the current snapshot to the To: address on its own thread.
    public void sendNotificationMail() {
        // Each call starts another thread; Uploader sets GameCanvas.commandMode while it runs.
        new Thread(new Uploader()).start();
    }
}
