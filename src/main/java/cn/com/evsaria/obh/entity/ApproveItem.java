/*
 * Carries one item's display values, built by one of two constructors that fill different subsets
 * of the public fields.
 */
package cn.com.evsaria.obh.entity;

public class ApproveItem {
	public String itemName;	
	public String approveId;
	public String uniteName;
	public int 	  rn;
	public String programId;
	public String data;
	public boolean haveItem;
	public boolean isExpand;
	public int isMobile;
	
	
	/**
	 * Sets every field except programId, which stays null; the third argument is stored in
	 * uniteName and the last in isMobile.
	 */
	public ApproveItem(String itemName, String approveId, String nuiteName,
			int rn, String data,boolean haveItem,boolean isExpand,int isMoblie) {
		super();
		this.itemName = itemName;
		this.approveId = approveId;
		this.uniteName = nuiteName;
		this.rn = rn;
		this.data = data;
		this.haveItem = haveItem;
		this.isExpand = isExpand;
		this.isMobile = isMoblie;
	}
	
	/**
	 * Sets only five fields; data stays null, haveItem and isExpand stay false, and isMobile stays
	 * 0.
	 */
	public ApproveItem(String itemName, String approveId, String nuiteName,
			int rn,String programId) {
		super();
		this.itemName = itemName;
		this.approveId = approveId;
		this.uniteName = nuiteName;
		this.rn = rn;
		this.programId = programId;
	}

}
