/*
 * Plain holder for an appointment window entry: its page window code, window name and department
 * id, all strings. Unlike its sibling classes it does not implement Serializable.
 */
package cn.com.evsaria.obh.entity.server.appo;

public class AppoDepartInfo {
	private String pageWinCode;
	private String windowName;
	private String deptId;
	
	
	public String getPageWinCode() {
		return pageWinCode;
	}
	public void setPageWinCode(String pageWinCode) {
		this.pageWinCode = pageWinCode;
	}
	public String getWindowName() {
		return windowName;
	}
	public void setWindowName(String windowName) {
		this.windowName = windowName;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
}
