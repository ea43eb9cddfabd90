/*
 * Carries a source client id, access token, destination client id and the app's package name, name
 * and type as a Jackson 1.x data bean, mapping each field to the snake_case JSON key in its
 * annotation.
 */
package com.cyvedex.sdk.android.common.data.bean.sso;

import org.codehaus.jackson.annotate.JsonProperty;

public class SsoAccessTokenParam {

	@JsonProperty("src_client_id")
	private String srcClientId;
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("dest_client_id")
	private String destClientId;
	@JsonProperty("package_name")
	private String packageName;
	@JsonProperty("app_name")
	private String appName;
	@JsonProperty("app_type")
	private String appType;

	public String getSrcClientId() {
		return srcClientId;
	}

	public void setSrcClientId(String _srcClientId) {
		this.srcClientId = _srcClientId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String _accessToken) {
		this.accessToken = _accessToken;
	}

	public String getDestClientId() {
		return destClientId;
	}

	public void setDestClientId(String _destClientId) {
		this.destClientId = _destClientId;
	}

	/**
	 * Package name, app name and app type have no getters, so outside code can only write them;
	 * Jackson still reaches them through their annotated fields.
	 */
	public void setPackageName(String _packageName) {
		this.packageName = _packageName;
	}

	public void setAppName(String _appName) {
		this.appName = _appName;
	}

	public void setAppType(String _appType) {
		this.appType = _appType;
	}

}
