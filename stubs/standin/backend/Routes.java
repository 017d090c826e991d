/*
 * Stand-in for the app's backend (part of it): the dispatcher. One handler per route that Apis and
 * HttpRequests call ("Module/action" under <base>Api/); each reads the form fields, works on the
 * Store and answers {"status","info",...,"data"} in the shape its caller parses. A refused request
 * answers its status: "0" failed, "2001" token replaced by a newer login, "-4" expired,
 * "-5" no token, "10304" unknown account.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.backend.Store.Fail;

import static standin.backend.Store.cents;
import static standin.backend.Store.money;
import static standin.backend.Store.now;
import static standin.backend.Store.s;

final class Routes {
    interface Handler {
        JsonObject handle(Req r);
    }

    /** The fields of one request. */
    final class Req {
        final Form form;

        Req(Form form) {
            this.form = form;
        }

        String s(String name) {
            String v = form.fields.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** Given as a filter: not empty, "0" or "-1". */
        boolean given(String name) {
            String v = s(name);
            return !v.isEmpty() && !v.equals("0") && !v.equals("-1");
        }

        String need(String name, String what) {
            if (s(name).isEmpty()) throw new Fail("0", what);
            return s(name);
        }

        /** The token's user; Fail when the token is missing, replaced or expired. */
        JsonObject user() {
            return st.user(form.fields.get("access_token"));
        }

        /** The token's user, or null when the request carries no token. */
        JsonObject viewer() {
            return s("access_token").isEmpty() ? null : user();
        }
    }

    private final Store st;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();

    Routes(Store store) {
        st = store;
        user();
        catalogue();
        doctors();
        consultations();
        orders();
        examination();
        reports();
        articles();
    }

    /** The answer to route, or null when there is no such route. */
    JsonObject handle(String route, Form form) {
        Handler h = routes.get(route);
        if (h == null) return null;
        synchronized (st) {
            try {
                return h.handle(new Req(form));
            } catch (Fail f) {
                return answer(f.status, f.getMessage());
            }
        }
    }

    private void on(String route, Handler h) {
        routes.put(route, h);
    }

    // ---- answers ----

    static JsonObject answer(String status, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        return o;
    }

    /** Status "1" with data (last, as some callers cut the list out of the text). */
    static JsonObject ok(JsonElement data) {
        JsonObject o = answer("1", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(String info) {
        return answer("1", info);
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** {"count": all rows, "list": the requested page}. */
    static JsonObject page(List<JsonObject> rows, Req r, int size) {
        int pageSize = Math.max(1, r.i("page_size", size)), page = Math.max(1, r.i("page", 1));
        JsonObject o = new JsonObject();
        o.addProperty("count", rows.size());
        int from = Math.min(rows.size(), (page - 1) * pageSize);
        o.add("list", array(rows.subList(from, Math.min(rows.size(), from + pageSize))));
        return o;
    }

    static JsonObject all(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("count", rows.size());
        o.add("list", array(rows));
        return o;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeKey) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(num(b, timeKey), num(a, timeKey));
            }
        });
        return out;
    }

    static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean inList(String commaList, String value) {
        return Arrays.asList(commaList.replace(" ", "").split(",")).contains(value);
    }

    // ---- accounts ----

    private void user() {
        on("User/login", r -> {
            JsonObject u = st.userByTel(r.s("u_tel"));
            if (u == null) throw new Fail("10304", "账号不存在");
            if (!s(u, "u_pwd").equals(r.s("u_pwd"))) throw new Fail("0", "密码错误");
            return ok(st.login(u));
        });
        on("User/register", r -> ok(st.login(st.register(r.s("u_tel"), r.s("u_pwd"), r.s("sms_code")))));
        on("User/get_img_code", r -> {
            String key = st.newImageCode(r.need("u_tel", "请输入手机号码"));
            JsonObject o = ok("请输入图片中的数字");
            o.addProperty("key", key);
            o.addProperty("url", "/captcha/" + key + ".png");
            return o;
        });
        on("User/get_sms_code", r -> {
            st.sendSms(r.s("u_tel"), r.s("type"), r.s("img_key"), r.s("img_code"));
            return ok("验证码已发送");
        });
        on("User/retrieve_password", r -> {
            JsonObject u = st.userByTel(r.s("u_tel"));
            if (u == null) throw new Fail("0", "该手机号未注册");
            if (r.s("u_pwd").length() < 6) throw new Fail("0", "密码至少6位");
            st.checkSms("2", r.s("u_tel"), r.s("sms_code"));
            u.addProperty("u_pwd", r.s("u_pwd"));
            return ok("密码已重置");
        });
        on("User/replace_access_token", r -> ok(st.renewToken(r.s("u_id"), r.s("access_token"))));
        on("User/get_user_extended", r -> ok(st.member(r.user())));
        on("User/update_user_extended", r -> {
            JsonObject ue = r.user().getAsJsonObject("ue");
            for (String k : new String[]{"ue_rname", "ue_sex", "ue_birthday", "ue_tel", "ue_ismarry", "ue_job", "ue_remark",
                    "ue_height", "ue_weight", "ue_sickhistory", "ue_homehistory"}) {
                if (r.form.fields.containsKey(k)) ue.addProperty(k, r.s(k));
            }
            return ok("保存成功");
        });
        on("User/modify_photo", r -> {
            JsonObject u = r.user();
            String url = st.saveUpload(r.form.files.get("photo"));
            u.getAsJsonObject("ue").addProperty("ue_photo", url);
            JsonObject photo = new JsonObject();
            photo.addProperty("photo", url);
            return ok(photo);
        });
        on("User/feedback", r -> {
            JsonObject u = r.user();
            JsonObject f = new JsonObject();
            f.addProperty("f_id", st.id());
            f.addProperty("u_id", s(u, "u_id"));
            f.addProperty("f_tel", r.s("f_tel"));
            f.addProperty("f_content", r.need("f_content", "请输入反馈内容"));
            f.addProperty("f_ctime", now());
            st.feedback.add(f);
            return ok("感谢您的反馈");
        });
        on("User/get_purse", r -> {
            JsonObject u = r.user();
            JsonObject o = ok("成功"), result = new JsonObject();
            result.addProperty("price", s(u, "wallet_price"));
            result.addProperty("free_price", s(u, "wallet_frozen"));
            o.add("result", result);
            return o;
        });
        on("User/deposit", r -> {
            JsonObject u = r.user();
            r.need("account_name", "请输入账户姓名");
            r.need("account_no", "请输入账号");
            st.withdraw(u, cents(r.need("price", "请输入提现金额")));
            return ok("提现申请已提交");
        });
        on("User/add_focus_doctor", r -> {
            JsonObject u = r.user(), d = doctorOf(r.s("doctor_id"));
            if (st.follow(u, d) != null) throw new Fail("0", "已关注该医生");
            JsonObject f = new JsonObject();
            f.addProperty("f_id", st.id());
            f.addProperty("u_id", s(u, "u_id"));
            f.addProperty("d_id", s(d, "u_id"));
            f.addProperty("f_ctime", String.valueOf(now()));
            f.addProperty("f_isprvi", "1");
            f.addProperty("f_status", "1");
            f.addProperty("fg_id", "0");
            // a follower's first designated picture consult (s_type 9) with this doctor is a gift: "0" until used
            boolean used = false;
            for (JsonObject q : st.sickdes) used |= s(q, "s_uid").equals(s(u, "u_id")) && s(q, "s_did").equals(s(d, "u_id")) && s(q, "s_type").equals("9");
            f.addProperty("f_use_test", used ? "1" : "0");
            st.follows.add(f);
            d.addProperty("de_fscount", String.valueOf(num(d, "de_fscount") + 1));
            return ok("关注成功");
        });
        on("User/cancel_focus_doctor", r -> {
            JsonObject u = r.user(), d = doctorOf(r.s("doctor_id"));
            JsonObject f = st.follow(u, d);
            if (f == null) throw new Fail("0", "未关注该医生");
            st.follows.remove(f);
            d.addProperty("de_fscount", String.valueOf(Math.max(0, num(d, "de_fscount") - 1)));
            return ok("取消关注成功");
        });
        on("User/get_focus_doctor_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject f : newestFirst(st.follows, "f_ctime")) {
                if (!s(f, "u_id").equals(s(u, "u_id"))) continue;
                JsonObject d = st.doctorView(st.doctor(s(f, "d_id")), u), row = new JsonObject();
                for (String k : new String[]{"de_id", "de_rname", "h_id", "p_id", "de_des", "de_background", "de_job", "de_result",
                        "de_gxsign", "de_fscount", "de_sxcount", "de_sort", "de_pid", "de_cid", "de_photo", "de_tel", "h_name",
                        "d_name", "p_name"}) {
                    row.addProperty(k, s(d, k));
                }
                row.addProperty("ks_id", s(d, "d_id"));
                for (String k : new String[]{"f_id", "u_id", "d_id", "f_ctime", "f_isprvi"}) row.addProperty(k, s(f, k));
                rows.add(row);
            }
            return ok(page(rows, r, 10));
        });
    }

    private JsonObject doctorOf(String id) {
        JsonObject d = st.doctor(id);
        if (d == null) throw new Fail("0", "医生不存在");
        return d;
    }

    // ---- catalogues ----

    private void catalogue() {
        on("General/check_version", r -> ok(st.seed.getAsJsonObject("version")));
        on("General/get_config_list", r -> {
            r.viewer();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : st.list("config")) if (r.s("sc_type").isEmpty() || s(c, "sc_type").equals(r.s("sc_type"))) rows.add(c);
            return ok(all(rows));
        });
        on("General/get_advert_list", r -> {
            r.viewer();
            return ok(all(st.list("adverts")));
        });
        on("General/get_department_list", r -> {
            r.viewer();
            return ok(all(st.list("departments")));
        });
        on("General/get_hospital_list", r -> {
            r.viewer();
            String province = r.given("pro_id") ? r.s("pro_id") : r.given("province_id") ? r.s("province_id") : "";
            String city = r.given("cit_id") ? r.s("cit_id") : r.given("city_id") ? r.s("city_id") : "";
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject h : st.list("hospitals")) {
                if ((province.isEmpty() || s(h, "h_pid").equals(province)) && (city.isEmpty() || s(h, "h_cid").equals(city))) rows.add(h);
            }
            return ok(all(rows));
        });
        on("General/get_disease_list", r -> {
            r.viewer();
            JsonArray list = new JsonArray();
            for (JsonObject e : st.list("diseases")) {
                if (r.given("d_id") && !s(e, "d_id").equals(r.s("d_id"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("d_id", s(e, "e_id"));
                row.addProperty("content", s(e, "name"));
                list.add(row);
            }
            JsonObject o = ok("成功");
            o.add("list", list);
            return o;
        });
        on("General/get_symptom_list", r -> {
            r.viewer();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject sy : st.list("symptoms")) {
                JsonObject row = new JsonObject();
                row.addProperty("s_id", s(sy, "s_id"));
                row.addProperty("s_name", s(sy, "s_name"));
                rows.add(row);
            }
            return ok(all(rows));
        });
        on("General/get_service_items", r -> {
            r.viewer();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject sv : st.list("services")) if (!r.given("si_id") || sv.get("si_id").getAsString().equals(r.s("si_id"))) rows.add(sv);
            return ok(all(rows));
        });
        on("General/add_picture", r -> {
            r.user();
            JsonObject p = new JsonObject();
            p.addProperty("p_url", st.saveUpload(r.form.files.get("p_file")));
            return ok(p);
        });
        on("General/del_picture", r -> {
            r.user();
            if (!st.deleteUpload(r.need("p_id", "图片不存在"))) throw new Fail("0", "图片不存在");
            return ok("删除成功");
        });
    }

    // ---- doctors ----

    private void doctors() {
        on("Doctor/get_doctor_list", r -> {
            JsonObject viewer = r.viewer();
            String keyword = r.s("keyword");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject d : st.doctors) {
                JsonObject v = st.doctorView(d, viewer);
                if (r.given("h_id") && !s(d, "h_id").equals(r.s("h_id"))) continue;
                if (r.given("d_id") && !s(d, "d_id").equals(r.s("d_id"))) continue;
                if (r.given("p_id") && !s(d, "p_id").equals(r.s("p_id"))) continue;
                if (r.given("de_pid") && !s(d, "de_pid").equals(r.s("de_pid"))) continue;
                if (r.given("de_cid") && !s(d, "de_cid").equals(r.s("de_cid"))) continue;
                if (r.s("de_recommend").equals("1") && !s(d, "de_recommend").equals("1")) continue;
                if (r.given("si_id") && st.doctorPrice(d, r.s("si_id")) == null) continue;
                if (!keyword.isEmpty() && !(s(v, "de_rname") + s(v, "h_name") + s(v, "d_name") + s(v, "de_background")).contains(keyword)) continue;
                rows.add(v);
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(num(a, "de_sort"), num(b, "de_sort"));
                }
            });
            return ok(page(rows, r, 10));
        });
        on("Doctor/get_doctor_extended", r -> ok(st.doctorView(doctorOf(r.s("doctor_id")), r.viewer())));
        on("Doctor/get_doctor_detail", r -> ok(st.doctorView(doctorOf(r.s("doctor_id")), r.viewer())));
        on("Doctor/get_service_price", r -> {
            r.viewer();
            JsonArray list = new JsonArray();
            for (JsonElement e : st.doctorView(doctorOf(r.s("doctor_id")), null).getAsJsonArray("dsp")) {
                if (!r.given("si_id") || s(e.getAsJsonObject(), "si_id").equals(r.s("si_id"))) list.add(e);
            }
            return ok(list);
        });
        on("Doctor/get_doctor_appoint_time", r -> {
            r.user();
            JsonObject d = doctorOf(r.s("doctor_id"));
            long from = num(r.form.fields, "btime"), to = num(r.form.fields, "etime");
            if (to <= from || to - from > 31L * 86400) throw new Fail("0", "时间范围不正确");
            List<Long> booked = new ArrayList<Long>();
            for (JsonObject o : st.orders) {
                if (st.doctor(s(o, "o_did")) != d || !s(o, "si_id").startsWith("o2") || s(o, "o_status").equals("7") || !o.has("od")) continue;
                for (JsonElement line : o.getAsJsonArray("od")) booked.add(num(line.getAsJsonObject(), "od_btime"));
            }
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            JsonArray slots = new JsonArray();
            for (long t = from - 86400; t < to + 86400; t += 86400) {
                for (JsonElement hour : d.getAsJsonArray("hours")) {
                    long start;
                    try {
                        start = minute.parse(day.format(new java.util.Date(t * 1000)) + " " + hour.getAsString()).getTime() / 1000;
                    } catch (ParseException e) {
                        continue;
                    }
                    if (start < from || start >= to || booked.contains(start)) continue;
                    JsonObject slot = new JsonObject();
                    slot.addProperty("a_id", String.valueOf(start));
                    slot.addProperty("d_id", s(d, "u_id"));
                    slot.addProperty("a_btime", String.valueOf(start)); // epoch seconds: OrderTime.getA_btime formats them
                    slot.addProperty("a_etime", String.valueOf(start + 1800));
                    slots.add(slot);
                }
            }
            return ok(slots);
        });
    }

    static long num(Map<String, String> fields, String key) {
        try {
            return Long.parseLong(fields.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- consultations, chat files, face-to-face bookings, auto replies ----

    private void consultations() {
        on("Message/get_sickdes_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject q : newestFirst(st.sickdes, "s_ctime")) {
                JsonObject v = st.sickdesView(q);
                if (!s(q, "s_uid").equals(s(u, "u_id"))) continue;
                if (r.given("s_did") && st.doctor(r.s("s_did")) != st.doctor(s(q, "s_did"))) continue;
                if (r.given("s_type") && !s(q, "s_type").equals(r.s("s_type"))) continue;
                if (!r.s("s_from").isEmpty() && !r.s("s_from").equals("-1") && !s(q, "s_from").equals(r.s("s_from"))) continue;
                if (r.given("d_id") && !s(q, "d_id").equals(r.s("d_id"))) continue;
                if (r.given("s_status") && !s(v, "s_status").equals(r.s("s_status"))) continue;
                if (!r.s("o_sn").isEmpty() && !s(q, "o_sn").equals(r.s("o_sn"))) continue;
                if (r.s("s_ctime").matches("\\d+") && num(q, "s_ctime") < Long.parseLong(r.s("s_ctime"))) continue;
                rows.add(v);
            }
            return ok(page(rows, r, 20));
        });
        on("Message/get_sickdes_info", r -> ok(st.sickdesView(ownSickdes(r.user(), r.s("s_id")))));
        on("Message/add_sickdes", r -> {
            JsonObject u = r.user();
            long days = 2;
            JsonObject o = st.order(r.s("o_sn"));
            if (!r.s("o_sn").isEmpty()) {
                o = st.ownOrder(u, r.s("o_sn"));
                if (s(o, "o_status").equals("0") || s(o, "o_status").equals("7")) throw new Fail("0", "订单未支付"); // paid: 8, or 45 (report out)
                for (JsonObject q : st.sickdes) { // one consultation per order; a report's per asked doctor
                    if (s(q, "o_sn").equals(s(o, "o_sn")) && (!o.has("free") || st.doctor(s(q, "s_did")) == st.doctor(r.s("s_did")))) return ok(st.sickdesView(q));
                }
                days = s(o, "si_id").equals("o401") ? 7 : s(o, "si_id").equals("o402") ? 30 : 2;
            }
            JsonObject d = r.given("s_did") ? doctorOf(r.s("s_did")) : null;
            if (r.s("s_type").equals("9")) { // the gift of following d, once
                JsonObject f = st.follow(u, d);
                if (f == null || !s(f, "f_use_test").equals("0")) throw new Fail("0", "赠送的图文咨询已使用");
                f.addProperty("f_use_test", "1");
            }
            JsonObject q = new JsonObject();
            q.addProperty("s_id", st.id());
            q.addProperty("s_uid", s(u, "u_id"));
            q.addProperty("s_did", d == null ? "0" : s(d, "u_id"));
            for (String k : new String[]{"s_mainsick", "s_clinicsick", "s_sickdated", "s_sickhistory", "s_remark", "s_sex", "s_old", "p_id_str", "o_sn"}) {
                q.addProperty(k, r.s(k));
            }
            q.addProperty("s_type", r.s("s_type").isEmpty() ? "1" : r.s("s_type"));
            q.addProperty("s_from", r.s("s_from").isEmpty() ? "0" : r.s("s_from"));
            q.addProperty("d_id", r.given("d_id") ? r.s("d_id") : d == null ? "0" : s(d, "d_id"));
            q.addProperty("s_ctime", now());
            q.addProperty("s_etime", now() + days * 86400);
            q.addProperty("s_usertalkcount", "0");
            st.sickdes.add(q);
            if (o != null && (s(o, "s_id").isEmpty() || s(o, "s_id").equals("0"))) o.addProperty("s_id", s(q, "s_id")); // the order's consultation
            if (o != null && o.has("free") && d != null) {
                for (JsonElement e : o.getAsJsonArray("free")) {
                    if (s(e.getAsJsonObject(), "u_id").equals(s(d, "u_id"))) e.getAsJsonObject().addProperty("s_id", s(q, "s_id"));
                }
            }
            return ok(st.sickdesView(q));
        });
        on("Message/add_message_file", r -> {
            JsonObject u = r.user();
            if (!r.s("s_id").isEmpty()) ownSickdes(u, r.s("s_id"));
            JsonObject m = new JsonObject();
            m.addProperty("m_message", st.saveUpload(r.form.files.get("m_file")));
            return ok(m);
        });
        on("Message/get_template_list", r -> {
            r.viewer();
            JsonObject d = doctorOf(r.s("u_id"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject t : st.list("templates")) if (s(t, "u_id").equals(s(d, "u_id"))) rows.add(t);
            return ok(all(rows));
        });
        on("Message/add_face", r -> {
            JsonObject u = r.user();
            JsonObject dep = st.named("departments", "d_id", r.s("d_id")), disease = st.named("diseases", "e_id", r.s("e_id"));
            if (dep == null) throw new Fail("0", "请选择科室");
            if (disease == null || !s(disease, "d_id").equals(s(dep, "d_id"))) throw new Fail("0", "请选择病种");
            JsonObject f = new JsonObject();
            f.addProperty("f_id", st.id());
            f.addProperty("u_id", s(u, "u_id"));
            f.addProperty("d_name", s(dep, "d_name"));
            f.addProperty("e_name", s(disease, "name"));
            f.addProperty("content", r.need("f_content", "请描述病情"));
            f.addProperty("u_tel", r.need("f_tel", "请输入手机号码"));
            f.addProperty("u_name", r.need("f_name", "请输入姓名"));
            f.addProperty("u_sex", r.s("f_sex"));
            f.addProperty("u_age", r.s("f_old"));
            f.addProperty("img_url", r.s("p_id_str"));
            f.addProperty("add_time", String.valueOf(now()));
            st.faces.add(f);
            return ok("预约成功");
        });
        on("Message/get_face_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject f : newestFirst(st.faces, "add_time")) if (s(f, "u_id").equals(s(u, "u_id"))) rows.add(f);
            JsonObject o = ok("成功");
            o.addProperty("count", String.valueOf(rows.size()));
            o.add("list", array(rows));
            return o;
        });
    }

    private JsonObject ownSickdes(JsonObject u, String sId) {
        JsonObject q = st.sickdes(sId);
        if (q == null || !s(q, "s_uid").equals(s(u, "u_id"))) throw new Fail("0", "咨询不存在");
        return q;
    }

    // ---- orders and wallets ----

    private void orders() {
        on("Order/add_order", r -> {
            JsonObject u = r.user();
            String siId = r.s("o_class").equals("money") || r.s("is_recharge").equals("1") ? "pu0" : r.need("si_id", "缺少服务项目");
            String doctorId = r.given("o_did") ? s(doctorOf(r.s("o_did")), "u_id") : "0";
            JsonObject o = st.newOrder(u, doctorId, siId, r.s("o_class"), r.s("o_tmoney"), r.s("o_pmoney"), r.s("o_paytype"), r.s("items"));
            if (r.given("s_id")) o.addProperty("s_id", r.s("s_id"));
            if (r.given("c_id")) o.addProperty("c_id", r.s("c_id"));
            return ok(st.orderMessage(o));
        });
        on("Order/add_free_order", r -> {
            JsonObject u = r.user();
            JsonObject report = r.s("o_sn").isEmpty() ? null : st.ownOrder(u, r.s("o_sn"));
            String doctorId = r.given("o_did") ? s(doctorOf(r.s("o_did")), "u_id") : "0";
            if (report != null && s(report, "si_id").startsWith("o40")) { // a private doctor's free quick help of the week
                if (!st.freeHelpLeft(report)) throw new Fail("0", "本周的免费帮约已用完");
                JsonObject o = st.newOrder(u, doctorId, r.need("si_id", "缺少服务项目"), r.s("o_class"), "0", "0", "0", r.s("items"));
                o.addProperty("pdd_sn", s(report, "o_sn"));
                return ok(st.orderMessage(o));
            }
            JsonObject row = null;
            if (report != null) {
                for (JsonElement e : report.has("free") ? report.getAsJsonArray("free") : new JsonArray()) {
                    if (s(e.getAsJsonObject(), "u_id").equals(doctorId)) row = e.getAsJsonObject();
                }
                if (row == null) throw new Fail("0", "该医生不在免费服务中");
                if (num(row, "fos_etime") < now()) throw new Fail("0", "免费服务已过期");
                if (!s(row, "fos_psn").isEmpty()) throw new Fail("0", "已预约过该医生");
            }
            // without a service: a request for the staff to arrange an examination (人工服务)
            JsonObject o = st.newOrder(u, doctorId, r.s("si_id").isEmpty() ? "p00" : r.s("si_id"),
                    r.s("o_class").isEmpty() ? "physical" : r.s("o_class"), "0", "0", "0", r.s("items"));
            if (row != null) row.addProperty("fos_psn", s(o, "o_sn"));
            return ok(st.orderMessage(o));
        });
        on("Order/update_order", r -> {
            JsonObject o = st.ownOrder(r.user(), r.s("o_sn"));
            if (!s(o, "o_status").equals("0")) throw new Fail("0", "订单已支付或已关闭");
            for (String k : new String[]{"o_class", "si_id", "o_paytype"}) if (!r.s(k).isEmpty()) o.addProperty(k, r.s(k));
            if (!r.s("o_tmoney").isEmpty()) o.addProperty("o_tmoney", money(cents(r.s("o_tmoney"))));
            if (!r.s("o_pmoney").isEmpty()) o.addProperty("o_pmoney", money(cents(r.s("o_pmoney"))));
            st.setItems(o, r.s("items"));
            return ok(st.orderMessage(o));
        });
        on("Order/get_order_status", r -> ok(st.orderMessage(st.ownOrder(r.user(), r.s("o_sn")))));
        on("Order/get_orders_info", r -> ok(st.orderView(st.ownOrder(r.user(), r.s("o_sn")))));
        on("Order/set_order_delete_mark", r -> {
            st.ownOrder(r.user(), r.s("o_sn")).addProperty("o_detele_mark", "1");
            return ok("删除成功");
        });
        on("Order/get_orders_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if (r.form.fields.containsKey("price_status")) { // wallet records
                for (JsonObject l : newestFirst(st.ledger, "o_ctime")) {
                    if (!s(l, "u_id").equals(s(u, "u_id"))) continue;
                    if (!r.s("is_all").equals("1") && !r.s("price_status").isEmpty() && !s(l, "price_status").equals(r.s("price_status"))) continue;
                    if (r.s("si_id").equals("pu1") && !s(l, "si_id").equals("pu1")) continue;
                    rows.add(st.orderView(l));
                }
                return ok(page(rows, r, 10));
            }
            for (JsonObject o : newestFirst(st.orders, "o_ctime")) {
                if (!s(o, "o_uid").equals(s(u, "u_id")) || s(o, "o_detele_mark").equals("1")) continue;
                if (!r.s("si_id").isEmpty() && !siMatches(r.s("si_id"), s(o, "si_id"))) continue;
                String status = r.s("o_status"), own = s(o, "o_status");
                if (status.equals("-2") || status.equals("50")) {
                    if (own.equals("0") || own.equals("7")) continue;
                } else if (!status.isEmpty() && !status.equals(own)) continue;
                if (r.given("o_did") && st.doctor(r.s("o_did")) != st.doctor(s(o, "o_did"))) continue;
                if (r.given("o_btime") && num(o, "o_ctime") < num(r.form.fields, "o_btime")) continue;
                if (r.given("o_etime") && num(o, "o_ctime") > num(r.form.fields, "o_etime")) continue;
                rows.add(st.orderView(o));
            }
            return ok(page(rows, r, 10));
        });
        on("Order/get_free_order_service", r -> {
            JsonObject u = r.user(), o = st.ownOrder(u, r.s("o_sn"));
            if (s(o, "si_id").startsWith("o40")) { // a private doctor: is this week's free quick help still unused?
                if (!st.freeHelpLeft(o)) throw new Fail("0", "本周的免费帮约已用完");
                return ok("可以使用");
            }
            if (!o.has("free") || o.getAsJsonArray("free").size() == 0) throw new Fail("0", "该订单没有免费服务");
            JsonObject ue = u.getAsJsonObject("ue");
            JsonArray list = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("free")) {
                JsonObject row = e.getAsJsonObject(), d = st.doctorView(st.doctor(s(row, "u_id")), u), v = new JsonObject();
                for (String k : new String[]{"o_sn", "s_id", "fos_etime", "fos_psn", "fos_type", "fos_content", "de_id"}) v.addProperty(k, s(row, k));
                for (String k : new String[]{"de_rname", "de_photo", "h_name", "d_name", "p_name", "de_gxsign"}) v.addProperty(k, s(d, k));
                for (String k : new String[]{"ue_rname", "ue_tel", "ue_sex"}) v.addProperty(k, s(ue, k));
                list.add(v);
            }
            return ok(list);
        });
        on("Order/wallet_pay", r -> {
            st.walletPay(r.user(), r.s("o_sn"));
            return ok("支付成功");
        });
    }

    /** si_id filter: comma-separated prefixes ("o1", "p0", "np02,p04"). */
    static boolean siMatches(String filter, String siId) {
        for (String p : filter.split(",")) if (!p.trim().isEmpty() && siId.startsWith(p.trim())) return true;
        return false;
    }

    // ---- physical examination ----

    private JsonObject medical(String mId) {
        return st.named("medicals", "m_id", mId);
    }

    private List<JsonObject> exaItems(JsonElement mIds, String petId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement id : mIds == null ? new JsonArray() : mIds.getAsJsonArray()) {
            JsonObject m = medical(id.getAsString()), row = new JsonObject();
            if (m == null) continue;
            for (String k : new String[]{"m_id", "m_name", "m_remark", "m_islargescale"}) row.addProperty(k, s(m, k));
            row.addProperty("pet_id", petId);
            row.addProperty("per_id", petId + "-" + s(m, "m_id"));
            rows.add(row);
        }
        return rows;
    }

    /** Quote rows of hospital hId for the medical ids (all when ids is empty). */
    private List<JsonObject> quotes(String hId, String ids) {
        JsonObject h = st.named("hospitals", "h_id", hId);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> all = st.list("quotes");
        for (int i = 0; i < all.size(); i++) {
            JsonObject q = all.get(i), m = medical(s(q, "m_id"));
            if (h == null || m == null || !s(q, "h_id").equals(hId) || (!ids.isEmpty() && !inList(ids, s(q, "m_id")))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("dp_id", String.valueOf(i + 1));
            row.addProperty("dp_price", s(q, "dp_price"));
            for (String k : new String[]{"m_id", "m_name", "m_remark", "m_code", "m_prior", "cit_id"}) row.addProperty(k, s(m, k));
            for (String k : new String[]{"h_id", "h_name", "h_pid", "h_cid"}) row.addProperty(k, s(h, k));
            rows.add(row);
        }
        return rows;
    }

    private void examination() {
        on("Physical/get_check_item_type", r -> {
            r.viewer();
            return ok(array(st.list("check_item_types")));
        });
        on("General/get_medical_list", r -> {
            r.viewer();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject m : st.list("medicals")) {
                if (r.given("cit_id") && !s(m, "cit_id").equals(r.s("cit_id"))) continue;
                if (r.given("m_id") && !s(m, "m_id").equals(r.s("m_id"))) continue;
                if (r.s("m_islargescale").equals("1") && !s(m, "m_islargescale").equals("1")) continue;
                rows.add(m);
            }
            return ok(page(rows, r, 50));
        });
        on("Physical/get_physical_examination_packages", r -> {
            r.viewer();
            String parent = r.s("pet_pid"), sex = r.s("pet_sex");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject p : st.list("packages")) {
                boolean category = s(p, "pet_pid").equals("1");
                if (parent.equals("1") ? !category : parent.isEmpty() || parent.equals("0") ? category : !s(p, "pet_pid").equals(parent)) continue;
                if (!category && (sex.equals("1") || sex.equals("2")) && !s(p, "pet_sex").equals(sex) && !s(p, "pet_sex").equals("0")) continue;
                JsonObject row = Store.copy(p);
                row.remove("m_ids");
                row.addProperty("pet_ctime", "0");
                rows.add(row);
            }
            return ok(all(rows));
        });
        on("Physical/get_package_items", r -> {
            r.viewer();
            JsonObject p = st.named("packages", "pet_id", r.s("pet_id"));
            if (p == null) throw new Fail("0", "套餐不存在");
            return ok(page(exaItems(p.get("m_ids"), s(p, "pet_id")), r, 20));
        });
        on("Physical/get_sick_medical", r -> {
            r.viewer();
            JsonArray ids = new JsonArray(); // sick_id: the chosen age group and symptoms, "14,1,3"
            for (String id : r.need("sick_id", "请选择年龄段").split(",")) {
                JsonObject sy = st.named("symptoms", "s_id", id.trim());
                if (sy == null) throw new Fail("0", "症状不存在");
                for (JsonElement m : sy.getAsJsonArray("m_ids")) if (!ids.contains(m)) ids.add(m);
            }
            return ok(page(exaItems(ids, "0"), r, 20));
        });
        on("Hospital/get_hospital_medical_quote_detailed", r -> {
            r.viewer();
            if (st.named("hospitals", "h_id", r.s("h_id")) == null) throw new Fail("0", "医院不存在");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject q : quotes(r.s("h_id"), r.s("m_id"))) {
                if (r.given("cit_id") && !s(q, "cit_id").equals(r.s("cit_id"))) continue;
                if (r.s("is_display_zero_price").equals("0") && cents(s(q, "dp_price")) == 0) continue;
                rows.add(q);
            }
            return ok(all(rows));
        });
        on("Hospital/get_hospital_medical_quote", r -> {
            r.viewer();
            List<String> wanted = r.s("m_id").isEmpty() ? new ArrayList<String>() : Arrays.asList(r.s("m_id").replace(" ", "").split(","));
            JsonObject map = new JsonObject();
            for (JsonObject h : st.list("hospitals")) {
                if (r.given("pro_id") && !s(h, "h_pid").equals(r.s("pro_id"))) continue;
                if (r.given("cit_id") && !s(h, "h_cid").equals(r.s("cit_id"))) continue;
                List<JsonObject> q = quotes(s(h, "h_id"), r.s("m_id"));
                if (q.isEmpty() || q.size() < wanted.size()) continue;
                long total = 0;
                for (JsonObject row : q) total += cents(s(row, "dp_price"));
                JsonObject price = new JsonObject();
                for (String k : new String[]{"h_id", "h_name", "h_pid", "h_cid"}) price.addProperty(k, s(h, k));
                price.addProperty("dp_id", s(h, "h_id"));
                price.addProperty("dp_price", money(total));
                price.addProperty("m_id", r.s("m_id"));
                map.add(s(h, "h_id"), price);
            }
            JsonObject data = new JsonObject();
            data.add("list", map);
            return ok(data);
        });
        on("Physical/get_examinator_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject e : st.examinees) if (s(e, "u_id").equals(s(u, "u_id"))) rows.add(e);
            return ok(page(rows, r, 10));
        });
        on("Physical/add_examinate_info", r -> {
            JsonObject u = r.user(), e = new JsonObject();
            e.addProperty("upe_id", st.id());
            e.addProperty("u_id", s(u, "u_id"));
            examinee(r, e);
            st.examinees.add(e);
            List<JsonObject> one = new ArrayList<JsonObject>();
            one.add(e);
            JsonObject o = ok(all(one));
            o.addProperty("info", "添加成功");
            return o;
        });
        on("Physical/update_examinate_info", r -> {
            examinee(r, ownExaminee(r.user(), r.s("upe_id")));
            return ok("修改成功");
        });
        on("Physical/delete_examinate", r -> {
            st.examinees.remove(ownExaminee(r.user(), r.s("upe_id")));
            return ok("删除成功");
        });
        on("Physical/modify_template", r -> {
            JsonObject u = r.user(), t = null;
            if (r.given("mt_id")) {
                for (JsonObject x : st.exaTemplates) if (s(x, "mt_id").equals(r.s("mt_id")) && s(x, "u_id").equals(s(u, "u_id"))) t = x;
                if (t == null) throw new Fail("0", "模板不存在");
            } else {
                t = new JsonObject();
                t.addProperty("mt_id", st.id());
                t.addProperty("u_id", s(u, "u_id"));
                st.exaTemplates.add(t);
            }
            for (String k : new String[]{"mt_name", "m_id", "mt_remark", "si_id"}) t.addProperty(k, r.s(k));
            JsonObject data = new JsonObject();
            data.addProperty("mt_id", s(t, "mt_id"));
            return ok(data);
        });
    }

    private void examinee(Req r, JsonObject e) {
        e.addProperty("upe_name", r.need("upe_name", "请输入姓名"));
        for (String k : new String[]{"upe_sex", "upe_birthday", "upe_old", "upe_ia", "upe_ismarry", "upe_tel", "upe_petime"}) e.addProperty(k, r.s(k));
    }

    private JsonObject ownExaminee(JsonObject u, String upeId) {
        for (JsonObject e : st.examinees) if (s(e, "upe_id").equals(upeId) && s(e, "u_id").equals(s(u, "u_id"))) return e;
        throw new Fail("0", "体检人不存在");
    }

    // ---- exam reports and their key questions ----

    private JsonObject ownReport(JsonObject u, String id) {
        for (JsonObject rep : st.reports) if (s(rep, "id").equals(id) && s(rep, "u_id").equals(s(u, "u_id"))) return rep;
        throw new Fail("0", "报告不存在");
    }

    private void reports() {
        on("Report/get_report_answer", r -> {
            JsonObject u = r.user(), o = st.ownOrder(u, r.s("o_sn"));
            JsonObject person = o.has("pd") && o.getAsJsonArray("pd").size() > 0 ? o.getAsJsonArray("pd").get(0).getAsJsonObject() : null;
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject rep : st.reports) {
                if (!s(rep, "o_sn").equals(s(o, "o_sn"))) continue;
                JsonObject row = Store.copy(rep);
                row.addProperty("admin_answer", s(rep, "answer").isEmpty() ? "0" : s(rep, "answer"));
                row.addProperty("u_name", person != null ? s(person, "pd_name") : s(u.getAsJsonObject("ue"), "ue_rname"));
                row.addProperty("u_sex", person != null ? s(person, "pd_sex") : s(u.getAsJsonObject("ue"), "ue_sex"));
                row.addProperty("u_age", person != null ? s(person, "pd_old") : "");
                rows.add(row);
            }
            JsonObject answer = ok("成功");
            answer.add("list", array(rows));
            return answer;
        });
        on("Report/get_key_question", r -> {
            JsonObject rep = ownReport(r.user(), r.s("report_id"));
            JsonObject kq = st.named("key_questions", "question_id", s(rep, "question_id"));
            if (kq == null) throw new Fail("0", "暂无相关问题");
            boolean answered = !s(rep, "answer").isEmpty();
            JsonObject o = answer(answered ? "2" : "1", "成功");
            o.add("question", kq.get("questions"));
            if (answered) {
                JsonObject list = new JsonObject();
                list.addProperty("answer", s(rep, "answer"));
                o.add("list", list);
            }
            return o;
        });
        on("Report/submit_key_question", r -> {
            JsonObject rep = ownReport(r.user(), r.s("report_id"));
            if (!r.s("answer").matches("([012]\\|\\|)+")) throw new Fail("0", "请回答全部问题");
            rep.addProperty("answer", r.s("answer"));
            rep.addProperty("content", r.s("content"));
            return ok("提交成功");
        });
        on("Report/update_my_answer", r -> {
            ownReport(r.user(), r.s("report_id")).addProperty("more", "1");
            return ok("已提交，医生解答后会通知您");
        });
        on("Report/get_user_answer", r -> {
            r.user();
            JsonObject kq = st.named("key_questions", "question_id", r.s("question_id"));
            if (kq == null) throw new Fail("0", "暂无相关问题");
            JsonArray list = new JsonArray();
            for (JsonElement e : kq.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject(), d = st.doctorView(doctorOf(s(a, "u_id")), null), row = new JsonObject();
                row.addProperty("user_id", s(d, "u_id"));
                row.addProperty("de_rname", s(d, "de_rname"));
                row.addProperty("d_name", s(d, "d_name"));
                row.addProperty("h_name", s(d, "h_name"));
                row.addProperty("avatar", s(d, "de_photo"));
                row.addProperty("content", s(a, "content"));
                row.addProperty("content_length", s(a, "content_length"));
                list.add(row);
            }
            JsonObject o = ok("成功");
            o.add("list", list);
            return o;
        });
    }

    // ---- articles ("doctor says"), voice answers and listening ----

    private JsonObject ownArticle(JsonObject u, String aId) {
        JsonObject a = st.article(aId);
        if (a == null || !s(a, "u_id").equals(s(u, "u_id"))) throw new Fail("0", "问题不存在");
        return a;
    }

    /** A voice answer with its question (SayhealthFragments / HotSayhealth / Sayhealths rows). */
    private JsonObject answerRow(JsonObject c) {
        JsonObject v = st.commentView(c);
        v.add("article", st.articleView(st.article(s(c, "a_id")), false));
        v.addProperty("fag_time", s(c, "c_ctime"));
        return v;
    }

    private List<JsonObject> answered() {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject c : newestFirst(st.comments, "c_ctime")) if (!s(c, "c_conent").isEmpty() && st.article(s(c, "a_id")) != null) rows.add(c);
        return rows;
    }

    private void articles() {
        on("Article/get_article_list", r -> {
            JsonObject u = r.user();
            String uid = s(u, "u_id"), keyword = r.s("keyword");
            int type = r.i("list_type", 3);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject a : newestFirst(st.articles, "a_ctime")) {
                boolean answered = !st.answers(s(a, "a_id")).isEmpty(), mine = s(a, "u_id").equals(uid);
                if (type == 0 && (!mine || answered)) continue;
                if (type == 1 && (!mine || !answered)) continue;
                if (type == 5 && !listened(u, a)) continue;
                if (type == 3 && r.s("a_isanswer").equals("1") && !answered) continue;
                if (r.given("a_did") && !s(a, "a_did").equals(r.s("a_did"))) continue;
                if (!keyword.isEmpty() && !(s(a, "a_title") + plain(s(a, "a_conent"))).contains(keyword)) continue;
                rows.add(st.articleView(a, true));
            }
            return ok(page(rows, r, 15));
        });
        on("Article/get_index_article", r -> {
            r.viewer();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : answered()) rows.add(answerRow(c));
            JsonObject o = ok("成功");
            o.add("comment", page(rows, r, 10));
            return o;
        });
        on("Article/get_index_special", r -> {
            r.viewer();
            List<JsonObject> hot = new ArrayList<JsonObject>();
            for (JsonObject c : answered()) hot.add(answerRow(c));
            Collections.sort(hot, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(num(b, "c_audience"), num(a, "c_audience"));
                }
            });
            List<JsonObject> specials = new ArrayList<JsonObject>();
            for (JsonObject sp : st.list("specials")) {
                JsonObject row = Store.copy(sp);
                StringBuilder names = new StringBuilder();
                for (JsonElement id : sp.getAsJsonArray("doctor_ids")) {
                    names.append(names.length() > 0 ? "、" : "").append(s(st.doctor(id.getAsString()), "de_rname"));
                }
                row.remove("doctor_ids");
                row.remove("article_ids");
                row.addProperty("doctor_str", names.toString());
                specials.add(row);
            }
            JsonObject o = ok("成功");
            o.add("hotComment", all(hot.subList(0, Math.min(5, hot.size()))));
            o.add("special", all(specials));
            return o;
        });
        on("Article/get_special_info", r -> {
            r.viewer();
            JsonObject sp = st.named("specials", "s_id", r.s("s_id"));
            if (sp == null) throw new Fail("0", "专题不存在");
            JsonObject special = new JsonObject();
            special.addProperty("content", s(sp, "content"));
            special.addProperty("upfile", s(sp, "upfile"));
            JsonArray doctorList = new JsonArray(), hotArticle = new JsonArray();
            for (JsonElement id : sp.getAsJsonArray("doctor_ids")) {
                JsonObject d = st.doctorView(doctorOf(id.getAsString()), null), row = new JsonObject();
                row.addProperty("doctor_id", s(d, "u_id"));
                row.addProperty("user_name", s(d, "de_rname"));
                row.addProperty("avatar_url", s(d, "de_photo"));
                row.addProperty("department_name", s(d, "d_name"));
                row.addProperty("positional_name", s(d, "p_name"));
                doctorList.add(row);
            }
            for (JsonElement id : sp.getAsJsonArray("article_ids")) {
                JsonObject a = st.article(id.getAsString());
                if (a == null || st.answers(s(a, "a_id")).isEmpty()) continue;
                JsonObject row = st.articleView(a, false);
                JsonArray answers = new JsonArray();
                for (JsonObject c : st.answers(s(a, "a_id"))) answers.add(st.commentView(c));
                row.add("comment", answers);
                hotArticle.add(row);
            }
            JsonObject o = ok("成功");
            o.add("special", special);
            o.add("doctor_list", doctorList);
            o.add("hot_article", hotArticle);
            return o;
        });
        on("Article/get_doctor_comment_list", r -> {
            JsonObject d = doctorOf(r.s("u_id"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : answered()) if (s(c, "u_id").equals(s(d, "u_id"))) rows.add(answerRow(c));
            JsonObject p = page(rows, r, 10), o = ok("成功");
            o.add("count", p.get("count"));
            o.add("result", p.get("list"));
            return o;
        });
        on("Article/add_article", r -> {
            JsonObject u = r.user(), a = new JsonObject();
            String content = r.need("a_conent", "请输入您的问题");
            if (r.given("a_deid")) doctorOf(r.s("a_deid"));
            a.addProperty("a_id", st.id());
            a.addProperty("u_id", s(u, "u_id"));
            a.addProperty("u_role", r.s("u_role").isEmpty() ? "user" : r.s("u_role"));
            a.addProperty("a_title", r.s("a_title"));
            a.addProperty("a_conent", content);
            a.addProperty("a_purl", r.s("a_purl"));
            a.addProperty("at_id", r.s("at_id").isEmpty() ? "1" : r.s("at_id"));
            a.addProperty("a_deid", r.given("a_deid") ? r.s("a_deid") : "0");
            a.addProperty("a_did", r.given("a_did") ? r.s("a_did") : "0");
            a.addProperty("a_hid", r.given("a_hid") ? r.s("a_hid") : "0");
            a.addProperty("a_ctime", String.valueOf(now()));
            st.articles.add(a);
            JsonObject data = new JsonObject();
            data.addProperty("a_id", s(a, "a_id"));
            return ok(data);
        });
        on("Article/del_article", r -> {
            JsonObject a = ownArticle(r.user(), r.s("a_id"));
            st.articles.remove(a);
            for (Iterator<JsonObject> it = st.comments.iterator(); it.hasNext(); ) if (s(it.next(), "a_id").equals(s(a, "a_id"))) it.remove();
            return ok("删除成功");
        });
        on("Article/add_comment", r -> {
            JsonObject u = r.user(), a = st.article(r.s("a_id")), c = new JsonObject();
            if (a == null) throw new Fail("0", "问题不存在");
            c.addProperty("c_id", st.id());
            c.addProperty("a_id", s(a, "a_id"));
            c.addProperty("c_ctime", String.valueOf(now()));
            if (r.form.fields.containsKey("c_conent")) { // a written comment of the user
                c.addProperty("u_id", s(u, "u_id"));
                c.addProperty("u_role", "user");
                c.addProperty("c_mtype", "1");
                c.addProperty("c_pid", r.s("c_pid").isEmpty() ? "0" : r.s("c_pid"));
                c.addProperty("c_text", r.need("c_conent", "请输入评论内容"));
                c.addProperty("c_conent", "");
            } else { // the answer the question's designated doctor owes (the asker pays for it)
                if (!s(a, "u_id").equals(s(u, "u_id"))) throw new Fail("0", "只能为自己的问题指定医生");
                JsonObject d = doctorOf(r.s("u_id"));
                c.addProperty("u_id", s(d, "u_id"));
                c.addProperty("u_role", "doctor");
                c.addProperty("c_conent", "");
            }
            c.addProperty("c_isfree", "0");
            c.addProperty("c_audience", "0");
            c.addProperty("c_voicetime", "0");
            st.comments.add(c);
            JsonObject data = new JsonObject();
            data.addProperty("c_id", s(c, "c_id"));
            return ok(data);
        });
        on("Article/get_comment_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject c : st.answers(r.s("a_id"))) {
                JsonObject v = st.commentView(c), order = st.voiceOrder(u, s(c, "c_id"));
                if (order != null) v.addProperty("o_sn", s(order, "o_sn"));
                rows.add(v);
            }
            return ok(page(rows, r, 10));
        });
        on("Article/judge_audible_voice", r -> {
            JsonObject order = st.voiceOrder(r.user(), r.s("c_id"));
            if (order == null) return answer("0", "未购买");
            JsonObject data = new JsonObject();
            data.addProperty("o_sn", s(order, "o_sn"));
            data.addProperty("o_status", s(order, "o_status"));
            return ok(data);
        });
    }

    private boolean listened(JsonObject u, JsonObject article) {
        for (JsonObject c : st.answers(s(article, "a_id"))) {
            JsonObject o = st.voiceOrder(u, s(c, "c_id"));
            if (o != null && s(o, "o_status").equals("8")) return true;
        }
        return false;
    }

    /** The text of a stored question (Base64 HTML) for keyword search. */
    private static String plain(String base64) {
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(base64), Form.UTF8).replaceAll("<[^>]*>", "");
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }
}
