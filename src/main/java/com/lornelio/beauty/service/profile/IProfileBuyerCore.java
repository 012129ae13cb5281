/*
 * Sends the buyer-side profile requests to one shop server and reports each result asynchronously
 * through notifyClients on IProfileBuyerClient instead of returning it. Each public method packs
 * its arguments into a string map and sends a GET or POST through helpers inherited from
 * AbstractBaseCore. Every response handler has the same shape: it reads the numeric code, compares
 * it with SERVER_SUCESS, parses the payload model on a match and notifies with status 0. It
 * notifies with status 1 and an error payload or null when the code differs, parsing throws or the
 * HTTP call fails. The methods do not depend on each other and can be called in any order; the
 * only state this class keeps between calls is the model field, which getMyPurchaseList overwrites
 * and getModel returns.
 */
package com.lornelio.beauty.service.profile;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.BaseModel;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.CodeModel;
import com.lornelio.beauty.service.ErrorModel;
import com.lornelio.beauty.service.profile.model.BuyerModel;
import com.lornelio.beauty.service.profile.model.DaiGouModel;
import com.lornelio.beauty.service.profile.model.FundsModel;
import com.lornelio.beauty.service.profile.model.MemInfoModel;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.lornelio.beauty.service.profile.model.WuLiuModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the model field, each request builds its own parameter map and anonymous callback, so
 * calls made here share no state between them. SERVER_SUCESS and the request and parse helpers
 * such as sendHttpGetRequest, parseCode and parseErrorModel are inherited, not defined in this
 * class.
 */
public class IProfileBuyerCore extends AbstractBaseCore {
    /**
     * Holds the last purchase list parsed by getMyPurchaseList. It stays null until the first
     * successful reply and keeps its old value when a later request fails, because only the
     * success branch assigns it. It has package access, so code in the same package can read or
     * replace it without going through getModel.
     */
    PurchaseModel model;

    /**
     * Returns whatever getMyPurchaseList last stored. That may be null, or a list from an earlier
     * request if the newest one is still pending or failed, so read it after an
     * onGetMyPurchaseList callback with status 0 to get the matching list.
     */
    public PurchaseModel getModel() {
        return model;
    }

