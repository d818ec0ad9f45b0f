/*
 * Stand-in for Google Drive (the v2 REST API) for the tests and the start run: an HTTP server
 * on 127.0.0.1 holding files in memory. It does the calls that the config tasks make: list,
 * get, the downloadUrl it hands out, and insert and update with media through the client's
 * resumable upload (metadata first, answered with a Location, then the bytes; bodies may come
 * gzip-encoded). Point the app at rootUrl() through the DRIVE_URL preference.
 */
package drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class DriveStandIn {
    private static final String FILES = "/drive/v2/files";
    private static final String UPLOAD = "/upload/drive/v2/files";
    private static final String DOWNLOAD = "/download/";
    private static final String SESSION = "/upload/session/";

    private static class StoredFile {
        String title;
        String mimeType;
        byte[] content = new byte[0];
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    /** An upload begun: the file id to write (null for an insert) and the metadata sent. */
    private static class Session {
        String fileId;
        JsonObject metadata;
    }

    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    private final AtomicInteger requests = new AtomicInteger();
    private int nextId = 1;
    private int nextSession = 1;
    private final HttpServer server;

    public DriveStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a file as if it had been uploaded before. */
    public void put(String title, String content) {
        put(title, content, "text/plain");
    }

    /** Adds a file of this type; a Google Docs type ("application/vnd.google-apps.…") has no downloadUrl. */
    public synchronized void put(String title, String content, String mimeType) {
        StoredFile file = new StoredFile();
        file.title = title;
        file.mimeType = mimeType;
        file.content = content.getBytes(StandardCharsets.UTF_8);
        files.put(String.valueOf(nextId++), file);
    }

    /** The content of the last file with this title, or null. */
    public synchronized String content(String title) {
        String found = null;
        for (StoredFile file : files.values()) {
            if (file.title.equals(title)) {
                found = new String(file.content, StandardCharsets.UTF_8);
            }
        }
        return found;
    }

    public synchronized int fileCount() {
        return files.size();
    }

    public int requests() {
        return requests.get();
    }

    /**
     * Unlike Drive, which rejects requests without a valid OAuth token, this reads no
     * Authorization header and serves any request.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = readBody(exchange);
        try {
            // Drive v2 pages the list and filters it by the q parameter; here the query string is
            // never read, so every file comes back in one page.
            if (method.equals("GET") && path.equals(FILES)) {
                JsonArray items = new JsonArray();
                for (String id : files.keySet()) {
                    items.add(describe(id));
                }
                JsonObject list = new JsonObject();
                list.addProperty("kind", "drive#fileList");
                list.add("items", items);
                sendJson(exchange, 200, list);
            } else if (method.equals("GET") && path.startsWith(FILES + "/") && files.containsKey(tail(path, FILES))) {
                sendJson(exchange, 200, describe(tail(path, FILES)));
            } else if (method.equals("GET") && path.startsWith(DOWNLOAD) && files.containsKey(tail(path, DOWNLOAD))) {
                // Drive serves a download with the file's own type; this always answers
                // text/plain.
                send(exchange, 200, "text/plain", files.get(tail(path, DOWNLOAD)).content);
            } else if (method.equals("POST") && path.equals(UPLOAD)) {
                startSession(exchange, null, body);
            } else if (method.equals("PUT") && path.startsWith(UPLOAD + "/") && files.containsKey(tail(path, UPLOAD))) {
                startSession(exchange, tail(path, UPLOAD), body);
            } else if (method.equals("PUT") && path.startsWith(SESSION) && sessions.containsKey(tail(path, SESSION))) {
                finishSession(exchange, sessions.remove(tail(path, SESSION)), body);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("message", "Not found: " + method + " " + path);
                sendJson(exchange, 404, error);
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.toString());
            sendJson(exchange, 400, error);
        }
    }

    private void startSession(HttpExchange exchange, String fileId, byte[] metadata) throws IOException {
        String session = String.valueOf(nextSession++);
        String text = new String(metadata, StandardCharsets.UTF_8);
        Session upload = new Session();
        upload.fileId = fileId;
        upload.metadata = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        sessions.put(session, upload);
        exchange.getResponseHeaders().add("Location", rootUrl() + SESSION.substring(1) + session);
        send(exchange, 200, "application/json", new byte[0]);
    }

    private void finishSession(HttpExchange exchange, Session session, byte[] content) throws IOException {
        String id = session.fileId;
        JsonObject metadata = session.metadata;
        StoredFile file = id == null ? new StoredFile() : files.get(id);
        if (id == null) {
            id = String.valueOf(nextId++);
            files.put(id, file);
        }
        if (metadata.has("title")) {
            file.title = metadata.get("title").getAsString();
        }
        if (metadata.has("mimeType")) {
            file.mimeType = metadata.get("mimeType").getAsString();
        }
        file.content = content;
        sendJson(exchange, 200, describe(id));
    }

    private JsonObject describe(String id) {
        StoredFile file = files.get(id);
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#file");
        json.addProperty("id", id);
        json.addProperty("title", file.title);
        json.addProperty("mimeType", file.mimeType);
        json.addProperty("fileSize", String.valueOf(file.content.length));
        if (!file.mimeType.startsWith("application/vnd.google-apps.")) {
            json.addProperty("downloadUrl", rootUrl() + DOWNLOAD.substring(1) + id);
        }
        return json;
    }

    private static String tail(String path, String prefix) {
        return path.substring(prefix.length()).replaceFirst("^/", "");
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return in.readAllBytes();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
