/*
 * Plain holder for one published version record: app and version ids, download URL, file size,
 * version code and note text, and a date kept as a string. It has only getters and setters, and
 * AppResp carries it as its result.
 */
package cn.com.evsaria.common.appVersion;

/**
 * 
 * @功能描述: 当前版本信息。<br>
 */
public class AppInfo {
	
	/**
	 * Field names are upper-case and each has a matching get/set pair.
	 */
	private int APP_ID;
	private int VERSION_ID;
	private String APP_URL;//app下载链接
	/**
	 * File size is kept as a long; the unit is not fixed here.
	 */
	private long FILE_SIZE;
	/**
	 * The version code is a String here, not an int, so it is not compared numerically in this
	 * class.
	 */
	private String VERSION_CODE;
	private String VERSION_NOTE;
	private String VERSION_DATE;
	
	
	public String getVERSION_DATE() {
		return VERSION_DATE;
	}
	public void setVERSION_DATE(String vERSION_DATE) {
		VERSION_DATE = vERSION_DATE;
	}
	public String getAPP_URL() {
		return APP_URL;
	}
	public void setAPP_URL(String aPP_URL) {
		APP_URL = aPP_URL;
	}
	public String getVERSION_CODE() {
		return VERSION_CODE;
	}
	public void setVERSION_CODE(String vERSION_CODE) {
		VERSION_CODE = vERSION_CODE;
	}
	public int getVERSION_ID() {
		return VERSION_ID;
	}
	public void setVERSION_ID(int vERSION_ID) {
		VERSION_ID = vERSION_ID;
	}
	public String getVERSION_NOTE() {
		return VERSION_NOTE;
	}
	public void setVERSION_NOTE(String vERSION_NOTE) {
		VERSION_NOTE = vERSION_NOTE;
	}
	public long getFILE_SIZE() {
		return FILE_SIZE;
	}
	public void setFILE_SIZE(long fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}
	public int getAPP_ID() {
		return APP_ID;
	}
	public void setAPP_ID(int aPP_ID) {
		APP_ID = aPP_ID;
	}
	
	
	
	
}
