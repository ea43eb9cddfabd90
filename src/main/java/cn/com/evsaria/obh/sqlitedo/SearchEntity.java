/*
 * Holds one search-history entry: its text and a long data value.
 */
package cn.com.evsaria.obh.sqlitedo;

public class SearchEntity {
	public SearchEntity(String searchName, long searchData) {
		this.SearchName=searchName;
		this.SearchData=searchData;
	}
	
	public String SearchName;
	public long SearchData;
}
