/*
 * Sends comments on hospitals, goods, buyers and programs to the server and fetches comment tags,
 * reporting each outcome through notifyClients against the CommentClient callbacks. Each public
 * method builds a map of string parameters, the four submit methods also attach images, and the
 * request goes to an inherited send helper with an anonymous callback. That callback parses the
 * body, compares its code with SERVER_SUCESS, and passes the CommentClient method name, status 0
 * for success or 1 for failure, and a payload.
 */
package com.lornelio.beauty.service.comment;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.CodeModel;
import com.lornelio.beauty.service.comment.model.CommentTagListModel;
import com.lornelio.beauty.service.hospital.model.HospitalModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCore extends AbstractBaseCore {

    private HospitalModel hospitalModel;

    public HospitalModel getHospitalModel() {
        return hospitalModel;
    }

    /**
     * 获取评价标签
     */
    public void evaluationTags(String tagType) {
        // Only tag_type is sent; its value is passed through unchecked.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag_type", tagType);
        MLog.debug(this, "cancelReservationOrder");
        sendHttpGetRequest(CommentUrlProvider.URL_HOSPITAL_EVALUATION_TAGS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this, "evaluationTags [onSuccess]");
                        try {
                            // The body is parsed twice: here only to read the code, and again
                            // below into the typed model.
                            JSONObject result = new JSONObject(responseInfo.result);
                            // Any code other than SERVER_SUCESS is treated as failure, even if the
                            // body also holds a tag list.
                            if (result.getInt("code") == SERVER_SUCESS) {
                                // The whole response body, not a nested field, is mapped onto
                                // CommentTagListModel.
                                CommentTagListModel commentTagListModel = JsonParser.parseJsonObject(responseInfo.result, CommentTagListModel.class);
                                // Status 0 carries the model; every failure path in this method,
                                // whether a bad code, bad JSON or a transport error, sends status
                                // 1 with null.
                                notifyClients(CommentClient.class, "onEvaluationTags", 0, commentTagListModel);
                            } else {
                                notifyClients(CommentClient.class, "onEvaluationTags", 1, null);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks an integer code, ends here
                            // with a log entry and is reported to clients as status 1.
                            MLog.error(this, e);
                            notifyClients(CommentClient.class, "onEvaluationTags", 1, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport errors look the same to clients as a rejected request, since
                        // both arrive as status 1 with no model.
                        notifyClients(CommentClient.class, "onEvaluationTags", 1, null);
                    }
                }

        );
    }

    /**
     * 评论医院的方法
     */
    public void evaluateHospital(String hospital_id, String username,
                                 String star, String service, String condition, String price,
                                 String text_tag, String content_text,
                                 ArrayList<File> imgs) {

        // Values go out exactly as passed, as strings; the method neither checks nor converts
        // them.
        HashMap<String, String> params = new HashMap<>();
        params.put("hospital_id", hospital_id);
        params.put("username", username);
        params.put("star", star);
        params.put("service", service);
        params.put("condition", condition);
        params.put("price", price);
        params.put("text_tag", text_tag);
        params.put("content_text", content_text);
        // Images are keyed by position, so three files become evaluate_img0, evaluate_img1 and
        // evaluate_img2; an empty list adds no files, and imgs must not be null since size is
        // called on it.
        Map<String, File> files = new HashMap<>();

        for (int i = 0; i < imgs.size(); i++) {
            files.put("evaluate_img" + i, imgs.get(i));
        }

        postFile(CommentUrlProvider.URL_HOSPITAL_EVALUATE_HOSPITAL, params, files, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this, "evaluateHospital [onSuccess]");
                        try {
                            // If parseCodeMode throws or content is not a String, the catch below
                            // logs it and reports it as the request's failure.
                            CodeModel result = parseCodeMode(responseInfo.result);
                            // On a success code the server's content becomes the client message; a
                            // rejecting code sends null, while the catch and onFailure send a
                            // fixed failure text, so a null message marks a refusal by the server.
                            if (result.code == SERVER_SUCESS) {
                                notifyClients(CommentClient.class, "evaluateHospital", 0, (String) result.content);
                            } else {
                                notifyClients(CommentClient.class, "evaluateHospital", 1, null);
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            notifyClients(CommentClient.class, "evaluateHospital", 1, "响应失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Same status and text as the catch above, so clients cannot tell a
                        // network failure from an unreadable response.
                        notifyClients(CommentClient.class, "evaluateHospital", 1, "响应失败");
                    }
                }

        );
    }

    /**
     * 评论商品的方法
     */
    public void evaluateGoods(String goods_id, String username,
                              String comment_star, String efficacy, String condition,
                              String price, String text_tag, String content, ArrayList<File> imgs) {
        // Unlike the hospital and program methods, this one uses comment_star, efficacy and
        // content as keys, and sends the condition argument under the package key.
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("username", username);
        params.put("comment_star", comment_star);
        params.put("efficacy", efficacy);
        params.put("package", condition);
        params.put("price", price);
        params.put("text_tag", text_tag);
        params.put("content", content);

        Map<String, File> files = new HashMap<>();
        // Same positional keys as the other submit methods: evaluate_img0, evaluate_img1 and so
        // on.
        for (int i = 0; i < imgs.size(); i++) {
            files.put("evaluate_img" + i, imgs.get(i));
        }
        MLog.debug(this, "cancelReservationOrder");
        postFile(CommentUrlProvider.URL_GOODS_EVALUATE_GOODS, params, files, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this, "evaluationTags [onSuccess]");
                        try {
                            CodeModel result = parseCodeMode(responseInfo.result);
                            // Outcome handling matches evaluateHospital: content on success, null
                            // for a rejecting code, the fixed text for exceptions and transport
                            // errors.
                            if (result.code == SERVER_SUCESS) {
                                notifyClients(CommentClient.class, "evaluateGoods", 0, (String) result.content);
                            } else {
                                notifyClients(CommentClient.class, "evaluateGoods", 1, null);
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            // Catching Exception covers a parse error, a null result and a failed
                            // cast alike, all reported with the fixed text.
                            notifyClients(CommentClient.class, "evaluateGoods", 1, "响应失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(CommentClient.class, "evaluateGoods", 1, "响应失败");
                    }
                }

        );

    }

    /**
     * 评论买手的方法
     */
    public void evaluateBuyer(String buyer_id, String user_id,
                              String order_id, String comment_star, String efficacy, String condition,
                              String price, String text_tag, String content, ArrayList<File> imgs) {
        // Identifies buyer, commenting user and order by ID, with no username field; the rating
        // keys match evaluateGoods, including package for the condition argument.
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", buyer_id);
        params.put("user_id", user_id);
        params.put("order_id", order_id);
        params.put("comment_star", comment_star);
        params.put("efficacy", efficacy);
        params.put("package", condition);
        params.put("price", price);
        params.put("text_tag", text_tag);
        params.put("content", content);

        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < imgs.size(); i++) {
            files.put("evaluate_img" + i, imgs.get(i));
        }
        MLog.debug(this, "cancelReservationOrder");
        postFile(CommentUrlProvider.URL_USER_EVALUATE_BUYER, params, files, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this, "evaluationTags [onSuccess]");
                        try {
                            CodeModel result = parseCodeMode(responseInfo.result);
                            if (result.code == SERVER_SUCESS) {
                                // The cast needs content to be a String; anything else throws into
                                // the catch below and is reported as status 1 with the failure
                                // text.
                                notifyClients(CommentClient.class, "evaluateBuyer", 0, (String) result.content);
                            } else {
                                notifyClients(CommentClient.class, "evaluateBuyer", 1, null);
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            notifyClients(CommentClient.class, "evaluateBuyer", 1, "响应失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure gives the same status and text as a parse failure.
                        notifyClients(CommentClient.class, "evaluateBuyer", 1, "响应失败");
                    }
                }

        );
    }

    /**
     * 评论项目的方法
     */
    public void evaluateProgram(String program_id, String username,
                                String star, String service, String condition,
                                String price, String text_tag,
                                String content, ArrayList<File> imgs) {
        // Keys mirror evaluateHospital, with program_id in place of hospital_id and the content
        // argument sent as content_text.
        HashMap<String, String> params = new HashMap<>();
        params.put("program_id", program_id);
        params.put("username", username);
        params.put("star", star);
        params.put("service", service);
        params.put("condition", condition);
        params.put("price", price);
        params.put("text_tag", text_tag);
        params.put("content_text", content);

        Map<String, File> files = new HashMap<>();
        // Positional image keys as in the other methods; a null imgs fails here before any request
        // is sent.
        for (int i = 0; i < imgs.size(); i++) {
            files.put("evaluate_img" + i, imgs.get(i));
        }
        postFile(CommentUrlProvider.URL_HOSPITAL_EVALUATE_PROGRAM, params, files, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        MLog.debug(this, "evaluationTags [onSuccess]");
                        try {
                            CodeModel result = parseCodeMode(responseInfo.result);
                            if (result.code == SERVER_SUCESS) {
                                // Status 0 with the server's content; a rejecting code sends
                                // status 1 with null.
                                notifyClients(CommentClient.class, "evaluateProgram", 0, (String) result.content);
                            } else {
                                notifyClients(CommentClient.class, "evaluateProgram", 1, null);
                            }
                        } catch (Exception e) {
                            MLog.error(this, e);
                            notifyClients(CommentClient.class, "evaluateProgram", 1, "响应失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the status and the fixed text reach clients; the HttpException and
                        // msg are not passed on.
                        notifyClients(CommentClient.class, "evaluateProgram", 1, "响应失败");
                    }
                }

        );
    }
}
