/*
 * Stand-in for the app's server, which can't be had: the URLs of common.Config (port 8088, paths
 * /qd_test1/<Name>) and the version check. A small JDK HTTP server that answers exactly the calls the
 * app makes, each reply computed from what it was sent and from what it holds in memory, seeded from
 * seed.json beside it. Each area of the app keeps its calls in a class of its own (Accounts, ...).
 * Run alone with `java standin.Server [host] [port]`; the start and the tests call Server.start(...).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Server {

    /** One call of the app: answers a String (sent as it is), byte[] (a file) or an object (sent as JSON). */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** What the app sent: the query and form fields, and the JSON of the form field "Param" when there is one. */
    public static class Call {
        public final Map<String, String> form;
        public final JsonObject param;

        Call(Map<String, String> form) {
            this.form = form;
            JsonElement p = form.containsKey("Param") ? JsonParser.parseString(form.get("Param")) : null;
            this.param = p != null && p.isJsonObject() ? p.getAsJsonObject() : null;
        }

        /** A value of Param, else of the form; null when neither has it. */
        public String get(String key) {
            if (param != null && param.has(key) && !param.get(key).isJsonNull()) {
                JsonElement e = param.get(key);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return form.get(key);
        }

        /** The courier whose Token the call carries, or null (a stale token after a newer login, say). */
        public Accounts.Courier courier() {
            return Accounts.byToken(get("Token"));
        }
    }

    static final Gson GSON = new Gson();
    static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    public static final JsonObject SEED = JsonParser.parseReader(new InputStreamReader(
            Server.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static HttpServer http;
    /** The server's own address, http://host:port, that begins each link it hands out. */
    static String base;

    /** A customer the courier sends notices to and calls; Answers: picks up notice calls. */
    public static class Customer {
        public String Mobile, Name = "", IMG = "", IM_Account = "";
        public boolean Answers;
    }

    static final Map<String, Customer> CUSTOMERS = new HashMap<>();

    /** The seeded customer of a mobile, or a blank one. */
    static Customer customer(String mobile) {
        return CUSTOMERS.getOrDefault(mobile, new Customer());
    }

    /** A copy of a seeded object whose link (a path in seed.json) begins with the server's own address. */
    static JsonObject linked(JsonElement e, String key) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty(key, base + o.get(key).getAsString());
        return o;
    }

    /** Serves a call under the last part of its path (/qd_test1/Login is "Login"). */
    public static void route(String name, Route r) {
        ROUTES.put(name, r);
    }

    public static synchronized void start(String host, int port) throws Exception {
        if (http != null) return;
        if (base == null) { // seeded once: a restart serves the same state again
            base = "http://" + host + ":" + port;
            for (JsonElement e : SEED.getAsJsonArray("customers")) {
                Customer c = GSON.fromJson(e, Customer.class);
                CUSTOMERS.put(c.Mobile, c);
            }
            Accounts.register();
            Sending.register();
            Calls.register();
            Notices.register();
            Wallets.register();
        }
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", Server::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8088);
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            Route r = ROUTES.get(path.substring(path.lastIndexOf('/') + 1));
            if (r == null) {
                reply(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out = r.answer(new Call(form));
            if (out instanceof byte[]) {
                reply(ex, 200, "application/octet-stream", (byte[]) out);
            } else {
                String s = out instanceof String ? (String) out : GSON.toJson(out);
                reply(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void parse(String s, Map<String, String> into) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
