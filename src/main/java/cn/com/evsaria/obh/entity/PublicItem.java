package cn.com.evsaria.obh.entity;

/**
 * An id/label pair read directly by its callers.
 */
public class PublicItem {
	public String itemId;
	public String itemName;

	public PublicItem(String itemId, String itemName) {
		this.itemId = itemId;
		this.itemName = itemName;
	}
}
