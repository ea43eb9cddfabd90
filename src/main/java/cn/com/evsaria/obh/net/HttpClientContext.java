/*
 * Wraps one shared AsyncHttpClient and turns each app action (login and registration, item and
 * department lists, appointments, letters, complaints, material uploads, verification codes) into
 * a GET or POST whose result reaches the caller's response handler asynchronously. The constructor
 * builds the client and keeps its cookie store, so cookies set by earlier responses, such as a
 * login, go out with later requests until reInitHttpClient replaces both. The static base URLs
 * indexUrl, appUrl and pushUrl must be set before requests are made. The private get, post,
 * postAppo, postAppo8 and getAppo helpers join a base with a module path, pick the encoding and
 * set the timeout. Many methods branch on Config.VERSION to choose between /appMain endpoints on
 * indexUrl and other endpoints on appUrl.
 */
package cn.com.evsaria.obh.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.evsaria.common.util.StringUtil;
import cn.com.evsaria.obh.entity.CompanyRegisterEntity;
import cn.com.evsaria.obh.entity.PersonalRegisterEntity;
import cn.com.evsaria.obh.entity.server.letter.LZCollectLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.LZWriteLetterRequest;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 网络请求实例管理类
 */
public class HttpClientContext {

	/**
	 * Created on the first getInstance call and replaced by reInitHttpClient; the client, cookie
	 * store and URLs it works with are static, so every caller shares them whichever instance they
	 * hold.
	 */
	private static HttpClientContext instance;// 单例模式实例化网络请求

	/**
	 * Every request in this class goes through this one client, so its headers, cookies and
	 * timeout are shared by all calls; the constructor overwrites it each time an instance is
	 * built.
	 */
	public static AsyncHttpClient client;// 网络请求实例

	/**
	 * Same object the underlying DefaultHttpClient uses, so cookies received on any response are
	 * stored here and sent on later requests to matching hosts; after reInitHttpClient it points
	 * to the new client's store.
	 */
	public static CookieStore cookisStrore;// cookie对象

	/**
	 * Static and not touched by the constructor, so a value set once survives reInitHttpClient; if
	 * it is still null, string concatenation in the helpers yields a URL starting with "null".
	 */
	public static String indexUrl;// 网络请求基础地址
	/**
	 * Base for the appMain calls that take an explicit base, the /iApply and /CommonService
	 * endpoints and the appointment helpers.
	 */
	public static String appUrl;// 项目请求基础地址
	/**
	 * Used only by bindPushServe in this class.
	 */
	public static String pushUrl; // 推送请求基础地址
	/**
	 * The three flags are compared against the FLAG argument of getItemList and getLZItemList: 1
	 * selects the department query, 2 the town query, 3 the recommended-item query.
	 */
	private int BMFW_FLAG = 1;
	private int ZJFW_FLAG = 2;
	private int BS_FLAG = 3;

	/**
	 * 初始化 
	 */
	protected HttpClientContext() {
		// Replaces the static client, so building a second instance also discards the cookies and
		// headers of the first.
		client = new AsyncHttpClient();
		// The header is attached to every request this client sends, including the absolute-URL
		// requests in mapPost and test.
		client.addHeader("Client-Charset", "GBK");
		// The cast relies on AsyncHttpClient being backed by a DefaultHttpClient; the cookie store
		// and parameters below are read from that same object, not copies.
		DefaultHttpClient localDefaultHttpClient = (DefaultHttpClient) client
				.getHttpClient();
		//apache.httpclient 包下的cookit
		cookisStrore = localDefaultHttpClient.getCookieStore();
		// These are the live parameters of the underlying client, so the setting below takes
		// effect for all later requests.
		HttpParams localHttpParams = localDefaultHttpClient.getParams();
		//保证重定向的时候cookit能够保持一致  身份不丢失
		localHttpParams.setParameter(
				"http.protocol.allow-circular-redirects", Boolean.valueOf(true));
	}

	/**
	 * 单例创建实例
	 * 
	 * @return 网络请求实例管理类对象
	 */
	public static HttpClientContext getInstance() {
		// The first call builds the client; later calls return the same object until
		// reInitHttpClient builds another.
		if (instance == null) {
			instance = new HttpClientContext();
		}
		return instance;
	}

	/**
	 * 设置网络请求基础地址
	 * 
	 * @param indexURL
	 *            地址
	 */
	public void setIndexURL(String indexURL) {
		// Writes the static field, so the new base applies to every request built after this call
		// on any instance.
		indexUrl = indexURL;
	}

	/**
	 * 获取网络请求地址
	 * 
	 * @return 网络请求的地址
	 */
	public String getIndexURL() {
		return indexUrl;
	}

	/**
	 * 获取项目请求地址
	 * 
	 * @return 项目请求的地址
	 */
	public String getAppUrl() {
		return appUrl;
	}

	/**
	 * 设置项目请求基础地址
	 * 
	 * @param appURL
	 *            App地址
	 */
	public void setAppUrl(String appURL) {
		// Static like indexUrl; requests already queued keep the URL they were built with.
		appUrl = appURL;
	}

	/**
	 * 设置推送请求基础地址
	 * 
	 * @param pushUrl
	 *            推送地址
	 */
	public void setPushUrl(String pushUrl) {
		// Qualified with the class name because the parameter shadows the static field of the same
		// name.
		HttpClientContext.pushUrl = pushUrl;
	}

	/**
	 * 获取推送请求地址
	 * 
	 * @return 获取推送地址
	 */
	public String getPushUrl() {
		return pushUrl;
	}

	/**
	 * 重新设置网络请求实例
	 */
	public static void reInitHttpClient() {
		// Builds a new client and cookie store and overwrites the static fields. Cookies of the
		// current session, including any login, are not carried over, and headers changed later
		// go back to the constructor's GBK. The base URLs are static and untouched, so they
		// survive.
		instance = new HttpClientContext();
	}

	/**
	 * 获取cookit管理实例
	 * 
	 * @return 返回CookieStroe对象
	 */
	public static CookieStore getCookieStore() {
		// Returns the store current at call time; a reference kept across reInitHttpClient still
		// points to the old, discarded store.
		return cookisStrore;
	}

	/**
	 * 绑定推送服务
	 * 
	 * @param uuid
	 *            用户UUID
	 * @param deviceId
	 *            ID-->IMEI
	 * @param deviceName
	 *            设备名称
	 * @param isReceive
	 *            是否接收消息
	 * @param appId
	 *            应用ID-->getPackageName()
	 * @param appSecret
	 *            应用秘钥
	 * @param token
	 *            设备Token
	 */
	public void bindPushServe(String uuid, String deviceId, String deviceName,
			int isReceive, String appId, String appSecret, String token,
			AsyncHttpResponseHandler responseHandler) {
		// Sent to pushUrl through the base-taking post helper, which leaves the parameter encoding
		// at the library default and sets a 50000 ms timeout.
		RequestParams params = new RequestParams();
		params.put("uuid", uuid); // 用户UUID
		params.put("deviceId", deviceId); // ID
		params.put("deviceName", deviceName); // 设备名称
		params.put("isReceive", isReceive); // 是否接收消息
		// The areaTag value is fixed here, so every binding from this method carries the same tag
		// whatever the caller passes.
		params.put("areaTag", "LZ"); // 项目标识
		params.put("appId", appId);// 应用ID
		params.put("appSecret", appSecret); // 应用秘钥
		params.put("token", token); // 设备Token
		// If pushUrl has not been set, the URL begins with "null" and the request fails through
		// the handler.
		post(getPushUrl(), "/Push/bind/saveOrUpdate", params, responseHandler);
	}

