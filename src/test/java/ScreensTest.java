/*
 * Drives the main menu, its submenus and the help screens of one MIDlet started for the whole
 * class. It checks that a language choice renames the menus, switches the help text and is written
 * to record 1 of the "language" store. The tests share that MIDlet, so each starts where the one
 * before ended, on the English main menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Name order runs a_, b_, c_ and then z_; z_ must come last because after Exit no screen is left
 * to drive.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensTest {
    static final String MAIN_ENGLISH = "Tracker-Mode\nSnapshot-Mode\nAddressbook\nLanguage\nExit\n";

    @BeforeClass
    public static void start() {
        // The memory store starts empty on each run, and c_ reads the "language" store from it
        // directly.
        Phone.start("memory");
    }

    static String resource(String name) throws Exception {
        try (InputStream in = ScreensTest.class.getResourceAsStream("/" + name)) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Needs the main menu on display; opens the menu's Help form, records it and goes Back then
     * Main, so the caller is on the main menu again.
     */
    static String help(String menu) {
        Phone.choose(menu);
        Phone.choose("Help");
        // The title on the first line, then the texts of the form's string items joined with
        // nothing between them.
        String text = Phone.title() + "\n" + Phone.text();
        Phone.press("Back");
        Phone.press("Main");
        return text;
    }

    @Test
    public void a_startShowsSplashThenAKeyOpensTheMainMenu() {
        assertEquals("Menu", Phone.title());
        assertEquals(MAIN_ENGLISH, Phone.entries());
    }

    @Test
    public void b_everyMenuOpensItsScreensAndReturns() {
        Phone.choose("Tracker-Mode");
        assertEquals("Tracker-Menu", Phone.title());
        Phone.choose("Options");
        assertEquals("Options", Phone.title());
        Phone.press("Back");
        Phone.press("Main");
        assertEquals("Menu", Phone.title());

        Phone.choose("Snapshot-Mode");
        assertEquals("Snapshot-Menu", Phone.title());
        Phone.choose("Options");
        // Each pair is an Options-Menu entry and the title of the form it opens.
        String[][] options = {{"Tracking Settings", "Tracking Options"}, {"E-Mail Settings", "E-Mail"},
            {"Cam Settings", "Cam Options"}, {"Sound Settings", "Sound Options"}};
        for (String[] option : options) {
            Phone.choose(option[0]);
            assertEquals(option[1], Phone.title());
            Phone.press("Back");
            assertEquals("Options-Menu", Phone.title());
        }
        Phone.press("Back");
        Phone.choose("Load/Save Picture");
        assertEquals("Load/Save Pictures", Phone.title());
        Phone.press("Back");
        assertEquals("Snapshot-Menu", Phone.title());
        Phone.press("Main");

        Phone.choose("Addressbook");
        assertEquals("Load/Save Address", Phone.title());
        Phone.press("Back");
        Phone.choose("Language");
        assertEquals("Choose Language", Phone.title());
        // Choosing a language returns to the main menu; English here leaves c_ starting from the
        // English names.
        Phone.choose("English");
        assertEquals(MAIN_ENGLISH, Phone.entries());
    }

    @Test
    public void c_helpShowsTheTextOfTheChosenLanguage() throws Exception {
        assertEquals("Help Tracker-Mode\n" + resource("en_help_tracker.txt"), help("Tracker-Mode"));
        assertEquals("Help Snapshot-Mode\n" + resource("en_help_snapper.txt"), help("Snapshot-Mode"));

        Phone.choose("Language");
        Phone.choose("German");
        assertEquals("Men\u00fc", Phone.title());
        assertEquals("Tracker-Mode\nSnapshot-Mode\nAdressbuch\nSprache\nVerlassen\n", Phone.entries());
        assertEquals("Help Tracker-Mode\n" + resource("ge_help_tracker.txt"), help("Tracker-Mode"));
        assertEquals("Help Snapshot-Mode\n" + resource("ge_help_snapper.txt"), help("Snapshot-Mode"));
        // German is stored as the four bytes 0, 0, 0, 1; opening with false throws if the store
        // was never created, so this also proves the choice was written.
        assertArrayEquals(new byte[] {0, 0, 0, 1}, RecordStore.openRecordStore("language", false).getRecord(1));

        Phone.choose("Sprache");
        Phone.choose("English");
        assertEquals(MAIN_ENGLISH, Phone.entries());
        assertEquals("Help Tracker-Mode\n" + resource("en_help_tracker.txt"), help("Tracker-Mode"));
        assertArrayEquals(new byte[] {0, 0, 0, 0}, RecordStore.openRecordStore("language", false).getRecord(1));
    }

    @Test
    public void z_exitEndsTheMidlet() {
        Phone.choose("Exit");
        // The context becomes null once the MIDlet is gone; waitFor fails after 30 seconds
        // otherwise.
        Phone.waitFor(() -> MIDletBridge.getMIDletContext(GameCanvas.midlet) == null);
    }
}
