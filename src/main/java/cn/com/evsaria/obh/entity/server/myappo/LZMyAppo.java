package cn.com.evsaria.obh.entity.server.myappo;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds the user's appointments by kind (A10).
 */
public class LZMyAppo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<MyRespData> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<MyRespData> getRespData() {
		return respData;
	}
}
