/*
 * Fetches home-screen data over HTTP GET and reports the results to IHomeClient listeners through
 * notifyClients instead of returning them. Each public method builds its query parameters, sends
 * the request, and in the callback checks the response code. Only SERVER_SUCESS leads to full
 * parsing and a call with status 0 and the model. A bad code, a parse error or a network failure
 * sends status 1 and null. Only the home-page model is also kept, in homeModel, for later reads.
 */
package com.lornelio.beauty.service.home;

import android.text.TextUtils;

import com.allen.framework.log.MLog;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.lornelio.beauty.service.AbstractBaseCore;
import com.lornelio.beauty.service.BaseModel;
import com.lornelio.beauty.service.BasePageModel;
import com.lornelio.beauty.service.home.model.ArticleCateModel;
import com.lornelio.beauty.service.home.model.ArticleModel;
import com.lornelio.beauty.service.home.model.BuyerModel;
import com.lornelio.beauty.service.home.model.HomeModel;
import com.lornelio.beauty.service.home.model.ProgramCateModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCore extends AbstractBaseCore {

	/**
	 * Last successfully parsed home response. Only getHomeInfo's success path writes it, so a
	 * failed request leaves the previous value in place.
	 */
	HomeModel homeModel;


	/**
	 * Returns null until a getHomeInfo call has succeeded, since nothing else assigns the field.
	 */
	public HomeModel getHomeModel() {
		return homeModel;
	}

	/**
	 * 获取首页信息
	 */
	public void getHomeInfo() {

		// No query parameters are sent, and the outcome arrives later on this callback.
		sendHttpGetRequest(HomeUriProvider.URL_HOME, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null response skips both branches, so no client is notified in that case.
				if (responseInfo != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// The body is read as a JSONObject only to check code. A missing or
						// non-integer code throws JSONException and ends in the failure
						// notification.
						if (json.getInt("code") == SERVER_SUCESS) {

							homeModel = JsonParser.parseJsonObject(responseInfo.result, HomeModel.class);

							// The string names the IHomeClient callback, and status 0 plus the
							// model fill its (int, HomeModel) parameters.
							notifyClients(IHomeClient.class, "onGetHomeInfo", 0, homeModel);
						} else {
							notifyClients(IHomeClient.class, "onGetHomeInfo", 1, null);

						}
					} catch (JSONException e) {
						MLog.error(this, e);
						notifyClients(IHomeClient.class, "onGetHomeInfo", 1, null);
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IHomeClient.class, "onGetHomeInfo", 1, null);
			}
		});
	}

	/**
	 * page is sent as nowindex and pageSize as perpage. For example, page 2 with pageSize 20 sends
	 * nowindex=2 and perpage=20.
	 */
	public void getProgramCateList(int page, int pageSize) {
		Map<String, String> params = new HashMap<>();
		params.put("perpage", "" + pageSize);
		params.put("nowindex", "" + page);

		sendHttpGetRequest(HomeUriProvider.URL_HOME_CATE, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo != null) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getInt("code") == SERVER_SUCESS) {
							// The parsed model goes straight to clients and, unlike homeModel, is
							// not kept.
							ProgramCateModel model = JsonParser.parseJsonObject(responseInfo.result, ProgramCateModel.class);
							notifyClients(IHomeClient.class, "onGetProgramListInfo", 0, model);
						} else {
							notifyClients(IHomeClient.class, "onGetProgramListInfo", 1, null);

						}
					} catch (JSONException e) {
						MLog.error(this, e);
						notifyClients(IHomeClient.class, "onGetProgramListInfo", 1, null);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				notifyClients(IHomeClient.class, "onGetProgramListInfo", 1, null);
			}

		});
	}

	/**
	 * The three filter strings are sent as given, next to the paging values converted with
	 * String.valueOf.
	 */
	public void getBuyerList(int nowindex, int perpage, String sell_count, String favorite_count, String buyer_price) {
		HashMap<String, String> map = new HashMap<>();
		map.put("perpage", String.valueOf(perpage));
		map.put("nowindex", String.valueOf(nowindex));
		map.put("sell_count", sell_count);
		map.put("favorite_count", favorite_count);
		map.put("buyer_price", buyer_price);

		sendHttpGetRequest(HomeUriProvider.URL_HOME_BUYER, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Catching Exception also covers a null responseInfo: reading result then throws,
				// which leads to the failure notification.
				try {
					String json = responseInfo.result;
					// parseCode and parsePageMode are inherited; here the page model wraps
					// BuyerModel items.
					int ret = parseCode(json);
					if (SERVER_SUCESS == ret) {
						BasePageModel<BuyerModel> model = parsePageMode(json, BuyerModel.class);
						// notify clients
						notifyClients(IHomeClient.class, "onReqBuyerList", 0, model);
						return;
					} else {
						notifyClients(IHomeClient.class, "onReqBuyerList", 1, null);
						return;
					}
				} catch (Exception e) {
					MLog.error(this, e);
					notifyClients(IHomeClient.class, "onReqBuyerList", 1, null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				notifyClients(IHomeClient.class, "onReqBuyerList", 1, null);
			}
		});
	}

	/**
	 * A null or empty arc_id becomes "-1", which switches the call from one category's articles to
	 * the category list.
	 */
	public void getArticleList(int nowindex, int perpage, String arc_id) {
		HashMap<String, String> map = new HashMap<>();
		map.put("perpage", String.valueOf(perpage));
		map.put("nowindex", String.valueOf(nowindex));
		map.put("arc_id", TextUtils.isEmpty(arc_id) ? "-1" : arc_id);
		// isCate is fixed before sending, so every callback path picks the same client method. For
		// example, a null arc_id gives "-1", isCate true and onReqArticelCateList, while "5" gives
		// onReqArticelList.
		final boolean isCate = "-1".equals(map.get("arc_id"));

		sendHttpGetRequest(HomeUriProvider.URL_ARTICLE_LIST, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json = responseInfo.result;
					int ret = parseCode(json);
					if (SERVER_SUCESS == ret) {
						// The article branch passes the caller's arc_id as the last argument,
						// which fills onReqArticelList's cate_id so a client can match a page to
						// its category.
						if (isCate) {
							// cate article list
							BaseModel base = JsonParser.parseJsonObject(json, BaseModel.class);
							// The category list sits under content.cate_list, and it is turned
							// back into JSON so parseJsonList can build ArticleCateModel items.
							String subJson = JsonParser.toJson(base.content.get("cate_list"));
							List<ArticleCateModel> cates = JsonParser.parseJsonList(subJson, ArticleCateModel.class);
							notifyClients(IHomeClient.class, "onReqArticelCateList", 0, cates);
						} else {
							// specific cate article list

							BasePageModel<ArticleModel> model = parsePageMode(json, ArticleModel.class);
							// notify clients
							notifyClients(IHomeClient.class, "onReqArticelList", 0, model, arc_id);
							return;
						}
					} else {
						// parseError runs on the body before clients hear of the failure.
						parseError(json);
						if (isCate) {
							notifyClients(IHomeClient.class, "onReqArticelCateList", 1, null);
						} else {
							notifyClients(IHomeClient.class, "onReqArticelList", 1, null, arc_id);
						}
					}
				} catch (Exception e) {
					// Any exception, including parse errors, maps to the same status-1 callback
					// that isCate selects.
					MLog.error(this, e);
					if (isCate) {
						notifyClients(IHomeClient.class, "onReqArticelCateList", 1, null);
					} else {
						notifyClients(IHomeClient.class, "onReqArticelList", 1, null, arc_id);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (isCate) {
					notifyClients(IHomeClient.class, "onReqArticelCateList", 1, null);
				} else {
					notifyClients(IHomeClient.class, "onReqArticelList", 1, null, arc_id);
				}
			}
		});
	}

}
