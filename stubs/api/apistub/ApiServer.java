// Stand-in for the app's HTTP API server, for local runs and tests only.
// Serves the endpoints the app posts to (see ApiService.kt) from stubs/api/data.json,
// keeping registered users in memory per server instance.
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] USER_FIELDS = {"nameSurname", "country", "degree", "passwd",
            "phoneNumberOrEmail", "birthDate", "prefferedCountry"};
    private static final String PW_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // key: phoneNumberOrEmail
    private int nextUserId = 1;

    private ApiServer(JsonObject data) {
        this.data = data;
    }

    public static HttpServer start(int port) throws IOException {
        String file = System.getProperty("sos.api.data", "stubs/api/data.json");
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        ApiServer api = new ApiServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            boolean known = switch (path) {
                case "/api/category/languageList", "/api/category/getAllCategories",
                     "/api/index/getDashboardPhotos", "/api/user/registerUser",
                     "/api/user/loginUser", "/api/user/forgetUser" -> true;
                default -> false;
            };
            if (!known) {
                error(ex, 404, "not found");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Allow", "POST");
                error(ex, 405, "method not allowed, use POST");
                return;
            }
            JsonObject body;
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                JsonElement el = text.isBlank() ? new JsonObject() : JsonParser.parseString(text);
                if (!el.isJsonObject()) throw new IllegalStateException();
                body = el.getAsJsonObject();
            } catch (RuntimeException e) {
                error(ex, 400, "request body must be a JSON object");
                return;
            }
            switch (path) {
                case "/api/category/languageList" -> ok(ex, data.getAsJsonArray("languages"));
                case "/api/category/getAllCategories" -> ok(ex, categories(body));
                case "/api/index/getDashboardPhotos" -> ok(ex, data.getAsJsonArray("dashboard"));
                case "/api/user/registerUser" -> register(ex, body);
                case "/api/user/loginUser" -> login(ex, body);
                default -> forget(ex, body);
            }
        } catch (RuntimeException e) {
            error(ex, 500, "internal error: " + e);
        } finally {
            ex.close();
        }
    }

    private JsonArray categories(JsonObject body) {
        String name = str(body, "language").trim().toUpperCase(Locale.ROOT);
        if (name.isEmpty() && body.has("id") && body.get("id").isJsonPrimitive()) {
            String id = body.get("id").getAsString();
            for (JsonElement l : data.getAsJsonArray("languages")) {
                if (l.getAsJsonObject().get("id").getAsString().equals(id)) {
                    name = l.getAsJsonObject().get("language").getAsString();
                }
            }
        }
        JsonElement tree = data.getAsJsonObject("categories").get(name);
        return tree != null && tree.isJsonArray() ? tree.getAsJsonArray() : new JsonArray();
    }

    private void register(HttpExchange ex, JsonObject body) throws IOException {
        for (String f : new String[] {"nameSurname", "passwd", "phoneNumberOrEmail"}) {
            if (str(body, f).isBlank()) {
                error(ex, 400, "missing or empty field: " + f);
                return;
            }
        }
        boolean created;
        synchronized (users) {
            String key = str(body, "phoneNumberOrEmail");
            created = !users.containsKey(key);
            if (created) {
                JsonObject user = new JsonObject();
                user.addProperty("id", nextUserId++);
                for (String f : USER_FIELDS) user.addProperty(f, str(body, f));
                users.put(key, user);
            }
        }
        ok(ex, GSON.toJsonTree(created));
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        JsonArray result = new JsonArray();
        synchronized (users) {
            JsonObject user = users.get(str(body, "phoneNumberOrEmail"));
            if (user != null && user.get("passwd").getAsString().equals(str(body, "passwd"))) {
                result.add(user.deepCopy());
            }
        }
        ok(ex, result);
    }

    private void forget(HttpExchange ex, JsonObject body) throws IOException {
        String key = str(body, "phoneNumberOrEmail");
        if (key.isBlank()) {
            error(ex, 400, "missing or empty field: phoneNumberOrEmail");
            return;
        }
        JsonObject copy;
        synchronized (users) {
            JsonObject user = users.get(key);
            if (user == null) {
                error(ex, 404, "no user with phoneNumberOrEmail: " + key);
                return;
            }
            StringBuilder pw = new StringBuilder();
            for (int i = 0; i < 8; i++) pw.append(PW_CHARS.charAt(RANDOM.nextInt(PW_CHARS.length())));
            user.addProperty("passwd", pw.toString());
            copy = user.deepCopy();
        }
        ok(ex, copy);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static void ok(HttpExchange ex, JsonElement responseData) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("responseResult", true);
        out.addProperty("responseMessage", "");
        out.add("responseData", responseData);
        send(ex, 200, out);
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("error", message);
        send(ex, status, out);
    }

    private static void send(HttpExchange ex, int status, JsonObject out) throws IOException {
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
