/*
 * Parses and writes JSON through one shared Gson instance, with a list parser that decodes each
 * array element separately by a given class.
 */
package com.allen.framework.tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**描述: 基于gson的json解析工具
 */
public class JsonParser {
	/**
	 * Gson instances are thread-safe, so this single instance serves every call.
	 */
	public static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}

	public static <T> T parseJsonObject(String json, Class<T> clz) {
		return gson.fromJson(json, clz);
	}

	public static <T> T parseJson(String json, TypeToken<T> typeToken) {
		return gson.fromJson(json, typeToken.getType());
	}

	/**
	 * 解析json数组,每个元素按clz解析;null得到空列表
	 */
	public static <T> List<T> parseJsonList(String json, Class<T> clz) {
		List<T> list = new ArrayList<T>();
		// Null becomes the JSON literal null, which is not an array; like any other non-array
		// input, it yields an empty list.
		com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(json == null ? "null" : json);
		if (element.isJsonArray()) {
			for (com.google.gson.JsonElement e : element.getAsJsonArray()) {
				// Decoding each element by the class avoids the erased generic type of List<T>.
				list.add(gson.fromJson(e, clz));
			}
		}
		return list;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
