/*
 * Wraps the hospital, doctor, project, comment, coupon and reservation HTTP endpoints behind one
 * core. Each request method packs its arguments into a string map, sends a GET request (a POST
 * when submitting a reservation) and returns nothing. The answer arrives in an anonymous
 * RequestCallBack, which reads the integer code field of the JSON body and compares it with
 * SERVER_SUCESS and a few specific codes. On success it parses the body into a model class, and in
 * every case it broadcasts the outcome through notifyClients to IHospitalClient, or to
 * IOrderClient for reservation orders and payment, with status 0 for success and 1 for failure.
 * The only state shared across calls is the last successful hospital list, which can be read back
 * through its getter.
 */
package com.lornelio.beauty.service.hospital;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.hospital.model.ConfirmReservationModel;
import com.lornelio.beauty.service.hospital.model.DiscountListModel;
import com.lornelio.beauty.service.hospital.model.DoctorModel;
import com.lornelio.beauty.service.hospital.model.DoctorProfileModel;
import com.lornelio.beauty.service.hospital.model.HospitalComment;
import com.lornelio.beauty.service.hospital.model.HospitalDetailModel;
import com.lornelio.beauty.service.hospital.model.HospitalModel;
import com.lornelio.beauty.service.hospital.model.HospitalProjectComment;
import com.lornelio.beauty.service.hospital.model.HospitalProjectDetailModel;
import com.lornelio.beauty.service.hospital.model.HospitalProjectModel;
import com.lornelio.beauty.service.hospital.model.HospitalSearchModel;
import com.lornelio.beauty.service.hospital.model.PayMoneyModel;
import com.lornelio.beauty.service.hospital.model.SubmitReservationModel;
import com.lornelio.beauty.service.purchase.IOrderClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AbstractBaseCore, which supplies the inherited sendHttpGetRequest, sendHttpPostRequest,
 * notifyClients and SERVER_SUCESS members that every request method here depends on.
 */
public class HospitalCore extends AbstractBaseCore {
    /**
     * Holds the model parsed from the most recent list response whose code equalled SERVER_SUCESS.
     * It is null until the first such response. It changes only when a successful list callback
     * runs, not when getHospitalList is called, and failed or unparsable responses leave the
     * previous value in place rather than clearing it.
     */
    private HospitalModel hospitalModel;

    /**
     * Returns the cached list without sending any request. Callers that need fresh data must call
     * getHospitalList and wait for the onRequestHospitalList notification, which carries the same
     * object.
     */
    public HospitalModel getHospitalModel() {
        return hospitalModel;
    }

