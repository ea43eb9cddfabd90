/*
 * Response body of the token request, read by Jackson using the JSON names below.
 */
package com.cyvedex.sdk.android.common.data.bean.accessToken;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * AccessToken返回数据
 */
public class AccessTokenData {

	/**
	 * The JSON keys differ from the field names, so the annotations do the mapping.
	 */
	@JsonProperty("access_token")
	private String accessToken;
	/** 有效期(秒) */
	@JsonProperty("expires_in")
	private String expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}
}
