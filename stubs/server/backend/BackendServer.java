// Replacement for the app's backend server, used by the start command and the tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-process HTTP server on 127.0.0.1 that answers the app's API paths (whatever the host) from
 * in-memory state and catalog.json. Every answer is HTTP 200 with the envelope {code,msg,data}.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static HttpServer server;
    private static ExecutorService pool;
    private static String base;
    private static Routes routes;

    /** Starts the server (once) and returns its base URL, e.g. "http://127.0.0.1:PORT". */
    public static synchronized String start() {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        routes = new Routes(base, loadCatalog(base));
        server.createContext("/", BackendServer::exchange);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        System.out.println("backend started at " + base);
        return base;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdown();
        server = null;
        routes = null;
        base = null;
    }

    public static String baseUrl() {
        return base;
    }

    /** The last captcha issued for this phone (also printed as "captcha PHONE CODE"). */
    public static synchronized String lastCode(String phone) {
        return routes == null ? null : routes.issued.get(phone);
    }

    /** Sets the review state of the store application of this phone (the platform's back office): 1, 2 or 3. */
    public static synchronized void review(String phone, int state) {
        routes.review(phone, state);
    }

    /** The store application stored for this phone, as JSON ("null" when none). */
    public static synchronized String application(String phone) {
        return GSON.toJson(routes.application(phone));
    }

    private static JsonObject loadCatalog(String base) {
        try (InputStream in = BackendServer.class.getResourceAsStream("catalog.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // image, video and page paths in the data become URLs of this server
            text = text.replaceAll("\"/(img|media|h5)/", "\"" + base + "/$1/");
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        URI uri = ex.getRequestURI();
        // "//a/b" parses as authority "a": keep it as the first path segment
        String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        String path = raw.replaceAll("/{2,}", "/");
        try {
            if (path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
                return;
            }
            if (path.startsWith("/upload/")) {
                Part file;
                synchronized (BackendServer.class) {
                    file = routes.uploads.get(path.substring("/upload/".length()));
                }
                if (file != null) {
                    send(ex, file.type, file.data);
                    return;
                }
            }
            if (path.startsWith("/media/")) {
                send(ex, "video/mp4", new byte[0]);
                return;
            }
            if (path.startsWith("/h5/")) {
                send(ex, "text/html;charset=utf-8", ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(path, uri.getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body,
                    ex.getRequestHeaders().getFirst("authorization"));
            String json;
            synchronized (BackendServer.class) {
                if (routes == null) return;
                json = routes.answer(r);
            }
            send(ex, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, "application/json;charset=utf-8", envelope("500", "服务器繁忙，请稍后再试", null).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    /** A business error: answered as {code, msg, data}. */
    static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** A whole answer body, for the one outside service that does not use the envelope's data. */
    static class Raw {
        final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }

    static class Part {
        final String name, filename, type;
        final byte[] data;

        Part(String name, String filename, String type, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: query, form, JSON and multipart fields merged into params; uploaded files apart. */
    static class Req {
        final String path;
        final Map<String, Object> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        final String token;

        Req(String path, String query, String contentType, byte[] body, String auth) {
            this.path = path;
            form(query);
            String type = contentType == null ? "" : contentType.toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                multipart(contentType, body);
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    if (v.isJsonArray()) {
                        List<String> list = new ArrayList<>();
                        for (JsonElement i : v.getAsJsonArray()) list.add(i.isJsonPrimitive() ? i.getAsString() : i.toString());
                        params.put(e.getKey(), list);
                    } else {
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } else {
                form(text);
            }
            String t = auth == null ? "" : auth.replaceFirst("(?i)^Bearer", "").trim();
            token = t.isEmpty() ? p("token") : t;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        private void multipart(String contentType, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (!m.find()) return;
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(Pattern.quote("--" + m.group(1)))) {
                int head = chunk.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = chunk.substring(0, head);
                String content = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2));
                byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
                String name = find(headers, "name=\"([^\"]*)\"");
                String filename = find(headers, "filename=\"([^\"]*)\"");
                if (filename != null) {
                    String type = find(headers, "(?i)Content-Type:\\s*(\\S+)");
                    files.add(new Part(name, filename, type == null ? "application/octet-stream" : type, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
        }

        private static String find(String s, String regex) {
            Matcher m = Pattern.compile(regex).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        /** The param as a string, "" when absent. */
        @SuppressWarnings("unchecked")
        String p(String key) {
            Object v = params.get(key);
            return v == null ? "" : v instanceof List ? String.join(",", (List<String>) v) : (String) v;
        }

        @SuppressWarnings("unchecked")
        List<String> list(String key) {
            Object v = params.get(key);
            if (v instanceof List) return (List<String>) v;
            List<String> list = new ArrayList<>();
            for (String s : p(key).split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
            return list;
        }

        /** The first of these params that holds a number, else def. */
        int num(int def, String... keys) {
            for (String k : keys) {
                try {
                    return (int) Double.parseDouble(p(k));
                } catch (NumberFormatException ignored) {
                }
            }
            return def;
        }
    }

    // ---- shared helpers for the handlers ----

    /** A JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy of the given keys of src (keys src lacks are left out). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) for (JsonElement e : array.getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    /** One page of items, by page/current/pageNum and size/count/pageSize (page 1 of 10 by default). */
    static JsonArray page(Req r, List<JsonObject> all) {
        int page = Math.max(1, r.num(1, "page", "current", "pageNum"));
        int size = Math.max(1, r.num(10, "size", "count", "pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    /** The item whose key equals id, or a 404 naming what was not found. */
    static JsonObject find(List<JsonObject> items, String key, String id, String what) {
        for (JsonObject o : items) if (s(o, key).equals(id) && !id.isEmpty()) return o;
        throw new Fail(404, what + "不存在");
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
