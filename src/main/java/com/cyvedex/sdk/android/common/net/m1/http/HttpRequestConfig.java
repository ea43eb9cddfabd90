/*
 * Holds one call's address, method and form fields.
 */
package com.cyvedex.sdk.android.common.net.m1.http;

import com.cyvedex.sdk.android.common.net.m1.bean.DataRequest;

import java.util.HashMap;

/**
 * 一次http请求的地址、方式和表单数据
 */
public class HttpRequestConfig {

	private DataRequest request;

	private boolean post;

	private String url;

	/**
	 * Starts empty and is never null; adding the same key twice keeps the last value.
	 */
	private HashMap<String, String> postData = new HashMap<String, String>();

	public void setRequest(DataRequest request) {
		this.request = request;
	}

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addPostData(String key, String value) {
		postData.put(key, value);
	}

	public HashMap<String, String> getPostData() {
		// Returns the live map, so changes by the caller show up here.
		return postData;
	}
}
