/*
 * Holds one record of a use from start to exit: package, device, version, user, and the start and
 * end times. The class is marked with @Table naming user_record, and its values are kept only
 * through getters and setters.
 */
package cn.com.evsaria.common.statistics.entity;

import cn.com.evsaria.common.db.annotate.Table;

/**
 * 一次使用（启动到退出）的记录
 */
@Table(name = "user_record")
public class UserRecord {
	private int id;
	private String pkgName;
	private String deviceId;
	private String versionCode;
	private String userCode;
	/**
	 * The length of a use is endTime minus startTime. Both are set separately, so a record whose
	 * end has not been set yet holds 0 in endTime and gives a negative length.
	 */
	private long startTime;
	private long endTime;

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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
