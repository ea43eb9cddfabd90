/*
 * Holds one department record as eleven String values, all set together by the constructor.
 * Afterwards they are read or replaced either through the public fields or through the matching
 * getter and setter pairs, which touch the same fields. No value is checked or converted, so null
 * and empty strings are kept exactly as given.
 */
package cn.com.evsaria.obh.entity;

public class AppointDept {
	public String   seq;
	public String   unitCode;
	public String	 unitName;
	public String	 unitNum;
	public String	 sortNum;
	public String   outUnitCode;
	/**
	 * Kept as a String rather than a boolean, so whatever text the source supplies is stored
	 * unchanged.
	 */
	public String   isReserve;
	public String   outAreaCode;
	public String   parentUnitCode;
	public String   outUnitName;
	/**
	 * Held as a plain String, not a collection of AppointDept objects, and this class never parses
	 * it.
	 */
	public String   children;
	/**
	 * Arguments map to fields one to one in declaration order. Because all eleven are Strings, two
	 * swapped arguments at a call site still compile and land in the wrong fields.
	 */
	public AppointDept(String seq, String unitCode, String unitName,
			String unitNum, String sortNum, String outUnitCode,
			String isReserve, String outAreaCode, String parentUnitCode,
			String outUnitName, String children) {
		this.seq = seq;
		this.unitCode = unitCode;
		this.unitName = unitName;
		this.unitNum = unitNum;
		this.sortNum = sortNum;
		this.outUnitCode = outUnitCode;
		this.isReserve = isReserve;
		this.outAreaCode = outAreaCode;
		this.parentUnitCode = parentUnitCode;
		this.outUnitName = outUnitName;
		this.children = children;
	}
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getUnitCode() {
		return unitCode;
	}
	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getUnitNum() {
		return unitNum;
	}
	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}
	public String getSortNum() {
		return sortNum;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	public String getOutUnitCode() {
		return outUnitCode;
	}
	public void setOutUnitCode(String outUnitCode) {
		this.outUnitCode = outUnitCode;
	}
	public String getIsReserve() {
		return isReserve;
	}
	public void setIsReserve(String isReserve) {
		this.isReserve = isReserve;
	}
	public String getOutAreaCode() {
		return outAreaCode;
	}
	public void setOutAreaCode(String outAreaCode) {
		this.outAreaCode = outAreaCode;
	}
	public String getParentUnitCode() {
		return parentUnitCode;
	}
	public void setParentUnitCode(String parentUnitCode) {
		this.parentUnitCode = parentUnitCode;
	}
	public String getOutUnitName() {
		return outUnitName;
	}
	public void setOutUnitName(String outUnitName) {
		this.outUnitName = outUnitName;
	}
	public String getChildren() {
		return children;
	}
	public void setChildren(String children) {
		this.children = children;
	}


	
}
