/*
 * Holds the program's user-visible texts in static fields and swaps them all at once for the
 * language picked from a list. applyLanguage reads languageIndex, assigns that language's label
 * set and file prefix, and then rebuilds GameCanvas's main menu and this list so they show the new
 * texts. commandAction handles the list. A choice clears GameCanvas's input flags, sets
 * languageIndex, writes it to the record store through saveLanguage, reapplies the texts and
 * returns to the main menu. Exit ends the MIDlet. All of this state is static and shared with the
 * rest of the program.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * The constructor and buildLanguageList hook an instance in as command listener. Every other field
 * and method it uses is static, so any instance works on the same labels and index.
 */
public class LanguageScreen implements CommandListener {

  // Menu entries.
  static String langPrefix = "en_"; // Prefix of language resource files.
  /**
   * These starting values are the same English set that applyLanguage assigns for index 0, so the
   * texts stay English until applyLanguage runs with another index.
   */
  static String cameraLabel = "Camera";
  static String waitMessage = "Please wait...";
  static String backLabel = "Back";
  static String saveLabel = "Save";
  static String cancelLabel = "Cancel";
  static String yesLabel = "Yes";
  static String noLabel = "No";
  static String sendLabel = "Send";
  static String exitLabel = "Exit";
  static String menuLabel = "Menu";
  static String selectLabel = "Select";
  static String loadAddressLabel = "Load Address";
  static String newAddressLabel = "New Address";
  static String deleteAddressLabel = "Delete Address";
  static String loadSaveAddressLabel = "Load/Save Address";
  static String loadLabel = "Load";
  static String deleteAllLabel = "Delete All";
  static String deleteLabel = "Delete";
  static String freeSpaceLabel = "Free Space";
  static String enterEmailPrompt = "Enter new E-Mail Address";
  static String warningTitle = "Warning!";
  static String diskFullMessage = "Not enough disk space available. Please delete some entries first!";
  static String loadPicLabel = "Load Pic";
  static String savePicLabel = "Save Pic";
  static String deletePicLabel = "Delete Pic";
  static String loadSavePicturesLabel = "Load/Save Pictures";
  static String loadSavePictureLabel = "Load/Save Picture";
  static String saveCurrentPictureQuestion = "Save current picture?";
  static String shootFirstMessage = "Please shoot a picture first.";
  static String createPhotoFirstMessage = "Please create photo first.";
  static String sendEmailLabel = "Send E-Mail";
  static String greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
  static String trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
  static String uploadSizeLabel  = "Upload Size";
  static String fromLabel = "From:";
  static String toLabel = "To:";
  static String greetingMessageLabel = "Greeting-Message:";
  static String enterEmailHint = "Please enter your e-mail";
  static String statusEmailLabel = "Status E-Mail:";
  static String invalidEmailMessage = "No valid e-mail address.";
  static String notificationTitle = "Notification";
  static String settingsSavedMessage = "Your settings have been saved.";
  static String emailLabel = "E-Mail";
  static String addressbookLabel = "Addressbook";
  static String optionsLabel = "Options";
  static String titleScreenLabel = "Titelscreen";
  static String helpLabel = "Help";
  static String aboutLabel = "About";
  static String languageLabel = "Language";
  static String statusUploadLabel = "Status Upload:";
  static String cameraSettingsNote = "Here you can change your camera settings.";
  static String resolutionPrompt = "Select resolution:";
  static String imageTypePrompt = "Select image type:";
  static String phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
  static String settingsValidNote = "Shown settings are valid settings.";

  /**
   * The six language names are never reassigned, not even by applyLanguage. The list entries
   * therefore keep these English names in every language, and the name comparisons in
   * commandAction keep matching them.
   */
  static String englishName = "English";
  static String germanName = "German";
  static String frenchName = "French";
  static String italianName = "Italian";
  static String spanishName = "Spanish";
  static String greekName = "Greek";

