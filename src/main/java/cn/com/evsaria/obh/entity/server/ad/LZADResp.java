package cn.com.evsaria.obh.entity.server.ad;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds the ads (A3).
 */
public class LZADResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<ADItem> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<ADItem> getRespData() {
		return respData;
	}
}
