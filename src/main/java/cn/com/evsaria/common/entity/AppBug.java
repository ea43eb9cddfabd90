/*
 * Crash report with plain getters and setters for package, app version, system version, hardware,
 * report text and creation time. Implementing Serializable lets instances go through Java
 * serialization, for example as Intent extras or through an ObjectOutputStream.
 */
package cn.com.evsaria.common.entity;

import java.io.Serializable;

/**
 * 崩溃报告
 */
public class AppBug implements Serializable {
	/**
	 * A fixed UID keeps earlier serialized reports readable as long as later field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String appPackage;
	private String appVersion;
	private String systemVersion;
	private String hardware;
	private String bugBody;
	private long createTime;

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getHardware() {
		return hardware;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getBugBody() {
		return bugBody;
	}

	public void setBugBody(String bugBody) {
		this.bugBody = bugBody;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
