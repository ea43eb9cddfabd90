/*
 * Holds one form column as four strings (name, value, description and type) with plain accessors,
 * so unset fields stay null.
 */
package cn.com.evsaria.obh.entity;

/**
 * One column of an online application form, as written into the form XML.
 */
public class OnlineBiddingEntity {
	private String colName;
	/**
	 * Kept as text whatever colType says; no conversion happens here.
	 */
	private String colValue;
	private String colDesc;
	private String colType;

	public String getColName() {
		return colName;
	}
	public void setColName(String colName) {
		this.colName = colName;
	}
	public String getColValue() {
		return colValue;
	}
	public void setColValue(String colValue) {
		this.colValue = colValue;
	}
	public String getColDesc() {
		return colDesc;
	}
	public void setColDesc(String colDesc) {
		this.colDesc = colDesc;
	}
	public String getColType() {
		return colType;
	}
	public void setColType(String colType) {
		this.colType = colType;
	}
}
