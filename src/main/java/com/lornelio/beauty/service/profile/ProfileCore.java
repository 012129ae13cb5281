/*
 * Wraps the user-centre HTTP endpoints: each public method copies its arguments into a string
 * parameter map, sends a GET, a POST or a multipart upload, and reports the reply to every
 * registered IProfileClient by naming a callback method in notifyClients. The first argument after
 * the method name is 0 on success and 1 on any failure. Failures include a non-success code from
 * the server, an exception while parsing, or a transport error. getUserBaseInfo caches the parsed
 * profile in baseInfo, and submitUserPortrait later writes the new portrait into that same object.
 * getAddressMap turns a region list into the address keys shared by addAddress and
 * submitEditAddress.
 */
package com.lornelio.beauty.service.profile;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.BaseModel;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.CodeModel;
import com.lornelio.beauty.service.ErrorModel;
import com.lornelio.beauty.service.account.model.UserBaseInfo;
import com.lornelio.beauty.service.profile.model.AddressEditModel;
import com.lornelio.beauty.service.profile.model.AddressModel;
import com.lornelio.beauty.service.profile.model.AppointmentDetailModel;
import com.lornelio.beauty.service.profile.model.CartModel;
import com.lornelio.beauty.service.profile.model.CollectionModel;
import com.lornelio.beauty.service.profile.model.CommentModel;
import com.lornelio.beauty.service.profile.model.CouponModel;
import com.lornelio.beauty.service.profile.model.NoticeMessageModel;
import com.lornelio.beauty.service.profile.model.OrderDetailModel;
import com.lornelio.beauty.service.profile.model.OrderModel;
import com.lornelio.beauty.service.profile.model.ReservationModel;
import com.lornelio.beauty.service.profile.model.SystemMessageModel;
import com.lornelio.beauty.service.wheel.model.RegionModel;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:  我的个人中心Core类
 */
public class ProfileCore extends AbstractBaseCore {

    /**
     * Profile cached from the last successful getUserBaseInfo reply and replaced on each later
     * one; submitUserPortrait changes its portrait field in place, so the avatar upload depends on
     * this having been filled first.
     */
    private UserBaseInfo baseInfo;

