/*
 * Base for service cores. It sends GET, POST and multipart requests through one HttpUtils
 * instance, turns the server's JSON envelopes into model objects, and forwards results to listener
 * interfaces through CoreManager. A subclass builds a parameter map and calls a send method with a
 * RequestCallBack. Inside the callback it reads the code field before parsing content. The parse
 * helpers throw on malformed JSON and leave handling to the caller.
 */
package com.lornelio.beauty.service;

import com.allen.framework.base.CoreManager;
import com.allen.framework.base.IBaseCore;
import com.allen.framework.base.ICoreClient;
import com.allen.framework.tools.FP;
import com.allen.framework.tools.JsonParser;
import com.allen.framework.xutils.HttpUtils;
import com.allen.framework.xutils.http.RequestParams;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.allen.framework.xutils.http.client.HttpRequest;
import com.allen.framework.xutils.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class AbstractBaseCore implements IBaseCore {
	/**
	 * One client is shared by every request this core sends; it is created with the core and never
	 * replaced.
	 */
	HttpUtils mHttpUtils = new HttpUtils();
	
	/**
	 * 成功
	 */
	protected final static int OK = 0;
	/**
	 * 失败
	 */
	protected final static int ERROR = 1;
	/**
	 * 服务器返回成功
	 */
	protected final static int SERVER_SUCESS = 10;
	
	/**
	 * Callers pass a method name and arguments that match a method on clientClass, e.g. "onLogin"
	 * with an int and a String for IAccountClient.onLogin.
	 */
	protected void notifyClients(Class<? extends ICoreClient> clientClass,
			String methodName, Object... args) {
		CoreManager.notifyClients(clientClass, methodName, args);
	}
	
	/**
	 * Get请求
	 * @param url
	 * @param params
	 * @param callBack
	 */
	protected void sendHttpGetRequest(String url,Map<String, String> params,final RequestCallBack<String> callBack) {
		RequestParams requestParams = new RequestParams();
		// With an empty map the request goes out with no query string.
		if(!FP.empty(params)){
			requestParams.addQueryStringParameter(params);
		}
		// parameters are not logged since they may carry passwords
		LogUtils.d(url);
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url,requestParams, callBack);
	}
	
	/**
	 * Post请求
	 * @param url
	 * @param params
	 * @param callBack
	 */
	protected void sendHttpPostRequest(String url,Map<String, String> params,final RequestCallBack<String> callBack) {
		RequestParams requestParams = new RequestParams();
		// Parameters go into the form body rather than the URL; an empty map adds no body
		// parameters.
		if(!FP.empty(params)){
			requestParams.addBodyParameter(params);
		}
		// parameters are not logged since they may carry passwords
		LogUtils.d(url);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url,requestParams, callBack);
	}
	
	protected void postFile(String url,String key,File file,final RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		params.addBodyParameter(key, file);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url,params, callBack);
	}


	
	protected void postFile(String url,List<File> files,final RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		// Parts are named file0, file1 and so on by list position, so three files arrive as file0,
		// file1 and file2; an empty list still sends the POST.
		for (int i = 0; i < files.size(); i++) {
			params.addBodyParameter("file"+i, files.get(i));
		}
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url,params, callBack);
	}


	
	protected void postFile(String url,Map<String, String> map,Map<String, File> files,final RequestCallBack<String> callBack){
		RequestParams params = new RequestParams();
		// File parts are added before the text fields of map.
		for (Map.Entry<String, File> entry : files.entrySet()) {
			params.addBodyParameter(entry.getKey(), entry.getValue());
		}
		params.addBodyParameter(map);
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url,params, callBack);
	}
	
	
	/**
	 * The type token carries an erased T, so the first pass leaves list elements untyped; the list
	 * is then written back to JSON and parsed again with clz to get real T objects.
	 */
	protected <T> BasePageModel<T> parsePageMode(String json,Class<T> clz) throws Exception {
		BasePageModel<T> page = JsonParser.parseJson(json,new TypeToken<BasePageModel<T>>(){});
		page.content.list = JsonParser.parseJsonList(JsonParser.toJson(page.content.list), clz);
		return page;
	}
	
	/**
	 * Reads the envelope with content as a generic map, takes the value under key, and converts it
	 * to clz by a JSON round trip.
	 */
	protected <T> T parseObjectMode(String json,String key,Class<T> clz) throws Exception {
		BaseModel model = JsonParser.parseJsonObject(json, BaseModel.class);
		T t = JsonParser.parseJsonObject(JsonParser.toJson(model.content.get(key)), clz);
		return t;
	}
	
	protected BaseModel parseBaseMode(String json) throws Exception {
		BaseModel model = JsonParser.parseJsonObject(json, BaseModel.class);
		return model;
	}
	
	protected <T> T parseBaseMode(BaseModel model,String key,Class<T> clz) throws Exception {
		return JsonParser.parseJsonObject(toJson(model.get(key)), clz);
	}
	
	protected <T> T parseBaseMode(BaseModel model,String key,TypeToken<T> tTypeToken) throws Exception {
		return JsonParser.parseJson(toJson(model.get(key)), tTypeToken);
	}
	
	protected String toJson(Object obj){
		return JsonParser.toJson(obj);
	}
	
	/**
	 * Reads only the code field, so a caller can branch before parsing content into a concrete
	 * type.
	 */
	protected int parseCode(String json) throws Exception {
		CodeModel codeModel = JsonParser.parseJson(json,new TypeToken<CodeModel>(){});
		return codeModel.code;
	}
	
	protected CodeModel parseCodeMode(String json) throws Exception {
		return JsonParser.parseJson(json,new TypeToken<CodeModel>(){});
	}
	
	/**
	 * The raw CodeModel leaves content as a generic structure; converting it through JSON gives it
	 * the clazz type.
	 */
	protected <T> CodeModel<T> parseCodeMode(String json,Class<T> clazz) throws Exception {
		CodeModel<T> model = JsonParser.parseJsonObject(json, CodeModel.class);
		model.content = JsonParser.parseJsonObject(toJson(model.content), clazz);
		return model;
	}
	
	protected String parseError(String json) throws Exception {
		ErrorModel codeModel = JsonParser.parseJson(json,new TypeToken<ErrorModel>(){});
		return codeModel.content;
	}
	
	protected ErrorModel parseErrorModel(String json) throws Exception {		
		return JsonParser.parseJson(json,new TypeToken<ErrorModel>(){});
	}
	
}
