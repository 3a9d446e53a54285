/*
 * Stand-in for the app's backend, which can't be had here: JDK only, its data read from a properties
 * file and then held in memory. Start: java stubs/server/WaServer.java [port] [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WaServer {
    static final String[] FIELDS = {"name", "mobile", "email", "dob", "brand", "model", "address", "date_purchase",
            "imei_no", "sum_assured", "message", "couponraja"};
    static final Properties data = new Properties();

    public static void main(String[] args) throws Exception {
        data.load(Files.newBufferedReader(Path.of(args.length > 1 ? args[1] : "stubs/server/data.properties")));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/login", ex -> {
            Map<String, String> form = form(ex);
            String code = form.get("code");
            if (!data.containsKey("customer." + code + ".name")) {
                reply(ex, 404, "{}");
                return;
            }
            data.setProperty("customer." + code + ".imei_no", form.getOrDefault("imei", ""));
            reply(ex, 200, record(code));
        });
        server.createContext("/update_customer", ex -> {
            Map<String, String> form = form(ex);
            String code = form.get("code");
            if (!data.containsKey("customer." + code + ".name")) {
                reply(ex, 200, "{\"success\":false}");
                return;
            }
            for (int i = 0; i < 8; i++) {
                data.setProperty("customer." + code + "." + FIELDS[i], form.getOrDefault(FIELDS[i], ""));
            }
            reply(ex, 200, record(code));
        });
        server.createContext("/apps", ex -> {
            List<String> apps = new ArrayList<>();
            for (int i = 1; data.containsKey("app." + i + ".name"); i++) {
                apps.add("{\"name\":" + quote(data.getProperty("app." + i + ".name"))
                        + ",\"link\":" + quote(data.getProperty("app." + i + ".link")) + "}");
            }
            reply(ex, 200, "[" + String.join(",", apps) + "]");
        });
        server.start();
    }

    static String record(String code) {
        String prefix = "customer." + code + ".";
        StringBuilder json = new StringBuilder("{");
        for (String field : FIELDS) {
            json.append(quote(field)).append(":").append(quote(data.getProperty(prefix + field, ""))).append(",");
        }
        return json + "\"edit\":" + Boolean.parseBoolean(data.getProperty(prefix + "edit"))
                + ",\"success\":true,\"version\":" + Integer.parseInt(data.getProperty("version")) + "}";
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
