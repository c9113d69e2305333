// Stand-in for the quiz server that util/URLData names, which can't be had here. It listens on
// loopback, serves quiz-data.json beside it and answers each form POST in the JSON shape that its
// caller parses, filtered by the posted ids; question images come from this folder under /uploads/.
package quizserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class QuizServer {

    /** The port of URLData.BASE_URL. */
    public static final int PORT = 8089;
    public static final Path DIR = Paths.get("stubs", "server", "quizserver");

    private final HttpServer server;
    private final JsonObject data;

    public QuizServer() throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("quiz-data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            Path file = DIR.resolve(Paths.get(path.substring("/uploads/".length())).getFileName().toString());
            byte[] image = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            send(exchange, image.length > 0 ? 200 : 404, image);
            return;
        }
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/category":
                putList(answer, "category", data.getAsJsonArray("category"));
                break;
            case "/subcategory":
                putList(answer, "subcategory", filter("subcategory", "category_id", params.get("category_id")));
                break;
            case "/level":
                putList(answer, "level", filter("level", "subcategory_id", params.get("subcategory_id")));
                break;
            case "/totalquestion":
                int total = filter("question", "subcategory_id", params.get("subcategory_id")).size();
                answer.addProperty("success", total > 0 ? 1 : 0);
                answer.addProperty("totalquestion", total);
                break;
            case "/question":
                putList(answer, "question", filter("question", "level_id", params.get("level_id")));
                break;
            case "/practice":
                putList(answer, "question", filter("question", "subcategory_id", params.get("subcategory_id")));
                break;
            case "/nextlevel":
                putList(answer, "level", nextLevel(params.get("subcategory_id"), params.get("level_id")));
                break;
            default:
                send(exchange, 404, new byte[0]);
                return;
        }
        JsonObject body = new JsonObject();
        body.add("data", answer);
        send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The level after levelId in its subcategory; none after the last. */
    private JsonArray nextLevel(String subCategoryId, String levelId) {
        JsonArray levels = filter("level", "subcategory_id", subCategoryId);
        JsonArray next = new JsonArray();
        for (int i = 0; i < levels.size() - 1; i++) {
            if (levels.get(i).getAsJsonObject().get("level_id").getAsString().equals(levelId)) {
                next.add(levels.get(i + 1));
            }
        }
        return next;
    }

    private JsonArray filter(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static void putList(JsonObject answer, String key, JsonArray rows) {
        answer.addProperty("success", rows.size() > 0 ? 1 : 0);
        if (rows.size() > 0) {
            answer.add(key, rows);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
