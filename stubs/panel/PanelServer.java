/*
 * Stand-in for the IPTV panel that the app talks to (a server that can't be had here). JDK only, bound to
 * 127.0.0.1. Every answer is computed from the data file panel-data.txt beside this file:
 *   <base>user=U&pass=P[&action=...]  or  <base>code=C   the panel API (any path but the ones below)
 *   /player_api.php?username=U&password=P&action=...      the player API
 *   /movie/U/P/ID.EXT, /series/U/P/ID.EXT                  the media files
 * Start: java stubs/panel/PanelServer.java [port] [data file]; it prints the panel base address.
 */
package panel;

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
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class PanelServer {
    /** Size of each media file served. */
    static final int MEDIA_BYTES = 256 * 1024;

    private final Map<String, List<String[]>> records = new LinkedHashMap<>();
    private HttpServer server;

    public PanelServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/panel/panel-data.txt");
        PanelServer panel = new PanelServer(data);
        panel.start(port);
        System.out.println("panel base address: " + panel.baseUrl());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address that the app's panel-address setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/panel.php?";
    }

    List<String[]> all(String kind) {
        return records.getOrDefault(kind, List.of());
    }

    String[] find(String kind, int index, String value) {
        return all(kind).stream().filter(r -> r[index].equals(value)).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/movie/") || path.startsWith("/series/")) {
                media(exchange, path);
            } else if (path.equals("/player_api.php")) {
                String[] account = account(q.get("username"), q.get("password"));
                send(exchange, 200, account == null ? "{\"user_info\":{\"auth\":0}}" : playerApi(q));
            } else {
                String[] account = q.containsKey("code") ? find("account", 9, q.get("code")) : account(q.get("user"), q.get("pass"));
                send(exchange, 200, account == null ? "{\"user_info\":{\"auth\":0}}" : panelApi(account, q));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":" + str(String.valueOf(e)) + "}");
        }
    }

    String[] account(String user, String pass) {
        String[] a = find("account", 1, String.valueOf(user));
        return a != null && a[2].equals(pass) ? a : null;
    }

    String panelApi(String[] a, Map<String, String> q) {
        String action = q.getOrDefault("action", "");
        String cat = q.get("category_id");
        switch (action) {
            case "":
                return login(a);
            case "get_live_categories":
                return categories("live_category");
            case "get_vod_categories":
                return categories("vod_category");
            case "get_series_categories":
                return categories("series_category");
            case "get_live_streams":
                return array(all("live").stream().filter(r -> cat == null || r[3].equals(cat)).map(this::live));
            case "get_vod_streams":
                return array(all("vod").stream().filter(r -> cat == null || r[3].equals(cat)).map(this::vod));
            case "get_vod_latest":
                return array(all("vod").stream().sorted(latest(6)).map(this::vod));
            case "get_series":
                return array(all("series").stream().filter(r -> cat == null || r[3].equals(cat)).map(this::series));
            case "get_series_latest":
                return array(all("series").stream().sorted(latest(10)).map(this::series));
            case "get_series_info":
                return seriesInfo(q.getOrDefault("sid", q.get("series_id")));
            default:
                return "[]";
        }
    }

    String playerApi(Map<String, String> q) {
        switch (q.getOrDefault("action", "")) {
            case "get_vod_info":
                return vodInfo(q.get("vod_id"));
            case "get_series_info":
                return seriesInfo(q.get("series_id"));
            case "get_simple_data_table":
                return epg(q.get("stream_id"));
            case "feedback":
                return feedback(q);
            default:
                return "[]";
        }
    }

    String login(String[] a) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"user_info\":{" + fields("auth", "1", "username", a[1], "password", a[2], "message", "Welcome",
                "status", a[3], "exp_date", a[4], "is_trial", a[5], "active_cons", a[7], "created_at", a[8],
                "max_connections", a[6]) + "},\"server_info\":{" + fields("url", "127.0.0.1", "port", String.valueOf(port()),
                "https_port", String.valueOf(port()), "server_protocol", "http", "rtmp_port", String.valueOf(port()),
                "timezone", "UTC", "timestamp_now", String.valueOf(now),
                "time_now", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(java.time.LocalDateTime.now(ZoneOffset.UTC))) + "}}";
    }

    String categories(String kind) {
        return array(all(kind).stream().map(r -> "{" + fields("category_id", r[1], "category_name", r[2], "parent_id", "0") + "}"));
    }

    static Comparator<String[]> latest(int addedIndex) {
        return Comparator.comparing((String[] r) -> Long.parseLong(r[addedIndex])).reversed();
    }

    String image(String id) {
        return "http://127.0.0.1:" + port() + "/images/" + id + ".png";
    }

    String live(String[] r) {
        return "{\"num\":" + r[1] + "," + fields("name", r[2], "stream_type", "live") + ",\"stream_id\":" + r[1] + ","
                + fields("stream_icon", image(r[1]), "epg_channel_id", r[4], "added", "1700000000", "category_id", r[3],
                "custom_sid", "", "tv_archive", r[5], "direct_source", "", "tv_archive_duration", r[5].equals("1") ? "3" : "0") + "}";
    }

    String vod(String[] r) {
        return "{\"num\":" + r[1] + "," + fields("name", r[2], "stream_type", "movie") + ",\"stream_id\":" + r[1] + ","
                + fields("stream_icon", image(r[1]), "rating", r[5], "rating_5based", String.valueOf(Double.parseDouble(r[5]) / 2),
                "added", r[6], "category_id", r[3], "container_extension", r[4], "custom_sid", "", "direct_source", "") + "}";
    }

    String series(String[] r) {
        return "{\"num\":" + r[1] + "," + fields("name", r[2]) + ",\"series_id\":" + r[1] + "," + seriesFields(r)
                + ",\"backdrop_path\":[" + str(image(r[1] + "b")) + "],\"category_id\":" + r[3] + "}";
    }

    String seriesFields(String[] r) {
        return fields("cover", image(r[1]), "plot", r[4], "cast", r[5], "director", r[6], "genre", r[7],
                "releaseDate", r[8], "last_modified", r[10], "rating", r[9],
                "rating_5based", String.valueOf(Double.parseDouble(r[9]) / 2), "youtube_trailer", "", "episode_run_time", "45");
    }

    String vodInfo(String id) {
        String[] r = find("vod", 1, String.valueOf(id));
        if (r == null) return "";
        return "{\"info\":{" + fields("movie_image", image(r[1]), "plot", r[7], "description", r[7], "cast", r[8],
                "director", r[9], "genre", r[10], "releasedate", r[11], "duration", r[12], "rating", r[5])
                + ",\"backdrop_path\":[" + str(image(r[1] + "b")) + "]},\"movie_data\":{\"stream_id\":" + r[1] + ","
                + fields("name", r[2], "added", r[6], "category_id", r[3], "container_extension", r[4], "custom_sid", "", "direct_source", "") + "}}";
    }

    String seriesInfo(String id) {
        String[] r = find("series", 1, String.valueOf(id));
        if (r == null) return "";
        Map<String, List<String[]>> seasons = all("episode").stream().filter(e -> e[2].equals(r[1]))
                .collect(Collectors.groupingBy(e -> e[3], TreeMap::new, Collectors.toList()));
        String seasonList = array(seasons.entrySet().stream().map(s -> "{\"season_number\":" + s.getKey() + ","
                + fields("name", "Season " + s.getKey(), "cover", image(r[1])) + ",\"episode_count\":" + s.getValue().size() + "}"));
        String episodes = seasons.entrySet().stream().map(s -> str(s.getKey()) + ":" + array(s.getValue().stream().map(e ->
                "{" + fields("id", e[1], "episode_num", e[4], "title", e[5], "container_extension", e[6]) + ",\"season\":" + e[3]
                        + ",\"info\":{" + fields("movie_image", image(e[1]), "plot", r[4], "duration", e[7], "rating", r[9]) + "}}")))
                .collect(Collectors.joining(",", "{", "}"));
        return "{\"seasons\":" + seasonList + ",\"info\":{" + fields("name", r[2]) + "," + seriesFields(r)
                + ",\"backdrop_path\":[" + str(image(r[1] + "b")) + "],\"category_id\":" + str(r[3]) + "},\"episodes\":" + episodes + "}";
    }

    /**
     * Today's listings of one channel (today in UTC), with Base64 title and description as the protocol
     * carries them; start and end are given as GMT+2 wall time, which is how the app reads them.
     */
    String epg(String streamId) {
        long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        long now = System.currentTimeMillis() / 1000;
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(2));
        Base64.Encoder b64 = Base64.getEncoder();
        return "{\"epg_listings\":" + array(all("epg").stream().filter(e -> e[1].equals(streamId)).map(e -> {
            long start = midnight + Long.parseLong(e[2]) * 60;
            long stop = start + Long.parseLong(e[3]) * 60;
            return "{" + fields("id", e[1] + e[2], "epg_id", e[1], "channel_id", e[1],
                    "title", b64.encodeToString(e[4].getBytes(StandardCharsets.UTF_8)),
                    "description", b64.encodeToString(e[5].getBytes(StandardCharsets.UTF_8)),
                    "start", format.format(java.time.Instant.ofEpochSecond(start)),
                    "end", format.format(java.time.Instant.ofEpochSecond(stop)),
                    "start_timestamp", String.valueOf(start), "stop_timestamp", String.valueOf(stop))
                    + ",\"now_playing\":" + (start <= now && now < stop ? 1 : 0) + "}";
        })) + "}";
    }

    String feedback(Map<String, String> q) {
        String reason = q.getOrDefault("reason", "");
        String message = q.getOrDefault("custom_msg", "");
        if (reason.isEmpty() || reason.equals("other") && message.isBlank()) {
            return "{" + fields("status", "error", "msg", "Please give a reason.") + "}";
        }
        return "{" + fields("status", "success", "msg", "Thank you! Your report on " + q.get("type") + " "
                + q.get("stream_id") + " (" + reason + (message.isBlank() ? "" : ": " + message) + ") was received.") + "}";
    }

    /** /movie|series/U/P/ID.EXT: MEDIA_BYTES bytes made from the id, for a known account and item. */
    void media(HttpExchange exchange, String path) throws IOException {
        String[] p = path.split("/");
        String file = p.length == 5 ? p[4] : "";
        int dot = file.lastIndexOf('.');
        String id = dot > 0 ? file.substring(0, dot) : file;
        String[] item = p[1].equals("movie") ? find("vod", 1, id) : find("episode", 1, id);
        if (p.length != 5 || account(p[2], p[3]) == null || item == null) {
            send(exchange, 404, "not found");
            return;
        }
        byte[] seed = (id + " ").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[MEDIA_BYTES];
        for (int i = 0; i < body.length; i++) body[i] = seed[i % seed.length];
        exchange.getResponseHeaders().add("Content-Type", "video/" + file.substring(dot + 1));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Sent in blocks over about a second, as a stream arrives, so that a download can be seen running.
            for (int off = 0; off < body.length; off += 16 * 1024) {
                out.write(body, off, Math.min(16 * 1024, body.length - off));
                out.flush();
                sleep(60);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String array(java.util.stream.Stream<String> items) {
        return items.collect(Collectors.joining(",", "[", "]"));
    }

    /** "k1":"v1","k2":"v2",... */
    static String fields(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(str(kv[i])).append(':').append(str(kv[i + 1]));
        }
        return sb.toString();
    }

    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
