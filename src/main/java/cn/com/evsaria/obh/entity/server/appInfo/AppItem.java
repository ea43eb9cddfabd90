package cn.com.evsaria.obh.entity.server.appInfo;

import java.io.Serializable;

/**
 * One app tile: auth 0 public, 1 needs login, 2 needs real-name verification; linkUrl is URL-encoded.
 */
public class AppItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String title;
	private int order;
	private int auth;
	private String linkUrl;

	public String getCode() {
		return code;
	}
	public String getTitle() {
		return title;
	}
	public int getOrder() {
		return order;
	}
	public int getAuth() {
		return auth;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
}