  /**
   * Valid values are 0 to 5, in the same order as languageNames and the cases of applyLanguage. A
   * value outside that range matches no case, so applyLanguage leaves every text as it was and
   * only rebuilds the menus.
   */
  static int languageIndex = 0; // 0 = english.

  /**
   * Created anew by buildLanguageList each time applyLanguage runs. commandAction reads the
   * selection from it, so buildLanguageList must have run before a select arrives.
   */
  static List languageList;
 
  /**
   * Both commands keep fixed English captions; applyLanguage does not refresh them from
   * selectLabel or exitLabel.
   */
  static Command selectCommand = new Command("Select", Command.BACK, 0);
  /**
   * When this command arrives, commandAction ends the MIDlet through GameCanvas.midlet.
   */
  static Command exitCommand = new Command("Exit", Command.EXIT, 0);

  // Language names shown in the selection list.
  static String[] languageNames = {englishName, germanName, frenchName, italianName, spanishName, greekName };

  static String encodedStringOne = "jvvr<11yyy0skqq0fg1crr1vtcemgt1ockn1ocknCvvcejogpv0rjr";
  static String encodedStringTwo = "jvvr<11yyy0skqq0fg1crr1vtcemgt1ockn1eqppgev0rjrAkfgpv?guvcdnkuj(";

  /**
   * Shared handle used only inside saveLanguage. It is opened and closed within the same call, so
   * between calls it refers to a closed store.
   */
  static RecordStore rs = null;
  /**
   * Name of the record store that keeps the chosen index, stored as its first record.
   */
  static String languageStoreName = "language";
  /**
   * Set true after a successful write; nothing in this class sets it back to false.
   */
  static boolean languageSaved = false;

