package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

/**
 * One bill card header: subType 0 water, 1 fund, 2 housing, 3 loan, 4 social, 5 medical, 6 retire, 7 gas; key1..key7 depend on it.
 */
public class BillItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private int subType;
	private String key1;
	private String key2;
	private String key3;
	private String key4;
	private String key5;
	private String key6;
	private String key7;

	public String getCode() {
		return code;
	}
	public int getSubType() {
		return subType;
	}
	public String getKey1() {
		return key1;
	}
	public String getKey2() {
		return key2;
	}
	public String getKey3() {
		return key3;
	}
	public String getKey4() {
		return key4;
	}
	public String getKey5() {
		return key5;
	}
	public String getKey6() {
		return key6;
	}
	public String getKey7() {
		return key7;
	}
}
