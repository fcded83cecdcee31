/*
 * Sends every request through handle(), which turns any exception into a 500 carrying the
 * exception text and closes the exchange in every case. POST uap/login and GET
 * core/w/dicts/bbappupdateversion are answered before any session check. Other paths outside the
 * core/m/, crm/, report/ and uap/ prefixes are served as files only when they resolve inside
 * files/, and otherwise get 404. Session routes need a SESSION cookie holding a token that login
 * put into the in-memory sessions map; that token leads to the user by mobile. Changed passwords
 * are written into the loaded users array and avatars are kept by the user's no, so both last only
 * as long as this object. Period figures come from sums(), which compares yyyy-MM-dd strings with
 * today, and with previousDay and previousMonth, both worked out once in the constructor.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the routes the app calls from the data files in its folder (users, allowed roles, menus,
 * versions, deal records, and files under files/). It checks passwords, keeps sessions in a
 * cookie, sums the deal records by period and keeps avatars and changed passwords in memory.
 * Run: java -cp target/classes:GSON_JAR stubs.StubBackend [port] [data folder] [today yyyy-MM-dd]
 */
public class StubBackend {

    private static final String SESSION = "SESSION";
    private static final String[] KINDS = {"order", "sales", "pdi", "wholesale"};
    /** The detail groups of the two series whose detail panels the app shows. */
    private static final Map<String, String> DETAIL_SERIES = new LinkedHashMap<String, String>();

    static {
        DETAIL_SERIES.put("bx5", "S5C1D");
        DETAIL_SERIES.put("bx6", "S6C1D");
    }

    private final File dataDir;
    /** The day the periods are counted from, the day before it and the month before it. */
    private final String today;
    private final String previousDay;
    private final String previousMonth;
    private final HttpServer server;
    private final JsonArray users;
    private final List<String> allowedRoles = new ArrayList<String>();
    private final JsonArray menus;
    private final JsonObject versions;
    /** Deal records: date, series code, detail group, then the count of each kind. */
    private final List<String[]> deals = new ArrayList<String[]>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

