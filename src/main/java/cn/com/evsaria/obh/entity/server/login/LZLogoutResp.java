package cn.com.evsaria.obh.entity.server.login;

import java.io.Serializable;

/**
 * Liuzhou app-server answer: respCode 100 is success. (A2).
 */
public class LZLogoutResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;

	public int getRespCode() {
		return respCode;
	}
}
