/*
 * Sends order requests (add to cart, confirm, submit a single or cart order, pay) as HTTP GET or
 * POST and turns each reply into an IOrderClient callback through notifyClients. Each method fills
 * a HashMap of form fields, passes it with an OrderUriProvider URL to the base class sender, and
 * returns void; the result arrives only later in the anonymous RequestCallBack. Errcode 0 means
 * the reply code equalled SERVER_SUCESS, while 1 covers a server error code, a parse exception and
 * a transport failure alike.
 */
package com.lornelio.beauty.service.purchase;

import com.allen.framework.log.MLog;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.CodeModel;
import com.lornelio.beauty.service.ErrorModel;
import com.lornelio.beauty.service.purchase.model.ConfirmOrderInfo;
import com.lornelio.beauty.service.purchase.model.OrderComfirModel;
import com.lornelio.beauty.service.purchase.model.OrderPay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCore extends AbstractBaseCore {

    public OrderCore() {
    }

    /**
     * All seven values are sent as the caller's strings, with no checking or conversion here.
     */
    public void addCart(String user_id, String buyer_id, String goods_id, String market_price, String buyer_price, String spec_id, String goods_number) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("buyer_id", buyer_id);
        params.put("goods_id", goods_id);
        params.put("market_price", market_price);
        params.put("buyer_price", buyer_price);
        params.put("spec_id", spec_id);
        params.put("goods_number", goods_number);
        sendHttpPostRequest(OrderUriProvider.URL_ADD_CART, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String promotionJson = responseInfo.result;
                            // The reply is read through ErrorModel rather than a typed model,
                            // because onAddCart takes only a code and a message.
                            ErrorModel errorModel = parseErrorModel(promotionJson);
                            if (SERVER_SUCESS == errorModel.code) {
                                // The server's content goes out as the message on both branches,
                                // so the listener sees server text whether the add succeeded or
                                // not.
                                notifyClients(IOrderClient.class, "onAddCart", 0, errorModel.content);
                            } else {
                                notifyClients(IOrderClient.class, "onAddCart", 1, errorModel.content);
                            }
                        } catch (Exception e) {
                            // Inside the anonymous callback, this is the RequestCallBack instance,
                            // not OrderCore, so that is the object MLog receives.
                            MLog.error(this, e);
                            // Any exception from parsing lands here as errcode 1 with a null
                            // message, the same result as a network failure.
                            notifyClients(IOrderClient.class, "onAddCart", 1, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The error and msg values are dropped, so listeners cannot tell a network
                        // failure from a parse failure.
                        notifyClients(IOrderClient.class, "onAddCart", 1, null);
                    }
                });
    }


    /**
     * HashMap accepts null values, so a null coupon_id or spec_id reaches sendHttpGetRequest as a
     * null entry instead of being dropped here.
     */
    public void confirmOrder(String username, String buyer_id, String goods_id, String coupon_id,
                             String spec_id, String goods_count) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("buyer_id", buyer_id);
        params.put("goods_id", goods_id);
        params.put("coupon_id", coupon_id);
        params.put("spec_id", spec_id);
        params.put("goods_count", goods_count);

        sendHttpGetRequest(OrderUriProvider.URL_CONFIRM_ORDER, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String confirmOrderInfoJson = responseInfo.result;
                            // The code is read first and the typed parse runs only on success, so
                            // an error reply whose content is not a ConfirmOrderInfo never goes
                            // through parseCodeMode.
                            int errorCode = parseCode(confirmOrderInfoJson);
                            if (SERVER_SUCESS == errorCode) {
                                CodeModel<ConfirmOrderInfo> codeModel = parseCodeMode(
                                        confirmOrderInfoJson, ConfirmOrderInfo.class);
                                // On success the parsed content goes out with a null message; on
                                // failure a null model goes out with the text from parseError.
                                notifyClients(IOrderClient.class, "onConfirmOrder", 0,
                                        codeModel.content, null);
                            } else {
                                notifyClients(IOrderClient.class, "onConfirmOrder", 1, null,
                                        parseError(confirmOrderInfoJson));
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            notifyClients(IOrderClient.class, "onConfirmOrder", 1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class, "onConfirmOrder", 1, null, null);
                    }
                });
    }

    /**
     * Nine form fields go out by POST, including a goods_amount the caller has already worked out
     * and sent unchanged.
     */
    public void submitOrder(String user_id, String buyer_id, String goods_id, String coupon_id, String address_id,
                            String spec_id, String goods_count, String goods_amount, String postscript) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("buyer_id", buyer_id);
        params.put("goods_id", goods_id);
        params.put("coupon_id", coupon_id);
        params.put("address_id", address_id);
        params.put("spec_id", spec_id);
        params.put("goods_count", goods_count);
        params.put("goods_amount", goods_amount);
        params.put("postscript", postscript);

        sendHttpPostRequest(OrderUriProvider.URL_SUBMIT_ORDER, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String confirmOrderInfoJson = responseInfo.result;
                            // The code-then-parse order here is the same as in confirmOrder, but
                            // success yields an OrderPay.
                            int errorCode = parseCode(confirmOrderInfoJson);
                            if (SERVER_SUCESS == errorCode) {
                                CodeModel<OrderPay> codeModel = parseCodeMode(
                                        confirmOrderInfoJson, OrderPay.class);
                                notifyClients(IOrderClient.class, "onSubmitOrder", 0,
                                        codeModel.content, null);
                            } else {
                                notifyClients(IOrderClient.class, "onSubmitOrder", 1, null,
                                        parseError(confirmOrderInfoJson));
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            notifyClients(IOrderClient.class, "onSubmitOrder", 1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class, "onSubmitOrder", 1, null, null);
                    }
                });
    }

    /**
     * The cart lines arrive packed into cart_str by the caller and are posted in one request
     * unchanged.
     */
    public void submitCartOrder(String user_id, String cart_str, String coupon_id, String address_id, String postscript) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("cart_str", cart_str);
        params.put("coupon_id", coupon_id);
        params.put("address_id", address_id);
        params.put("postscript", postscript);

        sendHttpPostRequest(OrderUriProvider.URL_SUBMIT_CART_ORDER, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // This reply is read with org.json directly; getInt throws
                            // JSONException if code is missing or can't be coerced to an int,
                            // which lands in the catch below.
                            JSONObject commonJsonObject = new JSONObject(responseInfo.result);
                            int code = commonJsonObject.getInt("code");
                            // One order is made per buyer, so no single OrderPay is reported.
                            if (SERVER_SUCESS == code) {
                                notifyClients(IOrderClient.class, "onSubmitOrder", 0, null, "提交订单成功");
                            } else {
                                // optString returns an empty string when content is absent, so
                                // this failure message is empty rather than null.
                                notifyClients(IOrderClient.class, "onSubmitOrder", 1, null, commonJsonObject.optString("content"));
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IOrderClient.class, "onSubmitOrder", 1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class, "onSubmitOrder", 1, null, null);
                    }
                });
    }

    /**
     * The payment reply comes back paged, and only its first list entry is passed to the listener.
     */
    public void orderPay(String username, String order_sn) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("order_sn", order_sn);
        sendHttpGetRequest(OrderUriProvider.URL_ORDER_PAY, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String orderModelJson = responseInfo.result;
                            int errorCode = parseCode(orderModelJson);
                            if (SERVER_SUCESS == errorCode) {
                                BasePageModel<OrderComfirModel> orderMessage = parsePageMode(
                                        orderModelJson, OrderComfirModel.class);
                                // With a list of three entries the listener gets entry 0 and the
                                // rest are ignored; an empty list makes get(0) throw
                                // IndexOutOfBoundsException, which the catch turns into errcode 1.
                                notifyClients(IOrderClient.class, "onOrderPay", 0,
                                        orderMessage.content.list.get(0), null);
                            } else {
                                notifyClients(IOrderClient.class, "onOrderPay", 1, null,
                                        parseError(orderModelJson));
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            // As with the other requests, a parse failure here still notifies
                            // listeners, with null model and null message.
                            notifyClients(IOrderClient.class, "onOrderPay", 1, null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class, "onOrderPay", 1, null, null);
                    }
                });
    }


}
