package cn.com.evsaria.obh.entity.server.letter;

/**
 * The letter to add to or remove from the favourites, sent as jdata.
 */
public class LZCollectLetterRequest {
	private String code;

	public void setCode(String code) {
		this.code = code;
	}
}
