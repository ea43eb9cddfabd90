package cn.com.evsaria.obh.entity.server.letter;

import java.io.Serializable;
import java.util.List;

/**
 * A page of mayor's mailbox letters and the total count.
 */
public class MayorLetterRespData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int total;
	private List<MayorLetterItem> letterList;

	public int getTotal() {
		return total;
	}
	public List<MayorLetterItem> getLetterList() {
		return letterList;
	}
}
