/*
 * Request body for exchanging a code for a token; values reach the JSON only through the annotated
 * fields.
 */
package com.cyvedex.sdk.android.common.data.bean.accessToken;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 获取AccessToken的请求参数
 */
public class AccessTokenParam {

	/**
	 * Set-only fields: the class has no getters, so Jackson writes these private fields through
	 * their annotations.
	 */
	@JsonProperty("code")
	private String code;
	@JsonProperty("client_id")
	private String clientId;
	@JsonProperty("redirect_uri")
	private String redirectUri;

	public void setCode(String code) {
		this.code = code;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}
}
