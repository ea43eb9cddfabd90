package cn.com.evsaria.obh.entity;

/**
 * One tb_collect row (a favourite item): the item id and its name.
 */
public class CollectEntity extends PublicItem {

	public CollectEntity(String itemId, String itemName) {
		super(itemId, itemName);
	}
}
