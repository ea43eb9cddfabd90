/*
 * Pairs a display name with a URL string, both set by the constructor.
 */
package cn.com.evsaria.obh.entity;

public class OpenGovernmentItem {
	public String itemName;
	public String itemUrl;
	public OpenGovernmentItem(String itemName, String itemUrl) {
		super();
		this.itemName = itemName;
		this.itemUrl = itemUrl;
	}
	
}
