/*
 * Part of the backend stand-in (BackendServer): the user centre (basic info, orders, cart,
 * evaluations, collections, coupons, reservations, addresses, messages). Registered from
 * CommerceRoutes.
 */
package backend;

import static backend.CommerceRoutes.advance;
import static backend.CommerceRoutes.copy;
import static backend.CommerceRoutes.now;
import static backend.CommerceRoutes.num;
import static backend.CommerceRoutes.ownOrder;
import static backend.CommerceRoutes.page;
import static backend.CommerceRoutes.require;
import static backend.CommerceRoutes.s;
import static backend.CommerceRoutes.user;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ProfileRoutes {
    static final String[] BASE_INFO = {"nickname", "gender", "country", "country_name", "province", "province_name", "city",
            "city_name", "region_id", "region_name"};
    static final String[] ADDRESS = {"consignee", "phone", "country", "country_name", "province", "province_name", "city",
            "city_name", "region", "region_name", "detail_address", "zipcode"};

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/app/user_center/basic_info", r -> {
            JsonObject u = user(st, r);
            JsonObject m = copy(u, copy(u, new JsonObject(), "portrait"), BASE_INFO);
            // the region as the screen's wheel shows it: the names joined
            m.addProperty("address_info", s(u, "country_name") + s(u, "province_name") + s(u, "city_name") + s(u, "region_name"));
            return memInfo(m);
        });
        s.route("/app/user_center/submit_basic_info", r -> {
            JsonObject u = user(st, r);
            for (String f : BASE_INFO) {
                if (r.param(f) != null) {
                    u.addProperty(f, r.param(f));
                }
            }
            return "修改成功";
        });
        s.route("/app/user_center/submit_portrait", r -> {
            JsonObject u = user(st, r);
            if (!r.files.containsKey("portrait")) {
                throw new Refusal(1, "missing portrait");
            }
            String path = "/uploads/portrait/" + s(u, "user_id") + "_" + now() + ".jpg";
            u.addProperty("portrait", path);
            JsonObject c = new JsonObject();
            c.addProperty("portrait", path);
            return c;
        });
        s.route("/app/user_center/my_order", r -> CommerceRoutes.orderList(st, r, user(st, r), "user_id", "buyer_id"));
        s.route("/app/user_center/order_detail", r -> CommerceRoutes.orderDetail(st,
                ownOrder(st, st.find("orders", "order_id", r.require("order_id")), user(st, r), "user_id"), "buyer_id"));
        s.route("/app/user_center/cancel_order", r -> {
            advance(ownOrder(st, st.find("orders", "order_id", r.require("order_id")), user(st, r), "user_id"), 1, 6, "订单不能取消");
            return "取消成功";
        });
        s.route("/app/user_center/confirm_receive", r -> {
            JsonObject o = ownOrder(st, st.find("orders", "order_id", r.require("order_id")), user(st, r), "user_id");
            advance(o, 3, 4, "订单未发货");
            // the money goes to the buyer's wallet
            BuyerRoutes.addFunds(st, st.find("users", "user_id", s(o, "buyer_id")), "2", num(o, "order_free"), new JsonObject());
            return "确认收货成功";
        });
        s.route("/app/user_center/my_cart", r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject c : st.where("carts", "user_id", s(user(st, r), "user_id"))) {
                JsonObject g = groups.computeIfAbsent(s(c, "buyer_id"), id -> {
                    JsonObject m = copy(st.find("users", "user_id", id), new JsonObject(), "nickname", "portrait", "is_hwsfrz");
                    m.addProperty("buyer_id", id);
                    m.add("goods_list", new JsonArray());
                    return m;
                });
                JsonObject l = CommerceRoutes.line(st, s(c, "buyer_id"), s(c, "goods_id"), s(c, "spec_id"), s(c, "goods_number"));
                JsonObject item = copy(l, new JsonObject(), "goods_id", "spec_id", "goods_name", "goods_number", "spec_first",
                        "thumb_image", "spe_name_1");
                item.addProperty("cart_id", s(c, "cart_id"));
                item.addProperty("buyer_price", s(l, "goods_price"));
                g.getAsJsonArray("goods_list").add(item);
            }
            return page(new ArrayList<>(groups.values()), r);
        });
        s.route("/app/user_center/my_evaluation", r -> {
            String type = r.require("type");
            String[] where = reviews(type);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : st.where(where[0], "user_id", s(user(st, r), "user_id"))) {
                if (where[0].equals("comments") && !s(e, "type").equals(type)) {
                    continue;
                }
                JsonObject c = copy(e, new JsonObject(), "add_time");
                c.addProperty("he_id", s(e, where[1]));
                c.addProperty("star", s(e, where[0].equals("comments") ? "star" : "comment_star"));
                c.addProperty("content_text", s(e, where[0].equals("comments") ? "content_text" : "content"));
                JsonObject about = type.equals("hospital") ? st.find("hospitals", "hs_id", s(e, "hospital_id"))
                        : type.equals("program") ? st.find("projects", "p_id", s(e, "program_id"))
                        : type.equals("goods") ? st.find("goods", "goods_id", s(e, "goods_id")) : st.find("users", "user_id", s(e, "buyer_id"));
                c.addProperty("hs_name", s(about, type.equals("hospital") ? "hs_name" : type.equals("program") ? "p_title"
                        : type.equals("goods") ? "goods_name" : "nickname"));
                CommerceRoutes.tags(st, e, c);
                // the detail's three ratings, named as the comment screen names them
                String[] rated = where[0].equals("comments") ? new String[]{"服务", "service", "环境", "condition", "性价比", "price"}
                        : new String[]{"功效", "efficacy", "包装", "package", "性价比", "price"};
                for (int i = 0; i < 3; i++) {
                    c.addProperty("tag_" + (i + 1), rated[2 * i]);
                    c.addProperty("tag_value_" + (i + 1), s(e, rated[2 * i + 1]));
                }
                c.add("image_list", e.has(where[2]) ? e.get(where[2]) : new JsonArray());
                rows.add(c);
            }
            rows.sort(Comparator.comparingDouble(c -> -num(c, "add_time")));
            return page(rows, r);
        });
        s.route("/app/user_center/delete_evaluation", r -> {
            String type = r.require("type");
            String[] where = reviews(type);
            JsonObject e = null;
            for (JsonObject c : st.where(where[0], where[1], r.require("ev_id"))) {
                e = where[0].equals("comments") && !s(c, "type").equals(type) ? e : c;
            }
            if (e == null || !s(e, "user_id").equals(s(user(st, r), "user_id"))) {
                throw new Refusal(1, "unknown evaluation " + r.param("ev_id"));
            }
            st.table(where[0]).remove(e);
            return "删除成功";
        });
        s.route("/app/user_center/my_collect", r -> {
            String type = r.require("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("collections", "user_id", s(user(st, r), "user_id"))) {
                if (s(c, "type").equals(type)) {
                    rows.add(collection(st, type, s(c, "target_id")));
                }
            }
            return Store.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
        });
        s.route("/app/user_center/my_coupon", r -> {
            JsonObject u = user(st, r);
            String type = r.require("type");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("coupons", "user_id", s(u, "user_id"))) {
                boolean expired = num(c, "disable_time") <= now();
                if (!"0".equals(s(c, "coupon_status"))) {
                    continue;
                }
                if (type.equals("expired") ? expired : !expired && s(c, "coupon_type").equals(type.equals("reserve") ? "1" : "2")) {
                    rows.add(copy(c, new JsonObject(), "coupon_id", "disable_time", "coupon_money", "coupon_type", "use_money"));
                }
            }
            return Store.page(rows, r.intParam("page", 1), r.intParam("pageSize", 10));
        });
        s.route("/app/user_center/my_reservation", r -> {
            int status = List.of("", "not_pay", "not_use", "not_evaluate", "back_pay").indexOf(r.param("order_type", ""));
            if (status < 0) {
                throw new Refusal(1, "unknown order_type " + r.param("order_type"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : st.where("reservations", "user_id", s(user(st, r), "user_id"))) {
                JsonObject m = reservation(st, p);
                int st2 = m.get("status").getAsInt();
                if (st2 > 0 && (status == 0 || st2 == status)) {
                    rows.add(m);
                }
            }
            rows.sort(Comparator.comparingDouble(m -> -num(m, "pr_id")));
            return page(rows, r);
        });
        s.route("/app/user_center/reservation_detail", r -> {
            JsonObject m = reservation(st, ownReservation(st, require(st, "reservations", "pr_id", r.require("pr_id")), user(st, r)));
            JsonObject c = new JsonObject();
            c.add("status", m.remove("status"));
            c.add("info", m);
            return c;
        });
        s.route("/app/user_center/reservation_refund", r -> {
            JsonObject p = ownReservation(st, require(st, "reservations", "pr_id", r.require("reserve_id")), user(st, r));
            if (reservation(st, p).get("status").getAsInt() != 2) {
                throw new Refusal(1, "预约不能退款");
            }
            p.addProperty("reserve_status", "2");
            p.addProperty("refund_real_name", r.require("real_name"));
            p.addProperty("refund_mobile", r.require("mobile"));
            p.addProperty("refund_reason", r.param("reason", ""));
            return "申请退款成功";
        });
        s.route("/app/user_center/my_address", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : st.where("addresses", "user_id", s(user(st, r), "user_id"))) {
                JsonObject m = copy(a, new JsonObject(), "address_id", "consignee", "region_name", "city_name", "country_name",
                        "province_name", "detail_address", "is_default", "phone");
                rows.add("1".equals(s(a, "is_default")) ? 0 : rows.size(), m);
            }
            return page(rows, r);
        });
        s.route("/app/user_center/edit_address", r -> {
            JsonObject a = ownAddress(st, r, user(st, r));
            JsonObject c = new JsonObject();
            c.add("info", copy(a, new JsonObject(), "consignee", "region", "city", "country", "province", "detail_address",
                    "is_default", "phone", "zipcode"));
            return c;
        });
        s.route("/app/user_center/add_address", r -> {
            JsonObject u = user(st, r);
            r.require("consignee");
            r.require("phone");
            JsonObject a = new JsonObject();
            a.addProperty("address_id", st.nextId("addresses", "address_id"));
            a.addProperty("user_id", s(u, "user_id"));
            st.table("addresses").add(a);
            writeAddress(st, r, a);
            return "添加成功";
        });
        s.route("/app/user_center/submit_edit_address", r -> {
            writeAddress(st, r, ownAddress(st, r, user(st, r)));
            return "修改成功";
        });
        s.route("/app/user_center/delete_address", r -> {
            JsonObject a = ownAddress(st, r, user(st, r));
            st.table("addresses").remove(a);
            List<JsonObject> rest = st.where("addresses", "user_id", s(a, "user_id"));
            if ("1".equals(s(a, "is_default")) && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", "1");
            }
            return "删除成功";
        });
        s.route("/app/common/system_message", r -> {
            user(st, r);
            JsonObject last = null;
            for (JsonObject m : st.table("system_messages")) {
                last = last == null || num(m, "add_time") > num(last, "add_time") ? m : last;
            }
            JsonObject c = new JsonObject();
            c.add("notice_last", last == null ? null : copy(last, new JsonObject(), "add_time", "nm_content"));
            return c;
        });
        s.route("/app/common/notice_message", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : st.where("notices", "user_id", s(user(st, r), "user_id"))) {
                rows.add(0, copy(m, new JsonObject(), "nm_content", "add_time", "nm_id", "nm_title", "nm_type"));
            }
            rows.sort(Comparator.comparingDouble(m -> -num(m, "add_time")));
            return page(rows, r);
        });
        s.route("/app/common/clean_notice_message", r -> {
            st.table("notices").removeAll(st.where("notices", "user_id", s(user(st, r), "user_id")));
            return "清空成功";
        });
    }

    static JsonObject memInfo(JsonObject info) {
        JsonObject c = new JsonObject();
        c.add("mem_info", info);
        return c;
    }

    /** A collected target as CollectionModel, from the goods, users, hospitals or programs table. */
    static JsonObject collection(Store st, String type, String id) {
        JsonObject m = new JsonObject();
        switch (type) {
            case "goods": {
                JsonObject g = st.find("goods", "goods_id", id);
                copy(g, m, "goods_id", "goods_name", "market_price", "thumb_image", "star");
                m.addProperty("brand_name", CommerceRoutes.brandName(st, g));
                m.addProperty("country_name", s(st.find("areas", "country_id", s(g, "country_id")), "country_name"));
                break;
            }
            case "buyer": {
                copy(st.find("users", "user_id", id), m, "user_id", "portrait", "nickname", "country_name", "city_name",
                        "region_name", "address_info", "is_hwsfrz", "real_name", "province_name");
                int sold = 0;
                for (JsonObject o : st.where("buyer_goods", "user_id", id)) {
                    sold += (int) num(o, "sell_count");
                }
                m.addProperty("sell_count", "" + sold);
                m.addProperty("favorate_count", "" + CommerceRoutes.favourites(st, id));
                break;
            }
            case "hospital": {
                copy(st.find("hospitals", "hs_id", id), m, "hs_id", "hs_logo", "hs_name", "hs_status", "member_type", "star",
                        "city_name");
                m.addProperty("is_hot", "2".equals(s(st.find("hospitals", "hs_id", id), "is_hot")) ? "1" : "0");
                int n = 0;
                for (JsonObject p : st.table("projects")) {
                    n += s(p, "hospital_id").equals(id) ? st.where("reservations", "program_id", s(p, "p_id")).size() : 0;
                }
                m.addProperty("reserve_count", n);
                break;
            }
            default: {
                JsonObject p = st.find("projects", "p_id", id);
                copy(p, m, "p_id", "p_title", "p_summary", "p_thumb", "p_hospital_price", "p_shop_price", "star");
                copy(st.find("hospitals", "hs_id", s(p, "hospital_id")), m, "hs_id", "hs_name");
                m.addProperty("reserve_count", st.where("reservations", "program_id", id).size());
            }
        }
        return m;
    }

    /** Table, id field and image field of the reviews of a type (hospital, program, goods, buyer). */
    static String[] reviews(String type) throws Refusal {
        switch (type) {
            case "hospital":
                return new String[]{"comments", "he_id", "image_list"};
            case "program":
                return new String[]{"comments", "pe_id", "image_list"};
            case "goods":
                return new String[]{"goods_comments", "gc_id", "evaluation_image"};
            case "buyer":
                return new String[]{"buyer_comments", "bc_id", "image_list"};
            default:
                throw new Refusal(1, "unknown type " + type);
        }
    }

    /**
     * A reservation (as submit_program_reserve stores it) with its project and hospital, and its
     * status: 1 unpaid, 2 paid and unused, 3 used and not evaluated, 4 refund, 5 evaluated; 0
     * cancelled (reserve_status 0 unpaid, 1 paid, 2 refund, 3 cancelled).
     */
    static JsonObject reservation(Store st, JsonObject p) {
        JsonObject pr = st.find("projects", "p_id", s(p, "program_id"));
        JsonObject m = copy(p, new JsonObject(), "pr_id", "reserve_order_sn", "add_time", "pay_type", "reserve_status",
                "finish_status", "evaluation_status", "reserve_money", "person", "mobile", "reserve_key", "disabled_time");
        copy(pr, m, "p_summary", "p_title", "p_reserve_price", "p_shop_price", "p_thumb", "star");
        m.addProperty("pe_id", s(p, "program_id"));
        copy(st.find("hospitals", "hs_id", s(pr, "hospital_id")), m, "hs_id", "hs_name");
        String reserve = s(p, "reserve_status");
        m.addProperty("status", reserve.equals("0") ? 1 : reserve.equals("2") ? 4 : !reserve.equals("1") ? 0
                : !"1".equals(s(p, "finish_status")) ? 2 : !"1".equals(s(p, "evaluation_status")) ? 3 : 5);
        return m;
    }

    static JsonObject ownReservation(Store st, JsonObject p, JsonObject u) throws Refusal {
        if (!s(p, "user_id").equals(s(u, "user_id"))) {
            throw new Refusal(1, "unknown reservation");
        }
        return p;
    }

    static JsonObject ownAddress(Store st, Req r, JsonObject u) throws Refusal {
        JsonObject a = require(st, "addresses", "address_id", r.require("address_id"));
        if (!s(a, "user_id").equals(s(u, "user_id"))) {
            throw new Refusal(1, "unknown addresses address_id=" + r.param("address_id"));
        }
        return a;
    }

    /** Writes an address from the form; a default one ("1") takes the mark from the user's others. */
    static void writeAddress(Store st, Req r, JsonObject a) throws Refusal {
        for (String f : ADDRESS) {
            a.addProperty(f, r.param(f, ""));
        }
        List<JsonObject> all = st.where("addresses", "user_id", s(a, "user_id"));
        boolean isDefault = "1".equals(r.param("is_default")) || all.size() == 1;
        for (JsonObject other : all) {
            if (isDefault && other != a) {
                other.addProperty("is_default", "2");
            }
        }
        a.addProperty("is_default", isDefault ? "1" : "2");
    }
}
