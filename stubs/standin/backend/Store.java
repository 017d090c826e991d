/*
 * Stand-in for the app's backend (part of it): the in-memory store. Catalogues (doctors, hospitals,
 * departments, diseases, symptoms, exam items and quotes, packages, specials, adverts, version,
 * auto-reply templates, key questions) and a few users come from seed.json; accounts, tokens,
 * follows, consultations, articles and answers, orders, wallets, reports, uploads live here while
 * the server runs. Records are kept as the JSON objects the app reads.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

/**
 * Keeps all records as Gson objects loaded from the seed, where each string starting with "seed-"
 * is rewritten into an "uploads/" address under base that upload() later serves with a generated
 * picture, a silent MP3 or a seed page. Sessions map each token to its user id and expiry second,
 * while currentToken keeps only the newest token per user, so user() rejects any older token with
 * 2001 once a login or renewal issues another. An SMS code is only sent after a picture code,
 * which is removed on its first try, and register() consumes the matching SMS code. Orders hold
 * money as text checked through cents(); a zero-cost order other than the pu0 recharge is marked
 * paid at once, and walletPay() debits the balance, marks the order paid and appends a ledger row.
 * The view methods enrich deep copies with hospital, department, doctor and user fields, so the
 * stored records keep only their own keys.
 */
