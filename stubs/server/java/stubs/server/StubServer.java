// Part of the stand-in for the app's backend (not the real server): see StubServer and README.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * In-memory stand-in for the app's backend on 127.0.0.1. Every answer is HTTP 200 with the envelope
 * the app's response classes read: {"code":0,"message":"...","data":...}; a request without a valid
 * bearer token gets code 420, as APICallSubscriber expects. The raw @Url GETs (dictionaries, image
 * search) answer the bare JSON.
 *
 * <p>Start: {@code java stubs.server.StubServer [port] [chatPort]} (defaults 3000 and 3001);
 * tests: {@code StubServer.startForApp(0, 0)}, which sets the "haikujam.server"
 * and "haikujam.chat" system properties the app reads. GET /_state shows everything stored.
 */
public class StubServer {

    /** Paths answered without a session. */
    private static final Set<String> OPEN =
            new HashSet<>(
                    Arrays.asList(
                            "user/register",
                            "user/social",
                            "user/login",
                            "user/resetPassword",
                            "user/isPhoneAvailable",
                            "user/hjHandle/suggestion",
                            "user/isHjHandleAvailable",
                            "jam/getIncompleteHaikuOnboarding",
                            "jam/saveHaikuOnboarding",
                            "campaign/onBoardingCampaigns",
                            "jammingTool/list",
                            "haiku/feed/background",
                            "live/res/app/profane_dict.json",
                            "live/res/app/small_word_dict.json",
                            "search/photos"));

    final Store store;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private HttpServer http;
    private ChatServer chat;

    interface Handler {
        JsonElement handle(Request request) throws Exception;
    }

    /** One parsed request: path without leading slash or query, JSON body, query and caller. */
    static class Request {
        String method;

        /** This server's address as the caller reached it, with the trailing slash. */
        String base;

        String path;
        JsonObject body;
        Map<String, String> query = new HashMap<>();
        Store.User user;

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int integer(String key, int def) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return def;
            try {
                return e.getAsInt();
            } catch (RuntimeException ex) {
                return def;
            }
        }

        long number(String key, long def) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return def;
            try {
                return e.getAsLong();
            } catch (RuntimeException ex) {
                return def;
            }
        }

        boolean flag(String key) {
            JsonElement e = body.get(key);
            if (e == null || e.isJsonNull()) return false;
            if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
            return integer(key, 0) == 1;
        }

        Set<String> strings(String key) {
            Set<String> out = new HashSet<>();
            JsonElement e = body.get(key);
            if (e != null && e.isJsonArray())
                for (JsonElement x : e.getAsJsonArray())
                    if (!x.isJsonNull()) out.add(x.getAsString());
            return out;
        }

        /** Last path segment, for the endpoints that carry an id in the path. */
        String tail() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public StubServer(Store store) {
        this.store = store;
        Accounts accounts = new Accounts(store);
        Jams jams = new Jams(store);
        People people = new People(store);
        Circles circles = new Circles(store);
        Content content = new Content(store);
        Stats stats = new Stats(store);
        Notifications notifications = new Notifications(store);
        handlers.put("user/calendar", stats);
        handlers.put("user/calendarDaily", stats);
        handlers.put("user/insights", stats);
        handlers.put("user/stats", stats);
        handlers.put("user/header", stats);
        handlers.put("user/share/profile", stats);
        handlers.put("user/favourite", people);
        handlers.put("user/friends", people);
        handlers.put("user/block", people);
        handlers.put("user/unblock", people);
        handlers.put("user/blocked", people);
        handlers.put("user/report", people);
        handlers.put("user/seeLess", people);
        handlers.put("user/syncContact", people);
        handlers.put("user/syncEmailContact", people);
        handlers.put("user/sendMessage", people);
        handlers.put("user", accounts);
        handlers.put("jam", jams);
        handlers.put("haiku", jams);
        handlers.put("search/haiku", jams);
        handlers.put("search", people);
        handlers.put("jammers", people);
        handlers.put("circle", circles);
        handlers.put("jar", circles);
        handlers.put("notification", notifications);
        handlers.put("campaign", content);
        handlers.put("challenge", content);
        handlers.put("badge", content);
        handlers.put("jammingTool", content);
        handlers.put("shop", content);
        handlers.put("product", content);
        handlers.put("payment", content);
        handlers.put("live", content);
        handlers.put("photos", content);
        handlers.put("search/photos", content);
        handlers.put("haiku/feed", content);
        handlers.put("haiku/wordMeaning", content);
    }

    /** Starts on 127.0.0.1 at port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(new Store(Store.dataDir()));
        server.listen(port);
        return server;
    }

    /**
     * Starts the server and the chat stand-in (port 0: free ones) and points the app at them: the
     * "haikujam.server" and "haikujam.chat" system properties that the app reads where it picks its
     * addresses.
     */
    public static StubServer startForApp(int port, int chatPort) throws IOException {
        StubServer server = start(port);
        server.chat = ChatServer.start(chatPort, server.store);
        System.setProperty("haikujam.server", server.baseUrl());
        System.setProperty("haikujam.chat", server.chat.url());
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(
                Executors.newCachedThreadPool(
                        task -> {
                            Thread t = new Thread(task, "stub-server");
                            t.setDaemon(true);
                            return t;
                        }));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "haikujam.server" system property, with the trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public ChatServer chat() {
        return chat;
    }

    public void stop() {
        http.stop(0);
        if (chat != null) chat.stop();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getPath();
        if (rawPath.startsWith("/media/") && !rawPath.contains("..")) {
            // the pictures the data files name ({server}/media/...)
            File file = new File(store.dataDir, rawPath.substring(1));
            byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(
                    file.isFile() ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonElement answer;
        String base = "http://127.0.0.1:" + port() + "/";
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null) base = "http://" + host + "/";
            request.base = base;
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            request.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        request.query.put(
                                URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String text = read(exchange.getRequestBody());
            JsonElement parsed = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            request.body =
                    parsed != null && parsed.isJsonObject()
                            ? parsed.getAsJsonObject()
                            : new JsonObject();
            if (parsed != null && parsed.isJsonObject() == false && parsed.isJsonArray())
                request.body.add("list", parsed);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (store) {
                if (auth != null && auth.startsWith("Bearer "))
                    request.user = store.userForToken(auth.substring(7).trim());
                Handler handler = handlerFor(path);
                if (path.equals("_state")) {
                    answer = store.snapshot();
                } else if (handler == null) {
                    answer = fail(404, "No such endpoint: " + path);
                } else if (request.user == null && !OPEN.contains(path)) {
                    answer = fail(420, "Session expired, please sign in again");
                } else {
                    if (request.user != null) request.user.lastActive = System.currentTimeMillis();
                    answer = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(500, "Something went wrong: " + e);
        }
        byte[] bytes =
                new Gson()
                        .toJson(answer)
                        .replace("{server}/", base)
                        .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The handler registered for the longest leading run of path segments. */
    private Handler handlerFor(String path) {
        String key = path;
        while (true) {
            Handler handler = handlers.get(key);
            if (handler != null) return handler;
            int slash = key.lastIndexOf('/');
            if (slash < 0) return null;
            key = key.substring(0, slash);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    /** Success that carries only a message for the user. */
    static JsonObject done(String message) {
        JsonObject o = ok();
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** {"list":[...]} plus optional extra fields. */
    static JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        StubServer server = startForApp(port, chatPort);
        System.out.println(
                "stand-in server on " + server.baseUrl() + ", chat on " + server.chat.url());
    }
}
