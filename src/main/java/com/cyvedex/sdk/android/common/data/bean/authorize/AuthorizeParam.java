/*
 * Parameters sent with the request; every field has a JSON name and all but redirectUri are
 * write-only from Java.
 */
package com.cyvedex.sdk.android.common.data.bean.authorize;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 授权请求参数
 */
public class AuthorizeParam {

	@JsonProperty("client_id")
	private String clientId;
	/**
	 * Sent under the JSON key client_pwd together with client_id.
	 */
	@JsonProperty("client_pwd")
	private String clientPwd;
	@JsonProperty("app_type")
	private String appType;
	/**
	 * Only this field has a getter, so it is the one value other code can read back from this
	 * object.
	 */
	@JsonProperty("redirect_uri")
	private String redirectUri;
	@JsonProperty("package_name")
	private String packageName;
	@JsonProperty("app_name")
	private String appName;
	/**
	 * Each remaining setter only stores its value for serialization; nothing here checks or
	 * defaults them.
	 */
	@JsonProperty("display")
	private String display;
	@JsonProperty("scope")
	private String scope;

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientPwd(String clientPwd) {
		this.clientPwd = clientPwd;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