public final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Token lifetime in seconds (system property standin.tokenTtl, default two hours). */
    static final long TOKEN_TTL = Long.getLong("standin.tokenTtl", 7200L);

    /** A file the server hands out. */
    static final class File {
        final String type;
        final byte[] bytes;

        File(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A refused request: the envelope's status and info. */
    static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String info) {
            super(info);
            this.status = status;
        }
    }

    final String base;
    final JsonObject seed;
    final List<JsonObject> users, doctors, articles, comments, orders, ledger, reports;
    final List<JsonObject> follows = new ArrayList<JsonObject>(), sickdes = new ArrayList<JsonObject>(),
            faces = new ArrayList<JsonObject>(), examinees = new ArrayList<JsonObject>(),
            exaTemplates = new ArrayList<JsonObject>(), feedback = new ArrayList<JsonObject>();
    private final Map<String, String[]> sessions = new HashMap<String, String[]>(); // token -> {u_id, expiry s}
    private final Map<String, String> currentToken = new HashMap<String, String>();  // u_id -> newest token
    private final Map<String, String> smsCodes = new HashMap<String, String>();      // type|phone -> code
    private final Map<String, String> imageCodes = new HashMap<String, String>();    // key -> code
    private final Map<String, String> imageKeys = new HashMap<String, String>();     // phone -> newest key
    private final Map<String, File> uploads = new HashMap<String, File>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;
    private int nextUser = 1001;

    Store(String base) {
        this.base = base;
        seed = resolve(loadSeed()).getAsJsonObject();
        users = list("users");
        doctors = list("doctors");
        articles = list("articles");
        comments = list("comments");
        orders = list("orders");
        ledger = list("ledger");
        reports = list("reports");
        for (JsonObject u : users) nextUser = Math.max(nextUser, Integer.parseInt(s(u, "u_id")) + 1);
        for (JsonObject a : articles) {
            if (a.has("text")) a.addProperty("a_conent", base64("<p>" + a.remove("text").getAsString() + "</p>"));
        }
        for (JsonObject o : orders) addFreeRows(o);
    }

    // ---- seed ----

    private static JsonElement loadSeed() {
        String path = System.getProperty("standin.seed");
        try {
            InputStream in = path != null ? new FileInputStream(path) : Store.class.getResourceAsStream("seed.json");
            if (in == null) in = new FileInputStream("stubs/standin/backend/seed.json");
            try {
                return JsonParser.parseReader(new InputStreamReader(in, Form.UTF8));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: seed.json not found (class path standin/backend/, "
                    + "stubs/standin/backend/ or -Dstandin.seed): " + e, e);
        }
    }

    /** seed-* file names become addresses on this server. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolve(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("seed-")) {
            return new JsonPrimitive(base + "uploads/" + e.getAsString());
        }
        return e;
    }

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The seed record of array whose key equals value, or null. */
    JsonObject named(String array, String key, String value) {
        for (JsonObject o : list(array)) if (s(o, key).equals(value)) return o;
        return null;
    }

    // ---- small helpers ----

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(epochSeconds * 1000));
    }

    String id() {
        return String.valueOf(nextId++);
    }

    /** Money text "12.50" to cents; Fail when it is no amount. */
    static long cents(String money) {
        try {
            long c = new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
            if (c < 0) throw new NumberFormatException();
            return c;
        } catch (RuntimeException e) {
            throw new Fail("0", "金额不正确：" + money);
        }
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(Form.UTF8));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---- accounts and tokens ----

    JsonObject userById(String uid) {
        for (JsonObject u : users) if (s(u, "u_id").equals(uid)) return u;
        return null;
    }

    JsonObject userByTel(String tel) {
        for (JsonObject u : users) if (s(u, "u_tel").equals(tel)) return u;
        return null;
    }

    /** The user of a token; Fail -5 (none or unknown), 2001 (replaced by a newer login), -4 (expired). */
    JsonObject user(String token) {
        String[] session = token == null ? null : sessions.get(token);
        if (session == null) throw new Fail("-5", "请先登录");
        if (!token.equals(currentToken.get(session[0]))) throw new Fail("2001", "您的账号已在另外一台设备登录");
        if (Long.parseLong(session[1]) < now()) throw new Fail("-4", "登录已过期，请重新登录");
        return userById(session[0]);
    }

    /** A new token for u (the older ones answer 2001 from now on), with its IM sign-in pair. */
    private JsonObject issueToken(JsonObject u) {
        String uid = s(u, "u_id"), token = hex(16);
        long expiry = now() + TOKEN_TTL;
        sessions.put(token, new String[]{uid, String.valueOf(expiry)});
        currentToken.put(uid, token);
        JsonObject message = new JsonObject();
        message.addProperty("chksum", standin.im.ImServer.issueChksum(Integer.parseInt(uid) * 10 + 2, expiry));
        message.addProperty("timestamp", String.valueOf(expiry));
        JsonObject t = new JsonObject();
        t.addProperty("ll_access_token", token);
        t.addProperty("ll_expired_time", time(expiry));
        t.add("message", message);
        return t;
    }

    /** The Login object: the account, a fresh token and the profile. */
    JsonObject login(JsonObject u) {
        JsonObject l = new JsonObject();
        for (String k : new String[]{"u_id", "u_name", "u_rtime"}) l.addProperty(k, s(u, k));
        l.addProperty("u_from", "android");
        l.addProperty("u_status", "1");
        l.addProperty("u_doctor", "0");
        l.addProperty("u_prolactin", "0");
        for (Entry<String, JsonElement> e : issueToken(u).entrySet()) l.add(e.getKey(), e.getValue());
        l.add("ue", member(u));
        return l;
    }

    JsonObject renewToken(String uid, String oldToken) {
        String[] session = oldToken == null ? null : sessions.get(oldToken);
        if (session == null || !session[0].equals(uid)) throw new Fail("-5", "请先登录");
        if (!oldToken.equals(currentToken.get(uid))) throw new Fail("2001", "您的账号已在另外一台设备登录");
        sessions.remove(oldToken);
        return issueToken(userById(uid));
    }

    JsonObject member(JsonObject u) {
        JsonObject m = u.has("ue") ? copy(u.getAsJsonObject("ue")) : new JsonObject();
        m.addProperty("u_id", s(u, "u_id"));
        m.addProperty("ue_id", s(u, "u_id"));
        m.add("s", new JsonArray());
        m.add("l", new JsonArray());
        return m;
    }

    JsonObject register(String tel, String pwd, String code) {
        if (!tel.matches("1\\d{10}")) throw new Fail("0", "手机号码不正确");
        if (pwd.length() < 6) throw new Fail("0", "密码至少6位");
        if (userByTel(tel) != null) throw new Fail("0", "该手机号已注册");
        checkSms("1", tel, code);
        JsonObject u = new JsonObject();
        u.addProperty("u_id", String.valueOf(nextUser++));
        u.addProperty("u_tel", tel);
        u.addProperty("u_pwd", pwd);
        u.addProperty("u_name", tel);
        u.addProperty("u_rtime", String.valueOf(now()));
        u.addProperty("wallet_price", "0.00");
        u.addProperty("wallet_frozen", "0.00");
        JsonObject ue = new JsonObject();
        ue.addProperty("ue_tel", tel);
        u.add("ue", ue);
        users.add(u);
        return u;
    }

    /** A picture code asked for by a phone: returns its key; the picture is /captcha/<key>.png. */
    String newImageCode(String tel) {
        String key = hex(8), code = String.valueOf(1000 + random.nextInt(9000));
        imageCodes.put(key, code);
        imageKeys.put(tel, key);
        System.out.println("[backend stand-in] picture code " + key + " for " + tel + ": " + code);
        return key;
    }

    /** Texts an SMS code (printed on the console): type 1 to register, 2 to reset the password. */
    void sendSms(String tel, String type, String imgKey, String imgCode) {
        String expected = imageCodes.remove(imgKey); // one try per picture
        if (expected == null || !expected.equals(imgCode.trim())) throw new Fail("0", "图片验证码不正确");
        if (!tel.matches("1\\d{10}")) throw new Fail("0", "手机号码不正确");
        if ("1".equals(type) && userByTel(tel) != null) throw new Fail("0", "该手机号已注册");
        if ("2".equals(type) && userByTel(tel) == null) throw new Fail("0", "该手机号未注册");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(type + "|" + tel, code);
        System.out.println("[backend stand-in] SMS to " + tel + ": verification code " + code + " (type " + type + ")");
    }

    /** The SMS code last texted to tel for type ("1" register, "2" reset), or null. */
    public synchronized String smsCode(String tel, String type) {
        return smsCodes.get(type + "|" + tel);
    }

    /** The code on the picture last made for tel, while it is unused, or null. */
    public synchronized String imageCode(String tel) {
        return imageCodes.get(imageKeys.get(tel));
    }

    void checkSms(String type, String tel, String code) {
        String expected = smsCodes.get(type + "|" + tel);
        if (expected == null || !expected.equals(code.trim())) throw new Fail("0", "短信验证码不正确");
        smsCodes.remove(type + "|" + tel);
    }

    // ---- doctors ----

    /** A doctor by its doctor id (de_id) or its user id (u_id). */
    JsonObject doctor(String id) {
        for (JsonObject d : doctors) if (s(d, "de_id").equals(id) || s(d, "u_id").equals(id)) return d;
        return null;
    }

    JsonObject follow(JsonObject user, JsonObject doctor) {
        if (user == null || doctor == null) return null;
        for (JsonObject f : follows) {
            if (s(f, "u_id").equals(s(user, "u_id")) && s(f, "d_id").equals(s(doctor, "u_id"))) return f;
        }
        return null;
    }

    String cityName(String id) {
        JsonObject c = named("cities", "id", id);
        if (c == null) c = named("provinces", "id", id);
        return s(c, "name");
    }

    /** The Doctor object: its record with hospital, department, title, services and the viewer's follow. */
    JsonObject doctorView(JsonObject d, JsonObject viewer) {
        JsonObject v = copy(d);
        v.remove("hours");
        JsonObject h = named("hospitals", "h_id", s(d, "h_id")), dep = named("departments", "d_id", s(d, "d_id")),
                p = named("professions", "p_id", s(d, "p_id"));
        if (h != null) v.add("h", h);
        if (dep != null) v.add("d", dep);
        if (p != null) v.add("p", p);
        v.addProperty("h_name", s(h, "h_name"));
        v.addProperty("h_addr", s(h, "h_addr"));
        v.addProperty("d_name", s(dep, "d_name"));
        v.addProperty("p_name", s(p, "p_name"));
        v.addProperty("de_img", s(d, "de_photo"));
        v.addProperty("de_ia", "1");
        v.addProperty("u_status", "1");
        JsonObject province = new JsonObject(), city = new JsonObject();
        province.addProperty("name", cityName(s(d, "de_pid")));
        city.addProperty("name", cityName(s(d, "de_cid")));
        v.add("province", province);
        v.add("city", city);
        JsonArray dsp = new JsonArray();
        int i = 0;
        for (JsonElement e : d.getAsJsonArray("dsp")) {
            JsonObject service = copy(e.getAsJsonObject());
            service.addProperty("dsp_id", s(d, "de_id") + String.format("%02d", ++i));
            service.addProperty("d_id", s(d, "u_id"));
            service.addProperty("dsp_remark", s(named("services", "si_id", s(service, "si_id")), "si_name"));
            service.addProperty("dsp_days", s(service, "si_id").equals("o402") ? "30" : s(service, "si_id").equals("o401") ? "7" : "0");
            dsp.add(service);
        }
        v.add("dsp", dsp);
        JsonObject f = follow(viewer, d);
        if (f != null) v.add("foucsys", f);
        JsonObject pd = privateDoctorOrder(viewer, d);
        if (pd != null) v.addProperty("pdd_sn", s(pd, "o_sn"));
        return v;
    }

    /** The viewer's paid private-doctor order (o401/o402) with doctor d whose period still runs, or null. */
    JsonObject privateDoctorOrder(JsonObject viewer, JsonObject d) {
        for (JsonObject o : orders) {
            if (viewer == null || !s(o, "o_uid").equals(s(viewer, "u_id")) || doctor(s(o, "o_did")) != d) continue;
            if (s(o, "si_id").startsWith("o40") && s(o, "o_status").equals("8") && Routes.num(firstLine(o), "od_etime") > now()) return o;
        }
        return null;
    }

    private static JsonObject firstLine(JsonObject o) {
        return o.has("od") && o.getAsJsonArray("od").size() > 0 ? o.getAsJsonArray("od").get(0).getAsJsonObject() : new JsonObject();
    }

    /** Whether paid private-doctor order o still has its free quick help (o1xx with pdd_sn) of this week of its period. */
    boolean freeHelpLeft(JsonObject o) {
        JsonObject line = firstLine(o);
        if (!s(o, "o_status").equals("8") || Routes.num(line, "od_etime") <= now()) return false;
        long start = Routes.num(line, "od_btime"), week = (now() - start) / (7 * 86400);
        for (JsonObject x : orders) {
            if (s(x, "pdd_sn").equals(s(o, "o_sn")) && (Routes.num(x, "o_ctime") - start) / (7 * 86400) == week) return false;
        }
        return true;
    }

    /** The doctor's price of service si_id (dsp_status 1 or 2), or null. */
    String doctorPrice(JsonObject d, String siId) {
        for (JsonElement e : d.getAsJsonArray("dsp")) {
            JsonObject service = e.getAsJsonObject();
            String status = s(service, "dsp_status");
            if (s(service, "si_id").equals(siId) && (status.equals("1") || status.equals("2"))) {
                return s(service, "dsp_ordermoney");
            }
        }
        return null;
    }

    // ---- consultations ----

    JsonObject sickdes(String sId) {
        for (JsonObject q : sickdes) if (s(q, "s_id").equals(sId)) return q;
        return null;
    }

    /** The consultation as the app reads it (Question / SickesInfo): status from its end time, people, pictures, order. */
    JsonObject sickdesView(JsonObject q) {
        JsonObject v = copy(q);
        v.addProperty("s_status", q.get("s_etime").getAsLong() > now() ? "1" : "2");
        JsonObject d = doctor(s(q, "s_did"));
        if (d != null) {
            v.addProperty("de_id", s(d, "de_id"));
            v.addProperty("de_rname", s(d, "de_rname"));
            v.addProperty("de_photo", s(d, "de_photo"));
            v.addProperty("de_addr", s(named("hospitals", "h_id", s(d, "h_id")), "h_addr"));
            v.addProperty("d_name", s(named("departments", "d_id", s(d, "d_id")), "d_name"));
        }
        JsonObject u = userById(s(q, "s_uid"));
        JsonObject ue = u == null ? null : u.getAsJsonObject("ue");
        v.addProperty("ue_id", s(u, "u_id"));
        v.addProperty("ue_rname", s(ue, "ue_rname"));
        v.addProperty("ue_photo", s(ue, "ue_photo"));
        v.addProperty("ue_addr", s(ue, "ue_addr"));
        JsonArray pics = new JsonArray();
        for (String url : s(q, "p_id_str").split(",")) {
            if (url.trim().isEmpty()) continue;
            JsonObject p = new JsonObject();
            p.addProperty("p_url", url.trim());
            pics.add(p);
        }
        v.add("p", pics);
        JsonObject o = order(s(q, "o_sn"));
        if (o != null) v.add("o", orderView(o));
        return v;
    }

    // ---- orders and wallets ----

    JsonObject order(String oSn) {
        if (oSn == null || oSn.isEmpty()) return null;
        for (JsonObject o : orders) if (s(o, "o_sn").equals(oSn)) return o;
        return null;
    }

    /** An order of user u, or Fail. */
    JsonObject ownOrder(JsonObject u, String oSn) {
        JsonObject o = order(oSn);
        if (o == null || !s(o, "o_uid").equals(s(u, "u_id"))) throw new Fail("0", "订单不存在");
        return o;
    }

    String newOrderSn(String prefix) {
        return prefix + now() + id();
    }

    /**
     * A new order of u: unpaid ("0"), or paid ("8") at once when it costs nothing. items is the JSON
     * list of order lines (od), or of examinees (pd) for examination orders.
     */
    JsonObject newOrder(JsonObject u, String doctorId, String siId, String oClass, String total, String pay,
                        String payType, String items) {
        JsonObject o = new JsonObject();
        o.addProperty("o_id", id());
        o.addProperty("o_sn", newOrderSn("S"));
        o.addProperty("o_uid", s(u, "u_id"));
        o.addProperty("o_did", doctorId.isEmpty() ? "0" : doctorId);
        o.addProperty("si_id", siId);
        o.addProperty("o_class", oClass);
        o.addProperty("o_tmoney", money(cents(total.isEmpty() ? pay : total)));
        long payCents = cents(pay.isEmpty() ? total : pay);
        o.addProperty("o_pmoney", money(payCents));
        o.addProperty("o_paytype", payType);
        o.addProperty("o_isapply", "2");
        o.addProperty("o_isbreach", "0");
        o.addProperty("o_detele_mark", "0");
        o.addProperty("mt_id", "0");
        o.addProperty("o_ctime", now());
        setItems(o, items);
        boolean recharge = siId.equals("pu0");
        o.addProperty("o_status", payCents == 0 && !recharge ? "8" : "0");
        if (payCents == 0 && !recharge) o.addProperty("o_ptime", now());
        orders.add(o);
        addFreeRows(o);
        return o;
    }

    void setItems(JsonObject o, String items) {
        if (items == null || items.trim().isEmpty()) return;
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(items);
        } catch (RuntimeException e) {
            throw new Fail("0", "订单内容不正确");
        }
        if (!parsed.isJsonArray()) throw new Fail("0", "订单内容不正确");
        boolean examinees = false;
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (!e.isJsonObject()) throw new Fail("0", "订单内容不正确");
            for (String k : e.getAsJsonObject().keySet()) if (k.startsWith("pd_") || k.equals("m_list")) examinees = true;
        }
        int n = 0;
        for (JsonElement e : parsed.getAsJsonArray()) {
            e.getAsJsonObject().addProperty(examinees ? "pd_id" : "od_id", s(o, "o_id") + "-" + ++n);
            if (examinees) e.getAsJsonObject().addProperty("o_id", s(o, "o_id"));
        }
        o.remove("od");
        o.remove("pd");
        o.add(examinees ? "pd" : "od", parsed);
        if (examinees && parsed.getAsJsonArray().size() > 0) {
            o.addProperty("h_id", s(parsed.getAsJsonArray().get(0).getAsJsonObject(), "h_id"));
        }
    }

    /** Report orders come with free answers of doctors (the designated one, or three recommended). */
    private void addFreeRows(JsonObject o) {
        String siId = s(o, "si_id");
        if (!siId.equals("np02") && !siId.equals("p04")) return;
        JsonArray rows = new JsonArray();
        for (JsonObject d : doctors) {
            boolean pick = siId.equals("p04") ? d == doctor(s(o, "o_did")) : s(d, "de_recommend").equals("1") && rows.size() < 3;
            if (!pick) continue;
            JsonObject r = new JsonObject();
            r.addProperty("o_sn", s(o, "o_sn"));
            r.addProperty("de_id", s(d, "de_id"));
            r.addProperty("u_id", s(d, "u_id"));
            r.addProperty("fos_type", "1");
            r.addProperty("fos_etime", String.valueOf(now() + 3 * 86400));
            r.addProperty("fos_psn", "");
            r.addProperty("s_id", "");
            r.addProperty("fos_content", "体检报告解读");
            rows.add(r);
        }
        o.add("free", rows);
    }

    /** The order as the app reads it (Order / OrderInfo / OrderLists row): with its doctor and user. */
    JsonObject orderView(JsonObject o) {
        JsonObject v = copy(o);
        v.remove("free");
        JsonObject d = doctor(s(o, "o_did"));
        v.add("de", d != null ? doctorView(d, null) : new JsonObject()); // an order without a doctor has "de": {}
        JsonObject u = userById(s(o, "o_uid"));
        if (u != null) {
            JsonObject ue = new JsonObject();
            for (String k : new String[]{"ue_rname", "ue_photo", "ue_tel"}) ue.addProperty(k, s(u.getAsJsonObject("ue"), k));
            v.add("ue", ue);
        }
        if (o.has("free")) {
            StringBuilder psns = new StringBuilder();
            for (JsonElement e : o.getAsJsonArray("free")) {
                String psn = s(e.getAsJsonObject(), "fos_psn");
                if (!psn.isEmpty()) psns.append(psns.length() > 0 ? "," : "").append(psn);
            }
            JsonObject fos = new JsonObject();
            fos.addProperty("fos_type", "1");
            fos.addProperty("fos_psns", psns.toString());
            fos.addProperty("type_num", String.valueOf(o.getAsJsonArray("free").size()));
            JsonArray list = new JsonArray();
            list.add(fos);
            v.add("fos", list);
        }
        return v;
    }

    /** The short answer about an order (OrderMessage): number, status and the payment texts. */
    JsonObject orderMessage(JsonObject o) {
        JsonObject m = new JsonObject();
        String subject = s(named("services", "si_id", s(o, "si_id")), "si_name");
        m.addProperty("o_sn", s(o, "o_sn"));
        m.addProperty("o_status", s(o, "o_status"));
        m.addProperty("subject", subject.isEmpty() ? "订单" : subject);
        m.addProperty("body", (subject.isEmpty() ? "订单" : subject) + " " + s(o, "o_sn"));
        return m;
    }

    long balance(JsonObject u) {
        return cents(s(u, "wallet_price"));
    }

    void addLedger(JsonObject u, JsonObject o, String siId, long amount, String priceStatus, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("u_id", s(u, "u_id"));
        r.addProperty("o_sn", o == null ? newOrderSn("W") : s(o, "o_sn"));
        r.addProperty("o_id", o == null ? id() : s(o, "o_id"));
        r.addProperty("si_id", siId);
        r.addProperty("o_class", o == null ? "money" : s(o, "o_class"));
        r.addProperty("o_tmoney", money(amount));
        r.addProperty("o_pmoney", money(amount));
        r.addProperty("price_status", priceStatus);
        r.addProperty("o_status", status);
        r.addProperty("o_did", o == null ? "0" : s(o, "o_did"));
        r.addProperty("o_ctime", now());
        ledger.add(r);
    }

    /** Pays order oSn of u from u's wallet: only an unpaid order, only when the wallet holds its amount. */
    void walletPay(JsonObject u, String oSn) {
        JsonObject o = ownOrder(u, oSn);
        if (!s(o, "o_status").equals("0")) throw new Fail("0", "订单已支付或已关闭");
        if (s(o, "si_id").equals("pu0")) throw new Fail("0", "充值订单不能用余额支付");
        long amount = cents(s(o, "o_pmoney")), balance = balance(u);
        if (balance < amount) throw new Fail("0", "余额不足，当前余额" + money(balance) + "元");
        u.addProperty("wallet_price", money(balance - amount));
        markPaid(o, "3");
        addLedger(u, o, s(o, "si_id"), amount, "0", "8");
    }

    private void markPaid(JsonObject o, String payType) {
        o.addProperty("o_status", "8");
        o.addProperty("o_paytype", payType);
        o.addProperty("o_ptime", now());
        if (o.has("c_id")) {
            for (JsonObject c : comments) {
                if (s(c, "c_id").equals(s(o, "c_id"))) c.addProperty("c_audience", String.valueOf(Integer.parseInt("0" + s(c, "c_audience")) + 1));
            }
        }
    }

    /** The feedback texts that user uid sent, oldest first. */
    public synchronized List<String> feedbackOf(String uid) {
        List<String> out = new ArrayList<String>();
        for (JsonObject f : feedback) if (s(f, "u_id").equals(uid)) out.add(s(f, "f_content"));
        return out;
    }

    /**
     * What the store now holds: the JSON text of the newest record of a list ("orders", "articles",
     * "comments", "reports", "sickdes", "users") whose key has value, or null.
     */
    public synchronized String find(String list, String key, String value) {
        List<JsonObject> rows = list.equals("orders") ? orders : list.equals("articles") ? articles : list.equals("comments") ? comments
                : list.equals("reports") ? reports : list.equals("sickdes") ? sickdes : list.equals("users") ? users : new ArrayList<JsonObject>();
        for (int i = rows.size() - 1; i >= 0; i--) if (s(rows.get(i), key).equals(value)) return rows.get(i).toString();
        return null;
    }

    /** Publishes an app release: what General/check_version answers from now on (vint "1.1", srcdes with the APK's address). */
    public synchronized void publishVersion(String vint, String srcdes, String isupgrade) {
        JsonObject v = seed.getAsJsonObject("version");
        v.addProperty("vint", vint);
        v.addProperty("srcdes", srcdes);
        v.addProperty("isupgrade", isupgrade);
    }

    /** For tests (read only): the orders of the user with phone tel, oldest first, as JSON text. */
    public synchronized String ordersOf(String tel) {
        JsonArray out = new JsonArray();
        JsonObject u = userByTel(tel);
        for (JsonObject o : orders) if (u != null && s(o, "o_uid").equals(s(u, "u_id"))) out.add(copy(o));
        return GSON.toJson(out);
    }

    /** For tests (read only): the wallet balance of the user with phone tel, e.g. "200.00". */
    public synchronized String balance(String tel) {
        return money(balance(userByTel(tel)));
    }

    /** A withdrawal: the amount leaves the balance and stays frozen until it is paid out. */
    void withdraw(JsonObject u, long amount) {
        if (amount <= 0) throw new Fail("0", "请输入提现金额");
        long balance = balance(u);
        if (balance < amount) throw new Fail("0", "余额不足，当前余额" + money(balance) + "元");
        u.addProperty("wallet_price", money(balance - amount));
        u.addProperty("wallet_frozen", money(cents(s(u, "wallet_frozen")) + amount));
        addLedger(u, null, "pu1", amount, "0", "0");
    }

    // ---- articles and voice answers ----

    JsonObject article(String aId) {
        for (JsonObject a : articles) if (s(a, "a_id").equals(aId)) return a;
        return null;
    }

    /** The answers (comments with a voice) of article aId, oldest first. */
    List<JsonObject> answers(String aId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : comments) if (s(c, "a_id").equals(aId) && !s(c, "c_conent").isEmpty()) out.add(c);
        return out;
    }

    /** A comment with its author's names (CommentBean / VoiceList row). */
    JsonObject commentView(JsonObject c) {
        JsonObject v = copy(c);
        for (String k : new String[]{"c_pid", "c_status", "c_mtype"}) if (!v.has(k)) v.addProperty(k, k.equals("c_pid") ? "0" : k.equals("c_status") ? "1" : "2");
        JsonObject d = doctor(s(c, "u_id"));
        if (d != null && s(c, "u_role").equals("doctor")) {
            v.addProperty("de_rname", s(d, "de_rname"));
            v.addProperty("de_name", s(d, "de_rname"));
            v.addProperty("de_photo", s(d, "de_photo"));
            v.addProperty("avatar", s(d, "de_photo"));
            v.addProperty("docotr_id", s(d, "u_id"));
            v.addProperty("h_name", s(named("hospitals", "h_id", s(d, "h_id")), "h_name"));
            v.addProperty("d_name", s(named("departments", "d_id", s(d, "d_id")), "d_name"));
            v.addProperty("p_name", s(named("professions", "p_id", s(d, "p_id")), "p_name"));
        } else {
            JsonObject u = userById(s(c, "u_id"));
            v.addProperty("ue_rname", s(u == null ? null : u.getAsJsonObject("ue"), "ue_rname"));
            v.addProperty("ue_photo", s(u == null ? null : u.getAsJsonObject("ue"), "ue_photo"));
        }
        return v;
    }

    /** An article as listed: asker, designated doctor, counts, and its first answer when withAnswer. */
    JsonObject articleView(JsonObject a, boolean withAnswer) {
        JsonObject v = copy(a);
        List<JsonObject> answers = answers(s(a, "a_id"));
        for (String k : new String[]{"a_status", "a_forward_num", "a_praise_num", "pet_id", "a_eflag"}) {
            if (!v.has(k)) v.addProperty(k, k.equals("a_status") && !answers.isEmpty() ? "1" : "0"); // a_status 1: answered
        }
        v.addProperty("a_isanswer", answers.isEmpty() ? "0" : "1");
        v.addProperty("a_comment_num", String.valueOf(answers.size()));
        v.addProperty("comment_num", String.valueOf(answers.size()));
        JsonObject u = userById(s(a, "u_id"));
        JsonObject ue = u == null ? null : u.getAsJsonObject("ue");
        v.addProperty("ue_rname", s(ue, "ue_rname"));
        v.addProperty("ue_photo", s(ue, "ue_photo"));
        JsonObject d = doctor(s(a, "a_deid"));
        if (d == null && !answers.isEmpty()) d = doctor(s(answers.get(0), "u_id"));
        if (d != null) {
            v.addProperty("de_rname", s(d, "de_rname"));
            v.addProperty("de_photo", s(d, "de_photo"));
            v.addProperty("h_name", s(named("hospitals", "h_id", s(d, "h_id")), "h_name"));
            v.addProperty("h_addr", s(named("hospitals", "h_id", s(d, "h_id")), "h_addr"));
            v.addProperty("d_name", s(named("departments", "d_id", s(d, "d_id")), "d_name"));
            v.addProperty("p_name", s(named("professions", "p_id", s(d, "p_id")), "p_name"));
        }
        if (withAnswer && !answers.isEmpty()) v.add("comment", commentView(answers.get(0)));
        return v;
    }

    /** The newest order of u for comment cId (listening to it or asking it), or null. */
    JsonObject voiceOrder(JsonObject u, String cId) {
        JsonObject found = null;
        for (JsonObject o : orders) {
            if (s(o, "o_uid").equals(s(u, "u_id")) && s(o, "c_id").equals(cId) && !s(o, "o_status").equals("7")) found = o;
        }
        return found;
    }

    // ---- files ----

    /** Keeps an uploaded file and returns its address on this server. */
    String saveUpload(Form.Part part) {
        if (part == null || part.bytes.length == 0) throw new Fail("0", "请选择文件");
        String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
        name = id() + "-" + name;
        uploads.put(name, new File(type(name), part.bytes));
        return base + "uploads/" + name;
    }

    boolean deleteUpload(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        return uploads.remove(name) != null;
    }

    /** An uploaded file; seed-* names are made here (pictures, a short silence, the seed's pages). */
    File upload(String name) {
        File f = uploads.get(name);
        if (f != null || !name.startsWith("seed-")) return f;
        if (name.endsWith(".png")) return new File("image/png", png(null, new Color(name.hashCode() | 0xff404040)));
        if (name.endsWith(".mp3")) return new File("audio/mpeg", silence());
        JsonObject pages = seed.getAsJsonObject("pages");
        if (pages != null && pages.has(name)) return new File("text/html; charset=utf-8", pages.get(name).getAsString().getBytes(Form.UTF8));
        return null;
    }

    /** The picture of a picture code: key.png. */
    File captcha(String file) {
        String code = file.endsWith(".png") ? imageCodes.get(file.substring(0, file.length() - 4)) : null;
        return code == null ? null : new File("image/png", png(code, Color.WHITE));
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    // 3x5 pixel digits, row by row
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A PNG: the digits of text drawn large on white, or a plain 96x96 square of colour. */
    private static byte[] png(String text, Color color) {
        int scale = 6;
        BufferedImage img = text == null ? new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1a4f8b));
        for (int i = 0; text != null && i < text.length(); i++) {
            String bits = DIGITS[text.charAt(i) - '0'];
            for (int b = 0; b < 15; b++) {
                if (bits.charAt(b) == '1') g.fillRect((1 + i * 4 + b % 3) * scale, (1 + b / 3) * scale, scale, scale);
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** About a second of silent MPEG-1 layer III (128 kbit/s, 44.1 kHz frames of 417 bytes). */
    private static byte[] silence() {
        byte[] out = new byte[417 * 38];
        for (int f = 0; f < 38; f++) {
            out[f * 417] = (byte) 0xFF;
            out[f * 417 + 1] = (byte) 0xFB;
            out[f * 417 + 2] = (byte) 0x90;
            out[f * 417 + 3] = (byte) 0xC4;
        }
        return out;
    }
}
