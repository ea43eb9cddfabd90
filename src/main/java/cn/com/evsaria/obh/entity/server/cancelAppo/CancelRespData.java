package cn.com.evsaria.obh.entity.server.cancelAppo;

import java.io.Serializable;

/**
 * Result of a cancel: "1" done, "-1", "-2" or "-3" refused.
 */
public class CancelRespData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;

	public String getResult() {
		return result;
	}
}
