package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;
import java.util.List;

/**
 * Liuzhou app-server answer: respCode 100 is success. respData holds one list of bills per bill kind (A11).
 */
public class LZBillResp implements Serializable {
	private static final long serialVersionUID = 1L;
	private int respCode;
	private List<List<BillItem>> respData;

	public int getRespCode() {
		return respCode;
	}
	public List<List<BillItem>> getRespData() {
		return respData;
	}
}
