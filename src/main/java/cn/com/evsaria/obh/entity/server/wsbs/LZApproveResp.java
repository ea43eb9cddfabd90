package cn.com.evsaria.obh.entity.server.wsbs;

import java.util.List;

/**
 * Theme categories of the online hall.
 */
public class LZApproveResp {
	private boolean success;
	private List<LZApproveItem> result;

	public boolean isSuccess() {
		return success;
	}
	public List<LZApproveItem> getResult() {
		return result;
	}
}
