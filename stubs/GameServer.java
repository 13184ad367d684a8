import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's server, which is not rebuilt: answers each POST with the reply file
 * for its request id (the body's first two bytes), with the CRC32 header that GameClient checks.
 * Usage: GameServer PORT REPLY_FOLDER, where the folder holds files named ID.bin.
 */
public class GameServer implements HttpHandler {

    /** Reply bytes by request id. */
    public final Map<Integer, byte[]> replies = new ConcurrentHashMap<Integer, byte[]>();
    /** Each request as it came: its id, the SessionID header and the body. */
    public final List<Object[]> requests = new Vector<Object[]>();

    public HttpServer start(int port, File folder) throws IOException {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(".bin")) {
                replies.put(Integer.valueOf(name.substring(0, name.length() - 4)), Files.readAllBytes(files[i].toPath()));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        byte[] data = body.toByteArray();
        int id = data.length < 2 ? -1 : ((data[0] & 0xff) << 8) | (data[1] & 0xff);
        String session = exchange.getRequestHeaders().getFirst("SessionID");
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            hex.append(String.format("%02x", data[i] & 0xff));
        }
        System.out.println("request " + id + " SessionID=" + session + " body=" + hex);
        requests.add(new Object[] {Integer.valueOf(id), session, data});

        byte[] reply = replies.get(id);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("CRC32", String.valueOf(crc(reply)));
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    protected long crc(byte[] reply) {
        CRC32 crc = new CRC32();
        crc.update(reply);
        return crc.getValue();
    }

    public static void main(String[] args) throws IOException {
        new GameServer().start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("game server stand-in on 127.0.0.1:" + args[0]);
    }
}
