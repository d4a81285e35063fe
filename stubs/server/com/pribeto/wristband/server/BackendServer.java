/*
 * Stand-in for the app's backend servers (network/Config.java: MAIN, DOCTOR "DD" and LOG), which
 * can't be reached here. One loopback HTTP server answers the calls of all three bases (no path is
 * shared between them): accounts and keys, readings, positions, events, contacts, reminders,
 * schedules, thresholds, consent, profile, FAQ, version, logs and uploaded files, all kept in memory.
 * Identity is the API key: form field "key" on MAIN calls, "patient_key" on DD calls.
 * Replies are compact JSON with the string or boolean "result" each caller reads, always HTTP 200.
 * Use: BackendServer.startForApp() (ephemeral port, sets the system property wristband.server that
 * network.RetrofitManager reads), or main(port) standalone.
 */
package com.pribeto.wristband.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String PROPERTY = "wristband.server";
    static final String DD = "/index.php/trkd/Api_v21/";
    static final ObjectMapper M = new ObjectMapper();
    static final long DAY = 86400000L;

    /** The server's own data: FAQ entries (question, answer). */
    static final String[][] FAQ = {
            {"How do I pair my wristband?", "Turn on Bluetooth and location, open Device, tap Pair and pick your band from the list."},
            {"Why are my readings not updated?", "Keep the band near the phone with the app running; readings sync after each band sync and upload when online."},
            {"How do I change my alert thresholds?", "Your care team sets the thresholds; the app downloads them after each sync."},
            {"How do I set reminders?", "Open Reminders, tap Add, choose date, time and repeat, then save."},
            {"What if I forget my password?", "Tap Forgot password on the login screen and enter your email address."}};
    /** Latest released version code per app name, read by android_current_version. */
    public final Map<String, Integer> versions = new LinkedHashMap<>();
    /** Event type names for the alert history. */
    static final Map<String, String> EVENT_NAMES = new HashMap<>();
    static {
        String[] t = {"1001", "Geofence alert", "1002", "Fall detected", "1007", "Low phone battery", "1008", "Low band battery",
                "1010", "SOS", "1011", "High heart rate", "1012", "Low heart rate", "1020", "Low SpO2", "1021", "High PTT blood pressure",
                "1022", "High PTT blood pressure stage 1", "1023", "High PTT blood pressure stage 2", "1024", "High blood pressure",
                "1025", "High blood pressure stage 1", "1026", "High blood pressure stage 2", "1029", "High resting heart rate",
                "1030", "Low resting heart rate", "1031", "No heart rate data", "1032", "Low glucose", "1033", "High glucose",
                "1035", "Low PTT blood pressure", "1036", "Low blood pressure"};
        for (int i = 0; i < t.length; i += 2) EVENT_NAMES.put(t[i], t[i + 1]);
    }

    /** One account and everything stored for it. */
    public static class User {
        public String id, name, email, password, key;
        public long created = System.currentTimeMillis();
        /** Profile variables by name (A4/A5, sync_personal_info). */
        public final Map<String, String> profile = new LinkedHashMap<>();
        /** Other stored values: push token, device key, phone and band details, battery. */
        public final Map<String, String> info = new LinkedHashMap<>();
        /** Stored rows by kind: sensors, positions, events, dd_events, contacts, reminders, devices,
         * geofences, geofence_log, alerts (sync_all_data "schedular"), app_log, calls, consults, files. */
        public final Map<String, List<ObjectNode>> lists = new HashMap<>();
        public final ObjectNode schedules = M.createObjectNode(), thresholds = M.createObjectNode();
        public boolean consentSigned, paid, forceLogout, showSimulator, fallDetection = true;
        public String consentImg = "", orgCode = "";

        public List<ObjectNode> list(String kind) {
            List<ObjectNode> l = lists.get(kind);
            if (l == null) lists.put(kind, l = new ArrayList<>());
            return l;
        }
    }

    final Map<String, User> byEmail = new LinkedHashMap<>(), byKey = new HashMap<>();
    /** Kept uploads by path (logs/, errors/, upload/consent/, consults/). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Device keys issued by get_unique_key. */
    public final List<String> deviceKeys = new ArrayList<>();
    /** Password reminder mails "sent" (email addresses). */
    public final List<String> reminderMails = new ArrayList<>();
    /** New accounts start with consent unsigned when true. */
    public boolean consentRequired;
    private int nextId = 1;
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws Exception {
        versions.put("trkd_home_care", 65);
        versions.put("tkd_wellness", 65);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port);
    }

    /** Starts on an ephemeral port and points the app's three server bases at it. */
    public static BackendServer startForApp() throws Exception {
        BackendServer s = start(0);
        System.setProperty(PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (baseUrl().equals(System.getProperty(PROPERTY))) System.clearProperty(PROPERTY);
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized User user(String email) {
        return byEmail.get(email == null ? "" : email.trim().toLowerCase());
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend server at " + s.baseUrl() + " (run the app with -D" + PROPERTY + "=" + s.baseUrl() + ")");
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> up = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, f, up);
            else form(new String(body, StandardCharsets.UTF_8), f);
            Object r;
            synchronized (this) {
                r = handle(ex.getRequestURI().getPath(), f, up);
            }
            String type = "application/json; charset=utf-8";
            if (r instanceof String) type = ((String) r).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
            byte[] out = r == null ? "{\"status\":\"error\",\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8)
                    : r instanceof byte[] ? (byte[]) r : r instanceof String ? ((String) r).getBytes(StandardCharsets.UTF_8) : M.writeValueAsBytes(r);
            if (r instanceof byte[]) type = "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(r == null ? 404 : 200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    static void form(String s, Map<String, String> f) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go to f (whatever their own content type), file parts to up by part name. */
    static void multipart(byte[] b, String ct, Map<String, String> f, Map<String, byte[]> up) {
        String bd = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] sep = ("--" + bd).getBytes(StandardCharsets.ISO_8859_1);
        int p = indexOf(b, sep, 0);
        while (p >= 0) {
            int start = p + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, h - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, h + 4, next - 2);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                up.put(name, data);
                f.put(name + ".filename", head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else f.put(name, new String(data, StandardCharsets.UTF_8));
            p = next;
        }
    }

    static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A compact JSON object from name/value pairs. */
    static ObjectNode j(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) o.set((String) kv[i], M.valueToTree(kv[i + 1]));
        return o;
    }

    static String utc(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String s(Map<String, String> f, String k) {
        String v = f.get(k);
        return v == null ? "" : v.trim();
    }

    static JsonNode parse(String s) {
        try {
            return s == null || s.isEmpty() ? null : M.readTree(s);
        } catch (Exception e) {
            return null;
        }
    }

    static long ms(long t) {
        return String.valueOf(t).length() == 10 ? t * 1000 : t;
    }

    // ---- calls ----

    Object handle(String path, Map<String, String> f, Map<String, byte[]> up) throws Exception {
        if (path.startsWith(DD)) return doctor(path.substring(DD.length()), f, up);
        User u = byKey.get(s(f, "key"));
        ObjectNode bad = j("status", "error", "message", "Wrong API key");
        switch (path) {
            case "/user/registration/add_user": return signUp(s(f, "name"), s(f, "email"), s(f, "password"));
            case "/api/login": {
                JsonNode d = parse(f.get("data"));
                User x = d == null ? null : user(d.path("name").asText());
                if (x == null || !x.password.equals(d.path("password").asText()))
                    return j("authed", false, "message", "Wrong email or password");
                return j("authed", true, "key", x.key, "user_id", x.id, "message", "Login successful");
            }
            case "/user/forgotten/sendreminder": {
                User x = user(s(f, "email"));
                if (x == null) return j("status", "error", "message", "No account with this email address");
                reminderMails.add(x.email);
                return j("status", "ok", "message", "A password reminder has been sent to " + x.email);
            }
            case "/trkdlog/index.php": return logUpload(f, up);
            case "/api/app_log": {
                User x = byKey.get(s(f, "patient_key"));
                if (x == null) return j("result", "false", "msg", "Invalid patient key");
                x.list("app_log").add(j("email_id", s(f, "email_id"), "ble_connection", s(f, "ble_connection"), "ble_connection_time", s(f, "ble_connection_time")));
                return j("result", "true", "msg", "");
            }
            case "/upload/app/TRKD_consent.html":
                return "<html><body><h3>Consent</h3><p>I agree that my wristband readings, alerts and positions are stored and shared with my care team.</p></body></html>";
        }
        if (path.startsWith("/upload/")) return files.get(path.substring(1));
        if (u == null) {
            if (path.equals("/api/store")) return M.createArrayNode().add(bad).add(bad).add(bad);
            return path.matches("/(user|main)/.*") ? bad : null;
        }
        switch (path) {
            case "/user/profile": return profile(u);
            case "/user/profile/store":
                for (Map.Entry<String, String> e : f.entrySet())
                    if (!e.getKey().equals("key")) u.profile.put(e.getKey(), e.getValue());
                u.thresholds.put("SYSTOLIC", num(f, "SYSTOLIC", u.thresholds.path("SYSTOLIC").asInt()));
                u.thresholds.put("DIASTOLIC", num(f, "DIASTOLIC", u.thresholds.path("DIASTOLIC").asInt()));
                if (f.containsKey("name")) u.name = s(f, "name");
                return j("status", "ok", "message", "Profile saved");
            case "/user/profile/changepw": {
                String o = s(f, "oldpw"), n1 = s(f, "newpw1"), n2 = s(f, "newpw2");
                String field = !o.equals(u.password) ? "oldpw" : n1.isEmpty() ? "newpw1" : !n1.equals(n2) ? "newpw2" : null;
                if (field != null) {
                    String msg = field.equals("oldpw") ? "The old password is wrong" : field.equals("newpw1") ? "Enter a new password" : "The new passwords do not match";
                    return j("status", "error", "message", msg, "fails", j(field, new String[][]{{msg}}));
                }
                u.password = n1;
                byKey.values().removeIf(x -> x == u);
                u.key = newKey(u);
                return j("status", "ok", "message", "Password changed", "api_key", u.key);
            }
            case "/main/events": {
                List<ObjectNode> ev = new ArrayList<>(u.list("events"));
                ev.sort((a, b) -> Long.compare(ms(b.path("timestamp").asLong()), ms(a.path("timestamp").asLong())));
                int bs = Math.max(1, f.containsKey("bs") ? Integer.parseInt(s(f, "bs")) : 100);
                int page = Math.max(1, f.containsKey("page") ? Integer.parseInt(s(f, "page")) : 1);
                int from = Math.min(ev.size(), (page - 1) * bs);
                return j("title", "Events", "events", ev.subList(from, Math.min(ev.size(), from + bs)));
            }
            case "/main/charts/table": {
                int days = f.containsKey("days") ? Integer.parseInt(s(f, "days")) : 7;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                long start = f.containsKey("date_from") ? df.parse(s(f, "date_from")).getTime() : System.currentTimeMillis() - days * DAY;
                String type = f.containsKey("sensor_type") ? s(f, "sensor_type") : "-1";
                List<ObjectNode> h = new ArrayList<>();
                for (ObjectNode r : u.list("sensors")) {
                    long t = ms(r.path("timestamp").asLong());
                    if (t >= start && t < start + days * DAY && (type.equals("-1") || type.equals(r.path("sensor_type_ids").asText()))) h.add(r);
                }
                h.sort((a, b) -> Long.compare(a.path("timestamp").asLong(), b.path("timestamp").asLong()));
                return j("status", "ok", "message", "", "user_id", u.id, "days", days, "history", h);
            }
            case "/api/store": return store(u, f);
            case "/user/ecl": return j("user_id", u.id, "ecl", u.list("contacts"));
            case "/user/ecl/store": {
                ObjectNode c = find(u.list("contacts"), "ecl_id", s(f, "ecl_id"));
                if (c == null && f.containsKey("ecl_id")) return j("status", "error", "message", "Contact not found");
                if (c == null) u.list("contacts").add(c = j("ecl_id", "" + nextId++, "user_ids", u.id));
                for (String k : new String[]{"ecl_name", "ecl_phone", "ecl_desc"}) c.put(k, s(f, k));
                return j("status", "ok", "message", "Contact saved");
            }
            case "/user/ecl/delete_confirmed":
                return u.list("contacts").remove(find(u.list("contacts"), "ecl_id", s(f, "ecl_id")))
                        ? j("status", "ok", "message", "Contact deleted") : j("status", "error", "message", "Contact not found");
            case "/main/devices/store": {
                ObjectNode d = find(u.list("devices"), "device_uid", s(f, "device_uid"));
                if (d == null) u.list("devices").add(d = j("device_uid", s(f, "device_uid"), "device_manufacturer_name", "", "device_type_image", ""));
                d.put("device_name", s(f, "device_name"));
                d.put("device_type_ids", s(f, "device_type_ids"));
                d.put("device_type_name", s(f, "device_type_ids").equals("22") ? "JStyle band" : "Wristband");
                return j("status", "ok", "message", "Device saved");
            }
            case "/main/devices": return j("status", "ok", "message", "", "devices", u.list("devices"));
        }
        return null;
    }

    Object signUp(String name, String email, String password) {
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) return j("status", "error", "message", "Name, email and password are required");
        if (user(email) != null) return j("status", "error", "message", "This email address is already registered");
        User u = new User();
        u.id = "" + nextId++;
        u.name = name;
        u.email = email.toLowerCase();
        u.password = password;
        u.consentSigned = !consentRequired;
        u.profile.put("name", name);
        for (String k : new String[]{"schedule_bp", "schedule_spo2", "schedule_sdnn", "schedule_bp_device"}) u.schedules.set(k, M.createArrayNode());
        Object[] th = {"SYSTOLIC", 130, "DIASTOLIC", 80, "LOWHR", 50, "HIGHHR", 120, "LowSpO2", 90, "HIGHHR_REST", 100, "LOWHR_REST", 50,
                "LOW_SYSTOLIC_THRESHOLD", 90, "LOW_DIASTOLIC_THRESHOLD", 60, "SYSTOLIC_THRESHOLD", 140, "DIASTOLIC_THRESHOLD", 90,
                "LOW_GLUCOSE", 70, "HIGH_GLUCOSE", 180, "BP_CALIBRATION_CONTROL", "1"};
        u.thresholds.setAll(j(th));
        byEmail.put(u.email, u);
        u.key = newKey(u);
        return j("status", "ok", "key", u.key, "user_id", u.id, "message", "Account created");
    }

    String newKey(User u) {
        String k = UUID.randomUUID().toString().replace("-", "");
        byKey.put(k, u);
        return k;
    }

    static ObjectNode find(List<ObjectNode> l, String field, String value) {
        for (ObjectNode o : l) if (o.path(field).asText().equals(value)) return o;
        return null;
    }

    ObjectNode profile(User u) {
        String[][] sec = {{"Personal", "name", "birthday", "height", "weight", "gender", "Race", "Country", "ZipCode"},
                {"Emergency_Contact", "EContact1", "EContactPhone1", "EContactMessage1"}, {"Ethnicity_Region", "Race", "Country", "ZipCode"}};
        ObjectNode fields = M.createObjectNode();
        List<String> known = new ArrayList<>();
        for (String[] s : sec) {
            ArrayNode a = fields.putArray(s[0]);
            for (int i = 1; i < s.length; i++) {
                known.add(s[i]);
                String v = u.profile.get(s[i]);
                if (v != null && !v.isEmpty()) a.add(j("variable", s[i], "value", v));
            }
        }
        ArrayNode w = fields.putArray("Wristband_Setting");
        for (Map.Entry<String, String> e : u.profile.entrySet())
            if (!known.contains(e.getKey())) w.add(j("variable", e.getKey(), "value", e.getValue()));
        fields.putArray("Wirstband_Schedule");
        return j("api_key", u.key, "email", u.email, "fields", fields);
    }

    /** /api/store: element 0 reports readings ("data"), 1 positions ("position"), 2 events ("event"). */
    ArrayNode store(User u, Map<String, String> f) {
        ArrayNode r = M.createArrayNode();
        String[] parts = {"data", "position", "event"};
        for (String p : parts) {
            if (!f.containsKey(p)) { r.add(j("status", "empty", "message", "No " + p + " sent")); continue; }
            JsonNode d = parse(f.get(p));
            if (d == null) { r.add(j("status", "error", "message", "Bad " + p + " JSON")); continue; }
            int n = 0;
            for (JsonNode x : d.isArray() ? d : M.createArrayNode().add(d)) {
                if (!x.isObject()) continue;
                n++;
                if (p.equals("data")) {
                    ObjectNode row = ((ObjectNode) x).deepCopy();
                    List<ObjectNode> l = u.list("sensors");
                    for (Iterator<ObjectNode> it = l.iterator(); it.hasNext(); ) {
                        ObjectNode o = it.next();
                        if (o.path("timestamp").asLong() == row.path("timestamp").asLong() && o.path("sensor_type_ids").asText().equals(row.path("sensor_type_ids").asText())
                                && o.path("device_no").asInt() == row.path("device_no").asInt()) it.remove();
                    }
                    row.put("metric_id", (long) nextId++);
                    l.add(row);
                } else if (p.equals("position")) u.list("positions").add(((ObjectNode) x).deepCopy());
                else u.list("events").add(event(u, x.has("event") ? x.get("event") : x));
            }
            r.add(j("status", "ok", "message", n + " " + p + " stored"));
        }
        return r;
    }

    ObjectNode event(User u, JsonNode e) {
        String type = e.path("event_type_ids").asText();
        String name = EVENT_NAMES.get(type);
        return j("event_id", nextId++, "user_ids", u.id, "timestamp", e.path("timestamp").asText(), "lat", e.path("lat").asText("0"),
                "lng", e.path("lng").asText("0"), "alt", e.path("alt").asText("0"), "event_type_ids", type,
                "priority_level", e.path("priority_level").asText("0"), "processed", "0", "status", e.path("status").asText("0"),
                "updated_by", "", "comment", "", "name", u.name, "event_type_name", name == null ? "Event " + type : name,
                "data", j("value", e.path("value").asText(""), "threshold_value", e.path("threshold_value").asText(""),
                        "app_received_time", e.path("app_received_time").asText("")).toString());
    }

    String logUpload(Map<String, String> f, Map<String, byte[]> up) {
        byte[] data = up.get("fileToUpload");
        String name = s(f, "fileToUpload.filename").replaceAll("[/\\\\]", "_");
        if (data == null || name.isEmpty()) return "Sorry, there was an error uploading your file.";
        if (files.containsKey("logs/" + name)) return "Sorry, file already exists.";
        files.put("logs/" + name, data);
        return "The file " + name + " has been uploaded.";
    }

    Object doctor(String call, Map<String, String> f, Map<String, byte[]> up) {
        if (call.equals("android_current_version")) return M.valueToTree(versions);
        if (call.equals("get_unique_key")) {
            String k = UUID.randomUUID().toString();
            deviceKeys.add(k);
            return j("result", "true", "msg", "", "unique_key", k);
        }
        User u = byKey.get(s(f, "patient_key"));
        if (u == null && call.equals("after_app_login")) u = byKey.get(s(f, "new_key"));
        if (u == null) {
            if (call.equals("patient_consent_details")) return j("result", false, "msg", "Invalid patient key");
            if (call.equals("app_device_details")) return j("status", "error", "message", "Wrong API key");
            return j("result", "false", "msg", "Invalid patient key");
        }
        ObjectNode ok = j("result", "true", "msg", "");
        switch (call) {
            case "after_app_login": {
                if (!s(f, "new_key").isEmpty()) byKey.put(s(f, "new_key"), u);
                for (String k : new String[]{"device_imei", "device_type", "device_token", "app_version", "is_app", "iphone_device_imei", "iphone_device_token"})
                    if (f.containsKey(k)) u.info.put(k, s(f, k));
                return j("result", "true", "msg", "", "user_id", u.id, "consent_sign", "" + u.consentSigned, "consent_form", baseUrl() + "upload/app/TRKD_consent.html",
                        "patient_created_date", utc("yyyy-MM-dd HH:mm:ss", u.created), "AskforPayment", u.paid ? "0" : "1");
            }
            case "app_device_details":
            case "updatePhoneDetail":
                for (Map.Entry<String, String> e : f.entrySet()) if (!e.getKey().equals("patient_key")) u.info.put(e.getKey(), e.getValue());
                return call.equals("updatePhoneDetail") ? ok : j("status", "ok", "message", "Device details saved");
            case "sync_all_data": {
                for (Map.Entry<String, String> e : f.entrySet()) if (!e.getKey().equals("patient_key")) u.info.put(e.getKey(), e.getValue());
                return j("result", "true", "msg", "", "is_consent_sign", "" + u.consentSigned, "consent_url", baseUrl() + "upload/app/TRKD_consent.html",
                        "AskforPayment", u.paid ? "0" : "1", "force_logout", "" + u.forceLogout, "show_simulator", u.showSimulator,
                        "fall_detection", "" + u.fallDetection, "schedular", u.list("alerts"), "geofence_list", u.list("geofences"));
            }
            case "massage_schedular": ok.set("schedular", M.valueToTree(u.list("alerts"))); return ok;
            case "geofence_list": ok.set("geofence_list", M.valueToTree(u.list("geofences"))); return ok;
            case "geofence_log":
                u.list("geofence_log").add(j("geofence_id", s(f, "geofence_id"), "flag", s(f, "flag"), "curr_time", s(f, "curr_time")));
                return ok;
            case "get_metrics_schedule": return j("result", "true", "schedular", u.schedules);
            case "store_all_scheduler":
                for (String k : new String[]{"schedule_bp", "schedule_spo2", "schedule_sdnn", "schedule_bp_device"}) {
                    JsonNode v = parse(f.get(k));
                    if (f.containsKey(k)) u.schedules.set(k, v != null ? v : M.valueToTree(s(f, k)));
                }
                return ok;
            case "get_metrics_threshold": return j("result", "true", "threshold", u.thresholds);
            case "update_calibration":
                u.thresholds.put("SYSTOLIC", num(f, "patient_sp", u.thresholds.path("SYSTOLIC").asInt()));
                u.thresholds.put("DIASTOLIC", num(f, "patient_dp", u.thresholds.path("DIASTOLIC").asInt()));
                return ok;
            case "band_calibration_hr_threshold":
                u.thresholds.put("SYSTOLIC", num(f, "calibration_systolic", u.thresholds.path("SYSTOLIC").asInt()));
                u.thresholds.put("DIASTOLIC", num(f, "calibration_diastolic", u.thresholds.path("DIASTOLIC").asInt()));
                u.thresholds.put("LOWHR", num(f, "low_hr_threshold", u.thresholds.path("LOWHR").asInt()));
                u.thresholds.put("HIGHHR", num(f, "high_hr_threshold", u.thresholds.path("HIGHHR").asInt()));
                u.info.put("calibration_time", s(f, "calibration_time"));
                u.info.put("hr_threshold_time", s(f, "hr_threshold_time"));
                return ok;
            case "sync_personal_info":
                for (String k : new String[]{"weight", "height", "gender", "birth_date"})
                    if (f.containsKey(k)) u.profile.put(k.equals("birth_date") ? "birthday" : k, s(f, k));
                return ok;
            case "patient_consent_details":
                return j("result", true, "consent_sign", "" + u.consentSigned, "consent_img", u.consentImg, "consent_url", baseUrl() + "upload/app/TRKD_consent.html");
            case "consent_sign_upload": {
                if (up.isEmpty()) return j("result", "false", "msg", "No signature file");
                Map.Entry<String, byte[]> e = up.entrySet().iterator().next();
                String path = "upload/consent/" + u.id + "_" + s(f, e.getKey() + ".filename").replaceAll("[/\\\\]", "_");
                files.put(path, e.getValue());
                u.consentImg = baseUrl() + path;
                u.consentSigned = true;
                u.info.put("consent_is_app", s(f, "is_app"));
                return j("result", "true", "msg", "Consent signed");
            }
            case "get_reminder_list": return j("result", "true", "msg", "", "reminder", u.list("reminders"));
            case "add_reminder":
            case "update_reminder": {
                ObjectNode r = call.equals("add_reminder") ? null : find(u.list("reminders"), "reminder_id", s(f, "reminder_id"));
                if (r == null && call.equals("update_reminder")) return j("result", "false", "msg", "Reminder not found");
                String date = s(f, "reminder_date");
                if (date.matches("\\d\\d/\\d\\d/\\d{4}")) date = date.substring(6) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5);
                if (r == null) u.list("reminders").add(r = j("reminder_id", "" + nextId++));
                r.put("reminder_title", s(f, "reminder_title"));
                r.put("reminder_description", s(f, "reminder_description"));
                r.put("reminder_date", date);
                r.put("reminder_time", s(f, "reminder_time"));
                r.put("reminder_status", s(f, "reminder_status"));
                r.put("remider_index", s(f, "remider_index"));
                return call.equals("add_reminder") ? j("result", "true", "msg", "Reminder added", "reminder_id", r.get("reminder_id").asText())
                        : j("result", "true", "msg", "Reminder updated");
            }
            case "delete_reminder":
                return u.list("reminders").remove(find(u.list("reminders"), "reminder_id", s(f, "reminder_id")))
                        ? j("result", "true", "msg", "Reminder deleted") : j("result", "false", "msg", "Reminder not found");
            case "client_faq_list/2": {
                ArrayNode a = M.createArrayNode();
                for (String[] q : FAQ) a.add(j("question", q[0], "answer", q[1]));
                return j("result", "true", "msg", "", "data", a);
            }
            case "call_status_update":
            case "call_refresh_update": {
                ObjectNode c = find(u.list("calls"), "call_id", s(f, "call_id"));
                if (c == null) u.list("calls").add(c = j("call_id", s(f, "call_id"), "call_status", "requested"));
                if (f.containsKey("call_status")) c.put("call_status", s(f, "call_status"));
                c.put("updated", System.currentTimeMillis());
                return ok;
            }
            case "store": {
                JsonNode e = parse(f.get("event"));
                if (e == null) return j("result", "false", "msg", "No event sent");
                u.list("dd_events").add(event(u, e.has("event") ? e.get("event") : e));
                ok.put("msg", "Event stored");
                return ok;
            }
            case "add_patient_consult":
                u.list("consults").add(j("time_taken", s(f, "time_taken"), "note", s(f, "note"), "time", System.currentTimeMillis()));
                return ok;
            case "get_organization_code": return j("result", "true", "msg", "", "organization_code", u.orgCode);
            case "api_error_detail": {
                byte[] data = up.get("myfile");
                if (data == null) return j("result", "false", "msg", "No file sent");
                files.put("errors/" + s(f, "myfile.filename").replaceAll("[/\\\\]", "_"), data);
                return j("result", "true", "msg", "Send mail successfully.");
            }
        }
        return null;
    }

    static int num(Map<String, String> f, String k, int dflt) {
        try {
            return (int) Float.parseFloat(s(f, k));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
