/*
 * Part of the backend stand-in (BackendServer): the buyer centre (wallet and withdrawals, goods
 * claimed, templates, orders managed, authentication). Registered from CommerceRoutes.
 */
package backend;

import static backend.CommerceRoutes.advance;
import static backend.CommerceRoutes.copy;
import static backend.CommerceRoutes.money;
import static backend.CommerceRoutes.now;
import static backend.CommerceRoutes.num;
import static backend.CommerceRoutes.ownOrder;
import static backend.CommerceRoutes.page;
import static backend.CommerceRoutes.require;
import static backend.CommerceRoutes.s;

import backend.BackendServer.Refusal;
import backend.BackendServer.Req;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BuyerRoutes {
    static final String[] OFFER = {"buyer_price", "is_guansui", "guansui_price", "is_baoyou", "baoyou_price", "daigou_default",
            "daigou", "wuliu_default", "wuliu", "is_xiaoyang"};

    static void register(BackendServer s) {
        Store st = s.store;
        s.route("/app/user_buyer/index", r -> {
            JsonObject b = buyer(st, r);
            JsonObject m = copy(b, new JsonObject(), "user_id", "nickname", "portrait", "gender", "address_info");
            m.addProperty("goods_count", "" + st.where("buyer_goods", "user_id", s(b, "user_id")).size());
            return ProfileRoutes.memInfo(m);
        });
        s.route("/app/user_buyer/my_approve", r -> {
            JsonObject b = buyer(st, r);
            JsonObject m = copy(b, new JsonObject(), "member_type", "real_name", "identity_card", "is_identity");
            m.addProperty("funds_count", money(funds(st, b)));
            m.addProperty("is_order", openOrders(st, b) > 0 ? 2 : 1);
            m.addProperty("passport", (int) num(b, "passport"));
            return ProfileRoutes.memInfo(m);
        });
        s.route("/app/user_buyer/exit_approve", r -> {
            JsonObject b = buyer(st, r);
            if (openOrders(st, b) > 0) {
                throw new Refusal(1, "还有未完成的订单");
            }
            b.addProperty("is_buyer", "1");
            return "已解除买手认证";
        });
        s.route("/app/user_buyer/my_wallet", r -> {
            JsonObject b = buyer(st, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : st.where("funds", "user_id", s(b, "user_id"))) {
                rows.add(0, copy(f, new JsonObject(), "f_id", "f_type", "money", "user_id", "add_time"));
            }
            Map<String, Object> c = page(rows, r);
            c.put("funds_count", money(funds(st, b)));
            return c;
        });
        s.route("/app/user_buyer/funds_withdraw", r -> {
            JsonObject b = buyer(st, r);
            JsonObject m = copy(b, new JsonObject(), "real_name");
            m.addProperty("funds_count", money(funds(st, b)));
            return ProfileRoutes.memInfo(m);
        });
        s.route("/app/user_buyer/submit_alipay_withdraw", r -> withdraw(st, r, "alipay_acount"));
        s.route("/app/user_buyer/submit_bank_withdraw", r -> withdraw(st, r, "bank_name", "bank_number"));
        s.route("/app/user_buyer/my_order", r -> CommerceRoutes.orderList(st, r, buyer(st, r), "buyer_id", "user_id"));
        s.route("/app/user_buyer/order_detail", r -> CommerceRoutes.orderDetail(st, ownOrder(st, st.find("orders", "order_id",
                r.require("order_id")), buyer(st, r), "buyer_id"), "user_id"));
        s.route("/app/user_buyer/ship_order", r -> {
            JsonObject o = ownOrder(st, st.find("orders", "order_id", r.require("order_id")), buyer(st, r), "buyer_id");
            String company = r.require("invoice_company"), no = r.require("invoice_no");
            advance(o, 2, 3, "订单不能发货");
            o.addProperty("invoice_company", company);
            o.addProperty("invoice_no", no);
            return "发货成功";
        });
        s.route("/app/user_buyer/close_order", r -> {
            advance(ownOrder(st, st.find("orders", "order_id", r.require("order_id")), buyer(st, r), "buyer_id"), 1, 6, "订单不能关闭");
            return "交易已关闭";
        });
        s.route("/app/user_buyer/goods_list", r -> {
            JsonObject b = buyer(st, r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.where("buyer_goods", "user_id", s(b, "user_id"))) {
                JsonObject g = st.find("goods", "goods_id", s(o, "goods_id"));
                if (CommerceRoutes.match(g, "brand_id", r.param("brand_id"))) {
                    rows.add(CommerceRoutes.goodsItem(st, g, o));
                }
            }
            return CommerceRoutes.filters(st, page(rows, r));
        });
        s.route("/app/user_buyer/add_goods", r -> {
            JsonObject b = buyer(st, r);
            JsonObject g = require(st, "goods", "goods_id", r.require("goods_id"));
            if (offer(st, b, g) != null) {
                throw new Refusal(1, "已认领该商品");
            }
            JsonObject o = new JsonObject();
            o.addProperty("bg_id", st.nextId("buyer_goods", "bg_id"));
            o.addProperty("user_id", s(b, "user_id"));
            o.addProperty("goods_id", s(g, "goods_id"));
            o.addProperty("sell_count", "0");
            writeOffer(r, o);
            st.table("buyer_goods").add(o);
            return "认领成功";
        });
        s.route("/app/user_buyer/edit_goods", r -> {
            JsonObject o = offer(st, buyer(st, r), require(st, "goods", "goods_id", r.require("goods_id")));
            if (o == null) {
                throw new Refusal(1, "未认领该商品");
            }
            writeOffer(r, o);
            return "修改成功";
        });
        s.route("/app/user_buyer/apply_goods", r -> {
            JsonObject b = buyer(st, r);
            JsonObject a = copy(b, new JsonObject(), "user_id");
            a.addProperty("apply_id", st.nextId("goods_applications", "apply_id"));
            for (String f : new String[]{"brand_name", "goods_name", "goods_price"}) {
                a.addProperty(f, r.require(f));
            }
            a.addProperty("reason", r.param("reason", ""));
            a.addProperty("add_time", "" + now());
            st.table("goods_applications").add(a);
            return "申请成功";
        });
        for (String t : new String[]{"daigou", "wuliu"}) {
            s.route("/app/user_buyer/edit_" + t, r -> {
                JsonObject c = new JsonObject();
                c.add("info", copy(templates(st, buyer(st, r)), new JsonObject(), t));
                return c;
            });
            s.route("/app/user_buyer/submit_edit_" + t, r -> {
                templates(st, buyer(st, r)).addProperty(t, r.require(t));
                return "保存成功";
            });
        }
    }

    /** The buyer a request names by user_id (a user whose is_buyer is "2"). */
    static JsonObject buyer(Store st, Req r) throws Refusal {
        JsonObject u = CommerceRoutes.user(st, r);
        if (!"2".equals(s(u, "is_buyer"))) {
            throw new Refusal(1, "不是买手");
        }
        return u;
    }

    /** The wallet balance: the user's funds_count. */
    static double funds(Store st, JsonObject b) {
        return num(b, "funds_count");
    }

    /** Books money into (f_type "2") or out of ("1", a withdrawal) a user's wallet. */
    static void addFunds(Store st, JsonObject u, String type, double money, JsonObject f) {
        f.addProperty("f_id", st.nextId("funds", "f_id"));
        f.addProperty("f_type", type);
        f.addProperty("money", money(money));
        f.addProperty("user_id", s(u, "user_id"));
        f.addProperty("add_time", "" + now());
        st.table("funds").add(f);
        u.addProperty("funds_count", money(funds(st, u) + ("1".equals(type) ? -money : money)));
    }

    /** Orders paid or shipped but not yet received. */
    static int openOrders(Store st, JsonObject b) {
        int n = 0;
        for (JsonObject o : st.where("orders", "buyer_id", s(b, "user_id"))) {
            int status = o.get("status").getAsInt();
            n += status == 2 || status == 3 ? 1 : 0;
        }
        return n;
    }

    static Object withdraw(Store st, Req r, String... account) throws Refusal {
        JsonObject b = buyer(st, r);
        JsonObject f = new JsonObject();
        for (String a : account) {
            f.addProperty(a, r.require(a));
        }
        double money;
        try {
            money = Double.parseDouble(r.require("reflect_money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0 || money > funds(st, b)) {
            throw new Refusal(1, "提现金额不正确");
        }
        addFunds(st, b, "1", money, f);
        return "提现申请已提交";
    }

    static JsonObject offer(Store st, JsonObject b, JsonObject g) {
        for (JsonObject o : st.where("buyer_goods", "user_id", s(b, "user_id"))) {
            if (s(o, "goods_id").equals(s(g, "goods_id"))) {
                return o;
            }
        }
        return null;
    }

    static void writeOffer(Req r, JsonObject o) throws Refusal {
        r.require("buyer_price");
        for (String f : OFFER) {
            o.addProperty(f, r.param(f, ""));
        }
    }

    /** The buyer's purchase (daigou) and carriage (wuliu) templates. */
    static JsonObject templates(Store st, JsonObject b) {
        JsonObject t = st.find("buyer_templates", "user_id", s(b, "user_id"));
        if (t == null) {
            t = copy(b, new JsonObject(), "user_id", "daigou", "wuliu");
            st.table("buyer_templates").add(t);
        }
        return t;
    }
}
