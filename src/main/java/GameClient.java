import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class GameClient implements Runnable {

    public Thread worker;
    private Callback listener = null;
    private static boolean proxyEnabled = true;
    public int failCount = 0;
    private boolean active = true;
    private boolean pollEnabled = false;
    private int queueLimit = 100;
    private Vector scheduledPackets = new Vector();
    private Vector outgoingQueue = new Vector();
    public long tick = 0L;
    public static String traceLog = "";
    public DataStore currentEvent = new DataStore();
    public boolean running = true;
    private String url;

    public GameClient() {
        worker = new Thread(this);
        worker.start();
    }

    public GameClient(String url, String serviceName) {
        this.url = url;
        worker = new Thread(this);
        worker.start();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public static void setProxyEnabled(boolean enabled) {
        proxyEnabled = enabled;
    }

    public static boolean getProxyEnabled() {
        return proxyEnabled;
    }

    public void sendRequest(String url, short requestId, byte[] payload) throws Exception {
        HttpConnection conn = null;
        DataInputStream din = null;
        DataOutputStream dout = null;
        InputStream is = null;
        int nextByte = 0;
        ByteArrayOutputStream baos = null;

        try {
            conn = openConnection(url, proxyEnabled);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("SessionID", DataStore.getAlias());

            dout = new DataOutputStream(((OutputConnection) conn).openOutputStream());
            writeRequestBody(dout, requestId, payload);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpConnection.HTTP_OK) {
                long expectedCrc = Long.parseLong(conn.getHeaderField("CRC32"));

                is = ((InputConnection) conn).openInputStream();
                baos = new ByteArrayOutputStream();
                while ((nextByte = is.read()) != -1) {
                    baos.write(nextByte);
                }

                byte[] data = baos.toByteArray();
                long crc32 = Crc32Util.compute(data, 0, data.length);

                is.close();
                is = null;

                baos.close();
                baos = null;

                if (expectedCrc == crc32) {
                    din = new DataInputStream(new ByteArrayInputStream(data));
                    DataStore response = readEvent(din);
                    failCount = 0;
                    listener.handle(response);
                } else {
                    // checksum mismatch: send the request again
                    enqueue(requestId, payload);
                }
            }
        } catch (ConnectionNotFoundException ex) {
            DataStore response = new DataStore();
            DataStore.setNoteCode((short) 100);
            DataStore.setNote("无法连接服务器！");
            response.put("event", new Short((short) 2001));
            listener.handle(response);

            ex.printStackTrace();
            failCount = 0;
            close();
        } catch (Throwable t) {
            failCount++;
            if (failCount < 8) {
                enqueue(requestId, payload);
            } else {
                DataStore response = new DataStore();
                DataStore.setNoteCode((short) 101);
                DataStore.setNote("服务器连接错误！");
                response.put("event", new Short((short) 2001));
                listener.handle(response);
            }
            t.printStackTrace();
        } finally {
            if (conn != null) {
                conn.close();
                conn = null;
            }
            if (dout != null) {
                dout.close();
                dout = null;
            }
            if (is != null) {
                is.close();
                is = null;
            }
            if (din != null) {
                din.close();
                din = null;
            }
        }
    }

    // When proxied, the request goes to the WAP gateway and the real host is passed in X-Online-Host.
    public HttpConnection openConnection(String url, boolean useProxy) throws IOException {
        String prefix = "http://";
        if (!url.toLowerCase().startsWith(prefix)) {
            return null;
        }

        if (!useProxy) {
            return (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
        }

        String host = url.substring(prefix.length());
        String path = "";
        String hostName = "";
        String port = "";

        int i = host.indexOf("/");
        if (i != -1) {
            path = host.substring(i);
            host = host.substring(0, i);
        }

        i = host.indexOf(":");
        if (i != -1) {
            hostName = host.substring(0, i);
            port = host.substring(i + 1);
        } else {
            hostName = host;
            port = "80";
        }

        String target = new StringBuffer()
                .append(prefix)
                .append("10.0.0.172")
                .append(":")
                .append("80")
                .append(path)
                .toString();

        HttpConnection proxyConn = (HttpConnection) Connector.open(target, Connector.READ_WRITE, true);
        if (port == null) {
            proxyConn.setRequestProperty("X-Online-Host", hostName);
        } else {
            proxyConn.setRequestProperty("X-Online-Host",
                    new StringBuffer().append(hostName).append(":").append(port).toString());
        }

        return proxyConn;
    }

    public void setPollEnabled(boolean enabled) {
        pollEnabled = enabled;
    }

    public void setQueueLimit(int limit) {
        queueLimit = limit;
    }

    public synchronized void enqueue(short requestId, byte[] payload) {
        if (outgoingQueue == null) {
            return;
        }
        outgoingQueue.addElement(new Chunk(requestId, 0, payload));
    }

    public synchronized void replaceQueue(short[] intervals, short[] requestIds, byte[][] payloads) {
        if (scheduledPackets == null) {
            return;
        }
        scheduledPackets.removeAllElements();
        for (int i = 0; i < intervals.length; i++) {
            scheduledPackets.addElement(new Chunk(requestIds[i], intervals[i], payloads[i]));
        }
    }

    public synchronized void replaceQueueSingle(short interval, short requestId, byte[] payload) {
        if (scheduledPackets == null) {
            return;
        }
        scheduledPackets.removeAllElements();
        scheduledPackets.addElement(new Chunk(requestId, interval, payload));
    }

    public synchronized void moveScheduled() {
        for (int i = 0; i < scheduledPackets.size(); i++) {
            Chunk chunk = (Chunk) scheduledPackets.elementAt(i);
            if (tick % chunk.getLength() == i) {
                outgoingQueue.addElement(chunk);
            }
        }
    }

    public void writeRequestBody(DataOutputStream dos, short requestId, byte[] payload) throws IOException {
        dos.writeShort(requestId);
        dos.writeShort(0);

        switch (requestId) {
            case 1002:
                writeString(dos, DataStore.getIcon());
                writeString(dos, DataStore.getHeader());
                dos.writeShort(DataStore.getMinCount());
                break;
            case 1005:
                dos.writeShort(DataStore.getWins());
                break;
            case 1007:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                break;
            case 1008:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1009:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeShort(DataStore.getStreak());
                dos.writeShort(DataStore.getHealth());
                break;
            case 1010:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeShort(DataStore.getStreak());
                dos.writeShort(DataStore.getHealth());
                break;
            case 1011:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeShort(DataStore.getStreak());
                dos.writeShort(DataStore.getHealth());
                break;
            case 1012:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1013:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeShort(DataStore.getStreak());
                dos.writeShort(DataStore.getHealth());
                break;
            case 1014:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1015:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeShort(DataStore.getStreak());
                dos.writeShort(DataStore.getHealth());
                break;
            case 1016:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1017:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                dos.writeByte(DataStore.getStatusCode());
                writeString(dos, DataStore.getStatusExtra());
                writeString(dos, DataStore.getStatusText());
                break;
            case 1018:
                writeString(dos, DataStore.getIcon());
                writeString(dos, DataStore.getHeader());
                writeString(dos, DataStore.getAvatar());
                writeString(dos, DataStore.getBanner());
                dos.writeShort(DataStore.getMaxCount());
                break;
            case 1019:
                dos.writeShort(DataStore.getWins());
                break;
            case 1020:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1021:
                dos.writeShort(DataStore.getWins());
                dos.writeShort(DataStore.getLosses());
                dos.writeShort(DataStore.getDraws());
                break;
            case 1022:
                dos.writeInt(DataStore.getCount());
                writeString(dos, DataStore.getIcon());
                dos.writeShort(DataStore.getMaxCount());
                break;
            case 1023:
                dos.writeShort(DataStore.getMinCount());
                break;
            case 1024:
                writeString(dos, DataStore.getResultTitle());
                break;
            case 1098:
                dos.writeByte(DataStore.getMode());
                dos.writeShort(DataStore.getFlags());
                dos.writeByte(DataStore.getKind());
                dos.writeByte(DataStore.getPriority());
                writeString(dos, DataStore.getCaption());
                writeString(dos, DataStore.getDetail());
                writeString(dos, DataStore.getFooter());
                dos.writeShort(DataStore.getOffset());
                dos.writeShort(DataStore.getPageSize());
                dos.writeShort(DataStore.getPageCount());
                break;
            case 1101:
                writeString(dos, DataStore.getRoomName());
                break;
            case 1102:
                writeString(dos, DataStore.getSubtitle());
                break;
            case 1103:
                writeString(dos, DataStore.getSubtitle());
                break;
            case 1104:
                writeString(dos, DataStore.getRoomTopic());
                break;
            case 1105:
                writeString(dos, DataStore.getHost());
                writeString(dos, DataStore.getToken());
                break;
            case 1106:
                writeString(dos, DataStore.getLanguage());
                break;
            case 1107:
                writeString(dos, DataStore.getRegion());
                break;
            case 1201:
                dos.writeShort(DataStore.getLives());
                writeString(dos, DataStore.getTitle());
                break;
            case 1202:
                dos.writeShort(DataStore.getCoins());
                dos.writeShort(DataStore.getGems());
                break;
            case 1203:
                dos.writeShort(DataStore.getWins());
                break;
            case 1204:
                dos.writeShort(DataStore.getLevel());
                dos.writeShort(DataStore.getScore());
                break;
            case 1207:
                dos.writeShort(DataStore.getXp());
                dos.writeShort(DataStore.getRank());
                writeString(dos, DataStore.getMessage());
                break;
            case 1209:
                dos.writeShort(DataStore.getMessageCount());
                writeString(dos, DataStore.getMessage());
                break;
            case 1210:
                dos.writeShort(DataStore.getSpeed());
                writeString(dos, DataStore.getSubtitle());
                break;
            case 1211:
                dos.writeShort(DataStore.getSpeed());
                writeString(dos, DataStore.getSubtitle());
                break;
            case 1302:
                writeString(dos, DataStore.getFilter());
                break;
            case 1400:
                dos.write(payload);
                break;
            case 1501:
                writeString(dos, DataStore.getLinkHost());
                writeString(dos, DataStore.getLinkPath());
                dos.writeShort(DataStore.getLinkPort());
                dos.writeShort(DataStore.getLinkFlags());
                dos.writeByte(DataStore.getLinkMode());
                dos.writeInt(DataStore.getLinkTimeout());
                break;
            case 1502:
                writeString(dos, DataStore.getLinkHost());
                writeString(dos, DataStore.getLinkPath());
                dos.writeShort(DataStore.getLinkPort());
                dos.writeShort(DataStore.getLinkFlags());
                dos.writeByte(DataStore.getLinkMode());
                break;
            case 1503:
                dos.writeShort(DataStore.getLinkPort());
                dos.writeShort(DataStore.getLinkFlags());
                dos.writeByte(DataStore.getLinkMode());
                break;
            case 1601:
                dos.writeShort(DataStore.getWins());
                break;
            case 1602:
                dos.writeInt(DataStore.getRetryCount());
                dos.writeShort(DataStore.getMaxCount());
                break;
            default:
                break;
        }
    }

    public DataStore readEvent(DataInputStream din) throws Throwable {
        short event = readShort(din);
        traceLog = new StringBuffer().append(traceLog).append(event).toString();
        short size = readShort(din);

        switch (event) {
            case 2001:
                DataStore.setNoteCode(readShort(din));
                DataStore.setNote(readString(din));
                DataStore.setEmail(readString(din));
                break;
            case 2002:
                DataStore.setAlias(readString(din));
                DataStore.setCount(readInt(din));
                DataStore.setIcon(readString(din));
                DataStore.setBadge(readString(din));
                DataStore.setMode(din.readByte());
                DataStore.setFlags(readShort(din));
                DataStore.setWeight(readShort(din));
                DataStore.setStartTime(readLong(din));
                DataStore.setEndTime(readLong(din));
                DataStore.setElapsed(readLong(din));
                DataStore.setDeadline(readLong(din));
                DataStore.setKind(din.readByte());
                DataStore.setPriority(din.readByte());
                DataStore.setCaption(readString(din));
                DataStore.setDetail(readString(din));
                DataStore.setFooter(readString(din));
                DataStore.setOffset(readShort(din));
                DataStore.setPageSize(readShort(din));
                DataStore.setPageCount(readShort(din));
                DataStore.setExtra(readString(din));
                break;
            case 2003:
                DataStore.setIcon(readString(din));
                DataStore.setBadge(readString(din));
                DataStore.setMode(din.readByte());
                DataStore.setFlags(readShort(din));
                DataStore.setWeight(readShort(din));
                DataStore.setStartTime(readLong(din));
                DataStore.setEndTime(readLong(din));
                DataStore.setElapsed(readLong(din));
                DataStore.setDeadline(readLong(din));
                DataStore.setKind(din.readByte());
                DataStore.setPriority(din.readByte());
                DataStore.setCaption(readString(din));
                DataStore.setDetail(readString(din));
                DataStore.setFooter(readString(din));
                DataStore.setOffset(readShort(din));
                DataStore.setPageSize(readShort(din));
                DataStore.setPageCount(readShort(din));
                break;
            case 2004: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("friendsNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("friends").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.friends = null;
                DataStore.friends = store;
                break;
            }
            case 2005: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("goodsNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("goods").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.goodsList = null;
                DataStore.goodsList = store;
                break;
            }
            case 2006: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("clothNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("cloth").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.clothList = null;
                DataStore.clothList = store;
                break;
            }
            case 2007: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("roomNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("room").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.room = null;
                DataStore.room = store;
                break;
            }
            case 2008: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("tableNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    short tableId = readShort(din);
                    short seatCount = readShort(din);
                    DataStore tableStore = new DataStore();
                    tableStore.append("0", new Short(tableId));
                    tableStore.append("1", new Short(seatCount));
                    for (int j = 0; j < seatCount; j++) {
                        DataStore seatStore = new DataStore();
                        seatStore.append("0", new Byte(din.readByte()));
                        seatStore.append("1", readString(din));
                        seatStore.append("2", new Short(readShort(din)));
                        seatStore.append("3", new Short(readShort(din)));
                        tableStore.append(new StringBuffer().append("seat").append(j).toString(), seatStore);
                    }
                    store.append(new StringBuffer().append("table").append(i).toString(), tableStore);
                }
                DataStore.tableStore = null;
                DataStore.tableStore = store;
                break;
            }
            case 2009:
                DataStore.setStreak(readShort(din));
                DataStore.setHealth(readShort(din));
                break;
            case 2010:
            case 2011: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                byte seatCount = din.readByte();
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("seatNumber", new Byte(seatCount));
                for (int i = 0; i < seatCount; i++) {
                    DataStore seatStore = new DataStore();
                    seatStore.append("0", new Byte(din.readByte()));
                    seatStore.append("1", readString(din));
                    seatStore.append("2", new Short(readShort(din)));
                    seatStore.append("3", new Short(readShort(din)));
                    store.append(new StringBuffer().append("seat").append(i).toString(), seatStore);
                }
                DataStore.seatList = null;
                DataStore.seatList = store;
                break;
            }
            case 2012: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                byte count = din.readByte();
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("chatNumber", new Byte(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("chat").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.chat = null;
                DataStore.chat = store;
                break;
            }
            case 2018: {
                DataStore store = new DataStore();
                DataStore.setTimer(readShort(din));
                DataStore.setUrl(readString(din));
                DataStore.setSubtitle(readString(din));
                store.append("messsage_ID", new Short(DataStore.getTimer()));
                store.append("messsage_Inf", DataStore.getUrl());
                store.append("messsage_Sender", DataStore.getSubtitle());
                DataStore.setSpeed(readShort(din));
                DataStore.setTheme(readString(din));
                store.append("messsage_ShortParam", new Short(DataStore.getSpeed()));
                store.append("messsage_StrParam", DataStore.getTheme());
                long endTime = readLong(din);
                if (endTime > -1L) {
                    DataStore.setEndTime(endTime);
                }
                DataStore.setElapsed(readLong(din));
                if (DataStore.getTimer() == 5) {
                    syncInfo();
                    String[][] table = pushRecord(DataStore.getTable(), DataStore.getSubtitle(),
                            DataStore.getUrl());
                    DataStore.setTable(null);
                    DataStore.setTable(table);
                } else if (DataStore.getTimer() == 6 || DataStore.getTimer() == 11 || DataStore.getTimer() == 14) {
                    saveSystemInfo(DataStore.getTimer(), DataStore.getUrl(), DataStore.getSubtitle(),
                            DataStore.getSpeed(), DataStore.getTheme());
                }
                break;
            }
            case 2019: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("lobbyNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    short lobbyId = readShort(din);
                    short roomCount = readShort(din);
                    String lobbyName = readString(din);
                    DataStore lobbyStore = new DataStore();
                    lobbyStore.append("0", new Short(lobbyId));
                    lobbyStore.append("1", lobbyName);
                    lobbyStore.append("2", new Short(roomCount));
                    for (int j = 0; j < roomCount; j++) {
                        lobbyStore.append(new StringBuffer().append("room").append(j).toString(),
                                readValues(protocol, property, din));
                    }
                    store.append(new StringBuffer().append("lobby").append(i).toString(), lobbyStore);
                }
                DataStore.room = null;
                DataStore.room = store;
                break;
            }
            case 2021: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("userNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("user").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.user = null;
                DataStore.user = store;
                break;
            }
            case 2023: {
                String hint = readString(din);
                DataStore.setHint(hint);
                break;
            }
            case 2024:
                DataStore.setResult(
                        readString(din),
                        readString(din),
                        din.readByte(),
                        din.readShort(),
                        din.readShort(),
                        din.readLong(),
                        din.readLong(),
                        din.readLong(),
                        din.readLong(),
                        din.readByte(),
                        din.readByte(),
                        readString(din),
                        readString(din),
                        readString(din),
                        din.readShort(),
                        din.readShort(),
                        din.readShort());
                break;
            case 2101: {
                String nickname = readString(din);
                DataStore.setNickname(nickname);
                break;
            }
            case 2105: {
                String subtitle = readString(din);
                String url = readString(din);
                String[][] table = pushRecord(DataStore.getTable(), subtitle, url);
                DataStore.setTable(null);
                DataStore.setTable(table);
                break;
            }
            case 2107: {
                DataStore store = new DataStore();
                store.append("0", readString(din));
                store.append("1", readString(din));
                store.append("2", new Byte(din.readByte()));
                store.append("3", new Short(readShort(din)));
                store.append("4", new Short(readShort(din)));
                store.append("5", new Long(readLong(din)));
                store.append("6", new Long(readLong(din)));
                store.append("7", new Long(readLong(din)));
                store.append("8", new Long(readLong(din)));
                store.append("9", new Byte(din.readByte()));
                store.append("10", new Byte(din.readByte()));
                store.append("11", readString(din));
                store.append("12", readString(din));
                store.append("13", readString(din));
                store.append("14", new Short(readShort(din)));
                store.append("15", new Short(readShort(din)));
                store.append("16", new Short(readShort(din)));
                DataStore.friendProfiles.append(
                        new StringBuffer().append("friends").append(DataStore.friendProfiles.size()).toString(),
                        store);
                break;
            }
            case 2203: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("goodsNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("goods").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.shopGoods = null;
                DataStore.shopGoods = store;
                break;
            }
            case 2211: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("goodsNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("goods").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.goodsList = null;
                DataStore.goodsList = store;
                break;
            }
            case 2212: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("clothNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("cloth").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.clothList = null;
                DataStore.clothList = store;
                break;
            }
            case 2301: {
                DataStore store = new DataStore();
                long protocol = readLong(din);
                short property = readShort(din);
                short count = readShort(din);
                store.append("protocol", new Long(protocol));
                store.append("property_number", new Short(property));
                store.append("prizeNumber", new Short(count));
                for (int i = 0; i < count; i++) {
                    store.append(new StringBuffer().append("prize").append(i).toString(),
                            readValues(protocol, property, din));
                }
                DataStore.prize = null;
                DataStore.prize = store;
                break;
            }
            case 2302:
                DataStore.setGroup(din.readByte());
                DataStore.setSort(readString(din));
                break;
            case 2400: {
                if (size < 0) {
                    throw new IOException("invalid event size");
                }
                byte[] buffer = new byte[size];
                if (din.read(buffer) != -1) {
                    currentEvent.put("eventData", buffer);
                }
                break;
            }
            case 2501: {
                byte recordCount = din.readByte();
                checkCount(recordCount, din);
                DataStore.setRecordCount(recordCount);
                String[] keys = new String[recordCount];
                int[] values = new int[recordCount];
                for (int i = 0; i < recordCount; i++) {
                    keys[i] = readString(din);
                    values[i] = readInt(din);
                }
                DataStore.setNames(keys);
                DataStore.setScores(values);
                DataStore.setIndex(readInt(din));
                DataStore.setPath(readString(din));
                DataStore.setSlot(readInt(din));
                break;
            }
            case 2502: {
                byte recordCount = din.readByte();
                checkCount(recordCount, din);
                DataStore.setRecordCount(recordCount);
                String[] keys = new String[recordCount];
                int[] values = new int[recordCount];
                for (int i = 0; i < recordCount; i++) {
                    keys[i] = readString(din);
                    values[i] = readInt(din);
                }
                DataStore.setNames(keys);
                DataStore.setScores(values);
                DataStore.setIndex(readInt(din));
                DataStore.setPath(readString(din));
                DataStore.setSlot(readInt(din));
                break;
            }
            case 2503: {
                byte recordCount = din.readByte();
                checkCount(recordCount, din);
                DataStore.setRecordCount(recordCount);
                String[] keys = new String[recordCount];
                int[] values = new int[recordCount];
                for (int i = 0; i < recordCount; i++) {
                    keys[i] = readString(din);
                    values[i] = readInt(din);
                }
                DataStore.setNames(keys);
                DataStore.setScores(values);
                DataStore.setIndex(readInt(din));
                DataStore.setPath(readString(din));
                DataStore.setSlot(readInt(din));
                break;
            }
            case 2601: {
                short len = readShort(din);
                checkCount(len, din);
                DataStore.setItemCount(len);

                int[] ids = new int[len];
                String[] items = new String[len];
                String[] labels = new String[len];

                for (int i = 0; i < len; i++) {
                    ids[i] = readInt(din);
                    items[i] = readString(din);
                    labels[i] = readString(din);
                }

                DataStore.setIds(ids);
                DataStore.setItems(items);
                DataStore.setLabels(labels);
                break;
            }
            case 2602: {
                if (size < 0) {
                    throw new IOException("invalid event size");
                }
                byte[] buffer = new byte[size];
                if (din.read(buffer) != -1) {
                    currentEvent.put("eventData", buffer);
                }
                break;
            }
            default:
                break;
        }

        currentEvent.put("event", new Short(event));
        return currentEvent;
    }

    // A count of records must not be negative and cannot exceed the bytes left to read.
    private static void checkCount(int count, DataInputStream din) throws IOException {
        if (count < 0 || count > din.available()) {
            throw new IOException("invalid record count");
        }
    }

    // Strings are sent as UTF-16 chars followed by a zero short terminator.
    public void writeString(DataOutputStream dos, String str) throws IOException {
        int size = str.length();
        for (int i = 0; i < size; i++) {
            dos.writeChar(str.charAt(i));
        }
        dos.writeShort(0);
    }

    public String readString(DataInputStream din) throws IOException {
        StringBuffer sb = new StringBuffer();
        char ch;
        while ((ch = readChar(din)) != '\u0000') {
            sb.append(ch);
        }
        return sb.toString();
    }

    public char readChar(DataInputStream din) throws IOException {
        char value = 0;
        for (int i = 0; i < 2; i++) {
            value = (char) ((value << 8) | din.readByte() & 255);
        }
        return value;
    }

    public short readShort(DataInputStream din) throws IOException {
        short value = 0;
        for (int i = 0; i < 2; i++) {
            value = (short) ((value << 8) | din.readByte() & 255);
        }
        return value;
    }

    public int readInt(DataInputStream din) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | din.readByte() & 255;
        }
        return value;
    }

    public long readLong(DataInputStream din) throws IOException {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | din.readByte() & 255;
        }
        return value;
    }

    // Each property's type is a 4-bit code taken from the protocol mask, highest nibble first.
    public synchronized DataStore readValues(long protocol, short propertyCount, DataInputStream din) {
        DataStore store = new DataStore();
        if (propertyCount > 63) {
            return null;
        }

        try {
            int[] types = new int[propertyCount];
            for (int i = 0; i < propertyCount; i++) {
                types[i] = (int) (protocol << 4 * i >>> 60);
                switch (types[i]) {
                    case 1:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Boolean(din.readBoolean()));
                        break;
                    case 2:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Byte(din.readByte()));
                        break;
                    case 3:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Character(readChar(din)));
                        break;
                    case 4:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Integer(readInt(din)));
                        break;
                    case 5:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Long(readLong(din)));
                        break;
                    case 6:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                new Short(readShort(din)));
                        break;
                    case 9:
                        store.append(new StringBuffer().append("").append(i).toString(),
                                readString(din));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return store;
    }

    public void syncInfo() {
        DataStore.setPort(DataStore.getUrl());
        DataStore.setSession(DataStore.getSubtitle());
    }

    // Fills the first empty row, or drops the oldest row and appends at the end.
    public static String[][] pushRecord(String[][] table, String subtitle, String url) {
        int len = table.length;
        for (int i = 0; i < len; i++) {
            if (table[i][0] == null) {
                table[i][0] = subtitle;
                table[i][1] = url;
                return table;
            }
        }
        table[0][0] = null;
        table[0][1] = null;
        for (int i = 0; i < len - 1; i++) {
            table[i][0] = table[i + 1][0];
            table[i][1] = table[i + 1][1];
        }
        table[len - 1][0] = subtitle;
        table[len - 1][1] = url;
        return table;
    }

    // Keeps at most 20 records; when full, older records are shifted down and the newest goes last.
    public static void saveSystemInfo(short id, String url, String subtitle, short speed, String theme) {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeShort(id);
            dos.writeUTF(url);
            dos.writeUTF(subtitle);
            dos.writeShort(speed);
            dos.writeUTF(theme);
            dos.flush();
            byte[] data = baos.toByteArray();
            dos.close();
            baos.close();

            rs = RecordStore.openRecordStore("rms_systeminfo", true);
            if (rs.getNumRecords() < 20) {
                rs.addRecord(data, 0, data.length);
            } else {
                for (int i = 1; i < 20; i++) {
                    rs.setRecord(i, rs.getRecord(i + 1), 0, rs.getRecord(i + 1).length);
                }
                rs.setRecord(20, data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void sendHeartbeat(byte[] payload) {
        enqueue((short) 1004, payload);
    }

    public void sendPing(byte[] payload) {
        enqueue((short) 1005, payload);
    }

    public void sendWithParam(short param, byte[] payload) {
        DataStore.setLosses(param);
        enqueue((short) 1007, payload);
    }

    public void sendWithTwoParams(short param1, short param2, byte[] payload) {
        DataStore.setLosses(param1);
        DataStore.setDraws(param2);
        enqueue((short) 1008, payload);
    }

    public void sendPayload1010(byte[] payload) {
        enqueue((short) 1010, payload);
    }

    public void sendPayload1013(byte[] payload) {
        enqueue((short) 1013, payload);
    }

    public void sendPayload1014(byte[] payload) {
        enqueue((short) 1014, payload);
    }

    public void sendPayload1015(byte[] payload) {
        enqueue((short) 1015, payload);
    }

    public void sendPayload1016(byte[] payload) {
        enqueue((short) 1016, payload);
    }

    public void sendLongForm(byte mode, short flags, byte kind, byte priority,
            String caption, String detail, String footer, short offset,
            short pageSize, short pageCount, byte[] payload) {
        DataStore.setInfo(mode, flags, kind, priority, caption, detail, footer, offset, pageSize, pageCount);
        enqueue((short) 1098, payload);
    }

    public void sendLogin(String value, byte[] payload) {
        DataStore.setRoomName(value);
        enqueue((short) 1101, payload);
    }

    public void sendSetName(String value, byte[] payload) {
        DataStore.setSubtitle(value);
        enqueue((short) 1102, payload);
    }

    public void sendSetCode(String value, byte[] payload) {
        DataStore.setSubtitle(value);
        enqueue((short) 1103, payload);
    }

    public void sendSetTag(String value, byte[] payload) {
        DataStore.setRoomTopic(value);
        enqueue((short) 1104, payload);
    }

    public void sendPair(String host, String token, byte[] payload) {
        DataStore.setCredentials(host, token);
        enqueue((short) 1105, payload);
        String[][] table = PairQueue.push(DataStore.getTable(), DataStore.getIcon(), host);
        DataStore.setTable(null);
        DataStore.setTable(table);
    }

    public void sendSetFlag(String value, byte[] payload) {
        DataStore.setLanguage(value);
        enqueue((short) 1106, payload);
    }

    public void sendStringParam(short x, short y, String value, byte[] payload) {
        DataStore.setPosition(x, y, value);
        enqueue((short) 1207, payload);
    }

    public void sendTextPair(byte code, String name, String detail, byte[] payload) {
        DataStore.setStatus(code, name, detail);
        enqueue((short) 1017, payload);
    }

    public void sendShortParams(short x, short y, byte mode, byte[] payload) {
        DataStore.setLink(null, null, x, y, mode, 0);
        enqueue((short) 1503, payload);
    }

    public void sendPayload1021(byte[] payload) {
        enqueue((short) 1021, payload);
    }

    public void sendPayload1203(byte[] payload) {
        enqueue((short) 1203, payload);
    }

    public void sendShortPair(short level, short score, byte[] payload) {
        DataStore.setLevel(level);
        DataStore.setScore(score);
        enqueue((short) 1204, payload);
    }

    public void sendPayload1301(byte[] payload) {
        enqueue((short) 1301, payload);
    }

    public void sendText1302(String filter, byte[] payload) {
        DataStore.setFilter(filter);
        enqueue((short) 1302, payload);
    }

    public void sendPayload1022(byte[] payload) {
        enqueue((short) 1022, payload);
    }

    public void sendPayload1023(byte[] payload) {
        enqueue((short) 1023, payload);
    }

    public void sendText1024(String value, byte[] payload) {
        DataStore.setResultTitle(value);
        enqueue((short) 1024, payload);
    }

    public void sendPayload1304(byte[] payload) {
        enqueue((short) 1304, payload);
    }

    public static boolean sendSms(int first, int second) {
        boolean success = false;
        String destination = "52";
        String address = new StringBuffer()
                .append("sms://100000000")
                .append(first)
                .append("")
                .append(second)
                .toString();

        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setPayloadText(destination);
            connection.send(message);
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                    connection = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return success;
    }

    public synchronized void close() {
        running = false;
        worker = null;
        scheduledPackets.removeAllElements();
        scheduledPackets = null;
        outgoingQueue.removeAllElements();
        outgoingQueue = null;
    }

    public void run() {
        while (running) {
            try {
                if (pollEnabled) {
                    moveScheduled();
                }

                short requestId = -1;
                byte[] payload = null;
                synchronized (this) {
                    if (outgoingQueue.size() > 0) {
                        Chunk chunk = (Chunk) outgoingQueue.firstElement();
                        requestId = chunk.getType();
                        payload = chunk.getData();
                        outgoingQueue.removeElementAt(0);
                    }
                }

                if (requestId != -1) {
                    sendRequest(url, requestId, payload);
                }

                Thread.sleep(1000L);
                tick++;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
