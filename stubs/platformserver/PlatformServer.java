// Stand-in for the Quaralia platform server (not the product's server code): HTTP front (JDK server on 127.0.0.1): routing, envelope, token checks.
package platformserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform server and its neighbours (OA login, SSO, plugin JSON, EJS pages), on
 * 127.0.0.1. Every endpoint is listed in /work/tools/SERVER-API.md.
 */
public final class PlatformServer {

    interface Op {
        Object run(Req r) throws Exception;
    }

    /** One request: path, form fields, the JSON of form field "params", the uploaded file. */
    static final class Req {
        final String path, base, auth;
        final Map<String, String> form = new HashMap<>();
        JsonObject p = new JsonObject();
        byte[] file;
        String fileName = "";
        private final Store store;

        Req(Store store, HttpExchange ex) throws IOException {
            this.store = store;
            path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
            auth = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                multipart(new String(body, StandardCharsets.ISO_8859_1), boundary.group(1));
            } else {
                fields(new String(body, StandardCharsets.UTF_8));
            }
            fields(ex.getRequestURI().getRawQuery());
            try {
                p = JsonParser.parseString(form.getOrDefault("params", "{}")).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON: the call sees no params
            }
        }

        private void fields(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    form.putIfAbsent(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }

        private void multipart(String body, String boundary) {
            for (String part : body.split("--" + Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) {
                    continue;
                }
                String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (file.find()) {
                    fileName = file.group(1);
                    this.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    form.put(name.group(1), decode(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
                }
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A string from "params" ("" when absent). */
        String s(String key) {
            return Store.str(p, key);
        }

        /** A plain form field ("" when absent). */
        String f(String key) {
            return form.getOrDefault(key, "");
        }

        JsonObject user() {
            return store.auth(auth);
        }

        /** The token's user for calls that also work before login; null without a valid token. */
        JsonObject userOrNull() {
            try {
                return user();
            } catch (Store.Fail e) {
                return null;
            }
        }
    }

    final Store store;
    private final HttpServer http;
    private final Map<String, Op> ops = new HashMap<>();
    private final Map<String, Headers> lastHeaders = new ConcurrentHashMap<>();

    private PlatformServer(int port, String seed) throws IOException {
        store = new Store(seed);
        MobileOps.register(this);
        PluginOps.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the port (0 = any free port) with stubs/platformserver/seed.json. */
    public static PlatformServer start(int port) throws IOException {
        String seed;
        try (InputStream in = PlatformServer.class.getResourceAsStream("seed.json")) {
            seed = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Paths.get("stubs/platformserver/seed.json"));
        }
        return new PlatformServer(port, seed);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** A header of the last request to path (null when none came), for tests. */
    public String lastHeader(String path, String name) {
        Headers h = lastHeaders.get(path);
        return h == null ? null : h.getFirst(name);
    }

    /** Whether the user is online in IM / registered for MQTT push (sessions the plugin calls opened), for tests. */
    public boolean imOnline(String loginid) {
        return store.imSessions.containsValue(loginid);
    }

    public boolean mqttRegistered(String loginid) {
        return store.mqttSessions.containsValue(loginid);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("Platform server stand-in: http://127.0.0.1:" + s.getPort() + "/rest/mobile");
    }

    void on(Op op, String... paths) {
        for (String path : paths) {
            ops.put(path, op);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8", text;
        byte[] bytes = null;
        Req r = null;
        lastHeaders.put(ex.getRequestURI().getPath(), ex.getRequestHeaders());
        try {
            r = new Req(store, ex);
            Op op = ops.get(r.path);
            if (op != null) {
                text = envelope(200, "OK", op.run(r));
            } else if (r.path.equals("/sso/rest/oauth2/token")) {
                text = MobileOps.ssoToken(this, r).toString();
            } else if (r.path.equals("/sso/rest/oauth2/logout")) {
                store.revoke(r.f("access_token").isEmpty() ? Store.bearer(r.auth) : r.f("access_token"));
                text = "{\"result\":\"ok\"}";
            } else if (r.path.equals("/pluginjson/appboot") || r.path.equals("/pluginjson")) {
                text = store.seed.get(r.path.equals("/pluginjson") ? "pluginjson" : "appboot").toString();
            } else if (r.path.startsWith("/pages/") && store.seed.getAsJsonObject("pages").has(page(r.path))) {
                type = "text/html;charset=utf-8";
                String title = Store.str(store.seed.getAsJsonObject("pages"), page(r.path));
                text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>";
            } else if (r.path.equals("/images") && store.seed.getAsJsonObject("images").has(r.f("filename"))) {
                type = "image/png";
                text = "";
                bytes = Base64.getDecoder().decode(Store.str(store.seed.getAsJsonObject("images"), r.f("filename")));
            } else {
                status = 404;
                text = "{\"error\":\"not found\"}";
            }
        } catch (Store.Fail f) {
            if (r != null && r.path.startsWith("/sso/")) {
                status = 400;
                JsonObject e = new JsonObject();
                e.addProperty("error", f.code == 0 ? "invalid_grant" : String.valueOf(f.code));
                e.addProperty("error_description", f.getMessage());
                e.addProperty("code", f.code);
                text = e.toString();
            } else {
                status = f.http;
                text = envelope(f.code, f.getMessage(), f.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            text = envelope(0, "服务器错误: " + e, null);
        }
        if (bytes == null) {
            bytes = text.replace("{base}", r == null ? "" : r.base).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static String page(String path) {
        return path.substring(7).replaceFirst("\\.html$", "");
    }

    private static String envelope(int code, String text, Object custom) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        JsonObject o = new JsonObject();
        o.add("status", status);
        if (custom instanceof JsonElement) {
            o.add("custom", (JsonElement) custom);
        } else {
            o.addProperty("custom", (String) custom);
        }
        return o.toString();
    }
}
