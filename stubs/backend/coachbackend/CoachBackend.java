/*
 * Stand-in for the coach app's HTTP backend (the real server cannot be had). The tests and the
 * start class use it: get() starts one com.sun.net.httpserver.HttpServer on 127.0.0.1 and points
 * the app at it through the system property "handdrivercoach.server". It holds its own data,
 * loaded from the class path resource coachbackend/seed.json; the files it serves by GET come from
 * coachbackend/files/ and from uploads. Every reply is computed from that data and the request;
 * writes stay in memory until reset() reloads the seed.
 *
 * Wire format: POST with an application/x-www-form-urlencoded or multipart/form-data (UTF-8) body,
 * JSON replies with Success and a Chinese Msg; GET serves files with an exact Content-Length.
 */
package coachbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class CoachBackend {
    private static final String SEED = "coachbackend/seed.json";
    private static final String FILES = "coachbackend/files/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE = 10;
    private static final String[] KM = {"", "科目一", "科目二", "科目三"};
    private static final DateTimeFormatter MSG_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final Pattern DATE = Pattern.compile("\\s*(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(\\s.*)?");
    private static final Pattern FILE_PATH = Pattern.compile("[A-Za-z0-9_-]+(/[A-Za-z0-9_-]+)*\\.[A-Za-z0-9]+");

    private static CoachBackend instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final HttpServer server;
    private JsonObject db;
    private int uploadCount;

    /** A request: its form fields, its file parts by field name, and the host:port it was sent to. */
    private record Req(Map<String, String> f, Map<String, Part> files, String host) {
        String opt(String name) {
            String v = f.get(name);
            return v == null ? "" : v.trim();
        }

        String need(String name) {
            String v = opt(name);
            if (v.isEmpty()) throw new Bad("缺少参数：" + name);
            return v;
        }
    }

    private record Part(String filename, byte[] data) {}

    private record Reply(int status, JsonObject body) {}

    /** Wrong or missing input; its message becomes the reply's Msg. */
    private static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String msg) {
            super(msg, null, false, false);
        }
    }

    public static synchronized CoachBackend get() {
        if (instance == null) {
            try {
                instance = new CoachBackend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("handdrivercoach.server", instance.address());
        }
        return instance;
    }

    private CoachBackend() throws IOException {
        reset();
        route("/AppCoahService/coachLogin.ashx", this::login);
        route("/AppService/GetMsg.ashx", this::messages);
        route("/AppService/AppVersion.ashx", r -> with(ok("获取成功"), "jlAppVersion", db.get("appVersion").deepCopy()));
        route("/AppCoahService/fcstu.ashx", this::students);
        route("/AppCoahService/StuInf.ashx", this::studentInfo);
        route("/AppCoahService/explanforstu.ashx", this::examPlans);
        route("/AppCoahService/orexam.ashx", this::bookExam);
        route("/AppService/jlExambooksel.ashx", this::examBookings);
        route("/AppCoahService/orrecord.ashx", this::orders);
        route("/AppCoahService/coachTimeList.ashx", this::timeList);
        route("/AppCoahService/compOrder.ashx", this::completeOrder);
        route("/AppCoahService/copappraise.ashx", this::appraisals);
        route("/AppCoahService/coacomplain.ashx", this::complaints);
        route("/AppCoahService/UCPN.ashx", this::changeUserName);
        route("/AppCoahService/UCPS.ashx", this::changePassword);
        route("/AppCoahService/coapic.ashx", this::uploadAvatar);
        route("/AppCoahService/SetAppId.ashx", this::setAppId);
        route("/AppService/PeformancesSel.ashx", this::performance);
        route("/AppService/Maintencerecord.ashx", this::maintenance);
        route("/AppService/Fuelrecord.ashx", this::fuel);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "coach-backend");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start, "coach-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void route(String path, Function<Req, JsonObject> h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    /** Reloads the seed, forgetting all writes and uploads; day offsets become dates from today. */
    public synchronized void reset() {
        InputStream in = resource(SEED);
        if (in == null) throw new IllegalStateException("resource " + SEED + " not found on the class path");
        try (InputStreamReader rd = new InputStreamReader(in, UTF_8)) {
            db = JsonParser.parseReader(rd).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LocalDate today = LocalDate.now();
        for (JsonObject o : rows("orders")) o.addProperty("date", today.plusDays(o.get("day").getAsLong()).toString());
        for (JsonObject o : rows("examPlans")) o.addProperty("ExamDate", today.plusDays(o.get("day").getAsLong()).toString());
        for (JsonObject o : rows("notices")) {
            o.addProperty("sendTime", today.plusDays(o.get("day").getAsLong()).format(MSG_DAY) + " " + s(o, "time"));
        }
        uploads.clear();
        uploadCount = 0;
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the handler of path as if the fields had been POSTed to it; returns the JSON reply. */
    public String call(String path, String... fieldValuePairs) {
        if (fieldValuePairs.length % 2 != 0) throw new IllegalArgumentException("field/value pairs expected");
        Map<String, String> f = new LinkedHashMap<>();
        for (int i = 0; i < fieldValuePairs.length; i += 2) {
            if (fieldValuePairs[i + 1] != null) f.put(fieldValuePairs[i], fieldValuePairs[i + 1]);
        }
        return gson.toJson(dispatch(path, new Req(f, Map.of(), address())).body());
    }

    private synchronized Reply dispatch(String path, Req r) {
        Function<Req, JsonObject> h = routes.get(path.toLowerCase(Locale.ROOT));
        if (h == null) return new Reply(404, fail("接口不存在"));
        try {
            return new Reply(200, h.apply(r));
        } catch (Bad b) {
            return new Reply(200, fail(b.getMessage()));
        } catch (RuntimeException e) {
            return new Reply(500, fail("服务器内部错误"));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                byte[] b = file(path);
                if (b == null) send(ex, 404, json(fail("文件不存在")), JSON);
                else send(ex, 200, b, contentType(path));
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 405, json(fail("不支持的请求方式")), JSON);
                return;
            }
            Map<String, String> f = new LinkedHashMap<>();
            Map<String, Part> files = new HashMap<>();
            urlEncoded(ex.getRequestURI().getRawQuery(), f);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && bm.find()) {
                multipart(body, bm.group(1).trim(), f, files);
            } else {
                urlEncoded(new String(body, UTF_8), f);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Reply r = dispatch(path, new Req(f, files, host == null || host.isBlank() ? address() : host.trim()));
            send(ex, r.status(), json(r.body()), JSON);
        } catch (RuntimeException e) {
            send(ex, 500, json(fail("服务器内部错误")), JSON);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private byte[] json(JsonObject o) {
        return gson.toJson(o).getBytes(UTF_8);
    }

    private synchronized byte[] file(String path) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (!FILE_PATH.matcher(p).matches()) return null;
        if (uploads.containsKey(p)) return uploads.get(p);
        InputStream in = resource(FILES + p);
        if (in == null) return null;
        try (in) {
            return in.readAllBytes();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static InputStream resource(String name) {
        ClassLoader cl = CoachBackend.class.getClassLoader();
        InputStream in = cl == null ? null : cl.getResourceAsStream(name);
        if (in == null && Thread.currentThread().getContextClassLoader() != null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        }
        return in;
    }

    private static void urlEncoded(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            f.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> f, Map<String, Part> files) {
        byte[] first = ("--" + boundary).getBytes(ISO_8859_1), next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = indexOf(body, "\r\n".getBytes(ISO_8859_1), pos) + 2;
            int end = indexOf(body, next, start);
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start - 2);
            if (start < 2 || end < 0 || hdrEnd < 0) return;
            if (hdrEnd + 4 <= end) {
                String headers = new String(body, start, hdrEnd - start, UTF_8);
                String name = null, filename = null;
                for (String line : headers.split("\r\n")) {
                    if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
                    name = param(line, "name");
                    filename = param(line, "filename");
                }
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, end);
                if (name != null && filename != null) {
                    if (!filename.isEmpty() && data.length > 0) files.put(name, new Part(filename, data));
                } else if (name != null) {
                    f.put(name, new String(data, UTF_8));
                }
            }
            pos = end + next.length;
        }
    }

    private static String param(String line, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(line);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- data helpers

    private List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> rows(String key, Predicate<JsonObject> keep) {
        List<JsonObject> out = rows(key);
        out.removeIf(keep.negate());
        return out;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonObject o : rows(key)) if (s(o, field).equals(value)) return o;
        return null;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement e) o.add(k, e);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    private static JsonObject ok(String msg) {
        return obj("Success", true, "Msg", msg);
    }

    private static JsonObject fail(String msg) {
        return obj("Success", false, "Msg", msg);
    }

    private static JsonObject with(JsonObject o, String k, JsonElement v) {
        o.add(k, v);
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** A copy of a seed row without its internal (lower-case) keys. */
    private static JsonObject visible(JsonObject o) {
        JsonObject c = new JsonObject();
        for (String k : o.keySet()) if (!Character.isLowerCase(k.charAt(0))) c.add(k, o.get(k).deepCopy());
        return c;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        String p = r.opt("page");
        int n;
        try {
            n = p.isEmpty() ? 0 : Integer.parseInt(p);
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0) throw new Bad("页码错误");
        int from = Math.min(all.size(), n * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static LocalDate date(String s) {
        Matcher m = DATE.matcher(s);
        try {
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (DateTimeException ignored) {
            // reported below
        }
        throw new Bad("日期格式错误：" + s);
    }

    /** Whether the stored date (yyyy-MM-dd) lies within StarDate..EndDate; an empty bound is open. */
    private static Predicate<JsonObject> inRange(Req r, String field) {
        String from = r.opt("StarDate").isEmpty() ? "" : date(r.opt("StarDate")).toString();
        String to = r.opt("EndDate").isEmpty() ? "9999-12-31" : date(r.opt("EndDate")).toString();
        return o -> s(o, field).compareTo(from) >= 0 && s(o, field).compareTo(to) <= 0;
    }

    private static boolean matches(String quer, String... values) {
        if (quer.isEmpty()) return true;
        for (String v : values) if (v.contains(quer)) return true;
        return false;
    }

    private JsonObject coach(String id) {
        return find("coaches", "CoachId", id);
    }

    // ---------------------------------------------------------------- students and exams

    private static List<JsonObject> exams(JsonObject stu) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : stu.getAsJsonArray("exams")) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing(e -> s(e, "date")));
        return out;
    }

    /** The latest exam of subject km, or null if not sat. */
    private static JsonObject latest(JsonObject stu, int km) {
        JsonObject last = null;
        for (JsonObject e : exams(stu)) if (e.get("km").getAsInt() == km) last = e;
        return last;
    }

    private static boolean passed(JsonObject stu, int km) {
        return exams(stu).stream().anyMatch(e -> e.get("km").getAsInt() == km && "合格".equals(s(e, "result")));
    }

    /** The first subject not passed yet; 0 when all three are passed. */
    private static int nextKm(JsonObject stu) {
        for (int k = 1; k <= 3; k++) if (!passed(stu, k)) return k;
        return 0;
    }

    /** The exam plan the student is booked on for the subject still to pass, or null. */
    private JsonObject bookedPlan(JsonObject stu) {
        int next = nextKm(stu);
        for (JsonObject b : rows("examBookings", b -> s(b, "stuId").equals(s(stu, "StuId")))) {
            JsonObject plan = find("examPlans", "ExamId", s(b, "examId"));
            if (plan != null && plan.get("km").getAsInt() == next) return plan;
        }
        return null;
    }

    /** 0 may book, 1 booked and waiting, 2 passed all, 3 failed the subject and may book again. */
    private int ksyyState(JsonObject stu) {
        int next = nextKm(stu);
        if (next == 0) return 2;
        if (bookedPlan(stu) != null) return 1;
        JsonObject last = latest(stu, next);
        return last != null && !"合格".equals(s(last, "result")) ? 3 : 0;
    }

    private static int ksyyNum(JsonObject stu) {
        int next = nextKm(stu);
        return next == 0 ? 3 : next;
    }

    private static String km1Date(JsonObject stu) {
        JsonObject e = latest(stu, 1);
        return e == null ? "" : s(e, "date");
    }

    private JsonObject student(String id) {
        JsonObject stu = find("students", "StuId", id);
        if (stu == null) throw new Bad("未找到该学员");
        return stu;
    }

    private JsonObject ownStudent(Req r) {
        JsonObject stu = student(r.need("stuid"));
        if (!s(stu, "coach").equals(r.need("uid"))) throw new Bad("该学员不是本教练的学员");
        return stu;
    }

    // ---------------------------------------------------------------- handlers

    private JsonObject login(Req r) {
        String name = r.need("uname"), pass = r.need("upass");
        JsonObject c = find("coaches", "AppCoachUserName", name);
        if (c == null || !s(c, "password").equals(pass)) return fail("用户名或密码错误");
        JsonObject res = obj("AppCoachPic", r.host() + "/" + s(c, "avatar"), "AppCoachUserName", s(c, "AppCoachUserName"),
                "CoachId", s(c, "CoachId"), "CoachMobile", s(c, "CoachMobile"), "CoachName", s(c, "CoachName"),
                "CoachSfzh", s(c, "CoachSfzh"), "CoachTeachKm", s(c, "CoachTeachKm"), "KeShiId", s(c, "KeShiId"),
                "KeShiName", s(c, "KeShiName"), "IsTimeCoach", c.get("IsTimeCoach").getAsInt());
        long unread = notices(s(c, "CoachId")).stream().filter(n -> !isRead(n, s(c, "CoachId"))).count();
        JsonObject out = ok("登录成功");
        out.addProperty("msgCount", unread);
        return with(out, "Result", res);
    }

    private List<JsonObject> notices(String coachId) {
        List<JsonObject> out = rows("notices", n -> n.getAsJsonArray("to").contains(new JsonPrimitive(coachId)));
        out.sort(Comparator.comparing((JsonObject n) -> s(n, "sendTime")).thenComparing(n -> n.get("nid").getAsInt()).reversed());
        return out;
    }

    private static boolean isRead(JsonObject n, String coachId) {
        for (JsonElement e : n.getAsJsonArray("readBy")) if (e.getAsString().equals(coachId)) return true;
        return false;
    }

    private JsonObject messages(Req r) {
        String jl = r.need("jlid");
        List<JsonObject> mine = notices(jl);
        String read = r.opt("readMsgId");
        if (!read.isEmpty()) {
            JsonObject n = mine.stream().filter(x -> s(x, "nid").equals(read)).findFirst().orElse(null);
            if (n == null) return fail("未找到该通知");
            if (!isRead(n, jl)) n.getAsJsonArray("readBy").add(jl);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : mine) {
            boolean isRead = isRead(n, jl);
            out.add(obj("nid", n.get("nid").getAsInt(), "sName", s(n, "sName"), "sMsg", s(n, "sMsg"),
                    "nType", isRead ? 1 : 0, "ifNew", !isRead, "sendTime", s(n, "sendTime")));
        }
        return with(ok("获取成功"), "stuMsg", array(out));
    }

    private JsonObject students(Req r) {
        String uid = r.need("uid"), q = r.opt("quer");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : rows("students", x -> s(x, "coach").equals(uid) && matches(q, s(x, "StuName"), s(x, "StuPhone")))) {
            JsonObject plan = bookedPlan(st);
            out.add(obj("StuId", s(st, "StuId"), "StuName", s(st, "StuName"), "StuGender", s(st, "StuSex"),
                    "Gender", s(st, "StuSex"), "StuMobile", s(st, "StuPhone"), "StuFcDate", s(st, "StuFcDate"),
                    "StuDate", plan == null ? "" : s(plan, "ExamDate"), "StuPlace", plan == null ? "" : s(plan, "ExamPlace"),
                    "StuState", s(st, "StuState"), "Km1Ksrq", km1Date(st), "KsyyNum", ksyyNum(st), "KsyyState", ksyyState(st)));
        }
        return with(ok(out.isEmpty() ? "暂无学员" : "查询成功"), "Result", array(out));
    }

    private JsonObject studentInfo(Req r) {
        JsonObject st = find("students", "StuId", r.need("uid"));
        if (st == null) return fail("未找到该学员");
        JsonObject res = obj();
        for (String k : new String[]{"StuName", "StuSex", "StuAge", "StuAddress", "StuSfz", "StuPhone", "StuChexing",
                "StuBmrq", "StuXh", "StuSlbh", "StuDabh", "StuXxlx"}) res.addProperty(k, s(st, k));
        for (int k = 1; k <= 3; k++) {
            JsonObject e = latest(st, k);
            res.addProperty("Km" + k + "Ksjg", e == null ? "" : s(e, "result"));
            res.addProperty("Km" + k + "Ksrq", e == null ? "" : s(e, "date"));
            res.addProperty("jwda" + k, e == null ? "" : passed(st, k) ? "盖章合格" : "未盖章");
        }
        return with(ok("查询成功"), "Result", res);
    }

    private static int km(String num) {
        try {
            int k = Integer.parseInt(num);
            if (k >= 1 && k <= 3) return k;
        } catch (NumberFormatException ignored) {
            // reported below
        }
        throw new Bad("考试科目错误");
    }

    private JsonObject planRow(JsonObject p) {
        return obj("ExamId", s(p, "ExamId"), "ExamNum", KM[p.get("km").getAsInt()], "CheXing", s(p, "CheXing"),
                "ExamDate", s(p, "ExamDate"), "ExamPlace", s(p, "ExamPlace"),
                "ExamTotalPerson", s(p, "ExamTotalPerson"), "ExamLeavePerson", s(p, "ExamLeavePerson"));
    }

    private JsonObject examPlans(Req r) {
        JsonObject st = ownStudent(r);
        int k = r.opt("num").isEmpty() ? ksyyNum(st) : km(r.opt("num"));
        String today = LocalDate.now().toString();
        List<JsonObject> plans = rows("examPlans", p -> p.get("km").getAsInt() == k
                && s(p, "CheXing").equals(s(st, "StuChexing")) && s(p, "ExamDate").compareTo(today) > 0);
        plans.sort(Comparator.comparing((JsonObject p) -> s(p, "ExamDate")).thenComparing(p -> s(p, "ExamId")));
        List<JsonObject> out = new ArrayList<>();
        plans.forEach(p -> out.add(planRow(p)));
        return with(ok(out.isEmpty() ? "暂无考试计划" : "查询成功"), "Result", array(out));
    }

    private JsonObject bookExam(Req r) {
        JsonObject st = ownStudent(r);
        JsonObject plan = find("examPlans", "ExamId", r.need("exid"));
        if (plan == null) return fail("未找到该考试计划");
        int k = km(r.need("num")), state = ksyyState(st);
        if (state == 1) return fail("该学员已预约考试");
        if (state == 2) return fail("该学员已通过全部科目考试");
        if (k != plan.get("km").getAsInt() || k != nextKm(st)) return fail("考试科目不符");
        if (!s(plan, "CheXing").equals(s(st, "StuChexing"))) return fail("准驾车型不符");
        if (s(plan, "ExamDate").compareTo(LocalDate.now().toString()) <= 0) return fail("该考试计划已过期");
        int left = plan.get("ExamLeavePerson").getAsInt();
        if (left <= 0) return fail("该考试计划名额已满");
        plan.addProperty("ExamLeavePerson", left - 1);
        db.getAsJsonArray("examBookings").add(obj("stuId", s(st, "StuId"), "examId", s(plan, "ExamId")));
        return ok("预约成功");
    }

    private JsonObject examBookings(Req r) {
        String jl = r.need("JlId"), q = r.opt("quer");
        List<JsonObject[]> pairs = new ArrayList<>();
        for (JsonObject b : rows("examBookings")) {
            JsonObject st = find("students", "StuId", s(b, "stuId")), p = find("examPlans", "ExamId", s(b, "examId"));
            if (st != null && p != null && s(st, "coach").equals(jl) && matches(q, s(st, "StuName"), s(st, "StuPhone"))) {
                pairs.add(new JsonObject[]{st, p});
            }
        }
        pairs.sort(Comparator.comparing((JsonObject[] a) -> s(a[1], "ExamDate")).thenComparing(a -> s(a[0], "StuId")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject[] a : pairs) {
            JsonObject st = a[0], p = a[1];
            out.add(obj("StuId", s(st, "StuId"), "StuName", s(st, "StuName"), "Gender", s(st, "StuSex"),
                    "StuMobile", s(st, "StuPhone"), "StuDate", s(p, "ExamDate"), "StuPlace", s(p, "ExamPlace"),
                    "KsyyNum", KM[p.get("km").getAsInt()], "KsyyState", ksyyState(st), "StuGender", s(st, "StuSex"),
                    "StuFcDate", s(st, "StuFcDate"), "StuState", s(st, "StuState")));
        }
        return with(ok(out.isEmpty() ? "暂无预约" : "查询成功"), "Result", array(out));
    }

    private JsonObject slot(String sid) {
        JsonObject sl = find("slots", "Sid", sid);
        return sl == null ? obj("Sid", sid, "Stime", "") : sl;
    }

    private JsonObject orders(Req r) {
        String uid = r.need("uid"), q = r.opt("quer"), today = LocalDate.now().toString();
        String day = r.opt("ordate").isEmpty() ? null : date(r.opt("ordate")).toString();
        boolean before = r.f().containsKey("befor");
        String sid = r.opt("ortimesol");
        List<JsonObject> os = rows("orders", o -> {
            JsonObject st = find("students", "StuId", s(o, "stuId"));
            return s(o, "coach").equals(uid) && st != null && matches(q, s(st, "StuName"), s(st, "StuPhone"))
                    && (day == null || s(o, "date").equals(day)) && (!before || s(o, "date").compareTo(today) < 0)
                    && (sid.isEmpty() || s(o, "Sid").equals(sid));
        });
        os.sort(Comparator.comparing((JsonObject o) -> s(o, "date")).thenComparing(o -> s(slot(s(o, "Sid")), "Stime"))
                .thenComparing(o -> s(o, "TranOrderId")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : page(os, r)) {
            JsonObject st = find("students", "StuId", s(o, "stuId"));
            String state = s(o, "state");
            out.add(obj("TranOrderId", s(o, "TranOrderId"), "TranStudentId", s(st, "StuId"), "StudentName", s(st, "StuName"),
                    "StudentGender", s(st, "StuSex"), "StudentMobile", s(st, "StuPhone"),
                    "TranOrderTime", s(o, "date") + " " + s(slot(s(o, "Sid")), "Stime"), "TranOrderState", state,
                    "TranOrderStateName", "2".equals(state) ? "已完成" : "3".equals(state) ? "学员未到" : "未完成",
                    "Km1Ksrq", km1Date(st), "TestNum", exams(st).size()));
        }
        JsonObject res = ok(out.isEmpty() ? "暂无数据" : "查询成功");
        res.addProperty("NowDate", today);
        return with(res, "Result", array(out));
    }

    private JsonObject timeList(Req r) {
        String id = r.need("strCoachId");
        String day = r.opt("strDate").isEmpty() ? null : date(r.opt("strDate")).toString();
        JsonObject c = coach(id);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sl : rows("slots")) {
            boolean keep = day == null
                    ? c != null && c.getAsJsonArray("slotIds").contains(new JsonPrimitive(s(sl, "Sid")))
                    : !rows("orders", o -> s(o, "coach").equals(id) && s(o, "date").equals(day) && s(o, "Sid").equals(s(sl, "Sid"))).isEmpty();
            if (keep) out.add(obj("Sid", s(sl, "Sid"), "Stime", s(sl, "Stime")));
        }
        return with(ok("获取成功"), "ListTimes", array(out));
    }

    private JsonObject completeOrder(Req r) {
        JsonObject o = find("orders", "TranOrderId", r.need("orid"));
        String iscom = r.need("iscom");
        if (!iscom.equals("0") && !iscom.equals("1")) return fail("参数错误：iscom");
        if (o == null) return fail("未找到该预约");
        if (!"1".equals(s(o, "state"))) return fail("该预约已处理");
        o.addProperty("state", iscom.equals("0") ? "2" : "3");
        o.addProperty("coachAppraise", r.opt("coachAppraise"));
        return ok("提交成功");
    }

    private JsonObject appraisals(Req r) {
        String uid = r.need("uid");
        List<JsonObject> list = rows("appraisals", a -> s(a, "coach").equals(uid));
        list.sort(Comparator.comparing((JsonObject a) -> s(a, "AppraiseDate")).reversed());
        List<JsonObject> out = new ArrayList<>();
        list.forEach(a -> out.add(visible(a)));
        return with(ok(out.isEmpty() ? "暂无评价" : "查询成功"), "Result", array(out));
    }

    private JsonObject complaints(Req r) {
        String uid = r.need("uid");
        List<JsonObject> list = rows("complaints", c -> s(c, "coach").equals(uid));
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "ComplainDate")).reversed());
        JsonArray apply = new JsonArray(), handled = new JsonArray();
        for (JsonObject c : list) ("0".equals(s(c, "ComplainState")) ? apply : handled).add(visible(c));
        return with(ok("查询成功"), "Result", obj("ApplyComplain", apply, "HandelComplain", handled));
    }

    private JsonObject changeUserName(Req r) {
        JsonObject c = coach(r.need("uid"));
        String name = r.need("username");
        if (c == null) return fail("未找到该教练");
        JsonObject other = find("coaches", "AppCoachUserName", name);
        if (other != null && other != c) return fail("该用户名已存在");
        c.addProperty("AppCoachUserName", name);
        return ok("修改成功");
    }

    private JsonObject changePassword(Req r) {
        JsonObject c = coach(r.need("uid"));
        String olp = r.need("olp"), nwp = r.need("nwp");
        if (c == null) return fail("未找到该教练");
        if (!s(c, "password").equals(olp)) return fail("原密码错误");
        c.addProperty("password", nwp);
        return ok("修改成功");
    }

    private JsonObject uploadAvatar(Req r) {
        JsonObject c = coach(r.need("uid"));
        // The app reads Result before Success, so failures carry an empty one too.
        if (c == null) return with(fail("未找到该教练"), "Result", new JsonPrimitive(""));
        Part p = r.files().get("headpic");
        if (p == null) return with(fail("未收到图片"), "Result", new JsonPrimitive(""));
        Matcher m = Pattern.compile("(?i)\\.(jpe?g|png|gif)$").matcher(p.filename());
        String path = "upload/" + s(c, "CoachId") + "_" + (++uploadCount) + (m.find() ? m.group().toLowerCase(Locale.ROOT) : ".jpg");
        uploads.put(path, p.data());
        c.addProperty("avatar", path);
        return with(ok("头像上传成功"), "Result", new JsonPrimitive(r.host() + "/" + path));
    }

    private JsonObject setAppId(Req r) {
        JsonObject c = coach(r.need("coachId"));
        String appId = r.need("appId");
        if (c == null) return fail("未找到该教练");
        c.addProperty("appId", appId);
        return ok("设置成功");
    }

    private JsonObject performance(Req r) {
        String jl = r.need("jlId"), kind = r.need("RegorTrian");
        if (kind.equals("1")) {
            Predicate<JsonObject> range = inRange(r, "StuBmrq");
            List<JsonObject> regs = rows("students", st -> s(st, "coach").equals(jl) && range.test(st));
            regs.sort(Comparator.comparing((JsonObject st) -> s(st, "StuBmrq")).thenComparing(st -> s(st, "StuId")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : page(regs, r)) {
                out.add(obj("Studentid", s(st, "StuId"), "Stuname", s(st, "StuName"), "Gender", s(st, "StuSex"),
                        "Phone", s(st, "StuPhone"), "Chexing", s(st, "StuChexing"), "State", s(st, "StuState"),
                        "RegistDate", s(st, "StuBmrq")));
            }
            return with(ok("查询成功"), "Result", obj("Regresult", obj("TotalNum", regs.size(), "Result", array(out))));
        }
        if (!kind.equals("2")) return fail("参数错误：RegorTrian");
        Predicate<JsonObject> range = inRange(r, "date");
        Map<String, int[]> groups = new TreeMap<>(); // "yyyy-MM|km" -> {people, passed}
        for (JsonObject st : rows("students", x -> s(x, "coach").equals(jl))) {
            for (JsonObject e : exams(st)) {
                if (!range.test(e)) continue;
                int[] g = groups.computeIfAbsent(s(e, "date").substring(0, 7) + "|" + s(e, "km"), x -> new int[2]);
                g[0]++;
                if ("合格".equals(s(e, "result"))) g[1]++;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        groups.forEach((key, g) -> out.add(obj("Month", key.substring(0, 7), "Examsubject", KM[Integer.parseInt(key.substring(8))],
                "Peoplenum", String.valueOf(g[0]), "Passnum", String.valueOf(g[1]),
                "Qualifiedrate", String.format(Locale.ROOT, "%.1f%%", g[1] * 100.0 / g[0]))));
        return with(ok("查询成功"), "Result", obj("Trianresult", obj("Result", array(out))));
    }

    private JsonObject maintenance(Req r) {
        String jl = r.need("jlId"), kind = r.need("MaitenceorRepair");
        if (!kind.equals("1") && !kind.equals("2")) return fail("参数错误：MaitenceorRepair");
        Predicate<JsonObject> range = inRange(r, "Maintencedate");
        List<JsonObject> list = rows("maintenance", m -> s(m, "coach").equals(jl) && s(m, "kind").equals(kind) && range.test(m));
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "Maintencedate")).thenComparing(m -> s(m, "Maintenceid")).reversed());
        List<JsonObject> out = new ArrayList<>();
        page(list, r).forEach(m -> out.add(visible(m)));
        return with(ok(out.isEmpty() ? "暂无数据" : "查询成功"), "Result", array(out));
    }

    private JsonObject fuel(Req r) {
        String jl = r.need("jlId");
        Predicate<JsonObject> range = inRange(r, "PlusGasDate");
        List<JsonObject> list = rows("fuel", g -> s(g, "coach").equals(jl) && range.test(g));
        list.sort(Comparator.comparing((JsonObject g) -> s(g, "PlusGasDate")).thenComparing(g -> s(g, "PlusGasId")).reversed());
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject g : list) total = total.add(new BigDecimal(s(g, "PlusGasNum")));
        List<JsonObject> out = new ArrayList<>();
        page(list, r).forEach(g -> out.add(visible(g)));
        String sum = total.signum() == 0 ? "0" : total.stripTrailingZeros().toPlainString();
        return with(ok(out.isEmpty() ? "暂无数据" : "查询成功"), "Result", obj("TotalGasNum", sum, "Result", array(out)));
    }
}
