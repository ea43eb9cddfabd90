/*
 * Serializable holder for one appointment date: a weekday label, a display string for the date and
 * an int work flag, set and read through plain accessors.
 */
package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

public class AppoDateInfo implements Serializable{
	private String weekday;
	private int isWork;
	private String dateShow;
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public int getIsWork() {
		return isWork;
	}
	public void setIsWork(int isWork) {
		this.isWork = isWork;
	}
	public String getDateShow() {
		return dateShow;
	}
	public void setDateShow(String dateShow) {
		this.dateShow = dateShow;
	}
	 
}
