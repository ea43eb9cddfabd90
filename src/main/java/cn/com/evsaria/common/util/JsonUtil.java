/*
 * Thin Gson wrapper bound to one type parameter; both methods build a new Gson per call and, on
 * any exception, print the trace and return null instead of throwing.
 */
package cn.com.evsaria.common.util;

import com.google.gson.Gson;

/**
 * 利用谷歌的gson进行对象和json之间的转换
 */
public class JsonUtil<T> {

	/**
	 * 解析JSON
	 * @param json json字符串
	 */
	public T parseJson(String json, Class<T> clazz) {
		T info = null;
		try {
			Gson gson = new Gson();
			info = gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 将对象解析为Json
	 */
	public String generateJson(T t) {
		String json = null;
		try {
			Gson gson = new Gson();
			json = gson.toJson(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
