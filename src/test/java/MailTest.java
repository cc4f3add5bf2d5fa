/*
 * Starts the upload server from stubs/UploadServer.java in a separate JVM that writes each mail it
 * receives as a file into target/outbox. It then waits until the server's port accepts connections
 * and starts the Phone harness with a camera of one uniform colour. The tests run in name order
 * and build on each other. Test a sets the address and turns Mail-Upload on, and b records a shot
 * that is mailed. Test c uploads a loaded picture with Fire while the server is paused, and d sets
 * an address the server refuses. Mails are parsed with Jakarta Mail and checked by recipient and
 * attachment bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Mail-Upload through the upload stand-in in stubs/, started here on the port stubs/upload.jad names. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {
    static File outbox = new File("target/outbox").getAbsoluteFile();
    static Process server;

    @BeforeClass
    public static void start() throws Exception {
        outbox.mkdirs();
        // Emptying the outbox makes mail numbers count from this run only.
        for (File old : outbox.listFiles()) {
            old.delete();
        }
        // Runs the server source file directly with the same Java installation, passing the port
        // and the outbox path, and sends its output to a log file.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/UploadServer.java",
            "18080", outbox.getPath()).redirectErrorStream(true).redirectOutput(new File("target/upload-server.log")).start();
        // Polls until a connection succeeds, so no upload is attempted before the server listens.
        Phone.waitFor(() -> {
            try (Socket s = new Socket("localhost", 18080)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        Phone.start("memory");
        Phone.useCamera(0x336699);
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    /**
     * Uses the system kill command: -STOP freezes the server process and -CONT resumes it.
     */
    static void signal(String signal) throws Exception {
        new ProcessBuilder("kill", signal, "" + server.pid()).start().waitFor();
    }

    /** The mail in the outbox with this number, after it has arrived. */
    static MimeMessage mail(int number) throws Exception {
        // Waits until at least number files exist, then takes the number-th file in sorted name
        // order: mail(2) reads the second name.
        Phone.waitFor(() -> outbox.list().length >= number);
        File[] mails = outbox.listFiles();
        java.util.Arrays.sort(mails);
        return new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mails[number - 1]));
    }

    static byte[] attachment(MimeMessage mail) throws Exception {
        // Body part 1 is the second part of the multipart content, read here as the attachment.
        return ((MimeMultipart) mail.getContent()).getBodyPart(1).getInputStream().readAllBytes();
    }

    @Test
    public void a_emailSettingsKeepMailUploadAndTheAddress() {
        Phone.choose("Snapshot-Mode");
        Phone.choose("Options");
        Phone.choose("E-Mail Settings");
        EmailSettingsScreen.uploadChoice.setSelectedIndex(0, true);
        EmailSettingsScreen.toField.setString("nobody");
        // "nobody" has no '@', so Save is refused and mailUpload stays false even though the box
        // was ticked.
        Phone.press("Save");
        assertEquals("No valid e-mail address.", Phone.text());
        assertFalse(EmailSettingsScreen.mailUpload);
        Phone.press("Back");

        Phone.choose("E-Mail Settings");
        EmailSettingsScreen.uploadChoice.setSelectedIndex(0, true);
        EmailSettingsScreen.toField.setString("dora@example.org");
        Phone.press("Save");
        assertEquals("Your settings have been saved.", Phone.text());
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Start Snapshot-Mode");
        Phone.waitFor(() -> GameCanvas.currentState == GameCanvas.stateSnapshot);
        // The snapshot canvas shows the Mail-Upload setting, which proves the save took effect.
        assertTrue(Phone.canvasText().contains(" Mail-Upload: Yes "));
    }

    @Test
    public void b_aShotThatSnapshotModeRecordsIsMailed() throws Exception {
        // Arms snapshot mode; once the countdown reaches zero, switching the camera to white gives
        // the tracked shot that is mailed.
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MotionTracker2.shotsLeft == 0);
        Phone.camera.rgb = 0xFFFFFF;
        Phone.waitFor(() -> MotionTracker2.trackedTotal == 1);
        MimeMessage mail = mail(1);
        assertEquals("dora@example.org", mail.getRecipients(Message.RecipientType.TO)[0].toString());
        // The attachment must equal the bytes of the shot just recorded.
        assertArrayEquals(SnapshotCapture.snapshotData, attachment(mail));
    }

    @Test
    public void c_fireUploadsALoadedPictureAndShowsTheStatus() throws Exception {
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> "Snapshot-Menu".equals(Phone.title()));
        Phone.choose("Load/Save Picture");
        Phone.choose("Save Pic");
        Phone.press("Yes");
        // Keeps the saved picture's bytes to compare with the later attachment.
        byte[] picture = SnapshotCapture.snapshotData;
        Phone.choose("Load Pic");
        // Takes the first key starting with "Pic", the picture saved just above.
        Phone.choose(AddressStore.keysWithPrefix("Pic")[0]);
        Phone.waitFor(() -> Phone.current() == GameCanvas.instance);

        signal("-STOP"); // the server takes its time: the wait screen stays
        Phone.key(Phone.FIRE);
        // Uploader sets commandMode at the start of run, so the wait screen is up while the paused
        // server holds the request.
        Phone.waitFor(() -> GameCanvas.commandMode);
        assertEquals("Please wait...\n", Phone.canvasText());
        signal("-CONT");
        Phone.waitFor(() -> Phone.current() instanceof javax.microedition.lcdui.Alert);
        // With forceStatus set, Uploader shows the server's answer in an alert after the label.
        assertEquals("Status Upload: Mail sent to dora@example.org", Phone.text());
        // commandMode is cleared before the alert appears.
        assertFalse(GameCanvas.commandMode);
        assertArrayEquals(picture, attachment(mail(2)));
    }

    @Test
    public void d_theServersRefusalIsShownAsTheStatus() {
        // Dismisses the status alert left by the previous test, returning to the canvas.
        Phone.press("OK");
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> "Load/Save Pictures".equals(Phone.title()));
        Phone.press("Back");
        Phone.choose("Options");
        Phone.choose("E-Mail Settings");
        // Passes the screen's '@' check, but the server answers with a 400, which Uploader reports
        // as code and message.
        EmailSettingsScreen.toField.setString("dora@localhost");
        Phone.press("Save");
        Phone.press("Back");
        Phone.press("Back");
        Phone.choose("Load/Save Picture");
        Phone.choose("Load Pic");
        Phone.choose(AddressStore.keysWithPrefix("Pic")[0]);
        Phone.waitFor(() -> Phone.current() == GameCanvas.instance);
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> Phone.current() instanceof javax.microedition.lcdui.Alert);
        assertEquals("Status Upload: 400 Bad Request", Phone.text());
        // Still two mails: the refused upload produced none.
        assertEquals(2, outbox.list().length);
    }
}
