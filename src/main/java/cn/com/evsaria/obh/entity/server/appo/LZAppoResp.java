/*
 * Serializable envelope of an appointment reply: an int response code, a String field named
 * respMap and the AppoRespData payload.
 */
package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

public class LZAppoResp implements Serializable{
	private static final long serialVersionUID = -7234666886111563395L;
	/**
	 * Defaults to 0 until set.
	 */
	private int respCode;
	private String respMap;
	private AppoRespData respData;
	
	public int getRespCode() {
		return respCode;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	public String getRespMap() {
		return respMap;
	}
	public void setRespMap(String respMap) {
		this.respMap = respMap;
	}
	public AppoRespData getRespData() {
		return respData;
	}
	public void setRespData(AppoRespData respData) {
		this.respData = respData;
	}
	
}
