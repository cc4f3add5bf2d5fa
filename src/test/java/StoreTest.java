/*
 * Checks the address book and picture store in a phone with an in-memory store and a camera giving
 * frames of one colour. Lowering Phone.freeSpace makes a save too big, which must show a Warning
 * and keep nothing. The tests run in name order on one MIDlet: a_ ends on the main menu, b_ on
 * Snapshot-Menu, where c_ starts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoreTest {
    @BeforeClass
    public static void start() {
        Phone.start("memory");
        // Replaces the simulated camera, so every snapshot is a PNG filled with this colour at the
        // size the app asks for.
        Phone.useCamera(0x204060);
    }

    /**
     * fire stops waiting at the first screen change or after 2 seconds, so a screen that comes
     * later, such as the Warning, needs polling.
     */
    static void shows(String title) {
        Phone.waitFor(() -> title.equals(Phone.title()));
    }

    static void newAddress(String address) {
        Phone.choose("New Address");
        AddressMenu.addressField.setString(address);
        Phone.press("Save");
    }

    @Test
    public void a_addressBookSavesLoadsAndDeletes() {
        Phone.choose("Addressbook");
        newAddress("anna@example.org");
        // An empty address and a repeated one: the list below must still hold only two entries.
        newAddress("");
        newAddress("ben@example.org");
        newAddress("ben@example.org");
        Phone.choose("Load Address");
        assertEquals(2, Phone.entries().split("\n").length);
        assertTrue(Phone.entries().contains("-> anna@example.org\n"));
        assertTrue(Phone.entries().contains("-> ben@example.org\n"));
        // Loading an address opens the E-Mail form with it in the To field.
        Phone.choose("-> ben@example.org");
        shows("E-Mail");
        assertEquals("ben@example.org", EmailSettingsScreen.toField.getString());

        Phone.press("Back");
        Phone.press("Back");
        Phone.press("Main");
        Phone.choose("Addressbook");
        Phone.choose("Delete Address");
        Phone.choose("-> anna@example.org");
        assertEquals("-> ben@example.org\n", Phone.entries());
        Phone.press("Delete All");
        // With nothing stored the list shows only the placeholder entry.
        assertEquals(AddressStore.emptyEntry + "\n", Phone.entries());
        Phone.press("Back");

        // Ten bytes cannot hold the address, so saving shows a Warning; space is restored before
        // Back so later saves fit.
        Phone.freeSpace = 10;
        newAddress("carl@example.org");
        shows("Warning!");
        Phone.freeSpace = 1 << 20;
        Phone.press("Back");
        shows("Load/Save Address");
        // Nothing was kept: the first "-> " key is still the placeholder.
        assertEquals(AddressStore.emptyEntry, AddressStore.keysWithPrefix("-> ")[0]);
        Phone.press("Back");
    }

    @Test
    public void b_picturesAreSavedShownScrolledAndDeleted() throws Exception {
        Phone.choose("Snapshot-Mode");
        Phone.choose("Load/Save Picture");
        Phone.choose("Save Pic");
        assertTrue(Phone.text().contains("Please create a picture first."));
        Phone.press("Back");

        // A snapshot larger than the 176x220 screen
        Phone.choose("Options");
        Phone.choose("Cam Settings");
        // Entry 2 gives a snapshot 320 wide and 240 high, as the width and scroll limits below
        // show.
        CameraOptionsScreen.resolutionChoice.setSelectedIndex(2, true);
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Start Snapshot-Mode");
        Phone.waitFor(() -> SnapshotCapture.snapshotData != null);
        byte[] first = SnapshotCapture.snapshotData;
        Phone.key(Phone.RIGHT_SOFT);
        shows("Snapshot-Menu");
        Phone.choose("Load/Save Picture");
        // Two saves, one second apart, give two pictures with different names.
        for (int i = 0; i < 2; i++) {
            Phone.choose("Save Pic");
            Phone.press("Yes");
            shows("Load/Save Pictures");
            Thread.sleep(1100); // names hold the time to the second
        }
        // Space of exactly one picture's length is too little for a third save.
        Phone.freeSpace = first.length;
        Phone.choose("Save Pic");
        Phone.press("Yes");
        shows("Warning!");
        Phone.freeSpace = 1 << 20;
        Phone.press("Back");
        String[] names = AddressStore.keysWithPrefix("Pic");
        assertEquals(2, names.length);
        assertArrayEquals(first, AddressStore.readBytes(names[0]));

        // Cleared, so the check below shows the picture came back from the store.
        SnapshotCapture.snapshotData = null;
        Phone.choose("Load Pic");
        Phone.choose(names[0]);
        Phone.waitFor(() -> GameCanvas.currentState == GameCanvas.stateUpload && Phone.current() == GameCanvas.instance);
        assertArrayEquals(first, SnapshotCapture.snapshotData);
        assertEquals(320, SnapshotCapture.snapshotImage.getWidth());
        // Keys go straight to the canvas, not through Phone.key, so they stay held while 40 frames
        // are painted.
        GameCanvas.instance.keyPressed(Phone.DOWN);
        GameCanvas.instance.keyPressed(Phone.RIGHT);
        Phone.frames(40);
        GameCanvas.instance.keyReleased(Phone.DOWN);
        GameCanvas.instance.keyReleased(Phone.RIGHT);
        // Scrolled to the far edges: 240 - 220 and 320 - 176, to the step of 5 pixels
        assertEquals(-20, PreviewRenderer.offsetY);
        assertEquals(-140, PreviewRenderer.offsetX);

        Phone.key(Phone.RIGHT_SOFT);
        shows("Load/Save Pictures");
        Phone.choose("Delete Pic");
        Phone.choose(names[0]);
        assertEquals(names[1] + "\n", Phone.entries());
        Phone.press("Delete All");
        assertEquals(AddressStore.emptyEntry + "\n", Phone.entries());
        Phone.press("Back");
        Phone.press("Back");
    }

    @Test
    public void c_autoSaveStoresTheShotThatSnapshotModeRecords() {
        shows("Snapshot-Menu");
        Phone.choose("Options");
        Phone.choose("Cam Settings");
        CameraOptionsScreen.autoSaveChoice.setSelectedIndex(0, true);
        Phone.press("Save");
        assertTrue(MotionTracker2.autoSave);
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Start Snapshot-Mode");
        // After the left soft key the test waits for shotsLeft to reach 0, then changes the
        // frames' colour and waits for trackedTotal to reach 1.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MotionTracker2.shotsLeft == 0);
        Phone.camera.rgb = 0xF0E0D0;
        Phone.waitFor(() -> MotionTracker2.trackedTotal == 1);
        String[] names = AddressStore.keysWithPrefix("Pic");
        assertEquals(1, names.length);
        // Auto-save kept exactly one picture, byte for byte the current snapshot.
        assertArrayEquals(SnapshotCapture.snapshotData, AddressStore.readBytes(names[0]));
    }
}
