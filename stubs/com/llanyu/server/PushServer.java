/*
 * Stand-in server (see StandInServer): the push connection. A small websocket server on 127.0.0.1
 * (the JDK has none): the app connects to ws://127.0.0.1:<port>/?PHPSESSID=..&uid=.. (the address
 * is handed out in the configuration as "ws"); pushed messages are JSON texts such as
 * {"cmd": "...", "errno": "0", "msg": "", "data": {...}}. The areas push through push(uid, ...)
 * and broadcast(...); a text the app sends goes to the handler of its "cmd", if any.
 */
package com.llanyu.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {

    /** Handles a text the app sent; the connection's uid and the parsed text are given. */
    public interface CommandHandler {
        void handle(Connection connection, JsonObject message) throws IOException;
    }

    /** One open push connection. */
    public final class Connection {
        public final long uid;
        private final Socket socket;
        private final OutputStream out;

        Connection(long uid, Socket socket) throws IOException {
            this.uid = uid;
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        public synchronized void send(String text) throws IOException {
            writeFrame(out, 0x1, text.getBytes(StandardCharsets.UTF_8));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final Store store;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final Map<String, CommandHandler> commands = new ConcurrentHashMap<>();
    private volatile boolean running = true;

    PushServer(Store store) throws IOException {
        this.store = store;
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "stand-in-push");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void onCommand(String cmd, CommandHandler handler) {
        commands.put(cmd, handler);
    }

    /** Sends a text to every connection of the user; false when none is open. */
    public boolean push(long uid, String text) {
        boolean sent = false;
        for (Connection c : connections) {
            if (c.uid == uid) {
                sent |= trySend(c, text);
            }
        }
        return sent;
    }

    public void broadcast(String text) {
        for (Connection c : connections) {
            trySend(c, text);
        }
    }

    public int connectionCount() {
        return connections.size();
    }

    private boolean trySend(Connection c, String text) {
        try {
            c.send(text);
            return true;
        } catch (IOException e) {
            connections.remove(c);
            c.close();
            return false;
        }
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection c : connections) {
            c.close();
        }
        connections.clear();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "stand-in-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            InputStream in = socket.getInputStream();
            Map<String, String> headers = new HashMap<>();
            String requestLine = readLine(in);
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            String key = headers.get("sec-websocket-key");
            if (requestLine == null || key == null) {
                socket.close();
                return;
            }
            Map<String, String> query = query(requestLine);
            Store.Session session = store.session(query.get("PHPSESSID"));
            long uid = session != null ? session.uid : 0;
            String accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            connection = new Connection(uid, socket);
            connections.add(connection);
            readFrames(connection, in);
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connections.remove(connection);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void readFrames(Connection connection, InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return;
            }
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0f;
            long length = b1 & 0x7f;
            if (length == 126) {
                length = (in.read() << 8) | in.read();
            } else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = new byte[4];
            boolean masked = (b1 & 0x80) != 0;
            if (masked) {
                readFully(in, mask);
            }
            byte[] payload = new byte[(int) length];
            readFully(in, payload);
            if (masked) {
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
            }
            if (opcode == 0x8) {
                synchronized (connection) {
                    writeFrame(connection.out, 0x8, payload);
                }
                return;
            } else if (opcode == 0x9) {
                synchronized (connection) {
                    writeFrame(connection.out, 0xA, payload);
                }
            } else if (opcode == 0x1 || opcode == 0x0) {
                message.write(payload);
                if (fin) {
                    onText(connection, new String(message.toByteArray(), StandardCharsets.UTF_8));
                    message.reset();
                }
            }
        }
    }

    private void onText(Connection connection, String text) throws IOException {
        JsonObject object;
        try {
            object = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        String cmd = object.has("cmd") ? object.get("cmd").getAsString() : null;
        CommandHandler handler = cmd == null ? null : commands.get(cmd);
        if (handler != null) {
            handler.handle(connection, object);
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) {
                out.write((int) (((long) payload.length >> (8 * i)) & 0xff));
            }
        }
        out.write(payload);
        out.flush();
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                throw new IOException("closed");
            }
            read += n;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    private static Map<String, String> query(String requestLine) {
        Map<String, String> params = new HashMap<>();
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || parts[1].indexOf('?') < 0) {
            return params;
        }
        for (String pair : parts[1].substring(parts[1].indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception ignored) {
            }
        }
        return params;
    }
}
