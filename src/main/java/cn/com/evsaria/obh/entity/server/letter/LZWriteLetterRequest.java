/*
 * Builds one outgoing letter through setters only. With no getters, only a serializer that reads
 * the fields directly can use it.
 */
package cn.com.evsaria.obh.entity.server.letter;

/**
 * A letter to the mayor, sent as jdata.
 */
public class LZWriteLetterRequest {
	/**
	 * Sender's name, phone and email, with no format checks.
	 */
	private String userName;
	private String userTel;
	private String userEmail;
	private String msgTitle;
	private String msgCont;
	/**
	 * Type, source and belong are set as free strings; nothing here checks them against allowed
	 * values.
	 */
	private String msgType;
	private String msgSource;
	private String msgBelong;

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public void setMsgCont(String msgCont) {
		this.msgCont = msgCont;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public void setMsgSource(String msgSource) {
		this.msgSource = msgSource;
	}
	public void setMsgBelong(String msgBelong) {
		this.msgBelong = msgBelong;
	}
}
