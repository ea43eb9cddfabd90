package cn.com.evsaria.obh.business.login.bean;

import org.codehaus.jackson.annotate.JsonProperty;

public class SsoAccessTokenParam {

	@JsonProperty("src_client_id")
	private String srcClientId;
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("dest_client_id")
	private String destClientId;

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

}
