/*
 * Builds the preset bill cards, one per sub-type code. getCardItem maps a code to one of the
 * builder methods. Each builder assembles a fresh list of TextStyle pairs, combines it with the
 * card's title, drawable, two color strings and the ordered label map from CardUtil, and returns a
 * new CardItem. No state is shared between calls, so every call returns new objects that callers
 * may change.
 */
package cn.com.evsaria.obh.mycenter.util;

import cn.com.evsaria.obh.R;

import java.util.ArrayList;
import java.util.List;

public class CardItemUtil {
	/**
	 * Sub-type codes accepted by getCardItem; each one maps to exactly one builder below.
	 */
	public static final int SUB_TYPE_WATER = 0;
	public static final int SUB_TYPE_FUND = 1;
	public static final int SUB_TYPE_HOUSING = 2;
	public static final int SUB_TYPE_LOAN = 3;
	public static final int SUB_TYPE_SOCIAL = 4;
	public static final int SUB_TYPE_HOSPITAL = 5;
	public static final int SUB_TYPE_RETIRE = 6;
	public static final int SUB_TYPE_GAS = 7;

	/**
	 * Dispatches on the code. Any value outside 0 to 7 matches no case and leaves cardItem null,
	 * so callers must check the result.
	 */
	public static CardItem getCardItem(int subType) {
		CardItem cardItem = null;
		switch (subType) {
		case CardItemUtil.SUB_TYPE_WATER:
			cardItem = CardItemUtil.getWaterCardItem();
			break;
		case CardItemUtil.SUB_TYPE_FUND:
			cardItem = CardItemUtil.getFundCardItem();
			break;
		case CardItemUtil.SUB_TYPE_HOUSING:
			cardItem = CardItemUtil.getHousingCardItem();
			break;
		case CardItemUtil.SUB_TYPE_LOAN:
			cardItem = CardItemUtil.getLoanCardItem();
			break;
		case CardItemUtil.SUB_TYPE_SOCIAL:
			cardItem = CardItemUtil.getSocialCardItem();
			break;
		case CardItemUtil.SUB_TYPE_HOSPITAL:
			cardItem = CardItemUtil.getHospitalCardItem();
			break;
		case CardItemUtil.SUB_TYPE_RETIRE:
			cardItem = CardItemUtil.getRetireCardItem();
			break;
		case CardItemUtil.SUB_TYPE_GAS:
			cardItem = CardItemUtil.getGasCardItem();
			break;
		}
		return cardItem;
	}

	/**
	 * Adds styles in pairs, one pair per label in the show-key map, so three labels here give six
	 * styles. The first pair uses size 20, in black and then the card's accent color. Each later
	 * pair uses grey at 17 and then black at 17. The accent in the first pair is the same string
	 * passed as colorDeep, so change both together.
	 */
	public static CardItem getWaterCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000",20);
		TextStyle t1_02 = new TextStyle("#41a4bd",20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888",17);
		TextStyle t2_02 = new TextStyle("#000000",17);
		list.add(t2_01);
		list.add(t2_02);
		TextStyle t3_01 = new TextStyle("#888888",17);
		TextStyle t3_02 = new TextStyle("#000000",17);
		list.add(t3_01);
		list.add(t3_02);
		// Argument order is title, drawable, deep color, light color, styles, labels.
		// getWaterShowKeys yields key3, key1, key5 in that order.
		CardItem cardItem = new CardItem("水费账单",R.drawable.lzsm_water_card, "#41a4bd", "#afd9e3" ,list, CardUtil.getWaterShowKeys());
		return cardItem;
	}

