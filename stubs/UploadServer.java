/*
 * Stand-in for the upload server that mails the app's pictures. It takes the POST the app's
 * Uploader sends (the picture as the body, the address in the Mail-To header), writes an e-mail
 * message to that address with the picture attached as a .eml file in the outbox folder, and
 * answers with a line of text. A request without a valid address is refused with 400.
 *
 * Run: java stubs/UploadServer.java [port] [outbox]   (defaults 18080 and outbox)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {
    static Path outbox;
    static AtomicInteger count = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        outbox = Paths.get(args.length > 1 ? args[1] : "outbox");
        Files.createDirectories(outbox);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/upload", UploadServer::upload);
        server.start();
        System.out.println("Upload server on port " + port + ", outbox " + outbox.toAbsolutePath());
    }

    static void upload(HttpExchange exchange) throws java.io.IOException {
        String to = exchange.getRequestHeaders().getFirst("Mail-To");
        byte[] picture = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String answer;
        int status;
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || picture.length == 0) {
            status = 400;
            answer = "No valid e-mail address or picture.";
        } else {
            Files.write(outbox.resolve("mail-" + System.currentTimeMillis() + "-" + count.incrementAndGet() + ".eml"), message(to, type, picture));
            status = 200;
            answer = "Mail sent to " + to;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // A MIME message with a short text part and the picture as a base64 attachment.
    static byte[] message(String to, String type, byte[] picture) {
        String boundary = "part-" + System.nanoTime();
        String name = "snapshot." + (type != null && type.endsWith("jpeg") ? "jpg" : "png");
        StringBuilder m = new StringBuilder();
        m.append("From: MotionTracker <motiontracker@localhost>\r\n");
        m.append("To: ").append(to).append("\r\n");
        m.append("Subject: Motion tracked\r\n");
        m.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("\r\n");
        m.append("MIME-Version: 1.0\r\n");
        m.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        m.append("--").append(boundary).append("\r\n");
        m.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        m.append("MotionTracker has tracked motion. The picture is attached.\r\n");
        m.append("--").append(boundary).append("\r\n");
        m.append("Content-Type: ").append(type != null ? type : "image/png").append("; name=\"").append(name).append("\"\r\n");
        m.append("Content-Transfer-Encoding: base64\r\n");
        m.append("Content-Disposition: attachment; filename=\"").append(name).append("\"\r\n\r\n");
        m.append(Base64.getMimeEncoder().encodeToString(picture)).append("\r\n");
        m.append("--").append(boundary).append("--\r\n");
        return m.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
