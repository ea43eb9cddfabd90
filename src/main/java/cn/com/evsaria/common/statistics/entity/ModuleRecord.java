/*
 * Holds one record of a module being used: the package and version, the device and user, the
 * function name and its start time. The class is marked with @Table naming module_record. It only
 * stores values through getters and setters and does no checks of its own.
 */
package cn.com.evsaria.common.statistics.entity;

import cn.com.evsaria.common.db.annotate.Table;

/**
 * 模块使用记录
 */
@Table(name = "module_record")
public class ModuleRecord {
	private int id;
	private String pkgName;
	/**
	 * versionCode is kept as a String, so versions compare as text rather than as numbers.
	 */
	private String versionCode;
	private String deviceId;
	private String userCode;
	private String funcName;
	private long startTime;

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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