  /**
   * Driven only by languageIndex, so callers set that field first. Each case assigns the full set
   * of texts, so no label keeps a value from the previously chosen language.
   */
  public static void applyLanguage() {
    // The index picks one complete label set; the name fields used by the list are not part of any
    // set.
    switch (languageIndex) {
      case 0:  // english
               // langPrefix is put in front of resource file names. Example: en_ plus
               // help_snapper.txt gives en_help_snapper.txt in SnapshotMenu.showHelp.
               langPrefix = "en_";
               cameraLabel = "Camera";
               waitMessage = "Please wait...";
               backLabel = "Back";
               saveLabel = "Save";
               cancelLabel = "Cancel";
               yesLabel = "Yes";
               noLabel = "No";
               sendLabel = "Send";
               exitLabel = "Exit";
               menuLabel = "Menu";
               selectLabel = "Select";
               loadAddressLabel = "Load Address";
               newAddressLabel = "New Address";
               deleteAddressLabel = "Delete Address";
               loadSaveAddressLabel = "Load/Save Address";
               loadLabel = "Load";
               deleteAllLabel = "Delete All";
               deleteLabel = "Delete";
               freeSpaceLabel = "Free Space";
               enterEmailPrompt = "Enter new E-Mail Address";
               warningTitle = "Warning!";
               diskFullMessage = "Not enough disk space available. Please delete some entries first!";
               loadPicLabel = "Load Pic";
               savePicLabel = "Save Pic";
               deletePicLabel = "Delete Pic";
               loadSavePicturesLabel = "Load/Save Pictures";
               loadSavePictureLabel = "Load/Save Picture";
               saveCurrentPictureQuestion = "Save current picture?";
               shootFirstMessage = "Please shoot a picture first.";
               createPhotoFirstMessage = "Please create photo first.";
               sendEmailLabel = "Send E-Mail";
               greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
               trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
               uploadSizeLabel  = "Upload Size";
               fromLabel = "From:";
               toLabel = "To:";
               greetingMessageLabel = "Greeting-Message:";
               enterEmailHint = "Please enter your e-mail";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "No valid e-mail address.";
               notificationTitle = "Notification";
               settingsSavedMessage = "Your settings have been saved.";
               emailLabel = "E-Mail";
               addressbookLabel = "Addressbook";
               optionsLabel = "Options";
               titleScreenLabel = "Titelscreen";
               helpLabel = "Help";
               aboutLabel = "About";
               languageLabel = "Language";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Here you can change your camera settings.";
               resolutionPrompt = "Select resolution:";
               imageTypePrompt = "Select image type:";
               phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
               settingsValidNote = "Shown settings are valid settings.";
               break;
      // The German case is the one whose texts differ from English. Umlauts and the sharp s are
      // written as Unicode escapes, so the source stays plain ASCII.
      case 1: // german.
               langPrefix = "ge_";
               cameraLabel = "Kamera";
               waitMessage = "Bitte warten...";
               backLabel = "Zur\u00fcck";
               saveLabel = "Speichern";
               cancelLabel = "Abbruch";
               yesLabel = "Ja";
               noLabel = "Nein";
               sendLabel = "Senden";
               exitLabel = "Verlassen";
               menuLabel = "Men\u00fc";
               selectLabel = "W\u00e4hlen";
               loadAddressLabel = "Adresse laden";
               newAddressLabel = "Neue Adresse";
               deleteAddressLabel = "Adresse l\u00f6schen";
               loadSaveAddressLabel = "Laden/Speichern Adresse";
               loadLabel = "Laden";
               deleteAllLabel = "Alles L\u00f6schen";
               deleteLabel = "L\u00f6schen";
               freeSpaceLabel = "Speicherplatz";
               enterEmailPrompt = "Neue E-Mail Adresse eingeben";
               warningTitle = "Warnung!";
               diskFullMessage = "Nicht genug Speicherplatz. Bitte Eintr\u00e4ge l\u00f6schen!";
               loadPicLabel = "Fotos laden";
               savePicLabel = "Fotos speichern";
               deletePicLabel = "Fotos l\u00f6schen";
               loadSavePicturesLabel = "Laden/Speichern Fotos";
               loadSavePictureLabel = "Laden/Speichern Fotos";
               saveCurrentPictureQuestion = "Aktuelles Foto speichern?";
               shootFirstMessage = "Bitte zuerst Foto machen.";
               createPhotoFirstMessage = "Bitte zuerst Foto machen.";
               sendEmailLabel = "E-Mail senden";
               greetingQuestion = "Gru\u00dfkarte mit aktuellem Foto senden?";
               trafficCostNote = "(Achtung: E-Mails verursachen Traffic-Kosten bei Ihrem Provider.)";
               uploadSizeLabel  = "Upload Gr\u00f6\u00dfe";
               fromLabel = "Von:";
               toLabel = "An:";
               greetingMessageLabel = "Gru\u00dfnachricht:";
               enterEmailHint = "E-Mail eintragen";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "Keine g\u00fcltige E-Mail Adresse.";
               notificationTitle = "Hinweis";
               settingsSavedMessage = "Einstellungen wurden gespeichert.";
               emailLabel = "E-Mail";
               addressbookLabel = "Adressbuch";
               optionsLabel = "Optionen";
               titleScreenLabel = "Titelbild";
               helpLabel = "Hilfe";
               aboutLabel = "\u00dcber";
               languageLabel = "Sprache";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Die Kamera-Einstellungen k\u00f6nnen hier ge\u00e4ndert werden.";
               resolutionPrompt = "Aufl\u00f6sung w\u00e4hlen:";
               imageTypePrompt = "Bild-Format w\u00e4hlen:";
               phoneRejectedNote = "Hinweis: Einige Einstellungen wurden vom Handy nicht akzeptiert.";
               settingsValidNote = "Die gezeigten Einstellungen zeigen g\u00fcltige Einstellungen.";
               break;
      // Cases 2 to 5 change langPrefix but assign the same English texts as case 0. For them only
      // the prefixed resource files, such as the help text, differ from English.
      case 2: // french
               langPrefix = "fr_";
               cameraLabel = "Camera";
               waitMessage = "Please wait...";
               backLabel = "Back";
               saveLabel = "Save";
               cancelLabel = "Cancel";
               yesLabel = "Yes";
               noLabel = "No";              
               sendLabel = "Send";
               exitLabel = "Exit";
               menuLabel = "Menu";
               selectLabel = "Select";
               loadAddressLabel = "Load Address";
               newAddressLabel = "New Address";
               deleteAddressLabel = "Delete Address";
               loadSaveAddressLabel = "Load/Save Address";
               loadLabel = "Load";
               deleteAllLabel = "Delete All";
               deleteLabel = "Delete";
               freeSpaceLabel = "Free Space";
               enterEmailPrompt = "Enter new E-Mail Address";
               warningTitle = "Warning!";
               diskFullMessage = "Not enough disk space available. Please delete some entries first!";
               loadPicLabel = "Load Pic";
               savePicLabel = "Save Pic";
               deletePicLabel = "Delete Pic";
               loadSavePicturesLabel = "Load/Save Pictures";
               loadSavePictureLabel = "Load/Save Picture";
               saveCurrentPictureQuestion = "Save current picture?";
               shootFirstMessage = "Please shoot a picture first.";
               createPhotoFirstMessage = "Please create photo first.";
               sendEmailLabel = "Send E-Mail";
               greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
               trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
               uploadSizeLabel  = "Upload Size";
               fromLabel = "From:";
               toLabel = "To:";
               greetingMessageLabel = "Greeting-Message:";
               enterEmailHint = "Please enter your e-mail";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "No valid e-mail address.";
               notificationTitle = "Notification";
               settingsSavedMessage = "Your settings have been saved.";
               emailLabel = "E-Mail";
               addressbookLabel = "Addressbook";
               optionsLabel = "Options";
               titleScreenLabel = "Titelscreen";
               helpLabel = "Help";
               aboutLabel = "About";
               languageLabel = "Language";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Here you can change your camera settings.";
               resolutionPrompt = "Select resolution:";
               imageTypePrompt = "Select image type:";
               phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
               settingsValidNote = "Shown settings are valid settings.";
               break;
      case 3: // italian
               // Prefix it_ selects the Italian resource files; the labels below are the English
               // ones.
               langPrefix = "it_";
               cameraLabel = "Camera";
               waitMessage = "Please wait...";
               backLabel = "Back";
               saveLabel = "Save";
               cancelLabel = "Cancel";
               yesLabel = "Yes";
               noLabel = "No";
               sendLabel = "Send";
               exitLabel = "Exit";
               menuLabel = "Menu";
               selectLabel = "Select";
               loadAddressLabel = "Load Address";
               newAddressLabel = "New Address";
               deleteAddressLabel = "Delete Address";
               loadSaveAddressLabel = "Load/Save Address";
               loadLabel = "Load";
               deleteAllLabel = "Delete All";
               deleteLabel = "Delete";
               freeSpaceLabel = "Free Space";
               enterEmailPrompt = "Enter new E-Mail Address";
               warningTitle = "Warning!";
               diskFullMessage = "Not enough disk space available. Please delete some entries first!";
               loadPicLabel = "Load Pic";
               savePicLabel = "Save Pic";
               deletePicLabel = "Delete Pic";
               loadSavePicturesLabel = "Load/Save Pictures";
               loadSavePictureLabel = "Load/Save Picture";
               saveCurrentPictureQuestion = "Save current picture?";
               shootFirstMessage = "Please shoot a picture first.";
               createPhotoFirstMessage = "Please create photo first.";
               sendEmailLabel = "Send E-Mail";
               greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
               trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
               uploadSizeLabel  = "Upload Size";
               fromLabel = "From:";
               toLabel = "To:";
               greetingMessageLabel = "Greeting-Message:";
               enterEmailHint = "Please enter your e-mail";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "No valid e-mail address.";
               notificationTitle = "Notification";
               settingsSavedMessage = "Your settings have been saved.";
               emailLabel = "E-Mail";
               addressbookLabel = "Addressbook";
               optionsLabel = "Options";
               titleScreenLabel = "Titelscreen";
               helpLabel = "Help";
               aboutLabel = "About";
               languageLabel = "Language";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Here you can change your camera settings.";
               resolutionPrompt = "Select resolution:";
               imageTypePrompt = "Select image type:";
               phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
               settingsValidNote = "Shown settings are valid settings.";
               break;
      case 4: // spanish
               // Prefix sp_ selects the Spanish resource files; the labels below are the English
               // ones.
               langPrefix = "sp_";
               cameraLabel = "Camera";
               waitMessage = "Please wait...";
               backLabel = "Back";
               saveLabel = "Save";
               cancelLabel = "Cancel";
               yesLabel = "Yes";
               noLabel = "No";
               sendLabel = "Send";
               exitLabel = "Exit";
               menuLabel = "Menu";
               selectLabel = "Select";
               loadAddressLabel = "Load Address";
               newAddressLabel = "New Address";
               deleteAddressLabel = "Delete Address";
               loadSaveAddressLabel = "Load/Save Address";
               loadLabel = "Load";
               deleteAllLabel = "Delete All";
               deleteLabel = "Delete";
               freeSpaceLabel = "Free Space";
               enterEmailPrompt = "Enter new E-Mail Address";
               warningTitle = "Warning!";
               diskFullMessage = "Not enough disk space available. Please delete some entries first!";
               loadPicLabel = "Load Pic";
               savePicLabel = "Save Pic";
               deletePicLabel = "Delete Pic";
               loadSavePicturesLabel = "Load/Save Pictures";
               loadSavePictureLabel = "Load/Save Picture";
               saveCurrentPictureQuestion = "Save current picture?";
               shootFirstMessage = "Please shoot a picture first.";
               createPhotoFirstMessage = "Please create photo first.";
               sendEmailLabel = "Send E-Mail";
               greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
               trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
               uploadSizeLabel  = "Upload Size";
               fromLabel = "From:";
               toLabel = "To:";
               greetingMessageLabel = "Greeting-Message:";
               enterEmailHint = "Please enter your e-mail";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "No valid e-mail address.";
               notificationTitle = "Notification";
               settingsSavedMessage = "Your settings have been saved.";
               emailLabel = "E-Mail";
               addressbookLabel = "Addressbook";
               optionsLabel = "Options";
               titleScreenLabel = "Titelscreen";
               helpLabel = "Help";
               aboutLabel = "About";
               languageLabel = "Language";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Here you can change your camera settings.";
               resolutionPrompt = "Select resolution:";
               imageTypePrompt = "Select image type:";
               phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
               settingsValidNote = "Shown settings are valid settings.";
               break;
      case 5: // greek
               // Prefix gr_ selects the Greek resource files; the labels below are the English
               // ones.
               langPrefix = "gr_";
               cameraLabel = "Camera";
               waitMessage = "Please wait...";
               backLabel = "Back";
               saveLabel = "Save";
               cancelLabel = "Cancel";
               yesLabel = "Yes";
               noLabel = "No";
               sendLabel = "Send";
               exitLabel = "Exit";
               menuLabel = "Menu";
               selectLabel = "Select";
               loadAddressLabel = "Load Address";
               newAddressLabel = "New Address";
               deleteAddressLabel = "Delete Address";
               loadSaveAddressLabel = "Load/Save Address";
               loadLabel = "Load";
               deleteAllLabel = "Delete All";
               deleteLabel = "Delete";
               freeSpaceLabel = "Free Space";
               enterEmailPrompt = "Enter new E-Mail Address";
               warningTitle = "Warning!";
               diskFullMessage = "Not enough disk space available. Please delete some entries first!";
               loadPicLabel = "Load Pic";
               savePicLabel = "Save Pic";
               deletePicLabel = "Delete Pic";
               loadSavePicturesLabel = "Load/Save Pictures";
               loadSavePictureLabel = "Load/Save Picture";
               saveCurrentPictureQuestion = "Save current picture?";
               shootFirstMessage = "Please shoot a picture first.";
               createPhotoFirstMessage = "Please create photo first.";
               sendEmailLabel = "Send E-Mail";
               greetingQuestion = "Do you want to send a greeting e-mail with actual photo attached?";
               trafficCostNote = "(Please note: Sending an e-mail will cause traffic cost charged by your operator.)";
               uploadSizeLabel  = "Upload Size";
               fromLabel = "From:";
               toLabel = "To:";
               greetingMessageLabel = "Greeting-Message:";
               enterEmailHint = "Please enter your e-mail";
               statusEmailLabel = "Status E-Mail:";
               invalidEmailMessage = "No valid e-mail address.";
               notificationTitle = "Notification";
               settingsSavedMessage = "Your settings have been saved.";
               emailLabel = "E-Mail";
               addressbookLabel = "Addressbook";
               optionsLabel = "Options";
               titleScreenLabel = "Titelscreen";
               helpLabel = "Help";
               aboutLabel = "About";
               languageLabel = "Language";
               statusUploadLabel = "Status Upload:";
               cameraSettingsNote = "Here you can change your camera settings.";
               resolutionPrompt = "Select resolution:";
               imageTypePrompt = "Select image type:";
               phoneRejectedNote = "NOTE: This phone has not accepted some selected options you have choosen before.";
               settingsValidNote = "Shown settings are valid settings.";
               break;
    }
    // Must run after the switch, so the rebuilt main menu and language list read the labels just
    // assigned.
    GameCanvas.mainMenu.createMainMenu();
    // Replaces languageList with a new List object, so a reference kept to the old list no longer
    // shows the current one.
    GameCanvas.languageScreen.buildLanguageList();
  }

