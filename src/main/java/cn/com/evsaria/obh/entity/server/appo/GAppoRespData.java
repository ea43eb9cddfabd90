/*
 * Read-only window record with getters only; its fields are filled from outside, for example by a
 * JSON mapper.
 */
package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

/**
 * One service window of the government centre.
 */
public class GAppoRespData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String windowName;
	/**
	 * An int, so it reads 0 when the value is absent.
	 */
	private int order;

	public String getCode() {
		return code;
	}
	public String getWindowName() {
		return windowName;
	}
	public int getOrder() {
		return order;
	}
}
