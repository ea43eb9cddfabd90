/*
 * Holds a token and its expiry moment in milliseconds; a session counts as valid while the token
 * is non-empty and the expiry is 0 or still in the future.
 */
package com.cyvedex.sdk.android;

import android.text.TextUtils;

/**
 * 授权获得的AccessToken及其过期时间
 */
public class Oauth2AccessToken {

	private String token = "";

	/** 过期时刻(毫秒)，0表示不过期 */
	private long expiresTime = 0;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param expiresIn 有效期(秒)
	 */
	public void setExpiresIn(String expiresIn) {
		// Converts a lifetime in seconds to an absolute time, e.g. "3600" gives now + 3,600,000
		// ms; empty or "0" leaves the stored expiry unchanged.
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000;
		}
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public boolean isSessionValid() {
		// An empty token is never valid, whatever the expiry.
		return !TextUtils.isEmpty(token)
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
