package cn.com.evsaria.obh.entity.server.wsbs;

/**
 * One theme category; meIconNum names the drawable lzsm_<n>.
 */
public class LZApproveItem {
	private String meIconNum;
	private String categoryName;
	private String categoryId;

	public String getMeIconNum() {
		return meIconNum;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getCategoryId() {
		return categoryId;
	}
}
