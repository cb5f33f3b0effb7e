/*
 * Stand-in for the app's API and update servers (they can't be had here): one HTTP server on
 * 127.0.0.1 and a free port that computes each answer from the request and its data
 * (server-data.json beside this file): terminals, rescue tasks and the newest APK.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class AppServer implements HttpHandler {
    public static final String DATA_FILE = "stubs/standin/server-data.json";
    /** Terminal fields as searchTerminalInfo names them, beside the names the rest uses. */
    private static final String[][] UPPER = {{"COMPASSCARD", "compassCard"}, {"IMEI", "imei"},
            {"PROVINCECODE", "provinceCode"}, {"CITYCODE", "cityCode"}, {"DISTRICTCODE", "districtCode"},
            {"TOWNSHIPCODE", "townShipcode"}, {"REALNAME", "realName"}, {"MOBILE", "mobile"}, {"ADDRESS", "address"}};
    /** updateTerminalInfo's parameters, beside the stored field names. */
    private static final String[][] PARAMS = {{"compassCard", "compassCard"}, {"imei", "imei"},
            {"province", "provinceCode"}, {"city", "cityCode"}, {"district", "districtCode"},
            {"townShip", "townShipcode"}, {"realName", "realName"}, {"mobile", "mobile"},
            {"address", "address"}, {"terminalType", "terminalType"}};

    public final JsonObject data;
    private final HttpServer mServer;

    public AppServer() throws IOException {
        this(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public AppServer(JsonObject data) throws IOException {
        this.data = data;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject answer = new JsonObject();
        if (path.startsWith("/avms/rest/apk/check/version/CarNavi/")) {
            JsonObject apk = data.getAsJsonObject("apk");
            boolean newer = apk.get("version").getAsDouble() > Double.parseDouble(name);
            answer.addProperty("success", true);
            if (newer) {
                answer.add("resultData", apk);
            } else {
                answer.addProperty("resultData", "null");
            }
        } else if (path.startsWith("/avms/rest/apk/download/")) {
            JsonObject apk = data.getAsJsonObject("apk");
            if (!path.endsWith("/" + apk.get("appId").getAsString() + "/" + apk.get("apkId").getAsString())) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            reply(exchange, 200, apk.get("content").getAsString().getBytes(StandardCharsets.UTF_8));
            return;
        } else if (name.equals("searchTerminalInfo")) {
            JsonObject terminal = findTerminal(p.get("compassCard"), p.get("imei"));
            answer.addProperty("result", terminal == null ? "0" : "1");
            if (terminal != null) {
                JsonObject upper = new JsonObject();
                for (String[] field : UPPER) {
                    upper.add(field[0], terminal.get(field[1]));
                }
                JsonArray list = new JsonArray();
                list.add(upper);
                answer.add("data", list);
            }
        } else if (name.equals("updateTerminalInfo")) {
            answer.addProperty("result", updateTerminal(p) ? 1 : 0);
        } else if (name.equals("searchTerminalUpdate")) {
            long since = time(p.get("updateDateTime"));
            JsonArray list = new JsonArray();
            for (JsonElement terminal : data.getAsJsonArray("terminals")) {
                if (terminal.getAsJsonObject().get("updateDateTime").getAsLong() > since) {
                    list.add(terminal);
                }
            }
            answer.add("data", list);
        } else if (name.equals("rescuMaskList") || name.equals("nearMaskList")) {
            answer.add("data", tasksNear(p, name.equals("nearMaskList")));
        } else if (name.equals("rescuMaskAmaskDetails")) {
            JsonObject task = null;
            for (JsonElement t : data.getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().get("mid").getAsString().equals(p.get("mid"))) {
                    task = t.getAsJsonObject();
                }
            }
            if (task == null) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            JsonObject detail = new JsonObject();
            detail.add("masks", task);
            detail.add("needsList", task.get("needsList"));
            answer.add("data", detail);
        } else {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject findTerminal(String card, String imei) {
        for (JsonElement t : data.getAsJsonArray("terminals")) {
            JsonObject terminal = t.getAsJsonObject();
            if (matches(terminal, "compassCard", card) || matches(terminal, "imei", imei)) {
                return terminal;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject terminal, String field, String value) {
        return value != null && !value.isEmpty() && terminal.has(field) && terminal.get(field).getAsString().equals(value);
    }

    /** Stores the terminal of that card or IMEI, new or changed; false when neither is given. */
    private boolean updateTerminal(Map<String, String> p) {
        String card = p.get("compassCard"), imei = p.get("imei");
        if ((card == null || card.isEmpty()) && (imei == null || imei.isEmpty())) {
            return false;
        }
        JsonObject terminal = findTerminal(card, imei);
        JsonArray terminals = data.getAsJsonArray("terminals");
        if (terminal == null) {
            terminal = new JsonObject();
            int id = 0;
            for (JsonElement t : terminals) {
                id = Math.max(id, t.getAsJsonObject().get("terminalId").getAsInt());
            }
            terminal.addProperty("terminalId", String.valueOf(id + 1));
            terminal.addProperty("parentId", "0");
            terminal.addProperty("cardType", "2");
            terminal.addProperty("createDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
            terminals.add(terminal);
        }
        for (String[] field : PARAMS) {
            if (p.containsKey(field[0])) {
                terminal.addProperty(field[1], p.get(field[0]));
            }
        }
        terminal.addProperty("updateDateTime", System.currentTimeMillis());
        return true;
    }

    /** Tasks of the asked type and state within distance km of the point, each with its distance. */
    private JsonArray tasksNear(Map<String, String> p, boolean positions) {
        double lon = Double.parseDouble(p.get("longtitude")), lat = Double.parseDouble(p.get("latitude"));
        JsonArray list = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tasks")) {
            JsonObject task = t.getAsJsonObject();
            double km = distance(lat, lon, task.get("y").getAsDouble(), task.get("x").getAsDouble());
            if (km > Double.parseDouble(p.get("distance")) || !matches(task, "masktype", p.get("masktype")) && p.containsKey("masktype")
                    || !matches(task, "state", p.get("state")) && p.containsKey("state")) {
                continue;
            }
            JsonObject item = new JsonObject();
            if (positions) {
                item.add("mid", task.get("mid"));
                item.add("x", task.get("x"));
                item.add("y", task.get("y"));
            } else {
                item.add("masks", task);
                item.addProperty("beSavedDistance", Math.round(km * 10) / 10.0);
            }
            list.add(item);
        }
        return list;
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static long time(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
