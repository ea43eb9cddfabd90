/*
 * Read-only banner data with getters only, so the fields can only be filled by code that writes
 * them directly, such as a JSON mapper.
 */
package cn.com.evsaria.obh.entity.server.ad;

import java.io.Serializable;

/**
 * One home-page ad banner.
 */
public class ADItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String pictureUrl;
	private String link;

	public String getTitle() {
		return title;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public String getLink() {
		return link;
	}
}
