// A stand-in for the app's quiz web service (android.php / android_update.php), for local runs and tests.
// It is not the real service: it is written from the app's callers and keeps everything in memory.
// Run from the repo root: java stubs/webservice/QuizWebService.java [port]   (default port 8765)
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class QuizWebService {
    static final String DATA_FILE = "stubs/webservice/service-data.txt";
    static final String BULLET = "\u2022", BEAR = "\u1D25";
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><lorrera_xml>", XML_TAIL = "</lorrera_xml>";
    static final String[] USER_KEYS = {"id", "user_name", "password", "name", "family", "tel", "gender",
            "active_code", "id_crs", "id_city", "mail"};
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    record Reply(int status, String type, byte[] body) {}
    record Message(String id, String type, String title, String content, String link) {}
    record Question(String id, String level, String type, String direction, String answer, String title,
                    String[] optionIds, String[] options) {}
    record Quiz(String id, String idCrs, String name, String description, String time, int cost, String icon,
                String randomQuestion, String randomOption, String negative, List<Question> questions) {}

    private final Map<String, String> courses = new LinkedHashMap<>(), cities = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();   // by id
    private final Map<String, Integer> credits = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<Map<String, String>> results = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Quiz> quizzes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Message updateMessage;
    private int version, nextUserId = 1;
    private HttpServer server;
    private ExecutorService pool;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        QuizWebService s = start(port);
        System.out.println("Quiz web service stand-in serving at http://127.0.0.1:" + s.port() + "/");
    }

    public static QuizWebService start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        QuizWebService s = new QuizWebService();
        s.load(Path.of(DATA_FILE));
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "quiz-ws"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public int port() { return server.getAddress().getPort(); }

    public synchronized void addCredit(String idUser, int amount) { credits.merge(idUser, amount, Integer::sum); }

    public synchronized List<Map<String, String>> results() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : results) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** The user's stored fields plus "credit"; null if there is no such user name. */
    public synchronized Map<String, String> user(String userName) {
        Map<String, String> u = byName(userName);
        if (u == null) return null;
        Map<String, String> copy = new LinkedHashMap<>(u);
        copy.put("credit", String.valueOf(credits.getOrDefault(u.get("id"), 0)));
        return copy;
    }

    public synchronized byte[] avatar(String idUser) {
        byte[] b = avatars.get(idUser);
        return b == null ? null : b.clone();
    }

    // ---------------------------------------------------------------- data file

    private void load(Path file) throws IOException {
        Set<String> itemIds = new HashSet<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "version" -> version = Integer.parseInt(f[1].trim());
                case "course" -> courses.put(f[1], f[2]);
                case "city" -> cities.put(f[1], f[2]);
                case "user" -> {
                    Map<String, String> u = new LinkedHashMap<>();
                    for (int i = 0; i < USER_KEYS.length; i++) u.put(USER_KEYS[i], f[i + 1]);
                    users.put(f[1], u);
                    nextUserId = Math.max(nextUserId, Integer.parseInt(f[1]) + 1);
                }
                case "update" -> updateMessage = new Message(f[1], "update", f[2], f[3], f[4]);
                case "message" -> messages.add(new Message(f[1], f[2], f[3], f[4], f[5]));
                case "quiz" -> quizzes.put(f[1], new Quiz(f[1], f[2], f[3], f[4], f[5], Integer.parseInt(f[6]), f[7],
                        f[8], f[9], f[10], new ArrayList<>()));
                case "question" -> {
                    String[] ids = {f[8], f[10], f[12], f[14]}, opts = {f[9], f[11], f[13], f[15]};
                    for (String id : List.of(f[2], ids[0], ids[1], ids[2], ids[3]))
                        if (!itemIds.add(id)) throw new IOException("duplicate question/option id " + id + " in " + file);
                    quizzes.get(f[1]).questions().add(new Question(f[2], f[3], f[4], f[5], f[6], f[7], ids, opts));
                }
                default -> throw new IOException("unknown record in " + file + ": " + line);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            if (!contentType.startsWith("multipart/")) p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "127.0.0.1:" + port();
            String mode = v(p, "mode");
            p.remove("mode");
            Reply r;
            synchronized (this) {
                r = switch (path) {
                    case "/android.php" -> switch (mode) {
                        case "login" -> login(p, host);
                        case "register" -> register(p);
                        case "list_course" -> text(list(courses));
                        case "list_city" -> text(list(cities));
                        case "update_info" -> updateInfo(p);
                        case "upload" -> upload(contentType, body);
                        case "message" -> message(p, host);
                        default -> new Reply(400, "text/plain; charset=utf-8", bytes("unknown mode"));
                    };
                    case "/android_update.php" -> switch (mode) {
                        case "new_quizes" -> newQuizzes(p);
                        case "get_questions" -> getQuestions(p);
                        case "set_result" -> setResult(p);
                        default -> new Reply(400, "text/plain; charset=utf-8", bytes("unknown mode"));
                    };
                    case "/avatar.php" -> avatarReply(v(p, "id_user"));
                    case "/ads.html" -> html("تبلیغ نمونه", "این صفحهٔ نمونهٔ تبلیغ است، جایگزین صفحهٔ تبلیغ سرویس.");
                    case "/download.html" -> html("نسخهٔ " + version, "صفحهٔ نمونهٔ دریافت نسخهٔ تازهٔ برنامه.");
                    default -> new Reply(404, "text/plain; charset=utf-8", bytes("not found"));
                };
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            try (OutputStream os = ex.getResponseBody()) { os.write(r.body()); }
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- android.php

    private Reply login(Map<String, String> p, String host) {
        Map<String, String> u = byName(v(p, "user_name"));
        if (u == null || !u.get("password").equals(v(p, "password"))) return text("0");
        String id = u.get("id");
        return text(String.join("#", "1", id, u.get("user_name"), u.get("name"), u.get("family"), u.get("gender"),
                u.get("active_code"), u.get("id_crs"), courses.getOrDefault(u.get("id_crs"), ""), u.get("id_city"),
                cities.getOrDefault(u.get("id_city"), ""), u.get("mail"), "http://" + host + "/avatar.php?id_user=" + id));
    }

    private Reply register(Map<String, String> p) {
        String userName = v(p, "user_name"), password = v(p, "password");
        if (v(p, "tel").isBlank()) return text("-1");
        if (v(p, "name").isBlank()) return text("-2");
        if (v(p, "family").isBlank()) return text("-3");
        if (!courses.containsKey(v(p, "course").trim())) return text("-4");
        if (password.length() < 6) return text("-5");
        if (!userName.matches("[A-Za-z0-9_]+")) return text("-10");
        if (userName.length() < 4 || userName.length() > 20) return text("-11");
        for (Map<String, String> u : users.values())
            if (u.get("user_name").equalsIgnoreCase(userName)) return text("-12");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        String id = String.valueOf(nextUserId++);
        String[] values = {id, userName, password, v(p, "name").trim(), v(p, "family").trim(), v(p, "tel").trim(),
                v(p, "gender").trim(), code.toString(), v(p, "course").trim(), "0", ""};
        Map<String, String> u = new LinkedHashMap<>();
        for (int i = 0; i < USER_KEYS.length; i++) u.put(USER_KEYS[i], values[i]);
        users.put(id, u);
        return text("1" + BULLET + code + BULLET + id);
    }

    private Reply updateInfo(Map<String, String> p) {
        Map<String, String> u = checkedUser(p, "active_code");
        if (u == null) return text("-1" + BULLET + "کد فعال‌سازی درست نیست؛ دوباره وارد شوید.");
        if (v(p, "name").isBlank() || v(p, "family").isBlank())
            return text("0" + BULLET + "نام و نام خانوادگی را بنویسید.");
        if (!courses.containsKey(v(p, "id_crs"))) return text("0" + BULLET + "درس انتخاب‌شده شناخته نشد.");
        if (!cities.containsKey(v(p, "id_city"))) return text("0" + BULLET + "شهر انتخاب‌شده شناخته نشد.");
        u.put("name", v(p, "name").trim());
        u.put("family", v(p, "family").trim());
        u.put("mail", v(p, "email").trim());
        u.put("id_crs", v(p, "id_crs"));
        u.put("id_city", v(p, "id_city"));
        if (!v(p, "gender").isBlank()) u.put("gender", v(p, "gender").trim());
        return text("1" + BULLET + "اطلاعات شما ذخیره شد.");
    }

    /** Multipart body with a part named img_path whose file name ends in <id_user>.jpg. */
    private Reply upload(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!contentType.startsWith("multipart/") || !bm.find()) return bad("not a multipart body");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;                        // skip the CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String headers = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("name=\"img_path\"") && fm.find()) {
                String name = fm.group(1);
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                if (!users.containsKey(id)) return bad("unknown user");
                avatars.put(id, Arrays.copyOfRange(body, headEnd + 4, end));
                return text("1");
            }
            pos = end + 2;
        }
        return bad("no img_path file part");
    }

    private Reply avatarReply(String idUser) {
        if (!users.containsKey(idUser)) return new Reply(404, "text/plain; charset=utf-8", bytes("no such user"));
        byte[] b = avatars.get(idUser);
        if (b == null) return new Reply(200, "image/png", placeholderPng());
        boolean png = b.length > 4 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", b);
    }

    private Reply message(Map<String, String> p, String host) {
        StringBuilder sb = new StringBuilder(XML_HEAD);
        List<Message> list = new ArrayList<>();
        try {
            if (updateMessage != null && Integer.parseInt(v(p, "ver").trim()) < version) list.add(updateMessage);
        } catch (NumberFormatException ignored) { }
        list.addAll(messages);
        for (Message m : list)
            sb.append("<message>").append(tag("id_message", m.id())).append(tag("type", m.type()))
              .append(tag("title", m.title())).append(tag("content", m.content()))
              .append(tag("link", m.link().replace("{host}", host))).append("</message>");
        return xml(sb.append(XML_TAIL).toString());
    }

    // ---------------------------------------------------------------- android_update.php

    private Reply newQuizzes(Map<String, String> p) {
        Map<String, String> u = users.get(v(p, "id_user").trim());
        if (u == null) return text("0");
        if (!u.get("active_code").equals(v(p, "activate_code"))) return text("-1");
        boolean myCourse = v(p, "quiz_type").trim().equals("1");
        String idCrs = v(p, "id_crs").isBlank() ? u.get("id_crs") : v(p, "id_crs").trim();
        int max = toInt(v(p, "quiz_num"), Integer.MAX_VALUE);
        if (max < 0) max = Integer.MAX_VALUE;
        String filter = v(p, "filter").trim();
        StringBuilder sb = new StringBuilder(XML_HEAD);
        int n = 0;
        for (Quiz q : quizzes.values()) {
            if (myCourse && !q.idCrs().equals(idCrs)) continue;
            if (!filter.isEmpty() && !q.name().toLowerCase().contains(filter.toLowerCase())) continue;
            if (n++ >= max) break;
            sb.append("<quiz>").append(tag("id_quiz", q.id())).append(tag("name", q.name()))
              .append(tag("description", q.description())).append(tag("time", q.time()))
              .append(tag("cost", String.valueOf(q.cost()))).append(tag("icon", q.icon()))
              .append(tag("question_num", String.valueOf(q.questions().size())))
              .append(tag("random_question", q.randomQuestion())).append(tag("random_option", q.randomOption()))
              .append(tag("negative", q.negative())).append("</quiz>");
        }
        return xml(sb.append(XML_TAIL).toString());
    }

    private Reply getQuestions(Map<String, String> p) {
        Map<String, String> u = checkedUser(p, "activate_code");
        if (u == null) return text("0" + BEAR + "کاربر شناخته نشد؛ دوباره وارد شوید.");
        Quiz q = quizzes.get(v(p, "id_quiz").trim());
        if (q == null) return text("0" + BEAR + "این آزمون پیدا نشد.");
        int credit = credits.getOrDefault(u.get("id"), 0);
        if (q.cost() > credit) return text("-2" + BEAR + "اعتبار حساب شما برای خرید این آزمون کافی نیست.");
        credits.put(u.get("id"), credit - q.cost());
        StringBuilder sb = new StringBuilder(XML_HEAD);
        for (Question qs : q.questions()) {
            sb.append("<question><question_title id_question=\"").append(esc(qs.id())).append("\">")
              .append(esc(qs.title())).append("</question_title>");
            for (int i = 0; i < 4; i++)
                sb.append("<option").append(i).append(" id_option").append(i).append("=\"").append(esc(qs.optionIds()[i]))
                  .append("\">").append(esc(qs.options()[i])).append("</option").append(i).append(">");
            sb.append(tag("level", qs.level())).append(tag("type", qs.type())).append(tag("direction", qs.direction()))
              .append(tag("answer", qs.answer())).append("</question>");
        }
        return xml(sb.append(XML_TAIL).toString());
    }

    private Reply setResult(Map<String, String> p) {
        if (checkedUser(p, "activate_code") == null) return text("-1");
        results.add(new LinkedHashMap<>(p));
        return text("1");
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, String> byName(String userName) {
        for (Map<String, String> u : users.values()) if (u.get("user_name").equals(userName)) return u;
        return null;
    }

    /** The user named by id_user when codeField holds its activation code, else null. */
    private Map<String, String> checkedUser(Map<String, String> p, String codeField) {
        Map<String, String> u = users.get(v(p, "id_user").trim());
        return u != null && u.get("active_code").equals(v(p, codeField)) ? u : null;
    }

    private static String list(Map<String, String> items) {
        List<String> parts = new ArrayList<>();
        items.forEach((id, title) -> parts.add(id + "@" + title));
        return String.join("#", parts);
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), val = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static byte[] placeholderPng() {
        try {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xDDE3EA));
            g.fillRect(0, 0, 96, 96);
            g.setColor(new Color(0x8A97A8));
            g.fillOval(30, 14, 36, 36);      // head
            g.fillOval(14, 56, 68, 60);      // shoulders
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String v(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private static String tag(String name, String text) { return "<" + name + ">" + esc(text) + "</" + name + ">"; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static Reply text(String s) { return new Reply(200, "text/plain; charset=utf-8", bytes(s)); }

    private static Reply xml(String s) { return new Reply(200, "text/xml; charset=utf-8", bytes(s)); }

    private static Reply bad(String s) { return new Reply(400, "text/plain; charset=utf-8", bytes(s)); }

    private static Reply html(String title, String text) {
        return new Reply(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>"));
    }
}