    /**
     * Returns the cached profile as is, which stays null until a getUserBaseInfo call has
     * succeeded; callers see later in-place portrait updates through the same reference.
     */
    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * 获取我的订单列表
     *
     * @param nowindex   当前页索引
     * @param perpage    每页内容条数
     * @param user_id    用户id
     * @param order_type 订单类型
     */
    public void getMyOrderList(int nowindex, int perpage, String user_id, final String order_type) {
        // Page position and size are sent as decimal strings under nowindex and perpage; the
        // server is left to interpret a zero or negative index.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        map.put("order_type", order_type);
        // The reply arrives later through this callback, so each listener learns the outcome only
        // via the onGetMyOrderList notification and never through a return value.
        sendHttpGetRequest("http://api.example/app/user_center/my_order", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // Only a reply whose code equals SERVER_SUCESS is parsed as a page of
                        // OrderModel items; any other code skips the parse entirely.
                        BasePageModel<OrderModel> model = parsePageMode(json, OrderModel.class);
                        // order_type is echoed back to listeners on success, so a client that has
                        // several order types loading at once can match each page to the request
                        // that asked for it.
                        notifyClients(IProfileClient.class, "onGetMyOrderList", 0, model, order_type);
                    } else {
                        // On a server-side error code the listener gets a null page plus whatever
                        // parseError extracts from the same body, unlike the exception and network
                        // paths below, which pass null for both.
                        notifyClients(IProfileClient.class, "onGetMyOrderList", 1, null, parseError(json));
                    }
                } catch (Exception e) {
                    // Here this is the anonymous callback rather than ProfileCore, so the log
                    // entry is tagged with the callback's class.
                    MLog.error(this, e);
                    // A body that fails to parse is reported the same way as a network failure:
                    // status 1 with a null page and null detail.
                    notifyClients(IProfileClient.class, "onGetMyOrderList", 1, null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures discard both the HttpException and its message, so listeners
                // cannot tell a timeout apart from a bad server reply.
                notifyClients(IProfileClient.class, "onGetMyOrderList", 1, null, null);
            }
        });
    }

    /**
     * 订单详情
     *
     * @param user_id  用户ID
     * @param order_id 订单id
     */
    public void getOrderDetail(String user_id, String order_id) {
        // A single order is requested by the user and order identifiers; there is no paging here.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("order_id", order_id);
        sendHttpGetRequest("http://api.example/app/user_center/order_detail", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // The body is parsed again through parseCodeMode with OrderDetailModel as
                        // the target type, and only its content part is handed to listeners.
                        CodeModel<OrderDetailModel> orderDetailModelCodeModel = parseCodeMode(responseInfo.result, OrderDetailModel.class);
                        notifyClients(IProfileClient.class, "onGetOrderDetail", 0, orderDetailModelCodeModel.content);
                    } else {
                        // Unlike the list methods, the error path here carries no error detail,
                        // only status 1 and a null model.
                        notifyClients(IProfileClient.class, "onGetOrderDetail", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onGetOrderDetail", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onGetOrderDetail", 1, null);
            }
        });
    }

    /**
     * 预约详情
     *
     * @param user_id 用户ID
     * @param pr_id   预约单id
     */
    public void getReservationDetail(String user_id, String pr_id) {
        // Same request and reply shape as getOrderDetail, but keyed by pr_id and parsed as
        // AppointmentDetailModel.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("pr_id", pr_id);
        sendHttpGetRequest("http://api.example/app/user_center/reservation_detail", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        CodeModel<AppointmentDetailModel> appointmentDetailModelCodeModel = parseCodeMode(responseInfo.result, AppointmentDetailModel.class);
                        // Listeners receive only the unwrapped content, so a success reply whose
                        // content is absent reaches them as status 0 with a null model.
                        notifyClients(IProfileClient.class, "onGetReservationDetail", 0, appointmentDetailModelCodeModel.content);
                    } else {
                        notifyClients(IProfileClient.class, "onGetReservationDetail", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onGetReservationDetail", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onGetReservationDetail", 1, null);
            }
        });
    }

    /**
     * 取消招募订单
     *
     * @param username        用户ID
     * @param reserve_order_sn 订单sn
     */
    public void cancelProgramReserve(String username, String reserve_order_sn) {
        // This request identifies the caller under the key username rather than user_id and uses
        // the hospital path, unlike the user-centre calls around it.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("reserve_order_sn", reserve_order_sn);
        sendHttpGetRequest("http://api.example/app/hospital/cancel_program_reserve", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // On success the payload is whatever parseError returns for the success
                        // body. This lets the listener show the server's message even though
                        // nothing failed; on error the payload is null.
                        notifyClients(IProfileClient.class, "onCancelProgramReserve", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "onCancelProgramReserve", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onCancelProgramReserve", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onCancelProgramReserve", 1, null);
            }
        });
    }

    /**
     * 确认收货
     *
     * @param user_id 用户ID
     * @param order_id 订单ID
     * @param order_free 实付价
     * @param buyer_id 商户ID
     */
    public void confirmReceive(String user_id, String order_id, String order_free, String buyer_id) {
        // order_free and buyer_id are sent as given strings; no amount formatting or validation
        // happens on the client.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("order_id", order_id);
        map.put("order_free", order_free);
        map.put("buyer_id", buyer_id);
        sendHttpGetRequest("http://api.example/app/user_center/confirm_receive", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // The notification method name here is confirmReceive, without the on
                        // prefix used elsewhere, so a listener has to declare a method with
                        // exactly that name to be reached.
                        notifyClients(IProfileClient.class, "confirmReceive", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "confirmReceive", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "confirmReceive", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "confirmReceive", 1, null);
            }
        });
    }

    /**
     * 取消订单
     *
     * @param user_id  用户ID
     * @param order_id 订单id
     */
    public void cancelOrder(String user_id, String order_id) {
        // Sends only the user and order identifiers; the cancellation outcome comes back through
        // onCancelOrder.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("order_id", order_id);
        sendHttpGetRequest("http://api.example/app/user_center/cancel_order", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // As with the other action calls, the success payload is parseError
                        // applied to the body and the failure payload is null.
                        notifyClients(IProfileClient.class, "onCancelOrder", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "onCancelOrder", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onCancelOrder", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onCancelOrder", 1, null);
            }
        });
    }

    /**
     * 预约退款
     *
     * @param user_id    用户ID
     * @param reserve_id 预约编号
     * @param real_name   退款人
     * @param mobile      手机号
     * @param reason      退款原因
     */
    public void reservationRefund(String user_id, String reserve_id, String real_name, String mobile, String reason) {
        // All five refund fields are passed through unchanged in a GET query, including the
        // free-text reason and phone number.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("reserve_id", reserve_id);
        map.put("real_name", real_name);
        map.put("mobile", mobile);
        map.put("reason", reason);
        sendHttpGetRequest("http://api.example/app/user_center/reservation_refund", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // On success the message parsed from the body is forwarded; a server error
                        // code, a parse exception and a transport failure all give status 1 with
                        // null.
                        notifyClients(IProfileClient.class, "onReservationRefund", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "onReservationRefund", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReservationRefund", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReservationRefund", 1, null);
            }
        });
    }

    /**
     * 评价删除
     *
     * @param user_id  用户ID
     * @param type     评价类型
     * @param ev_id    评价ID
     */
    public void deleteEvaluation(String user_id, String type, String ev_id) {
        // type and ev_id together pick the evaluation to delete; the response is handled like the
        // other action calls.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("type", type);
        map.put("ev_id", ev_id);
        sendHttpGetRequest("http://api.example/app/user_center/delete_evaluation", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        notifyClients(IProfileClient.class, "onDeleteEvaluation", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "onDeleteEvaluation", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onDeleteEvaluation", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onDeleteEvaluation", 1, null);
            }
        });
    }

    /**
     * 获取我的预约列表
     *
     * @param nowindex   当前页索引
     * @param perpage    每页内容条数
     * @param user_id    用户id
     * @param order_type 订单类型
     */
    public void getReservationList(int nowindex, int perpage, String user_id, final String order_type) {
        // Same paging keys and reply handling as getMyOrderList, but against the reservation list
        // and parsed as ReservationModel pages.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        map.put("order_type", order_type);
        sendHttpGetRequest("http://api.example/app/user_center/my_reservation", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<ReservationModel> model = parsePageMode(json, ReservationModel.class);
                        // order_type is returned alongside the page so the listener can route it;
                        // on the failure paths the second extra argument is the error detail or
                        // null instead.
                        notifyClients(IProfileClient.class, "onReqReservationList", 0, model, order_type);
                    } else {
                        notifyClients(IProfileClient.class, "onReqReservationList", 1, null, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqReservationList", 1, null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqReservationList", 1, null, null);
            }
        });
    }

    /**
     * 获取我的评价列表
     *
     * @param nowindex 当前页索引
     * @param perpage  每页内容条数
     * @param user_id  用户id
     * @param type     评价类型
     */
    public void getMyEvaluationList(int nowindex, int perpage, String user_id, final String type) {
        // type is echoed in the success notification in the same way order_type is in the order
        // and reservation lists.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        map.put("type", type);
        sendHttpGetRequest("http://api.example/app/user_center/my_evaluation", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<CommentModel> model = parsePageMode(json, CommentModel.class);
                        // Success gives a page of CommentModel plus the requested type; a server
                        // error gives null plus parseError's result for the body.
                        notifyClients(IProfileClient.class, "onReqMyEvaluationList", 0, model, type);
                    } else {
                        notifyClients(IProfileClient.class, "onReqMyEvaluationList", 1, null, parseError(json));
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqMyEvaluationList", 1, null, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqMyEvaluationList", 1, null, null);
            }
        });
    }

    /**
     * 系统公告获取
     *
     * @param user_id 用户id
     */
    public void getSystemMessage(String user_id) {
        // Only the user identifier is sent; the reply is expected to hold the latest notice under
        // a named key.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        sendHttpGetRequest("http://api.example/app/common/system_message", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // The key notice_last is passed to parseObjectMode, so the model is built
                        // from that entry of the reply rather than from the whole body.
                        SystemMessageModel model = parseObjectMode(json, "notice_last", SystemMessageModel.class);
                        notifyClients(IProfileClient.class, "onGetSystemMessage", 0, model);
                    } else {
                        notifyClients(IProfileClient.class, "onGetSystemMessage", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onGetSystemMessage", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onGetSystemMessage", 1, null);
            }
        });
    }

    /**
     * 清空消息列表
     *
     * @param user_id 用户id
     */
    public void cleanNoticeMessage(String user_id) {
        // A single user identifier clears that user's notice list; the success payload is again
        // parseError's result for the body.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        sendHttpGetRequest("http://api.example/app/common/clean_notice_message", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        notifyClients(IProfileClient.class, "onCleanNoticeMessage", 0, parseError(responseInfo.result));
                    } else {
                        notifyClients(IProfileClient.class, "onCleanNoticeMessage", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onCleanNoticeMessage", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onCleanNoticeMessage", 1, null);
            }
        });
    }

    /**
     * 获取消息列表
     *
     * @param user_id 用户id
     * @param nowindex 当前页码
     * @param perpage  每页内容条数
     */
    public void getNoticeMessage(String user_id, int nowindex, int perpage) {
        // Parameters are sent in the same keys as the other paged calls, though this method takes
        // the user identifier first and the page index second.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        sendHttpGetRequest("http://api.example/app/common/notice_message", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<NoticeMessageModel> model = parsePageMode(responseInfo.result, NoticeMessageModel.class);
                        // No type or error detail is echoed, so onGetNoticeMessage receives just a
                        // status and a page, or null on any failure.
                        notifyClients(IProfileClient.class, "onGetNoticeMessage", 0, model);
                    } else {
                        notifyClients(IProfileClient.class, "onGetNoticeMessage", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onGetNoticeMessage", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onGetNoticeMessage", 1, null);
            }
        });
    }

    /**
     * 获取我的购物列表
     *
     * @param nowindex 当前页索引
     * @param perpage  每页内容条数
     * @param user_id  用户id
     */
    public void getMyCart(int nowindex, int perpage, String user_id) {
        // Cart pages follow the nowindex and perpage convention; failures of every kind are
        // reported as status 1 with a null page.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        sendHttpGetRequest("http://api.example/app/user_center/my_cart", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<CartModel> model = parsePageMode(responseInfo.result, CartModel.class);
                        notifyClients(IProfileClient.class, "onMyCart", 0, model);
                    } else {
                        notifyClients(IProfileClient.class, "onMyCart", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onMyCart", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onMyCart", 1, null);
            }
        });
    }

    /**
     * 个人中心基本信息
     *
     * @param user_id 用户id
     */
    public void getUserBaseInfo(String user_id) {
        // This is the only request that fills the baseInfo cache, so it has to succeed before
        // submitUserPortrait can update the portrait.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        sendHttpGetRequest("http://api.example/app/user_center/basic_info", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // The code is read straight from the JSON with getInt, so a reply without a
                    // numeric code throws and is reported as a failure by the catch below.
                    int code = new JSONObject(json).getInt("code");
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = JsonParser.parseJson(responseInfo.result, new TypeToken<BaseModel>() {
                        });
                        // The content is read by key, so the mem_info entry is serialized back to
                        // JSON and parsed again as UserBaseInfo; the result replaces the cached
                        // profile.
                        baseInfo = JsonParser.parseJsonObject(JsonParser.toJson(baseModel.content.get("mem_info")), UserBaseInfo.class);
                        // Listeners get the same object that is now cached, so any changes they
                        // make to it are visible through getBaseInfo.
                        notifyClients(IProfileClient.class, "onGetUserBaseInfo", 0, baseInfo);
                    } else {
                        ErrorModel model = JsonParser.gson.fromJson(json, ErrorModel.class);
                        notifyClients(IProfileClient.class, "onGetUserBaseInfo", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    // A parse failure leaves baseInfo as it was before this call, whether that is
                    // null or an earlier profile.
                    notifyClients(IProfileClient.class, "onGetUserBaseInfo", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onGetUserBaseInfo", 1, null);
            }
        });
    }

    /**
     * 个人中心 - 修改基本资料
     */
    public void submitUserBaseInfo(String user_id, UserBaseInfo userBaseInfo) {
        // Every field is read from userBaseInfo without a null check, so passing a null profile
        // throws here, before any request is sent.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("nickname", userBaseInfo.nickname);
        map.put("gender", userBaseInfo.gender);
        // 地区
        map.put("country", userBaseInfo.country);
        // Region codes and display names are sent in pairs for each level; the lowest level uses
        // region_id here, while getAddressMap uses the key region.
        map.put("country_name", userBaseInfo.country_name);
        map.put("province", userBaseInfo.province);
        map.put("province_name", userBaseInfo.province_name);
        map.put("city", userBaseInfo.city);
        map.put("city_name", userBaseInfo.city_name);
        map.put("region_id", userBaseInfo.region_id);
        map.put("region_name", userBaseInfo.region_name);
        // This update goes as a POST, unlike the read calls, which use GET.
        sendHttpPostRequest("http://api.example/app/user_center/submit_basic_info", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MLog.debug(this, "onSubmitUserBaseInfo [onSuccess]");
                try {
                    CodeModel codeModel = parseCodeMode(responseInfo.result);
                    if (codeModel.code == SERVER_SUCESS) {
                        // content is cast to String, so a reply whose content is an object or
                        // array throws ClassCastException and is reported through the catch as
                        // status 1.
                        notifyClients(IProfileClient.class, "onSubmitUserBaseInfo", 0, (String) codeModel.content);
                    } else {
                        notifyClients(IProfileClient.class, "onSubmitUserBaseInfo", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onSubmitUserBaseInfo", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onSubmitUserBaseInfo", 1, null);
            }
        });
    }

    /**
     * 更新头像
     */
    public void submitUserPortrait(String user_id, File file) {
        // Only user_id travels as a form field; the image goes separately in the file map.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        Map<String, File> files = new HashMap<String, File>();
        files.put("portrait", file);
        // postFile sends the map and the file together as one multipart upload, with the image
        // under the part name portrait.
        postFile("http://api.example/app/user_center/submit_portrait", map, files, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MLog.debug(this, "onSubmitUserPortrait [onSuccess]");
                try {
                    String json = responseInfo.result;
                    int code = new JSONObject(json).getInt("code");
                    if (SERVER_SUCESS == code) {
                        BaseModel baseModel = JsonParser.parseJson(responseInfo.result, new TypeToken<BaseModel>() {
                        });
                        // The new portrait value is taken from the portrait entry of the reply
                        // content; a non-string value would fail the cast and be reported as a
                        // failure.
                        String portrait = (String) baseModel.content.get("portrait");
                        // This writes into the cached profile, so if getUserBaseInfo has not yet
                        // succeeded baseInfo is null. The resulting NullPointerException is caught
                        // and reported as status 1 even though the upload itself succeeded.
                        baseInfo.portrait = portrait;
                        // Listeners receive the whole cached profile with the new portrait instead
                        // of just the new value.
                        notifyClients(IProfileClient.class, "onSubmitUserPortrait", 0, baseInfo);
                    } else {
                        ErrorModel model = JsonParser.gson.fromJson(json, ErrorModel.class);
                        notifyClients(IProfileClient.class, "onSubmitUserPortrait", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onSubmitUserPortrait", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onSubmitUserPortrait", 1, null);
            }
        });
    }

    /**
     * 获取地址列表
     *
     * @param nowindex 当前页索引
     * @param perpage  每页内容条数
     * @param user_id  用户id
     */
    public void getAddresssList(int nowindex, int perpage, String user_id) {
        // Paged address list using nowindex and perpage; successful replies are parsed as
        // AddressModel pages.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("perpage", String.valueOf(perpage));
        map.put("nowindex", String.valueOf(nowindex));
        map.put("user_id", user_id);
        sendHttpGetRequest("http://api.example/app/user_center/my_address", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<AddressModel> model = parsePageMode(json, AddressModel.class);
                        notifyClients(IProfileClient.class, "onReqAddressList", 0, model);
                    } else {
                        notifyClients(IProfileClient.class, "onReqAddressList", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqAddressList", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqAddressList", 1, null);
            }
        });
    }

    /**
     * 编辑地址
     *
     * @param user_id    用户id
     * @param address_id 地址id
     */
    public void getAddresssEdit(String user_id, String address_id) {
        // Fetches one address for editing by its identifier; the result goes to onReqAddressEdit.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("address_id", address_id);
        sendHttpGetRequest("http://api.example/app/user_center/edit_address", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        // Unlike the detail calls, the whole body is parsed straight into
                        // AddressEditModel without unwrapping a content part, so that model has to
                        // describe the full reply.
                        AddressEditModel addressEditModel = JsonParser.parseJsonObject(responseInfo.result, AddressEditModel.class);
                        notifyClients(IProfileClient.class, "onReqAddressEdit", 0, addressEditModel);
                    } else {
                        notifyClients(IProfileClient.class, "onReqAddressEdit", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqAddressEdit", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqAddressEdit", 1, null);
            }
        });
    }

    /**
     * 添加地址
     */
    public void addAddress(String user_id, String consignee, String phone, List<RegionModel> rs, String detail_address, String is_default, String zipcode) {
        // The region fields come from getAddressMap first, and the other fields are added
        // afterwards; none of these later keys overlap the region keys, so nothing is overwritten.
        HashMap<String, String> map = getAddressMap(rs);
        map.put("user_id", user_id);
        map.put("consignee", consignee);
        map.put("phone", phone);
        map.put("detail_address", detail_address);
        map.put("is_default", is_default);
        map.put("zipcode", zipcode);
        sendHttpPostRequest("http://api.example/app/user_center/add_address", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // Code and content are both taken from one parseCodeMode result instead of a
                    // separate parseCode call.
                    CodeModel<String> code = parseCodeMode(json);
                    if (SERVER_SUCESS == code.code) {
                        // On success the content string from the reply is forwarded; on a server
                        // error the listener gets null.
                        notifyClients(IProfileClient.class, "onReqAddAddress", 0, code.content);
                    } else {
                        notifyClients(IProfileClient.class, "onReqAddAddress", 1, null);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqAddAddress", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqAddAddress", 1, null);
            }
        });
    }

    /**
     * 提交修改地址
     */
    public void submitEditAddress(String user_id, String address_id, String consignee, String phone, List<RegionModel> rs, String detail_address, String is_default, String zipcode) {
        // Builds the same parameters as addAddress plus address_id, which identifies the record
        // being changed.
        HashMap<String, String> map = getAddressMap(rs);
        map.put("user_id", user_id);
        map.put("address_id", address_id);
        map.put("consignee", consignee);
        map.put("phone", phone);
        map.put("detail_address", detail_address);
        map.put("is_default", is_default);
        map.put("zipcode", zipcode);
        sendHttpPostRequest("http://api.example/app/user_center/submit_edit_address", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    CodeModel<String> code = parseCodeMode(json);
                    if (SERVER_SUCESS == code.code) {
                        // The outcome is reported through onReqAddAddress, the same callback
                        // addAddress uses, so one listener method handles both add and edit.
                        notifyClients(IProfileClient.class, "onReqAddAddress", 0, code.content);
                    } else {
                        // Unlike addAddress, the server's content is forwarded on an error code as
                        // well, giving the listener the reply text.
                        notifyClients(IProfileClient.class, "onReqAddAddress", 1, code.content);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqAddAddress", 1, null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqAddAddress", 1, null);
            }
        });
    }

    // Regions are ordered from country down; with only two levels the second one is the city.
    private HashMap<String, String> getAddressMap(List<RegionModel> rs) {
        // Returns a fresh map that the callers then add to; which region keys it contains depends
        // on the size of the list.
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty list still yields all eight region keys with empty values. A list of more than
        // four entries matches no case, so the returned map holds no region keys at all.
        if (FP.empty(rs)) {
            map.put("region", "");
            map.put("region_name", "");
            map.put("city", "");
            map.put("city_name", "");
            map.put("province", "");
            map.put("province_name", "");
            map.put("country", "");
            map.put("country_name", "");
        } else {
            RegionModel r;
            // The cases fall through on purpose. Each deeper level fills its own keys and then
            // continues into the shallower ones, so a four-entry list fills region, city, province
            // and country.
            switch (rs.size()) {
                // Example: for four entries, index 3 becomes region, index 2 city, index 1
                // province and index 0 country.
                case 4:
                    r = rs.get(3);
                    map.put("region", r.code);
                    map.put("region_name", r.name);
                // For three entries, the list starts here: index 2 is the city, then index 1 falls
                // through to province and index 0 to country; the region keys stay absent.
                case 3:
                    r = rs.get(2);
                    map.put("city", r.code);
                    map.put("city_name", r.name);
                case 2:
                    r = rs.get(1);
                    // Index 1 means different levels depending on the list size. With exactly two
                    // entries it is the city, and the province keys are left out; with three or
                    // four it is the province.
                    if (rs.size() == 2) {
                        map.put("city", r.code);
                        map.put("city_name", r.name);
                    } else {
                        map.put("province", r.code);
                        map.put("province_name", r.name);
                    }
                // Every non-empty list of up to four entries ends here, so the first entry is
                // always sent as the country.
                case 1:
                    r = rs.get(0);
                    map.put("country", r.code);
                    map.put("country_name", r.name);
            }
        }
        return map;
    }

    /**
     * 请求获取我的收藏列表
     *
     * @param page     当前页码
     * @param pageSize 每页数量
     * @param user_id  用户id
     * @param type     类型
     */
    public void getMyCollection(int page, int pageSize, String user_id, final String type) {
        // This endpoint pages with page and pageSize instead of the nowindex and perpage keys used
        // by the other list calls.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("type", type);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        sendHttpGetRequest("http://api.example/app/user_center/my_collect", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<CollectionModel> pageModel = parsePageMode(json, CollectionModel.class);
                        // type is echoed on every outcome, including the failure paths, so the
                        // listener can tell which collection list to update or mark as failed.
                        notifyClients(IProfileClient.class, "onReqCollectList", 0, pageModel, type);
                    } else {
                        notifyClients(IProfileClient.class, "onReqCollectList", 1, null, type);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqCollectList", 1, null, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqCollectList", 1, null, type);
            }
        });
    }

    /**
     * 请求获取我的优惠卷列表
     *
     * @param page     当前页码
     * @param pageSize 每页数量
     * @param user_id  用户id
     * @param type     类型
     */
    public void getMyCoupon(int page, int pageSize, String user_id, final String type) {
        // Same request and reply shape as getMyCollection, against the coupon endpoint, with
        // results parsed as CouponModel pages.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", user_id);
        map.put("type", type);
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        sendHttpGetRequest("http://api.example/app/user_center/my_coupon", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    int code = parseCode(json);
                    if (SERVER_SUCESS == code) {
                        BasePageModel<CouponModel> pageModel = parsePageMode(json, CouponModel.class);
                        // Success passes the coupon page and the requested type; the error,
                        // exception and network paths pass a null page but still include the type.
                        notifyClients(IProfileClient.class, "onReqCouponList", 0, pageModel, type);
                    } else {
                        notifyClients(IProfileClient.class, "onReqCouponList", 1, null, type);
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                    notifyClients(IProfileClient.class, "onReqCouponList", 1, null, type);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                notifyClients(IProfileClient.class, "onReqCouponList", 1, null, type);
            }
        });
    }
}
