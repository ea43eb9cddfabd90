package cn.com.evsaria.obh.entity.server.appo;

import java.io.Serializable;

/**
 * One bookable time slot of a window; code identifies the slot when booking (A9).
 */
public class AppoScheduleItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String begin;
	private String end;

	public String getCode() {
		return code;
	}
	public String getBegin() {
		return begin;
	}
	public String getEnd() {
		return end;
	}
}
