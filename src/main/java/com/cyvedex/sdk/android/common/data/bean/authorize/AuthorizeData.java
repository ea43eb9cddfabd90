/*
 * Holds the stat, code and message parts of an answer from the page; only code can be read back.
 */
package com.cyvedex.sdk.android.common.data.bean.authorize;

/**
 * 授权页返回的数据
 */
public class AuthorizeData {

	private String stat;
	private String code;
	private String message;

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
