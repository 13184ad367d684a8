/*
 * Tests GameClient against a GameServer started on a free local port, after Host has started the
 * app once for the JVM. Each test builds a client through client(), whose listener records every
 * event id in events. The test then sends requests or feeds events to readEvent, waits with
 * Host.waitFor, and checks the static DataStore, the RecordStore or the bodies in server.requests.
 * Replies are set per request id in server.replies and built with Host.event. The server starts
 * with none, because target/no-replies holds no .bin files or does not exist, in which case
 * listFiles gives null.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClientTest {

    /**
     * Read and decremented by the server's handler thread, and set by the test thread. Because the
     * decrement comes after the check, setting it to 1 spoils only the next reply (1 > 0 adds 1,
     * then it falls to 0, then to -1 and lower, adding nothing).
     */
    static volatile int badCrcs;
    /**
     * Raises the CRC32 header by one while badCrcs is positive, so the client sees a checksum that
     * does not match the body.
     */
    static GameServer server = new GameServer() {
        protected long crc(byte[] reply) {
            return super.crc(reply) + (badCrcs-- > 0 ? 1 : 0);
        }
    };
    static String url;

    /**
     * JUnit makes a new instance for each test, so this starts empty each time. A Vector keeps
     * adds from the listener and reads in waitFor conditions synchronized.
     */
    final Vector<Short> events = new Vector<Short>();
    GameClient client;

    @BeforeClass
    public static void startHostAndServer() throws Exception {
        // Does nothing after the first call in the JVM, so DataStore's static contents carry over
        // between tests and classes.
        Host.start();
        // Port 0 takes any free port, and the real one is read back from the HttpServer's address.
        url = "http://127.0.0.1:" + server.start(0, new File("target/no-replies")).getAddress().getPort();
    }

    @After
    public void closeClient() {
        // Skips a client that has already stopped, like the one that
        // failedRequestsAreTriedEightTimesThenReported leaves closed.
        if (client.running) {
            client.close();
        }
    }

    GameClient client(String serverUrl) {
        client = new GameClient(serverUrl, "AskAndAnswer");
        client.setListener(data -> events.add(data.getShort("event")));
        return client;
    }

    /**
     * Returns the nth request (counting from 0) with this id, as {id, SessionID header, body}, or
     * null if there are fewer. It walks a copy so that the server thread can keep adding during
     * the loop. For example, request(1203, 1) is the second 1203 request.
     */
    static Object[] request(int id, int nth) {
        int seen = 0;
        for (Object[] request : new Vector<Object[]>(server.requests)) {
            // seen counts only matching ids, and the int id is boxed to an Integer so that equals
            // matches the stored Integer.
            if (request[0].equals(id) && seen++ == nth) {
                return request;
            }
        }
        return null;
    }

    static DataInputStream in(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    /**
     * Checks that the request body is exactly Host.event(1098, ...) with the trailing null left
     * out, and that reply 2008's fields land as table 0's field 0 = 7 and seat 1's field 1 =
     * "bob".
     */
    @Test
    public void requestsCarryTheirFieldsAndEventsFillTheStore() throws Throwable {
        client(url);
        server.replies.put(1098, Host.event(2008, 0L, (short) 0, (short) 1,
                (short) 7, (short) 2, (byte) 1, "ann", (short) 3, (short) 4, (byte) 2, "bob", (short) 5, (short) 6));
        client.sendLongForm((byte) 1, (short) 2, (byte) 3, (byte) 4, "cap", "det", "foot", (short) 5, (short) 6, (short) 7, null);
        assertTrue(Host.waitFor(() -> events.contains((short) 2008), 5000));
        assertArrayEquals(Host.event(1098, (byte) 1, (short) 2, (byte) 3, (byte) 4, "cap", "det", "foot",
                (short) 5, (short) 6, (short) 7), (byte[]) request(1098, 0)[2]);
        DataStore table = DataStore.getTable2(0);
        assertEquals((short) 7, DataStore.getTableField(table, 0));
        assertEquals("bob", DataStore.getSeatField(DataStore.getSeat(table, 1), 1));

        // The 1005 reply carries "alias-7"; the test expects the later 1010 request to send it as
        // its SessionID header, which is request[1].
        server.replies.put(1005, Host.event(2002, "alias-7", 1, "", "", (byte) 0, (short) 0, (short) 0,
                0L, 0L, 0L, 0L, (byte) 0, (byte) 0, "", "", "", (short) 0, (short) 0, (short) 0, ""));
        client.sendPing(null);
        client.sendPayload1010(null);
        assertTrue(Host.waitFor(() -> request(1010, 0) != null, 5000));
        assertEquals("alias-7", request(1010, 0)[1]);

        // Each property's type comes from the protocol's nibbles: 9 a string, 6 a short.
        client.readEvent(in(Host.event(2004, 0x9600000000000000L, (short) 2, (short) 1, "amy", (short) 9)));
        assertEquals("amy", DataStore.getFriendValue(DataStore.getFriend(0), 0));
        assertEquals((short) 9, DataStore.getFriendValue(DataStore.getFriend(0), 1));
    }

    /**
     * badCrcs = 1 spoils only the first 1203 reply. The client must ask again, giving a second
     * 1203 request (index 1), and that reply's first field, 11, becomes the streak.
     */
    @Test
    public void checksumMismatchAsksAgain() throws Throwable {
        client(url);
        server.replies.put(1203, Host.event(2009, (short) 11, (short) 12));
        badCrcs = 1;
        client.sendPayload1203(null);
        assertTrue(Host.waitFor(() -> events.contains((short) 2009), 5000));
        assertTrue(request(1203, 1) != null);
        assertEquals(11, DataStore.getStreak());
    }

    @Test
    public void failedRequestsAreTriedEightTimesThenReported() throws Throwable {
        // A port that was bound and then released, so connections to it are refused.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        client("http://127.0.0.1:" + port);
        client.sendHeartbeat(null);
        // 15 seconds, because all eight tries must fail before event 2001 is raised.
        assertTrue(Host.waitFor(() -> events.contains((short) 2001), 15000));
        assertEquals(8, client.failCount);
        assertEquals("服务器连接错误！", DataStore.getNote());

        // Once the server answers again, the count of failures starts over.
        events.clear();
        // A fresh server on the same port with the stubs/replies files; after one success the
        // count goes back to 0.
        com.sun.net.httpserver.HttpServer back = new GameServer().start(port, new File("stubs/replies"));
        client.sendHeartbeat(null);
        assertTrue(Host.waitFor(() -> events.contains((short) 2001), 5000));
        back.stop(0);
        assertEquals(0, client.failCount);

        // A scheme that the host has no connection for: the client reports it and closes.
        events.clear();
        client.close();
        client("HTTP://127.0.0.1:" + port);
        client.sendHeartbeat(null);
        assertTrue(Host.waitFor(() -> events.contains((short) 2001), 5000));
        assertEquals("无法连接服务器！", DataStore.getNote());
        assertFalse(client.running);
        client.sendHeartbeat(null); // a request after the close is dropped
    }

    @Test
    public void proxiedConnectionGoesToTheGateway() throws Throwable {
        client(url);
        // With the proxy flag set, the connection goes to the gateway on port 80 with the path
        // kept. The original host and port move into the X-Online-Host header.
        HttpConnection conn = client.openConnection("http://game.example:8585/api/x", true);
        assertEquals("10.0.0.172", conn.getHost());
        assertEquals(80, conn.getPort());
        assertEquals("/api/x", conn.getFile());
        assertEquals("game.example:8585", conn.getRequestProperty("X-Online-Host"));
        conn.close();
    }

    @Test
    public void scheduledRequestsGoOutOnlyWhilePolling() throws Throwable {
        client(url);
        // Parallel arrays with one entry per request: ids 1301 and 1304, each with its short and a
        // null payload.
        client.replaceQueue(new short[] {2, 3}, new short[] {1301, 1304}, new byte[][] {null, null});
        // Three seconds with polling off must send neither id.
        Thread.sleep(3000);
        assertTrue(request(1301, 0) == null && request(1304, 0) == null);
        client.setPollEnabled(true);
        // Index 1 requires each id to have been sent at least twice once polling is on.
        assertTrue(Host.waitFor(() -> request(1301, 1) != null && request(1304, 1) != null, 10000));
    }

    @Test
    public void systemMessagesFillTheStoreAndTheTable() throws Throwable {
        client(url);
        try {
            // Starts from no store so that the record count is this test's alone; a missing store
            // throws, and that is ignored.
            RecordStore.deleteRecordStore("rms_systeminfo");
        } catch (RecordStoreException absent) {
        }
        // 21 type-6 messages, m0 to m20, go in. The store keeps 20, with m1 in record 1 and m20 in
        // record 20, so the oldest, m0, is dropped.
        for (int i = 0; i <= 20; i++) {
            client.readEvent(in(Host.event(2018, (short) 6, "m" + i, "s", (short) 0, "t", -1L, 0L)));
        }
        RecordStore store = RecordStore.openRecordStore("rms_systeminfo", false);
        assertEquals(20, store.getNumRecords());
        DataInputStream first = in(store.getRecord(1));
        assertEquals(6, first.readShort());
        assertEquals("m1", first.readUTF());
        DataInputStream last = in(store.getRecord(20));
        last.readShort();
        assertEquals("m20", last.readUTF());
        store.closeRecordStore();

        // The table has two rows. The type-5 message fills row 0 with {session, port}, event 2105
        // adds {sub, u}, and sendPair's {icon, h} pushes out the oldest row, leaving {{sub, u},
        // {ic, h}}.
        DataStore.setTable(new String[2][2]);
        client.readEvent(in(Host.event(2018, (short) 5, "8080", "sess", (short) 0, "t", -1L, 0L)));
        assertEquals("8080", field("port"));
        assertEquals("sess", field("session"));
        assertArrayEquals(new String[] {"sess", "8080"}, DataStore.getTable()[0]);
        client.readEvent(in(Host.event(2105, "sub", "u")));
        DataStore.setIcon("ic");
        client.sendPair("h", "t", null);
        assertArrayEquals(new String[][] {{"sub", "u"}, {"ic", "h"}}, DataStore.getTable());
    }

    @Test
    public void smsIsSentOnlyWhenPaid() {
        client(url);
        // The SMS connection throws while unpaid, and sendSms then answers false.
        assertFalse(GameClient.sendSms(1, 2));
        org.microemu.cldc.sms.Connection.setPaid(true);
        try {
            assertTrue(GameClient.sendSms(1, 2));
        } finally {
            org.microemu.cldc.sms.Connection.setPaid(false);
        }
        assertEquals("sms://10000000012", org.microemu.cldc.sms.Connection.lastAddress);
        assertEquals("52", org.microemu.cldc.sms.Connection.lastText);
    }

    /**
     * Reads a private static DataStore field by reflection.
     */
    static Object field(String name) throws Exception {
        Field field = DataStore.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
