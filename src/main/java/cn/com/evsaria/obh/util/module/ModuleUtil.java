/*
 * Builds the Module descriptors that the app's screens display: home tiles, bottom navigation
 * tabs, the LZ convenience services and the HBT environmental items. Each factory creates a new
 * Module with a title, a type number and a drawable. It then attaches an Intent built on the
 * shared CONTEXT, a fragment class, an activity class, or several of these. Config.VERSION picks
 * the branch: versions 6 and 4 mostly open an H5 page in PyWebviewActivity with a "url" extra,
 * while other versions open HomeNavActivity on the page given by "nav_fragment_key". LZ services
 * are also reachable by string code through a lazily filled lookup table, so init must run before
 * any factory that builds an Intent.
 */
package cn.com.evsaria.obh.util.module;

import android.content.Context;
import android.content.Intent;

import cn.com.evsaria.obh.HomeNavActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.appoint.OnlineAppointActivity;
import cn.com.evsaria.obh.appoint.TemporaryEmptyActivity;
import cn.com.evsaria.obh.business.BusinessFragment;
import cn.com.evsaria.obh.business.MyDoMessageActivity;
import cn.com.evsaria.obh.convenience.ConvenienceFragment;
import cn.com.evsaria.obh.convenience.LZConvenienceFragment2;
import cn.com.evsaria.obh.convenience.activity.LZGovernmentActivity;
import cn.com.evsaria.obh.convenience.activity.LZMayorBoxActivity;
import cn.com.evsaria.obh.convenience.activity.LZWriteLetterActivity;
import cn.com.evsaria.obh.hall.CommonHallFragment;
import cn.com.evsaria.obh.hall.CompanyDoFragment;
import cn.com.evsaria.obh.hall.DepartmentDoFragment;
import cn.com.evsaria.obh.hall.HallFragment;
import cn.com.evsaria.obh.hall.LZHallFragment;
import cn.com.evsaria.obh.hall.PersonDoFragment;
import cn.com.evsaria.obh.hall.StreetDoFragment;
import cn.com.evsaria.obh.hbt.air.AirQualityFragment;
import cn.com.evsaria.obh.hbt.business.HBTBusinessFragment;
import cn.com.evsaria.obh.hbt.hall.HBTHallFragment;
import cn.com.evsaria.obh.hbt.home.HBTHomeFragment;
import cn.com.evsaria.obh.home.HallGuidanceActivity;
import cn.com.evsaria.obh.home.HomeFragment;
import cn.com.evsaria.obh.home.LZSMHomeFragment;
import cn.com.evsaria.obh.home.OpenGovernmentActivity;
import cn.com.evsaria.obh.home.SearchActivity;
import cn.com.evsaria.obh.home.SearchResultActivity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.more.MoreFragment;
import cn.com.evsaria.obh.mycenter.MyCenterFragment;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.util.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成module 以及管理代码与模块列表关系
 */
public class ModuleUtil {
	/**
	 * Package context for every Intent built in this class. It is null until init runs, so
	 * factories that create Intents need init to have been called first.
	 */
	private static Context CONTEXT;
	/**
	 * Table from service code to Module, filled once by initCodes on the first lookup. Lookups
	 * return the same cached Module object for a code, so changes a caller makes to it are seen by
	 * later lookups.
	 */
	private static Map<String, Module> LZ_MAP = new HashMap<String, Module>();
	/**
	 * Replaces the stored context. Modules already cached in LZ_MAP keep the Intents that were
	 * built with whatever context was current when initCodes ran.
	 */
	public static void init(Context context) {
		CONTEXT = context;
	}

	/**
	 * Returns the cached module for a service code, filling the table on first use. Example:
	 * "30005" gives the social-security module with id 305, while an unknown code such as "99999",
	 * or null, falls through to a new not-found module.
	 */
	public static Module getModuleByCode(String code){
		// An empty table is the signal that initCodes has not run yet; once filled, the table is
		// never cleared in this class.
		if (LZ_MAP.size()<1) {
			initCodes();
		}

		if (LZ_MAP.containsKey(code)) {
			return LZ_MAP.get(code);
		}else {
			// Unlike the table entries, this is a fresh object on every miss, with no id and no
			// Intent.
			return getLZNotFoundModule();
		}
	}