	/**
	 * 获取常见办事列表 --私人
	 * 
	 * @param responseHandler
	 */
	public void getPersonApproveList(AsyncHttpResponseHandler responseHandler) {
		// Versions 5 and 6 ask appUrl's /iApply endpoint; every other version asks the appMain
		// endpoint on indexUrl. type_id 0 here and 1 in getEnterPriseApproveList select the two
		// list kinds from the same endpoint.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			get(getAppUrl(), "/iApply/normalBuss?type_id=0",
					null, responseHandler);
		} else {
			get("/appMain?service=infoMobile&func=getItemTitle&type_id=0",
					null, responseHandler);
		}
	}

	/**
	 * 获取常见办事列表（林州法人）
	 */
	public void getLZEnterPriseApproveList(
			AsyncHttpResponseHandler responseHandler) {
		get(getAppUrl(),
				"/appMain?service=infoMobile&func=getItemTitleNew&serviceObject=2",
				null, responseHandler);
	}

	/**
	 * 获取热门推荐列表
	 * 
	 * @param responseHandler
	 */
	public void getHotApproveList(AsyncHttpResponseHandler responseHandler) {
		// Only version 6 uses the program-list endpoint on appUrl; version 5 falls through to the
		// appMain hot-item list on indexUrl, unlike the neighbouring methods that group 5 with 6.
		if (Config.VERSION == 6) {
			get(getAppUrl(), "/ApprItemInterface/api/program/filterProgramList"
					+ "/1/query.v", null, responseHandler);
		} else {
			get("/appMain?service=workMobile&func=getHotItmList", null,
					responseHandler);
		}
	}

	/**
	 * 获取广告集合(滚动图片)
	 * 
	 * @param responseHandler
	 */
	public void getADList(AsyncHttpResponseHandler responseHandler) {
		// Each call using requestApp.do goes to indexUrl through the one-argument post, so it is
		// GBK-encoded with a 20000 ms timeout, and the apiId value selects which server operation
		// runs.
		RequestParams params = new RequestParams();
		params.put("apiId", "A3");
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * 获取市政信息(临州)
	 * 
	 * @param uuid
	 * @param responseHandler
	 */
	public void getLZMessaageList(String uuid,
			AsyncHttpResponseHandler responseHandler) {
		// The user is identified by the uuid field rather than by the session cookie alone.
		RequestParams params = new RequestParams();
		params.put("apiId", "A4");
		params.put("uuid", uuid);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * 获取市政信息内容(临州)
	 * 
	 * @param code
	 * @param responseHandler
	 */
	public void getLZReadMessage(String code,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("apiId", "A5");
		params.put("code", code);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * 获取政府信息列表(临州)
	 */
	public void getGovernmentList(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("apiId", "A7");
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/***
	 * （临州）获取可预约事项列表
	 * 
	 * @param code
	 *            部门编码
	 * @param responseHandler
	 */

	public void getAppoList(String code, AsyncHttpResponseHandler responseHandler) {
		// code is the department code whose bookable items are returned.
		RequestParams params = new RequestParams();
		params.put("apiId", "A8");
		params.put("code", code);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）确认预约
	 * 
	 * @param code
	 *            事项编码
	 * @param uuid
	 *            用户uuid
	 * @param date
	 *            预约日期
	 * @param responseHandler
	 */
	public void confirmAppo(String uuid, String code, String date,
			AsyncHttpResponseHandler responseHandler) {
		// Field order does not matter to the request; the server receives code, uuid and date as
		// separate form fields.
		RequestParams params = new RequestParams();
		params.put("apiId", "A9");
		params.put("code", code);
		params.put("uuid", uuid);
		params.put("date", date);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）取消预约
	 * 
	 * @param uuid
	 * @param code
	 * @param responseHandler
	 */
	public void cancelAppo(String uuid, String code,
			AsyncHttpResponseHandler responseHandler) {
		// The one-argument post sets the encoding to GBK after this, so the utf-8 chosen here does
		// not reach the request.
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		params.put("apiId", "A14");
		params.put("code", code);
		params.put("uuid", uuid);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * (临州)获取个人或法人列表(已被绑定)
	 * 
	 * @param operType
	 * @param responseHandler
	 */
	public void getAppList(int operType, AsyncHttpResponseHandler responseHandler) {
		// RequestParams turns the int into its decimal text, so getAppList(1) sends exactly what
		// getAllAppList sends.
		RequestParams params = new RequestParams();
		params.put("apiId", "A6");
		params.put("operType", operType);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）获取账单列表
	 * 
	 * @param uuid
	 * @param responseHandler
	 */
	public void getMyBillList(String uuid,
			AsyncHttpResponseHandler responseHandler) {
		// Same apiId transport as the other requestApp.do calls; only uuid identifies whose bills
		// are listed.
		RequestParams params = new RequestParams();
		params.put("apiId", "A11");
		params.put("uuid", uuid);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）获取账单详情列表
	 * 
	 * @param uuid
	 * @param code
	 * @param responseHandler
	 */
	public void getLZBillDetailList(String uuid, String code,
			AsyncHttpResponseHandler responseHandler) {
		// code selects which bill's detail lines are returned for the given uuid.
		RequestParams params = new RequestParams();
		params.put("apiId", "A12");
		params.put("uuid", uuid);
		params.put("code", code);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）获取预约列表
	 * 
	 * @param uuid
	 * @param responseHandler
	 */
	public void getMyAppointmentList(String uuid,
			AsyncHttpResponseHandler responseHandler) {
		// Lists the appointments of the user named by uuid.
		RequestParams params = new RequestParams();
		params.put("apiId", "A10");
		params.put("uuid", uuid);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）根据事项编码获取其详情
	 * 
	 * @param approveId
	 *            >>事项编码
	 * @param responseHandler
	 */
	public void getLZCategoryItem(String approveId,
			AsyncHttpResponseHandler responseHandler) {
		get(getAppUrl(),
				"/appMain?service=workMobile&func=workItemDetailNew&programId="
						+ approveId, null, responseHandler);
	}

	/**
	 * (临州)登录
	 * 
	 * @param account
	 *            >>用户名
	 * @param password
	 *            >>密码
	 * @param userType
	 *            >>用户类型
	 * @param responseHandler
	 *            />
	 */
	public void LZLogin(String account, String password, int userType,
			AsyncHttpResponseHandler responseHandler) {
		// Password travels as a plain form field in the POST body; the response handler receives
		// the server's reply, and any cookie it sets lands in the shared cookie store.
		RequestParams params = new RequestParams();
		params.put("apiId", "A1");
		params.put("account", account);
		params.put("password", password);
		params.put("userType", userType);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * (临州)登出
	 * 
	 * @param uuid
	 *            用户uuid
	 * @param responseHandler
	 */
	public void LZLogout(String uuid, AsyncHttpResponseHandler responseHandler) {
		// Sends only the uuid; cookies in the shared store are not cleared here, only
		// reInitHttpClient replaces them.
		RequestParams params = new RequestParams();
		params.put("apiId", "A2");
		params.put("uuid", uuid);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * (临州)获取所有绑定对象
	 * 
	 * @param responseHandler
	 */
	public void getAllAppList(AsyncHttpResponseHandler responseHandler) {
		// operType is passed as the string "1", which is the same text getAppList(1) produces from
		// its int.
		RequestParams params = new RequestParams();
		params.put("apiId", "A6");
		params.put("operType", "1");
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * (临州)写市长信箱
	 * 
	 * @param uuid
	 * @param evsariaRequest
	 * @param responseHandler
	 */
	public void writeLetter(String uuid,
			LZWriteLetterRequest evsariaRequest,
			AsyncHttpResponseHandler responseHandler) {
		// The request object is serialized to JSON with Gson and sent as the single jdata form
		// field, so its field names become the JSON keys the server reads.
		Gson mGson = new Gson();
		String jdata = mGson.toJson(evsariaRequest);
		RequestParams params = new RequestParams();
		// The one-argument post resets the encoding to GBK afterwards, so the UTF-8 set here is
		// not the one used.
		params.setContentEncoding("UTF-8");
		params.put("apiId", "A15");
		params.put("uuid", uuid);
		params.put("operType", "1");
		params.put("jdata", jdata);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）市长信箱收藏接口
	 * 
	 * @param uuid
	 * @param isCollect
	 * @param evsariaRequest
	 * @param responseHandler
	 */
	public void collectLetter(String uuid, boolean isCollect,
			LZCollectLetterRequest evsariaRequest,
			AsyncHttpResponseHandler responseHandler) {
		// A new Gson per call; it holds no state between calls, so sharing one would not change
		// the output.
		Gson mGson = new Gson();
		String jdata = mGson.toJson(evsariaRequest);
		RequestParams params = new RequestParams();
		params.put("apiId", "A15");
		params.put("uuid", uuid);
		// One endpoint serves both directions: true sends operType 2, false sends operType 3, with
		// the same jdata payload.
		if (isCollect) {
			params.put("operType", "2");
		} else {
			params.put("operType", "3");
		}
		params.put("jdata", jdata);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）市长信箱首页接口
	 * 
	 * @param uuid
	 * @param evsariaRequest
	 * @param responseHandler
	 */
	public void getMayorLetter(String uuid,
			LZMayorLetterRequest evsariaRequest,
			AsyncHttpResponseHandler responseHandler) {
		// getMayorLetter, getPersonalLetter and getCollectLetter share apiId A16 and the same
		// request type and differ only in operType 1, 2 and 3.
		Gson mGson = new Gson();
		String jdata = mGson.toJson(evsariaRequest);
		RequestParams params = new RequestParams();
		params.put("apiId", "A16");
		params.put("uuid", uuid);
		params.put("operType", "1");
		params.put("jdata", jdata);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）我的信件列表
	 * 
	 * @param uuid
	 * @param evsariaRequest
	 * @param responseHandler
	 */
	public void getPersonalLetter(String uuid,
			LZMayorLetterRequest evsariaRequest,
			AsyncHttpResponseHandler responseHandler) {
		Gson mGson = new Gson();
		String jdata = mGson.toJson(evsariaRequest);
		RequestParams params = new RequestParams();
		// Overridden by the GBK encoding that the one-argument post sets before sending.
		params.setContentEncoding("utf-8");
		params.put("apiId", "A16");
		params.put("uuid", uuid);
		params.put("operType", "2");
		params.put("jdata", jdata);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * （临州）收藏列表
	 * 
	 * @param uuid
	 * @param evsariaRequest
	 * @param responseHandler
	 */
	public void getCollectLetter(String uuid,
			LZMayorLetterRequest evsariaRequest,
			AsyncHttpResponseHandler responseHandler) {
		// operType 3 distinguishes this list from the mayor-letter home list (1) and the personal
		// list (2) on the same apiId.
		Gson mGson = new Gson();
		String jdata = mGson.toJson(evsariaRequest);
		RequestParams params = new RequestParams();
		params.put("apiId", "A16");
		params.put("uuid", uuid);
		params.put("operType", "3");
		params.put("jdata", jdata);
		post("/AppServer/app/requestApp.do", params, responseHandler);
	}

	/**
	 * 获取常见办事列表--法人
	 * */
	public void getEnterPriseApproveList(AsyncHttpResponseHandler responseHandler) {
		// Same branching as getPersonApproveList, with type_id 1 instead of 0.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			get(getAppUrl(), "/iApply/normalBuss?type_id=1",
					null, responseHandler);
		} else {
			get("/appMain?service=infoMobile&func=getItemTitle&type_id=1",
					null, responseHandler);
		}
	}

	/**
	 * 获取部门列表
	 * 
	 * @param responseHandler
	 */
	public void getDeptList(AsyncHttpResponseHandler responseHandler) {
		// Versions 5 and 6 read departments from appUrl's /iApply endpoint; other versions read
		// getUnitList on indexUrl, which getLZDeptList instead fetches from appUrl.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			get(getAppUrl(), "/iApply/department", null,
					responseHandler);
		} else {
			get("/appMain?service=infoMobile&func=getUnitList", null,
					responseHandler);
		}
	}

	/**
	 * (临州)获取部门列表
	 * 
	 * @param responseHandler
	 */
	public void getLZDeptList(AsyncHttpResponseHandler responseHandler) {
		get(getAppUrl(), "/appMain?service=infoMobile&func=getUnitList", null,
				responseHandler);
	}

	/**
	 * 获取乡镇列表
	 * 
	 * @param responseHandler
	 */
	public void getTownList(AsyncHttpResponseHandler responseHandler) {
		// Same version split as getDeptList, for the town list.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			get(getAppUrl(), "/iApply/town", null,
					responseHandler);
		} else {
			get("/appMain?service=infoMobile&func=getTownList", null,
					responseHandler);
		}
	}

	/**
	 * 根据选择的类别获取列表
	 * @param searchName
	 * @param searchCode
	 */
	public void getCategoryItemList(String categoryId,String searchName,String searchCode, int page,
			AsyncHttpResponseHandler responseHandler) {

		// The page number is sent as text in every branch, including the version 5 and 6 search
		// endpoint.
		RequestParams params = new RequestParams();
		params.put("gopage", String.valueOf(page));
		// Three cases: both search fields blank browses the category by itemId; a non-blank
		// searchCode searches by code and wins even when searchName is also filled; otherwise
		// searchName is searched. For example, searchName "permit" with an empty searchCode takes
		// the third branch.
		if(StringUtil.isBlank(searchName) && StringUtil.isBlank(searchCode)){
			// String.valueOf on a null categoryId yields the text "null", which is then sent as
			// the itemId.
			params.put("itemId", String.valueOf(categoryId));
			params.put("isTheme", "1");
		}else if(!StringUtil.isBlank(searchCode)){
			params.put("searchCode", searchCode);
		}else{
			params.put("approve_name", searchName);
			// The text of orderBy is passed to the server as an ordinary form value.
			params.put("orderBy", "order by  gzitem_code");
			// Only the name search asks for GBK here; on versions other than 5 and 6 the
			// one-argument post sets GBK for every branch anyway.
			params.setContentEncoding("GBK");
		}
		
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			// For versions 5 and 6 this replaces whatever the branch above set, so a name search
			// goes out as UTF-8 to the /iApply endpoint.
			params.setContentEncoding("UTF-8");
			post(getAppUrl(), "/iApply/approveSearch", params,
					responseHandler);
		} else {
			post("/appMain?service=workMobile&func=getItemList",
					params, responseHandler);
		}

	}
	
	/**
	 * 快速申报，点击按钮则根据构类别获取列表
	 * 
	 * @param categoryId
	 *            ：>>类别Id
	 * @param page
	 *            >> page
	 * @param FLAG
	 * @param responseHandler
	 */
	public void getItemList(String categoryId, int page, int FLAG,
			AsyncHttpResponseHandler responseHandler) {
		// Only the branch for versions 5 and 6 uses categoryId as code; page is used only in the
		// other branch.
		RequestParams params = new RequestParams();
		Log.i("test", "Config.Version :" + Config.VERSION);
		// The UTF-8 chosen here is kept because the base-taking post does not change the encoding.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			params.put("code", categoryId);
			params.setContentEncoding("UTF-8");
			// Only BS_FLAG (3) sends type 1; BMFW_FLAG, ZJFW_FLAG and any other value send type 2.
			if (FLAG == BS_FLAG) {
				params.put("type", 1);
			} else {
				params.put("type", 2);
			}
			post(getAppUrl(), "/iApply/itemList", params,
					responseHandler);
		} else {
			// For these versions a FLAG other than 1, 2 or 3 matches no branch below, so no
			// request is sent and the handler is never called.
			params.put("gopage", String.valueOf(page));
			params.put("orderBy", "order by gzitem_code");
			params.put("net_open_type_arr", "2,4");
			if (FLAG == BMFW_FLAG) {
				// 02_流程导向-部门服务
				params.put("unitCode", categoryId);
				params.put("isUnit", "1");
				post("/appMain?service=workMobile&func=getItemList",
						params, responseHandler);
			} else if (FLAG == ZJFW_FLAG) {
				// 02_流程导向-乡镇（街道）服务
				params.put("areaSeq", categoryId);
				params.put("isTown", "1");
				// put replaces the value stored for an existing key, so the town branch sends
				// net_open_type_arr as 2 instead of the "2,4" set above.
				params.put("net_open_type_arr", 2);
				post("/appMain?service=workMobile&func=getItemList",
						params, responseHandler);
			} else if (FLAG == BS_FLAG) {
				// 02_流程导向-便民办事首页推荐项
				params.put("itemId", categoryId);
				params.put("isTheme", "1");
				// Logs the whole parameter set, including categoryId, before the recommended-item
				// request.
				Log.i("test", "params getItemList:" + params);
				post("/appMain?service=workMobile&func=getItemList",
						params, responseHandler);
			}
		}

	}

	/**
	 * 快速申报
	 * 
	 * @param categoryId
	 *            :>>类别Id
	 * @param page
	 *            >> page
	 * @param FLAG
	 *            >>部门/乡镇/推荐项
	 * @param responseHandler
	 */
	public void getLZItemList(String categoryId, int page, int FLAG,
			AsyncHttpResponseHandler responseHandler) {
		// Read once so all three branches use the same base even if setAppUrl runs meanwhile.
		String url = getAppUrl();
		RequestParams params = new RequestParams();
		// For the GET branches the content encoding also governs how RequestParams percent-encodes
		// the query string, so GBK applies to the URL as well as to the POST body.
		params.setContentEncoding("GBK");
		params.put("gopage", String.valueOf(page));
		// Department and recommended-item lookups go as GET and the town lookup as POST, all to
		// the same endpoint; a FLAG other than 1, 2 or 3 sends nothing.
		if (FLAG == BMFW_FLAG) {
			// 02_流程导向-部门服务
			params.put("unitCode", categoryId);
			params.put("isUnit", "1");
			get(url,
					"/appMain?service=workMobile&func=getItemListNew",
					params, responseHandler);
		} else if (FLAG == ZJFW_FLAG) {
			// 02_流程导向-乡镇（街道）服务
			params.put("areaSeq", categoryId);
			params.put("isTown", "1");
			params.put("net_open_type_arr", 2);
			post(url,
					"/appMain?service=workMobile&func=getItemListNew",
					params, responseHandler);
		} else if (FLAG == BS_FLAG) {
			// 02_流程导向-便民办事首页推荐项
			params.put("categoryId", categoryId);
			params.put("isTheme", "1");
			// An empty programName is sent explicitly in the recommended-item branch.
			params.put("programName", "");
			get(url,
					"/appMain?service=workMobile&func=getItemListNew",
					params, responseHandler);
		}

	}

	/**
	 * 临州--常见直办--个人
	 * 
	 * @param responseHandler
	 */
	public void getLZPersonApproveList(AsyncHttpResponseHandler responseHandler) {
		get(getAppUrl(),
				"/appMain?service=infoMobile&func=getItemTitleNew&serviceObject=1",
				null, responseHandler);
	}

	/**
	 * 根据内置搜索栏搜索事项名称
	 * 
	 * @param programName
	 * @param responseHandler
	 */
	public void getLZSearchProgramName(String programName, int page,
			AsyncHttpResponseHandler responseHandler) {
		// GET on appUrl; the parameters become the query string, percent-encoded as GBK per the
		// setting below.
		RequestParams params = new RequestParams();
		params.put("programName", programName);
		params.put("gopage", String.valueOf(page));
		params.setContentEncoding("GBK");
		get(getAppUrl(), "/appMain?service=workMobile&func=getItemListNew", params,
				responseHandler);
	}

	/**
	 * 根据事项id获得事项详情
	 * 
	 * @param approveId
	 *            :>>事项id
	 * @param responseHandler
	 */
	public void getCategoryItem(String approveId,
			AsyncHttpResponseHandler responseHandler) {

		// Version 5 uses UTF-8 and every other version GBK; for versions other than 5 and 6 the
		// one-argument post sets GBK again before sending.
		RequestParams params = new RequestParams();
		if (Config.VERSION == 5) {
			params.setContentEncoding("UTF-8");
		} else {
			params.setContentEncoding("GBK");
		}

		// String.valueOf on a null approveId sends the text "null".
		params.add("approveItem", String.valueOf(approveId));
		Log.i("test", "parms:" + params.toString());
		// Version 6 keeps the GBK set above because the base-taking post does not touch the
		// encoding, while version 5 keeps its UTF-8.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			post(getAppUrl(), "/iApply/itemInfo", params,
					responseHandler);
		} else {
			post("/appMain?service=workMobile&func=workItemDetail",
					params, responseHandler);
		}

	}

	/**
	 * 办件进度
	 * 
	 * @param searchCode
	 * @param responseHandler
	 */
	public void getCategoryApprove(String searchCode,
			AsyncHttpResponseHandler responseHandler) {

		// Version 6 needs a non-null searchCode, since startsWith is called on it directly.
		RequestParams params = new RequestParams();
		if (Config.VERSION == 6) {
			// Only the exact prefixes "yx" and "YX" count: "YX2024" goes as commonCode, while
			// "Yx2024" or "123" go as controlSeq.
			if (searchCode.startsWith("yx") || searchCode.startsWith("YX")) {
				params.add("commonCode", searchCode);
			} else {
				params.add("controlSeq", searchCode);
			}
			get(getAppUrl(), "/CommonService/api/control/controlProgress/query.v", params,
					responseHandler);
		} else {
			// This branch always sends control_seq, whatever the code looks like.
			params.setContentEncoding("GBK");
			params.add("control_seq", searchCode);
			// LZ sends its appMain calls to the app server (appUrl); indexUrl is its AppServer host.
			get(Config.VERSION == 3 ? getAppUrl() : getIndexURL(), "/appMain?service=infoMobile&func=showItemInfo1", params,
					responseHandler);
		}

	}

	/**
	 * 登录
	 * 
	 * @param account
	 *            :>>用户名
	 * @param password
	 *            >>密码
	 * @param usertype
	 *            >>用户类型
	 * @param responseHandler
	 */
	public void getLogin(String account, String password, String usertype,
			AsyncHttpResponseHandler responseHandler) {

		// add stores each value as given; the request goes through the one-argument post, so it is
		// GBK-encoded with a 20000 ms timeout.
		RequestParams params = new RequestParams();
		params.add("username", account);
		params.add("password", password);
		params.add("usertype", usertype);
		post("/appMain?service=userMobile&func=doLogin", params,
				responseHandler);
	}

	/**
	 * 注册
	 * 
	 * @param registerType
	 * @param bundle
	 * @param responseHandler
	 */
	public void registerUser(int registerType, Bundle bundle,
			AsyncHttpResponseHandler responseHandler) {
		// Only 10, 11 and 12 are handled; any other registerType sends nothing and the handler is
		// never called.
		if (registerType == 10) {

			RequestParams params = new RequestParams();
			// Type 10 reads plain values from the bundle; getInt returns 0 when userType is
			// absent.
			params.put("userType", bundle.getInt("userType"));
			params.put("userName", bundle.getString("userName"));
			params.put("mobilePhone", bundle.getString("mobilePhone"));
			post("/appMain?service=userMobile&func=regUser&flag=simple",
					params, responseHandler);

		} else if (registerType == 11) {// 个人注册

			RequestParams params = new RequestParams();

			// The bundle must hold a PersonalRegisterEntity under "entity": another type throws
			// ClassCastException, and a missing entry fails with NullPointerException on the log
			// line below.
			PersonalRegisterEntity entity = (PersonalRegisterEntity) bundle
					.get("entity");
			// Logs the user name, paper code and mobile phone of the registrant.
			Log.i("test", "个人详细注册:" + entity.getUserName() + " "
					+ entity.getPaperCode() + " "
					+ entity.getMobilePhone());
			// The entity's fields are copied one by one into form fields; the password is sent
			// twice as userPwd and userPwd2 exactly as the entity holds them.
			params.put("userType", entity.getUserType());
			params.put("userName", entity.getUserName());
			params.put("userPwd", entity.getUserPwd());
			params.put("userPwd2", entity.getUserPwd2());
			params.put("personName", entity.getPersonName());
			params.put("personType", entity.getPersonType());
			params.put("paperType", entity.getPaperType());
			params.put("paperCode", entity.getPaperCode());
			params.put("eMail", entity.geteMail());
			params.put("mobilePhone", entity.getMobilePhone());
			params.put("telPhone", entity.getTelPhone());
			params.put("code", entity.getCode());
			params.put("address", entity.getAddress());
			post("/appMain?service=userMobile&func=regUser",
					params, responseHandler);

		} else if (registerType == 12) {// 公司注册

			RequestParams params = new RequestParams();
			// Must be a CompanyRegisterEntity; a wrong type throws ClassCastException and a
			// missing one throws NullPointerException at the first getter.
			CompanyRegisterEntity entity = (CompanyRegisterEntity) bundle
					.get("entity");

			params.put("userType", entity.getUserType());
			params.put("userName", entity.getUserName());
			params.put("userPwd", entity.getUserPwd());
			params.put("userPwd2", entity.getUserPwd2());
			params.put("enterpriseName", entity.getEnterpriseName());
			params.put("enterpriseType", entity.getEnterpriseType());
			params.put("isNewEstablish", entity.getIsNewEstablish());
			params.put("license", entity.getLicense());
			params.put("orgCode", entity.getOrgCode());
			params.put("corporation", entity.getCorporation());
			params.put("corporationID", entity.getCorporationID());
			params.put("handlerName", entity.getHandlerName());
			params.put("handlerID", entity.getHandlerID());
			params.put("eMail", entity.geteMail());
			params.put("mobilePhone", entity.getMobilePhone());
			params.put("telPhone", entity.getTelPhone());
			params.put("code", entity.getCode());
			params.put("address", entity.getAddress());
			post("/appMain?service=userMobile&func=regUser",
					params, responseHandler);
		}
	}

	/**
	 * 盐山 -公司/个人注册
	 * 
	 * @param params
	 */
	public void registerYXUser(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Sets utf-8 on the caller's own RequestParams object, so the caller sees the change after
		// the call.
		params.setContentEncoding("utf-8");
		post(getAppUrl(), "/CommonService/api/user/outUserInfo/add.v", params,
				responseHandler);
	}

	/**
	 * 验证盐山本地用户账户是否存在
	 * 
	 * @param userCode
	 *            >>个人：证件号/法人：统一社会信用代码
	 * @param responseHandler
	 */
	public void valideYXUser(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		// Sent as a GET query to appUrl with the library's default encoding.
		RequestParams params = new RequestParams();
		params.put("userCode", userCode);
		get(getAppUrl(), "/CommonService/api/user/bundOutUserExist/query.v", params,
				responseHandler);
	}

	/**
	 * 通过证件号判断个人是否已注册
	 * 
	 * @param userCode
	 *            >>证件号
	 * @param responseHandler
	 */
	public void getYXUserInfo(String userCode,
			AsyncHttpResponseHandler responseHandler) {
		// Same transport as valideYXUser, against the user-info query endpoint.
		RequestParams params = new RequestParams();
		params.put("userCode", userCode);
		get(getAppUrl(), "/CommonService/api/user/bundOutUserInfo/query.v", params,
				responseHandler);
	}

	/**
	 * 登录--txt
	 * 
	 * @param account
	 * @param password
	 * @param responseHandler
	 */
	public void getLogin(String account, String password,
			AsyncHttpResponseHandler responseHandler) {
		// Both branches go through the one-argument post, so they are GBK-encoded and use a 20000
		// ms timeout.
		RequestParams params = new RequestParams();

		// A null or empty password sends only the account as u_name to getUserPwdType; any other
		// password posts j_username and j_password to j_security_check, the servlet form-login
		// endpoint, whose session cookie is then kept in the shared cookie store.
		if (password == null || password.equals("")) {
			params.add("u_name", account);
			post("/appMain?service=userMobile&func=getUserPwdType",
					params, responseHandler);
		} else {
			params.add("j_username", account);
			params.add("j_password", password);
			post("/j_security_check?", params, responseHandler);
		}
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 * @param newPwd
	 * @param responseHandler
	 */
	public void updatePass(String oldPwd, String newPwd,
			AsyncHttpResponseHandler responseHandler) {
		// Relies on the session cookie in the shared store to identify the user, since no user
		// field is sent.
		RequestParams params = new RequestParams();

		params.add("pwd1", oldPwd);
		params.add("pwd2", newPwd);
		post("/appMain?service=userMobile&func=updatePwd",
				params, responseHandler);
	}

	/**
	 * 获取用户办件的进展信息数量，存在很多情况
	 * 
	 * @param responseHandler
	 */
	public void getApproveInfo(AsyncHttpResponseHandler responseHandler) {
		get("/appMain?service=workMobile&func=getUserInfoCount", null,
				responseHandler);
	}

	/**
	 * 临州获取用户办件信息
	 * 
	 * @param uuid
	 * @param responseHandler
	 */
	public void getLZApproveInfo(String uuid,
			AsyncHttpResponseHandler responseHandler) {
		// This endpoint takes the key "UUID" in capitals, unlike the requestApp.do calls, which
		// use "uuid".
		RequestParams params = new RequestParams();
		params.setContentEncoding("GBK");
		params.put("UUID", uuid);
		get(getAppUrl(), "/appMain?service=workMobile&func=getUserInfoCount", params,
				responseHandler);
	}

	/**
	 * 归档/待办件筛选
	 * 
	 * @param appStatus
	 *            >>0:已办件，1：待办件
	 * @param showType
	 *            >>0:用户在线申请，1：其他方式
	 * @param page
	 *            >>页数
	 * @param type
	 *            >>模糊搜索(办件号)、按时间(开始时间)、按时间(结束时间)、自主申报/主题申报
	 * @param startTime
	 *            >>开始时间
	 * @param endTime
	 *            ：>>结束时间
	 * @param controlSeq
	 *            >>模糊搜索(办件号)
	 * @param responseHandler
	 */
	public void getPresonItem(String appStatus, String showType, int page,
			int type, String startTime, String endTime, String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		// The four required fields are always sent, even when null or empty.
		RequestParams params = new RequestParams();
		params.add("appStatus", appStatus);
		params.add("showType", showType);
		params.add("type", String.valueOf(type));
		params.add("gopage", String.valueOf(page));
		// Each optional filter is sent only when non-null and non-empty; for example, startTime ""
		// with endTime "2020-01-31" sends only endTime.
		if (!(startTime == null) && !startTime.equals("")) {
			params.add("startTime", startTime);
		}
		if (!(endTime == null) && !endTime.equals("")) {
			params.add("endTime", endTime);
		}
		if (!(controlSeq == null) && !controlSeq.equals("")) {
			params.add("controlSeq", controlSeq);
		}
		post("/appMain?service=workMobile&func=searchItemResult", params,
				responseHandler);
	}

	/**
	 * 筛选(临州)
	 * 
	 * @param uuid
	 * @param appStatus
	 * @param showType
	 * @param page
	 * @param type
	 * @param startTime
	 * @param endTime
	 * @param controlSeq
	 * @param responseHandler
	 */
	public void getLZPresonItem(String uuid, String appStatus, String showType,
			int page, int type, String startTime, String endTime,
			String controlSeq, AsyncHttpResponseHandler responseHandler) {
		// Same filtering rules as getPresonItem, plus UUID, sent as a GBK-encoded GET query to
		// appUrl.
		RequestParams params = new RequestParams();
		params.setContentEncoding("GBK");
		params.add("appStatus", appStatus);
		params.add("showType", showType);
		params.add("type", String.valueOf(type));
		params.add("gopage", String.valueOf(page));
		params.add("UUID", uuid);
		if (!(startTime == null) && !startTime.equals("")) {
			params.add("startTime", startTime);
		}
		if (!(endTime == null) && !endTime.equals("")) {
			params.add("endTime", endTime);
		}
		if (!(controlSeq == null) && !controlSeq.equals("")) {
			params.add("controlSeq", controlSeq);
		}
		get(getAppUrl(), "/appMain?service=workMobile&func=searchItemResult", params,
				responseHandler);
	}

	/**
	 * 市政信息获取列表
	 * 
	 * @param moduleUrl
	 *            >>模块地址
	 * @param params
	 *            >>参数
	 * @param responseHandler
	 */
	private void postMessageList(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// The request goes to appUrl, while the logged address is built from indexUrl.
		Log.i("test", "index url:" + getIndexURL() + moduleUrl);
		// GBK is set on the caller's params object, so the caller sees the changed encoding.
		params.setContentEncoding("GBK");
		// The timeout set on the next line changes the shared client's setting for later requests,
		// not only this one.
		client.post(appUrl + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * 获取我的投诉建议或咨询列表
	 * 
	 * @param context
	 * @param page
	 * @param flag
	 *            >>true-投诉建议列表，false-咨询列表
	 * @param responseHandler
	 */
	public void getMessageList(Context context, int page, boolean flag,
			AsyncHttpResponseHandler responseHandler) {

		// Only the page is set here; postMyComlaintList adds the user code and the encoding.
		RequestParams params = new RequestParams();
		params.add("gopage", String.valueOf(page));

		// true lists complaints and false lists consultations; both pass isMe=1 in the module URL.
		if (flag) {
			// 获取个人投诉(isMe 表示是否获取个人 回复值为1或者0)
			postMyComlaintList(context,
					"/appMain?service=askMobile&func=complanitList&isMe=1",
					params, responseHandler);
		} else {

			// 获取个人咨询
			postMyComlaintList(context,
					"/appMain?service=askMobile&func=questionList&isMe=1",
					params, responseHandler);
		}
	}

	/**
	 * 根据userCode获取我的投诉建议列表
	 * 
	 * @param context
	 *            >>上下文
	 * @param moduleUrl
	 *            >>模块地址
	 * @param params
	 *            >>参数
	 * @param responseHandler
	 */
	private void postMyComlaintList(Context context, String moduleUrl,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Posts straight through the client to indexUrl rather than through post, so the timeout
		// left on the shared client is 50000 ms.
		params.setContentEncoding("GBK");
		// The user code comes from SharedKit for the given context and is added after the page
		// number the caller set.
		params.add("userCode", SharedKit.getUserCode(context));
		client.post(getIndexURL() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * 根据咨询信息的id获取详细信息
	 * 
	 * @param messageId
	 *            >>咨询信息id
	 * @param responseHandler
	 */
	public void getMessageInfo(String messageId,
			AsyncHttpResponseHandler responseHandler) {
		// Logs the message id before the request.
		Log.i("test", "messageId:" + messageId);

		RequestParams params = new RequestParams();
		// the_seq carries the message id; the URL fixes isMe=0 and the_type=3.
		params.add("the_seq", messageId);
		post("/appMain?service=askMobile&func=questionShow&isMe=0&the_type=3",
				params, responseHandler);
	}

	/**
	 * 申请咨询
	 * 
	 * @param userName
	 *            >>用户名
	 * @param phone
	 *            >>电话
	 * @param address
	 *            >> 地址
	 * @param title
	 *            >> 标题
	 * @param content
	 *            >> 内容
	 * @param responseHandler
	 */
	public void applyMessage(String userName, String phone, String address,
			String title, String content,
			AsyncHttpResponseHandler responseHandler) {

		// The user name is sent twice, as cust_name and as cust_contact_person, and tEmail is
		// always empty.
		RequestParams params = new RequestParams();
		params.add("cust_name", userName);
		params.add("cust_contact_way", phone);
		params.add("cust_addr", address);
		params.add("tTitle", title);
		params.add("tConsulContent", content);

		params.add("cust_contact_person", userName);
		params.add("tEmail", "");

		post("/appMain?service=askMobile&func=askQuestion&ask_type=3&ASK_SAVE=SAVE",
				params, responseHandler);
	}

	/**
	 * Same as the one-argument post except for the 50000 ms timeout and the absence of logging.
	 */
	private void postComlaint(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		params.setContentEncoding("GBK");
		client.post(getIndexURL() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * 申请投诉
	 * 
	 * @param context
	 * @param userName
	 * @param phone
	 * @param deptCode
	 * @param address
	 * @param dept
	 * @param title
	 * @param content
	 * @param responseHandler
	 */
	public void applyComlaint(Context context, String userName, String phone,
			String deptCode, String address, String dept, String title,
			String content, AsyncHttpResponseHandler responseHandler) {

		// userCode is taken from SharedKit for the given context, not from the arguments.
		RequestParams params = new RequestParams();
		params.add("userName", userName); // 用户姓名
		params.add("userCode", SharedKit.getUserCode(context));
		params.add("tel", phone); // 电话
		params.add("address", address); // 地址
		// deptCode and dept are sent as the unit code and unit name of the complaint.
		params.add("COMPLAINTS_UNIT", deptCode); // 投诉单位
		params.add("COMPLAINTS_UNITNAME", dept); // 主要是中文
		params.add("theTitle", title); // 标题
		params.add("theContent", content); // 内容详细

		// The fixed fields below complete the form the askComplanit endpoint receives; mail is
		// always empty.
		params.add("isMe", "1");
		params.add("cust_contact_person", userName);
		params.add("mail", "");
		params.add("cType", "1");
		params.add("ask_type", "11");
		params.add("ASK_SAVE", "SAVE");
		// Logs all submitted fields, including name, phone and address.
		Log.i("test", "提交投诉:" + params.toString());

		postComlaint("/appMain?service=askMobile&func=askComplanit", params,
				responseHandler);
	}

	/**
	 * 获取事项办件表单信息
	 * 
	 * @param approveId
	 *            >>事项id
	 * @param responseHandler
	 */
	public void getFormInfo(String approveId,
			AsyncHttpResponseHandler responseHandler) {

		// Fetches the form for the item; approveItem is sent as text, and a null approveId becomes
		// "null".
		RequestParams params = new RequestParams();
		params.add("approveItem", String.valueOf(approveId));
		post("/appMain?service=workMobile&func=applyAcceptNew&operateStep=form",
				params, responseHandler);
	}

	/**
	 * 获取保存表单后的事项
	 * 
	 * @param approveId
	 *            >>事项id
	 * @param unitCode
	 *            >>部门id
	 * @param approveName
	 *            >>事项名称
	 * @param responseHandler
	 */
	public void getItemId(String approveId, String unitCode, String approveName,
			AsyncHttpResponseHandler responseHandler) {
		// GBK is set here and again by the one-argument post, so the result is the same either
		// way.
		RequestParams params = new RequestParams();
		params.setContentEncoding("GBK");
		params.add("approveItem", String.valueOf(approveId));
		params.add("unitCode", unitCode);
		params.add("approveName", approveName);
		post("/appMain?service=workMobile&func=applyAcceptNewSave&operateStep=form&isSaveTemp=true&actionFlag=dosave",
				params, responseHandler);
	}

	/**
	 * 提交表单信息，扩展xml文件信息 ：hiddenXMLForm
	 * 
	 * @param itemId
	 *            >>事项id
	 * @param xmlInfo
	 *            >>xml数据
	 * @param responseHandler
	 */
	public void submitFormInfo(String itemId, String xmlInfo,
			AsyncHttpResponseHandler responseHandler) {
		// The XML string is sent whole as one form field, keyed by the control sequence it belongs
		// to.
		RequestParams params = new RequestParams();
		params.add("p_control_seq", itemId);
		params.add("hiddenXMLForm", xmlInfo);

		post("/appMain?service=formMobile&func=saveXmlToDb",
				params, responseHandler);
	}

	/**
	 * 根据事项id获取对办件信息的完善
	 * 
	 * @param itemId
	 *            >>事项id
	 * @param responseHandler
	 */
	public void getReturnInfo(String itemId,
			AsyncHttpResponseHandler responseHandler) {

		// The itemId argument is sent under the controlSeq key.
		RequestParams params = new RequestParams();
		params.add("controlSeq", itemId);
		post("/appMain?service=workMobile&func=applyAcceptNew&operateStep=recheck&changeStep=yes",
				params, responseHandler);
	}

	/*
	 * 获取办件返回的Company信息
	 */
	public void setReturnInfoCompany(String costId, String itemCode,
			String areaSeq, String openType, String itemId, long approveItem,
			String approveName, String selTimeLimit, String custName,
			String projName, String handSet, String custContactPerson,
			String custMobile, String custContactWay,
			AsyncHttpResponseHandler responseHandler) {

		// The long approveItem is sent as its decimal text; itemId is sent as controlSeq.
		RequestParams params = new RequestParams();
		params.add("cust_id", costId); // 机构ID
		params.add("itemCode", itemCode); // 事项编码
		params.add("areaSeq", areaSeq); // 地区代码
		params.add("netOpenType", openType); // 是否在线申报，2为在线申报
		params.add("controlSeq", itemId); // 办件号码
		params.add("approveItem", String.valueOf(approveItem)); // 事项id
		params.add("approveName", approveName); // 事项名称
		params.add("selTimeLimit", selTimeLimit); // 时限

		params.add("cust_name", custName); // 机构名称
		params.add("proj_name", projName); // 项目名称
		params.add("handset", handSet); // 手机
		params.add("cust_contact_person", custContactPerson); // 联系人
		params.add("custMobile", custMobile); // 手机
		params.add("cust_contact_way", custContactWay); // 座机
		post("/appMain?service=workMobile&func=applyAcceptNewSave&operateStep=recheck&actionFlag=dosave",
				params, responseHandler);

	}

	/**
	 * 提交办件信息
	 * 
	 * @param params
	 * @param responseHandler
	 */
	public void submitResultInfo(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Logs the caller's params and posts them to the same save endpoint that
		// setReturnInfoCompany and setReturnInfoPerson use, with GBK set on the caller's object.
		Log.i("test", "submitResultInfo:" + params.toString());
		post("/appMain?service=workMobile&func=applyAcceptNewSave&operateStep=recheck&actionFlag=dosave",
				params, responseHandler);
	}

	/**
	 * app预约中的预约
	 * 
	 * @param businessCode
	 *            >>业务代码
	 * @param businessName
	 *            >>业务名称
	 * @param unitUniteCode
	 *            >>部门代码
	 * @param unitName
	 *            >>部门名称
	 * @param name
	 *            >>用户名
	 * @param idcardNum
	 *            >>身份证号
	 * @param mobileNum
	 *            >>电话
	 * @param reserveDate
	 *            >>预约事件
	 * @param reserveTime
	 *            >>预约时间
	 * @param addrId
	 *            >>预约地点id
	 * @param responseHandler
	 */
	public void setAppintInfo(String businessCode, String businessName,
			String unitUniteCode, String unitName, String name,
			String idcardNum, String mobileNum, String reserveDate,
			String reserveTime, String addrId,
			AsyncHttpResponseHandler responseHandler) {

		// Each argument maps to one form field of the same name; the service, func and OPER_FLAG
		// values are fixed in the URL.
		RequestParams params = new RequestParams();
		params.add("businessCode", businessCode); // 业务代码
		params.add("businessName", businessName);
		params.add("unitUniteCode", unitUniteCode);
		params.add("unitName", unitName);
		params.add("name", name);
		params.add("idcardNum", idcardNum);
		params.add("mobileNum", mobileNum);
		params.add("reserveDate", reserveDate);
		params.add("reserveTime", reserveTime);
		params.add("addrId", addrId);
		post("/appMain?service=reserveMobile&func=addReserveInfo&OPER_FLAG=SAVE",
				params, responseHandler);
	}

	/**
	 * 根据事项id获取事项预约信息
	 * 
	 * @param approveItem
	 *            >>事项id
	 * @param responseHandler
	 */
	public void getAppintInfo(String approveItem,
			AsyncHttpResponseHandler responseHandler) {
		// Asks whether the given item accepts reservations; the answer comes back in the handler.
		RequestParams params = new RequestParams();
		params.add("approveItem", approveItem);
		post("/appMain?service=reserveMobile&func=queryItemHasReserve",
				params, responseHandler);
	}

	/*
	 * 针对个人受理时需要结果返回的信息
	 * 
	 * @param costId :>>cost编码
	 * 
	 * @param itemCode :>>事项编码
	 * 
	 * @param areaSeq :>>地区编码
	 * 
	 * @param openType:>>网上申报
	 * 
	 * @param controlSeq 办件编号
	 * 
	 * @param approveItem:>>事项id
	 * 
	 * @param approveName:>>事项名称
	 * 
	 * @param selTimeLimit:>>时限
	 * 
	 * @param custName:>>客户名称
	 * 
	 * @param custCerId:>>证件信息
	 * 
	 * @param custContactPerson:>>联系人
	 * 
	 * @param custMobile:>>电话
	 * 
	 * @param custContactWay:>>联系方式
	 * 
	 * @param custAddr:>>地址
	 * 
	 * @param responseHandler
	 */
	public void setReturnInfoPerson(String costId, String itemCode,
			String areaSeq, String openType, String controlSeq,
			long approveItem, String approveName, String selTimeLimit,
			String custName, String custCerId, String custContactPerson,
			String custMobile, String custContactWay, String custAddr,
			AsyncHttpResponseHandler responseHandler) {

		// Same save endpoint as setReturnInfoCompany, but this form carries cust_cer_id and
		// cust_addr instead of proj_name and handset.
		RequestParams params = new RequestParams();
		params.add("cust_id", costId);
		params.add("itemCode", itemCode);
		params.add("areaSeq", areaSeq);
		params.add("netOpenType", openType);
		params.add("controlSeq", controlSeq);

		params.add("approveItem", String.valueOf(approveItem));
		params.add("approveName", approveName);
		params.add("selTimeLimit", selTimeLimit);
		params.add("cust_name", custName);
		params.add("cust_cer_id", custCerId);

		params.add("cust_contact_person", custContactPerson);
		params.add("custMobile", custMobile);
		params.add("cust_contact_way", custContactWay);
		params.add("cust_addr", custAddr);

		post("/appMain?service=workMobile&func=applyAcceptNewSave&operateStep=recheck&actionFlag=dosave",
				params, responseHandler);
	}

	/**
	 * 获取个人用户信息
	 *
	 */
	public void getUserInfo(AsyncHttpResponseHandler responseHandler) {
		get("/appMain?service=infoMobile&func=getUserInfo",
				null, responseHandler);
	}

	/**
	 * 单位或者组织机构选择自主申报
	 * 
	 */
	public void getDTZYInfo(AsyncHttpResponseHandler responseHandler) {

		get("/appMain?service=workMobile&func=getUnitAreaInfo", null,
				responseHandler);
	}

	/**
	 * 查看材料
	 * 
	 * @param itemId
	 *            >>事项id
	 * @param responseHandler
	 */
	public void lookCLInfo(String itemId,
			AsyncHttpResponseHandler responseHandler) {
		// The itemId argument is sent as controlSeq; the step parameters in the URL select the
		// attachment view.
		RequestParams params = new RequestParams();
		params.add("controlSeq", itemId);
		post("/appMain?service=workMobile&func=applyAcceptNew&operateStep=attach&changeStep=yes",
				params, responseHandler);
	}

	/**
	 * 提交材料
	 * 
	 * @param stuffId
	 *            >>材料编号
	 * @param viewObj
	 *            >>文件路径
	 * @param controlSeq
	 *            >>办件号
	 * @param responseHandler
	 */
	public void commitCLInfo(String stuffId, String viewObj,
			String controlSeq, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		// If the file does not exist, the handler receives a failure and no request is sent.
		File file = new File(viewObj); // 此处的file即为以存储的之前选择后的文件
		try {
			// The file goes in a multipart part named fileField with the given content type, while
			// stuffId and controlSeq travel in the URL query below.
			params.put("fileField", file, "multipart/form-data");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Status 0 with null headers and body lets the handler tell this local failure apart
			// from an HTTP error response.
			responseHandler.onFailure(0, null, null, e);
			return;
		}

		post("/appMain?service=attachMobile&func=uploadApproveStuffAttach&stuffId="
				+ stuffId + "&controlSeq=" + controlSeq, params,
				responseHandler);

	}

	/**
	 * 提交多个图片材料,pdf和图片分开
	 * 
	 * @param stuffId
	 *            >>材料id
	 * @param fileList
	 *            >>文件集合
	 * @param imglist
	 *            >>图片集合
	 * @param controlSeq
	 *            >>办件号 >>提交pdf和图片材料
	 * @param responseHandler
	 */
	public void commitPYCLInfo(String stuffId, List<String> fileList,
			List<String> imglist, String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		// Files and images share one numbered key space: files take fileField0 to fileField(n-1),
		// and images continue from n. With 2 files and 3 images the keys are fileField0 and
		// fileField1, then fileField2 to fileField4. A path that fails gives the handler a failure
		// and no request is sent. Both lists must be non-null.
		for (int i = 0; i < fileList.size(); i++) {
			File file = new File(fileList.get(i));
			try {
				// Unlike the single-file commitCLInfo, no content type is given, so the library
				// picks the default for each part.
				params.put("fileField" + i, file);
			} catch (Exception e) {
				e.printStackTrace();
				responseHandler.onFailure(0, null, null, e);
				return;
			}
		}

		for (int j = 0; j < imglist.size(); j++) {
			File file = new File(imglist.get(j));
			try {
				// Offsetting by fileList.size() keeps image keys from colliding with file keys.
				params.put("fileField" + (fileList.size() + j), file);
			} catch (Exception e) {
				e.printStackTrace();
				responseHandler.onFailure(0, null, null, e);
				return;
			}
		}

		// All parts go in one request, so the server receives files and images together for the
		// same stuffId and controlSeq.
		post("/appMain?service=attachMobile&func=uploadApproveStuffAttach&stuffId="
				+ stuffId + "&controlSeq=" + controlSeq, params,
				responseHandler);
	}

	/**
	 * 提交材料
	 * 
	 * @param stuffId
	 *            >>材料Id
	 * @param controlSeq
	 *            >>办件编号
	 * @param responseHandler
	 */
	public void commitCLInfo(String stuffId, String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();

		// The stuffId argument is sent under the key localSubmit, and isSaveTemp=true in the URL
		// marks a temporary save.
		params.add("localSubmit", stuffId);
		params.add("controlSeq", controlSeq);

		post("/appMain?service=workMobile&func=applyAcceptNewSave&operateStep=attach&isSaveTemp=true&actionFlag=dosave",
				params, responseHandler);
	}

	/**
	 * 获取办件的进度信息
	 * 
	 * @param controlSeq
	 *            >>办件流水号
	 * @param responseHandler
	 */
	public void getApproveStep(String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		// Only the control sequence is sent; the session cookie identifies the user.
		RequestParams params = new RequestParams();
		params.add("controlSeq", controlSeq);
		post("/appMain?service=workMobile&func=getOperateStep",
				params, responseHandler);
	}

	/**
	 * 获取办件的进度信息(临州)
	 * 
	 * @param uuid
	 * @param controlSeq
	 * @param responseHandler
	 */
	public void getLZApproveStep(String uuid, String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		// Sent as a GBK-encoded GET query to appUrl with the capitalized UUID key.
		RequestParams params = new RequestParams();
		params.setContentEncoding("GBK");
		params.add("controlSeq", controlSeq);
		params.add("UUID", uuid);
		get(getAppUrl(), "/appMain?service=workMobile&func=getOperateStep", params,
				responseHandler);
	}

	/**
	 * 检查表单内容xml是否被修改
	 * 
	 * @param controlSeq
	 *            >>流水号
	 * @param responseHandler
	 */
	public void getExtendXml(String controlSeq,
			AsyncHttpResponseHandler responseHandler) {

		// Only the control sequence is sent; the response reports on the form XML stored for it.
		RequestParams params = new RequestParams();
		params.add("controlSeq", controlSeq);
		post("/appMain?service=workMobile&func=getExtendXml",
				params, responseHandler);
	}

	/**
	 * GET on appUrl with the caller's params and no encoding change, then a 50000 ms timeout on
	 * the shared client.
	 */
	private void getAppo(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.get(getAppUrl() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * 在线预约部门列表
	 */
	public void getAppointDept(AsyncHttpResponseHandler responseHandler) {
		// An empty RequestParams adds no query string, so the URL is just the base and module
		// path.
		RequestParams params = new RequestParams();
		getAppo("/CommonService/api/reserve/unitTreeList/query.v", params, responseHandler);
	}

	/**
	 * 在线预约事项列表
	 * 
	 * @param unitSeq
	 *            >>部门id
	 * @param responseHandler
	 */
	public void getAppointItem(String unitSeq,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.add("unitSeq", unitSeq);

		getAppo("/CommonService/api/reserve/reserveTreeList/query.v", params, responseHandler);
	}

	/**
	 * 在线预约响应
	 * 
	 * @param businessCode
	 *            >>部门代码
	 * @param businessName
	 *            >>部门名称
	 * @param unitCode
	 *            >>单位代码
	 * @param unitName
	 *            >>统一名称
	 * @param name
	 *            >>名字
	 * 
	 * @param idCardNum
	 *            >>身份证代码
	 * @param mobile
	 *            >>手机号
	 * @param reserveDate
	 *            >>预约事件
	 * @param reserveTime
	 *            >>预约时间
	 * @param responseHandler
	 */
	public void getAppointDo(String businessCode, String businessName,
			String unitCode, String unitName, String name, String idCardNum,
			String mobile, String reserveDate, String reserveTime,
			AsyncHttpResponseHandler responseHandler) {
		// service and func go as body fields of the POST to bare /appMain, while the other appMain
		// calls put them in the URL query.
		RequestParams params = new RequestParams();
		params.add("service", "reserveMobile");
		params.add("func", "addReserveInfo");
		params.add("businessCode", businessCode);
		params.add("businessName", businessName);
		params.add("unitCode", unitCode);
		params.add("unitName", unitName);
		params.add("name", name);
		params.add("idcardNum", idCardNum);
		params.add("mobileNum", mobile);
		params.add("reserveDate", reserveDate);
		params.add("reserveTime", reserveTime);
		params.add("OPER_FLAG", "SAVE");

		// Logs every field, including name, ID card number and mobile number.
		Log.i("test", "在线预约：params" + params.toString());
		post("/appMain", params, responseHandler);

	}

	/**
	 * （盐山）获取事项预约时间
	 * 
	 * @param busiCode
	 *            >>事项编码
	 * @param afterDays
	 *            >>未使用
	 * @param response
	 */
	public void getItemAppointTime(String busiCode, String afterDays,
			AsyncHttpResponseHandler response) {
		// afterDays is accepted but never sent; only busiCode reaches the server.
		RequestParams params = new RequestParams();
		params.add("busiCode", busiCode);
		postAppo("/CommonService/api/reserve/reserveDateList/query.v", params, response);

	}

	/**
	 * （盐山）预约响应
	 * 
	 * @param busiCode
	 *            >>部门代码
	 * @param userCode
	 *            >>用户证件
	 * @param userName
	 *            >>用户名称 经URL编码
	 * @param paperType
	 *            >>证件类型
	 * @param paperCode
	 *            >>证件号码
	 * @param mobilePhone
	 *            >>手机号
	 * @param comName
	 *            法人名称
	 * @param reserveDate
	 *            >>预约日期
	 * @param reserveStartTime
	 *            >>预约开始
	 * @param reserveEndTime
	 *            >>预约结束
	 * @param controlSeq
	 *            >>办件流水号
	 * @param approveSeq
	 *            >>办件Id
	 * @param responseHandler
	 */
	public void getAppointDo(String busiCode, String userCode, String userName,
			String paperType, String paperCode, String mobilePhone,
			String comName, String reserveDate, String reserveStartTime,
			String reserveEndTime, String controlSeq, String approveSeq,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.add("busiCode", busiCode);
		params.add("userCode", userCode);
		try {
			// Decoding turns "+" into a space and percent escapes into characters, so a name
			// already in plain text containing "+" changes; a malformed "%" sequence throws
			// IllegalArgumentException, which is not caught here, while the
			// UnsupportedEncodingException path keeps the original name.
			userName = URLDecoder.decode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.add("userName", userName);
		params.add("paperType", paperType);
		params.add("paperCode", paperCode);
		params.add("mobilePhone", mobilePhone);
		params.add("comName", comName);
		params.add("reserveDate", reserveDate);
		params.add("reserveStartTime", reserveStartTime);
		params.add("reserveEndTime", reserveEndTime);
		params.add("controlSeq", controlSeq);
		params.add("approveSeq", approveSeq);
		// Goes through postAppo8, so unlike the other reserve endpoints, which use postAppo with
		// GBK, this one is sent as utf-8.
		postAppo8("/CommonService/api/reserve/reserveInfo/add.v", params, responseHandler);
	}

	/**
	 * 预约查询情况
	 * 
	 * @param mobileNumber
	 *            >>手机号
	 * @param responseHandler
	 */
	public void getAppointSelect(String mobileNumber,
			AsyncHttpResponseHandler responseHandler) {

		RequestParams params = new RequestParams();
		// Looks reservations up by mobile number alone.
		params.add("mobileNum", mobileNumber);
		post("/appMain?service=reserveMobile&func=showReserveInfo", params,
				responseHandler);
	}

	/**
	 * 取消申报
	 * 
	 * @param controlSeq
	 *            >>办件编码
	 * @param responseHandler
	 */
	public void cancelApply(String controlSeq,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// put ignores nothing for non-null values; the control sequence is the only field sent.
		params.put("controlSeq", controlSeq);
		post("/appMain?service=workMobile&func=deleteControl",
				params, responseHandler);
	}

	/**
	 * 修改个人用户信息
	 * 
	 */
	public void updateUserInfo(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Version 6 sends the caller's params as a GET query to appUrl without changing their
		// encoding; other versions set GBK and POST to indexUrl.
		if (Config.VERSION == 6) {
			get(getAppUrl(), "/CommonService/api/user/outUserInfo/update.v",
					params, responseHandler);
		} else {
			params.setContentEncoding("GBK");
			post("/appMain?service=userMobile&func=updateUserInfo",
					params, responseHandler);
		}

	}

	/**
	 * The caller supplies the base, so the same path can be aimed at indexUrl, appUrl or pushUrl;
	 * the encoding is left as the caller set it.
	 */
	private void get(String appUrl, String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The library appends the params as a query string, using "&" when the URL already holds
		// "?", so module paths with their own query keep it.
		client.get(appUrl + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * Fixed to indexUrl, read at call time, so setIndexURL takes effect for the next call.
	 */
	private void get(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.get(getIndexURL() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * Leaves the encoding as the caller set it, which is why callers here set UTF-8 or GBK
	 * themselves.
	 */
	private void post(String appUrl, String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(appUrl + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * Every call through this helper ends up GBK: an encoding the caller set on params is
	 * overwritten here before sending.
	 */
	private void post(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Log.i("test", "--index url:" + getIndexURL() + moduleUrl);
		params.setContentEncoding("GBK"); // 汉字编码
		client.post(getIndexURL() + moduleUrl, params, responseHandler);
		// This is the only helper that leaves 20000 ms on the shared client; the others leave
		// 50000 ms, so the value in force depends on which helper ran last.
		client.setTimeout(20000); // 超时时间
	}


	/**
	 * Same as postAppo apart from the utf-8 encoding.
	 */
	private void postAppo8(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		params.setContentEncoding("utf-8");
		client.post(getAppUrl() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	/**
	 * Used by the appointment-time, appointment-list, cancellation and SMS verification calls on
	 * appUrl, all of which go out GBK-encoded.
	 */
	private void postAppo(String moduleUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		params.setContentEncoding("GBK");
		client.post(getAppUrl() + moduleUrl, params, responseHandler);
		client.setTimeout(50000);
	}

	public void mapPost(String address, AsyncHttpResponseHandler responseHandler) {
		// The address is added as a query parameter after the fixed output=json, giving
		// "?output=json&address=...".
		RequestParams params = new RequestParams();
		// The shared client keeps the Client-Charset GBK set in the constructor; the address goes
		// in the query as utf-8 below.
		params.add("address", address);
		params.setContentEncoding("utf-8");
		// An absolute URL to a public geocoder service, so this bypasses indexUrl and appUrl, but
		// still carries this client's cookie store and headers.
		client.get("http://api.map.baidu.com/geocoder?output=json", params, responseHandler);
		client.setTimeout(50000);
	}

	public void test(String url, AsyncHttpResponseHandler responseHandler) {

		// Posts to an arbitrary absolute URL with no parameters and does not change the timeout,
		// so whatever the last helper set applies.
		client.post(url, responseHandler);
	}

	/**
	 * 获得在的中心部分的办理申请列表
	 * 
	 * @param responseHandler
	 */
	public void getApprovalWorklList(AsyncHttpResponseHandler responseHandler,
			int type) {
		// type 1 selects item types "3,4" and any other value "1"; for example type 2 yields
		// itemTypeOther=1.
		String str = "";
		if (type == 1) {
			str += "3,4";
		} else {
			str += "1";
		}
		get("/appMain?service=workMobile&func=getItemList&net_open_type_arr=2,4&itemTypeOther="
				+ str, null, responseHandler);
		// Logs the same URL that was just requested, built again from indexUrl.
		Log.i("HttpClientContext", "social url==" + getIndexURL()
				+ "/appMain?service=workMobile&func=getItemList"
				+ "&net_open_type_arr=2,4&itemTypeOther=" + str);
	}

	/**
	 * 获取快递信息
	 *
	 * @param controlSeq 办件流水号
	 * @param responseHandler
	 */
	public void getHBTExpressInfos(String controlSeq, AsyncHttpResponseHandler responseHandler){
		get("/appMain?service=workMobile&func=queryExpressRecord&controlSeq="+controlSeq
				, null,responseHandler);
	}

	/**
	 *  修改用户信息(HBT)
	 * @param params
	 * @param responseHandler
	 */
	public void updateHBTUserInfo(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// GBK set here is also set again by the one-argument post; it is applied to the caller's
		// params object.
		params.setContentEncoding("GBK");
		post("/appMain?service=userMobile&func=updateUserInfo",
				params, responseHandler);
	}

	/**
	 * 发送验证码
	 * 
	 * @param targetMobile
	 *            >>手机号
	 * @param dataSource
	 *            >>10-湖北通
	 * @param businessScenceType
	 *            >>数据来源(修改手机号传1,绑定手机号传1)
	 * @param smsModelCode
	 *            >>发送验证码短信模板 绑定手机号传S01
	 * @param responseHandler
	 */
	public void sendValidateCode(String targetMobile, int dataSource,
			int businessScenceType, String smsModelCode,
			AsyncHttpResponseHandler responseHandler) {
		// The int arguments are turned into text by concatenating with an empty string, so
		// dataSource 10 sends "10".
		RequestParams params = new RequestParams();
		params.add("targetMobile", targetMobile);
		params.add("dataSource", "" + dataSource);
		params.add("businessSceneType", "" + businessScenceType);
		params.add("smsModelCode", smsModelCode);

		post("/appMain?service=infoMobile&func=getVerificationCode", params,
				responseHandler);
	}

	/**
	 * 校验验证码
	 *
	 * @param targetMobile
	 *            >>手机号
	 * @param dataSource
	 *            >>10-湖北通
	 * @param businessScenceType
	 *            >>数据来源
	 * @param verificationCode
	 *            >>验证码
	 * @param responseHandler
	 */
	public void validateCode(String targetMobile, int dataSource,
			int businessScenceType, String verificationCode,
			AsyncHttpResponseHandler responseHandler) {
		// Same field layout as sendValidateCode, with the code in place of the template; both go
		// to indexUrl.
		RequestParams params = new RequestParams();
		params.add("targetMobile", targetMobile); // 手机号
		params.add("dataSource", "" + dataSource); // 10-湖北通
		params.add("businessSceneType", "" + businessScenceType); // 数据来源
		params.add("verificationCode", verificationCode);

		post("/appMain?service=infoMobile&func=validateVerificationCode", params,
				responseHandler);
	}

	/**
	 * 发送验证码（盐山）
	 * 
	 * @param phoneNum
	 *            >>手机号
	 * @param dataSource
	 *            >>10
	 * @param businessScenceType
	 *            >>数据来源(移动端修改手机号传1,绑定手机号传1)
	 * @param smsModelCode
	 *            >>发送验证码短信模板 绑定手机号传S01
	 * @param response
	 */
	public void getverificationCode(String phoneNum, String dataSource,
			String businessScenceType, String smsModelCode,
			JsonHttpResponseHandler response) {
		// With String arguments, "" + null yields the text "null", so a null dataSource is sent as
		// "null" rather than omitted.
		RequestParams params = new RequestParams();
		params.add("targetMobile", phoneNum);
		params.add("dataSource", "" + dataSource);
		params.add("businessSceneType", "" + businessScenceType);
		params.add("smsModelCode", smsModelCode);
		// Unlike sendValidateCode this goes to appUrl's CommonService endpoint, GBK-encoded, and
		// takes a JsonHttpResponseHandler.
		postAppo("/CommonService/api/sms/sendVerificationCode/add.v", params, response);
	}

	/**
	 * 校验验证码 （盐山）
	 * 
	 * @param phoneNum
	 *            >>手机号
	 * @param dataSource
	 *            >>10
	 * @param businessScenceType
	 *            >>数据来源
	 * @param code
	 *            >>验证码
	 * @param response
	 */
	public void verificationCode(String phoneNum, String dataSource,
			String businessScenceType, String code,
			JsonHttpResponseHandler response) {
		// Checks the code against the same appUrl SMS service that getverificationCode sent it
		// from.
		RequestParams params = new RequestParams();
		params.add("targetMobile", phoneNum); // 手机号
		params.add("dataSource", "" + dataSource); // 10-湖北通
		params.add("businessSceneType", "" + businessScenceType); // 数据来源
		params.add("verificationCode", code);
		postAppo("/CommonService/api/sms/checkVerificationCode/query.v", params, response);
	}

	/**
	 * 删除单个材料
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void deleteSingleStuff(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// All four stuff and project methods below take the caller's params as they are and set
		// GBK on them; three POST and downLoadSingleStuff GETs.
		params.setContentEncoding("GBK");
		post("/appMain?service=attachMobile&func=deleteApprStuffAttachBySeq",
				params, responseHandler);
	}

	/**
	 * 获取上传的办件材料列表
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void getSingleStuffUploadedList(RequestParams params, AsyncHttpResponseHandler responseHandler){
		params.setContentEncoding("GBK");
		post("/appMain?service=attachMobile&func=qurryApprStuffAttachInfoList",
				params, responseHandler);
	}

	/**
	 * 下载单个上传的材料
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void downLoadSingleStuff(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// As a GET, the params become the query string, percent-encoded as GBK.
		params.setContentEncoding("GBK");
		get("/appMain?service=attachMobile&func=downloadApprStuffAttachBySeq",
				params, responseHandler);
	}

	/**
	 * 暂存过后可重新审批的办件信息
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void recheckProjectApplication(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// The caller decides every field; this method fixes only the endpoint and the encoding.
		params.setContentEncoding("GBK");
		post("/appMain?service=workMobile&func=queryProject",
				params, responseHandler);
	}

	/**
	 * 添加事项申报的项目信息
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void addProjectApplication(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// Posts the caller's project fields to addProject on indexUrl.
		params.setContentEncoding("GBK");
		post("/appMain?service=workMobile&func=addProject",
				params, responseHandler);
	}

	/**
	 * 根据事项id获取事项信息
	 *
	 * @param params
	 * @param responseHandler
	 */
	public void recheckApplicationDetail(RequestParams params, AsyncHttpResponseHandler responseHandler){
		// Same showItemInfo1 function that getCategoryApprove reaches by GET, here reached by POST
		// with caller-built params.
		params.setContentEncoding("GBK");
		post("/appMain?service=infoMobile&func=showItemInfo1",
				params, responseHandler);
	}

	/**
	 * 我的预约列表
	 *
	 * @param userCode
	 * @param paperCode
	 * @param mobilePhone
	 * @param isCancel
	 * @param overdue
	 * @param reserveDate
	 * @param dealAddrFlag
	 * @param areaSeq
	 * @param responseHandler
	 */
	public void getMyAppoList(String userCode, String paperCode, String mobilePhone,
							  String isCancel, String overdue, String reserveDate,
							  String dealAddrFlag, String areaSeq, AsyncHttpResponseHandler responseHandler){
		// Every filter is added as given, including null values; pageRowNum is fixed at 999.
		RequestParams params = new RequestParams();
		params.add("userCode", userCode);
		params.add("paperCode", paperCode);
		params.add("mobilePhone", mobilePhone);
		params.add("isCancel", isCancel);
		params.add("overdue", overdue);
		params.add("reserveDate", reserveDate);
		params.add("dealAddrFlag", dealAddrFlag);
		params.add("areaSeq", areaSeq);
		params.add("pageRowNum", "999");
		// postAppo sends the query GBK-encoded to appUrl with a 50000 ms timeout.
		postAppo("/CommonService/api/reserve/reserveInfoList/query.v", params, responseHandler);
	}

	/**
	 * 取消我的预约
	 *
	 * @param reserveSeq
	 * @param userCode
	 * @param mobilePhone
	 * @param paperCode
	 */
	public void cancelMyAppo(String reserveSeq, String userCode, String mobilePhone,
							 String paperCode, JsonHttpResponseHandler jsonHttpResponseHandler){
		// The reservation is named by reserveSeq, with userCode, mobilePhone and paperCode sent
		// alongside it.
		RequestParams params = new RequestParams();
		params.add("reserveSeq", reserveSeq);
		params.add("userCode", userCode);
		params.add("mobilePhone", mobilePhone);
		params.add("paperCode", paperCode);
		// Goes through postAppo like the other appointment calls on appUrl, so it is GBK-encoded.
		postAppo("/CommonService/api/reserve/reserveInfo/cancel/update.v", params, jsonHttpResponseHandler);
	}


}
