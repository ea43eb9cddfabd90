package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's own letters and the total count.
 */
public class MyLetterRespData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private List<MyLetterItem> letterList;

	public int getTotal() {
		return total;
	}
	public List<MyLetterItem> getLetterList() {
		return letterList;
	}
}
