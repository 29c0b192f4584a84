// Stand-in for the app's remote servers (config, hot search, suggestions, video sites, media) in tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on 127.0.0.1:443 answers the three fixed hosts by path. Port 18080 serves the category
 * lists, media, poster and download; each site of data.json serves its video API on its own port.
 * Every answer is computed from stubs/server/data.json.
 */
public class StubServers {
    private static final String MEDIA = "http://127.0.0.1:18080";
    private static final char[] PASS = "changeit".toCharArray();
    private static final int SITE_PAGE = 9;
    private static final int CLASSIFY_PAGE = 8;
    private static JSONObject data;
    private static final List<JSONObject> all = new ArrayList<>();

    private static final Executor POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }
    });

    private static final HttpHandler HANDLER = new HttpHandler() {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                int port = ex.getLocalAddress().getPort();
                String path = ex.getRequestURI().getPath();
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                if (port == 443) {
                    config(ex, path, q);
                } else if (port == 18080) {
                    media(ex, path);
                } else {
                    JSONArray sites = data.getJSONArray("sites");
                    for (int i = 0; i < sites.length(); i++) {
                        if (sites.getJSONObject(i).getInt("port") == port) site(ex, i, q);
                    }
                }
            } catch (Exception e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    };

    /** Starts all servers once per JVM; a port already bound means another class loader did it. */
    public static synchronized void start() {
        if (data != null) return;
        final Exception[] error = new Exception[1];
        // The server threads inherit daemon status from the thread that starts them.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    load();
                    HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
                    serve(https);
                    serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0));
                    JSONArray sites = data.getJSONArray("sites");
                    for (int i = 0; i < sites.length(); i++) {
                        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", sites.getJSONObject(i).getInt("port")), 0));
                    }
                } catch (BindException e) {
                    // Already running.
                } catch (Exception e) {
                    error[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) throw new IllegalStateException(error[0]);
    }

    private static void load() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONArray sites = data.getJSONArray("sites");
        for (int s = 0; s < sites.length(); s++) {
            JSONObject site = sites.getJSONObject(s);
            JSONArray vods = site.getJSONArray("vods");
            for (int i = 0; i < vods.length(); i++) {
                JSONObject v = vods.getJSONObject(i);
                v.put("site", s + 1).put("id", i + 1).put("type_name", site.getJSONArray("types").getString(v.getInt("type") - 1));
                all.add(v);
            }
        }
    }

    private static SSLContext ssl() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File("target/stub.jks"), PASS), PASS);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", HANDLER);
        server.setExecutor(POOL);
        server.start();
    }

    private static void config(HttpExchange ex, String path, Map<String, String> q) throws Exception {
        if (path.equals("/config/source.json")) {
            JSONArray list = new JSONArray();
            JSONArray sites = data.getJSONArray("sites");
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.getJSONObject(i);
                list.put(new JSONObject().put("name", site.getString("name"))
                        .put("api", "http://127.0.0.1:" + site.getInt("port") + "/api.php/provide/vod/"));
            }
            json(ex, new JSONObject().put("sites", new JSONObject().put("data", list))
                    .put("update", data.getJSONObject("update")).put("notice", data.getString("notice")));
        } else if (path.equals("/config/Movies_classify.json")) {
            JSONArray list = new JSONArray();
            JSONArray cats = data.getJSONArray("classify");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = new JSONObject(cats.getJSONObject(i).toString());
                list.put(c.put("url", MEDIA + "/videoshow/" + (i + 1) + "/lx/dq/time/xl/"));
            }
            json(ex, new JSONObject().put("data", new JSONObject().put("url", list.getJSONObject(0).getString("url")).put("list", list)));
        } else if (path.equals("/x/api/hot_search")) {
            JSONArray list = new JSONArray();
            for (JSONObject v : sorted(all, "hot").subList(0, 10)) list.put(new JSONObject().put("title", v.getString("name")));
            JSONObject result = new JSONObject().put("0", new JSONObject().put("listInfo", list));
            json(ex, new JSONObject().put("data", new JSONObject().put("mapResult", result)));
        } else if (path.equals("/wisemess/sugrec")) {
            JSONArray g = new JSONArray();
            for (JSONObject v : all) {
                if (v.getString("name").contains(q.getOrDefault("wd", ""))) g.put(new JSONObject().put("q", v.getString("name")));
            }
            String body = g.length() == 0 ? "{}" : new JSONObject().put("type", "sug").put("g", g).toString();
            send(ex, 200, "application/javascript; charset=utf-8", ("/**/" + q.get("callback") + "(" + body + ")").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void media(HttpExchange ex, String path) throws Exception {
        String[] p = path.split("/");
        if (path.startsWith("/videoshow/") && p.length == 8) {
            // /videoshow/<category>/<lx>/<dq>/<time>/<xl>/<page>, 0 meaning any.
            String cat = data.getJSONArray("classify").getJSONObject(Integer.parseInt(p[2]) - 1).getString("name");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject v : all) {
                if (v.getString("type_name").equals(cat) && any(p[3], v.getString("lx")) && any(p[4], v.getString("dq"))
                        && any(p[5], String.valueOf(v.getInt("year")))) hits.add(v);
            }
            JSONArray videos = new JSONArray();
            for (JSONObject v : page(sorted(hits, p[6].equals("pubtime") ? "date" : "hot"), p[7], CLASSIFY_PAGE)) {
                videos.put(new JSONObject().put("title", v.getString("name")).put("imgh_url", MEDIA + "/poster.png")
                        .put("update", remarks(v)).put("date", v.getString("date")).put("intro", v.getString("intro"))
                        .put("url", api(v) + "?ac=videolist&ids=" + v.getInt("id")));
            }
            json(ex, new JSONObject().put("videoshow", new JSONObject().put("videos", videos)));
        } else if (path.equals("/poster.png")) {
            send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/server/poster.png")));
        } else if (path.equals("/download/app-1.2.apk")) {
            // In this stub the download is 64 bytes counting up from 0. A real APK is a ZIP
            // archive, so this body cannot be opened or installed as an app package.
            send(ex, 200, "application/vnd.android.package-archive", bytes(64));
        } else if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
            String base = MEDIA + path.substring(0, path.length() - 5);
            StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int k = 0; k < 3; k++) sb.append("#EXTINF:2.0,\n").append(base).append("/seg").append(k).append(".ts\n");
            send(ex, 200, "application/vnd.apple.mpegurl", sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/") && path.endsWith(".ts")) {
            // In this stub each segment is 1880 bytes counting up and wrapping at 256. That is the
            // size of ten 188-byte transport stream packets, but real packets start with the sync
            // byte 0x47, and here they start with 0x00, 0xBC and so on, so a player cannot decode
            // them as MPEG-TS.
            send(ex, 200, "video/mp2t", bytes(188 * 10));
        } else if (path.startsWith("/media/") && path.endsWith(".mp4")) {
            // In this stub the MP4 is 4096 counting bytes. A real MP4 is a sequence of boxes, each
            // starting with a size and a type such as ftyp. Here the first size read is 0x00010203
            // and the first type is 04 05 06 07, so no player can parse it as video.
            send(ex, 200, "video/mp4", bytes(4096));
        } else if (path.startsWith("/share/")) {
            send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void site(HttpExchange ex, int s, Map<String, String> q) throws Exception {
        JSONObject site = data.getJSONArray("sites").getJSONObject(s);
        JSONArray list = new JSONArray();
        if (q.containsKey("ids")) {
            for (JSONObject v : all) {
                if (v.getInt("site") == s + 1 && String.valueOf(v.getInt("id")).equals(q.get("ids"))) list.put(detail(v));
            }
        } else if (q.containsKey("wd")) {
            for (JSONObject v : all) {
                if (v.getInt("site") == s + 1 && v.getString("name").contains(q.get("wd"))) {
                    list.put(new JSONObject().put("vod_id", v.getInt("id")).put("vod_name", v.getString("name")));
                }
            }
        } else if ("videolist".equals(q.get("ac"))) {
            String t = q.getOrDefault("t", "0");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject v : all) {
                if (v.getInt("site") == s + 1 && any(t, String.valueOf(v.getInt("type")))) hits.add(v);
            }
            for (JSONObject v : page(sorted(hits, "date"), q.getOrDefault("pg", "1"), SITE_PAGE)) {
                list.put(new JSONObject().put("vod_id", v.getInt("id")).put("vod_name", v.getString("name"))
                        .put("type_id", v.getInt("type")).put("type_name", v.getString("type_name"))
                        .put("vod_remarks", remarks(v)).put("vod_pic", MEDIA + "/poster.png"));
            }
        } else {
            JSONArray types = site.getJSONArray("types");
            for (int i = 0; i < types.length(); i++) list.put(new JSONObject().put("type_id", i + 1).put("type_name", types.getString(i)));
            json(ex, new JSONObject().put("class", list));
            return;
        }
        json(ex, new JSONObject().put("list", list));
    }

    private static JSONObject detail(JSONObject v) throws Exception {
        JSONArray lines = v.has("lines") ? v.getJSONArray("lines") : data.getJSONArray("lines");
        StringBuilder from = new StringBuilder();
        StringBuilder urls = new StringBuilder();
        for (int k = 0; k < lines.length(); k++) {
            JSONObject line = lines.getJSONObject(k);
            String kind = line.getString("kind");
            String sep = k == 0 ? "" : "$$$";
            from.append(sep).append(line.getString("name"));
            urls.append(sep);
            if (kind.equals("none")) {
                urls.append("暂无");
                continue;
            }
            int eps = line.optInt("eps", v.getInt("eps"));
            for (int e = 1; e <= eps; e++) {
                String id = v.getInt("site") + "-" + v.getInt("id") + "-" + (k + 1) + "-" + e;
                urls.append(e == 1 ? "" : "#").append(eps == 1 ? "正片" : "第" + e + "集").append("$")
                        .append(MEDIA).append(kind.equals("share") ? "/share/" + id : "/media/" + id + "." + kind);
            }
        }
        return new JSONObject().put("vod_id", v.getInt("id")).put("vod_name", v.getString("name"))
                .put("vod_class", v.getString("lx")).put("vod_remarks", remarks(v)).put("vod_actor", v.getString("actor"))
                .put("vod_area", v.getString("dq")).put("vod_lang", data.getJSONObject("langs").optString(v.getString("dq"), "其他"))
                .put("vod_year", String.valueOf(v.getInt("year"))).put("vod_content", v.getString("intro"))
                .put("vod_pic", MEDIA + "/poster.png").put("type_name", v.getString("type_name"))
                .put("vod_play_from", from.toString()).put("vod_play_url", urls.toString());
    }

    private static String api(JSONObject v) throws Exception {
        return "http://127.0.0.1:" + data.getJSONArray("sites").getJSONObject(v.getInt("site") - 1).getInt("port") + "/api.php/provide/vod/";
    }

    private static String remarks(JSONObject v) throws Exception {
        return v.getInt("eps") > 1 ? "全" + v.getInt("eps") + "集" : "HD";
    }

    private static boolean any(String want, String value) {
        return want.equals("0") || want.equals(value);
    }

    /** Highest "hot" first, or newest "date" first. */
    private static List<JSONObject> sorted(List<JSONObject> in, final String key) {
        List<JSONObject> out = new ArrayList<>(in);
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return key.equals("hot") ? Integer.compare(b.optInt(key), a.optInt(key)) : b.optString(key).compareTo(a.optString(key));
            }
        });
        return out;
    }

    private static List<JSONObject> page(List<JSONObject> in, String pg, int size) {
        int from = Math.max(0, (Integer.parseInt(pg) - 1) * size);
        return from >= in.size() ? new ArrayList<JSONObject>() : in.subList(from, Math.min(in.size(), from + size));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) i;
        return b;
    }

    private static void json(HttpExchange ex, JSONObject o) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", o.toString().replace("\\/", "/").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
