/*
 * Serializable payload of an appointment response, grouping a list of dates, a list of schedule
 * items and a table of status items.
 */
package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;
import java.util.List;

public class AppoRespData implements Serializable {
	private static final long serialVersionUID = -7854782928025456401L;
	private List<AppoDateInfo> dateInfo;
	private List<AppoScheduleItem> scheduleInfo;
	/**
	 * Nested lists, one inner list of status items per outer entry; nothing in this class ties the
	 * outer size to the date or schedule lists.
	 */
	private List<List<AppoStatusItem>> status;
	
	public List<AppoScheduleItem> getScheduleInfo() {
		return scheduleInfo;
	}
	public void setScheduleInfo(List<AppoScheduleItem> scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}
	public List<List<AppoStatusItem>> getStatus() {
		return status;
	}
	public void setStatus(List<List<AppoStatusItem>> status) {
		this.status = status;
	}
	public List<AppoDateInfo> getDateInfo() {
		return dateInfo;
	}
	public void setDateInfo(List<AppoDateInfo> dateInfo) {
		this.dateInfo = dateInfo;
	}
}
