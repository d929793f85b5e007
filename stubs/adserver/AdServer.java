/*
 * Stand-in for the ad SDK's server and the base SDK's device-report server: a small HTTP server
 * on 127.0.0.1 (JDK com.sun.net.httpserver). It answers sdk.sys.init (the config, with the RSA
 * public key of its own key pair), sdk.biz.bid (an ad for the app and placement asked for),
 * sdk.biz.stat and base.device.report (keeping what was sent), the template page (an ad page whose
 * script sends the SDK's bridge its events for the app and placement asked for), the landing page
 * and the apk it links, the video, and the video player library archive (a 7z archive made on
 * first use with the system's 7z tool).
 * Bodies are plain JSON, as the SDK sends them (its requests turn payload encryption off).
 * Answers are gzipped when the request accepts gzip. Only apps added with addApp are known:
 * others get state code 403. While unavailable (setAvailable(false)) every answer is HTTP 503.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer implements HttpHandler {

    private final KeyPair keyPair;
    private final Set<String> apps = new HashSet<String>();
    private final Set<String> fullScreen = new HashSet<String>();
    private final List<JSONObject> stats = new ArrayList<JSONObject>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final List<String> calls = new ArrayList<String>();
    private volatile boolean available = true;
    private String baseUrl;
    private byte[] playerArchive;
    private int bidCount;

    public AdServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    /**
     * Starts serving on 127.0.0.1:port (0: any free port); returns the base URL, ending in '/'.
     */
    public synchronized String start(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void addApp(String appId) {
        apps.add(appId);
    }

    /**
     * The ad pages of this placement ask to be shown full screen.
     */
    public synchronized void setFullScreen(String posId) {
        fullScreen.add(posId);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * The path of every request so far, in order of arrival.
     */
    public synchronized List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    /**
     * Each stat record taken: an event of a batch, or a single report.
     */
    public synchronized List<JSONObject> getStats() {
        return new ArrayList<JSONObject>(stats);
    }

    public synchronized List<JSONObject> getDeviceReports() {
        return new ArrayList<JSONObject>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                calls.add(path);
            }
            if (!available) {
                send(exchange, 503, new byte[0], "text/plain");
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange, path);
                return;
            }
            JSONObject answer = answer(path, new JSONObject(new String(body, "UTF-8")));
            if (answer == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            send(exchange, 200, answer.toString().getBytes("UTF-8"), "application/json");
        } catch (Exception e) {
            try {
                send(exchange, 400, String.valueOf(e).getBytes("UTF-8"), "text/plain");
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject appData = request.optJSONObject("data");
        String appId = appData != null ? appData.optString("appId") : request.optString("appId");
        int code = apps.contains(appId) ? 200 : 403;
        if ("sdk.sys.init".equals(path)) {
            answer.put("id", request.opt("id"));
            if (code == 200) {
                data.put("st", System.currentTimeMillis());
                data.put("rsaPublicKey", getPublicKey());
                data.put("templateUrl", baseUrl + "template/ad.html?app=" + appId);
                data.put("templateVer", String.valueOf(apps.size()));
                data.put("apolloLibUrl", baseUrl + "apollo/apollo.lib.7z");
            }
        } else if ("sdk.biz.bid".equals(path)) {
            String posId = request.optString("posId");
            answer.put("id", appId + "-" + posId + "-" + (++bidCount));
            if (code == 200) {
                JSONObject mixer = new JSONObject().put("video_url", baseUrl + "video/" + posId + ".mp4");
                JSONObject seat = new JSONObject().put("feedback", baseUrl + "feedback?bid=" + bidCount)
                        .put("mixers", new JSONArray().put(mixer));
                data.put("appId", appId).put("posId", posId).put("seatbid", new JSONArray().put(seat));
            }
        } else if ("sdk.biz.stat".equals(path)) {
            JSONArray events = request.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                stats.add(events.getJSONObject(i).put("appId", appId));
            }
            if (events == null) {
                stats.add(request);
            }
            data.put("received", events == null ? 1 : events.length());
            code = 200;
        } else if ("base.device.report".equals(path)) {
            reports.add(request);
            data.put("did", request.getJSONObject("data").optString("did"));
            code = 200;
        } else {
            return null;
        }
        answer.put("state", new JSONObject().put("code", code).put("msg", code == 200 ? "ok" : "unknown app " + appId));
        return answer.put("data", data);
    }

    private void serveFile(HttpExchange exchange, String path) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        if (path.startsWith("template/")) {
            send(exchange, 200, adPage(query).getBytes("UTF-8"), "text/html");
        } else if (path.startsWith("landing/")) {
            String apk = baseUrl + "apk/" + path.substring(8).replace(".html", ".apk");
            String page = "<html><body><a href=\"" + apk + "\">Download</a></body></html>";
            send(exchange, 200, page.getBytes("UTF-8"), "text/html");
        } else if (path.startsWith("apk/") && isKnown(path.split("/")[1])) {
            // 16 KB of the path's characters, repeated
            byte[] apk = new byte[16 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) path.charAt(i % path.length());
            }
            send(exchange, 200, apk, "application/vnd.android.package-archive");
        } else if (path.equals("apollo/apollo.lib.7z")) {
            send(exchange, 200, playerArchive(), "application/x-7z-compressed");
        } else if (path.startsWith("video/")) {
            // one byte per character of the path, repeated: a few kilobytes of "video"
            byte[] video = new byte[path.length() * 256];
            for (int i = 0; i < video.length; i++) {
                video[i] = (byte) path.charAt(i % path.length());
            }
            send(exchange, 200, video, "video/mp4");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    private synchronized boolean isKnown(String appId) {
        return apps.contains(appId);
    }

    /**
     * The ad page of the template: each list holds the prompt(message, defaultValue) calls its
     * script makes to the SDK's bridge on load, on a click on the ad, on its download link and on
     * its close button. An unknown app's page reports its load failure only.
     */
    private String adPage(String query) throws Exception {
        JSONObject params = new JSONObject();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String app = params.optString("appkey");
        String pos = params.optString("placementId");
        JSONArray onLoad = new JSONArray();
        JSONArray onClick = new JSONArray();
        JSONArray onDownload = new JSONArray();
        JSONArray onClose = new JSONArray();
        if (isKnown(app)) {
            boolean full;
            synchronized (this) {
                full = fullScreen.contains(pos);
            }
            onLoad.put(adEvent("AdLoadSucc", new JSONObject().put("fullScreen", full)
                    .put("closeBtnExp", "1".equals(params.optString("hasClose")))));
            onLoad.put(adEvent("AdReady", new JSONObject()));
            onClick.put(adEvent("Clicked", new JSONObject()));
            onClick.put(nga("openWindow", new JSONObject().put("url", baseUrl + "landing/" + app + "/" + pos + ".html")));
            onDownload.put(nga("downloadApp", new JSONObject().put("url", baseUrl + "apk/" + app + "/" + pos + ".apk")
                    .put("callbackId", "download-" + pos)
                    .put("data", new JSONObject().put("appId", app).put("posId", pos).put("type", params.optString("type")))));
            onClose.put(adEvent("AdClosed", new JSONObject()));
        } else {
            onLoad.put(adEvent("AdLoadFail", new JSONObject().put("errorCode", 403).put("msg", "unknown app " + app)));
        }
        return "<html><head><script>\n"
                + "var onLoad = " + onLoad + ";\n"
                + "var onClick = " + onClick + ";\n"
                + "var onDownload = " + onDownload + ";\n"
                + "var onClose = " + onClose + ";\n"
                + "function send(list) { for (var i = 0; i < list.length; i++) prompt(list[i][0], list[i][1]); }\n"
                + "</script></head><body onload=\"send(onLoad)\">\n"
                + "<a href=\"#\" onclick=\"send(onClick)\">Ad " + JSONObject.quote(pos) + " of type " + params.optString("type") + "</a>\n"
                + "<a href=\"#\" onclick=\"send(onDownload)\">Download</a>\n"
                + "<button onclick=\"send(onClose)\">x</button>\n"
                + "</body></html>";
    }

    private static JSONArray adEvent(String type, JSONObject data) throws Exception {
        return nga("adEvent", new JSONObject().put("type", type).put("data", data));
    }

    /**
     * A call of the bridge's NGA class: the prompt's message, with no default value.
     */
    private static JSONArray nga(String method, JSONObject args) {
        return new JSONArray().put("{\"clz\":\"NGA\",\"method\":" + JSONObject.quote(method) + ",\"args\":" + args + "}").put("");
    }

    /**
     * armeabi/libffmpeg.so (a text placeholder) packed with "7z a" on first use.
     */
    private synchronized byte[] playerArchive() throws Exception {
        if (playerArchive == null) {
            File dir = Files.createTempDirectory("adserver").toFile();
            File lib = new File(dir, "armeabi/libffmpeg.so");
            lib.getParentFile().mkdirs();
            Files.write(lib.toPath(), "stand-in player library\n".getBytes("UTF-8"));
            File archive = new File(dir, "apollo.lib.7z");
            Process process = new ProcessBuilder("7z", "a", archive.getPath(), "armeabi").directory(dir)
                    .redirectErrorStream(true).redirectOutput(new File(dir, "7z.log")).start();
            if (process.waitFor() != 0) {
                throw new IllegalStateException("7z failed");
            }
            playerArchive = Files.readAllBytes(archive.toPath());
        }
        return playerArchive;
    }

    private void send(HttpExchange exchange, int status, byte[] body, String type) throws Exception {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip") && body.length > 0) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(zipped);
            gz.write(body);
            gz.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
