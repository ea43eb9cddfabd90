/*
 * Holds the display settings for one bill card: a title, a drawable resource id, a deep and a
 * light color string, a list of text styles and an ordered map of field ids to labels.
 * CardItemUtil fills every field through the six-argument constructor.
 */
package cn.com.evsaria.obh.mycenter.util;

import java.util.List;
import java.util.Map;

public class CardItem {
	private int resId;
	/**
	 * Maps a field id to its label with a full-width colon appended. CardUtil builds it as a
	 * LinkedHashMap, so iteration follows the show-key order.
	 */
	private Map<String, String> keys;
	private List<TextStyle> styleList;//标题和数据样式
	private String title;
	private String colorDeep;
	private String colorLight;

	/**
	 * Takes the title first, unlike the field order. The list and map are stored as given, not
	 * copied.
	 */
	public CardItem(String title, int resId, String colorDeep, String colorLight, List<TextStyle> styleList, Map<String, String> keys) {
		this.resId = resId;
		this.title = title;
		this.keys = keys;
		this.colorDeep = colorDeep;
		this.colorLight = colorLight;
		this.styleList = styleList;
	}
	
	public CardItem() {
	}
	
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getKeys() {
		return keys;
	}

	public void setKeys(Map<String, String> keys) {
		this.keys = keys;
	}

	public String getColorDeep() {
		return colorDeep;
	}

	public void setColorDeep(String colorDeep) {
		this.colorDeep = colorDeep;
	}

	public String getColorLight() {
		return colorLight;
	}

	public void setColorLight(String colorLight) {
		this.colorLight = colorLight;
	}

	public List<TextStyle> getStyleList() {
		return styleList;
	}

	public void setStyleList(List<TextStyle> styleList) {
		this.styleList = styleList;
	}
	
}
