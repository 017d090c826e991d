/*
 * Stand-in for the app's IM server, on 127.0.0.1: it speaks SocketThread's frames (see Frame).
 * A connection logs in with 2001 (qid = u_id*10+2 for a patient, doctorId*10+1 for a doctor)
 * carrying a chksum and timestamp that issueChksum gave out (the backend stand-in calls it at login).
 * Consultations (topics, the sickdes id) get their members from what the frames carry: a 3101 sender
 * and the userID/doctorID its message names, and 2100 joins. A 3101 is stored, acknowledged with
 * 21010 and relayed as 3003 to the topic's other connected members. The store lives in memory.
 * Start: start(port) in process, or main [port] (default: system property yunlu.im.port, else 5502).
 */
package standin.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int PAGE_SIZE = 20;

    // ---- chksums given out by the backend stand-in: qid -> {chksum, timestamp} (the newest only) ----
    private static final Map<Integer, String[]> issued = new HashMap<Integer, String[]>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * A new chksum (32 hex characters) for qid with this timestamp, replacing qid's earlier one. The
     * login answer carries both (message.chksum, message.timestamp); a 2001 is accepted only with
     * this qid, chksum and timestamp. The timestamp is the expiry in Unix seconds, or 0 for none.
     */
    public static String issueChksum(int qid, long timestamp) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sum = new StringBuilder();
        for (byte b : bytes) {
            sum.append(String.format("%02x", b & 0xff));
        }
        synchronized (issued) {
            issued.put(qid, new String[]{sum.toString(), String.valueOf(timestamp)});
        }
        return sum.toString();
    }

    static boolean chksumValid(int qid, String chksum, long timestamp) {
        String[] entry;
        synchronized (issued) {
            entry = issued.get(qid);
        }
        return entry != null && entry[0].equals(chksum) && entry[1].equals(String.valueOf(timestamp))
                && (timestamp == 0 || timestamp >= System.currentTimeMillis() / 1000);
    }

    // ---- the running server ----
    private static ImServer instance;

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (instance != null) {
            return instance.server.getLocalPort();
        }
        instance = new ImServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        return instance.server.getLocalPort();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("yunlu.im.port", 5502));
        System.out.println("IM stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    private static final class Message {
        long id;
        int topic;
        long creatTime;
        String content;
        int contentType;
        /** The 3101 body after the topic id: int n, n bytes preview, int contentType, JSON. */
        byte[] payload;
    }

    private final class Conn extends Thread {
        final Socket socket;
        int qid; // 0 until a 2001 is accepted

        Conn(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                Frame f;
                while ((f = Frame.read(socket.getInputStream())) != null) {
                    try {
                        handle(this, f);
                    } catch (RuntimeException e) { // a malformed body: the frame is dropped
                        System.err.println("IM stand-in: frame " + f.command + " dropped: " + e);
                    }
                }
            } catch (IOException e) {
                // the peer is gone
            } finally {
                drop(this);
            }
        }

        void send(byte[] frame) {
            try {
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                drop(this);
            }
        }
    }

    private final ServerSocket server;
    private final List<Conn> conns = new ArrayList<Conn>();
    private final Map<Integer, Set<Integer>> members = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, List<Message>> messages = new HashMap<Integer, List<Message>>();
    private final Map<Integer, String> names = new HashMap<Integer, String>();
    private long lastId;

    private ImServer(ServerSocket server) {
        this.server = server;
        Thread accept = new Thread("im-standin-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        Conn c = new Conn(ImServer.this.server.accept());
                        synchronized (ImServer.this) {
                            conns.add(c);
                        }
                        c.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    private void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<Conn>(conns);
        }
        for (Conn c : all) {
            drop(c);
        }
    }

    private void drop(Conn c) {
        synchronized (this) {
            conns.remove(c);
        }
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(Conn c, Frame f) {
        ByteBuffer in = f.body;
        if (f.command == 2001) {
            gate(c, f);
            return;
        }
        synchronized (this) {
            if (c.qid == 0) {
                return; // not logged in
            }
        }
        switch (f.command) {
            case 2104: // heartbeat
            case 2111: // "clear iOS device"
                c.send(Frame.build(Frame.body(), 21010, f.bus));
                break;
            case 2302: // offline notices: none are kept here
                c.send(Frame.build(Frame.body().putInt(0).putInt(0).putInt(0), 2303, f.bus));
                break;
            case 3104:
                c.send(recentSessions(c, in.getInt(), f.bus));
                break;
            case 2320:
                c.send(memberList(in.getInt(), f.bus));
                break;
            case 2100: {
                int topic = in.getInt();
                synchronized (this) {
                    join(topic, c.qid);
                    if (in.remaining() >= 4) {
                        join(topic, in.getInt()); // the doctor's qid
                    }
                }
                break;
            }
            case 2312:
                c.send(history(c, in.getInt(), f.bus));
                break;
            case 3101:
                message(c, f);
                break;
            case 2115: {
                int qid = in.getInt();
                c.send(Frame.build(Frame.body().putInt(qid).putInt(isConnected(qid) ? 1 : 0), 2116, f.bus));
                break;
            }
            default:
                break;
        }
    }

    /** 2001: int qid, byte[32] chksum, short n, n bytes device, int, int, short, long timestamp. */
    private void gate(Conn c, Frame f) {
        ByteBuffer in = f.body;
        int qid = in.getInt();
        byte[] sum = new byte[32];
        in.get(sum);
        int n = in.getShort();
        in.position(in.position() + n + 4 + 4 + 2);
        long timestamp = in.getLong();
        boolean ok = chksumValid(qid, new String(sum, UTF8).trim(), timestamp);
        synchronized (this) {
            c.qid = ok ? qid : 0;
        }
        c.send(Frame.build(Frame.body().putInt(ok ? 1 : 0), 2002, f.bus));
    }

    /** 3101: int topic, int n, n bytes preview, int contentType, JSON MessageBase. */
    private void message(Conn c, Frame f) {
        ByteBuffer in = f.body;
        Message m = new Message();
        m.topic = in.getInt();
        int n = in.getInt();
        in.position(in.position() + n);
        m.contentType = in.getInt();
        byte[] jsonBytes = new byte[in.remaining()];
        in.get(jsonBytes);
        JsonObject json = JsonParser.parseString(new String(jsonBytes, UTF8).trim()).getAsJsonObject();
        m.creatTime = json.has("creatTime") ? json.get("creatTime").getAsLong() : 0;
        if (m.creatTime == 0) { // creatTime is in microseconds
            m.creatTime = System.currentTimeMillis() * 1000;
            json.addProperty("creatTime", m.creatTime);
            jsonBytes = json.toString().getBytes(UTF8);
        }
        m.content = text(json, "content");
        ByteBuffer payload = ByteBuffer.allocate(4 + n + 4 + jsonBytes.length);
        payload.putInt(n).put(f.body.array(), 8, n).putInt(m.contentType).put(jsonBytes);
        m.payload = payload.array();

        List<Conn> others = new ArrayList<Conn>();
        int sender;
        synchronized (this) {
            sender = c.qid;
            m.id = ++lastId;
            List<Message> list = messages.get(m.topic);
            if (list == null) {
                messages.put(m.topic, list = new ArrayList<Message>());
            }
            list.add(m);
            join(m.topic, sender);
            joinNamed(m.topic, json, "userID", "userName", 2);
            joinNamed(m.topic, json, "doctorID", "doctorName", 1);
            Set<Integer> topicMembers = members.get(m.topic);
            for (Conn other : conns) {
                if (other.qid != 0 && other.qid != sender && topicMembers.contains(other.qid)) {
                    others.add(other);
                }
            }
        }
        c.send(Frame.build(Frame.body(), 21010, f.bus));
        ByteBuffer push = Frame.body();
        push.putLong(m.id).putInt(m.topic).putInt(sender);
        if (push.remaining() < m.payload.length) {
            return; // too long for the client's buffer
        }
        byte[] frame = Frame.build(push.put(m.payload), 3003, (short) 0);
        for (Conn other : others) {
            other.send(frame);
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The user (role 2) or doctor (role 1) that a message names joins the topic as qid = id*10+role. */
    private void joinNamed(int topic, JsonObject json, String idKey, String nameKey, int role) {
        try {
            int id = Integer.parseInt(text(json, idKey));
            if (id > 0) {
                join(topic, id * 10 + role);
                if (!text(json, nameKey).isEmpty()) {
                    names.put(id * 10 + role, text(json, nameKey));
                }
            }
        } catch (NumberFormatException e) {
            // no such party in this message
        }
    }

    private void join(int topic, int qid) {
        Set<Integer> set = members.get(topic);
        if (set == null) {
            members.put(topic, set = new LinkedHashSet<Integer>());
        }
        set.add(qid);
    }

    private synchronized boolean isConnected(int qid) {
        for (Conn c : conns) {
            if (c.qid == qid) {
                return true;
            }
        }
        return false;
    }

    /** 2321: int topic, int 0, int count, int 0, count x [int qid, int n, n bytes name]. */
    private synchronized byte[] memberList(int topic, short bus) {
        ByteBuffer b = Frame.body().putInt(topic).putInt(0).putInt(0).putInt(0);
        int count = 0;
        if (members.containsKey(topic)) {
            for (int qid : members.get(topic)) {
                byte[] name = (names.containsKey(qid) ? names.get(qid) : "").getBytes(UTF8);
                if (b.remaining() < 8 + name.length) {
                    break;
                }
                b.putInt(qid).putInt(name.length).put(name);
                count++;
            }
        }
        b.putInt(Frame.HEAD + 8, count);
        return Frame.build(b, 2321, bus);
    }

    /**
     * 2313, the topic's stored messages (to a member only): int topic, int 0, int count, then per
     * message int size (16+C), long id, int topic, int C, C bytes payload. The newest that fit, oldest first.
     */
    private synchronized byte[] history(Conn c, int topic, short bus) {
        List<Message> list = messages.containsKey(topic) && members.get(topic).contains(c.qid)
                ? messages.get(topic) : Collections.<Message>emptyList();
        int from = list.size();
        int room = Frame.MAX_BODY - 12;
        while (from > 0 && room >= 20 + list.get(from - 1).payload.length) {
            room -= 20 + list.get(--from).payload.length;
        }
        ByteBuffer b = Frame.body().putInt(topic).putInt(0).putInt(list.size() - from);
        for (Message m : list.subList(from, list.size())) {
            b.putInt(16 + m.payload.length).putLong(m.id).putInt(topic).putInt(m.payload.length).put(m.payload);
        }
        return Frame.build(b, 2313, bus);
    }

    /**
     * 3105, one page of the caller's topics, the latest message first: int count, then per topic
     * int topic, long creatTime, int L, L bytes content, int contentType.
     */
    private synchronized byte[] recentSessions(Conn c, int page, short bus) {
        List<Message> latest = new ArrayList<Message>();
        for (Map.Entry<Integer, List<Message>> e : messages.entrySet()) {
            if (members.get(e.getKey()).contains(c.qid)) {
                latest.add(e.getValue().get(e.getValue().size() - 1));
            }
        }
        Collections.sort(latest, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return Long.compare(b.creatTime, a.creatTime);
            }
        });
        ByteBuffer b = Frame.body().putInt(0);
        int count = 0;
        for (Message m : latest.subList(Math.min(latest.size(), Math.max(0, page - 1) * PAGE_SIZE),
                Math.min(latest.size(), Math.max(1, page) * PAGE_SIZE))) {
            byte[] content = m.content.getBytes(UTF8);
            if (b.remaining() < 20 + content.length) {
                break;
            }
            b.putInt(m.topic).putLong(m.creatTime).putInt(content.length).put(content).putInt(m.contentType);
            count++;
        }
        b.putInt(Frame.HEAD, count);
        return Frame.build(b, 3105, bus);
    }
}
