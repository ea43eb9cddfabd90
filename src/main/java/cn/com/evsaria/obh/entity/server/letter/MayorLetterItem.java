package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;

/**
 * One public letter of the mayor's mailbox; hasCollect 1 when the user keeps it as a favourite.
 */
public class MayorLetterItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgCode;
	private String msgTitle;
	private String msgCont;
	private String answCont;
	private String sentTime;
	private int hasCollect;

	public String getMsgCode() {
		return msgCode;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public String getMsgCont() {
		return msgCont;
	}
	public String getAnswCont() {
		return answCont;
	}
	public String getSentTime() {
		return sentTime;
	}
	public int getHasCollect() {
		return hasCollect;
	}
}
