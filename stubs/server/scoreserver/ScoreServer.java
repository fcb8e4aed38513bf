// Stands in for the game's score server (accounts, leaderboards, reviews): in-memory, nothing is kept on disk.
// Start: new ScoreServer(ScoreServer.PORT).start() (stop() ends it); it answers POST /score2/service/scoreapi/<method>
// and /remoteconfig (any method) (stubs/server/remote_config.json, read from the working directory).
package scoreserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ScoreServer {

    public static final int PORT = 28080;
    private static final String BASE = "/score2/service/scoreapi/";
    private static final String[] PERIODS = {"total", "month", "week", "day"};

    private final int port;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<Integer, User> users = new LinkedHashMap<>();
    // keyed by "appId/categoryId"
    private final Map<String, List<Ev>> scores = new HashMap<>();
    private final Map<String, List<Ev>> duels = new HashMap<>();
    private final Map<String, int[]> reviews = new HashMap<>();
    private final Map<BigInteger, Set<BigInteger>> friends = new HashMap<>();

    private static class User {
        int id;
        BigInteger fbId;
        String googleId, deviceId, name, email, photo, city;
        Double lat, lon;
    }

    private static class Ev {
        final int user;
        final long points;
        final boolean add, win;
        final LocalDateTime time = LocalDateTime.now();

        Ev(int user, long points, boolean add, boolean win) {
            this.user = user;
            this.points = points;
            this.add = add;
            this.win = win;
        }
    }

    public ScoreServer(int port) {
        this.port = port;
    }

    public ScoreServer start() throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "score-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", this::handle);
        // the dispatcher thread takes the daemon flag of the thread that starts it
        Thread t = new Thread(s::start);
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static boolean isListening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = null;
            if (path.equals("/remoteconfig")) {
                Path f = Paths.get("stubs/server/remote_config.json");
                if (Files.exists(f)) {
                    body = Files.readAllBytes(f);
                }
            } else if (path.startsWith(BASE)) {
                JsonObject in;
                try {
                    in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (Exception e) {
                    in = new JsonObject();
                }
                JsonObject out;
                synchronized (this) {
                    out = call(path.substring(BASE.length()), in);
                }
                if (out != null) {
                    body = out.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject call(String method, JsonObject in) {
        String key = num(in, "appId") + "/" + num(in, "categoryId");
        String type = str(in, "type") == null ? "WEEK" : str(in, "type");
        User u = users.get((int) num(in, "userId"));
        int uid = u == null ? 0 : u.id;
        JsonObject out = new JsonObject();
        JsonArray arr = new JsonArray();
        switch (method) {
            case "userLogin":
                u = login(in);
                out.addProperty("userId", u.id);
                out.addProperty("userName", u.name);
                out.addProperty("userCity", u.city);
                fill(out, key, false, u.id, "DAY");
                break;
            case "addScore":
            case "subScore":
                long p = num(in, "points");
                boolean add = method.equals("addScore");
                if (u != null && p != 0) {
                    list(scores, key).add(new Ev(uid, add ? p : -p, add, false));
                }
                fill(out, key, false, uid, "DAY");
                break;
            case "addDuelScore":
                long dp = num(in, "points");
                boolean win = "true".equalsIgnoreCase(str(in, "isWinner"));
                if (u != null && (dp != 0 || win || num(in, "duelGameId") != 0)) {
                    list(duels, key).add(new Ev(uid, dp, true, win));
                }
                for (int i = 0; i < 3; i++) {
                    long[] s = stat(duels.get(key), uid, PERIODS[i].toUpperCase());
                    out.addProperty(PERIODS[i] + "Score", s[0]);
                    out.addProperty(PERIODS[i] + "WinCounter", s[3]);
                }
                break;
            case "getTopScore":
            case "getLocTopScore":
                top(out, in, key, u, false, false, type);
                break;
            case "getTopRecord":
                top(out, in, key, u, false, true, type);
                break;
            case "getTopDuelScore":
                top(out, in, key, u, true, false, type);
                break;
            case "getTopDuelStat":
                top(out, in, key, u, true, true, type);
                break;
            case "getFriendsData":
            case "getFriendsDuelData":
                BigInteger fb = big(in, "fbId");
                User me = fb.signum() > 0 ? find(x -> fb.equals(x.fbId)) : null;
                if (me != null) {
                    for (User x : friendsOf(me)) {
                        JsonObject o = who(x);
                        fill(o, key, method.contains("Duel"), x.id, "Y2016".equals(str(in, "userCity")) ? "Y2016" : "DAY");
                        arr.add(o);
                    }
                }
                out.add("friendDatas", arr);
                break;
            case "insertFriends":
                JsonElement ids = in.get("friendIds");
                if (big(in, "fbId").signum() > 0 && ids != null && ids.isJsonArray()) {
                    for (JsonElement e : ids.getAsJsonArray()) {
                        friends.computeIfAbsent(big(in, "fbId"), k -> new HashSet<>()).add(big(e.getAsString()));
                    }
                }
                out.addProperty("message", "OK");
                break;
            case "updateCity":
                if (u != null) {
                    u.city = str(in, "cityName");
                }
                out.addProperty("message", "OK");
                break;
            case "updateLocation":
                if (u != null) {
                    u.lat = dbl(str(in, "locationLat"));
                    u.lon = dbl(str(in, "locationLon"));
                }
                out.addProperty("message", "OK");
                break;
            case "getScorePosition":
                if (u != null) {
                    out = who(u);
                }
                Integer place = place(rank(key, false, false, type, x -> true), uid);
                out.addProperty("userPlace", place == null ? 0 : place);
                break;
            case "addQuizReview":
                int[] c = reviews.computeIfAbsent(key + "/" + str(in, "quizNo"), k -> new int[4]);
                int t = Arrays.asList("CORRECT_ANSWER", "WRONG_ANSWER", "LIKE", "DISLIKE").indexOf(str(in, "reviewType"));
                if (t >= 0) {
                    c[t]++;
                }
                out.addProperty("correctCount", c[0]);
                out.addProperty("wrongCount", c[1]);
                out.addProperty("likeCount", c[2]);
                out.addProperty("dislikeCount", c[3]);
                break;
            case "userAllRating":
                if (u == null) {
                    break;
                }
                User cu = u;
                out = who(u);
                out.addProperty("userWeeklyScore", stat(scores.get(key), uid, "WEEK")[0]);
                out.addProperty("userMonthlyScore", stat(scores.get(key), uid, "MONTH")[0]);
                out.addProperty("userTotalScore", stat(scores.get(key), uid, "TOTAL")[0]);
                places(out, "user", rank(key, false, false, type, x -> true), uid);
                if (u.city != null && !u.city.isEmpty()) {
                    places(out, "city", rank(key, false, false, type, x -> cu.city.equals(x.city)), uid);
                }
                if (u.fbId != null && u.fbId.signum() > 0) {
                    List<User> fs = friendsOf(u);
                    places(out, "friend", rank(key, false, false, type, fs::contains), uid);
                }
                break;
            default:
                return null;
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("message", "OK");
        out.add("status", status);
        return out;
    }

    private User login(JsonObject in) {
        BigInteger fb = big(in, "fbId");
        String g = str(in, "googleId"), d = str(in, "deviceId");
        User u = users.get((int) num(in, "userId"));
        if (u == null && fb.signum() > 0) {
            u = find(x -> fb.equals(x.fbId));
        }
        if (u == null && !empty(g)) {
            u = find(x -> g.equals(x.googleId));
        }
        if (u == null && !empty(d)) {
            u = find(x -> d.equals(x.deviceId));
        }
        if (u == null) {
            u = new User();
            u.id = users.size() + 1;
            // a guest who sends no name is "User<id>" (MainActivity asks a guest so named for a name)
            u.name = "User" + u.id;
            users.put(u.id, u);
        }
        if (fb.signum() > 0) {
            u.fbId = fb;
        }
        if (!empty(g)) {
            u.googleId = g;
        }
        if (!empty(d)) {
            u.deviceId = d;
        }
        if (!empty(str(in, "userName"))) {
            u.name = str(in, "userName");
        }
        if (!empty(str(in, "userEmail"))) {
            u.email = str(in, "userEmail");
        }
        if (!empty(str(in, "userPhotoUrl"))) {
            u.photo = str(in, "userPhotoUrl");
        }
        return u;
    }

    private User find(Predicate<User> f) {
        for (User x : users.values()) {
            if (f.test(x)) {
                return x;
            }
        }
        return null;
    }

    private List<User> friendsOf(User me) {
        List<User> fs = new ArrayList<>();
        Set<BigInteger> ids = friends.getOrDefault(me.fbId, new HashSet<>());
        for (User x : users.values()) {
            if (x == me || x.fbId != null && ids.contains(x.fbId)) {
                fs.add(x);
            }
        }
        return fs;
    }

    // rows {userId, rating, recordCounter}, best first, ties by user id
    private List<long[]> rank(String key, boolean duel, boolean rec, String type, Predicate<User> f) {
        List<long[]> rows = new ArrayList<>();
        for (User x : users.values()) {
            long[] s = stat((duel ? duels : scores).get(key), x.id, type);
            if (f.test(x) && s[4] > 0 && (duel || !rec || s[1] > 0)) {
                rows.add(new long[]{x.id, rec ? (duel ? s[3] : s[1]) : s[0], rec ? (duel ? s[4] : s[2]) : 0});
            }
        }
        rows.sort((a, b) -> a[1] != b[1] ? Long.compare(b[1], a[1]) : Long.compare(a[0], b[0]));
        return rows;
    }

    private void top(JsonObject out, JsonObject in, String key, User u, boolean duel, boolean rec, String type) {
        String city = str(in, "userCity");
        double range = dbl(str(in, "distanceRange")) == null ? 0 : dbl(str(in, "distanceRange"));
        Predicate<User> f = empty(city) ? x -> true
                : city.equals("999") ? x -> u != null && u.lat != null && x.lat != null && miles(u, x) <= range
                : x -> city.equals(x.city);
        List<long[]> rows = rank(key, duel, rec, type, f);
        long limit = num(in, "topLimit") > 0 ? num(in, "topLimit") : 50;
        JsonArray arr = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            long[] r = rows.get(i);
            if (i < limit || u != null && r[0] == u.id) {
                JsonObject o = who(users.get((int) r[0]));
                o.addProperty("userPlace", i + 1);
                o.addProperty("userRating", r[1]);
                o.addProperty("userRecordCounter", r[2]);
                arr.add(o);
            }
        }
        out.add("ratingDatas", arr);
    }

    private static Integer place(List<long[]> rows, int uid) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0] == uid) {
                return i + 1;
            }
        }
        return null;
    }

    private static void places(JsonObject out, String name, List<long[]> rows, int uid) {
        out.addProperty(name + "Place", place(rows, uid));
        out.addProperty(name.equals("user") ? "userCount" : name + "UserCount", rows.size());
    }

    // the 12 score fields; duel: Score = points, Record = wins, RecordCounter = games
    private void fill(JsonObject o, String key, boolean duel, int uid, String dayType) {
        for (String p : PERIODS) {
            long[] s = stat((duel ? duels : scores).get(key), uid, p.equals("day") ? dayType : p.toUpperCase());
            o.addProperty(p + "Score", s[0]);
            o.addProperty(p + "Record", duel ? s[3] : s[1]);
            o.addProperty(p + "RecordCounter", duel ? s[4] : s[2]);
        }
    }

    // {sum, record, recordCounter, wins, events} of one user in a period
    private static long[] stat(List<Ev> evs, int uid, String type) {
        long[] s = new long[5];
        LocalDateTime now = LocalDateTime.now();
        for (Ev e : evs == null ? new ArrayList<Ev>() : evs) {
            if (e.user != uid || !in(type, e.time, now)) {
                continue;
            }
            s[0] += e.points;
            if (e.add && e.points > 0 && e.points >= s[1]) {
                s[2] = e.points == s[1] ? s[2] + 1 : 1;
                s[1] = e.points;
            }
            s[3] += e.win ? 1 : 0;
            s[4]++;
        }
        return s;
    }

    private static boolean in(String type, LocalDateTime t, LocalDateTime now) {
        switch (type) {
            case "DAY":
                return t.toLocalDate().equals(now.toLocalDate());
            case "WEEK":
                return t.get(IsoFields.WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_BASED_YEAR)
                        && t.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            case "MONTH":
                return t.getYear() == now.getYear() && t.getMonth() == now.getMonth();
            case "Y2016":
                return t.getYear() == 2016;
            default:
                return true;
        }
    }

    private static double miles(User a, User b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject who(User x) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", x.id);
        o.addProperty("fbId", x.fbId);
        o.addProperty("googleId", x.googleId);
        o.addProperty("userName", x.name);
        o.addProperty("userCity", x.city);
        o.addProperty("userPhotoUrl", x.photo);
        return o;
    }

    private static List<Ev> list(Map<String, List<Ev>> m, String key) {
        return m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    // numbers may come as JSON numbers or strings
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static BigInteger big(String s) {
        try {
            return new BigDecimal(s.trim()).toBigInteger();
        } catch (Exception e) {
            return BigInteger.ZERO;
        }
    }

    private static BigInteger big(JsonObject o, String k) {
        return big(str(o, k));
    }

    private static long num(JsonObject o, String k) {
        return big(o, k).longValue();
    }

    private static Double dbl(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
