/*
 * Result of a version check: an AppInfo plus an updatable flag, made Serializable with a fixed
 * serialVersionUID.
 */
package cn.com.evsaria.common.appVersion;

import java.io.Serializable;

/**
 * 
 * @功能描述: 发布版本检测接口返回值。<br>
 */
public class AppResp implements Serializable {

	private static final long serialVersionUID = -5880683629993810767L;;
	private AppInfo result;
	private boolean updatable;// 是否存在新版本
	
	public AppInfo getResult() {
		return result;
	}
	public void setResult(AppInfo result) {
		this.result = result;
	}
	public boolean isUpdatable() {
		return updatable;
	}
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	
	
}
