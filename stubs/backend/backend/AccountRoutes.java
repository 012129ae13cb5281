/*
 * Part of the backend stand-in (BackendServer): the account, home, IM and setting endpoints, and
 * the web pages the screens load. The hospital and comment endpoints are in HospitalRoutes.
 * A user's "username" in requests is the phone the user registered with.
 */
package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountRoutes {
    /** Fields of a user row the app may see (not the password). */
    static final String[] USER_FIELDS = {"user_id", "user_name", "phone", "nickname", "portrait", "gender",
            "is_buyer", "is_complete", "region_id", "region_name", "funds_count", "country", "country_name",
            "province", "province_name", "city", "city_name"};
    /** Fields AuthenticationFor*Fragment send to register_buyer_basic. */
    static final String[] BUYER_FIELDS = {"nickname", "gender", "country", "country_name", "province",
            "province_name", "city", "city_name", "region_id", "region_name", "member_type", "real_name",
            "identity_card", "hw_address"};

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/app/user_center/register_common", r -> addUser(st, r, "0"));
        s.route("/app/user_center/register_buyer", r -> addUser(st, r, "1"));
        s.route("/app/user_center/register_buyer_basic", r -> {
            JsonObject u = st.find("users", "user_id", r.param("user_id", ""));
            if (u == null) {
                throw new Refusal(5, "unknown user");
            }
            for (String f : BUYER_FIELDS) {
                if (r.param(f) != null) {
                    u.addProperty(f, r.param(f));
                }
            }
            for (String key : r.files.keySet()) {
                u.addProperty(key, "/uploads/buyer/" + u.get("user_id").getAsString() + "_" + key + ".jpg");
            }
            u.addProperty("is_complete", 1);
            return "完善信息成功";
        });
        s.route("/app/user_center/login", r -> {
            String phone = r.param("phone", ""), password = r.param("password", "");
            if (phone.isEmpty() || password.isEmpty()) {
                throw new Refusal(8, "手机号或密码未填写");
            }
            JsonObject u = st.find("users", "phone", phone);
            if (u == null || !password.equals(u.get("password").getAsString())) {
                throw new Refusal(5, "手机号不存在或密码错误");
            }
            return pick(u, USER_FIELDS);
        });
        s.route("/app/common/forget_password", r -> {
            JsonObject u = st.find("users", "phone", r.require("phone"));
            if (u == null) {
                throw new Refusal(5, "手机号未注册");
            }
            u.addProperty("password", r.require("new_password"));
            return "密码已重置";
        });
        s.route("/app/user_center/index", r -> {
            JsonObject u = st.find("users", "phone", r.param("username", ""));
            if (u == null) {
                throw new Refusal(8, "未登录");
            }
            return map("mem_info", pick(u, USER_FIELDS));
        });

        // IM
        s.route("/app/common/user_information", r -> map("user_info",
                pick(st.require("users", "user_id", r.require("user_id")), "user_name", "nickname", "portrait")));

        // settings
        s.route("/app/common/feed_back", r -> {
            JsonObject u = st.require("users", "user_id", r.require("user_id"));
            JsonObject fb = new JsonObject();
            fb.addProperty("fb_id", st.nextId("feedbacks", "fb_id"));
            fb.add("user_id", u.get("user_id"));
            fb.addProperty("content", r.require("content"));
            fb.addProperty("add_time", now());
            st.table("feedbacks").add(fb);
            return "反馈已提交";
        });
        s.route("/app/common/change_password", r -> {
            JsonObject u = st.require("users", "user_id", r.require("user_id"));
            if (!u.get("password").getAsString().equals(r.param("old_password"))) {
                throw new Refusal(5, "原密码错误");
            }
            u.addProperty("password", r.require("new_password"));
            return "密码已修改";
        });
        s.route("/app/common/change_phone", r -> {
            JsonObject u = st.require("users", "user_id", r.require("user_id"));
            JsonObject other = st.find("users", "phone", r.require("phone"));
            if (other != null && other != u) {
                throw new Refusal(6, "手机号已被使用");
            }
            u.addProperty("phone", r.param("phone"));
            u.addProperty("user_name", r.param("phone"));
            return "手机号已修改";
        });

        // home
        s.route("/app/home/index", r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            JsonArray banners = new JsonArray();
            for (JsonObject b : st.where("banners", "hospital_id", "0")) {
                banners.add(b.get("img_url"));
            }
            c.put("banner_list", banners);
            List<JsonObject> hot = st.where("projects", "is_hot", "2");
            hot.sort(Comparator.comparingDouble(p -> -num(p, "reserve_count")));
            c.put("hot_program", hot);
            List<JsonObject> cates = new ArrayList<>();
            for (JsonObject cate : st.where("categories", "is_recommend", "1")) {
                cates.add(pick(cate, "cate_id", "cate_name", "recommend_image"));
            }
            c.put("recommend_cate", cates);
            List<JsonObject> buyers = new ArrayList<>();
            for (JsonObject u : st.where("users", "is_buyer", "2")) {
                buyers.add(pick(u, "user_id", "portrait", "real_name", "is_hwsfrz"));
            }
            c.put("recommend_buyer", buyers);
            return c;
        });
        s.route("/app/home/program_cate", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject cate : st.where("categories", "parent_id", "0")) {
                JsonObject row = pick(cate, "cate_id", "cate_name", "cate_icon");
                JsonArray children = new JsonArray();
                for (JsonObject child : st.where("categories", "parent_id", cate.get("cate_id").getAsString())) {
                    children.add(pick(child, "cate_id", "cate_name"));
                }
                row.add("child_list", children);
                rows.add(row);
            }
            return Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
        });
        s.route("/app/home/buyer_list", r -> {
            // sorted by sell count, then favorites, then price, each "asc" or "desc" as sent
            Comparator<JsonObject> order = Comparator.comparingInt(u -> 0);
            for (String f : new String[]{"sell_count", "favorite_count", "buyer_price"}) {
                Comparator<JsonObject> by = Comparator.comparingDouble(u -> num(u, f));
                order = order.thenComparing("asc".equals(r.param(f)) ? by : by.reversed());
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : st.where("users", "is_buyer", "2")) {
                rows.add(u);
            }
            rows.sort(order);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : rows) {
                out.add(pick(u, "user_id", "portrait", "real_name", "nickname", "sell_count", "country_name",
                        "province_name", "city_name", "is_hwsfrz"));
            }
            return Store.page(out, r.intParam("nowindex", 1), r.intParam("perpage", 10));
        });
        s.route("/app/home/article_list", r -> {
            String arcId = r.param("arc_id", "-1");
            if ("-1".equals(arcId)) {
                return map("cate_list", st.table("article_cates"));
            }
            List<JsonObject> rows = st.where("articles", "arc_id", arcId);
            rows.sort(Comparator.comparingDouble(a -> -num(a, "a_public_date")));
            return Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
        });

        // pages the screens open in a web view
        s.route("/articles/fuhan_detail", r -> new BackendServer.Page("韩国整形",
                st.table("articles").size() + " 篇文章"));
        s.route("/articles/detail", r -> {
            JsonObject a = st.require("articles", "a_id", r.require("a_id"));
            return new BackendServer.Page(a.get("a_title").getAsString(), a.get("a_content").getAsString());
        });
        s.route("/program/detail", r -> {
            JsonObject p = st.require("projects", "p_id", r.require("p_id"));
            return new BackendServer.Page(p.get("p_title").getAsString(), p.get("p_summary").getAsString()
                    + "\n" + p.get("p_liucheng").getAsString() + "\n" + p.get("p_rsms").getAsString());
        });

        HospitalRoutes.register(s);
    }

    /** register_common and register_buyer: a new user, unless the phone is taken. */
    private static Object addUser(Store st, Req r, String isBuyer) throws Refusal {
        String phone = r.param("phone", ""), password = r.param("password", "");
        if (phone.isEmpty() || password.isEmpty()) {
            throw new Refusal(8, "手机号或密码不正确");
        }
        if (st.find("users", "phone", phone) != null) {
            throw new Refusal(6, "用户已注册");
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", st.nextId("users", "user_id"));
        u.addProperty("user_name", phone);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickname", r.param("nickname", phone));
        u.addProperty("portrait", "/uploads/portrait/default.png");
        u.addProperty("gender", "0");
        u.addProperty("is_buyer", isBuyer);
        u.addProperty("is_complete", 0);
        u.addProperty("funds_count", "0.00");
        st.table("users").add(u);
        return pick(u, "user_id", "user_name");
    }

    /** A new object with the named fields of a row (those it has). */
    static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (row.has(f)) {
                o.add(f, row.get(f).deepCopy());
            }
        }
        return o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A field read as a number (the store keeps most numbers as text, as the models parse them). */
    static double num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** Seconds since the epoch, as the models' add_time. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
