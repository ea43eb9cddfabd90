/*
 * Serializable record of one medical insurance statement line: a code, the year, back-payment
 * totals for the personal and employer parts, cumulative medical cost and two balances. Every
 * value is a String, so no amount is parsed, summed or validated here.
 */
package cn.com.evsaria.obh.entity.server.bill;

import java.io.Serializable;

public class HospitalBillItem implements Serializable {
	private static final long serialVersionUID = 6955873728883974713L;
	
	/**
	 * Field names join their parts with underscores, and the accessors keep them verbatim (for
	 * example getJf_bn_gr_bj), so bean-style mappers see those exact property names.
	 */
	private String code;
	private String nd; 						// 年度
	private String jf_bn_gr_bj; 			// 缴费合计_本年个人部分_补缴
	private String jf_bn_dw_bj; 			// 缴费合计_本年单位部分_补缴
	private String zc_bn_ylf_lj; 			// 支出统计_本年医疗费_累计医疗费（药品费合计）
	private String jy_zhye; 				// 缴(交)易信息_账户余额
	private String jy_cxye; 				// 缴(交)易信息_此项余额
	public String getNd() {
		return nd;
	}
	public void setNd(String nd) {
		this.nd = nd;
	}
	public String getJf_bn_gr_bj() {
		return jf_bn_gr_bj;
	}
	public void setJf_bn_gr_bj(String jf_bn_gr_bj) {
		this.jf_bn_gr_bj = jf_bn_gr_bj;
	}
	public String getJf_bn_dw_bj() {
		return jf_bn_dw_bj;
	}
	public void setJf_bn_dw_bj(String jf_bn_dw_bj) {
		this.jf_bn_dw_bj = jf_bn_dw_bj;
	}
	public String getZc_bn_ylf_lj() {
		return zc_bn_ylf_lj;
	}
	public void setZc_bn_ylf_lj(String zc_bn_ylf_lj) {
		this.zc_bn_ylf_lj = zc_bn_ylf_lj;
	}
	public String getJy_zhye() {
		return jy_zhye;
	}
	public void setJy_zhye(String jy_zhye) {
		this.jy_zhye = jy_zhye;
	}
	public String getJy_cxye() {
		return jy_cxye;
	}
	public void setJy_cxye(String jy_cxye) {
		this.jy_cxye = jy_cxye;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

}
