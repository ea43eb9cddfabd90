package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds a page of mailbox letters (A16).
 */
public class LZMayorLetterResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private String respMsg;
	private MayorLetterRespData respData;

	public int getRespCode() {
		return respCode;
	}
	public String getRespMsg() {
		return respMsg;
	}
	public MayorLetterRespData getRespData() {
		return respData;
	}
}
