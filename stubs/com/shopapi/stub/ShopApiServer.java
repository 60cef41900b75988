/*
 * Stand-in for the shop platform's API server (/openapi/app/v2/<resource>), which cannot be reached
 * here. A small JDK HTTP server answering from a data file (stubs/shop-api-data.json) and from what
 * earlier POST requests stored. Run it with: java ... com.shopapi.stub.ShopApiServer [port] [data file]
 */
package com.shopapi.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShopApiServer implements HttpHandler {
    public static final String PREFIX = "/openapi/app/v2/";

    private final HttpServer server;
    /** resource name -> items; "keys" (resource -> fields naming one item) is not a resource. */
    private final JSONObject data;

    private ShopApiServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this);
        server.start();
    }

    /** Starts on the port (0 = a free one) with the data file named by -Dshopapi.data or the default. */
    public static ShopApiServer start(int port) throws IOException {
        return start(port, System.getProperty("shopapi.data", "stubs/shop-api-data.json"));
    }

    public static ShopApiServer start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        try {
            return new ShopApiServer(port, new JSONObject(text));
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String resource = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            synchronized (data) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    params.putAll(readBody(exchange));
                    answer = post(resource, params);
                } else {
                    answer = get(resource, params);
                }
            }
            if (answer.has("error")) {
                status = answer.getJSONObject("error").getInt("status");
            }
        } catch (Exception e) {
            status = 500;
            answer = error(500, 500, "server error", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"<res>": [items whose fields equal every query param]}. */
    private JSONObject get(String resource, Map<String, String> query) throws JSONException {
        JSONArray items = items(resource);
        if (items == null) {
            return error(404, 404, "not found", "unknown resource " + resource);
        }
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (matches(items.getJSONObject(i), query)) {
                found.put(items.getJSONObject(i));
            }
        }
        if (found.length() == 0 && "appinfo".equals(resource)) {
            return error(404, 404, "not found", "no app info for " + query);
        }
        return new JSONObject().put(resource, found);
    }

    /** Stores the params as one item (replacing the one with the same key fields) and echoes it. */
    private JSONObject post(String resource, Map<String, String> params) throws JSONException {
        if ("logincheck".equals(resource)) {
            JSONArray members = items("members");
            Map<String, String> id = new LinkedHashMap<>();
            id.put("member_id", params.get("member_id") == null ? "" : params.get("member_id"));
            for (int i = 0; members != null && i < members.length(); i++) {
                if (matches(members.getJSONObject(i), id)) {
                    return new JSONObject().put(resource, new JSONArray().put(members.getJSONObject(i)));
                }
            }
            return error(401, 200, "login required", "member " + id.get("member_id") + " is not logged in");
        }
        JSONObject item = new JSONObject(params);
        JSONArray items = items(resource);
        if (items == null) {
            items = new JSONArray();
            data.put(resource, items);
        }
        JSONArray keys = data.optJSONObject("keys") == null ? null : data.optJSONObject("keys").optJSONArray(resource);
        int replace = -1;
        if (keys != null) {
            Map<String, String> key = new LinkedHashMap<>();
            for (int k = 0; k < keys.length(); k++) {
                key.put(keys.getString(k), item.optString(keys.getString(k)));
            }
            for (int i = 0; i < items.length() && replace < 0; i++) {
                if (matches(items.getJSONObject(i), key)) {
                    replace = i;
                }
            }
        }
        items.put(replace < 0 ? items.length() : replace, item);
        return new JSONObject().put(resource, new JSONArray().put(item));
    }

    private JSONArray items(String resource) {
        return "keys".equals(resource) ? null : data.optJSONArray(resource);
    }

    private static boolean matches(JSONObject item, Map<String, String> fields) {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (!item.optString(e.getKey()).equals(e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static JSONObject error(int status, int code, String message, String detail) {
        try {
            return new JSONObject().put("error", new JSONObject().put("status", status).put("code", code)
                    .put("message", message).put("detail", detail));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopApiServer server = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println("Shop API stand-in on " + server.getBaseUrl() + PREFIX);
    }
}
