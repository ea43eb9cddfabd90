/*
 * Pairs a category code, name and id with an int drawable resource id supplied by the caller.
 */
package cn.com.evsaria.obh.entity;

public class Category {
	
	public String categoryCode;
	public int drawableResId;
	public String categoryName;
	public String categoryId;
	
	public Category(String code, int resId,String name,String id) {
		super();
		this.categoryCode = code;
		this.drawableResId = resId;
		this.categoryName = name;
		this.categoryId = id;
	}


}
