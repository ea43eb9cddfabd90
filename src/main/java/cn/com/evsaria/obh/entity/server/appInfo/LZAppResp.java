package cn.com.evsaria.obh.entity.server.appInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds the app tiles (A6).
 */
public class LZAppResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<AppItem> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<AppItem> getRespData() {
		return respData;
	}
}