    /**
     * Requests one page of the hospital list, filtered by category, city and sort order. The two
     * int paging values are turned into strings by concatenation, so perpage 10 and nowIndex 2 are
     * sent as "10" and "2". Note that nowIndex goes out under the lowercase key nowindex.
     */
    public void getHospitalList(String cate_id,String city_id,String sort_type,int perpage,int nowIndex) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("city_id", city_id);
        map.put("sort_type", sort_type);
        map.put("perpage", perpage + "");
        map.put("nowindex", nowIndex + "");
        // The URL and map go to the inherited sender. The outcome reaches callers only through
        // notifyClients in the callback below, never as a return value of this method.
        sendHttpGetRequest("http://api.beauty.example/app/hospital/list_view", map,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                    // new JSONObject throws JSONException when the body is not valid JSON, and
                    // getInt throws it when the code field is missing or not numeric. Both cases
                    // land in the catch below and are reported as failure.
                    int code = new JSONObject(responseInfo.result)
                            .getInt("code");
                    if (SERVER_SUCESS == code) {
                        // The cache is updated before clients are notified. A client that calls
                        // getHospitalModel inside its onRequestHospitalList handler therefore gets
                        // the same new object it was passed.
                        hospitalModel = JsonParser.parseJsonObject(
                                responseInfo.result, HospitalModel.class);
                        // The call sends status 0 plus the model. The callback is named by a plain
                        // string, so the compiler cannot check it against the client interface,
                        // and renaming that callback means editing every matching string in this
                        // class.
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalList", 0,
                                hospitalModel);
                    } else {
                        // Any code other than SERVER_SUCESS is treated as failure. The null model
                        // is passed to clients, and the cached hospitalModel is left untouched.
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalList", 1, null);
                    }
                } catch (JSONException e) {
                    // The exception is logged with the callback object as the tag. It then
                    // produces the same failure notification as a bad code, so clients see a
                    // single failure path.
                    MLog.error(this, e);
                    notifyClients(IHospitalClient.class, "onRequestHospitalList", 1, null);
                }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network and HTTP errors arrive here. Both error and msg are dropped, and
                        // clients get the same status 1 with a null model as for a bad code.
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalList", 1, null);
                    }
                }
        );
    }

    /**
     * Fetches one hospital's detail page. The username is looked up from AccountCore on every call
     * rather than passed in, so it reflects whoever is logged in at request time.
     */
    public void getHospitalDetail(String hs_id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("hs_id", hs_id);
        map.put("username", CoreManager.getCore(AccountCore.class).getUsername());

        sendHttpGetRequest("http://api.beauty.example/app/hospital/hospital_detail", map,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                    int code = new JSONObject(responseInfo.result)
                            .getInt("code");
                    if (SERVER_SUCESS == code) {
                        // Unlike the list, the detail model is only handed to clients and never
                        // cached, so it cannot be read back from this core later.
                        HospitalDetailModel hospitalDetailModel = JsonParser.parseJsonObject(
                                responseInfo.result, HospitalDetailModel.class);
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalDetail", 0,
                                hospitalDetailModel);
                    } else {
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalDetail", 1, null);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks a numeric code, is logged and
                    // reported exactly like a non-success code.
                    MLog.error(this, e);
                    notifyClients(IHospitalClient.class, "onRequestHospitalDetail", 1, null);
                }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalDetail", 1, null);
                    }
                }
        );
    }

    /**
     * Pages through one hospital's projects. The hospital id parameter is sent under the key
     * hospital_id, not hs_id as in getHospitalDetail. The paging values are passed through as the
     * caller's strings, with no conversion or range checks.
     */
    public void getHospitalProjectList(String hs_id, String cate_id, String cate_child_id, String perpage, String nowindex) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cate_id", cate_id);
        map.put("cate_child_id", cate_child_id);
        map.put("hospital_id", hs_id);
        map.put("perpage", perpage);
        map.put("nowindex", nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/program_list", map,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                    int code = new JSONObject(responseInfo.result)
                            .getInt("code");
                    if (SERVER_SUCESS == code) {
                        // The body is parsed into HospitalProjectModel and handed to
                        // onRequestHospitalProjectList. Nothing is stored on the core.
                        HospitalProjectModel hospitalProjectModel = JsonParser.parseJsonObject(
                                responseInfo.result, HospitalProjectModel.class);
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalProjectList", 0,
                                hospitalProjectModel);
                    } else {
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalProjectList", 1, null);
                    }
                } catch (JSONException e) {
                    MLog.error(this, e);
                    notifyClients(IHospitalClient.class, "onRequestHospitalProjectList", 1, null);
                }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failure gives status 1 with a null model, the same as a bad
                        // code or an unparsable body.
                        notifyClients(IHospitalClient.class,
                                "onRequestHospitalProjectList", 1, null);
                    }
                }
        );
    }

    /**
     * 医院搜索列表
     */
    public void reqHospitalSearchList(String keyword, String perpage, String nowindex) {
        // The keyword and paging values are put into the map exactly as given. What happens with
        // an empty keyword depends on the server's answer, which decides the outcome below.
        HashMap<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("perpage", perpage);
        map.put("nowindex", nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/hospital_search", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                HospitalSearchModel hospitalSearchModel = JsonParser.parseJsonObject(
                                        responseInfo.result, HospitalSearchModel.class);
                                // The search result uses a callback name with a different prefix
                                // from the list and detail callbacks. Copy names from here rather
                                // than guessing them by pattern.
                                notifyClients(IHospitalClient.class,
                                        "onReqHospitalSearchList", 0,
                                        hospitalSearchModel);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onReqHospitalSearchList", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onReqHospitalSearchList", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onReqHospitalSearchList", 1, null);
                    }
                }
        );
    }

    public void getHospitalDoctorList(String hospital_id, String perpage, String nowindex) {
        // Pages through the doctors of one hospital, keyed by hospital_id.
        HashMap<String, String> map = new HashMap<>();
        map.put("hospital_id", hospital_id);
        map.put("perpage", perpage);
        map.put("nowindex", nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/doctors_list", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                DoctorModel doctorModel = JsonParser.parseJsonObject(
                                        responseInfo.result, DoctorModel.class);
                                // A DoctorModel goes out under onGetHospitalDoctorList with status
                                // 0.
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalDoctorList", 0,
                                        doctorModel);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalDoctorList", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onGetHospitalDoctorList", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onGetHospitalDoctorList", 1, null);
                    }
                }
        );
    }

    /**
     * 医院评价
     */
    public  void getHospitalCommentList(String hospital_id, String perpage, String nowindex){
        // Follows the same paging pattern as the doctor list, but against the hospital evaluation
        // endpoint.
        HashMap<String, String> map = new HashMap<>();
        map.put("hospital_id", hospital_id);
        map.put("perpage", perpage);
        map.put("nowindex", nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/hospital_evaluation_list", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // The parsed HospitalComment reaches onGetHospitalCommentList.
                                // Failures pass null, so client handlers must check the status
                                // before using the model.
                                HospitalComment hospitalComment = JsonParser.parseJsonObject(
                                        responseInfo.result, HospitalComment.class);
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalCommentList", 0,
                                        hospitalComment);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalCommentList", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onGetHospitalCommentList", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onGetHospitalCommentList", 1, null);
                    }
                }
        );
    }

    /**
     * 项目评价
     */
    public  void getHospitalProjectCommentList(String program_id, String perpage, String nowindex){
        HashMap<String, String> map = new HashMap<>();
        // Comments are looked up by project id under the key program_id, not by hospital id.
        map.put("program_id", program_id);
        map.put("perpage", perpage);
        map.put("nowindex", nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/program_evaluation_list", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // The body is parsed into HospitalProjectComment, a different
                                // class from the hospital comment list's model, although both
                                // results go to IHospitalClient.
                                HospitalProjectComment hospitalComment = JsonParser.parseJsonObject(
                                        responseInfo.result, HospitalProjectComment.class);
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalProjectCommentList", 0,
                                        hospitalComment);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onGetHospitalProjectCommentList", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onGetHospitalProjectCommentList", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onGetHospitalProjectCommentList", 1, null);
                    }
                }
        );
    }

    /**
     * 请求医院项目详情
     */
    public  void reqHospitalProjectDetail(String p_id){
        // Like getHospitalDetail, it sends the current account's username alongside p_id. The
        // username is read from AccountCore when this method runs.
        HashMap<String, String> map = new HashMap<>();
        map.put("p_id", p_id);
        map.put("username", CoreManager.getCore(AccountCore.class).getUsername());

        sendHttpGetRequest("http://api.beauty.example/app/hospital/program_detail", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // A success hands the project detail to
                                // onReqHospitalProjectDetail. Other codes, parse errors and
                                // network errors all yield status 1 with null.
                                HospitalProjectDetailModel hospitalProjectDetailModel = JsonParser.parseJsonObject(
                                        responseInfo.result, HospitalProjectDetailModel.class);
                                notifyClients(IHospitalClient.class,
                                        "onReqHospitalProjectDetail", 0,
                                        hospitalProjectDetailModel);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onReqHospitalProjectDetail", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onReqHospitalProjectDetail", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onReqHospitalProjectDetail", 1, null);
                    }
                }
        );
    }

    /**
     * 请求医生信息
     */
    public  void reqDoctorProfile(String ht_id){
        HashMap<String, String> map = new HashMap<>();
        // Only the ht_id value is sent. No username is attached, unlike the detail requests.
        map.put("ht_id", ht_id);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/doctor_detail", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                DoctorProfileModel doctorProfileModel = JsonParser.parseJsonObject(
                                        responseInfo.result, DoctorProfileModel.class);
                                notifyClients(IHospitalClient.class,
                                        "onReqDoctorProfile", 0,
                                        doctorProfileModel);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onReqDoctorProfile", 1, null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onReqDoctorProfile", 1, null);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onReqDoctorProfile", 1, null);
                    }
                }
        );
    }

    /**
     * 收藏医院
     */
    public void collect_hospital(String hs_id,String username) {
        // The hospital id parameter is sent as hospital_id. The username comes from the caller
        // rather than from AccountCore, so the caller decides which account the collect is
        // recorded for.
        HashMap<String, String> map = new HashMap<>();
        map.put("hospital_id", hs_id);
        map.put("username",username);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/collect_hospital", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // Collect results carry only a status, 0 or 1, with no model or
                                // message. Clients therefore cannot tell a bad code from a network
                                // error.
                                notifyClients(IHospitalClient.class,
                                        "onCollectHospital", 0);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onCollectHospital", 1);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onCollectHospital", 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onCollectHospital", 1);
                    }
                }
        );
    }

    public void collectProject(String pro_id) {
        // Unlike collect_hospital, the username here is read from AccountCore at call time. The
        // project id goes out as program_id.
        HashMap<String, String> map = new HashMap<>();
        map.put("program_id", pro_id);
        map.put("username",CoreManager.getCore(AccountCore.class).getUsername());

        sendHttpGetRequest("http://api.beauty.example/app/hospital/collect_program", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // The result goes out under onCollectProject with status only,
                                // mirroring onCollectHospital.
                                notifyClients(IHospitalClient.class,
                                        "onCollectProject", 0);
                            } else {
                                notifyClients(IHospitalClient.class,
                                        "onCollectProject", 1);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IHospitalClient.class, "onCollectProject", 1);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onCollectProject", 1);
                    }
                }
        );
    }

    /**
     * 请求预约确认页面
     */
    public void reqConfirmReservation(String program_id,String username){
        // Loads the data for one project's reservation confirmation for the given user. The
        // username is taken from the caller, not from AccountCore.
        HashMap<String, String> map = new HashMap<>();
        map.put("program_id",program_id);
        map.put("username",username);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/program_reserve", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                ConfirmReservationModel confirmReservationModel = JsonParser.parseJsonObject(
                                        responseInfo.result, ConfirmReservationModel.class);
                                // Success passes the parsed model and an empty string. The
                                // reservation callbacks from here on carry a status, a model and a
                                // message string, and the message is empty only on success.
                                notifyClients(IHospitalClient.class,
                                        "onRspConfirmReservation", 0,confirmReservationModel,"");
                            } else if(code==2){
                                // Code 2 gets its own message, the not-logged-in text. Every other
                                // non-success code falls through to the generic data-error text
                                // below.
                                notifyClients(IHospitalClient.class,
                                        "onRspConfirmReservation", 1,null,"未登录");
                            }else{
                                // Any remaining code, including unexpected ones, gives the
                                // data-error message with a null model.
                                notifyClients(IHospitalClient.class,
                                        "onRspConfirmReservation", 1,null,"数据异常");
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            // An unparsable body and a network failure share the same
                            // response-failure text, so clients cannot tell them apart from the
                            // message alone.
                            notifyClients(IHospitalClient.class, "onRspConfirmReservation", 1,null,"响应失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onRspConfirmReservation", 1,null,"响应失败");
                    }
                }
        );
    }

    /**
     * 预约优惠卷
     */
    public void reqDiscountList(String username, String perpage, String nowindex){
        // Pages through the coupons for reservations for the given user. Here the username is a
        // parameter rather than read from AccountCore.
        HashMap<String, String> map = new HashMap<>();
        map.put("perpage",perpage);
        map.put("username",username);
        map.put("nowindex",nowindex);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/coupon_reserve_list", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                DiscountListModel discountListModel = JsonParser.parseJsonObject(
                                        responseInfo.result, DiscountListModel.class);
                                // The outcome is split three ways, as in the confirmation request:
                                // success with DiscountListModel, code 2 with the not-logged-in
                                // text, and anything else with the data-error text.
                                notifyClients(IHospitalClient.class,
                                        "onRspDiscountList", 0,discountListModel,"");
                            } else if(code==2){
                                notifyClients(IHospitalClient.class,
                                        "onRspDiscountList", 1,null,"未登录");
                            }else{
                                notifyClients(IHospitalClient.class,
                                        "onRspDiscountList", 1,null,"数据异常");
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            // JSON errors and network failures both send the response-failure text
                            // with a null model.
                            notifyClients(IHospitalClient.class, "onRspDiscountList", 1,null,"响应失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onRspDiscountList", 1,null,"响应失败");
                    }
                }
        );
    }

    /**
     * 预约项目提交订单
     */
    public void submitReservation(String program_id, String username, String person, String mobile, String reserve_money, String coupon_id){
        // Builds the reservation order from the project, user, contact person, mobile number,
        // reserve amount and coupon id. All values are strings sent as given, so formatting the
        // amount and supplying a coupon id are up to the caller.
        HashMap<String, String> map = new HashMap<>();
        map.put("program_id",program_id);
        map.put("username",username);
        map.put("person",person);
        map.put("mobile",mobile);
        map.put("reserve_money",reserve_money);
        map.put("coupon_id",coupon_id);

        // This is the only request in this class sent through sendHttpPostRequest; every other
        // method uses the GET sender.
        sendHttpPostRequest("http://api.beauty.example/app/hospital/submit_program_reserve", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                SubmitReservationModel submitReservationModel = JsonParser.parseJsonObject(
                                        responseInfo.result, SubmitReservationModel.class);
                                // Reservation submission reports to IOrderClient, not
                                // IHospitalClient. Listeners registered only for IHospitalClient
                                // do not receive this result.
                                notifyClients(IOrderClient.class,
                                        "onRspSubmitReservation", 0,submitReservationModel,"");
                            } else if(code==2){
                                notifyClients(IOrderClient.class,
                                        "onRspSubmitReservation", 1,null,"未登录");
                            }else if(code==5){
                                // Code 5 is singled out with the operation-failed message. No
                                // other request here checks for 5, so a code 5 from the
                                // confirmation, coupon or payment requests lands in their
                                // data-error branch.
                                notifyClients(IOrderClient.class,
                                        "onRspSubmitReservation", 1,null,"操作失败");
                            }else{
                                notifyClients(IOrderClient.class,
                                        "onRspSubmitReservation", 1,null,"数据异常");
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            // A parse failure after a successful POST is still reported as a
                            // response failure, so clients cannot tell from this alone whether the
                            // server created the order.
                            notifyClients(IOrderClient.class, "onRspSubmitReservation", 1,null,"响应失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class,
                                "onRspSubmitReservation", 1,null,"响应失败");
                    }
                }
        );
    }

    /**
     * 确认支付完成
     */
    public void reqPayMoney(String username, String pr_id){
        // Confirms payment for the reservation record pr_id on behalf of username.
        HashMap<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("pr_id",pr_id);

        sendHttpGetRequest("http://api.beauty.example/app/hospital/program_reserve_pay", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                PayMoneyModel payMoneyModel = JsonParser.parseJsonObject(
                                        responseInfo.result, PayMoneyModel.class);
                                // Payment results also go to IOrderClient, under onRspPayMoney,
                                // with a PayMoneyModel on success.
                                notifyClients(IOrderClient.class,
                                        "onRspPayMoney", 0,payMoneyModel,"");
                            } else if(code==2){
                                // Code 2 again maps to the not-logged-in text; all other codes get
                                // the data-error text.
                                notifyClients(IOrderClient.class,
                                        "onRspPayMoney", 1,null,"未登录");
                            }else{
                                notifyClients(IOrderClient.class,
                                        "onRspPayMoney", 1,null,"数据异常");
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IOrderClient.class, "onRspPayMoney", 1,null,"响应失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class,
                                "onRspPayMoney", 1,null,"响应失败");
                    }
                }
        );
    }



    /**
     * 预约项目取消订单
     */
    public void cancelReservationOrder(String username, String reserve_order_sn){
        // Cancels the reservation order identified by reserve_order_sn for the given user.
        HashMap<String, String> map = new HashMap<>();
        map.put("username",username);
        map.put("reserve_order_sn",reserve_order_sn);
        // This debug line marks the start of the call, and the callback logs again on success, so
        // the two entries bracket the round trip in the log.
        MLog.debug(this,"cancelReservationOrder");

        sendHttpGetRequest("http://api.beauty.example/app/hospital/cancel_program_reserve", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this,"cancelReservationOrder [onSuccess]");
                        try {
                            int code = new JSONObject(responseInfo.result)
                                    .getInt("code");
                            if (SERVER_SUCESS == code) {
                                // Cancellation has no model. The notification carries a status and
                                // a message only, and the message is empty on success.
                                notifyClients(IOrderClient.class,
                                        "onCancelReservationOrder", 0,"");
                            } else if(code==2){
                                notifyClients(IOrderClient.class,
                                        "onCancelReservationOrder", 1,"未登录");
                            }else{
                                // Here every code other than success and 2 gets the
                                // operation-failed message, not the data-error text the other
                                // reservation methods use.
                                notifyClients(IOrderClient.class,
                                        "onCancelReservationOrder", 1,"操作失败");
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            // Parse errors report the response-failure text with status 1, like
                            // the transport failure below.
                            notifyClients(IOrderClient.class, "onCancelReservationOrder", 1,"响应失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IOrderClient.class,
                                "onCancelReservationOrder", 1,"响应失败");
                    }
                }
        );
    }

    /**
     * 医院和评价标签列表
     */
    public void evaluationTags(String tagType){
        // Sends the given tag type to the evaluation tags endpoint under the key tag_type.
        HashMap<String, String> map = new HashMap<>();
        map.put("tag_type",tagType);
        MLog.debug(this,"cancelReservationOrder");

        sendHttpGetRequest("http://api.beauty.example/app/hospital/evaluation_tags", map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The debug entry is written before the body is examined, so it appears
                        // even when the body cannot be parsed.
                        MLog.debug(this,"evaluationTags [onSuccess]");
                        try {
                            // The response is only checked for a readable code; no client is notified.
                            new JSONObject(responseInfo.result)
                                    .getInt("code");
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks a numeric code, is only
                            // logged here.
                            MLog.error(this, e);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IHospitalClient.class,
                                "onCancelReservationOrder", 1,"响应失败");
                    }
                }
        );
    }



}
