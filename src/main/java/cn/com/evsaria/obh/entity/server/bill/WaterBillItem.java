/*
 * Serializable record of one water bill line: a code, bill date, previous and billed consumption,
 * late fee and bill amount. Each is kept as a String, so any arithmetic on them needs parsing
 * first.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

public class WaterBillItem implements Serializable{
	private static final long serialVersionUID = -4056096900147667049L;
	
	/**
	 * The same code field that every bill item class here carries, read through getCode/setCode.
	 */
	private String code;
	private String billDate;
	/**
	 * Consumption values are text, so nothing here derives billed usage from the old figure.
	 */
	private String oldConsumption;
	private String billedConsumption;
	
	private String lateFee; 			// 滞纳金
	private String billAmount; 		// 表底水费
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getOldConsumption() {
		return oldConsumption;
	}

	public void setOldConsumption(String oldConsumption) {
		this.oldConsumption = oldConsumption;
	}

	public String getBilledConsumption() {
		return billedConsumption;
	}

	public void setBilledConsumption(String billedConsumption) {
		this.billedConsumption = billedConsumption;
	}

	public String getLateFee() {
		return lateFee;
	}

	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}

	public String getBillAmount() {
		return billAmount;
	}

	public void setBillAmount(String billAmount) {
		this.billAmount = billAmount;
	}

}
