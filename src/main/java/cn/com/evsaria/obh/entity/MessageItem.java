/*
 * Carries one message and its answer in public fields. Only messageId has a getter; the rest have
 * setters only, so readers use the fields directly.
 */
package cn.com.evsaria.obh.entity;

/**
 * One consultation or complaint of the user, with the answer when there is one.
 */
public class MessageItem {
	/**
	 * Public fields can be written without the setters, so a setter is not the only way a value
	 * changes.
	 */
	public String messageId;
	public String date;
	/**
	 * Spelled messageTile; callers must use that exact name.
	 */
	public String messageTile;
	public String userName;
	public String answName;
	public String messageContent;
	public String approveName;
	public String answDate;
	public String answCont;
	public String messageDeptName;

	/**
	 * The only getter in the class.
	 */
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setMessageTile(String messageTile) {
		this.messageTile = messageTile;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setAnswName(String answName) {
		this.answName = answName;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}
	public void setAnswDate(String answDate) {
		this.answDate = answDate;
	}
	public void setAnswCont(String answCont) {
		this.answCont = answCont;
	}
	public void setMessageDeptName(String messageDeptName) {
		this.messageDeptName = messageDeptName;
	}
}
