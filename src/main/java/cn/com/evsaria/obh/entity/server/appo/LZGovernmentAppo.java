package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds the service windows (A7).
 */
public class LZGovernmentAppo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<GAppoRespData> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<GAppoRespData> getRespData() {
		return respData;
	}
}
