/*
 * Generic request holder: only param is serialized; url, post and description stay on the Java
 * side.
 */
package com.cyvedex.sdk.android.common.net.m1.bean;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 请求对象，整体序列化为JSON后作为参数req发送；只有param进入报文
 */
public class DataRequest<T> implements Cloneable {

	private T param;

	/**
	 * Excluded from the JSON together with post and description, so the body holds only param.
	 */
	@JsonIgnore
	private String url;

	@JsonIgnore
	private boolean post;

	@JsonIgnore
	private String description;

	public T getParam() {
		return param;
	}

	public void setParam(T param) {
		this.param = param;
	}

	/**
	 * Repeated on the getter so Jackson does not pick the value up through the accessor.
	 */
	@JsonIgnore
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@JsonIgnore
	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public DataRequest clone() throws CloneNotSupportedException {
		return (DataRequest) super.clone();
	}
}
