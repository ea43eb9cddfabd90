/*
 * Tracks one file's path, identifiers and upload flags. There is no explicit constructor, so every
 * String starts null and both flags start false until a field or setter assigns them.
 */
package cn.com.evsaria.obh.entity;

public class FileEntity {
	public String stuffId;
	public String filePath;
	public String controlSeq;
	/**
	 * The getter for this flag is getIsUpLoading, but its setter is setUpLoading, so the two
	 * accessor names do not share a stem.
	 */
	public boolean upLoading;
	public boolean isCommit;
	public String submitType;
	public String rsName;
	public String rsRemark;
	public String rsMemo;
	
	
	
	public String getRsMemo() {
		return rsMemo;
	}
	public void setRsMemo(String rsMemo) {
		this.rsMemo = rsMemo;
	}
	public String getRsName() {
		return rsName;
	}
	public void setRsName(String rsName) {
		this.rsName = rsName;
	}
	public String getSubmitType() {
		return submitType;
	}
	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}
	public String getRsRemark() {
		return rsRemark;
	}
	public void setRsRemark(String rsRemark) {
		this.rsRemark = rsRemark;
	}
	public String getStuffId() {
		return stuffId;
	}
	public void setStuffId(String stuffId) {
		this.stuffId = stuffId;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getControlSeq() {
		return controlSeq;
	}
	public void setControlSeq(String controlSeq) {
		this.controlSeq = controlSeq;
	}
	/**
	 * Boolean getters use the getIsX form rather than isX.
	 */
	public boolean getIsCommit() {
		return isCommit;
	}
	public void setIsCommit(boolean isCommit) {
		this.isCommit = isCommit;
	}
	public boolean getIsUpLoading() {
		return upLoading;
	}
	public void setUpLoading(boolean upLoading) {
		this.upLoading = upLoading;
	}
	

}
