// Stand-in for the app's backend server (not reachable here): the calls the app makes, with state in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private final String seedPath;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, JSONObject> students = new HashMap<>(), classes = new HashMap<>(), tests = new HashMap<>(), testOf = new HashMap<>();
    private final Map<String, Map<String, String>> attempts = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONArray groups;
    private JSONObject absent;
    private HttpServer server;
    private String host;
    private int uploads;

    public Backend(String seedPath) { this.seedPath = seedPath; }

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + port();
        try {
            load();
        } catch (Exception e) {
            server.stop(0);
            throw new IOException("Bad seed " + seedPath, e);
        }
        server.createContext("/Set_Api/", this::api);
        server.createContext("/uploads/", this::file);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return host + "/Set_Api/"; }
    public void stop() { server.stop(0); }
    public synchronized String lastSms(String number) { return sms.get(number); }

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : Integer.getInteger("backend.port", 8088);
        String seed = a.length > 1 ? a[1] : System.getProperty("backend.seed", "stubs/backend/seed.json");
        System.out.println("Backend at " + new Backend(seed).start(port).baseUrl());
    }

    private void load() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), UTF_8).replace("{host}", host);
        JSONObject seed = (JSONObject) new JSONParser().parse(text);
        for (Object o : (JSONArray) seed.get("students")) students.put((String) ((JSONObject) o).get("number"), (JSONObject) o);
        groups = (JSONArray) seed.get("groups");
        absent = (JSONObject) seed.get("absent");
        for (Object g : groups) for (Object c : kids((JSONObject) g, "classes")) {
            classes.put(id(c), (JSONObject) c);
            for (Object s : kids((JSONObject) c, "subjects")) for (Object ch : kids((JSONObject) s, "chapters"))
                for (Object t : kids((JSONObject) ch, "tests")) {
                    tests.put(id(t), (JSONObject) t);
                    for (Object q : kids((JSONObject) t, "questions")) testOf.put(id(q), (JSONObject) t);
                }
        }
        for (Object o : (JSONArray) seed.get("attempts")) {
            JSONObject at = (JSONObject) o;
            Map<String, String> ans = new HashMap<>((JSONObject) at.get("answers"));
            ans.put("date", (String) at.get("date"));
            attempts.put(at.get("number") + "/" + at.get("test_id"), ans);
        }
        for (Object n : (JSONArray) seed.get("images")) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, n.hashCode());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            files.put((String) n, out.toByteArray());
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        String name = ex.getRequestURI().getPath().substring("/Set_Api/".length());
        JSONObject r;
        try {
            synchronized (this) { r = handle(name, p); }
        } catch (IllegalArgumentException e) {
            r = fail("Missing field: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = fail("Server error");
        }
        send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/uploads/".length());
        byte[] b = files.get(name);
        if (b == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private JSONObject handle(String name, Map<String, String> p) {
        switch (name) {
            case "registration": {
                String num = req(p, "number");
                req(p, "name"); req(p, "email"); req(p, "belongs_to_bkg");
                if (students.containsKey(num)) return fail("This number is already registered");
                JSONObject s = new JSONObject();
                for (String k : new String[]{"number", "name", "email", "belongs_to_bkg"}) s.put(k, p.get(k));
                students.put(num, s);
                return otp(num, "Registered. OTP sent to " + num);
            }
            case "resend_otp": {
                String num = req(p, "number");
                return students.containsKey(num) ? otp(num, "OTP sent again to " + num) : fail("Number not registered");
            }
            case "confirmotp":
                return newPassword(req(p, "number"), "OTP confirmed. Your password has been sent by SMS");
            case "forget":
                return newPassword(req(p, "username"), "A new password has been sent by SMS");
            case "change_pass": {
                JSONObject s = students.get(req(p, "username"));
                String old = req(p, "old_password"), pw = req(p, "new_password");
                if (s == null || !old.equals(s.get("password"))) return fail("Old password is wrong");
                if (pw.isEmpty()) return fail("New password is empty");
                s.put("password", pw);
                return ok("Password changed");
            }
            case "login": {
                JSONObject s = students.get(req(p, "number"));
                String pw = req(p, "password");
                if (s == null || !pw.equals(s.get("password"))) return fail("Invalid number or password");
                JSONObject r = ok("Login successful"), pr = (JSONObject) s.get("profile");
                r.put("student_number", s.get("number"));
                r.put("student_name", s.get("name"));
                r.put("profile_status", pr == null ? "0" : "1");
                if (pr != null) profile(r, pr);
                r.put("data", pr == null ? allClasses() : groupList());
                return r;
            }
            case "addprofile": {
                JSONObject s = students.get(req(p, "number")), old;
                String img = req(p, "profile_image"), cid = req(p, "class_id");
                for (String k : new String[]{"address", "guardian_name", "alternative_number", "schoolname", "dob"}) req(p, k);
                if (s == null) return fail("Number not registered");
                old = (JSONObject) s.get("profile");
                if (!classes.containsKey(cid)) {
                    if (old == null) return fail("Select a class");
                    cid = (String) old.get("class_id");
                }
                if (!img.isEmpty() && !img.startsWith("http")) {
                    byte[] b;
                    try {
                        b = Base64.getMimeDecoder().decode(img.replace(' ', '+'));
                    } catch (IllegalArgumentException e) {
                        return fail("Invalid image");
                    }
                    String f = s.get("number") + "_" + (++uploads) + (b.length > 1 && b[1] == 'P' ? ".png" : ".jpg");
                    files.put(f, b);
                    img = host + "/uploads/" + f;
                }
                JSONObject pr = new JSONObject();
                for (String k : new String[]{"address", "guardian_name", "alternative_number", "schoolname", "dob"}) pr.put(k, p.get(k));
                pr.put("class_id", cid);
                pr.put("profile_image", img);
                s.put("profile", pr);
                JSONObject r = ok("Profile updated");
                r.put("student_name", s.get("name"));
                r.put("student_number", s.get("number"));
                profile(r, pr);
                r.put("student_class", classes.get(cid).get("name"));
                r.put("schoolname", pr.get("schoolname"));
                r.put("alternative_number", pr.get("alternative_number"));
                r.put("data", groupList());
                return r;
            }
            case "classes":
                return list(find(groups, req(p, "group_id")), "classes", "class_id", "class_name");
            case "subjects":
                return list(classes.get(req(p, "class_id")), "subjects", "subject_id", "subject_name");
            case "chapters":
                return list(find(kids(classes.get(req(p, "classid")), "subjects"), req(p, "subjectid")), "chapters", "chapters_id", "chapters_name");
            case "chapter_material":
            case "test": {
                JSONObject s = find(kids(classes.get(req(p, "classid")), "subjects"), req(p, "subjectid"));
                JSONObject ch = find(kids(s, "chapters"), req(p, "chapterid"));
                boolean test = name.equals("test");
                JSONObject r = test ? list(ch, "tests", "test_id", "test_name") : list(ch, "materials", "material_id", "material_name");
                JSONArray data = (JSONArray) r.get("data"), items = kids(ch, test ? "tests" : "materials");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject d = (JSONObject) data.get(i), it = (JSONObject) items.get(i);
                    if (!test) d.put("material", it.get("url"));
                    else {
                        d.put("number_of_questions", "" + kids(it, "questions").size());
                        d.put("duration", it.get("duration"));
                    }
                }
                return r;
            }
            case "test_questions": {
                JSONObject t = tests.get(req(p, "test_id"));
                String num = req(p, "student_number");
                if (t == null) return fail("Test not found");
                if (!students.containsKey(num)) return fail("Number not registered");
                return reply(t, num, null);
            }
            case "received_answer": {
                String raw = req(p, "received_data").trim();
                JSONObject in;
                try {
                    in = (JSONObject) new JSONParser().parse(raw.startsWith("{") ? raw
                            : new String(Base64.getMimeDecoder().decode(raw.replace(' ', '+')), UTF_8));
                } catch (Exception e) {
                    return fail("Unreadable answers");
                }
                Object num = in.containsKey("student_number") ? in.get("student_number") : in.get("user_number");
                JSONArray data = (JSONArray) in.get("data");
                if (num == null || !students.containsKey(num)) return fail("Number not registered");
                JSONObject t = data == null || data.isEmpty() ? null : testOf.get(((JSONObject) data.get(0)).get("question_id"));
                if (t == null) return fail("Test not found");
                String key = num + "/" + t.get("id");
                if (!attempts.containsKey(key)) {
                    if (!(Boolean) t.get("open")) return fail("This test is not open");
                    Map<String, String> ans = new HashMap<>();
                    ans.put("date", LocalDate.now().toString());
                    for (Object o : data) {
                        JSONObject d = (JSONObject) o;
                        String a = String.valueOf(d.get("Answers_value"));
                        if (testOf.get(d.get("question_id")) == t && a.matches("[ABCD]")) ans.put((String) d.get("question_id"), a);
                    }
                    attempts.put(key, ans);
                }
                return reply(t, (String) num, "Your answers have been submitted");
            }
            case "attendance": {
                String num = req(p, "username"), month = req(p, "month");
                if (!students.containsKey(num)) return fail("Number not registered");
                if (!month.matches("\\d{4}-\\d{2}")) return fail("Month must be yyyy-MM");
                JSONArray days = new JSONArray();
                for (Object d : kids(absent, num)) if (((String) d).startsWith(month + "-")) days.add(d);
                JSONObject r = ok("Attendance of " + month);
                r.put("absent", days);
                return r;
            }
            default:
                return fail("Unknown endpoint: " + name);
        }
    }

    private JSONObject reply(JSONObject t, String num, String msg) {
        Map<String, String> ans = attempts.get(num + "/" + t.get("id"));
        String att = ans != null ? "1" : (Boolean) t.get("open") ? "0" : "2";
        JSONObject r = ok(msg != null ? msg : att.equals("1") ? "You have already attempted this test"
                : att.equals("0") ? "All the best" : "This test is not open yet");
        r.put("attempt", att);
        r.put("student_number", num);
        r.put("test_name", t.get("name"));
        r.put("duration", t.get("duration"));
        JSONArray data = new JSONArray();
        long n = 0, total = 0, got = 0, right = 0, wrong = 0;
        for (Object o : att.equals("2") ? new JSONArray() : kids(t, "questions")) {
            JSONObject q = (JSONObject) o, d = new JSONObject();
            String a = ans == null ? "" : ans.getOrDefault(id(q), "");
            d.put("Question_No", ++n);
            d.put("Question", q.get("question"));
            d.put("Answers_value", a);
            d.put("question_id", q.get("id"));
            for (String k : new String[]{"A", "B", "C", "D", "question_mark", "question_minus_marks", "diagram"}) d.put(k, q.get(k));
            d.put("choose_as", t.get("choose_as"));
            if (ans != null) {
                d.put("question_right_answer", q.get("answer"));
                total += Long.parseLong((String) q.get("question_mark"));
                if (a.equals(q.get("answer"))) { right++; got += Long.parseLong((String) q.get("question_mark")); }
                else if (!a.isEmpty()) { wrong++; got -= Long.parseLong((String) q.get("question_minus_marks")); }
            }
            data.add(d);
        }
        r.put("data", data);
        if (ans != null) {
            r.put("total_marks", "" + total);
            r.put("get_marks", "" + got);
            r.put("date", ans.get("date"));
            r.put("number_of_total_questions", n);
            r.put("number_of_correct_answer", right);
            r.put("number_of_incorrect_answer", n - right); // unanswered count as incorrect: the app subtracts them
            r.put("number_of_attempt", right + wrong);
            r.put("number_of_not_attempt", n - right - wrong);
        }
        return r;
    }

    private JSONObject otp(String num, String msg) {
        long otp = 100000 + rnd.nextInt(900000);
        sms(num, "Your OTP is " + otp);
        JSONObject r = ok(msg), d = new JSONObject();
        d.put("otp", otp);
        r.put("data", d);
        return r;
    }

    private JSONObject newPassword(String num, String msg) {
        JSONObject s = students.get(num);
        if (s == null) return fail("Number not registered");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(rnd.nextInt(31)));
        s.put("password", pw.toString());
        sms(num, "Your password is " + pw);
        return ok(msg);
    }

    private void sms(String num, String text) {
        sms.put(num, text);
        System.out.println("SMS to " + num + ": " + text);
    }

    private static void profile(JSONObject r, JSONObject pr) {
        r.put("profile_image", pr.get("profile_image"));
        r.put("student_address", pr.get("address"));
        r.put("student_guardian_name", pr.get("guardian_name"));
        r.put("student_dob", pr.get("dob"));
    }

    private JSONArray groupList() { return rows(groups, "groups_id", "groups_name"); }

    private JSONArray allClasses() {
        JSONArray all = new JSONArray();
        for (Object g : groups) all.addAll(rows(kids((JSONObject) g, "classes"), "class_id", "class_name"));
        return all;
    }

    private static JSONObject list(JSONObject parent, String key, String idKey, String nameKey) {
        JSONObject r = ok(parent == null ? "No data found" : (String) parent.get("name"));
        r.put("data", rows(kids(parent, key), idKey, nameKey));
        return r;
    }

    private static JSONArray rows(JSONArray items, String idKey, String nameKey) {
        JSONArray data = new JSONArray();
        for (Object o : items) {
            JSONObject d = new JSONObject();
            d.put(idKey, id(o));
            d.put(nameKey, ((JSONObject) o).get("name"));
            data.add(d);
        }
        return data;
    }

    private static JSONArray kids(JSONObject o, String key) {
        return o == null || o.get(key) == null ? new JSONArray() : (JSONArray) o.get(key);
    }

    private static JSONObject find(JSONArray a, String id) {
        for (Object o : a) if (id(o).equals(id)) return (JSONObject) o;
        return null;
    }

    private static String id(Object o) { return (String) ((JSONObject) o).get("id"); }
    private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    private static String req(Map<String, String> p, String k) {
        if (p.get(k) == null) throw new IllegalArgumentException(k);
        return p.get(k);
    }

    private static JSONObject ok(String msg) { return result(true, msg); }
    private static JSONObject fail(String msg) { return result(false, msg); }

    private static JSONObject result(boolean status, String msg) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("message", msg);
        return r;
    }
}
