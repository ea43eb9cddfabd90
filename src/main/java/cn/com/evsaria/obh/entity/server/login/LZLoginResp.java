/*
 * Holds the app server's answer to a login request: a response code and, alongside it, the
 * signed-in user's data.
 */
package cn.com.evsaria.obh.entity.server.login;

import java.io.Serializable;

/**
 * Liuzhou app-server answer: respCode 100 is success. (A1).
 */
public class LZLoginResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private LoginRespData respData;

	public int getRespCode() {
		return respCode;
	}
	public LoginRespData getRespData() {
		return respData;
	}
}
