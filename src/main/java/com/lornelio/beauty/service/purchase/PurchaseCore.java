/*
 * Sends the purchase section's HTTP GET requests and turns each answer into a client notification.
 * Every public method builds a parameter map and passes it to sendHttpGetRequest with one of the
 * PurchaseUriProvider endpoints. It also supplies a callback that parses the body, checks its
 * numeric code and calls notifyClients on IPurchaseClient with an action name, a status of 0 or 1
 * and, for most actions, a parsed model. The only state kept between calls is the last parsed
 * product list, which the plain listing and the search listing share. Callers learn the outcome
 * only through those notifications, never through a return value.
 */
package com.lornelio.beauty.service.purchase;

import com.allen.framework.base.CoreManager;
import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.account.AccountCore;
import com.lornelio.beauty.service.hospital.model.GoodsDetailModel;
import com.lornelio.beauty.service.purchase.model.BuyerListModel;
import com.lornelio.beauty.service.purchase.model.BuyerProfileModel;
import com.lornelio.beauty.service.purchase.model.GoodsCommentListModel;
import com.lornelio.beauty.service.purchase.model.PurchaseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCore extends AbstractBaseCore {

    /**
     * Holds the most recent PurchaseModel parsed by getPurchaseList. It stays null until a listing
     * succeeds and is not cleared by a failed request. Searches overwrite it as well as filtered
     * listings, because both go through the same method.
     */
    PurchaseModel model;

    /**
     * Returns the cached listing without fetching. Call it after onGetPurchaseList or
     * onGetPurchaseSearchList has reported status 0; otherwise it may hold null or an older page.
     */
    public PurchaseModel getModel(){
        return model;
    }

    /**
     * Filtered listing reported under the action name onGetPurchaseList. All filter values pass
     * unchanged to the shared request method.
     */
    public void getPurchaseList(String country_id,String keyword,
                                String brand_id,String ef_id,String position_id,
                                int perpage,int nowindex){
        getPurchaseList("onGetPurchaseList",country_id, keyword, brand_id, ef_id, position_id, perpage,nowindex);
    }

    public void getPurchaseSearchList(String keyword,int perpage,int nowindex){
        // Search reuses the listing endpoint and sends every filter except keyword as an empty
        // string. It reports under onGetPurchaseSearchList so clients can tell search results from
        // filtered listings.
        getPurchaseList("onGetPurchaseSearchList", "", keyword, "", "", "", perpage,nowindex);
    }

    /**
     * Shared implementation. action is final because the anonymous callback reads it after this
     * method has returned, and it is the name under which every outcome of this request is
     * reported.
     */
    public void getPurchaseList(final String action, String country_id, String keyword,
                                String brand_id, String ef_id, String position_id,
                                int perpage, int nowindex) {
        Map<String, String> params = new HashMap<>();
        params.put("country_id", country_id);
        params.put("keyword", keyword);
        params.put("brand_id", brand_id);
        params.put("ef_id", ef_id);
        params.put("position_id", position_id);
        // Paging numbers are sent as text, so perpage 20 and nowindex 3 become the parameters "20"
        // and "3".
        params.put("perpage", perpage+"");
        params.put("nowindex", nowindex+"");

        // The outcome is delivered only through the callback below; nothing is returned to the
        // caller.
        sendHttpGetRequest(PurchaseUriProvider.URL_PURCHASE_LIST, params,
            new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // The body is parsed twice: first as a generic JSONObject to read code,
                        // then whole into the typed model. A body that is not JSON, or has no
                        // numeric code, throws JSONException and is reported as status 1.
                        JSONObject result = new JSONObject(responseInfo.result);
                        // the server answers code 10 on success
                        if(result.getInt("code")==10){
                            // Only a code-10 answer replaces the cached model, and the field is
                            // assigned before notifyClients is called.
                            model = JsonParser.parseJsonObject(responseInfo.result, PurchaseModel.class);
                            notifyClients(IPurchaseClient.class, action, 0,
                                    model);

                        }else{
                            // Any other code reports status 1 with no payload, and the previously
                            // cached model is left in place.
                            notifyClients(IPurchaseClient.class, action, 1, null);
                        }
                    } catch (JSONException e) {
                        // Parse errors are logged and then reported exactly like a rejected
                        // answer, so clients see one failure status whatever the cause.
                        MLog.error(this, e);
                        notifyClients(IPurchaseClient.class, action, 1, null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport failures also map to status 1 with a null payload; the
                    // HttpException and message are not passed on to clients.
                    notifyClients(IPurchaseClient.class, action, 1, null);
                }
            });

    }

    /**
     * Requests a page of buyers for one goods item and spec. Every value, including paging and the
     * three count and price values, is a string and is sent as given under a key of the same name.
     */
    public void reqBuyerList(String goods_id,String spec_id, String perpage,String nowindex,
                             String sell_count,String favorite_count,String buyer_price){

        HashMap<String,String> map=new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("spec_id",spec_id);
        map.put("perpage",perpage);
        map.put("nowindex",nowindex);
        map.put("sell_count",sell_count);
        map.put("favorite_count",favorite_count);
        map.put("buyer_price",buyer_price);

        sendHttpGetRequest(PurchaseUriProvider.URL_GOODS_BUYER_LIST, map,
            new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject result=new JSONObject(responseInfo.result);
                        if( 10==result.getInt("code")){
                            // On code 10 the whole body is mapped into BuyerListModel and
                            // delivered with status 0 under onReqBuyerList. Every other outcome
                            // below delivers status 1 and null.
                            BuyerListModel buyerListModel=JsonParser.parseJsonObject(responseInfo.result,
                                    BuyerListModel.class);

                            notifyClients(IPurchaseClient.class, "onReqBuyerList", 0,
                                    buyerListModel);
                        }else{
                            notifyClients(IPurchaseClient.class, "onReqBuyerList", 1,
                                    null);
                        }
                    } catch (JSONException e) {
                        MLog.error(this,e);
                        notifyClients(IPurchaseClient.class, "onReqBuyerList", 1, null);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    notifyClients(IPurchaseClient.class, "onReqBuyerList", 1,
                            null);
                }
            });
    }

    /**
     * Fetches one buyer's profile along with a page of that buyer's goods. goods_id, user_id and
     * buyer_id are sent as three separate parameters, with paging passed as strings.
     */
    public void reqBuyerProfile(String goods_id,String user_id, String buyer_id,
                                String perpage,String nowindex){

        HashMap<String,String> map=new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("user_id",user_id);
        map.put("buyer_id",buyer_id);
        map.put("perpage",perpage);
        map.put("nowindex",nowindex);


        sendHttpGetRequest(PurchaseUriProvider.URL_GOODS_BUYER_PROFILE, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result=new JSONObject(responseInfo.result);
                            if( 10==result.getInt("code")){
                                // Success delivers a BuyerProfileModel under onReqBuyerProfile;
                                // the failure branches follow the same pattern as getPurchaseList.
                                BuyerProfileModel buyerProfileModel=JsonParser.parseJsonObject(
                                        responseInfo.result, BuyerProfileModel.class);

                                notifyClients(IPurchaseClient.class, "onReqBuyerProfile", 0,
                                        buyerProfileModel);
                            }else{
                                notifyClients(IPurchaseClient.class, "onReqBuyerProfile", 1,
                                        null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IPurchaseClient.class, "onReqBuyerProfile", 1, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IPurchaseClient.class, "onReqBuyerProfile", 1, null);
                    }
                });

    }

    /**
     * Fetches one goods item's details for the current account. The username is read from
     * AccountCore at call time, so the request carries whoever is logged in when it is made.
     */
    public void getGoodsDetail(String goods_id){
        HashMap<String,String> map=new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("username", CoreManager.getCore(AccountCore.class).getUsername());
        sendHttpGetRequest(PurchaseUriProvider.URL_GOODS_DETAIL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result=new JSONObject(responseInfo.result);
                            if( 10==result.getInt("code")){

                                // Reuses GoodsDetailModel from the hospital model package, so
                                // changes to that class also change how this response is read.
                                GoodsDetailModel goodsDetailModel=JsonParser.parseJsonObject(
                                        responseInfo.result, GoodsDetailModel.class);
                                notifyClients(IPurchaseClient.class, "onGetGoodsDetail", 0,
                                        goodsDetailModel);
                            }else{
                                notifyClients(IPurchaseClient.class, "onGetGoodsDetail", 1,
                                        null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IPurchaseClient.class, "onGetGoodsDetail", 1, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IPurchaseClient.class, "onGetGoodsDetail", 1, null);
                    }
                });


    }

    /**
     * Collects a goods item for the current username. Unlike the fetch methods, it notifies
     * onCollectGoods with only a status (0 for code 10, 1 otherwise) and no payload.
     */
    public void collect_goods(String goods_id){
        HashMap<String,String> map=new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("username",CoreManager.getCore(AccountCore.class).getUsername());
        sendHttpGetRequest(PurchaseUriProvider.URL_COLLECT_GOODS, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result=new JSONObject(responseInfo.result);
                            if( 10==result.getInt("code")){
                                notifyClients(IPurchaseClient.class, "onCollectGoods", 0);
                            }else{
                                notifyClients(IPurchaseClient.class, "onCollectGoods", 1);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IPurchaseClient.class, "onCollectGoods", 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IPurchaseClient.class, "onCollectGoods", 1);
                    }
                });
    }

    public void collect_buyer(String buyer_id){
        HashMap<String,String> map=new HashMap<>();
        // The buyer's id goes under the key user_id, while the signed-in account goes under
        // username.
        map.put("user_id",buyer_id);
        map.put("username", CoreManager.getCore(AccountCore.class).getUsername());
        sendHttpGetRequest(PurchaseUriProvider.URL_COLLECT_BUYER, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result=new JSONObject(responseInfo.result);
                            if( 10==result.getInt("code")){
                                // Status-only notification under onCollectBuyer, with the same 0/1
                                // rule as collect_goods.
                                notifyClients(IPurchaseClient.class, "onCollectBuyer", 0);
                            }else{
                                notifyClients(IPurchaseClient.class, "onCollectBuyer", 1);
                            }
                        } catch (JSONException e) {
                            MLog.error(this,e);
                            notifyClients(IPurchaseClient.class, "onCollectBuyer", 1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IPurchaseClient.class, "onCollectBuyer", 1);
                    }
                });
    }

    /**
     * Fetches a page of comments for one goods item; the paging values arrive as strings and are
     * sent unchanged.
     */
    public void getGoodsCommentList(String goods_id,String perpage,String nowindex){
        HashMap<String,String> map=new HashMap<>();
        map.put("goods_id",goods_id);
        map.put("perpage",perpage);
        map.put("nowindex",nowindex);
        sendHttpGetRequest(PurchaseUriProvider.URL_GOODS_COMMENT_LIST, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result=new JSONObject(responseInfo.result);
                            if( 10==result.getInt("code")){
                                // This local variable shadows the cached listing field of the same
                                // name, so a comment result never changes what getModel returns.
                                GoodsCommentListModel model=JsonParser.parseJsonObject(
                                        responseInfo.result, GoodsCommentListModel.class);
                                notifyClients(IPurchaseClient.class, "onGetGoodsComment", 0,model);
                            }else{
                                notifyClients(IPurchaseClient.class, "onGetGoodsComment", 1,
                                        null);
                            }
                        } catch (JSONException e) {
                            MLog.error(this, e);
                            notifyClients(IPurchaseClient.class, "onGetGoodsComment", 1, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        notifyClients(IPurchaseClient.class, "onGetGoodsComment", 1, null);
                    }
                });
    }

}
