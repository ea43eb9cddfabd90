package com.cyvedex.sdk.android.common.data.bean.sso;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 单点登录获取AccessToken的请求参数
 */
public class SsoAccessTokenParam {

	@JsonProperty("src_client_id")
	private String srcClientId;
	@JsonProperty("dest_client_id")
	private String destClientId;
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("package_name")
	private String packageName;
	@JsonProperty("app_name")
	private String appName;
	@JsonProperty("app_type")
	private String appType;

	public void setSrcClientId(String srcClientId) {
		this.srcClientId = srcClientId;
	}

	public void setDestClientId(String destClientId) {
		this.destClientId = destClientId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}
}
