/*
 * Stands in for the app's news backend, which cannot be had. A small HTTP server on 127.0.0.1 that
 * answers the URLs of the app's strings.xml. Every answer is computed from stubs/server/data.json
 * (relative to the working directory) and the request's own parameters; images come from
 * stubs/server/images. Absolute URLs in answers are built from the request's Host header.
 * Used by the Robolectric tests (start/stop per test) and runnable on its own (main).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
    private static final File DIR = new File("stubs/server");
    private static final File IMAGES = new File(DIR, "images");
    private static final DateTimeFormatter DATA_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String NEWS_DATE = "dd-MM-yyyy HH:mm";
    private static final String VIDEO_DATE = "MM/dd/yyyy - HH:mm";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final int port;

    private BackendServer(int port) throws IOException {
        this.port = port;
        try {
            data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data.json: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8218;
        start(port);
        System.out.println("Backend stand-in at http://127.0.0.1:" + port + "/");
    }

    /** One answer: status, content type and bytes. */
    private static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String type, String text) {
            this(code, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
            reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    query(ex.getRequestURI().getRawQuery()), base);
            if (reply == null) reply = new Reply(404, "text/plain; charset=utf-8", "not found");
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, String path, Map<String, String> q, String base) throws Exception {
        switch (path) {
            case "/categories": return json(method, "GET", categories());
            case "/news/top": return json(method, "GET", newsList(byDate(all(), 12), base));
            case "/news/category": return json(method, "GET", newsList(byDate(inCategory(q.get("name"), null), 0), base));
            case "/news/related": return json(method, "GET", newsList(byDate(related(q.get("nid")), 0), base));
            case "/news/mostread": return json(method, "GET", newsList(mostRead(), base));
            case "/news/search": return json(method, "GET", newsList(byDate(search(q.get("keyword")), 0), base));
            case "/opinions": return json(method, "GET", opinions("opinions", base));
            case "/breaking": return json(method, "GET", opinions("breaking", base));
            case "/videos": return json(method, "GET", videos(data.getJSONArray("videos")));
            case "/videos/link": return videoLink(method, q.get("key"), base);
            case "/programs": return json(method, "GET", programs());
            case "/programs/videos": return json(method, "GET", programVideos(q.get("id")));
            case "/live": return text(method, "POST", "text/xml; charset=utf-8", "<LiveStream><AndroidLink>" + base
                    + "/media/" + data.getJSONObject("live").getString("media") + "</AndroidLink></LiveStream>");
            case "/worldcup/fixtures": return json(method, "POST", new JSONObject().put("Fixtures", fixtures()));
            case "/worldcup/banner": return json(method, "GET", banner(base));
            case "/worldcup": return text(method, "GET", "text/html; charset=utf-8", worldCupPage());
            default: break;
        }
        if (path.startsWith("/images/video/")) {
            JSONObject video = findVideo(path.substring("/images/video/".length()));
            return video == null ? null : image(method, video.getString("image"));
        }
        if (path.startsWith("/images/")) {
            return image(method, path.substring("/images/".length()));
        }
        return null;
    }

    // ---- answers ----

    private JSONArray categories() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            out.put(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")));
        }
        return out;
    }

    private List<JSONObject> all() throws Exception {
        return list(data.getJSONArray("news"));
    }

    private List<JSONObject> inCategory(String name, String withoutId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : all()) {
            if (n.getString("category").equals(name) && !n.getString("id").equals(withoutId)) out.add(n);
        }
        return out;
    }

    private List<JSONObject> related(String nid) throws Exception {
        for (JSONObject n : all()) {
            if (n.getString("id").equals(nid)) return inCategory(n.getString("category"), nid);
        }
        return new ArrayList<>();
    }

    private List<JSONObject> mostRead() throws Exception {
        List<JSONObject> items = all();
        items.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("reads")).reversed());
        return items;
    }

    private List<JSONObject> search(String keyword) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return out;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (JSONObject n : all()) {
            if ((n.getString("title") + "\n" + n.getString("body")).toLowerCase(Locale.ROOT).contains(k)) out.add(n);
        }
        return out;
    }

    /** Newest first; limit 0 keeps all. */
    private static List<JSONObject> byDate(List<JSONObject> items, int limit) {
        items.sort(Comparator.comparing((JSONObject n) -> LocalDateTime.parse(n.optString("date"), DATA_DATE)).reversed());
        return limit > 0 && items.size() > limit ? new ArrayList<>(items.subList(0, limit)) : items;
    }

    private static JSONArray newsList(List<JSONObject> items, String base) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : items) {
            out.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                    .put("date", date(n.getString("date"), NEWS_DATE)).put("body", n.getString("body"))
                    .put("photo", base + "/images/" + n.getString("photo"))
                    .put("section", "[\"" + n.getString("category") + "\"]"));
        }
        return out;
    }

    private JSONArray opinions(String kind, String base) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> items = byDate(list(data.getJSONArray(kind)), 0);
        for (JSONObject o : items) {
            JSONObject item = new JSONObject().put("title", o.getString("title")).put("body", o.getString("body"))
                    .put("date", date(o.getString("date"), NEWS_DATE));
            if (o.has("writer_name")) item.put("writer_name", o.getString("writer_name"));
            if (o.has("writer_photo")) item.put("writer_photo", base + "/images/" + o.getString("writer_photo"));
            out.put(item);
        }
        return out;
    }

    private static JSONArray videos(JSONArray videos) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject v : byDate(list(videos), 0)) {
            out.put(new JSONObject().put("title", v.getString("title"))
                    .put("date", date(v.getString("date"), VIDEO_DATE)).put("Key", v.getString("key")));
        }
        return out;
    }

    /** A featured or program video by key, or null. */
    private JSONObject findVideo(String key) throws Exception {
        List<JSONObject> all = list(data.getJSONArray("videos"));
        for (JSONObject p : list(data.getJSONArray("programs"))) all.addAll(list(p.getJSONArray("videos")));
        for (JSONObject v : all) {
            if (v.getString("key").equals(key)) return v;
        }
        return null;
    }

    private Reply videoLink(String method, String key, String base) throws Exception {
        JSONObject v = findVideo(key);
        if (v == null) return null;
        return text(method, "GET", "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><Video><Key>" + key
                + "</Key><iOSHighlink>" + base + "/media/" + v.getString("media") + "</iOSHighlink></Video>");
    }

    private JSONArray programs() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : list(data.getJSONArray("programs"))) {
            out.put(new JSONObject().put("id", p.getString("id")).put("title_ar", p.getString("title_ar"))
                    .put("description_ar", p.getString("description_ar")).put("icon", p.getString("icon")));
        }
        return out;
    }

    private JSONObject programVideos(String id) throws Exception {
        for (JSONObject p : list(data.getJSONArray("programs"))) {
            if (p.getString("id").equals(id)) return new JSONObject().put("videos", videos(p.getJSONArray("videos")));
        }
        return new JSONObject().put("videos", new JSONArray());
    }

    /** MatchDate: (today in the default zone + dayOffset) at the local time, written in GMT+2. */
    private JSONArray fixtures() throws Exception {
        JSONArray out = new JSONArray();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        DateTimeFormatter gmt2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
        for (JSONObject m : list(data.getJSONArray("matches"))) {
            String date = today.plusDays(m.getInt("dayOffset")).atTime(LocalTime.parse(m.getString("time")))
                    .atZone(zone).withZoneSameInstant(ZoneOffset.ofHours(2)).format(gmt2);
            out.put(new JSONObject().put("MatchDate", date)
                    .put("HomeTeamName", m.getString("home")).put("HomeTeamLogo", m.getString("homeLogo"))
                    .put("HomeGoals", m.getString("homeGoals"))
                    .put("AwayTeamName", m.getString("away")).put("AwayTeamLogo", m.getString("awayLogo"))
                    .put("AwayGoals", m.getString("awayGoals"))
                    .put("MatchStatusId", m.getInt("status")));
        }
        return out;
    }

    private JSONArray banner(String base) throws Exception {
        JSONObject b = data.getJSONObject("banner");
        return new JSONArray().put(new JSONObject().put("banner", base + "/images/" + b.getString("image"))
                .put("url", base + "/" + b.getString("page")));
    }

    private String worldCupPage() throws Exception {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>World Cup</title></head><body><h1>World Cup</h1><table>"
                + "<tr><th>MatchDate (GMT+2)</th><th>Home</th><th>Score</th><th>Away</th></tr>");
        JSONArray f = fixtures();
        for (int i = 0; i < f.length(); i++) {
            JSONObject m = f.getJSONObject(i);
            int status = m.getInt("MatchStatusId");
            boolean ended = status != 1 && status != 6 && status != 8;
            html.append("<tr><td>").append(m.getString("MatchDate")).append("</td><td>")
                    .append(escape(m.getString("HomeTeamName"))).append("</td><td>")
                    .append(ended ? m.getString("HomeGoals") + " - " + m.getString("AwayGoals") : " - ")
                    .append("</td><td>").append(escape(m.getString("AwayTeamName"))).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static Reply image(String method, String name) throws IOException {
        File file = new File(IMAGES, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            return null;
        }
        if (!method.equals("GET")) return new Reply(405, "text/plain; charset=utf-8", "method not allowed");
        return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
    }

    // ---- helpers ----

    private static Reply json(String method, String want, Object value) {
        return text(method, want, JSON, value.toString());
    }

    private static Reply text(String method, String want, String type, String text) {
        if (!method.equals(want)) return new Reply(405, "text/plain; charset=utf-8", "method not allowed");
        return new Reply(200, type, text);
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static String date(String dataDate, String pattern) {
        return LocalDateTime.parse(dataDate, DATA_DATE).format(DateTimeFormatter.ofPattern(pattern, Locale.US));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }
}
