/*
 * Holds one entry of the user's message list: code, title, send time, sender, text and read
 * status. Status is the only field with a setter, and setting it to 1 marks the item read in
 * memory.
 */
package cn.com.evsaria.obh.entity.server.message;

import java.io.Serializable;

/**
 * One message to the user: status 0 unread, 1 read.
 */
public class LZMessageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String title;
	private String sendTime;
	private String sender;
	private String content;
	private int status;

	public String getCode() {
		return code;
	}
	public String getTitle() {
		return title;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getSender() {
		return sender;
	}
	public String getContent() {
		return content;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
