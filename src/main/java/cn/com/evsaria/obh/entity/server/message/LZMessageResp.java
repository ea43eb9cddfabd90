package cn.com.evsaria.obh.entity.server.message;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds the user's messages (A4).
 */
public class LZMessageResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<LZMessageItem> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<LZMessageItem> getRespData() {
		return respData;
	}
}
