/*
 * Part of the backend stand-in (BackendServer): the hospital, project, doctor, reservation and
 * comment endpoints (HospitalCore, CommentCore).
 * Tables: hospitals (cate_ids: the categories served, hs_city: the city id), categories
 * (parent_id "0" at the top), cities, projects (cate_id, cate_child_id, p_doctors: doctor ids),
 * doctors (cate_ids), comments (type "hospital" with he_id/hospital_id or "program" with
 * pe_id/program_id; tag_ids), tags, collections (type "hospital"/"program", target_id),
 * coupons, reservations; goods_comments and buyer_comments take the goods and buyer reviews.
 */
package backend;

import static backend.AccountRoutes.map;
import static backend.AccountRoutes.now;
import static backend.AccountRoutes.num;
import static backend.AccountRoutes.pick;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HospitalRoutes {
    static final String[] LIST_FIELDS = {"hs_id", "hs_name", "hs_logo", "q_name", "star", "is_hot", "hs_status",
            "city_name"};
    static final String[] PROGRAM_FIELDS = {"p_id", "p_title", "p_thumb", "p_summary", "is_hot", "p_shop_price",
            "p_hospital_price", "reserve_count"};
    static final String[] DOCTOR_FIELDS = {"ht_id", "ht_portrait", "ht_name_ch", "ht_name_hw"};

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/app/hospital/list_view", r -> {
            String cate = r.param("cate_id", "0"), city = r.param("city_id", "0");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : st.table("hospitals")) {
                if (("0".equals(cate) || serves(st, h, cate)) && ("0".equals(city) || city.equals(str(h, "hs_city")))) {
                    rows.add(h);
                }
            }
            // sort_type: empty/0 as stored, 1 best rated, 2 most commented, 3 newest
            switch (r.param("sort_type", "0")) {
                case "1":
                    rows.sort(Comparator.comparingDouble(h -> -num(h, "star")));
                    break;
                case "2":
                    rows.sort(Comparator.comparingInt(h -> -comments(st, "hospital", str(h, "hs_id")).size()));
                    break;
                case "3":
                    rows.sort(Comparator.comparingDouble(h -> -num(h, "add_time")));
                    break;
            }
            Map<String, Object> c = Store.page(picks(rows, LIST_FIELDS), r.intParam("nowindex", 1), r.intParam("perpage", 10));
            List<JsonObject> cates = new ArrayList<>();
            for (JsonObject top : st.where("categories", "parent_id", "0")) {
                JsonObject cl = pick(top, "cate_id", "cate_name");
                cl.add("child_list", new JsonArray());
                for (JsonObject child : st.where("categories", "parent_id", str(top, "cate_id"))) {
                    cl.getAsJsonArray("child_list").add(pick(child, "cate_id", "cate_name"));
                }
                cates.add(cl);
            }
            c.put("cate_list", cates);
            c.put("city_list", st.table("cities"));
            return c;
        });
        s.route("/app/hospital/hospital_search", r -> {
            String kw = r.param("keyword", "").toLowerCase(Locale.ROOT);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : st.table("hospitals")) {
                if ((str(h, "hs_name") + " " + str(h, "q_name") + " " + str(h, "city_name")).toLowerCase(Locale.ROOT).contains(kw)) {
                    rows.add(h);
                }
            }
            return Store.page(picks(rows, LIST_FIELDS), r.intParam("nowindex", 1), r.intParam("perpage", 10));
        });
        s.route("/app/hospital/hospital_detail", r -> {
            JsonObject h = st.require("hospitals", "hs_id", r.require("hs_id"));
            String id = str(h, "hs_id");
            Map<String, Object> c = map("info", h);
            List<JsonObject> team = st.where("doctors", "hospital_id", id);
            c.put("team_count", team.size());
            c.put("is_collect", collection(st, user(st, r), "hospital", id) == null ? 1 : 2);
            List<JsonObject> pl = comments(st, "hospital", id);
            c.put("pinglun_count", pl.size());
            List<JsonObject> banners = new ArrayList<>();
            for (JsonObject b : st.where("banners", "hospital_id", id)) {
                banners.add(pick(b, "img_url"));
            }
            c.put("banner_list", banners);
            List<JsonObject> cates = new ArrayList<>();
            for (JsonObject cate : st.where("categories", "parent_id", "0")) {
                if (serves(st, h, str(cate, "cate_id"))) {
                    cates.add(pick(cate, "cate_id", "cate_icon", "cate_name"));
                }
            }
            c.put("cate_list", cates);
            c.put("team_list", picks(team, DOCTOR_FIELDS));
            c.put("pinglun_list", shown(st, pl.subList(0, Math.min(3, pl.size()))));
            return c;
        });
        s.route("/app/hospital/doctors_list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : st.where("doctors", "hospital_id", r.require("hospital_id"))) {
                JsonObject row = pick(d, "ht_id", "ht_name_ch", "ht_name_hw", "ht_portrait", "ht_type");
                row.add("cate_list", cateNames(st, d));
                rows.add(row);
            }
            return Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
        });
        s.route("/app/hospital/doctor_detail", r -> {
            JsonObject d = st.require("doctors", "ht_id", r.require("ht_id"));
            List<JsonObject> programs = new ArrayList<>();
            for (JsonObject p : st.table("projects")) {
                if (ids(p, "p_doctors").contains(str(d, "ht_id"))) {
                    programs.add(pick(p, PROGRAM_FIELDS));
                }
            }
            JsonObject info = d.deepCopy();
            info.remove("cate_ids");
            return map("doctor_info", info, "cate_list", cateNames(st, d), "program_list", programs);
        });
        s.route("/app/hospital/program_list", r -> {
            String hs = r.param("hospital_id", ""), cate = r.param("cate_id", "0"), child = r.param("cate_child_id", "0");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.table("projects")) {
                if ((hs.isEmpty() || hs.equals(str(p, "hospital_id"))) && ("0".equals(cate) || cate.equals(str(p, "cate_id")))
                        && ("0".equals(child) || child.equals(str(p, "cate_child_id")))) {
                    rows.add(pick(p, PROGRAM_FIELDS));
                }
            }
            Map<String, Object> c = Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
            JsonObject info = new JsonObject();
            JsonObject top = st.find("categories", "cate_id", cate);
            info.addProperty("cate_id", top == null ? "0" : cate);
            info.addProperty("cate_name", top == null ? "全部" : str(top, "cate_name"));
            JsonArray children = new JsonArray();
            for (JsonObject ch : st.where("categories", "parent_id", top == null ? "0" : cate)) {
                children.add(pick(ch, "cate_id", "cate_name", "parent_id", "is_show", "sort_order", "cate_path_name", "cate_icon"));
            }
            info.add("child_list", children);
            c.put("cate_info", info);
            return c;
        });
        s.route("/app/hospital/program_detail", r -> {
            JsonObject p = st.require("projects", "p_id", r.require("p_id"));
            JsonObject h = st.require("hospitals", "hs_id", str(p, "hospital_id"));
            List<JsonObject> doctors = new ArrayList<>();
            for (String ht : ids(p, "p_doctors")) {
                JsonObject d = st.find("doctors", "ht_id", ht);
                if (d != null) {
                    doctors.add(pick(d, DOCTOR_FIELDS));
                }
            }
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject o : st.where("projects", "hospital_id", str(h, "hs_id"))) {
                if (o != p && "2".equals(str(o, "is_hot"))) {
                    hot.add(pick(o, PROGRAM_FIELDS));
                }
            }
            return map("program_info", p, "hospital_info", pick(h, "hs_id", "hs_name", "hs_logo", "q_name", "hs_address", "hs_status"),
                    "is_collect", collection(st, user(st, r), "program", str(p, "p_id")) == null ? 1 : 2,
                    "pinglun_count", comments(st, "program", str(p, "p_id")).size(), "doctor_list", doctors, "program_hot", hot);
        });
        s.route("/app/hospital/hospital_evaluation_list", r -> Store.page(shown(st, comments(st, "hospital", r.require("hospital_id"))),
                r.intParam("nowindex", 1), r.intParam("perpage", 10)));
        s.route("/app/hospital/program_evaluation_list", r -> Store.page(shown(st, comments(st, "program", r.require("program_id"))),
                r.intParam("nowindex", 1), r.intParam("perpage", 10)));
        s.route("/app/hospital/collect_hospital", r -> toggle(st, r, "hospital", st.require("hospitals", "hs_id", r.require("hospital_id"))));
        s.route("/app/hospital/collect_program", r -> toggle(st, r, "program", st.require("projects", "p_id", r.require("program_id"))));

        // reservations: code 2 when the user is not known (not logged in)
        s.route("/app/hospital/program_reserve", r -> {
            loggedIn(st, r);
            return map("program_info", pick(st.require("projects", "p_id", r.require("program_id")), "p_id", "p_title",
                    "p_shop_price", "p_hospital_price", "p_reserve_price", "p_summary", "p_thumb"));
        });
        s.route("/app/hospital/coupon_reserve_list", r -> {
            JsonObject u = loggedIn(st, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("coupons", "user_id", str(u, "user_id"))) {
                if (usable(c)) {
                    rows.add(c);
                }
            }
            Map<String, Object> c = Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
            c.put("coupon_list", c.remove("list"));
            return c;
        });
        s.route("/app/hospital/submit_program_reserve", r -> {
            JsonObject u = loggedIn(st, r);
            JsonObject p = st.find("projects", "p_id", r.param("program_id", ""));
            String person = r.param("person", ""), mobile = r.param("mobile", "");
            if (p == null || person.isEmpty() || mobile.isEmpty()) {
                throw new Refusal(5, "操作失败");
            }
            double money = num(p, "p_reserve_price");
            JsonObject coupon = null;
            if (!r.param("coupon_id", "").isEmpty()) {
                coupon = st.find("coupons", "coupon_id", r.param("coupon_id"));
                if (coupon == null || !str(coupon, "user_id").equals(str(u, "user_id")) || !usable(coupon)
                        || money < num(coupon, "use_money")) {
                    throw new Refusal(5, "优惠券不可用");
                }
                coupon.addProperty("coupon_status", "1");
                money = Math.max(0, money - num(coupon, "coupon_money"));
            }
            String prId = st.nextId("reservations", "pr_id"), time = now();
            JsonObject res = new JsonObject();
            res.addProperty("pr_id", prId);
            res.addProperty("reserve_order_sn", time + prId);
            res.addProperty("reserve_money", String.format(Locale.ROOT, "%.2f", money));
            res.addProperty("person", person);
            res.addProperty("mobile", mobile);
            res.add("go_time", null);
            res.add("program_id", p.get("p_id"));
            res.add("coupon_id", coupon == null ? null : coupon.get("coupon_id"));
            for (String f : new String[]{"pay_type", "reserve_status", "finish_status", "evaluation_status"}) {
                res.addProperty(f, "0");
            }
            res.addProperty("add_time", time);
            res.addProperty("disabled_time", String.valueOf(Long.parseLong(time) + 90 * 24 * 3600)); // valid for 90 days
            res.add("user_id", u.get("user_id"));
            res.addProperty("reserve_key", ""); // given on payment
            st.table("reservations").add(res);
            JsonObject c = pick(res, "reserve_order_sn", "reserve_money", "person", "mobile", "p_id");
            c.addProperty("pr_id", Integer.parseInt(prId));
            c.addProperty("add_time", Long.parseLong(time));
            for (String f : new String[]{"p_id", "p_title", "p_thumb", "p_summary"}) {
                c.add(f, p.get(f));
            }
            return c;
        });
        s.route("/app/hospital/program_reserve_pay", r -> {
            JsonObject res = reservation(st, loggedIn(st, r), "pr_id", r.param("pr_id", ""));
            return map("program_info", pick(st.require("projects", "p_id", str(res, "program_id")), "p_id", "p_title", "p_thumb", "p_summary"),
                    "reserve_info", res);
        });
        s.route("/app/hospital/cancel_program_reserve", r -> {
            JsonObject res = reservation(st, loggedIn(st, r), "reserve_order_sn", r.param("reserve_order_sn", ""));
            if (!"0".equals(str(res, "reserve_status"))) {
                throw new Refusal(5, "预约不可取消");
            }
            res.addProperty("reserve_status", "3"); // 0 unpaid, 1 paid, 3 cancelled
            return "预约已取消";
        });

        // comments
        s.route("/app/hospital/evaluation_tags", r -> map("tag_list", picks(st.where("tags", "tag_type", r.require("tag_type")),
                "tag_color", "tag_id", "tag_name")));
        s.route("/app/hospital/evaluate_hospital", r -> {
            JsonObject c = review(st, r, user(st, r), "he_id", "1");
            c.addProperty("type", "hospital");
            c.add("hospital_id", st.require("hospitals", "hs_id", r.require("hospital_id")).get("hs_id"));
            return rate(st, "comments", c, r, "star", "service", "condition", "price", "content_text");
        });
        s.route("/app/hospital/evaluate_program", r -> {
            JsonObject c = review(st, r, user(st, r), "pe_id", "2");
            c.addProperty("type", "program");
            c.add("program_id", st.require("projects", "p_id", r.require("program_id")).get("p_id"));
            String done = rate(st, "comments", c, r, "star", "service", "condition", "price", "content_text");
            // the user's used reservation of the project is reviewed now (status 5, off the to-review list)
            for (JsonObject p : st.where("reservations", "program_id", str(c, "program_id"))) {
                if (str(p, "user_id").equals(str(c, "user_id")) && "1".equals(str(p, "finish_status"))
                        && !"1".equals(str(p, "evaluation_status"))) {
                    p.addProperty("evaluation_status", "1");
                    break;
                }
            }
            return done;
        });
        s.route("/app/goods/evaluate_goods", r -> {
            JsonObject c = review(st, r, user(st, r), "gc_id", "3");
            c.add("goods_id", st.require("goods", "goods_id", r.require("goods_id")).get("goods_id"));
            return rate(st, "goods_comments", c, r, "comment_star", "efficacy", "package", "price", "content");
        });
        s.route("/app/user_center/evaluate_buyer", r -> {
            JsonObject c = review(st, r, st.find("users", "user_id", r.param("user_id", "")), "bc_id", "4");
            JsonObject buyer = st.find("users", "user_id", r.param("buyer_id", ""));
            if (buyer == null || !"2".equals(str(buyer, "is_buyer"))) {
                throw new Refusal(1, "unknown buyer");
            }
            c.add("buyer_id", buyer.get("user_id"));
            c.addProperty("order_id", r.require("order_id"));
            return rate(st, "buyer_comments", c, r, "comment_star", "efficacy", "package", "price", "content");
        });
    }

    /**
     * A review by a known user, with its images (evaluate_img0.. as CommentCore sends them); the
     * caller adds what it is about. type: the tag type, "1" hospital .. "4" buyer.
     */
    private static JsonObject review(Store st, Req r, JsonObject u, String idField, String type) throws Refusal {
        if (u == null) {
            throw new Refusal(2, "未登录");
        }
        JsonObject c = new JsonObject();
        String id = st.nextId("3".equals(type) ? "goods_comments" : "4".equals(type) ? "buyer_comments" : "comments", idField);
        String time = now();
        c.addProperty(idField, id);
        c.add("user_id", u.get("user_id"));
        c.addProperty("add_time", time);
        c.addProperty("tag_ids", r.param("text_tag", ""));
        JsonArray images = new JsonArray();
        for (String key : r.files.keySet()) {
            JsonObject img = new JsonObject();
            img.addProperty("hm_id", String.valueOf(images.size() + 1));
            img.addProperty("evaluation_id", id);
            img.addProperty("evaluation_type", type);
            String path = "/uploads/evaluate/" + type + "_" + id + "_" + key;
            img.addProperty("thumb_image", path + "_thumb.jpg");
            img.addProperty("original_image", path + ".jpg");
            img.addProperty("add_time", time);
            images.add(img);
        }
        c.add("3".equals(type) ? "evaluation_image" : "image_list", images);
        return c;
    }

    /** Adds the ratings (the first one, the overall star, above 0) and the text (the last field), and stores the review. */
    private static String rate(Store st, String table, JsonObject c, Req r, String... fields) throws Refusal {
        if (!(numParam(r, fields[0]) > 0)) {
            throw new Refusal(1, "请选择评分");
        }
        for (int i = 0; i < fields.length - 1; i++) {
            c.addProperty(fields[i], r.param(fields[i], "0"));
        }
        String text = fields[fields.length - 1];
        c.addProperty(text, r.require(text));
        st.table(table).add(c);
        return "评价成功";
    }

    static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Ids in a comma separated field, e.g. "1,4,". */
    static List<String> ids(JsonObject row, String field) {
        List<String> out = new ArrayList<>(Arrays.asList(str(row, field).split(",")));
        out.removeIf(String::isEmpty);
        return out;
    }

    static List<JsonObject> picks(List<JsonObject> rows, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(pick(row, fields));
        }
        return out;
    }

    /** Whether a hospital serves a category, or one of its children. */
    private static boolean serves(Store st, JsonObject h, String cate) {
        for (String id : ids(h, "cate_ids")) {
            JsonObject c = st.find("categories", "cate_id", id);
            if (id.equals(cate) || c != null && cate.equals(str(c, "parent_id"))) {
                return true;
            }
        }
        return false;
    }

    private static double numParam(Req r, String name) {
        try {
            return Double.parseDouble(r.param(name, ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray cateNames(Store st, JsonObject row) {
        JsonArray out = new JsonArray();
        for (String id : ids(row, "cate_ids")) {
            JsonObject c = st.find("categories", "cate_id", id);
            if (c != null) {
                out.add(pick(c, "cate_name"));
            }
        }
        return out;
    }

    /** Comments of a type about one hospital or project, newest first. */
    private static List<JsonObject> comments(Store st, String type, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("comments", "type", type)) {
            if (id.equals(str(c, type + "_id"))) {
                out.add(0, c);
            }
        }
        out.sort(Comparator.comparingDouble(c -> -num(c, "add_time")));
        return out;
    }

    /** Comments as the lists show them: with the author and the tags by name. */
    private static List<JsonObject> shown(Store st, List<JsonObject> comments) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject o = c.deepCopy();
            o.remove("tag_ids");
            o.remove("evaluation_image");
            JsonObject u = st.find("users", "user_id", str(c, "user_id"));
            for (String f : new String[]{"nickname", "real_name", "portrait"}) {
                o.addProperty(f, u == null ? "" : str(u, f));
            }
            JsonArray tags = new JsonArray();
            List<String> names = new ArrayList<>();
            for (String id : ids(c, "tag_ids")) {
                JsonObject t = st.find("tags", "tag_id", id);
                if (t != null) {
                    tags.add(pick(t, "tag_color", "tag_name"));
                    names.add(str(t, "tag_name"));
                }
            }
            o.add("tag_list", tags);
            o.addProperty("text_tag", String.join(",", names));
            out.add(o);
        }
        return out;
    }

    /** The user named by the request's username (the phone), or null. */
    private static JsonObject user(Store st, Req r) {
        return st.find("users", "phone", r.param("username", ""));
    }

    private static JsonObject loggedIn(Store st, Req r) throws Refusal {
        JsonObject u = user(st, r);
        if (u == null) {
            throw new Refusal(2, "未登录");
        }
        return u;
    }

    private static JsonObject reservation(Store st, JsonObject u, String field, String value) throws Refusal {
        JsonObject res = st.find("reservations", field, value);
        if (res == null || !str(res, "user_id").equals(str(u, "user_id"))) {
            throw new Refusal(5, "预约不存在");
        }
        return res;
    }

    /** A reservation coupon (type 1; goods coupons are type 2), unused and not expired. */
    private static boolean usable(JsonObject coupon) {
        return "1".equals(str(coupon, "coupon_type")) && "0".equals(str(coupon, "coupon_status"))
                && num(coupon, "disable_time") > System.currentTimeMillis() / 1000;
    }

    private static JsonObject collection(Store st, JsonObject u, String type, String id) {
        if (u != null) {
            for (JsonObject c : st.where("collections", "user_id", str(u, "user_id"))) {
                if (type.equals(str(c, "type")) && id.equals(str(c, "target_id"))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** collect_hospital and collect_program: collects, or uncollects what is collected. */
    private static String toggle(Store st, Req r, String type, JsonObject target) throws Refusal {
        JsonObject u = loggedIn(st, r);
        String id = str(target, "hospital".equals(type) ? "hs_id" : "p_id");
        JsonObject c = collection(st, u, type, id);
        if (c != null) {
            st.table("collections").remove(c);
            return "已取消收藏";
        }
        c = new JsonObject();
        c.addProperty("mc_id", st.nextId("collections", "mc_id"));
        c.add("user_id", u.get("user_id"));
        c.addProperty("type", type);
        c.addProperty("target_id", id);
        c.addProperty("add_time", now());
        st.table("collections").add(c);
        return "已收藏";
    }
}
