/*
 * Request body carrying only the access token for a user-info call.
 */
package com.cyvedex.sdk.android.common.data.bean.user.info;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户信息请求参数
 */
public class UserInfoParam {

	@JsonProperty("access_token")
	private String accessToken;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
