/*
 * Wraps a cancel answer as a numeric code plus a single CancelRespData, read through getters only.
 */
package cn.com.evsaria.obh.entity.server.cancelAppo;

import java.io.Serializable;

/**
 * Liuzhou app-server answer: respCode 100 is success. (A14).
 */
public class LZCancelAppoResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	/**
	 * A single object rather than a list, so callers read the result straight from it.
	 */
	private CancelRespData respData;

	public int getRespCode() {
		return respCode;
	}
	public CancelRespData getRespData() {
		return respData;
	}
}
