import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Hosts AskAndAnswer in MicroEmulator once per test JVM, from the shipped descriptor pointed at a
 * stand-in server on 127.0.0.1; also builds event bodies for tests' servers.
 */
class Host {

    static GameServer server;

    /**
     * synchronized together with the null check means concurrent or repeated callers start the
     * server and the emulator only once; both then run for the rest of the JVM.
     */
    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = new GameServer();
        int port = server.start(0, new File("stubs/replies")).getAddress().getPort();
        // Only that exact address is rewritten; a descriptor naming any other address keeps it.
        String jad = new String(Files.readAllBytes(Paths.get("AskAndAnswer.jad")), "UTF-8")
                .replace("127.0.0.1:8585", "127.0.0.1:" + port);
        File file = File.createTempFile("AskAndAnswer", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes("UTF-8"));
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", file.getPath(), "AskAndAnswer"});
        // The result is ignored, so start returns after 10 seconds even if no canvas has appeared.
        waitFor(() -> AskAndAnswer.gameCanvas != null, 10000);
    }

    /**
     * Checks the condition every 50 ms and returns false only once it is still false after the
     * deadline. For example, with millis = 100 it makes about three checks before giving up.
     */
    static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /** An event as the server sends it: id, size, then each field in GameClient's wire form. */
    static byte[] event(int id, Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        // The size field is always written as 0, whatever the length of the fields.
        out.writeShort(0);
        for (Object field : fields) {
            if (field instanceof String) {
                // Two bytes per char, then a zero short that ends the string.
                out.writeChars((String) field);
                out.writeShort(0);
            } else if (field instanceof Byte) {
                out.writeByte((Byte) field);
            } else if (field instanceof Short) {
                out.writeShort((Short) field);
            } else if (field instanceof Integer) {
                out.writeInt((Integer) field);
            } else {
                // Any other type is cast to Long, so passing one throws ClassCastException.
                out.writeLong((Long) field);
            }
        }
        return bytes.toByteArray();
    }
}
