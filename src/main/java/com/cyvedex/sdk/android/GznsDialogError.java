/*
 * Exception for a failed page load, carrying the error code and URL that failed.
 */
package com.cyvedex.sdk.android;

/**
 * 授权页面加载错误
 */
public class GznsDialogError extends Exception {

	private static final long serialVersionUID = -5301581262340925410L;

	private int errorCode;

	private String failingUrl;

	public GznsDialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	@Override
	public String toString() {
		// Adds the code and failing URL to the standard text.
		return super.toString() + " (errorCode=" + errorCode + ", url=" + failingUrl + ")";
	}
}
