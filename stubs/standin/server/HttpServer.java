// Stand-in for the game's two HTTP backends behind the app's Retrofit clients (which can't be
// had): the init request (InitService, "POST .../init") and the rank list (RankService,
// "GET .../getUsersRankList?androidId="). Paths are matched by their end, so one server on
// 127.0.0.1 serves both base URLs. The init answer comes from users.json beside it; the rank list
// ranks the Users of the users database stand-in (com.google.firebase.database), where the app
// writes each guest's score and which users.json's users are put into at start.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpServer {

    private final com.sun.net.httpserver.HttpServer server;
    private final JsonObject data;

    private HttpServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                HttpServer.class.getResourceAsStream("users.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        DatabaseReference users = FirebaseDatabase.getInstance().getReference().child("Users");
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            Map<String, Object> node = new LinkedHashMap<>();
            for (String field : new String[]{"name", "score", "win", "lose", "avatarIndex"}) {
                JsonPrimitive value = user.getAsJsonPrimitive(field);
                node.put(field, value.isNumber() ? (Object) value.getAsLong() : value.getAsString());
            }
            users.child(user.get("userId").getAsString()).setValue(node);
        }
    }

    public static HttpServer start(int port) {
        try {
            HttpServer httpServer = new HttpServer(port);
            httpServer.server.start();
            return httpServer;
        } catch (IOException e) {
            throw new IllegalStateException("HttpServer could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Versions below this get isForceUpdate. */
    public synchronized void setMinVersion(int version) {
        data.addProperty("minVersion", version);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (path.endsWith("/init") && "POST".equals(exchange.getRequestMethod())) {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(
                    exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            int version = request.has("version") ? request.get("version").getAsInt() : 0;
            answer = new JsonObject();
            answer.add("messageList", data.get("messageList"));
            answer.addProperty("isForceUpdate", version < data.get("minVersion").getAsInt());
            answer.addProperty("isNewUpdate", version < data.get("latestVersion").getAsInt());
            answer.addProperty("isInformationEnable", data.get("informationEnable").getAsBoolean());
        } else if (path.endsWith("/getUsersRankList") && "GET".equals(exchange.getRequestMethod())) {
            answer = rankList(query(exchange, "androidId"));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * index = the user's place (1 + the number of users with a higher score; no score counts as
     * 0), 0 for an unknown user. userList = the ten best, then (for a user placed below ten) the
     * rows from ten above to ten below the user, as LeaderboardAdapter numbers them.
     */
    private JsonObject rankList(String androidId) {
        List<JsonObject> users = new ArrayList<>();
        Object stored = FirebaseDatabase.getValueForTest("Users");
        if (stored instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
                if (entry.getValue() instanceof Map) {
                    JsonObject user = new Gson().toJsonTree(entry.getValue()).getAsJsonObject();
                    user.addProperty("userId", entry.getKey().toString());
                    if (!user.has("score")) {
                        user.addProperty("score", 0);
                    }
                    users.add(user);
                }
            }
        }
        users.sort((a, b) -> Integer.compare(b.get("score").getAsInt(), a.get("score").getAsInt()));
        int index = 0;
        int position = -1;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).get("userId").getAsString().equals(androidId)) {
                position = i;
                int score = users.get(i).get("score").getAsInt();
                index = 1;
                for (JsonObject other : users) {
                    if (other.get("score").getAsInt() > score) {
                        index++;
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < users.size() && i < 10; i++) {
            list.add(users.get(i));
        }
        for (int i = Math.max(10, position - 10); position >= 10 && i < users.size() && i <= position + 10; i++) {
            list.add(users.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("index", index);
        answer.add("userList", list);
        return answer;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                    } catch (IOException e) {
                        return "";
                    }
                }
            }
        }
        return "";
    }
}
