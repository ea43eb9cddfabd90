/*
 * Request body carrying only the access token for a logout call.
 */
package com.cyvedex.sdk.android.common.data.bean.user.revoke;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 注销请求参数
 */
public class LogoutParam {

	@JsonProperty("access_token")
	private String accessToken;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
