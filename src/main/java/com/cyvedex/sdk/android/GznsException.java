/*
 * Checked exception for SDK request failures that can carry an integer status code alongside the
 * usual message and cause.
 */
package com.cyvedex.sdk.android;

/**
 * 请求错误
 */
public class GznsException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;
	
	/**
	 * Stays -1 unless a constructor taking statusCode, or setStatusCode, sets it; Gzns fills it
	 * from a failed response's stat.
	 */
	private int statusCode = -1;

	public GznsException() {
		super();
	}

	public GznsException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public GznsException(Exception cause) {
		super(cause);

	}

	public GznsException(String msg) {
		super(msg);
	}

	public GznsException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public GznsException(String msg, Exception cause) {
		super(msg, cause);
	}

	public GznsException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	/**
	 * The Throwable overloads accept any cause, not just an Exception, and leave the status at -1.
	 */
	public GznsException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GznsException(Throwable throwable) {
		super(throwable);
	}
	
	
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
