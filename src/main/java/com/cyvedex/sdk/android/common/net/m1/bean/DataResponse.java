/*
 * Generic reply holder with a numeric status, a message and a typed data part.
 */
package com.cyvedex.sdk.android.common.net.m1.bean;

import com.cyvedex.sdk.android.config.GlobalConfig;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 返回对象：{"stat":..., "msg":..., "data":...}
 */
public class DataResponse<T> {

	private int stat;

	private String msg;

	private T data;

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@JsonIgnore
	public boolean isSuccess() {
		// Compares the status as text, so it matches only when STAT_SUCCESS is the decimal form of
		// the number; excluded from JSON so it is not written as a property.
		return GlobalConfig.STAT_SUCCESS.equals(String.valueOf(stat));
	}
}