	/**
	 * Registers 29 codes: four in the 1xxxx group, four in 2xxxx, thirteen in 3xxxx, six in 4xxxx
	 * and two in 5xxxx. The code and the module id are separate numbering schemes; for example
	 * "30001" maps to the water-bill module with id 301, and "10001" maps to id 402.
	 */
	private static void initCodes() {
		//便民应用
		LZ_MAP.put("10001",getLZElectricityModule());
		LZ_MAP.put("10002",getLZWaterModule());
		LZ_MAP.put("10003",getLZGasModule());
		LZ_MAP.put("10004",getLZTvModule());
		//便民服务
		LZ_MAP.put("20001",getLZHospitalModule());
		LZ_MAP.put("20002",getLZWomenAndChildHospitalModule());
		LZ_MAP.put("20003",getLZGovernmentModule());
		LZ_MAP.put("20004",getLZWorkerHospitalAppoModule());
		//便民账户
		LZ_MAP.put("30001",getLZWaterBillModule());
		LZ_MAP.put("30002",getLZElectricityCostsModule());
		LZ_MAP.put("30003",getLZGasCostsModule());
		LZ_MAP.put("30004",getLZTelevisionAccountModule());
		LZ_MAP.put("30005",getLZSocialModule());
		LZ_MAP.put("30006",getLZMeticalModule());
		LZ_MAP.put("30007",getLZTrafficViolationModule());
		LZ_MAP.put("30008",getLZRetireModule());
		LZ_MAP.put("30009",getLZChinaTelecomPhoneCostsModule());
		LZ_MAP.put("30010",getLZFundModule());
		LZ_MAP.put("30011",getLZHousingModule());
		LZ_MAP.put("30012",getLZLoanModule());
		LZ_MAP.put("30013",getLZChinaUnicomPhoneCostsModule());
		//便民缴费
		LZ_MAP.put("40001",getLZWaterBillPaymentModule());
		LZ_MAP.put("40002",getLZElectricityBillPaymentModule());
		LZ_MAP.put("40003",getLZGasBillPaymentModule());
		LZ_MAP.put("40004",getLZTelevisionAccountPaymentModule());
		LZ_MAP.put("40005",getLZPhoneCostsPaymentModule());
		LZ_MAP.put("40006",getLZTrafficViolationFineModule());
		//问政功能
		LZ_MAP.put("50002", getLZMayorBoxModule());
		LZ_MAP.put("50001", getLZWriteLetterModule());
	}

	/**
	 * 是否为只接入网页的版本（VERSION 为 6 或 4）
	 */
	public static boolean isWeb() {
		// Only versions 6 and 4 count as web builds. Factories that branch on VERSION directly,
		// such as getStreetModule and getAppointment, treat those two versions differently from
		// each other.
		return Config.VERSION == 6||Config.VERSION == 4 ;
	}

	/* ----------------------------------------------------------------- */
	/* -----------------------首页模块 */
	public static Module getPersonalModule() {
		// Only the native branch below attaches PersonDoFragment. The company and department
		// factories set their fragment before branching, so their web builds carry one too.
		Module module = new Module("个人办事", 1, R.drawable.index_grbs);
		module.setId(201);

		Intent mIntent;
		if (isWeb()) {
			// 进入个人办事 H5
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			// The page address is the version center's app-center URL with a fixed path appended.
			// A different Config center therefore changes the host without changing the path.
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/personal");
		} else {// 传统版本
			module.setFragment(PersonDoFragment.class);
			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			// HomeNavActivity receives the page to show through this key. Across this file the
			// keys are 0 personal, 1 company, 2 department, 3 street, 4 hall guide (also the map
			// outside version 4), 5 public news, 6 progress, 7 consult, 8 appointment, 9 map in
			// version 4, and 10 street in version 6.
			mIntent.putExtra("nav_fragment_key", 0);
		}

		module.setIntent(mIntent);

		return module;
	}

