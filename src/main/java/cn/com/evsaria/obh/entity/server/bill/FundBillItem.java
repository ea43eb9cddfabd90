/*
 * Read-only fund bill row of six strings with getters only, filled by whatever writes the fields
 * directly.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

/**
 * One provident fund bill row.
 */
public class FundBillItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String jzrq;
	private String ywlx;
	private String hjny;
	/**
	 * All values stay as strings, so no parsing or arithmetic happens here.
	 */
	private String jse;
	private String zje;

	public String getCode() {
		return code;
	}
	public String getJzrq() {
		return jzrq;
	}
	public String getYwlx() {
		return ywlx;
	}
	public String getHjny() {
		return hjny;
	}
	public String getJse() {
		return jse;
	}
	public String getZje() {
		return zje;
	}
}