    /**
     * Fetches the buyer's profile and reports through onReqBuyerInfo: status 0 with a BuyerModel,
     * or status 1 with the server's error content or null.
     */
    public void getBuyerInfo(String user_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        // Each endpoint URL is a literal inside its own method, so changing the host means editing
        // every method in this class.
        String url = "http://shop.example/app/user_buyer/index";
        sendHttpGetRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // Reads the code straight from an org.json object instead of calling
                    // parseCode. A body that is not JSON or has no integer code throws
                    // JSONException, and the catch below turns that into a failure notice.
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = JsonParser.parseJson(responseInfo.result, new TypeToken<BaseModel>() {
                        });
                        // content is parsed untyped, so the mem_info entry is serialized back to
                        // JSON text and then parsed again as a BuyerModel; this round trip turns
                        // the generic value into the typed model. A reply with no content object
                        // makes the get throw, which ends in the catch.
                        String info = JsonParser.toJson(baseModel.content.get("mem_info"));
                        BuyerModel buyerModel = JsonParser.parseJsonObject(info, BuyerModel.class);
                        notifyClients(IProfileBuyerClient.class, "onReqBuyerInfo", 0, buyerModel);
                    } else {
                        // On a non-success code the whole body is read as an ErrorModel and only
                        // its content is forwarded, so the client receives the server's message
                        // but not the code.
                        ErrorModel errorModel = JsonParser.gson.fromJson(json, ErrorModel.class);
                        notifyClients(IProfileBuyerClient.class, "onReqBuyerInfo", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onReqBuyerInfo", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                // Transport failures report status 1 with a null payload and drop the
                // HttpException and message, so the client cannot tell a network error from an
                // unparseable reply.
                notifyClients(IProfileBuyerClient.class, "onReqBuyerInfo", 1, null);
            }
        });
    }

    /**
     * Loads one page of wallet records, with the two paging values sent as decimal strings; for
     * example, perpage 20 and nowindex 2 become "20" and "2". Results go to onMyWallet with two
     * payloads: the page first, then the funds total.
     */
    public void getMyWallet(String user_id, int perpage, int nowindex) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("perpage", String.valueOf(perpage));
        params.put("nowindex", String.valueOf(nowindex));
        String url = "http://shop.example/app/user_buyer/my_wallet";
        sendHttpGetRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // parseCode reads only the code. The body is parsed again below for the
                    // payload, so each successful reply is parsed more than once.
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = parseBaseMode(json);
                        // The total is taken from the content of the same reply as a String, so it
                        // always belongs to the same response as the page parsed on the next line.
                        String funds_count = parseBaseMode(baseModel, "funds_count", String.class);
                        // The page of FundsModel entries is parsed from the raw JSON again. On
                        // every failure path both payloads are null, so the client must check the
                        // status before using either one.
                        BasePageModel<FundsModel> basePageModel = parsePageMode(json, FundsModel.class);
                        notifyClients(IProfileBuyerClient.class, "onMyWallet", 0, basePageModel, funds_count);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onMyWallet", 1, null, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onMyWallet", 1, null, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onMyWallet", 1, null, null);
            }
        });
    }

    /**
     * Loads the withdrawal details and reports them through onFundsWithdraw as two strings, real
     * name first and funds total second.
     */
    public void getFundsWithdraw(String user_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        String url = "http://shop.example/app/user_buyer/funds_withdraw";
        sendHttpGetRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = parseBaseMode(json);
                        // mem_info is read as a plain string map, so any field can be looked up
                        // without a dedicated model. If parsing yields no map, the get below
                        // throws, which ends in the catch with a status 1 notice.
                        Map<String, String> mem_info = parseBaseMode(baseModel, "mem_info", new TypeToken<Map<String, String>>() {
                        });
                        // A key missing from mem_info gives null here rather than an error, so a
                        // status 0 notice can still carry a null name or total.
                        String funds_count = mem_info.get("funds_count");
                        String real_name = mem_info.get("real_name");
                        notifyClients(IProfileBuyerClient.class, "onFundsWithdraw", 0, real_name, funds_count);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onFundsWithdraw", 1, null, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onFundsWithdraw", 1, null, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onFundsWithdraw", 1, null, null);
            }
        });
    }

    /**
     * Posts an Alipay withdrawal. The amount is passed on exactly as the caller's string with no
     * check in this method, so any validation has to happen before the call or on the server.
     */
    public void submitAlipayWithdraw(String user_id, String alipay_acount, String reflect_money) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("alipay_acount", alipay_acount);
        params.put("reflect_money", reflect_money);
        String url = "http://shop.example/app/user_buyer/submit_alipay_withdraw";

        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // Success carries no payload. A rejected request carries parseError's
                        // result for the body, while parse exceptions and transport failures carry
                        // null.
                        notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 0, null);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, null);
            }
        });
    }

    /**
     * Posts a bank-card withdrawal. It reports under the same onSubmitWithdraw name as
     * submitAlipayWithdraw, so if both are in flight the callback name alone does not say which
     * one answered.
     */
    public void submitBankWithdraw(String user_id, String bank_name, String bank_number, String reflect_money) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("bank_name", bank_name);
        params.put("bank_number", bank_number);
        params.put("reflect_money", reflect_money);
        String url = "http://shop.example/app/user_buyer/submit_bank_withdraw";
        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 0, null);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onSubmitWithdraw", 1, null);
            }
        });
    }

    /**
     * Loads one page of purchase goods filtered by brand_id. The whole body is parsed as a
     * PurchaseModel, stored in the model field and also passed to onGetMyPurchaseList.
     */
    public void getMyPurchaseList(String user_id, String brand_id, int perpage, int nowindex) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("brand_id", brand_id);
        // perpage + "" gives the same decimal text as String.valueOf in the other methods; for
        // example, 10 becomes "10".
        params.put("perpage", perpage + "");
        params.put("nowindex", nowindex + "");
        String url = "http://shop.example/app/user_buyer/goods_list";
        sendHttpGetRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    int code = obj.getInt("code");
                    if (code == SERVER_SUCESS) {
                        // The field is assigned before the clients are notified, so a client that
                        // calls getModel from inside its callback already sees the new list.
                        model = JsonParser.parseJsonObject(responseInfo.result, PurchaseModel.class);
                        notifyClients(IProfileBuyerClient.class, "onGetMyPurchaseList", 0, model);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onGetMyPurchaseList", 1, null);
                    }
                } catch (JSONException e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onGetMyPurchaseList", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onGetMyPurchaseList", 1, null);
            }
        });
    }

    /**
     * Parameters come in the order page index, page size, user, order type, which differs from
     * getMyWallet and getMyPurchaseList. order_type is final because the callback captures it and
     * sends it back on success, so the client can tell which list the page belongs to.
     */
    public void getMyOrderList(final int nowindex, final int perpage, final String user_id, final String order_type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        map.put("order_type", order_type);
        String url = "http://shop.example/app/user_buyer/my_order";
        sendHttpGetRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<OrderModel> orderPage = parsePageMode(json, OrderModel.class);
                        // On success the second payload is the order_type given by the caller, not
                        // a value read from the reply.
                        notifyClients(IProfileBuyerClient.class, "onGetMyOrderList", 0, orderPage, order_type);
                    } else {
                        // On a rejected request the second payload is the parsed error instead of
                        // the order type. The client must therefore read that slot by status:
                        // order type for 0, error or null for 1.
                        notifyClients(IProfileBuyerClient.class, "onGetMyOrderList", 1, null, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onGetMyOrderList", 1, null, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onGetMyOrderList", 1, null, null);
            }
        });
    }

    /**
     * Loads one order's details. The body is parsed into a CodeModel wrapper and only its content,
     * the OrderDetailModel, goes to onGetOrderDetail.
     */
    public void getOrderDetail(String user_id, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        String url = "http://shop.example/app/user_buyer/order_detail";
        sendHttpGetRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // The non-success branch sends only null and ignores the error body,
                        // unlike the submit methods, which forward parseError's result.
                        CodeModel<OrderDetailModel> detailModelCodeModel = parseCodeMode(responseInfo.result, OrderDetailModel.class);
                        notifyClients(IProfileBuyerClient.class, "onGetOrderDetail", 0, detailModelCodeModel.content);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onGetOrderDetail", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onGetOrderDetail", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onGetOrderDetail", 1, null);
            }
        });
    }

    /**
     * Posts the courier company and tracking number for an order and reports the server's message
     * through onShipOrder.
     */
    public void shipOrder(String user_id, String order_id, String invoice_company, String invoice_no) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        params.put("invoice_company", invoice_company);
        params.put("invoice_no", invoice_no);
        String url = "http://shop.example/app/user_buyer/ship_order";

        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // The whole reply is read once as an ErrorModel, and its code field chooses
                    // the branch. Its content is forwarded on both branches, so the client gets
                    // the server's text on success as well as on rejection.
                    ErrorModel errorModel = parseErrorModel(json);
                    if (SERVER_SUCESS == errorModel.code) {
                        notifyClients(IProfileBuyerClient.class, "onShipOrder", 0, errorModel.content);
                    } else {
                        // Only an exception or a transport failure gives a null payload; a server
                        // rejection always carries whatever content the reply held.
                        notifyClients(IProfileBuyerClient.class, "onShipOrder", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onShipOrder", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onShipOrder", 1, null);
            }
        });
    }

    /**
     * Handles the request and reply like shipOrder, but sends only the user and order ids and
     * reports through onCloseOrder.
     */
    public void closeOrder(String user_id, String order_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        String url = "http://shop.example/app/user_buyer/close_order";

        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    ErrorModel errorModel = parseErrorModel(json);
                    if (SERVER_SUCESS == errorModel.code) {
                        notifyClients(IProfileBuyerClient.class, "onCloseOrder", 0, errorModel.content);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onCloseOrder", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onCloseOrder", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onCloseOrder", 1, null);
            }
        });
    }

    /**
     * Adds a goods entry. It differs from editGoods only in the endpoint it passes to
     * addOrEditGoods, and both report through onAddGoods.
     */
    public void addGoods(String user_id, String goods_id, String buyer_price, String is_guansui,
                         String guansui_price, String is_baoyou, String baoyou_price, String daigou_default, String daigou,
                         String wuliu_default, String wuliu, String is_xiaoyang) {
        addOrEditGoods("http://shop.example/app/user_buyer/add_goods", user_id, goods_id, buyer_price, is_guansui, guansui_price,
                is_baoyou, baoyou_price, daigou_default, daigou, wuliu_default, wuliu, is_xiaoyang);
    }

    /**
     * Edits a goods entry with the same twelve fields as addGoods. The callback name is shared
     * with addGoods, so the client cannot tell an edit result from an add result by name.
     */
    public void editGoods(String user_id, String goods_id, String buyer_price, String is_guansui,
                          String guansui_price, String is_baoyou, String baoyou_price, String daigou_default, String daigou,
                          String wuliu_default, String wuliu, String is_xiaoyang) {
        addOrEditGoods("http://shop.example/app/user_buyer/edit_goods", user_id, goods_id, buyer_price, is_guansui, guansui_price,
                is_baoyou, baoyou_price, daigou_default, daigou, wuliu_default, wuliu, is_xiaoyang);
    }

    /**
     * This method is public, so it can be called with any endpoint. Every field is put into the
     * map exactly as given, with no defaults or checks, so the caller must supply each value in
     * the form the server expects.
     */
    public void addOrEditGoods(String url, String user_id, String goods_id, String buyer_price, String is_guansui,
                               String guansui_price, String is_baoyou, String baoyou_price, String daigou_default, String daigou,
                               String wuliu_default, String wuliu, String is_xiaoyang) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("goods_id", goods_id);
        params.put("buyer_price", buyer_price);
        params.put("is_guansui", is_guansui);
        params.put("guansui_price", guansui_price);
        params.put("is_baoyou", is_baoyou);
        params.put("baoyou_price", baoyou_price);
        params.put("daigou_default", daigou_default);
        params.put("daigou", daigou);
        params.put("wuliu_default", wuliu_default);
        params.put("wuliu", wuliu);
        params.put("is_xiaoyang", is_xiaoyang);
        // The reply is read as an ErrorModel and its content is forwarded on both branches, as in
        // shipOrder.
        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    ErrorModel errorModel = parseErrorModel(json);
                    if (SERVER_SUCESS == errorModel.code) {
                        notifyClients(IProfileBuyerClient.class, "onAddGoods", 0, errorModel.content);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onAddGoods", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onAddGoods", 1, null);
                }
            }

            @Override
            public void onFailure(final HttpException error, final String msg) {
                notifyClients(IProfileBuyerClient.class, "onAddGoods", 1, null);
            }
        });
    }

    /**
     * Posts a goods application with brand, name, price and reason, all as caller-supplied
     * strings, and reports through onApplyGoods.
     */
    public void applyGoods(String user_id, String brand_name, String goods_name, String goods_price, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("brand_name", brand_name);
        params.put("goods_name", goods_name);
        params.put("goods_price", goods_price);
        params.put("reason", reason);
        String url = "http://shop.example/app/user_buyer/apply_goods";
        sendHttpPostRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    ErrorModel errorModel = parseErrorModel(json);
                    if (SERVER_SUCESS == errorModel.code) {
                        notifyClients(IProfileBuyerClient.class, "onApplyGoods", 0, errorModel.content);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onApplyGoods", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    // Unlike the other handlers, a parse exception here reports a fixed message
                    // string instead of null. A transport failure below still reports null, so the
                    // client gets text in one failure case but not in the other.
                    notifyClients(IProfileBuyerClient.class, "onApplyGoods", 1, "申请失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onApplyGoods", 1, null);
            }
        });
    }

    /**
     * 编辑代购模版 (get)
     */
    public void getNoticeTemplate(String user_id){
        // Loads the saved daigou template for editing. The reply's info object is parsed as a
        // DaiGouModel, and only its daigou field goes to onGetNoticeTemplate.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        sendHttpGetRequest("http://shop.example/app/user_buyer/edit_daigou", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // If parseObjectMode yields null for a reply without info, reading daigou
                        // on the next line throws and the catch reports failure.
                        DaiGouModel daiGouModel = parseObjectMode(json, "info", DaiGouModel.class);
                        notifyClients(IProfileBuyerClient.class, "onGetNoticeTemplate", 0, daiGouModel.daigou);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onGetNoticeTemplate", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onGetNoticeTemplate", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onGetNoticeTemplate", 1, null);
            }
        });
    }

    /**
     * 编辑代购模版提交 (post)
     */
    public void submitNoticeTemplate(String user_id,String daigou){
        // Posts the edited daigou text. Success carries no payload, a rejected request carries
        // parseError's result, and other failures carry null.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("daigou", daigou);
        sendHttpPostRequest("http://shop.example/app/user_buyer/submit_edit_daigou", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        notifyClients(IProfileBuyerClient.class, "onSubmitNoticeTemplate", 0, null);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onSubmitNoticeTemplate", 1, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onSubmitNoticeTemplate", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onSubmitNoticeTemplate", 1, null);
            }
        });
    }

    /**
     * 物流模版编辑 (get)
     */
    public void getCarriageTemplate(String user_id){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Works like getNoticeTemplate for the wuliu template: it does the same info lookup,
        // parses a WuLiuModel and forwards only its wuliu field to onGetCarriageTemplate.
        sendHttpGetRequest("http://shop.example/app/user_buyer/edit_wuliu", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // As with the daigou template, a null result here makes the field read
                        // throw, which ends in the catch with a status 1 notice.
                        WuLiuModel wuLiuModel = parseObjectMode(json, "info", WuLiuModel.class);
                        notifyClients(IProfileBuyerClient.class, "onGetCarriageTemplate", 0, wuLiuModel.wuliu);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onGetCarriageTemplate", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onGetCarriageTemplate", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onGetCarriageTemplate", 1, null);
            }
        });
    }

    /**
     * 物流模版提交 (post)
     */
    public void submitCarriageTemplate(String user_id,String wuliu){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("wuliu", wuliu);
        // Works like submitNoticeTemplate for the wuliu text, with the same payload rules, and
        // reports through onSubmitCarriageTemplate.
        sendHttpPostRequest("http://shop.example/app/user_buyer/submit_edit_wuliu", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        notifyClients(IProfileBuyerClient.class, "onSubmitCarriageTemplate", 0, null);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onSubmitCarriageTemplate", 1, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onSubmitCarriageTemplate", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onSubmitCarriageTemplate", 1, null);
            }
        });
    }

    /**
     * 我的约见买手 (get)
     */
    public void myApprove(String user_id){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Reads mem_info from the reply's content as a MemInfoModel and sends it whole to
        // onMyApprove. A rejected request sends parseError's result instead.
        sendHttpGetRequest("http://shop.example/app/user_buyer/my_approve", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = parseBaseMode(json);
                        // The content is first parsed into a BaseModel on the line above, and
                        // mem_info is then taken from it, so the body is read twice after
                        // parseCode.
                        MemInfoModel memInfoModel = parseBaseMode(baseModel, "mem_info", MemInfoModel.class);
                        notifyClients(IProfileBuyerClient.class, "onMyApprove", 0, memInfoModel);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onMyApprove", 1, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onMyApprove", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onMyApprove", 1, null);
            }
        });
    }

    /**
     * 解除约见 (get)
     */
    public void exitApprove(String user_id){
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Sends a GET with only the user id and handles the reply like shipOrder, using a single
        // ErrorModel parse for both the code and the message.
        sendHttpGetRequest("http://shop.example/app/user_buyer/exit_approve", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                try {
                    ErrorModel errorModel = parseErrorModel(json);
                    if (SERVER_SUCESS == errorModel.code) {
                        // The server's content is forwarded on both branches, so the client shows
                        // the same message field whether the request succeeded or was refused.
                        notifyClients(IProfileBuyerClient.class, "onExitApprove", 0, errorModel.content);
                    } else {
                        notifyClients(IProfileBuyerClient.class, "onExitApprove", 1, errorModel.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileBuyerClient.class, "onExitApprove", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileBuyerClient.class, "onExitApprove", 1, null);
            }
        });
    }
}
