/*
 * Serializable record of one loan statement line, holding a code, the query month, recent amount,
 * approved back-payment, interest cut-off date and ljWhyqqs, each as an unparsed String.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

public class LoanBillItem  implements Serializable{
	private static final long serialVersionUID = 8030628601505747979L;
	
	private String code;
	private String queryMonth; 	 // 查询月份
	private String zjdked; 		 // 最近到款额度
	private String yshbjje; 	 // 已审核补缴金额
	private String jxrq; 	// 截息日期
	/**
	 * Has no label; its accessors use the mixed-case form getLjWhyqqs, unlike the lowercase
	 * abbreviations above.
	 */
	private String ljWhyqqs;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getQueryMonth() {
		return queryMonth;
	}
	public void setQueryMonth(String queryMonth) {
		this.queryMonth = queryMonth;
	}
	
	public String getZjdked() {
		return zjdked;
	}
	public void setZjdked(String zjdked) {
		this.zjdked = zjdked;
	}
	public String getYshbjje() {
		return yshbjje;
	}
	public void setYshbjje(String yshbjje) {
		this.yshbjje = yshbjje;
	}
	public String getJxrq() {
		return jxrq;
	}
	public void setJxrq(String jxrq) {
		this.jxrq = jxrq;
	}
	public String getLjWhyqqs() {
		return ljWhyqqs;
	}
	public void setLjWhyqqs(String ljWhyqqs) {
		this.ljWhyqqs = ljWhyqqs;
	}
	 
	
}
