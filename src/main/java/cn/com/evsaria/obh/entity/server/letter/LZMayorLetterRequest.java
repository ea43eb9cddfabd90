/*
 * Query parameters held as strings with setters only; the object is built to be written out, not
 * read back.
 */
package cn.com.evsaria.obh.entity.server.letter;

/**
 * Letter list query sent as jdata; fields left null are not sent.
 */
public class LZMayorLetterRequest {
	/**
	 * page and rows are strings, so numbers must be turned into text before they are set, as in
	 * setPage("1").
	 */
	private String page;
	private String rows;
	private String keyWord;
	private String msgType;
	private String msgSource;
	private String msgBelong;

	public void setPage(String page) {
		this.page = page;
	}
	public void setRows(String rows) {
		this.rows = rows;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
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
