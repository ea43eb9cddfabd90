package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

/**
 * The state on one date of the slot at the same index of scheduleInfo: remain is the number of places
 * left, 0 when full.
 */
public class AppoStatusItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;
	private int remain;

	public String getDate() {
		return date;
	}
	public int getRemain() {
		return remain;
	}
}
