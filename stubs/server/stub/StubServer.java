package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to and that can't be had here, on the loopback address
 * only, with its data in data.json beside it: the ratings API, the speed test's download and
 * upload, the update APK, agreement pages, poster images and the measurement collector.
 */
public class StubServer {

    /** The key and secret the app signs its API requests with. */
    private static final String APP_KEY = "appkey";
    private static final String SECRET = "YOUR_APP_SECRET";

    private static StubServer running;

    private final JsonObject data;
    private final String base;
    /** The registered devices by their access token. */
    private final Map<String, String> devices = new HashMap<>();
    private final List<String> collected = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong uploaded = new AtomicLong();

    private StubServer(HttpServer server) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/stub/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per process; returns its base address, ending in '/'. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        }
        return running.base;
    }

    /** The bodies of the run-log uploads that reached the collector, oldest first. */
    public static List<String> collected() {
        return new ArrayList<>(running.collected);
    }

    /** The bytes of all speed-test upload bodies received. */
    public static long uploaded() {
        return running.uploaded.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/api/")) {
                api(exchange, path.substring("/api/".length()), new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/") && data.getAsJsonObject("downloads").has(path.substring(10))) {
                // Each download is the configured number of bytes, the letters a to z repeated,
                // not real file content; so the update at download/tvhot-<version>.apk that
                // verify.version points to is not an installable package, unlike a real APK, which
                // is a zip archive.
                byte[] file = new byte[data.getAsJsonObject("downloads").get(path.substring(10)).getAsInt()];
                for (int i = 0; i < file.length; i++) {
                    file[i] = (byte) ('a' + i % 26);
                }
                send(exchange, 200, "application/octet-stream", file);
            } else if (path.equals("/upload")) {
                uploaded.addAndGet(body.length);
                send(exchange, 200, "text/plain", String.valueOf(body.length).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pages/") && data.getAsJsonObject("pages").has(path.substring(7))) {
                send(exchange, 200, "text/html;charset=utf-8",
                        data.getAsJsonObject("pages").get(path.substring(7)).getAsString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/poster/")) {
                send(exchange, 200, "image/png", poster(URLDecoder.decode(path.substring(8), "UTF-8")));
            } else if (path.equals("/collection") && exchange.getRequestMethod().equals("POST")) {
                collected.add(new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/collection")) {
                JsonArray all = new JsonArray();
                for (String upload : collected()) {
                    all.add(JsonParser.parseString(upload));
                }
                send(exchange, 200, "application/json", all.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One API call: the signature is checked, then the named function answers in the envelope. */
    private void api(HttpExchange exchange, String function, String body) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String expected = md5(APP_KEY.equals(query.get("app_key"))
                ? APP_KEY + query.get("access_token") + query.get("timestamp") + SECRET + body : "");
        JsonObject gateway = new JsonObject();
        if (!expected.equals(query.get("sign"))) {
            gateway.addProperty("gatewayCode", 401);
            gateway.addProperty("gatewayMessage", "签名错误");
        } else if (!query.get("access_token").isEmpty() && !devices.containsKey(query.get("access_token"))) {
            gateway.addProperty("gatewayCode", 402);
            gateway.addProperty("gatewayMessage", "令牌无效");
        } else if (!function.startsWith("ccdata.singularity.")) {
            gateway.addProperty("gatewayCode", 404);
            gateway.addProperty("gatewayMessage", "接口不存在");
        } else {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("request_body_json");
            JsonObject result = new JsonObject();
            JsonElement answer = answer(function.substring("ccdata.singularity.".length()), request);
            if (answer == null) {
                result.addProperty("serviceCode", 201);
                result.addProperty("serviceMessage", "无数据");
            } else {
                result.addProperty("serviceCode", 100);
                result.addProperty("serviceMessage", "成功");
                result.addProperty("data", answer.toString());
            }
            gateway.addProperty("gatewayCode", 200);
            gateway.addProperty("gatewayMessage", "成功");
            gateway.addProperty("result", result.toString());
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("responese", gateway.toString());
        send(exchange, 200, "application/json;charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The data of one function, or null for a service failure. */
    private JsonElement answer(String name, JsonObject request) throws IOException {
        switch (name) {
            case "account.device": {
                String token = UUID.randomUUID().toString().replace("-", "");
                devices.put(token, request.get("deviceId").getAsString());
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", token);
                return answer;
            }
            case "live.channelList": {
                JsonArray channels = new JsonArray();
                for (JsonElement channel : data.getAsJsonArray("channels")) {
                    if (!request.has("channelType") || request.get("channelType").getAsString()
                            .equals(channel.getAsJsonObject().get("channelType").getAsString())) {
                        channels.add(channel);
                    }
                }
                return channels;
            }
            case "live.programList":
                return data.get("programs");
            case "hot.movie.category": {
                JsonArray names = new JsonArray();
                for (String category : data.getAsJsonObject("movies").keySet()) {
                    names.add(category);
                }
                return names;
            }
            case "hot.movie.rank": {
                JsonArray ranks = new JsonArray();
                for (Map.Entry<String, JsonElement> category : data.getAsJsonObject("movies").entrySet()) {
                    JsonArray list = new JsonArray();
                    for (JsonElement element : category.getValue().getAsJsonArray()) {
                        JsonObject movie = element.getAsJsonObject().deepCopy();
                        movie.addProperty("picUrl", base + "poster/" + URLEncoder.encode(movie.get("name").getAsString(), "UTF-8"));
                        list.add(movie);
                    }
                    JsonObject rank = new JsonObject();
                    rank.addProperty("name", category.getKey());
                    rank.add("list", list);
                    ranks.add(rank);
                }
                return ranks;
            }
            case "weather.region.list":
                return data.get("regions");
            case "weather.region":
                return data.getAsJsonObject("weather").get(
                        request.get("province").getAsString() + "/" + request.get("city").getAsString());
            case "verify.version": {
                String latest = data.get("latestVersion").getAsString();
                if (compareVersions(request.get("version").getAsString(), latest) >= 0) {
                    return null;
                }
                JsonObject update = new JsonObject();
                update.addProperty("version", latest);
                update.addProperty("version_path", base + "download/tvhot-" + latest + ".apk");
                update.addProperty("version_messages", data.get("versionMessages").getAsString());
                return update;
            }
            case "about": {
                JsonObject about = new JsonObject();
                about.addProperty("user_agreement", base + "pages/user_agreement.html");
                about.addProperty("privacy_policy", base + "pages/privacy_policy.html");
                return about;
            }
            default:
                return null;
        }
    }

    /** Compares dotted versions part by part: "1.0" is older than "1.1", and "1.10" newer than "1.9". */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /** A poster: one solid colour taken from the movie's name. */
    private static byte[] poster(String name) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        // Every poster is a generated 90 by 120 PNG of one colour, whose hue comes from the low
        // eight bits of the name's hash, instead of a picture of the film. So two names with the
        // same low hash byte get the same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