	public static Module getCompanyModule() {
		Module module = new Module("企业办事", 1, R.drawable.index_qybs);
		// Attached before the version check, so this fragment is present on both the web and the
		// native paths.
		module.setFragment(CompanyDoFragment.class);
		module.setId(202);
		Intent mIntent;
		if (isWeb()) {
			// 进入 企业办事 H5
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/company");
		} else {// 传统版本
			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			mIntent.putExtra("nav_fragment_key", 1);
		}


		module.setIntent(mIntent);

		return module;
	}

	public static Module getDepartmentModule() {
		Module module = new Module("部门服务", 1, R.drawable.index_bmfw);
		module.setFragment(DepartmentDoFragment.class);
		module.setId(203);

		Intent mIntent;
		if (isWeb()) {
			// 进入 部门服务 H5
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/department");
		} else {// 传统版本
			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			mIntent.putExtra("nav_fragment_key", 2);
		}

		module.setIntent(mIntent);
		return module;
	}

	public static Module getStreetModule() {
		Module module = new Module("镇街专栏", 1, R.drawable.index_zjfw);
		module.setFragment(StreetDoFragment.class);
		module.setId(204);

		Intent mIntent;
		// Not based on isWeb: version 6 stays native, opening page 10 and also carrying
		// TemporaryEmptyActivity; version 4 opens the town H5 page; every other version opens page
		// 3.
		if (Config.VERSION == 6) {
			// 统一接入
			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			module.setActivity(TemporaryEmptyActivity.class);
			mIntent.putExtra("nav_fragment_key", 10);
		}else if(Config.VERSION == 4){
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/town");
		} else {// 传统版本
			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			mIntent.putExtra("nav_fragment_key", 3);
		}

		module.setIntent(mIntent);
		return module;
	}

	/*-------------------------------*/
	/* 中心指引功能模块 */
	public static Module getHallGuideModule() {
		// No version check, so every build opens HomeNavActivity page 4 and also records
		// HallGuidanceActivity.
		Module module = new Module("大厅指引", 0, R.drawable.index_dtzy);
		module.setActivity(HallGuidanceActivity.class);
		module.setId(205);

		Intent mIntent = new Intent(CONTEXT, HomeNavActivity.class);
		mIntent.putExtra("nav_fragment_key", 4);

		module.setIntent(mIntent);
		return module;
	}


	public static Module getHallMap() {
		Module module = new Module("中心地图", 0, R.drawable.index_zxdt);
		// This uses the same activity as the hall guide module. PY opens its map at nav page 9, which has
		// no address in the other versions, so they open the hall guidance at page 4.
		module.setActivity(HallGuidanceActivity.class);
		module.setId(206);

		Intent mIntent = new Intent(CONTEXT, HomeNavActivity.class);
		mIntent.putExtra("nav_fragment_key", Config.VERSION == 4 ? 9 : 4);

		module.setIntent(mIntent);
		return module;
	}

	/**
	 * No id is set, and the target is WebActivity rather than HomeNavActivity. The page URL comes
	 * whole from the version center, and "location" carries the title text passed along with it.
	 */
	public static Module getCenterGuide() {
		Module module = new Module("中心指引", 0, R.drawable.index_dtzy);

		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", Config.getInstance().getVersionCenter().getCenterGuide());
		mIntent.putExtra("location", "中心指引");

		module.setIntent(mIntent);
		return module;
	}


	public static Module getPublicNews() {
		Module module = new Module("政务公开", 0, R.drawable.index_zwgk);
		module.setActivity(OpenGovernmentActivity.class);
		module.setId(207);

		Intent mIntent = new Intent(CONTEXT, HomeNavActivity.class);
		mIntent.putExtra("nav_fragment_key", 5);

		module.setIntent(mIntent);
		return module;
	}