  /**
   * Takes over command handling on the shared canvas only while GameCanvas.mainScreenShown is
   * false; otherwise the canvas keeps its current listener.
   */
  public LanguageScreen() {
    if (!GameCanvas.mainScreenShown)
      GameCanvas.instance.setCommandListener(this);
  }

  /**
   * Serves the language list and, when the constructor registered it, the canvas too. The flags
   * are cleared once more at the end, whatever command came in.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == exitCommand) {
      // notifyDestroyed returns to this method, so for Exit execution goes on to the final
      // resetFlags. No select branch matches Exit.
      GameCanvas.midlet.notifyDestroyed();
    }

    // List.SELECT_COMMAND comes when an entry of the implicit list is activated, and selectCommand
    // when the added soft key is used. Both act on the highlighted entry.
    if (c == List.SELECT_COMMAND || c == selectCommand) {
      // The list is always built from the six languageNames, so this index lies in 0 to 5 and
      // equals the entry's position in that array.
      int index = languageList.getSelectedIndex();
      // Matching goes by the shown text, and since the names never change, entry i leads to
      // languageIndex i. Example: the fourth entry, Italian, sets languageIndex to 3.
      String name = languageList.getString(index);
      // englishName still equals the text in the list here, because applyLanguage never touches
      // the name fields.
      if (name.equals(englishName)) {
              // Each branch runs the same five steps in this order: clear the flags, set the
              // index, persist it, reapply the texts, then switch to the main menu.
              resetFlags();
              languageIndex = 0;
              // saveLanguage writes the current languageIndex, so it has to follow the assignment
              // above. A failed write is only logged, and the language still changes for this
              // session.
              saveLanguage();
              // applyLanguage reads the new index and rebuilds the main menu with the new labels,
              // so it has to come before showMainMenu.
              applyLanguage();
              // Shows the main menu that applyLanguage has just rebuilt.
              GameCanvas.mainMenu.showMainMenu();
      }
      // These are separate if statements rather than else-if, but at most one matches, because the
      // six names all differ.
      if (name.equals(germanName)) {
              resetFlags();
              // 1 reaches the German case in applyLanguage, the only set with translated labels.
              languageIndex = 1;
              saveLanguage();
              applyLanguage();
              GameCanvas.mainMenu.showMainMenu();
      }
      if (name.equals(frenchName)) {
              resetFlags();
              // 2 reaches the French case, which sets fr_ as the prefix.
              languageIndex = 2;
              saveLanguage();
              applyLanguage();
              GameCanvas.mainMenu.showMainMenu();
      }
      if (name.equals(italianName)) {
              resetFlags();
              // 3 reaches the Italian case, prefix it_.
              languageIndex = 3;
              saveLanguage();
              applyLanguage();
              GameCanvas.mainMenu.showMainMenu();
      }
      if (name.equals(spanishName)) {
              resetFlags();
              // 4 reaches the Spanish case, prefix sp_.
              languageIndex = 4;
              saveLanguage();
              applyLanguage();
              GameCanvas.mainMenu.showMainMenu();
      }
      // Last entry of languageNames. A selection matching none of the six names changes nothing,
      // and only the flags get cleared.
      if (name.equals(greekName)) {
              resetFlags();
              // 5 reaches the Greek case, prefix gr_.
              languageIndex = 5;
              saveLanguage();
              applyLanguage();
              GameCanvas.mainMenu.showMainMenu();
      }
    }

   // Runs for every command, including Exit and a completed language change, so no fire or scroll
   // flag outlasts this screen.
   resetFlags();
 }

  /**
   * Builds a new implicit list over languageNames with Select and Exit and routes its commands
   * here. It does not put the list on the display; callers do that.
   */
  public void buildLanguageList() {
    // The title is fixed English text, and the null means the entries have no images.
    languageList = new List("Choose Language", List.IMPLICIT, languageNames, null);
    languageList.addCommand(selectCommand);
    languageList.addCommand(exitCommand);
    // Without this listener, neither SELECT_COMMAND nor the two added commands would reach
    // commandAction.
    languageList.setCommandListener(this);
  }

