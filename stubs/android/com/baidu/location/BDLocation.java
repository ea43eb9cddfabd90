// Stand-in for the Baidu Location SDK's BDLocation (not served by any registry).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType;
	String city;

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}
}