	/**
	 * Two retire labels (key5, key4), so two pairs and four styles.
	 */
	public static CardItem getRetireCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#7177eb", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		CardItem cardItem = new CardItem("养老账单", R.drawable.lzsm_retire_card, "#7177eb", "#abafeb" ,list, CardUtil.getRetireShowKeys());
		return cardItem;
	}

	public static CardItem getElectricityCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t3_01 = new TextStyle("#000000", 20);
		TextStyle t3_02 = new TextStyle("#f8a94f", 20);
		list.add(t3_01);
		list.add(t3_02);
		TextStyle t1_01 = new TextStyle("#888888", 17);
		TextStyle t1_02 = new TextStyle("#000000", 17);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t5_01 = new TextStyle("#888888", 17);
		TextStyle t5_02 = new TextStyle("#000000", 17);
		list.add(t5_01);
		list.add(t5_02);
		return null;
	}

	/**
	 * Three gas labels (key6, key7, key1) are matched by three style pairs. The light color is the
	 * same string the hospital card uses.
	 */
	public static CardItem getGasCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t3_01 = new TextStyle("#000000", 20);
		TextStyle t3_02 = new TextStyle("#cb5051", 20);
		list.add(t3_01);
		list.add(t3_02);
		TextStyle t1_01 = new TextStyle("#888888", 17);
		TextStyle t1_02 = new TextStyle("#000000", 17);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t5_01 = new TextStyle("#888888", 17);
		TextStyle t5_02 = new TextStyle("#000000", 17);
		list.add(t5_01);
		list.add(t5_02);
		CardItem cardItem = new CardItem("燃气账单", R.drawable.lzsm_gas_card, "#cb5051", "#c78b8b" ,list, CardUtil.getGasShowKeys());
		return cardItem;
	}

	/**
	 * Two hospital labels (key5, key1) and two style pairs. The deep color repeats the first
	 * pair's accent.
	 */
	public static CardItem getHospitalCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#cb5152", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		CardItem cardItem = new CardItem("医保账单", R.drawable.lzsm_hospital_card, "#cb5152", "#c78b8b" ,list, CardUtil.getHospitalShowKeys());
		return cardItem;
	}

	/**
	 * Three loan labels (key2, key3, key4) and three pairs. The show keys leave out key5 and key6,
	 * whose labels are empty.
	 */
	public static CardItem getLoanCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#feaa67", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		TextStyle t3_01 = new TextStyle("#888888", 17);
		TextStyle t3_02 = new TextStyle("#000000", 17);
		list.add(t3_01);
		list.add(t3_02);
		CardItem cardItem = new CardItem("贷款账单", R.drawable.lzsm_loan_card, "#feaa67", "#fdcca6" ,list, CardUtil.getLoanShowKeys());
		return cardItem;
	}

	/**
	 * Two social labels (key2, key4), so two pairs.
	 */
	public static CardItem getSocialCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#f8a345", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		CardItem cardItem = new CardItem("社保账单", R.drawable.lzsm_social_card, "#f8a345", "#f6c691" ,list, CardUtil.getSocialShowKeys());
		return cardItem;
	}
	
	/**
	 * Reads its labels from the housing map, which holds the same entries as the fund map, and
	 * shows the same three ids as the fund card. Only the title, drawable and colors differ.
	 */
	public static CardItem getHousingCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#ab61c6", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		TextStyle t3_01 = new TextStyle("#888888", 17);
		TextStyle t3_02 = new TextStyle("#000000", 17);
		list.add(t3_01);
		list.add(t3_02);
		CardItem cardItem = new CardItem("住房补贴", R.drawable.lzsm_housing_card, "#ab61c6", "#ba9ec4" ,list, CardUtil.getHousingShowKeys());
		return cardItem;
	}

	/**
	 * Three labels (key4, key2, key3) with three pairs, mirroring the housing card apart from
	 * title, drawable and colors.
	 */
	public static CardItem getFundCardItem() {
		List<TextStyle> list = new ArrayList<TextStyle>();
		TextStyle t1_01 = new TextStyle("#000000", 20);
		TextStyle t1_02 = new TextStyle("#58a3db", 20);
		list.add(t1_01);
		list.add(t1_02);
		TextStyle t2_01 = new TextStyle("#888888", 17);
		TextStyle t2_02 = new TextStyle("#000000", 17);
		list.add(t2_01);
		list.add(t2_02);
		TextStyle t3_01 = new TextStyle("#888888", 17);
		TextStyle t3_02 = new TextStyle("#000000", 17);
		list.add(t3_01);
		list.add(t3_02);
		CardItem cardItem = new CardItem("公积金账单",R.drawable.lzsm_fund_card, "#58a3db", "#a7c4da" ,list, CardUtil.getFundShowKeys());
		return cardItem;
	}

}
