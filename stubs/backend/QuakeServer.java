/*
 * Stand-in for the app maker's HTTP backend (the PHP scripts under /deprem, /purchase, /newspapers,
 * /newsbt and /update that the app reaches at <scheme>://<host>.com), which cannot be had here.
 * A small working server on the JDK's com.sun.net.httpserver: quake lists come from a data file
 * (quakes.json), news search and the price table from another (news.json); memberships, purchases,
 * support requests and device records are kept in memory while it runs. No canned answers.
 *
 * Start: new QuakeServer(quakeFile, newsFile).start(0); port() gives the bound port and host() the
 * host value the app is pointed at ("127.0.0.1:PORT/x", which the app turns into the base
 * http://127.0.0.1:PORT/x.com/). Alone: java backend.QuakeServer [port] [quakes.json] [news.json] [updateDir].
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuakeServer {

    /** The sample data files beside this source file, relative to the project folder. */
    public static final File SAMPLE_QUAKES = new File("stubs/backend/quakes.json");
    public static final File SAMPLE_NEWS = new File("stubs/backend/news.json");

    /** List path token -> source key of quakes.json. */
    private static final Map<String, String> LIST_SOURCES = new LinkedHashMap<>();
    /** Membership writer path -> source name the membership check asks with. */
    private static final Map<String, String> WRITERS = new HashMap<>();
    private static final Set<String> CHECK_SOURCES = new HashSet<>();

    static {
        String[][] lists = {{"city", "kandilli"}, {"city_auto", "auto"}, {"city_afad", "afad"},
                {"bmkg", "bmkg"}, {"ssn", "ssn"}, {"germany", "germany"}, {"geonet", "geonet"},
                {"worldcities", "emsc"}, {"japan", "japan"}, {"usa", "usa"}, {"canada", "canada"},
                {"geol", "geol"}, {"india", "india"}, {"chile", "chile"}};
        for (String[] l : lists) LIST_SOURCES.put(l[0], l[1]);
        WRITERS.put("/deprem/deprem_uyelik_writer_kandilli.php", "kandilli");
        WRITERS.put("/deprem/deprem_uyelik_writer_afad_tz.php", "source2");
        for (String s : new String[]{"geonet", "german", "india", "bmkg", "japan", "ssn", "canada",
                "chile", "emsc", "geol", "usa"}) {
            WRITERS.put("/deprem/deprem_uyelik_writer_" + s + "_tz.php", s);
        }
        CHECK_SOURCES.addAll(WRITERS.values());
    }

    private static final Pattern LIST_PATH = Pattern.compile(
            "/deprem/getdepremjson([a-z_]+?)(_max)?\\.php");
    private static final Pattern CITY_KEY = Pattern.compile("\\[(\\d+)]");
    private static final ZoneId ISTANBUL = ZoneId.of("Europe/Istanbul");

    private final Gson gson = new Gson();
    private final Map<String, List<Row>> quakes = new HashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, JsonArray> prices = new HashMap<>();
    private final File updateDir;

    /** uid -> (source -> topic, "CLEARED" once cleared). */
    private final Map<String, Map<String, String>> memberships = new ConcurrentHashMap<>();
    /** purchase token -> stored item (with "package" and "uuid" of the writer call added). */
    private final Map<String, JsonObject> purchases = new ConcurrentHashMap<>();
    private final List<Map<String, String>> supportRequests = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> devices = new CopyOnWriteArrayList<>();

    private HttpServer server;
    private ExecutorService executor;

    public QuakeServer(File quakeFile, File newsFile) {
        this(quakeFile, newsFile, null);
    }

    /** updateDir: folder GET /update/NAME.apk serves NAME.apk from (null: every update is 404). */
    public QuakeServer(File quakeFile, File newsFile, File updateDir) {
        this.updateDir = updateDir;
        try {
            JsonObject q = JsonParser.parseString(read(quakeFile)).getAsJsonObject();
            for (String source : LIST_SOURCES.values()) {
                List<Row> rows = new ArrayList<>();
                if (q.has(source)) {
                    for (JsonElement e : q.getAsJsonArray(source)) {
                        try {
                            rows.add(new Row(source, e.getAsJsonObject()));
                        } catch (RuntimeException bad) {
                            throw new IllegalArgumentException("bad " + source + " row in " + quakeFile + ": " + e, bad);
                        }
                    }
                }
                rows.sort(NEWEST_FIRST);
                quakes.put(source, rows);
            }
            if (newsFile != null) {
                JsonObject n = JsonParser.parseString(read(newsFile)).getAsJsonObject();
                if (n.has("news")) for (JsonElement e : n.getAsJsonArray("news")) news.add(e.getAsJsonObject());
                if (n.has("prices")) {
                    for (Map.Entry<String, JsonElement> e : n.getAsJsonObject("prices").entrySet()) {
                        prices.put(e.getKey(), e.getValue().getAsJsonArray());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public QuakeServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Host value for the app's setting: the app appends ".com", making http://127.0.0.1:PORT/x.com/. */
    public String host() {
        return "127.0.0.1:" + port() + "/x";
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Support requests received, each with the form fields as sent. */
    public List<Map<String, String>> supportRequests() {
        return Collections.unmodifiableList(supportRequests);
    }

    /** Devices recorded by /deprem/idwriterbver.php (locale, session, model, device, app). */
    public List<Map<String, String>> devices() {
        return Collections.unmodifiableList(devices);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File q = args.length > 1 ? new File(args[1]) : SAMPLE_QUAKES;
        File n = args.length > 2 ? new File(args[2]) : SAMPLE_NEWS;
        File u = args.length > 3 ? new File(args[3]) : null;
        QuakeServer s = new QuakeServer(q, n, u).start(port);
        System.out.println("QuakeServer on http://127.0.0.1:" + s.port() + "/  (app host value: " + s.host() + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            // A full URL built by string (the APK update) keeps the "<host>.com" segment of the
            // base path: /x.com/update/a.apk. Retrofit's absolute paths arrive without it.
            String[] seg = path.split("/", 3);
            if (seg.length == 3 && seg[1].endsWith(".com")) path = "/" + seg[2];
            Map<String, String> p = params(ex);
            String method = ex.getRequestMethod();

            Matcher m = LIST_PATH.matcher(path);
            if (m.matches() && LIST_SOURCES.containsKey(m.group(1))) {
                if (!method.equals("GET")) { send(ex, 405, "{\"error\":\"GET only\"}"); return; }
                list(ex, LIST_SOURCES.get(m.group(1)), m.group(2) != null, p);
            } else if (path.startsWith("/update/") && path.endsWith(".apk")) {
                update(ex, path.substring("/update/".length()));
            } else if (!method.equals("POST")) {
                send(ex, 404, "{\"error\":\"not found\"}");
            } else if (WRITERS.containsKey(path)) {
                writeMembership(ex, WRITERS.get(path), p.get("data"));
            } else {
                switch (path) {
                    case "/deprem/deprem_uyelik_check.php": checkMembership(ex, p.get("data")); break;
                    case "/purchase/purchase_writer.php": writePurchases(ex, p.get("data")); break;
                    case "/purchase/purchase_expire_selector.php": selectExpiry(ex, p.get("data")); break;
                    case "/newspapers/searchnews.php": searchNews(ex, p.get("data")); break;
                    case "/newsbt/getb.php": priceTable(ex, p.get("data")); break;
                    case "/deprem/support.php": support(ex, p); break;
                    case "/deprem/idwriterbver.php": recordDevice(ex, p.get("data")); break;
                    default: send(ex, 404, "{\"error\":\"not found\"}");
                }
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "{\"error\":" + gson.toJson(String.valueOf(e)) + "}");
            } catch (IOException headersAlreadySent) {
                // the reply had started; closing the exchange ends it
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- quake lists

    private void list(HttpExchange ex, String source, boolean paged, Map<String, String> p) throws IOException {
        long max;
        double degree;
        Long cursor = null;
        try {
            max = p.containsKey("max") ? Long.parseLong(p.get("max").trim()) : 200;
            String d = p.getOrDefault("degree", "0").replace("+", "").trim();
            degree = d.isEmpty() ? 0 : Double.parseDouble(d);
            if (paged && p.containsKey("currentmax")) cursor = Long.parseLong(p.get("currentmax").trim());
        } catch (NumberFormatException e) {
            send(ex, 400, "{\"error\":\"bad max, degree or currentmax\"}");
            return;
        }
        if (max < 0) { send(ex, 400, "{\"error\":\"bad max\"}"); return; }
        Set<Integer> plates = null;
        if (isTurkish(source) && p.containsKey("city")) {
            plates = new HashSet<>();
            Matcher c = CITY_KEY.matcher(p.get("city"));
            while (c.find()) plates.add(Integer.parseInt(c.group(1)));
            if (plates.isEmpty() || plates.contains(0)) plates = null; // [0] = all of Türkiye
        }
        JsonArray out = new JsonArray();
        for (Row r : quakes.get(source)) {
            if (out.size() >= max) break;
            if (r.magnitude < degree) continue;
            if (plates != null && !plates.contains(r.plate)) continue;
            if (cursor != null && r.cursor >= cursor) continue;
            out.add(r.json);
        }
        send(ex, 200, out.toString());
    }

    private static boolean isTurkish(String source) {
        return source.equals("kandilli") || source.equals("auto") || source.equals("afad");
    }

    private static final Comparator<Row> NEWEST_FIRST = (a, b) -> a.time != b.time
            ? Long.compare(b.time, a.time) : Long.compare(b.cursor, a.cursor);

    /**
     * One row of quakes.json. Turkish rows (QuakeRecord): t date, s time (Istanbul), m/l/w MD/ML/MW,
     * q cursor, plus "plate" (the city's plate code, ignored by the app). EMSC rows (QuakeDigest):
     * t date, s time (UTC), m magnitude, q cursor. World rows: m magnitude, e epoch ms (= cursor).
     * A missing q / epoch is filled from the date and time (epoch seconds).
     */
    private static final class Row {
        final JsonObject json;
        final long time, cursor;
        final double magnitude;
        final int plate;

        Row(String source, JsonObject json) {
            this.json = json;
            if (isTurkish(source) || source.equals("emsc")) {
                time = epochMs(str(json, "t"), str(json, "s"), source.equals("emsc") ? ZoneOffset.UTC : ISTANBUL);
                if (!json.has("q")) json.addProperty("q", String.valueOf(time / 1000));
                cursor = Long.parseLong(str(json, "q"));
                if (isTurkish(source)) {
                    if (!json.has("epoch")) json.addProperty("epoch", (int) (time / 1000));
                    magnitude = Math.max(num(json, "m"), Math.max(num(json, "l"), num(json, "w")));
                    plate = json.has("plate") ? json.get("plate").getAsInt() : 0;
                } else {
                    magnitude = num(json, "m");
                    plate = 0;
                }
            } else {
                time = cursor = json.get("e").getAsLong();
                magnitude = num(json, "m");
                plate = 0;
            }
        }

        private static long epochMs(String date, String time, ZoneId zone) {
            LocalDate d = LocalDate.parse(date.replace('.', '-').replace('/', '-'));
            LocalTime t = time.isEmpty() ? LocalTime.MIDNIGHT : LocalTime.parse(time);
            return d.atTime(t).atZone(zone).toInstant().toEpochMilli();
        }

        private static String str(JsonObject o, String k) {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
        }

        private static double num(JsonObject o, String k) {
            try {
                return Double.parseDouble(str(o, k));
            } catch (NumberFormatException e) {
                return 0; // "-.-" and the like: no value
            }
        }
    }

    // ---------------------------------------------------------------- memberships

    private void writeMembership(HttpExchange ex, String source, String data) throws IOException {
        // data = topic|tz|uid|  (tz = raw UTC offset in seconds)
        String[] f = decode(data).split("\\|", -1);
        boolean ok = f.length >= 3 && f.length <= 4 && !f[0].isEmpty() && !f[2].isEmpty()
                && (f.length == 3 || f[3].isEmpty()) && isInt(f[1]);
        if (!ok) {
            send(ex, 200, "{\"response\":\"ERROR\"}");
            return;
        }
        memberships.computeIfAbsent(f[2], k -> new ConcurrentHashMap<>()).put(source, f[0]);
        send(ex, 200, "{\"response\":\"OK\"}");
    }

    private void checkMembership(HttpExchange ex, String data) throws IOException {
        // data = uid|source
        String[] f = decode(data).split("\\|", -1);
        if (f.length != 2 || f[0].isEmpty() || !CHECK_SOURCES.contains(f[1])) {
            send(ex, 200, "{\"response\":\"ERROR\"}");
            return;
        }
        String topic = memberships.getOrDefault(f[0], Collections.emptyMap()).getOrDefault(f[1], "NOT_AVAILABLE");
        JsonObject d = new JsonObject();
        d.addProperty("uyelik", topic);
        d.addProperty("send_error", "0");
        JsonObject o = new JsonObject();
        o.addProperty("response", "OK");
        o.add("data", d);
        send(ex, 200, o.toString());
    }

    // ---------------------------------------------------------------- purchases

    private void writePurchases(HttpExchange ex, String data) throws IOException {
        // data = {"insertcode","uuid","package","items":[{"sku","token","purchasetime","signature","starttime","expiretime"}]}
        JsonObject o = jsonObject(decode(data));
        if (o == null || !o.has("items") || !o.get("items").isJsonArray()) {
            send(ex, 400, "{\"response\":\"ERROR\"}");
            return;
        }
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (!item.has("token") || parseExpiry(item) == null) continue;
            item.addProperty("package", o.has("package") ? o.get("package").getAsString() : "");
            item.addProperty("uuid", o.has("uuid") ? o.get("uuid").getAsString() : "");
            purchases.put(item.get("token").getAsString(), item);
            n++;
        }
        send(ex, 200, "{\"response\":\"OK\",\"written\":" + n + "}");
    }

    private void selectExpiry(HttpExchange ex, String data) throws IOException {
        // data = {"insertcode","package","items":[{"token"}]}; answers the tokens it knows
        JsonObject o = jsonObject(decode(data));
        if (o == null || !o.has("items") || !o.get("items").isJsonArray()) {
            send(ex, 400, "{\"response\":\"ERROR\"}");
            return;
        }
        String pkg = o.has("package") ? o.get("package").getAsString() : "";
        JsonArray out = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonElement t = e.getAsJsonObject().get("token");
            JsonObject item = t == null ? null : purchases.get(t.getAsString());
            if (item == null || !item.get("package").getAsString().equals(pkg)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("e", parseExpiry(item));
            s.addProperty("t", t.getAsString());
            s.addProperty("r", 0);
            s.addProperty("c", 0);
            out.add(s);
        }
        send(ex, 200, out.toString());
    }

    /** expiretime "dd.MM.yyyy HH:mm:ss", in this machine's zone like the app writes it. */
    private static Long parseExpiry(JsonObject item) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT);
            f.setLenient(false);
            return f.parse(item.get("expiretime").getAsString()).getTime();
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- news, prices

    private void searchNews(HttpExchange ex, String data) throws IOException {
        // data = category|region|packagename|query|worldwide|limit|1
        String[] f = decode(data).split("\\|", -1);
        JsonObject o = new JsonObject();
        if (f.length != 7 || !isInt(f[5])) {
            o.addProperty("response", "ERROR");
            o.add("result", new JsonArray());
            send(ex, 200, o.toString());
            return;
        }
        String query = f[3].trim().toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(f[5].trim());
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : news) {
            String text = (Row.str(item, "p") + "\n" + Row.str(item, "c") + "\n" + Row.str(item, "d")).toLowerCase(Locale.ROOT);
            if (text.contains(query)) hits.add(item);
        }
        hits.sort((a, b) -> Row.str(b, "t").compareTo(Row.str(a, "t"))); // "yyyy-MM-dd HH:mm": newest first
        JsonArray result = new JsonArray();
        for (JsonObject item : hits) {
            if (result.size() >= limit) break;
            result.add(item);
        }
        o.addProperty("response", "OK");
        o.add("result", result);
        send(ex, 200, o.toString());
    }

    private void priceTable(HttpExchange ex, String data) throws IOException {
        // data = reportKey|title; the key picks the table, an unknown key gets an empty one
        String[] f = decode(data).split("\\|", -1);
        JsonArray table = prices.get(f[0]);
        send(ex, 200, table == null ? "[]" : table.toString());
    }

    // ---------------------------------------------------------------- support, device, update

    private void support(HttpExchange ex, Map<String, String> p) throws IOException {
        // fields email, subject, message (required, not blank), uid, version, packagename (may be empty)
        for (String k : new String[]{"email", "subject", "message", "uid", "version", "packagename"}) {
            if (!p.containsKey(k)) { send(ex, 200, "{\"m\":\"eksik alan: " + k + "\",\"r\":\"ERROR\"}"); return; }
        }
        for (String k : new String[]{"email", "subject", "message"}) {
            if (p.get(k).trim().isEmpty()) { send(ex, 200, "{\"m\":\"bos alan: " + k + "\",\"r\":\"ERROR\"}"); return; }
        }
        if (!p.get("email").contains("@")) { send(ex, 200, "{\"m\":\"gecersiz e-posta\",\"r\":\"ERROR\"}"); return; }
        supportRequests.add(new LinkedHashMap<>(p));
        send(ex, 200, "{\"m\":\"talep alindi #" + supportRequests.size() + "\",\"r\":\"OK\"}");
    }

    private void recordDevice(HttpExchange ex, String data) throws IOException {
        // data = locale|sessionId|deviceModel|deviceInfo|appInfo; no ad removal is ever granted
        String[] f = decode(data).split("\\|", -1);
        if (f.length != 5) {
            send(ex, 200, "{\"response\":\"ERROR\",\"b\":\"ERROR\"}");
            return;
        }
        Map<String, String> d = new LinkedHashMap<>();
        String[] keys = {"locale", "session", "model", "device", "app"};
        for (int i = 0; i < 5; i++) d.put(keys[i], f[i]);
        devices.add(d);
        send(ex, 200, "{\"response\":\"NO\",\"b\":\"NO\"}");
    }

    private void update(HttpExchange ex, String name) throws IOException {
        File f = updateDir == null || name.contains("/") || name.contains("\\") || name.startsWith(".")
                ? null : new File(updateDir, name);
        if (f == null || !f.isFile()) {
            send(ex, 404, "{\"error\":\"no such update\"}");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream os = ex.getResponseBody()) {
            Files.copy(f.toPath(), os);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Query parameters, then form fields of a urlencoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** URL-safe Base64 (standard alphabet and missing padding accepted); "" when absent or not Base64. */
    private static String decode(String b64) {
        if (b64 == null) return "";
        try {
            String s = b64.trim().replace('+', '-').replace('/', '_');
            return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static JsonObject jsonObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isInt(String s) {
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
