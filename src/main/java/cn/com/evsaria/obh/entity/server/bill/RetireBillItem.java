/*
 * Serializable record of one retirement payment entry: a code, the month, dfyh and the amount
 * paid. All are stored as Strings, with no parsing or checks.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

public class RetireBillItem implements Serializable{
	private static final long serialVersionUID = 1721244874791428068L;

	private String code;
	private String ny; 		// 年月
	/**
	 * Unlabelled; passed through as text.
	 */
	private String dfyh;
	private String ffje;	// 发放金额
	
	public String getNy() {
		return ny;
	}
	public void setNy(String ny) {
		this.ny = ny;
	}
	public String getDfyh() {
		return dfyh;
	}
	public void setDfyh(String dfyh) {
		this.dfyh = dfyh;
	}
	public String getFfje() {
		return ffje;
	}
	public void setFfje(String ffje) {
		this.ffje = ffje;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}


}
