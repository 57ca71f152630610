/*
 * Stand-in for the app's content server (the /matrix/relax_music API and its media files), which
 * can't be reached here, and for the SDK server's per-slot function data (/func/data). It runs on
 * the JDK's own HTTP server behind a front on this machine that takes TLS and plain HTTP on one
 * port, and answers from its data folder:
 * catalog.json (tracks, categories, columns, function data and the store's app pages that the
 * update check reads) and media/ (the audio and image files the catalog names, and the web page
 * the app opens). Replies are built from the catalog and the request's JSON body; /upload takes
 * any upload and answers its size.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {
    /** The system property that the app's server locator reads its host from. */
    public static final String HOST_PROPERTY = "daltedex.server.host";
    /** The system property that the app's update check reads the store's host from. */
    public static final String STORE_HOST_PROPERTY = "daltedex.store.host";
    private static final String API = "/matrix/relax_music";
    private static final String PASSWORD = "contentserver";

    private final File dataDir;
    private final JsonObject catalog;
    /** Answers plain HTTP on an inner loopback port; the app reaches it through the front. */
    private final HttpServer server;
    /** The port the app is pointed at, answering HTTPS and plain HTTP alike. */
    private final ServerSocket front;
    /** Takes the TLS connections that the front hands on, on a loopback port of its own. */
    private final ServerSocket tlsFront;
    private final ExecutorService executor;
    /** Counts posted to /resource/data_count, summed per resource id and field. */
    private final Map<String, Integer> dataCounts = new ConcurrentHashMap<>();

    private ContentServer(File dataDir, int port) throws Exception {
        this.dataDir = dataDir;
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(new File(dataDir, "catalog.json")), StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(reader).getAsJsonObject();
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        tlsFront = sslContext(new File(dataDir, "server.p12")).getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> acceptConnections(tlsFront, this::relay));
        executor.execute(() -> acceptConnections(front, this::serve));
    }

    /**
     * Starts the server on the loopback address (port 0 picks a free one) and points the app's host
     * setting at it.
     */
    public static ContentServer start(File dataDir, int port) throws Exception {
        ContentServer contentServer = new ContentServer(dataDir, port);
        System.setProperty(HOST_PROPERTY, "127.0.0.1:" + contentServer.getPort());
        System.setProperty(STORE_HOST_PROPERTY, "127.0.0.1:" + contentServer.getPort());
        return contentServer;
    }

    /** The data folder beside this file, as seen from the project's root. */
    public static File defaultDataDir() {
        return new File("stubs/contentserver/data").getAbsoluteFile();
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
            tlsFront.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
    }

    private void acceptConnections(ServerSocket listener, Consumer<Socket> handler) {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                executor.execute(() -> handler.accept(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Tells TLS from plain HTTP by the first byte: a TLS handshake record (22) goes on, byte for
     * byte both ways, to the TLS listener; a plain request is relayed at once.
     */
    private void serve(Socket client) {
        try (Socket plain = client) {
            InputStream in = new BufferedInputStream(plain.getInputStream());
            in.mark(1);
            int first = in.read();
            in.reset();
            if (first == 22) {
                try (Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsFront.getLocalPort())) {
                    executor.execute(() -> copy(in, tls));
                    copy(tls.getInputStream(), plain);
                }
            } else if (first != -1) {
                relay(plain, in);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void copy(InputStream in, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private void relay(Socket client) {
        try {
            relay(client, client.getInputStream());
        } catch (IOException e) {
            // the client went away
        }
    }

    /**
     * The app's POSTs repeat their parameters in the query as the values' toString, braces and all.
     * The JDK server refuses such a request line (its URI parser) where a real front server takes
     * it, so the request ends here: the request line is made URI-safe and the request, asking to
     * close the connection afterwards, is handed to the inner server, whose reply goes back as it is.
     */
    private void relay(Socket client, InputStream request) {
        try (Socket from = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(request);
            StringBuilder head = new StringBuilder(uriSafe(readLine(in))).append("\r\n");
            long length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String name = line.substring(0, Math.max(0, line.indexOf(':'))).trim();
                if (name.equalsIgnoreCase("Connection")) continue;
                if (name.equalsIgnoreCase("Content-Length")) length = Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
                head.append(line).append("\r\n");
            }
            OutputStream out = inner.getOutputStream();
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            byte[] buffer = new byte[8192];
            for (int n; length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) != -1; length -= n) {
                out.write(buffer, 0, n);
            }
            out.flush();
            InputStream reply = inner.getInputStream();
            OutputStream toClient = from.getOutputStream();
            for (int n; (n = reply.read(buffer)) != -1; ) {
                toClient.write(buffer, 0, n);
            }
            toClient.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString("ISO-8859-1");
    }

    /** The request line with what java.net.URI refuses in its target (braces, quotes...) percent-encoded. */
    private static String uriSafe(String requestLine) {
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        if (first < 0 || last <= first) return requestLine;
        StringBuilder target = new StringBuilder();
        for (char c : requestLine.substring(first + 1, last).toCharArray()) {
            if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) target.append(c);
            else target.append(String.format("%%%02X", (int) c));
        }
        return requestLine.substring(0, first + 1) + target + requestLine.substring(last);
    }

    /** The summed count of one field (impression, click, play...) posted for a resource. */
    public int getDataCount(int resourceId, String field) {
        Integer count = dataCounts.get(resourceId + "/" + field);
        return count == null ? 0 : count;
    }

    private static SSLContext sslContext(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/upload")) {
                send(exchange, 200, "application/json", ("{\"error_code\":0,\"msg\":\"ok\",\"size\":"
                        + readAll(exchange.getRequestBody()).length + "}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/func/data")) {
                JsonObject reply = new JsonObject();
                JsonElement list = catalog.getAsJsonObject("func_data").get(readRequest(exchange).get("ad_tag").getAsString());
                reply.add("info_list", list != null ? list : new JsonArray());
                reply.addProperty("error_code", 0);
                send(exchange, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/store/apps/details")) {
                storePage(exchange, readRequest(exchange).get("id").getAsString());
            } else if (path.startsWith(API + "/")) {
                JsonObject request = readRequest(exchange);
                JsonObject reply = answer(path.substring(API.length()), request, baseUrl(exchange));
                if (reply == null) {
                    send(exchange, 404, "application/json", "{\"error_code\":404,\"msg\":\"unknown path\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply.addProperty("error_code", 0);
                    reply.addProperty("msg", "ok");
                    send(exchange, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                serveFile(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", ("{\"error_code\":400,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON body, with query string parameters added where the body lacks them. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonObject();
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            JsonElement parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (parsed.isJsonObject()) {
                request = parsed.getAsJsonObject();
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                if (!request.has(key)) {
                    request.addProperty(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "https://" + (host != null ? host : "127.0.0.1");
    }

    private JsonObject answer(String endpoint, JsonObject request, String baseUrl) {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        switch (endpoint) {
            case "/conf":
                reply.add("result", categoryResult(intList(request.get("category_type")), true, baseUrl));
                return reply;
            case "/column/conf":
                reply.add("result", categoryResult(intList(request.get("category_type")), false, baseUrl));
                return reply;
            case "/resource/top":
                data.add("resources", topResources(request, baseUrl));
                reply.add("data", data);
                return reply;
            case "/column":
                data.add("columns", columns(intList(request.get("category_type")), null, baseUrl));
                reply.add("data", data);
                return reply;
            case "/column/content":
                data.add("column_contents", columns(null, intList(request.get("column_ids")), baseUrl));
                reply.add("data", data);
                return reply;
            case "/resource/data_count":
                recordCounts(request);
                return reply;
            default:
                return null;
        }
    }

    /** One entry per requested category type, each with its categories in order. */
    private JsonArray categoryResult(List<Integer> types, boolean withResources, String baseUrl) {
        JsonArray result = new JsonArray();
        for (int type : types) {
            JsonArray categories = new JsonArray();
            for (JsonElement element : catalog.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                if (category.get("category_type").getAsInt() != type) continue;
                JsonObject entry = category.deepCopy();
                String classes = category.get("classes").getAsString();
                if (withResources) {
                    JsonArray resources = new JsonArray();
                    for (JsonElement resource : catalog.getAsJsonArray("resources")) {
                        JsonObject r = resource.getAsJsonObject();
                        if (r.get("category_type").getAsInt() == type && classes.equals(r.get("classes").getAsString())) {
                            resources.add(withUrls(r, baseUrl));
                        }
                    }
                    entry.add("resources", resources);
                }
                JsonArray columns = new JsonArray();
                for (JsonElement column : catalog.getAsJsonArray("columns")) {
                    JsonObject c = column.getAsJsonObject();
                    if (c.get("category_type").getAsInt() == type && classes.equals(c.get("classes").getAsString())) {
                        columns.add(withUrls(c, baseUrl));
                    }
                }
                entry.add("columns", columns);
                categories.add(entry);
            }
            JsonObject typeEntry = new JsonObject();
            typeEntry.addProperty("category_type", type);
            typeEntry.add("categories", categories);
            result.add(typeEntry);
        }
        return result;
    }

    /** The most played tracks of the type: free_num free ones, then pay_num paid ones. */
    private JsonArray topResources(JsonObject request, String baseUrl) {
        List<Integer> types = intList(request.get("category_type"));
        int freeNum = request.has("free_num") ? request.get("free_num").getAsInt() : 0;
        int payNum = request.has("pay_num") ? request.get("pay_num").getAsInt() : 0;
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonElement resource : catalog.getAsJsonArray("resources")) {
            JsonObject r = resource.getAsJsonObject();
            if (types.isEmpty() || types.contains(r.get("category_type").getAsInt())) {
                candidates.add(r);
            }
        }
        candidates.sort((a, b) -> b.get("plays").getAsInt() - a.get("plays").getAsInt());
        JsonArray free = new JsonArray();
        JsonArray paid = new JsonArray();
        for (JsonObject r : candidates) {
            boolean isFree = r.get("pay_type").getAsInt() == 10000;
            if (isFree && free.size() < freeNum) free.add(withUrls(r, baseUrl));
            if (!isFree && paid.size() < payNum) paid.add(withUrls(r, baseUrl));
        }
        free.addAll(paid);
        return free;
    }

    /** Columns of the given types, or the given ids in the order asked, with their tracks. */
    private JsonArray columns(List<Integer> types, List<Integer> ids, String baseUrl) {
        List<JsonObject> found = new ArrayList<>();
        if (ids != null) {
            for (int id : ids) {
                JsonObject column = find("columns", id);
                if (column != null) found.add(column);
            }
        } else {
            for (JsonElement column : catalog.getAsJsonArray("columns")) {
                JsonObject c = column.getAsJsonObject();
                if (types.isEmpty() || types.contains(c.get("category_type").getAsInt())) found.add(c);
            }
        }
        JsonArray result = new JsonArray();
        for (JsonObject column : found) {
            JsonObject entry = withUrls(column, baseUrl);
            JsonArray tracks = new JsonArray();
            for (JsonElement id : column.getAsJsonArray("resource_ids")) {
                JsonObject resource = find("resources", id.getAsInt());
                if (resource != null) tracks.add(withUrls(resource, baseUrl));
            }
            entry.add("resources_list", tracks);
            result.add(entry);
        }
        return result;
    }

    private void recordCounts(JsonObject request) {
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (!field.getValue().isJsonArray()) continue;
            for (JsonElement element : field.getValue().getAsJsonArray()) {
                if (!element.isJsonObject() || !element.getAsJsonObject().has("resource_id")) continue;
                JsonObject counts = element.getAsJsonObject();
                int id = counts.get("resource_id").getAsInt();
                for (Map.Entry<String, JsonElement> count : counts.entrySet()) {
                    if (count.getKey().equals("resource_id") || !count.getValue().isJsonPrimitive()
                            || !count.getValue().getAsJsonPrimitive().isNumber()) continue;
                    dataCounts.merge(id + "/" + count.getKey(), count.getValue().getAsInt(), Integer::sum);
                }
            }
        }
    }

    private JsonObject find(String list, int id) {
        for (JsonElement element : catalog.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) return element.getAsJsonObject();
        }
        return null;
    }

    /** A copy with the media paths made absolute on this server. */
    private static JsonObject withUrls(JsonObject item, String baseUrl) {
        JsonObject copy = item.deepCopy();
        for (String key : new String[]{"music_url", "thumb_url", "banner_url", "video_url"}) {
            if (copy.has(key) && copy.get(key).getAsString().startsWith("/")) {
                copy.addProperty(key, baseUrl + copy.get(key).getAsString());
            }
        }
        return copy;
    }

    private static List<Integer> intList(JsonElement value) {
        List<Integer> list = new ArrayList<>();
        if (value == null || value.isJsonNull()) return list;
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) list.add(element.getAsInt());
        } else {
            String text = value.getAsString().replaceAll("[\\[\\]\\s]", "");
            for (String part : text.split(",")) {
                if (!part.isEmpty()) list.add(Integer.parseInt(part));
            }
        }
        return list;
    }

    /**
     * The store's page of an app in store_pages: each detail an hAyfc block with its value twice
     * in htlgb elements (outer and inner), the form the app's version scraper reads.
     */
    private void storePage(HttpExchange exchange, String packageName) throws IOException {
        JsonElement details = catalog.getAsJsonObject("store_pages").get(packageName);
        if (details == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (JsonElement detail : details.getAsJsonArray()) {
            html.append("<div class=\"hAyfc\"><div>").append(detail.getAsJsonArray().get(0).getAsString())
                    .append("</div><span class=\"htlgb\"><div><span class=\"htlgb\">")
                    .append(detail.getAsJsonArray().get(1).getAsString()).append("</span></div></span></div>");
        }
        send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves media/<file name> for any path ending in a known file, honouring a Range start. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(new File(dataDir, "media"), name);
        Set<String> allowed = new HashSet<>();
        String[] names = new File(dataDir, "media").list();
        if (names != null) for (String n : names) allowed.add(n);
        if (name.isEmpty() || !allowed.contains(name)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String first = range.substring(6).split("-")[0].trim();
            if (!first.isEmpty()) start = Math.min(Long.parseLong(first), length);
        }
        byte[] bytes = new byte[(int) (length - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(bytes);
        }
        String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        send(exchange, start > 0 ? 206 : 200, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
