/*
 * Serializable result of a confirmed appointment: the appointment code, its date, window name,
 * user phone and begin and end strings. Each is kept as plain text, with no parsing or checks.
 */
package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

public class ConAppoRespData implements Serializable{
	private static final long serialVersionUID = -5784890244881718669L;
	private String appoCode;
	private String date;
	private String windowName;
	private String userPhone;
	/**
	 * Begin and end are stored as raw strings, and nothing here checks that begin comes before
	 * end.
	 */
	private String begin;
	private String end;
	
	public String getAppoCode() {
		return appoCode;
	}
	public void setAppoCode(String appoCode) {
		this.appoCode = appoCode;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWindowName() {
		return windowName;
	}
	public void setWindowName(String windowName) {
		this.windowName = windowName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
}
