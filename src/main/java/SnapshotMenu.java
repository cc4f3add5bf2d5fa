/*
 * Shows the snapshot-mode menu as an implicit list and dispatches its entries by their text.
 * Starting snapshot mode switches GameCanvas to its snapshot state and canvas, and resets the
 * tracking values in MotionTracker2, ColorPalette and PreviewRenderer. The other entries open the
 * picture, options, help or main screens. Back and Cancel rebuild this menu, and Main goes to the
 * main menu. The help form loads a text file named with the current LanguageScreen prefix.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class SnapshotMenu implements CommandListener {

   static Form helpForm;
   static List snapshotMenu;

   static final Command backCommand = new Command("Back", Command.BACK, 0);
   static final Command mainCommand = new Command("Main", Command.BACK, 0);
   static final Command saveCommand = new Command("Save", Command.BACK, 0);
   static final Command cancelCommand = new Command("Cancel", Command.BACK, 0);
   static Command selectCommand = new Command("Select", Command.BACK, 0);

   static byte noSelection = -1;
   static byte optionOne = 1;
   static byte optionTwo = 2;
   static byte optionThree = 3;

   static String emptyMarker = "EMPTY";
   static String[] menuItems = null;


   /**
    * Builds a new list on every call, so snapshotMenu always points at the list currently shown.
    */
   public void showSnapshotMenu() {
     // create snapshot-menu.
     String[] snapItems = {  "Start Snapshot-Mode",
                             "Load/Save Picture",
                             "Options",
                             "Help",
                             "Main-Menu"
                          };

     snapshotMenu = new List("Snapshot-Menu", List.IMPLICIT, snapItems, null);
     snapshotMenu.addCommand(selectCommand);
     snapshotMenu.addCommand(mainCommand);
     snapshotMenu.setCommandListener(this);

     GameCanvas.display.setCurrent(snapshotMenu);
   }

   /**
    * Back, Cancel and Main are checked first, and each only switches screens; selection is handled
    * below.
    */
   public void commandAction(Command c, Displayable d) {
     if (c == backCommand) {
       showSnapshotMenu();
     }
     if (c == mainCommand) {
       GameCanvas.mainMenu.showMainMenu();
     }
     if (c == cancelCommand) {
       showSnapshotMenu();
     }

     // Entries are matched by their exact text, so editing an entry in snapItems needs the
     // matching string here changed too.
     if (c == List.SELECT_COMMAND || c == selectCommand) {
        // Find out what will be done next.
        int index = snapshotMenu.getSelectedIndex();
        String name = snapshotMenu.getString(index);

        if (name.equals("Start Snapshot-Mode")) {
          GameCanvas.languageScreen.resetFlags();
          GameCanvas.currentState = GameCanvas.stateSnapshot;
          GameCanvas.display.setCurrent(GameCanvas.instance);
          // Both operands are plain booleans, so & gives the same result as &&. The deactivate
          // command comes off the canvas only when the main screen was not shown and the right
          // soft key was selected.
          if (!GameCanvas.mainScreenShown & GameCanvas.rightSoftSelected) {
            GameCanvas.commandAdded = false;
            GameCanvas.instance.removeCommand(MenuScreen.deactivateCommand);
          }
          // Set default values.
          ColorPalette.changePercent = 0;
          MotionTracker2.shotsLeft = 10; //  At the beginning we assume 10 shots left.
          MotionTracker2.motionTracked = false;
          GameCanvas.rightSoftSelected = false;
          // Starts the capture if it is not running, and sets the scroll offsets back to zero.
          PreviewRenderer.resetOffsets();
          // The previous and current colour values both start from the same FrameAnalyzer
          // averages, so they hold no difference at the start.
          MotionTracker2.prevRed = FrameAnalyzer.avgRed;
          MotionTracker2.prevGreen = FrameAnalyzer.avgGreen;
          MotionTracker2.prevBlue = FrameAnalyzer.avgBlue;
          MotionTracker2.red = FrameAnalyzer.avgRed;
          MotionTracker2.green = FrameAnalyzer.avgGreen;
          MotionTracker2.blue = FrameAnalyzer.avgBlue;
	   MotionTracker2.trackedTotal = 0;
        }

        if (name.equals("Main-Menu")) {
          GameCanvas.mainMenu.showMainMenu();
        }

        if (name.equals("Help")) {
          showHelp();
        }

        if (name.equals("Options")) {
          GameCanvas.optionsMenu.showOptionsMenu();
        }

        if (name.equals("Load/Save Picture")) {
           GameCanvas.pictureMenu.showPictureMenu();
        }

        if (name.equals("E-Mail Settings")) {
           GameCanvas.emailScreen.showOptionsForm();
        }
     }
   }

   // Show a form with the help text resource.
   public void showHelp() {
     helpForm = new Form("Help Snapshot-Mode");
     TextResourceLoader tr = new TextResourceLoader();
     // The file name depends on the language. Example: prefix ge_ gives ge_help_snapper.txt.
     tr.loadText(LanguageScreen.langPrefix + "help_snapper.txt");
     // Appends the static textBuffer after loadText has run; the empty string forces a String to
     // be appended.
     helpForm.append("" + TextResourceLoader.textBuffer);
     helpForm.addCommand(backCommand);
     helpForm.setCommandListener(this);

     GameCanvas.display.setCurrent(helpForm);
   }
}
