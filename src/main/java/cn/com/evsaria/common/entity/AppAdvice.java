/*
 * Feedback record that is only written through setters. It has no getters, so its private fields
 * can only be read by direct field access such as reflection.
 */
package cn.com.evsaria.common.entity;

/**
 * 意见反馈（字段名即提交给服务器的JSON键）
 */
public class AppAdvice {
	private String adviceBody;
	private String userName;
	private String userContact;
	private String appPackage;
	private String appVersion;
	private String systemVersion;
	/**
	 * A primitive long, so it is 0 when never set.
	 */
	private long createTime;

	public void setAdviceBody(String adviceBody) {
		this.adviceBody = adviceBody;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserContact(String userContact) {
		this.userContact = userContact;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
