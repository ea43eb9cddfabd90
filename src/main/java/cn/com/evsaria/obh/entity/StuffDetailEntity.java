/*
 * Holds one attachment record's ids, description, file name and path as strings with plain getters
 * and setters.
 */
package cn.com.evsaria.obh.entity;

/**
 * One uploaded attachment of a material.
 */
public class StuffDetailEntity {
	/**
	 * seq, controlSeq and stuffId are strings, so they compare as text: "10" sorts before "9".
	 */
	private String seq;
	private String attachDesc;
	private String attachName;
	/**
	 * Stored as given; nothing here checks or builds the path.
	 */
	private String attachPath;
	private String controlSeq;
	private String stuffId;

	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getAttachDesc() {
		return attachDesc;
	}
	public void setAttachDesc(String attachDesc) {
		this.attachDesc = attachDesc;
	}
	public String getAttachName() {
		return attachName;
	}
	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}
	public String getAttachPath() {
		return attachPath;
	}
	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}
	public String getControlSeq() {
		return controlSeq;
	}
	public void setControlSeq(String controlSeq) {
		this.controlSeq = controlSeq;
	}
	public String getStuffId() {
		return stuffId;
	}
	public void setStuffId(String stuffId) {
		this.stuffId = stuffId;
	}
}
