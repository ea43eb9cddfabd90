/*
 * Serializable record of one gas bill line: a code plus six text fields for period, reading date,
 * meter readings, billed quantity and amount owed. All are plain strings with no conversion or
 * checks, so numbers and dates must be parsed before use.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

public class GasBillItem implements Serializable {
	private static final long serialVersionUID = -6848711618414487106L;

	private String code;
	private String ny; // 年月
	private String cbrq; // 抄表日期
	/**
	 * Readings are kept as strings, and no usage is derived from them here.
	 */
	private String syzs; // 上月指数
	private String byzs; // 本月指数
	private String byjfs; // 本月计费数
	private String bcqf; // 本次欠费
	
	public String getNy() {
		return ny;
	}
	public void setNy(String ny) {
		this.ny = ny;
	}
	public String getCbrq() {
		return cbrq;
	}
	public void setCbrq(String cbrq) {
		this.cbrq = cbrq;
	}
	public String getSyzs() {
		return syzs;
	}
	public void setSyzs(String syzs) {
		this.syzs = syzs;
	}
	public String getByzs() {
		return byzs;
	}
	public void setByzs(String byzs) {
		this.byzs = byzs;
	}
	public String getByjfs() {
		return byjfs;
	}
	public void setByjfs(String byjfs) {
		this.byjfs = byjfs;
	}
	public String getBcqf() {
		return bcqf;
	}
	public void setBcqf(String bcqf) {
		this.bcqf = bcqf;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
}