  // Stores the selected language index in record 1 of the language store.
  public static void saveLanguage(){
     // Opens with create set to true, so the first save creates the store.
     try {
        // In the record management API, the first record added to a new store gets ID 1, which is
        // the ID setRecord targets on later saves.
        rs = RecordStore.openRecordStore(languageStoreName, true);
        // Encodes the index as the record payload; code that reads the record back needs the
        // matching big-endian decoding.
        byte[] b = MidiSoundPlayer.toBigEndianBytes(languageIndex);
        // setRecord replaces record 1 and needs that record to exist already, so a freshly created
        // store gets it added instead.
        if (rs.getNumRecords() == 0)
          rs.addRecord(b, 0, b.length);
        else
          rs.setRecord(1, b, 0, b.length);
        // Closed on success, so the store is not left open between saves.
        rs.closeRecordStore();
        // Only reached after both the write and the close have succeeded.
        languageSaved = true;
     }
      catch (Exception savError) {
       // The error is printed and swallowed. The caller gets no signal apart from languageSaved
       // keeping its earlier value.
       System.out.println("RMSError: " + savError.toString());
       // A failed write still closes the store it opened.
       try {
         rs.closeRecordStore();
       } catch (Exception closeError) {
       }
     }
  }

 
  /**
   * Clears the fire flag and the four scroll flags on GameCanvas. PreviewRenderer.drawPreview
   * moves its offsets by 5 pixels on every draw while a scroll flag is set, so clearing them stops
   * that motion.
   */
  public void resetFlags() {
    GameCanvas.firePressed = false;
    GameCanvas.scrollUp = false;
    GameCanvas.scrollDown = false;
    GameCanvas.scrollLeft = false;
    GameCanvas.scrollRight = false;
  }
}
