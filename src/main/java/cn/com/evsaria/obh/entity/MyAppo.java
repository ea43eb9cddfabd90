/*
 * Holds one reservation as eighteen String fields, with accessors for each. It can be filled in
 * three ways: the all-argument constructor, the empty constructor followed by field or setter
 * writes, or jsToMyAppo, which copies values out of a JSON object. Every field is a String, so
 * instances can be written with standard Java serialization.
 */
package cn.com.evsaria.obh.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 我的预约类
 */
public class MyAppo implements Serializable {
	/**
	 * All fields are Strings, so flags such as isCancel and overdue and the date and time values
	 * stay in the raw text received; nothing here compares or parses them.
	 */
	public String reserveSeq;// 预约序号
	public String busiCode;// 预约业务代码
	public String busiName;// 预约业务名称
	public String userName;// 申请人姓名
	public String paperType;// 证件类型
	public String paperCode;// 证件号码
	public String mobilePhone;// 申请人手机
	public String comName;// 单位名称
	public String reserveDate;// 预约日期
	public String reserveStartTime;// 预约开始时间
	public String reserveEndTime;// 预约结束时间
	public String approveSeq;// 预约部门编号
	public String approveName;// 预约部门名称
	public String isCancel;// 是否取消
	public String areaSeq;// 所属辖区
	public String unitSeq;// 所属单位
	public String hallSeq;// 所属办事大厅
	public String overdue;// 是否过期

	/**
	 * Parameters follow field declaration order one to one. Because all eighteen are Strings, a
	 * transposed argument still compiles and is stored under the wrong name.
	 */
	public MyAppo(String reserveSeq, String busiCode, String busiName,
			String userName, String paperType, String paperCode,
			String mobilePhone, String comName, String reserveDate,
			String reserveStartTime, String reserveEndTime, String approveSeq,
			String approveName, String isCancel, String areaSeq,
			String unitSeq, String hallSeq, String overdue) {
		super();
		this.reserveSeq = reserveSeq;
		this.busiCode = busiCode;
		this.busiName = busiName;
		this.userName = userName;
		this.paperType = paperType;
		this.paperCode = paperCode;
		this.mobilePhone = mobilePhone;
		this.comName = comName;
		this.reserveDate = reserveDate;
		this.reserveStartTime = reserveStartTime;
		this.reserveEndTime = reserveEndTime;
		this.approveSeq = approveSeq;
		this.approveName = approveName;
		this.isCancel = isCancel;
		this.areaSeq = areaSeq;
		this.unitSeq = unitSeq;
		this.hallSeq = hallSeq;
		this.overdue = overdue;
	}

	/**
	 * Leaves every field null. jsToMyAppo starts from here and then fills each field; other
	 * callers must set fields before reading them.
	 */
	public MyAppo() {

	}

	public String getReserveSeq() {
		return reserveSeq;
	}

	public void setReserveSeq(String reserveSeq) {
		this.reserveSeq = reserveSeq;
	}

	public String getBusiCode() {
		return busiCode;
	}

	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}

	public String getBusiName() {
		return busiName;
	}

	public void setBusiName(String busiName) {
		this.busiName = busiName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPaperType() {
		return paperType;
	}

	public void setPaperType(String paperType) {
		this.paperType = paperType;
	}

	public String getPaperCode() {
		return paperCode;
	}

	public void setPaperCode(String paperCode) {
		this.paperCode = paperCode;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(String reserveDate) {
		this.reserveDate = reserveDate;
	}

	public String getReserveStartTime() {
		return reserveStartTime;
	}

	public void setReserveStartTime(String reserveStartTime) {
		this.reserveStartTime = reserveStartTime;
	}

	public String getReserveEndTime() {
		return reserveEndTime;
	}

	public void setReserveEndTime(String reserveEndTime) {
		this.reserveEndTime = reserveEndTime;
	}

	public String getApproveSeq() {
		return approveSeq;
	}

	public void setApproveSeq(String approveSeq) {
		this.approveSeq = approveSeq;
	}

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public String getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(String isCancel) {
		this.isCancel = isCancel;
	}

	public String getAreaSeq() {
		return areaSeq;
	}

	public void setAreaSeq(String areaSeq) {
		this.areaSeq = areaSeq;
	}

	public String getUnitSeq() {
		return unitSeq;
	}

	public void setUnitSeq(String unitSeq) {
		this.unitSeq = unitSeq;
	}

	public String getHallSeq() {
		return hallSeq;
	}

	public void setHallSeq(String hallSeq) {
		this.hallSeq = hallSeq;
	}

	public String getOverdue() {
		return overdue;
	}

	public void setOverdue(String overdue) {
		this.overdue = overdue;
	}

	/**
	 * Builds an instance from one JSON object whose keys match the field names exactly; any other
	 * keys are ignored. optString without a default returns an empty string for a missing key and
	 * the text form of a non-string value. For example, {"reserveSeq": 12} gives reserveSeq "12",
	 * and an object without overdue gives overdue "". The result therefore has no null fields,
	 * unlike an instance made by the empty constructor. A null jsonObject throws
	 * NullPointerException on the first read.
	 */
	public static MyAppo jsToMyAppo(JSONObject jsonObject) {
		MyAppo myAppo = new MyAppo();
		myAppo.reserveSeq = jsonObject.optString("reserveSeq");
		myAppo.busiCode = jsonObject.optString("busiCode");
		myAppo.busiName = jsonObject.optString("busiName");
		myAppo.userName = jsonObject.optString("userName");
		myAppo.paperType = jsonObject.optString("paperType");
		myAppo.paperCode = jsonObject.optString("paperCode");
		myAppo.mobilePhone = jsonObject.optString("mobilePhone");
		myAppo.comName = jsonObject.optString("comName");
		myAppo.reserveDate = jsonObject.optString("reserveDate");
		myAppo.reserveStartTime = jsonObject.optString("reserveStartTime");
		myAppo.reserveEndTime = jsonObject.optString("reserveEndTime");
		myAppo.approveSeq = jsonObject.optString("approveSeq");
		myAppo.approveName = jsonObject.optString("approveName");
		myAppo.isCancel = jsonObject.optString("isCancel");
		myAppo.areaSeq = jsonObject.optString("areaSeq");
		myAppo.unitSeq = jsonObject.optString("unitSeq");
		myAppo.hallSeq = jsonObject.optString("hallSeq");
		myAppo.overdue = jsonObject.optString("overdue");
		return myAppo;
	}
}