	/*-------------------------------*/

	/**
	 * 网上进度
	 */
	public static Module getProcess() {
		// Shares its title and icon with getProgressQuery, but this one has id 208 and goes
		// through HomeNavActivity page 6. getProgressQuery has id 217 and opens SearchActivity
		// directly.
		Module processModule = new Module("进度结果", 0, R.drawable.index_jdjg);
		processModule.setActivity(SearchResultActivity.class);
		processModule.setId(208);

		Intent mIntent = new Intent(CONTEXT, HomeNavActivity.class);
		mIntent.putExtra("nav_fragment_key", 6);
		processModule.setIntent(mIntent);
		return processModule;
	}


	/**
	 * 网上咨询
	 */
	public static Module getConsult() {
		Module consultModule = new Module("网上咨询", 0, R.drawable.index_wszx);
		consultModule.setActivity(MyDoMessageActivity.class);
		consultModule.setId(209);
		Intent consultIntent = new Intent(CONTEXT, HomeNavActivity.class);
		consultIntent.putExtra("nav_fragment_key", 7);
		consultModule.setIntent(consultIntent);
		return consultModule;
	}

	/**
	 * 在线预约
	 */
	public static Module getAppointment() {
		Module appointmentModule = new Module("在线预约", 0, R.drawable.index_zxyy);

		appointmentModule.setId(210);

		Intent mIntent;
		// Both web versions open an H5 page but with different paths. Version 6 uses the area list
		// and version 4 uses the hall list, and only the native branch records
		// OnlineAppointActivity.
		if (Config.VERSION == 6) {// 统一接入
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXReserve/weixin/reserve/toAreaList");
		} else if(Config.VERSION == 4){
			mIntent = new Intent(CONTEXT, PyWebviewActivity.class);
			mIntent.putExtra("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXReserve/weixin/reserve/toHallList");
		}  else {// 传统版本

			mIntent = new Intent(CONTEXT, HomeNavActivity.class);
			appointmentModule.setActivity(OnlineAppointActivity.class);
			mIntent.putExtra("nav_fragment_key", 8);
		}

		appointmentModule.setIntent(mIntent);
		return appointmentModule;
	}

	/**
	 * 进度结果
	 */

	public static Module getProgressQuery() {
		Module progressModule = new Module("进度结果", 0, R.drawable.index_jdjg);
		// This Intent carries no extras, so SearchActivity starts with whatever defaults it has.
		Intent progressIntent = new Intent(CONTEXT, SearchActivity.class);
		progressModule.setId(217);

		progressModule.setIntent(progressIntent);

		return progressModule;
	}

	/*-------------------------------*/

	//---------------------------------------------------------------------------------------------------
	/* LZ 模块 */
	//---------------------------------------------------------------------------------------------------

	/**
	 * 水费账单
	 */
	public static Module getLZWaterBillModule() {
		// Most LZ account and payment modules follow this pattern: type 10, an id, and a
		// WebActivity Intent with no "url" extra set here.
		Module waterBill = new Module("水费账单", 10, R.drawable.lzsm_app_water_bill);
		waterBill.setId(301);
		Intent waterBillIntent = new Intent(CONTEXT, WebActivity.class);
		waterBill.setIntent(waterBillIntent);
		return waterBill;
	}

