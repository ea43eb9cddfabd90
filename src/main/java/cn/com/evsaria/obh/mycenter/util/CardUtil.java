/*
 * Supplies the field labels for each bill type. For every type, a full map from ids key1 to key6
 * (key7 for gas) to Chinese labels is built anew on each call. A show-key array picks which ids
 * appear on the card and in what order. Each get…ShowKeys method walks its array, looks each id up
 * in the full map, and puts the label plus a full-width colon into a LinkedHashMap, keeping the
 * array order for the card.
 */
package cn.com.evsaria.obh.mycenter.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CardUtil {
	
	// 水费卡片展示keys
	protected static final String WATER_SHOW_KEYS[] = {"key3", "key1", "key5"};
	// 公积金展示keys
	protected static final String FUND_SHOW_KEYS[] = {"key4", "key2", "key3"};
	// 住房展示keys
	protected static final String HOUSING_SHOW_KEYS[] = {"key4", "key2", "key3"};
	// 贷款展示keys
	protected static final String LOAN_SHOW_KEYS[] = {"key2", "key3", "key4"};
	// 医疗展示keys
	protected static final String HOSPITAL_SHOW_KEYS[] = {"key5", "key1"};
	// 养老展示keys
	protected static final String RETIRE_SHOW_KEYS[] = {"key5", "key4"};
	// 社保展示keys
	protected static final String SOCIAL_SHOW_KEYS[] = {"key2", "key4"};
	// 燃气展示keys
	protected static final String GAS_SHOW_KEYS[] = {"key6", "key7", "key1"};
	// 水费全部keys
	protected static Map<String, String> getWaterKeys() {
		// A new HashMap is created on each call, so a caller that edits the result cannot alter
		// later results. Order here does not matter because the show maps impose their own.
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "户号");
		keys.put("key2", "户名");
		keys.put("key3", "余额");
		keys.put("key4", "水表号");
		keys.put("key5", "地址");
		keys.put("key6", "计费类型");
		return keys;
	}

	// 公积金全部keys
	protected static Map<String, String> getFundKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "身份证");
		keys.put("key2", "个人编号");
		keys.put("key3", "姓名");
		keys.put("key4", "余额");
		keys.put("key5", "每月缴存额");
		keys.put("key6", "累计提取额");
		return keys;
	}
	
	// 住房补贴全部keys
	protected static Map<String, String> getHousingKeys() {
		// Entries match getFundKeys one for one.
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "身份证");
		keys.put("key2", "个人编号");
		keys.put("key3", "姓名");
		keys.put("key4", "余额");
		keys.put("key5", "每月缴存额");
		keys.put("key6", "累计提取额");
		return keys;
	}
	
	// 贷款全部keys
	protected static Map<String, String> getLoanKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "身份证");
		keys.put("key2", "贷款金额");
		keys.put("key3", "已还本金");
		keys.put("key4", "下次还款日期");
		// key5 and key6 carry empty labels. They are absent from LOAN_SHOW_KEYS; if added, they
		// would map to just the colon.
		keys.put("key5", "");
		keys.put("key6", "");
		return keys;
	}
	
	// 社保全部keys
	protected static Map<String, String> getSocialKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "编号");
		keys.put("key2", "姓名");
		keys.put("key3", "身份证");
		keys.put("key4", "参保时间");
		keys.put("key5", "单位名称");
		keys.put("key6", "联系地址");
		return keys;
	}
	
	// 医疗全部keys
	protected static Map<String, String> getHospitalKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "编号");
		keys.put("key2", "姓名");
		keys.put("key3", "身份证");
		keys.put("key4", "账户结余");
		keys.put("key5", "储蓄账户余额");
		keys.put("key6", "");
		return keys;
	}
	
	// 养老全部keys
	protected static Map<String, String> getRetireKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "编号");
		keys.put("key2", "姓名");
		keys.put("key3", "身份证");
		keys.put("key4", "支付年月");
		keys.put("key5", "发放金额");
		keys.put("key6", "");
		return keys;
	}
	// 燃气全部keys
	protected static Map<String, String> getGasKeys() {
		Map<String, String> keys = new HashMap<String, String>();
		keys.put("key1", "户号");
		keys.put("key2", "户名");
		keys.put("key3", "预存金额");
		keys.put("key4", "应收气费");
		keys.put("key5", "违约金");
		keys.put("key6", "应收总额");
		keys.put("key7", "地址");
		return keys;
	}
	
	/**
	 * Example: WATER_SHOW_KEYS {key3, key1, key5} yields {key3=余额：, key1=户号：, key5=地址：} in that
	 * order. An id missing from the full map makes get return null, and the concatenation then
	 * gives the text null followed by the colon rather than an exception.
	 */
	protected static Map<String, String> getWaterShowKeys() {
		Map<String, String> keys = getWaterKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : WATER_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getSocialShowKeys() {
		Map<String, String> keys = getSocialKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : SOCIAL_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getFundShowKeys() {
		Map<String, String> keys = getFundKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : FUND_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	protected static Map<String, String> getHousingShowKeys() {
		Map<String, String> keys = getHousingKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : HOUSING_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getLoanShowKeys() {
		Map<String, String> keys = getLoanKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : LOAN_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getHospitalShowKeys() {
		Map<String, String> keys = getHospitalKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : HOSPITAL_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getRetireShowKeys() {
		Map<String, String> keys = getRetireKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : RETIRE_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	/**
	 * Gas is the only type that reaches key7. GAS_SHOW_KEYS picks key6, key7, key1, giving 应收总额：,
	 * 地址：, 户号：.
	 */
	protected static Map<String, String> getGasShowKeys() {
		Map<String, String> keys = getGasKeys();
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String s : GAS_SHOW_KEYS) {
			map.put(s, keys.get(s)+"：");
		}
		return map;
	}
	
	protected static Map<String, String> getElectricityShowKeys() {
		return null;
	}
	
}
