/*
 * Install record that MDDB maps to the install_info table. Every field other than the id is a
 * String or a long, so each becomes a plain TEXT or INTEGER column, and nothing here is a
 * relation.
 */
package cn.com.evsaria.common.statistics.entity;

import cn.com.evsaria.common.db.annotate.Table;

/**
 * 安装记录（每个版本一条）
 */
@Table(name = "install_info")
public class InstallInfo {
	private int id;
	private String pkgName;
	/**
	 * Stored as TEXT, so comparisons in a where clause are textual: '10' sorts before '9'.
	 */
	private String versionCode;
	private String systemVersion;
	private String phoneModel;
	private String phonePixels;
	private String deviceId;
	private String cityName;
	private String userCode;
	private String statisticsId;
	/**
	 * Stored as INTEGER and 0 when never set.
	 */
	private long createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getPhonePixels() {
		return phonePixels;
	}

	public void setPhonePixels(String phonePixels) {
		this.phonePixels = phonePixels;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getStatisticsId() {
		return statisticsId;
	}

	public void setStatisticsId(String statisticsId) {
		this.statisticsId = statisticsId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
