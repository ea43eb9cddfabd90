/*
 * Holds one appointment record with all fields public. The record is either filled from a JSON
 * object by the second constructor or left empty by the first.
 */
package cn.com.evsaria.obh.entity;

import org.json.JSONObject;

/**
 * 我的预约类
 */
public class MyAppoint {

	public String      businessCode;     // 业务编号
	public String      businessName;     // 业务名称
	public String      idcardNumber;     // 申请人证号码
	public int         isTake;           // 是否按时到场取号 0预审 1按时 2未按时
	public String      mobileNum;        // 手机
	public String      name;             // 申请人姓名
	public String      reserveCode;      // 预约号
	public String      reserveDate;      // 年月日
	public String      reserveEtime;     // 预约结束时间
	public String      reserveStime;     // 预约开始时间
	public String      reserveTime;      // 预约时间年月日时分秒
	public String      unitCode;         // 部门编码
	public String      unitName;         // 部门名称

	/**
	 * Leaves every String null and isTake at 0.
	 */
	public MyAppoint() {

	}	
	/**
	 * Each read supplies a default, so a missing key gives an empty string, or 0 for isTake. An
	 * absent isTake therefore reads as the state that 0 denotes in its field comment. idcardNumber
	 * is read from the key idcardNum, not from a key matching the field name.
	 */
	public MyAppoint(JSONObject jsObj) {
		this.businessCode = jsObj.optString("businessCode", "");
		this.businessName = jsObj.optString("businessName", "");
		this.idcardNumber = jsObj.optString("idcardNum", "");
		this.isTake = jsObj.optInt("isTake", 0);
		this.mobileNum = jsObj.optString("mobileNum", "");
		this.name = jsObj.optString("name", "");
		this.reserveCode = jsObj.optString("reserveCode", "");
		this.reserveDate = jsObj.optString("reserveDate", "");
		this.reserveEtime = jsObj.optString("reserveEtime", "");
		this.reserveStime = jsObj.optString("reserveStime", "");
		this.reserveTime = jsObj.optString("reserveTime", "");	
		this.unitCode = jsObj.optString("unitCode", "");
		this.unitName = jsObj.optString("unitName", "");
	}
}
