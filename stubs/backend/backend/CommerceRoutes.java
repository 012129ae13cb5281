/*
 * Part of the backend stand-in (BackendServer): the purchase, order, pay, profile and buyer
 * endpoints. Goods, carts, orders and the pay notice are here; the user centre is in
 * ProfileRoutes, the buyer centre in BuyerRoutes.
 */
package backend;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;

class CommerceRoutes {
    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/app/goods/list_view", r -> goodsList(st, r));
        s.route("/app/goods/goods_detail", r -> goodsDetail(st, r));
        // the page GoodsDetailFragment opens in its web view
        s.route("/goods/detail", r -> {
            JsonObject g = require(st, "goods", "goods_id", r.require("goods_id"));
            return new BackendServer.Page(s(g, "goods_name"), s(g, "brief_desc") + "\n" + s(g, "seller_note"));
        });
        s.route("/app/goods/goods_evaluation_list", r -> {
            require(st, "goods", "goods_id", r.require("goods_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : goodsComments(st, r.param("goods_id"))) {
                rows.add(goodsComment(st, e));
            }
            return page(rows, r);
        });
        s.route("/app/goods/goods_buyer_list", r -> buyerList(st, r));
        s.route("/app/goods/buyer_index", r -> buyerIndex(st, r));
        s.route("/app/goods/collect_goods", r -> {
            JsonObject u = user(st, r);
            return collect(st, u, "goods", require(st, "goods", "goods_id", r.require("goods_id")), "goods_id");
        });
        s.route("/app/goods/buyer_collect", r -> {
            JsonObject u = userByName(st, r.param("username"));
            return collect(st, u, "buyer", require(st, "users", "user_id", r.require("user_id")), "user_id");
        });
        s.route("/app/order/add_cart", r -> addCart(st, r));
        s.route("/app/order/confirm_order", r -> confirmOrder(st, r));
        s.route("/app/order/submit_order", r -> {
            JsonObject u = user(st, r);
            JsonObject line = line(st, r.require("buyer_id"), r.require("goods_id"), r.param("spec_id"), r.param("goods_count", "1"));
            JsonObject o = newOrder(st, u, r.param("buyer_id"), List.of(line), r.param("address_id"), r.param("coupon_id"), r.param("postscript", ""));
            return orderPay(o);
        });
        s.route("/app/order/submit_cart_order", r -> {
            JsonObject u = user(st, r);
            Map<String, List<JsonObject>> byBuyer = new LinkedHashMap<>();
            List<JsonObject> carts = new ArrayList<>();
            for (String id : r.require("cart_str").split("_")) {
                JsonObject c = require(st, "carts", "cart_id", id);
                if (!s(c, "user_id").equals(s(u, "user_id"))) {
                    throw new Refusal(1, "unknown carts cart_id=" + id);
                }
                carts.add(c);
                byBuyer.computeIfAbsent(s(c, "buyer_id"), k -> new ArrayList<>())
                        .add(line(st, s(c, "buyer_id"), s(c, "goods_id"), s(c, "spec_id"), s(c, "goods_number")));
            }
            String address = r.param("address_id", defaultAddress(st, s(u, "user_id")));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : byBuyer.entrySet()) {
                list.add(orderPay(newOrder(st, u, e.getKey(), e.getValue(), address, r.param("coupon_id"), r.param("postscript", ""))));
            }
            st.table("carts").removeAll(carts);
            JsonObject c = new JsonObject();
            c.add("list", list);
            return c;
        });
        s.route("/app/order/order_pay", r -> {
            JsonObject u = userByName(st, r.param("username"));
            JsonObject o = ownOrder(st, st.find("orders", "order_sn", r.require("order_sn")), u, "user_id");
            if (o.get("status").getAsInt() != 1) {
                throw new Refusal(1, "订单已支付或已关闭");
            }
            JsonObject g = o.getAsJsonArray("goods_list").get(0).getAsJsonObject();
            JsonObject goods = st.find("goods", "goods_id", s(g, "goods_id"));
            JsonObject item = new JsonObject();
            item.add("goods_info", copy(goods, new JsonObject(), "goods_name", "market_price", "thumb_image"));
            item.addProperty("spec", s(g, "spec_first"));
            JsonObject info = copy(o, new JsonObject(), "order_sn", "goods_amount", "add_time");
            copy(g, info, "goods_id", "spec_id");
            copy(st.find("users", "user_id", s(o, "buyer_id")), info, "nickname", "real_name", "portrait");
            item.add("order_info", info);
            return Store.page(List.of(item), 1, 1);
        });
        // the pay service's notice: a successful trade marks the order (or reservation, given its
        // redeem code) paid
        s.route("/app/order/alipay_notify", r -> {
            String sn = r.param("out_trade_no", r.param("order_sn"));
            JsonObject o = st.find("orders", "order_sn", sn);
            JsonObject res = o != null ? null : require(st, "reservations", "reserve_order_sn", sn);
            String trade = r.param("trade_status", "");
            if (!trade.equals("TRADE_SUCCESS") && !trade.equals("TRADE_FINISHED")) {
                return "success";
            }
            if (o != null && o.get("status").getAsInt() == 1) {
                o.addProperty("status", 2);
                o.addProperty("pay_time", "" + now());
                o.addProperty("be_id", "支付宝");
            } else if (res != null && "0".equals(s(res, "reserve_status"))) {
                res.addProperty("reserve_status", "1");
                res.addProperty("pay_type", "1");
                res.addProperty("reserve_key", String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000)));
            }
            return "success";
        });
        ProfileRoutes.register(s);
        BuyerRoutes.register(s);
    }

    // ---- goods ----

    static Object goodsList(Store st, Req r) {
        String keyword = r.param("keyword", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : st.table("goods")) {
            if (match(g, "country_id", r.param("country_id")) && match(g, "brand_id", r.param("brand_id"))
                    && match(g, "ef_id", r.param("ef_id")) && match(g, "position_id", r.param("position_id"))
                    && (s(g, "goods_name").contains(keyword) || brandName(st, g).contains(keyword))) {
                rows.add(goodsItem(st, g, cheapestOffer(st, s(g, "goods_id"))));
            }
        }
        return filters(st, page(rows, r));
    }

    static boolean match(JsonObject row, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || s(row, field).equals(wanted);
    }

    static String brandName(Store st, JsonObject g) {
        return s(st.find("brands", "brand_id", s(g, "brand_id")), "brand_name");
    }

    static JsonObject cheapestOffer(Store st, String goodsId) {
        JsonObject best = null;
        for (JsonObject o : st.where("buyer_goods", "goods_id", goodsId)) {
            if (best == null || num(o, "buyer_price") < num(best, "buyer_price")) {
                best = o;
            }
        }
        return best;
    }

    /** A goods row as PurchaseModel's list entry, with a buyer's offer (or none). */
    static JsonObject goodsItem(Store st, JsonObject g, JsonObject offer) {
        JsonObject o = copy(g, new JsonObject(), "goods_id", "goods_name", "market_price", "thumb_image", "star");
        o.addProperty("brand_name", brandName(st, g));
        return copy(offer, o, "buyer_price", "is_baoyou", "baoyou_price", "is_guansui", "guansui_price", "is_xiaoyang",
                "daigou", "wuliu", "wuliu_default", "daigou_default");
    }

    /** Adds the area, brand (by first letter), efficacy and body-position filter lists. */
    static Map<String, Object> filters(Store st, Map<String, Object> content) {
        content.put("country_list", rows(st, "areas"));
        Map<String, JsonArray> letters = new TreeMap<>();
        for (JsonObject b : st.table("brands")) {
            letters.computeIfAbsent(s(b, "brand_first"), k -> new JsonArray()).add(copy(b, new JsonObject(), "brand_id", "brand_name"));
        }
        JsonArray zimu = new JsonArray();
        for (Map.Entry<String, JsonArray> e : letters.entrySet()) {
            JsonObject z = new JsonObject();
            z.addProperty("brand_first", e.getKey());
            z.add("brand_list", e.getValue());
            zimu.add(z);
        }
        content.put("zimu_list", zimu);
        content.put("efficacy_list", rows(st, "efficacies"));
        content.put("position_list", rows(st, "positions"));
        return content;
    }

    static JsonArray rows(Store st, String table) {
        JsonArray a = new JsonArray();
        st.table(table).forEach(a::add);
        return a;
    }

    static Object goodsDetail(Store st, Req r) throws Refusal {
        JsonObject g = require(st, "goods", "goods_id", r.require("goods_id"));
        String id = s(g, "goods_id");
        JsonObject c = new JsonObject();
        JsonObject info = copy(g, new JsonObject(), "goods_id", "goods_name", "market_price", "brief_desc", "seller_note",
                "keywords", "colors", "specification", "share_count", "package", "baozhi");
        info.addProperty("country_name", s(st.find("areas", "country_id", s(g, "country_id")), "country_name"));
        c.add("goods_info", info);
        int sold = 0;
        for (JsonObject o : st.where("buyer_goods", "goods_id", id)) {
            sold += (int) num(o, "sell_count");
        }
        c.addProperty("sell_count", sold);
        List<JsonObject> comments = goodsComments(st, id);
        c.addProperty("pinglun_count", comments.size());
        JsonObject u = st.find("users", "phone", r.param("username", "-"));
        c.addProperty("is_collect", u != null && findCollect(st, u, "goods", id) != null ? 2 : 1);
        c.add("banner_list", g.has("banner_list") ? g.get("banner_list") : new JsonArray());
        JsonArray pl = new JsonArray();
        for (JsonObject e : comments.subList(0, Math.min(3, comments.size()))) {
            pl.add(goodsComment(st, e));
        }
        c.add("pinglun_list", pl);
        JsonArray kw = new JsonArray();
        for (String k : s(g, "keywords").split(",")) {
            if (!k.isEmpty()) {
                kw.add(k);
            }
        }
        c.add("keywords_list", kw);
        JsonArray specs = new JsonArray();
        for (JsonObject sp : st.where("specs", "goods_id", id)) {
            specs.add(copy(sp, new JsonObject(), "spec_first", "spec_id"));
        }
        c.add("spec_list", specs);
        return c;
    }

    /** The comments on a goods (goods_comments, written by evaluate_goods), newest first. */
    static List<JsonObject> goodsComments(Store st, String goodsId) {
        List<JsonObject> rows = st.where("goods_comments", "goods_id", goodsId);
        rows.sort(Comparator.comparingDouble(e -> -num(e, "add_time")));
        return rows;
    }

    /** A goods comment as GoodsCommentListModel / GoodsDetailModel show it: with author and tags. */
    static JsonObject goodsComment(Store st, JsonObject e) {
        JsonObject c = copy(st.find("users", "user_id", s(e, "user_id")), new JsonObject(), "real_name", "nickname", "portrait");
        copy(e, c, "gc_id", "comment_star", "content", "add_time");
        tags(st, e, c);
        c.add("evaluation_image", e.has("evaluation_image") ? e.get("evaluation_image") : new JsonArray());
        return c;
    }

    /** Adds tag_list and text_tag (the names) from a review's tag_ids, e.g. "1,4". */
    static void tags(Store st, JsonObject review, JsonObject into) {
        JsonArray list = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String id : s(review, "tag_ids").split(",")) {
            JsonObject tag = st.find("tags", "tag_id", id);
            if (tag != null) {
                list.add(copy(tag, new JsonObject(), "tag_id", "tag_name", "tag_color", "tag_type"));
                names.add(s(tag, "tag_name"));
            }
        }
        into.add("tag_list", list);
        into.addProperty("text_tag", String.join(",", names));
    }

    static JsonObject spec(Store st, String goodsId, String specId) throws Refusal {
        List<JsonObject> specs = st.where("specs", "goods_id", goodsId);
        for (JsonObject sp : specs) {
            if (specId == null || specId.isEmpty() || s(sp, "spec_id").equals(specId)) {
                return sp;
            }
        }
        if (specs.isEmpty() && (specId == null || specId.isEmpty())) {
            return new JsonObject();
        }
        throw new Refusal(1, "unknown specs spec_id=" + specId);
    }

    static Object buyerList(Store st, Req r) throws Refusal {
        JsonObject g = require(st, "goods", "goods_id", r.require("goods_id"));
        JsonObject sp = spec(st, s(g, "goods_id"), r.param("spec_id"));
        JsonObject info = copy(g, new JsonObject(), "goods_name", "market_price", "goods_id", "thumb_image");
        copy(sp, info, "spec_id", "color", "spe_name_1", "spec_first");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.where("buyer_goods", "goods_id", s(g, "goods_id"))) {
            JsonObject b = copy(st.find("users", "user_id", s(o, "user_id")), new JsonObject(), "nickname", "portrait", "user_id", "real_name", "is_hwsfrz");
            copy(o, b, "sell_count", "is_guansui", "is_baoyou", "is_xiaoyang", "buyer_price");
            b.addProperty("favorite_count", favourites(st, s(o, "user_id")));
            rows.add(b);
        }
        rows.sort(order("sell_count", r.param("sell_count")).thenComparing(order("favorite_count", r.param("favorite_count")))
                .thenComparing(order("buyer_price", r.param("buyer_price"))));
        rows.forEach(b -> b.remove("favorite_count"));
        Map<String, Object> c = page(rows, r);
        c.put("buyer_list", c.remove("list"));
        c.put("goods_info", info);
        return c;
    }

    static Comparator<JsonObject> order(String field, String direction) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> num(o, field));
        return "asc".equals(direction) ? c : c.reversed();
    }

    static int favourites(Store st, String buyerId) {
        int n = 0;
        for (JsonObject c : st.where("collections", "type", "buyer")) {
            n += s(c, "target_id").equals(buyerId) ? 1 : 0;
        }
        return n;
    }

    static Object buyerIndex(Store st, Req r) throws Refusal {
        JsonObject b = require(st, "users", "user_id", r.require("buyer_id"));
        String id = s(b, "user_id");
        JsonObject info = copy(b, new JsonObject(), "is_hwsfrz", "nickname", "description", "province_name", "portrait",
                "city_name", "region_name", "is_yhzpbz", "address_info", "country_name", "is_zydjrz", "real_name");
        info.addProperty("favorate_count", "" + favourites(st, id));
        List<JsonObject> offers = st.where("buyer_goods", "user_id", id);
        int sold = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : offers) {
            sold += (int) num(o, "sell_count");
            JsonObject g = st.find("goods", "goods_id", s(o, "goods_id"));
            JsonObject item = copy(g, new JsonObject(), "goods_id", "goods_name", "market_price", "thumb_image", "star");
            item.addProperty("brand_name", brandName(st, g));
            rows.add(item);
        }
        info.addProperty("sell_count", "" + sold);
        info.addProperty("goods_count", offers.size());
        Map<String, Object> c = page(rows, r);
        c.put("buyer_info", info);
        return c;
    }

    // ---- collections ----

    static JsonObject findCollect(Store st, JsonObject u, String type, String targetId) {
        for (JsonObject c : st.where("collections", "user_id", s(u, "user_id"))) {
            if (s(c, "type").equals(type) && s(c, "target_id").equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** Collects a target, or takes it back out when it is collected already. */
    static String collect(Store st, JsonObject u, String type, JsonObject target, String idField) {
        JsonObject c = findCollect(st, u, type, s(target, idField));
        if (c != null) {
            st.table("collections").remove(c);
            return "取消收藏成功";
        }
        c = new JsonObject();
        c.addProperty("mc_id", st.nextId("collections", "mc_id"));
        c.addProperty("user_id", s(u, "user_id"));
        c.addProperty("type", type);
        c.addProperty("target_id", s(target, idField));
        c.addProperty("add_time", "" + now());
        st.table("collections").add(c);
        return "收藏成功";
    }

    // ---- cart and orders ----

    /** A buyer's offer of a goods and spec, as an order line of goods_number pieces. */
    static JsonObject line(Store st, String buyerId, String goodsId, String specId, String number) throws Refusal {
        JsonObject offer = null;
        for (JsonObject o : st.where("buyer_goods", "goods_id", goodsId)) {
            offer = s(o, "user_id").equals(buyerId) ? o : offer;
        }
        if (offer == null) {
            throw new Refusal(1, "unknown buyer_goods goods_id=" + goodsId + " buyer_id=" + buyerId);
        }
        int n;
        try {
            n = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            n = 0;
        }
        if (n < 1) {
            throw new Refusal(1, "数量不正确");
        }
        JsonObject g = st.find("goods", "goods_id", goodsId);
        JsonObject l = copy(g, new JsonObject(), "goods_id", "goods_name", "thumb_image", "market_price");
        copy(spec(st, goodsId, specId), l, "spec_id", "spec_first", "spe_name_1");
        l.addProperty("goods_number", "" + n);
        l.addProperty("goods_price", s(offer, "buyer_price"));
        l.add("offer", offer);
        return l;
    }

    static Object addCart(Store st, Req r) throws Refusal {
        JsonObject u = user(st, r);
        JsonObject l = line(st, r.require("buyer_id"), r.require("goods_id"), r.param("spec_id"), r.param("goods_number", "1"));
        for (JsonObject c : st.where("carts", "user_id", s(u, "user_id"))) {
            if (s(c, "buyer_id").equals(r.param("buyer_id")) && s(c, "goods_id").equals(s(l, "goods_id"))
                    && s(c, "spec_id").equals(s(l, "spec_id"))) {
                c.addProperty("goods_number", "" + ((int) num(c, "goods_number") + (int) num(l, "goods_number")));
                return "加入购物车成功";
            }
        }
        JsonObject c = copy(l, new JsonObject(), "goods_id", "spec_id", "goods_number");
        c.addProperty("cart_id", st.nextId("carts", "cart_id"));
        c.addProperty("user_id", s(u, "user_id"));
        c.addProperty("buyer_id", r.param("buyer_id"));
        c.addProperty("add_time", "" + now());
        st.table("carts").add(c);
        return "加入购物车成功";
    }

    /** The money of an order of these lines: goods, duty, shipping, coupon and the total. */
    static double[] totals(Store st, JsonObject u, List<JsonObject> lines, String couponId) throws Refusal {
        double goods = 0, duty = 0, shipping = 0;
        for (JsonObject l : lines) {
            JsonObject offer = l.getAsJsonObject("offer");
            goods += num(offer, "buyer_price") * num(l, "goods_number");
            duty += "1".equals(s(offer, "is_guansui")) ? num(offer, "guansui_price") : 0;
            shipping += "1".equals(s(offer, "is_baoyou")) ? num(offer, "baoyou_price") : 0;
        }
        double coupon = 0;
        if (couponId != null && !couponId.isEmpty()) {
            JsonObject c = require(st, "coupons", "coupon_id", couponId);
            if (!usable(c, u, "2", goods)) {
                throw new Refusal(1, "优惠券不可用");
            }
            coupon = num(c, "coupon_money");
        }
        return new double[]{goods, duty, shipping, coupon, Math.max(0, goods + duty + shipping - coupon)};
    }

    static boolean usable(JsonObject c, JsonObject u, String type, double amount) {
        return s(c, "user_id").equals(s(u, "user_id")) && s(c, "coupon_type").equals(type) && "0".equals(s(c, "coupon_status"))
                && num(c, "disable_time") > now() && num(c, "use_money") <= amount;
    }

    static Object confirmOrder(Store st, Req r) throws Refusal {
        JsonObject u = userByName(st, r.param("username"));
        JsonObject l = line(st, r.require("buyer_id"), r.require("goods_id"), r.param("spec_id"), r.param("goods_count", "1"));
        double[] t = totals(st, u, List.of(l), r.param("coupon_id"));
        JsonObject offer = l.getAsJsonObject("offer");
        JsonObject gb = copy(l, new JsonObject(), "goods_name", "market_price", "thumb_image");
        copy(offer, gb, "buyer_price", "baoyou_price", "guansui_price", "is_baoyou", "is_guansui", "daigou", "wuliu",
                "wuliu_default", "daigou_default");
        copy(st.find("users", "user_id", s(offer, "user_id")), gb, "user_id", "real_name", "nickname", "portrait");
        JsonObject c = new JsonObject();
        c.add("goods_buyer_info", gb);
        c.addProperty("goods_amount", Math.round(t[4]));
        c.addProperty("spec", s(l, "spec_first"));
        copy(l, c, "spec_id", "goods_id");
        JsonObject a = st.find("addresses", "address_id", defaultAddress(st, s(u, "user_id")));
        c.add("address_info", copy(a, new JsonObject(), "province_name", "city_name", "region_name", "consignee",
                "detail_address", "phone", "province", "city", "region", "country", "country_name", "address_id"));
        c.addProperty("goods_count", (int) num(l, "goods_number"));
        int coupons = 0;
        for (JsonObject cp : st.where("coupons", "user_id", s(u, "user_id"))) {
            coupons += usable(cp, u, "2", t[0]) ? 1 : 0;
        }
        c.addProperty("coupon_count", coupons);
        return c;
    }

    static String defaultAddress(Store st, String userId) {
        String id = "";
        for (JsonObject a : st.where("addresses", "user_id", userId)) {
            id = id.isEmpty() || "1".equals(s(a, "is_default")) ? s(a, "address_id") : id;
        }
        return id;
    }

    /** Stores a new unpaid order of one buyer's lines, priced from the store. */
    static JsonObject newOrder(Store st, JsonObject u, String buyerId, List<JsonObject> lines, String addressId,
                               String couponId, String postscript) throws Refusal {
        JsonObject a = st.find("addresses", "address_id", addressId == null ? "" : addressId);
        if (a == null || !s(a, "user_id").equals(s(u, "user_id"))) {
            throw new Refusal(1, "请选择收货地址");
        }
        double[] t = totals(st, u, lines, couponId);
        if (couponId != null && !couponId.isEmpty()) {
            st.find("coupons", "coupon_id", couponId).addProperty("coupon_status", "1");
        }
        JsonObject o = new JsonObject();
        String id = st.nextId("orders", "order_id");
        long now = now();
        o.addProperty("order_id", id);
        o.addProperty("order_sn", now + String.format("%04d", Integer.parseInt(id)));
        o.addProperty("user_id", s(u, "user_id"));
        o.addProperty("buyer_id", buyerId);
        o.addProperty("status", 1);
        JsonArray goods = new JsonArray();
        int count = 0;
        for (JsonObject l : lines) {
            JsonObject g = l.deepCopy();
            g.remove("offer");
            g.remove("market_price");
            goods.add(g);
            count += (int) num(l, "goods_number");
        }
        o.add("goods_list", goods);
        o.addProperty("goods_count", "" + count);
        o.addProperty("guansui_free", money(t[1]));
        o.addProperty("shipping_free", money(t[2]));
        o.addProperty("coupon_free", money(t[3]));
        o.addProperty("order_free", money(t[4]));
        o.addProperty("goods_amount", money(t[4]));
        o.addProperty("payment", money(t[4]));
        copy(a, o, "consignee", "phone", "country_name", "province_name", "city_name", "region_name", "detail_address");
        o.addProperty("postscript", postscript);
        o.addProperty("add_time", "" + now);
        for (String f : new String[]{"pay_time", "invoice_company", "invoice_no", "comment_star", "be_id"}) {
            o.addProperty(f, "");
        }
        st.table("orders").add(o);
        return o;
    }

    static JsonObject orderPay(JsonObject o) {
        JsonObject p = copy(o, new JsonObject(), "order_sn", "order_id");
        p.addProperty("add_time", Long.parseLong(s(o, "add_time")));
        return p;
    }

    /** The order, if it is the user's (as customer or as buyer: field user_id or buyer_id). */
    static JsonObject ownOrder(Store st, JsonObject o, JsonObject u, String field) throws Refusal {
        if (o == null || !s(o, field).equals(s(u, "user_id"))) {
            throw new Refusal(1, "unknown order");
        }
        return o;
    }

    /** Orders of a user (field user_id) or a buyer (buyer_id) of one list type, newest first. */
    static Object orderList(Store st, Req r, JsonObject u, String field, String party) throws Refusal {
        String type = r.param("order_type", "all");
        int status = List.of("all", "not_pay", "not_shipping", "not_receive", "not_evaluate").indexOf(type);
        if (status < 0) {
            throw new Refusal(1, "unknown order_type " + type);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.where("orders", field, s(u, "user_id"))) {
            int st2 = status(st, o);
            if (status == 0 || st2 == status) {
                JsonObject m = copy(o, new JsonObject(), "buyer_id", "order_id", "order_sn", "goods_amount", "user_id", "goods_count");
                m.addProperty("status", st2);
                m.addProperty("pay_status", s(o, "pay_time").isEmpty() ? "0" : "1");
                m.addProperty("shipping_status", st2 >= 3 && st2 <= 5 ? "1" : "0");
                m.addProperty("evaluation_status", st2 == 5 ? "1" : "0");
                m.addProperty("is_close", st2 == 6 ? "1" : "0");
                copy(st.find("users", "user_id", s(o, party)), m, "nickname", "portrait", "is_hwsfrz");
                m.add("goods_list", o.get("goods_list"));
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingDouble(m -> -num(m, "order_id")));
        return page(rows, r);
    }

    static Object orderDetail(Store st, JsonObject o, String party) {
        JsonObject c = new JsonObject();
        c.add("goods_list", o.get("goods_list"));
        JsonObject info = copy(o, new JsonObject(), "be_id", "buyer_id", "comment_star", "country_name", "city_name", "phone",
                "invoice_company", "shipping_free", "postscript", "guansui_free", "consignee", "user_id", "order_sn", "payment",
                "order_free", "invoice_no", "detail_address", "region_name", "coupon_free", "pay_time", "province_name", "add_time");
        copy(st.find("users", "user_id", s(o, party)), info, "user_id", "nickname", "portrait", "is_hwsfrz");
        c.add("order_info", info);
        return c;
    }

    /**
     * An order's status: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 evaluated (received, and the
     * customer has evaluated the buyer for it: buyer_comments, written by evaluate_buyer), 6 closed.
     */
    static int status(Store st, JsonObject o) {
        int status = o.get("status").getAsInt();
        return status == 4 && st.find("buyer_comments", "order_id", s(o, "order_id")) != null ? 5 : status;
    }

    /** Moves an order from one status to the next, or refuses. */
    static void advance(JsonObject o, int from, int to, String refusal) throws Refusal {
        if (o.get("status").getAsInt() != from) {
            throw new Refusal(1, refusal);
        }
        o.addProperty("status", to);
    }

    // ---- helpers ----

    static String s(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() && o.get(f).isJsonPrimitive() ? o.get(f).getAsString() : "";
    }

    static double num(JsonObject o, String f) {
        try {
            return Double.parseDouble(s(o, f));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Copies fields as text ("" when the source lacks them). */
    static JsonObject copy(JsonObject from, JsonObject into, String... fields) {
        for (String f : fields) {
            into.addProperty(f, s(from, f));
        }
        return into;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> page(List<JsonObject> rows, Req r) {
        return Store.page(rows, r.intParam("nowindex", 1), r.intParam("perpage", 10));
    }

    static JsonObject require(Store st, String table, String field, String value) throws Refusal {
        return st.require(table, field, value);
    }

    /** The user a request names by user_id, or else by username (the phone number). */
    static JsonObject user(Store st, Req r) throws Refusal {
        String id = r.param("user_id");
        return id == null || id.isEmpty() ? userByName(st, r.param("username")) : require(st, "users", "user_id", id);
    }

    static JsonObject userByName(Store st, String username) throws Refusal {
        if (username == null || username.isEmpty()) {
            throw new Refusal(8, "未登录");
        }
        return require(st, "users", "phone", username);
    }
}
