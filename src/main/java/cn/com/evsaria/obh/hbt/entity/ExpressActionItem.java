/*
 * Holds one tracking step, an action with its date and time strings, as built from each element of
 * the express response's result array.
 */
package cn.com.evsaria.obh.hbt.entity;

/**
 * 快递追踪
 */
public class ExpressActionItem {
	private String action;
	/**
	 * Filled from the response key "date".
	 */
	private String dtae;
	private String time;
	
	public ExpressActionItem(String action, String dtae, String time) {
		super();
		this.action = action;
		this.dtae = dtae;
		this.time = time;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getDtae() {
		return dtae;
	}
	public void setDtae(String dtae) {
		this.dtae = dtae;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