    public StubBackend(int port, File dataDir, String today) throws IOException {
        this.dataDir = dataDir;
        this.today = today != null ? today : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(this.today));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(this.today, e);
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        previousDay = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, -1);
        previousMonth = new SimpleDateFormat("yyyy-MM").format(day.getTime());
        users = read("users.json").getAsJsonArray();
        for (JsonElement role : read("roles.json").getAsJsonArray()) {
            allowedRoles.add(role.getAsString());
        }
        menus = read("menus.json").getAsJsonArray();
        versions = read("versions.json").getAsJsonObject();
        for (String line : Files.readAllLines(new File(dataDir, "deals.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                deals.add(line.trim().split("\\s+"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubBackend stub = new StubBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/data"), args.length > 2 ? args[2] : null);
        System.out.println("stub backend on " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(method) && "uap/login".equals(path)) {
            login(ex);
            return;
        }
        if ("GET".equals(method) && "core/w/dicts/bbappupdateversion".equals(path)) {
            JsonObject data = new JsonObject();
            data.addProperty("androidVersion", versions.get("current").getAsString());
            data.addProperty("andriodURL", baseUrl() + versions.get("file").getAsString());
            json(ex, success(data));
            return;
        }
        boolean sessionRoute = path.startsWith("core/m/") || path.startsWith("crm/") || path.startsWith("report/")
                || path.startsWith("uap/");
        if (!sessionRoute) {
            File file = new File(new File(dataDir, "files"), path);
            boolean inside = file.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath() + File.separator);
            if ("GET".equals(method) && inside && file.isFile()) {
                send(ex, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                        Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        JsonObject user = sessionUser(ex);
        if (user == null) {
            send(ex, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String mobile = user.get("mobile").getAsString();
        String no = user.get("no").getAsString();
        if ("GET".equals(method) && "core/m/dicts/MobileEndPermissions".equals(path)) {
            JsonArray data = new JsonArray();
            for (String role : allowedRoles) {
                JsonObject entry = new JsonObject();
                entry.addProperty("value", role);
                data.add(entry);
            }
            json(ex, success(data));
        } else if ("GET".equals(method) && "crm/w/version/android".equals(path)) {
            versionNotes(ex, query.get("s_versionNumber"));
        } else if ("GET".equals(method) && "report/m/homePageInfo/menuImage".equals(path)) {
            JsonArray data = new JsonArray();
            for (JsonElement menu : menus) {
                JsonObject item = menu.getAsJsonObject().deepCopy();
                item.addProperty("imgUrl", baseUrl() + item.get("imgUrl").getAsString());
                data.add(item);
            }
            json(ex, success(data));
        } else if ("GET".equals(method) && "report/m/homePageInfo/getCarDetails".equals(path)) {
            carDetails(ex, String.valueOf(query.get("s_seriescode")).toLowerCase());
        } else if ("GET".equals(method) && path.startsWith("report/m/homePageInfo/")) {
            String pathMobile = path.substring("report/m/homePageInfo/".length());
            if (!pathMobile.equals(mobile)) {
                send(ex, 403, "text/plain", new byte[0]);
            } else {
                homePage(ex, user, query.get("s_seriescode"));
            }
        } else if ("PUT".equals(method) && "uap/user/password".equals(path)) {
            JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
            String password = body.get("password").getAsString();
            if (!mobile.equals(body.get("mobile").getAsString())) {
                json(ex, failure("只能修改本人的密码"));
            } else if (!password.equals(body.get("confirmPassword").getAsString())) {
                json(ex, failure("两次输入的密码不一致"));
            } else {
                user.addProperty("password", password);
                json(ex, success(null));
            }
        } else if ("POST".equals(method) && ("uap/m/user/changePortrait/" + no).equals(path)) {
            byte[] file = multipartFile(ex, "file");
            if (file == null || file.length == 0) {
                json(ex, failure("没有上传文件"));
            } else {
                avatars.put(no, file);
                json(ex, success(null));
            }
        } else if ("GET".equals(method) && path.startsWith("uap/m/user/getPic/")) {
            byte[] avatar = avatars.get(path.substring("uap/m/user/getPic/".length()));
            send(ex, 200, "image/png", avatar != null ? avatar : new byte[0]);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void login(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(body(ex)).getAsJsonObject();
        String mobile = body.has("mobile") ? body.get("mobile").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        if (!body.has("imei") || body.get("imei").getAsString().isEmpty()) {
            json(ex, failure("设备号不能为空"));
            return;
        }
        JsonObject user = user(mobile);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            json(ex, failure("用户名或密码错误"));
            return;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, mobile);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"mobile", "no", "name", "nickname", "roles"}) {
            data.add(key, user.get(key));
        }
        ex.getResponseHeaders().add("Set-Cookie", SESSION + "=" + token + "; Path=/");
        json(ex, success(data));
    }

    private void versionNotes(HttpExchange ex, String asked) throws IOException {
        for (JsonElement element : versions.getAsJsonArray("notes")) {
            JsonObject notes = element.getAsJsonObject();
            if (notes.get("versionNumber").getAsString().equals(asked)) {
                json(ex, notes);
                return;
            }
        }
        json(ex, failure("没有该版本"));
    }

    private void homePage(HttpExchange ex, JsonObject user, String seriesCode) throws IOException {
        JsonObject series = new JsonObject();
        series.addProperty("seriesCode", seriesCode);
        String[] names = {"order", "sales", "inquiry", "fleet"};
        for (int k = 0; k < KINDS.length; k++) {
            long[] sums = sums(seriesCode, null, k);
            String last = "last" + Character.toUpperCase(names[k].charAt(0)) + names[k].substring(1);
            series.addProperty(names[k] + "Today", String.valueOf(sums[0]));
            series.addProperty(last + "Today", String.valueOf(sums[1]));
            series.addProperty(names[k] + "Month", String.valueOf(sums[2]));
            series.addProperty(last + "Month", String.valueOf(sums[3]));
            series.addProperty(names[k] + "Year", String.valueOf(sums[4]));
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastUpdatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        data.addProperty("userJob", user.get("job").getAsString());
        data.addProperty("userAuth", user.get("authority").getAsString());
        JsonArray homeSeries = new JsonArray();
        homeSeries.add(series);
        data.add("homeSeries", homeSeries);
        json(ex, success(data));
    }

    private void carDetails(HttpExchange ex, String series) throws IOException {
        String code = DETAIL_SERIES.get(series);
        if (code == null) {
            json(ex, failure("没有该车系"));
            return;
        }
        JsonObject reply = new JsonObject();
        for (int g = 1; g <= 3; g++) {
            String group = code + "G" + g;
            long[][] byKind = new long[KINDS.length][];
            for (int k = 0; k < KINDS.length; k++) {
                byKind[k] = sums(null, group, k);
            }
            JsonArray rows = new JsonArray();
            for (int period = 0; period < 5; period++) {
                JsonObject row = new JsonObject();
                for (int k = 0; k < KINDS.length; k++) {
                    row.addProperty(KINDS[k], String.valueOf(byKind[k][period]));
                }
                rows.add(row);
            }
            reply.add(group, rows);
        }
        json(ex, reply);
    }

    /**
     * Sums one kind over today, the previous day, the month so far, the whole previous month and
     * the year so far, for a series code (ALL: every series) or a detail group.
     */
    long[] sums(String seriesCode, String group, int kind) {
        String month = today.substring(0, 7);
        String year = today.substring(0, 4);
        long[] sums = new long[5];
        for (String[] deal : deals) {
            boolean match = group != null ? deal[2].equals(group) : "ALL".equals(seriesCode) || deal[1].equals(seriesCode);
            if (!match) {
                continue;
            }
            String date = deal[0];
            long count = Long.parseLong(deal[3 + kind]);
            boolean uptoToday = date.compareTo(today) <= 0;
            sums[0] += date.equals(today) ? count : 0;
            sums[1] += date.equals(previousDay) ? count : 0;
            sums[2] += date.startsWith(month) && uptoToday ? count : 0;
            sums[3] += date.startsWith(previousMonth) ? count : 0;
            sums[4] += date.startsWith(year) && uptoToday ? count : 0;
        }
        return sums;
    }

    private JsonObject user(String mobile) {
        for (JsonElement element : users) {
            if (element.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sessionUser(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && SESSION.equals(pair[0]) && sessions.containsKey(pair[1])) {
                        return user(sessions.get(pair[1]));
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject failure(String errmsg) {
        JsonObject error = new JsonObject();
        error.addProperty("errmsg", errmsg);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.add("errors", errors);
        return reply;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    /** The content of one part of a multipart/form-data body, or null. */
    private static byte[] multipartFile(HttpExchange ex, String name) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = bytes(ex.getRequestBody());
        String marker = "name=\"" + name + "\"";
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.UTF_8);
            if (headersEnd > 0 && headersEnd < next && headers.contains(marker)) {
                return Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, JsonElement reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