	/**
	 * 住房公积金缴存提取
	 */
	public static Module getLZFundModule() {
		// Ids for the LZ modules run 301–305, 307–309, 401–408, 410–413, 415–417 and 419–424. A
		// new module needs a value not already taken in this range.
		Module fundModule = new Module("住房公积金缴存提取", 10, R.drawable.lzsm_app_fund);
		fundModule.setId(302);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 住房补贴缴存提取
	 */
	public static Module getLZHousingModule() {
		Module fundModule = new Module("住房补贴缴存提取", 10, R.drawable.lzsm_app_housing);
		fundModule.setId(303);
		Intent housingIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(housingIntent);
		return fundModule;
	}

	/**
	 * 公积金贷款
	 */
	public static Module getLZLoanModule() {
		Module waterBill = new Module("公积金贷款", 10, R.drawable.lzsm_app_loan);
		waterBill.setId(304);
		Intent waterBillIntent = new Intent(CONTEXT, WebActivity.class);
		waterBill.setIntent(waterBillIntent);
		return waterBill;
	}

	/**
	 * 社保账户
	 */
	public static Module getLZSocialModule() {
		Module fundModule = new Module("社保账户", 10, R.drawable.lzsm_app_social);
		fundModule.setId(305);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 退休待遇发放
	 */
	public static Module getLZRetireModule() {
		Module fundModule = new Module("退休待遇发放", 10, R.drawable.lzsm_app_retire);
		fundModule.setId(307);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 医院挂号预约
	 */
	public static Module getLZHospitalModule() {
		// Type 0 here while most neighbouring LZ modules use 10, even though the target is still
		// WebActivity.
		Module fundModule = new Module("医院挂号预约", 0, R.drawable.lzsm_app_hospital);
		fundModule.setId(308);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 政务中心排叫号预约
	 */
	public static Module getLZGovernmentModule() {
		// One of the three LZ modules that open a dedicated native activity instead of
		// WebActivity; the mayor box and write-letter modules are the other two.
		Module fundModule = new Module("政务中心排叫号预约", 0, R.drawable.lzsm_app_government);
		fundModule.setId(309);
		Intent fundModuleIntent = new Intent(CONTEXT, LZGovernmentActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 医保年度对账单
	 */
	public static Module getLZMeticalModule() {
		Module fundModule = new Module("医保年度对账单", 10, R.drawable.lzsm_app_medical);
		fundModule.setId(401);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 用电报装
	 */
	public static Module getLZElectricityModule() {
		Module fundModule = new Module("用电报装", 10, R.drawable.lz_app_electricity);
		fundModule.setId(402);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 用水报装
	 */
	public static Module getLZWaterModule() {
		Module fundModule = new Module("用水报装", 10, R.drawable.lzsm_app_water);
		fundModule.setId(403);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 燃气报装
	 */
	public static Module getLZGasModule() {
		Module fundModule = new Module("燃气报装", 10, R.drawable.lz_app_gas);
		fundModule.setId(404);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 广播电视开通
	 */
	public static Module getLZTvModule() {
		Module fundModule = new Module("广播电视开通", 10, R.drawable.lzsm_app_tv);
		fundModule.setId(405);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}


	/**
	 * 电费账单
	 */
	public static Module getLZElectricityCostsModule() {
		Module module = new Module("电费账单", 10, R.drawable.lzsm_30002);
		module.setId(406);
		Intent moduleIntent = new Intent(CONTEXT, WebActivity.class);
		module.setIntent(moduleIntent);
		return module;
	}

	/**
	 * 问政模块-市长信箱
	 */
	public static Module getLZMayorBoxModule() {
		// Type 0 with a native activity. Code "50002" maps here and "50001" maps to the
		// write-letter module.
		Module module = new Module("市长信箱", 0, R.drawable.lzsm_30013);
		module.setId(407);
		Intent moduleintent = new Intent(CONTEXT, LZMayorBoxActivity.class);
		module.setIntent(moduleintent);
		return module;
	}

	/**
	 * 问政模块-我要写信
	 */
	public static Module getLZWriteLetterModule() {
		Module module = new Module("我要写信", 0, R.drawable.lzsm_30014);
		module.setId(408);
		Intent moduleintent = new Intent(CONTEXT, LZWriteLetterActivity.class);
		module.setIntent(moduleintent);
		return module;
	}

	/**
	 * 燃气账单
	 */
	public static Module getLZGasCostsModule() {
		Module module = new Module("燃气账单", 10, R.drawable.lzsm_30003);
		module.setId(410);
		Intent moduleIntent = new Intent(CONTEXT, WebActivity.class);
		module.setIntent(moduleIntent);
		return module;
	}

	/**
	 * 妇幼保挂号预约
	 */
	public static Module getLZWomenAndChildHospitalModule() {
		// Created with an empty title, unlike the other registered LZ modules.
		Module module = new Module("", 10, R.drawable.lzsm_app_women_child_hospital);
		module.setId(411);
		Intent moduleIntent = new Intent(CONTEXT, WebActivity.class);
		module.setIntent(moduleIntent);
		return module;
	}
	/*---------------------------------------------------------------------------------------------------*/

	/**
	 * 工人医院+ 挂号预约
	 */
	public static Module getLZWorkerHospitalAppoModule() {
		Module fundModule = new Module("工人医院挂号预约", 10, R.drawable.lzsm_app_workerhospital);
		fundModule.setId(412);
		Intent fundModuleIntent = new Intent(CONTEXT, WebActivity.class);
		fundModule.setIntent(fundModuleIntent);
		return fundModule;
	}

	/**
	 * 联通手机CHINAUNICOM
	 */
	public static Module getLZChinaUnicomPhoneCostsModule() {
		Module chinaUnicomModule = new Module("联通手机话费", 10, R.drawable.lzsm_app_china_unicom);
		chinaUnicomModule.setId(413);
		Intent chinaUnicomIntent = new Intent(CONTEXT, WebActivity.class);
		// The only LZ module whose Intent gets an extra in this class; "addPhone" is set to true.
		chinaUnicomIntent.putExtra("addPhone", true);

		chinaUnicomModule.setIntent(chinaUnicomIntent);
		return chinaUnicomModule;
	}

	/**
	 * 广播电视账户余额
	 */
	public static Module getLZTelevisionAccountModule() {
		Module module = new Module("广播电视账户余额", 10, R.drawable.lzsm_app_tv_account);
		module.setId(415);
		Intent moduleIntent = new Intent(CONTEXT, WebActivity.class);
		module.setIntent(moduleIntent);
		return module;
	}

	/**
	 * 交通违章
	 */
	public static Module getLZTrafficViolationModule() {
		Module module = new Module("交通违章", 10, R.drawable.lz_app_traffic);
		module.setId(416);
		Intent moduleIntent = new Intent(CONTEXT, WebActivity.class);
		module.setIntent(moduleIntent);
		return module;
	}

	/**
	 * 电信手机CHINATELECOM
	 */
	public static Module getLZChinaTelecomPhoneCostsModule() {
		Module chinaTelecomModule = new Module("电信手机话费", 10, R.drawable.lzsm_app_chinatelecom);
		chinaTelecomModule.setId(417);
		// The local name differs, but this Intent belongs to the telecom module and has no extras.
		Intent chinaUnicomIntent = new Intent(CONTEXT, WebActivity.class);
		chinaTelecomModule.setIntent(chinaUnicomIntent);
		return chinaTelecomModule;
	}
	/*---------------------------------------------------------------------------------------------------*/

	/**
	 * 水费账单缴费
	 */
	public static Module getLZWaterBillPaymentModule() {
		// The payment modules (ids 419–424) are registered under codes 40001–40006, in the same
		// order as their ids.
		Module waterBillPayment = new Module("水费账单缴费", 10, R.drawable.lzsm_app_water_pay);
		waterBillPayment.setId(419);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		waterBillPayment.setIntent(intent);
		return waterBillPayment;
	}

	/**
	 * 电费账单缴费
	 */
	public static Module getLZElectricityBillPaymentModule() {
		Module electricityPayment = new Module("电费账单缴费", 10, R.drawable.lzsm_app_electri_pay);
		electricityPayment.setId(420);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		electricityPayment.setIntent(intent);
		return electricityPayment;
	}

	/**
	 * 煤气账单缴费
	 */
	public static Module getLZGasBillPaymentModule() {
		Module gaspayment = new Module("煤气账单缴费", 10, R.drawable.lzsm_app_gas_pay);
		gaspayment.setId(421);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		gaspayment.setIntent(intent);
		return gaspayment;
	}
	/**
	 * 广播电视账户缴费
	 */
	public static Module getLZTelevisionAccountPaymentModule() {
		Module television = new Module("广播电视账户缴费", 10, R.drawable.lzsm_app_tv_pay);
		television.setId(422);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		television.setIntent(intent);
		return television;
	}
	/**
	 * 手机话费充值
	 */
	public static Module getLZPhoneCostsPaymentModule() {
		Module phoneCostModule = new Module("手机话费充值", 10, R.drawable.lzsm_app_phone);
		phoneCostModule.setId(423);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		phoneCostModule.setIntent(intent);
		return phoneCostModule;
	}
	/**
	 * 交通违章处罚充值
	 */
	public static Module getLZTrafficViolationFineModule() {
		Module trafficviolationFineModule = new Module("交通违章处罚充值", 10, R.drawable.lzsm_app_traffic_pay);
		trafficviolationFineModule.setId(424);
		Intent intent = new Intent(CONTEXT, WebActivity.class);
		trafficviolationFineModule.setIntent(intent);
		return trafficviolationFineModule;
	}

	/**
	 * 未找到软件
	 */
	public static Module getLZNotFoundModule() {
		// Has no id and no Intent. A caller that starts the module's Intent must handle it being
		// absent for unknown codes.
		Module fundModule = new Module("", 10, R.drawable.lzsm_app_notfound);
		return fundModule;
	}


	/* ----------------------------------------------------------------- */
	/* 个人 */

	/* -----------------------获取底部导航栏 */
	public static Module getHomeModule() {
		// Tab modules use the four-argument constructor and attach a fragment instead of an
		// Intent. The fourth number is 201–205 per slot (home, online, my affairs, convenience or
		// air, more), reused by the LZ and HBT variants of the same slot.
		Module module = new Module("首页", 1, R.drawable.tab_item_home, 201);
		module.setFragment(HomeFragment.class);
		return module;
	}

	//LZ 首页
	public static Module getLZHomeModule() {
		Module module = new Module("首页", 1, R.drawable.lz_tab_item_home, 201);
		module.setFragment(LZSMHomeFragment.class);
		return module;
	}


	public static Module getOnlineModule() {
		Module module = new Module("网上办事", 1, R.drawable.tab_item_wsbs, 202);

		// getOnlineModule and getNativeOnlineModule share the title, icon and fourth number 202.
		// They differ only in the fragment, CommonHallFragment versus HallFragment.
		module.setFragment(CommonHallFragment.class);
		return module;
	}

	public static Module getNativeOnlineModule() {
		Module module = new Module("网上办事", 1, R.drawable.tab_item_wsbs, 202);
		module.setFragment(HallFragment.class);
		return module;
	}

	//LZ 网上办事
	public static Module getLZOnlineModule() {
		Module module = new Module("网上办事", 1, R.drawable.lz_tab_item_wsbs, 202);
		module.setFragment(LZHallFragment.class);
		return module;
	}

	public static Module getMyModule() {
		Module module = new Module("我的事务", 1, R.drawable.tab_item_wdsw, 203);
		module.setFragment(BusinessFragment.class);
		return module;
	}

	//LZ 我的中心
	public static Module getLZCenterModule() {
		// Shares slot number 203 with getMyModule but shows MyCenterFragment under a different
		// title.
		Module module = new Module("我的中心", 1, R.drawable.lz_tab_item_wdzx, 203);
		module.setFragment(MyCenterFragment.class);
		return module;
	}

	public static Module getConvenienceModule() {
		Module module = new Module("便民应用", 1, R.drawable.tab_item_bmyy, 204);
		module.setFragment(ConvenienceFragment.class);
		return module;
	}

	//LZ 便民应用
	public static Module getLZConvenienceModule() {
		// Uses LZConvenienceFragment2 in slot 204, whereas getConvenienceModule uses
		// ConvenienceFragment.
		Module module = new Module("便民应用", 1, R.drawable.lz_tab_item_bmyy, 204);
		module.setFragment(LZConvenienceFragment2.class);
		return module;
	}

	public static Module getMoreModule() {
		Module module = new Module("帮助更多", 1, R.drawable.tab_item_bzgd, 205);
		module.setFragment(MoreFragment.class);
		return module;
	}

	/*-------------------------------*/

	/* ----------------------------------------------------------------- */
	/* 环保 */
	/*-----------------------环保首页模块 */
	public static Module getHBTHomeModule() {
		Module module = new Module("首页", 1, R.drawable.hbt_tab_item_home, 201);
		module.setFragment(HBTHomeFragment.class);
		return module;
	}

	/*-----------------------环保-网上办事 */
	public static Module getHBTOnlineModule() {
		Module module = new Module("办事指南", 1, R.drawable.hbt_tab_item_online, 202);

		module.setFragment(HBTHallFragment.class);
		return module;
	}

	/*-------------------------------*/
	/* 环保-我的事务 */
	public static Module getHBTMyAffairsModule() {
		Module module = new Module("我的事务", 1, R.drawable.hbt_tab_item_affairs, 203);
		module.setFragment(HBTBusinessFragment.class);
		return module;
	}

	/*-------------------------------*/
	/* 环保-空气质量 */
	public static Module getHBTAirModule() {
		// The HBT tab set puts air quality in slot 204, where the other tab sets place convenience
		// apps.
		Module module = new Module("空气质量", 1, R.drawable.hbt_tab_item_air, 204);
		module.setFragment(AirQualityFragment.class);
		return module;
	}

	/*-----------------------环保-帮助更多 */
	public static Module getHBTMoreModule() {
		Module module = new Module("帮助更多", 1, R.drawable.hbt_tab_item_more, 205);
		// Reuses MoreFragment from getMoreModule; only the icon differs.
		module.setFragment(MoreFragment.class);
		return module;
	}

	/*-------------------------------*/
	/* 环保-中心指引功能模块 */
	public static Module getHBTInformModule() {
		// The HBT notice modules give ids 201–206, the same values as the home tiles above. Their
		// Intents carry fixed web addresses rather than ones built from Config, so changing the
		// host requires editing each of these factories.
		Module module = new Module("通知公告", 10, R.drawable.hbt_index_inform);
		module.setId(201);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_503");
		module.setIntent(mIntent);
		return module;
	}

	public static Module getHBTEnvironmentModule() {
		Module module = new Module("环保动态", 10, R.drawable.hbt_index_environmental);
		module.setId(202);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		// Differs from its siblings by an extra query parameter, includeFolder=1, alongside the
		// folder code.
		mIntent.putExtra("url", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_507&includeFolder=1");
		module.setIntent(mIntent);
		return module;
	}

	public static Module getHBTGovernamentModule() {
		Module module = new Module("公示公告", 10, R.drawable.hbt_index_governament);
		module.setId(203);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_508");
		module.setIntent(mIntent);
		return module;
	}

	public static Module getHBTGovernamentFileModule() {
		Module module = new Module("政府文件", 10, R.drawable.hbt_index_files);
		module.setId(204);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_505");
		module.setIntent(mIntent);
		return module;
	}

	public static Module getHBTGovernamentNewsModule() {
		Module module = new Module("新闻发布", 10, R.drawable.hbt_index_news);
		module.setId(205);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", "http://203.0.113.10/MAPublish/viewFolder?folderCode=502_506");
		module.setIntent(mIntent);
		return module;
	}

	/*-------------------------------*/
	/* 图解环保 */
	public static Module getHBTenvironmentPictureModule() {
		// Points to a different host from the other HBT items, again hard-coded rather than read
		// from Config.
		Module module = new Module("图说环保", 10, R.drawable.hbt_index_picture_enviroment);
		module.setId(206);
		Intent mIntent = new Intent(CONTEXT, WebActivity.class);
		mIntent.putExtra("url", "http://www.agency.example/ztzl_1/tshb/m");
		module.setIntent(mIntent);
		return module;
	}
	/*-------------------------------*/
}
