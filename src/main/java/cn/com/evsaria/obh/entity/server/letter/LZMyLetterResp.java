package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds a page of the user's letters (A16).
 */
public class LZMyLetterResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private String respMsg;
	private MyLetterRespData respData;

	public int getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public MyLetterRespData getRespData() {
		return respData;
	}
}
