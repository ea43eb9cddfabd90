/*
 * Pairs a color string such as #888888 with an integer text size. CardItemUtil creates these
 * through the two-argument constructor to style card text.
 */
package cn.com.evsaria.obh.mycenter.util;

/**
 * 文字样式用于结构卡片的显示字体样式
 * 
 */
public class TextStyle {
	private String colorStr;
	private int textSize;
	
	public TextStyle() {
		super();
	}
	public TextStyle(String colorStr, int textSize) {
		super();
		this.colorStr = colorStr;
		this.textSize = textSize;
	}
	public String getColorStr() {
		return colorStr;
	}
	public void setColorStr(String colorStr) {
		this.colorStr = colorStr;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
}
