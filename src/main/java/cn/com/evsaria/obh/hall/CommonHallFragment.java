/*
 * Hosts a WebView that loads a start page picked by Config.VERSION and gives that page a
 * WebAppInterface bridge named "__agent". Bridge requests go through the bridge's listener into a
 * main-looper Handler. When a JSESSIONID session and a stored login name exist, the Handler
 * answers a "doLogin" request at once through MDNative.callback. Otherwise it starts the login
 * activity, and onActivityResult sends the answer. The session cookie from HttpClientContext's
 * cookie store is copied into the WebView CookieManager for mUrl, and WebView file-chooser
 * callbacks are held in fields until onActivityResult completes them. A second path fills button
 * lists of approval items from a network list chosen by type.
 */
package cn.com.evsaria.obh.hall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.WebAppInterface;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.StringUtils;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonHallFragment extends Fragment implements View.OnClickListener {

	private LinearLayout lnyApproval, lnySocial;
	private List<ApproveItem> socials = new ArrayList<ApproveItem>(), politys = new ArrayList<ApproveItem>();
	private List<Button> approvalBtns = new ArrayList<Button>();
	private TextView approval,lineLeft,social,lineRight,tvTitle,tvBack,tvComBack;
	private ProgressBar pb;
	/**
	 * Selects which list is fetched and filled: 0 for the approval list (politys) and 1 for the
	 * social list (socials). It is sent to getApprovalWorklList and read again by saveDate when
	 * the response arrives.
	 */
	private int type = 0;
	private WebView wb;
	private ProgressBar pbLoading;
	public WebAppInterface minterface;
	private String PHPSESSIONID = "";
	private String indexUrl = "http://203.0.113.10/gdbsWX/mobileH/jsp/itemGuide/ig_orgItemList.jsp?orgCode=006940060&orgName=%E5%B9%BF%E4%B8%9C%E7%9C%81%E7%8E%AF%E5%A2%83%E4%BF%9D%E6%8A%A4%E5%8E%85";
	private String pyIndexUrl = Config.getInstance().getVersionCenter().getAppCenterUrl()+"/WXbusiness/app/buss/personal";

	private String mUrl = "";
	/**
	 * URL of the page now loading. It is set in onPageStarted and before each loadUrl of mUrl, and
	 * isTrustedPage compares its host with mUrl's host.
	 */
	private String pageUrl;
	/**
	 * Key taken from the page's "doLogin" request and passed back as the first argument of
	 * MDNative.callback, so the page can match the answer to its request.
	 */
	private String httpKey;
	private String userName;
	private Handler handler;
	private CookieManager cookieManager;
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending upload callbacks: the single-Uri form comes from the older openFileChooser hooks and
	 * the array form from onShowFileChooser. Each is set to null once it has been answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Request code for the login activity; it must differ from FILECHOOSER_RESULTCODE (1) so
	 * onActivityResult can tell the two flows apart.
	 */
	private static final int reCode=1001;
	private String result;
    private String errorMsg;
    private RelativeLayout rlApproval;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hbt_webview, container, false);
		initView(view);
		// Built on the main looper so that wb.loadUrl in the reply runs on the UI thread,
		// whichever thread the bridge listener posts from.
		handler = new Handler(getActivity().getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Requests are dropped unless the page now loading has the same host as mUrl, so
				// only the start site's pages get a login reply.
				if (!isTrustedPage()) return;
				String param = (String) msg.obj;
				userName = SharedKit.getLoginname(getActivity());
				// getHttpCookie returns "" rather than null for VERSION 6 when no JSESSIONID
				// exists, so that version passes this check whenever a login name is stored.
				if (getHttpCookie() != null && !"".equals(userName)) {
					try {
						param = StringUtils.decodeUrl(param);
						// The cookie is synced before the callback, so requests the page makes
						// after it gets the answer carry the session.
						syncCookie(getHttpCookie());
						JSONObject json = new JSONObject(param);
						if (json.optString("type").equals("doLogin")) {
							httpKey = json.optString("key");
							// For a login name "abc" this URL-encodes {"user_code":"abc"}. It goes
							// in as the second callback argument, and the third argument is
							// undefined to signal no error.
							result = StringUtils.encodeUrl("{\"user_code\":\""+ userName +"\"}");
							String formatUrl = String.format("javascript:MDNative.callback('%s', '%s', undefined)",httpKey, result);
							wb.loadUrl(formatUrl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handleMsg(param);
				}
			};
		};
		initCookie();
		initSettings();
		loadDate();

		return view;
	}

	/**
	 * Fallback when no session or login name exists. A "doLogin" request keeps its key and starts
	 * the version centre's "LoginActivity" with reCode, and any other request type is only logged.
	 */
	public void handleMsg(String param) {
		try {
			param = StringUtils.decodeUrl(param);
			JSONObject json = new JSONObject(param);
			if (json.optString("type").equals("doLogin")) {
				httpKey = json.optString("key");
				Intent loginIntent = (Intent) Config.getInstance().getVersionCenter().getIntents(getActivity()).get("LoginActivity");
				startActivityForResult(loginIntent, reCode);
			}else{
				Log.i("CXX","检测不到对应方法");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the address through HttpClientContext.mapPost. On a response whose "status" is "OK" it
	 * reads result.location; every failure overload only logs.
	 */
	public void getMapData(final String address) {
		HttpClientContext.getInstance().mapPost(address, new JsonHttpResponseHandler("UTF-8") {
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						Log.i("HomeFragment", "failed");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						Log.i("HomeFragment", "response == " + response);
						if (response.optString("status").equals("OK")) {
							System.out.println("/"+((response.isNull("result")))+ "/"+ (response.optJSONObject("result") == null));
							JSONObject geometry = response.optJSONObject("result").optJSONObject("location");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.i("HomeFragment", "failed");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("HomeFragment", "failed");
					}
				});
	}
	
	private void initView(View view) {
		tvTitle = (TextView) view.findViewById(R.id.hbt_tv_approval);
		wb = (WebView) view.findViewById(R.id.webview_hbt);
		pbLoading = (ProgressBar) view.findViewById(R.id.loading);
		rlApproval = (RelativeLayout) view.findViewById(R.id.hbt_rl_approval);
		tvBack=(TextView)view.findViewById(R.id.hbt_tv_back);
		tvComBack=(TextView)view.findViewById(R.id.tv_comback);
		tvTitle.setVisibility(View.VISIBLE);
		rlApproval.setVisibility(View.VISIBLE);
		tvBack.setVisibility(View.VISIBLE);
		tvTitle.setText("网上办事");
		// Shared by both back views: it steps back through WebView history, or shows a toast when
		// there is no earlier page.
		View.OnClickListener listener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wb.canGoBack())
					wb.goBack();
				else
					Toast.makeText(getActivity(), "已经退到最后了!", Toast.LENGTH_SHORT).show();
			}
		};
		tvComBack.setOnClickListener(listener);
		tvBack.setOnClickListener(listener);
	}

	/**
	 * 设置Webview相关属性
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {
		WebSettings mSettings = wb.getSettings();
		// 如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
		mSettings.setJavaScriptEnabled(true);
		// 默认缓存模式
		mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启DOM storage APIs功能
		mSettings.setDomStorageEnabled(true);
		// 开启database storage APIs功能
		mSettings.setDatabaseEnabled(true);
		// 支持缩放
		mSettings.setSupportZoom(true);
		// 显示放大缩小 controler
		mSettings.setBuiltInZoomControls(true);
		// 显示放大缩小 controler
		mSettings.setDisplayZoomControls(true);
		// 不保存密码
		mSettings.setSavePassword(false);
		// 排版方式
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 自适应屏幕
		mSettings.setUseWideViewPort(true);
		mSettings.setAllowContentAccess(true);
		mSettings.setUseWideViewPort(true);
		mSettings.setLoadWithOverviewMode(true);
		// From Lollipop on, WebView blocks http resources on https pages by default; this lets
		// them load.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// This and the next two overloads are the older, non-override hooks that WebView finds
			// by name. Each stores the single-Uri callback and opens a chooser for any file type
			// under FILECHOOSER_RESULTCODE.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells WebView that this fragment will call filePathCallback
				// itself, which onActivityResultAboveL does.
				mUploadCallbackAboveL = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
				return true;
			}
		});

		wb.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageUrl = url;
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbLoading.setVisibility(View.GONE);
			}

			/**
			 * 重写url跳转，只在webview内加载http/https链接，其他链接不处理
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates on its own: http and https
				// links are loaded again in this view, and all other schemes are ignored.
				if (openWithWevView(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	protected boolean openWithWevView(String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return true;
		}
		return false;
	}

	/**
	 * Order matters here. The bridge must get the Handler made in onCreateView, the cookie is
	 * synced before the first load so that request carries the session, and the interface is added
	 * before loadUrl so the page can see "__agent".
	 */
	private void loadDate() {
		minterface = new WebAppInterface(getActivity().getApplicationContext(), handler);
		minterface.setOnLoginSuccessListener(new WebAppInterface.OnLoginSuccessListener() {
			@Override
			public void onComplete(String param,Handler handler) {
				// The listener posts to the Handler that the bridge passes in, which is the one
				// given to its constructor.
				Message message = Message.obtain();
				message.obj = param;
				handler.sendMessage(message);
			}
		});
		// Versions 4 and 6 load the personal centre and show the back view instead of the approval
		// header. Version 7 loads indexUrl, and any other version keeps mUrl as "".
		if (Config.VERSION == 4 || Config.VERSION == 6) {
			rlApproval.setVisibility(View.GONE);
			tvComBack.setVisibility(View.VISIBLE);
			mUrl = pyIndexUrl;
		}else if(Config.VERSION == 7){
			mUrl =indexUrl;
		}
		if (getHttpCookie() != null) syncCookie(getHttpCookie());
		wb.addJavascriptInterface(minterface, "__agent");
		pageUrl = mUrl;
		wb.loadUrl(mUrl);
	}

	private boolean isTrustedPage() {
		String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(mUrl).getHost());
	}
	/**
	 * 重新加载页面
	 */
	public void initUrl(){
		// Reloads the start page picked by the same version rules as loadDate. When the view has
		// already been destroyed (wb null), only mUrl is updated.
		if (Config.VERSION == 4 || Config.VERSION == 6) {
			mUrl = pyIndexUrl;
		}else if(Config.VERSION == 7){
			mUrl =indexUrl;
		}
		if(wb!=null){
			pageUrl = mUrl;
			wb.loadUrl(mUrl);
		}
	}
	private void initCookie() {
		// createInstance must run before CookieSyncManager.getInstance, which syncCookie calls on
		// pre-Lollipop devices.
		CookieSyncManager.createInstance(getActivity());
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	public String getHttpCookie() {
		// Returns the value of the first cookie named JSESSIONID, ignoring case. The loop body is
		// only the if.
		List<Cookie> cookies = HttpClientContext.getCookieStore().getCookies();
		for (Cookie cookie : cookies)
			if ("JSESSIONID".equalsIgnoreCase(cookie.getName()))
				return cookie.getValue();
			// When no JSESSIONID exists, VERSION 6 gets "" and every other version gets null;
			// callers treat null as "no session".
			if (Config.VERSION==6){
				return "";
			}
		return null;
	}

	private void syncCookie(String cookie) {
		// The cookie is set for mUrl, so it applies to the start site's domain. Before Lollipop,
		// sync() is needed to push it to the WebView.
		cookieManager.setCookie(mUrl,"JSESSIONID=" + cookie);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onClick(View v) {
		// type is set before the fetch, because loading sends it and saveDate reads it later to
		// pick the list.
		switch (v.getId()) {
		case R.id.hbt_tv_btn_approval:
			type = 0;
			showApprovalInfo();
			break;
		case R.id.hbt_tv_btn_social:
			type = 1;
			showSocialInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the tab indicator and colours to the approval tab, shows the progress bar and fetches
	 * the list; saveDate fills lnyApproval.
	 */
	private void showApprovalInfo() {
		lineLeft.setVisibility(View.VISIBLE);
		lineRight.setVisibility(View.INVISIBLE);
		pb.setVisibility(View.VISIBLE);
		loading();
		approval.setTextColor(getResources().getColor(R.color.active_color));
		social.setTextColor(getResources().getColor(R.color.black));
		lnyApproval.setVisibility(View.VISIBLE);
		lnySocial.setVisibility(View.GONE);
	}

	/**
	 * Mirror of showApprovalInfo for the social tab, which shows lnySocial.
	 */
	private void showSocialInfo() {
		lineLeft.setVisibility(View.INVISIBLE);
		lineRight.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		loading();
		approval.setTextColor(getResources().getColor(R.color.black));
		social.setTextColor(getResources().getColor(R.color.active_color));
		lnyApproval.setVisibility(View.GONE);
		lnySocial.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the layout with one single-line button per item. The buttons share one LayoutParams
	 * with a 1px top margin that acts as a divider. Clicking a button opens "GuideActivity" with
	 * the item's approveId as "approveItem".
	 */
	private void addApprovalItem(List<ApproveItem> approves,LinearLayout layout) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 1, 0, 0);
		layout.removeAllViews();
		// approvalBtns is cleared on each rebuild, so it only holds the buttons of the list built
		// last.
		approvalBtns.clear();
		for (int i = 0; i < approves.size(); i++) {
			final ApproveItem approve = approves.get(i);
			Button tv = new Button(getActivity());
			tv.setText(approve.itemName);
			tv.setBackgroundResource(R.drawable.home_item_selector);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLayoutParams(lp);
			tv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.more, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(getActivity()).get("GuideActivity");
					intent.putExtra("approveItem",approve.approveId);
					startActivity(intent);
				}
			});

			layout.addView(tv);
			approvalBtns.add(tv);
		}
	}

	private void loading() {
		// The response is decoded as GBK. On failure the progress bar is hidden and a toast shown;
		// on success saveDate fills the list for the current type.
		HttpClientContext.getInstance().getApprovalWorklList(new JsonHttpResponseHandler("GBK") {
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				pb.setVisibility(View.GONE);
				ToastUtil.showToast(getActivity(),"网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				saveDate(response);
			}
		}, type);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// File-chooser results enter even when cancelled, so WebView still gets an answer (null).
		// An unanswered callback would leave WebView waiting and unable to open the chooser again.
		if (resultCode == Activity.RESULT_OK || requestCode == FILECHOOSER_RESULTCODE) {
			Bundle mBundle = data == null ? null : data.getExtras();
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage && null == mUploadCallbackAboveL)
					return;
				Uri result = data == null || resultCode != Activity.RESULT_OK ? null: data.getData();
				if (mUploadCallbackAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, data);
				} else if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				return;
			}
			// Login path: the login activity reports success in the "result" extra and the name in
			// "userName". The reply reuses httpKey from the page's request.
			if (mBundle.getBoolean("result")) {
				switch (requestCode) {
				case reCode:
					syncCookie(getHttpCookie());
					userName = mBundle.getString("userName");
					result = StringUtils.encodeUrl("{\"user_code\":\""+ userName +"\"}");
					String formatUrl = String.format("javascript:MDNative.callback('%s', '%s', undefined)",httpKey, result);
					wb.loadUrl(formatUrl);
					Toast.makeText(getActivity().getApplicationContext(), "登录成功",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} else {
				// On failed or cancelled login the page gets undefined as the result and an
				// encoded error as the third callback argument.
				errorMsg = StringUtils.encodeUrl("{states:取消登录}");
				String formatUrl = String.format("javascript:MDNative.callback('%s', undefined, '%s')",httpKey, errorMsg);
				wb.loadUrl(formatUrl);
				Toast.makeText(getActivity().getApplicationContext(), "登录失败",Toast.LENGTH_SHORT).show();
			}
		}

	}

	@TargetApi(21)
	private void onActivityResultAboveL(int requestCode, int resultCode,Intent data) {
		// Builds the Uri[] for API 21+ uploads. A cancelled chooser or no data gives null. Two
		// clip items and no data string give a two-element array, and a non-null data string
		// replaces the array with that single Uri.
		if (requestCode != FILECHOOSER_RESULTCODE|| mUploadCallbackAboveL == null) {
			return;
		}
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	/**
	 * 填充数据
	 * 
	 * @param response
	 */
	private void saveDate(JSONObject response) {
		// Items are copied for both types in the same way. An APPROVE_ITEM stored as a Long, such
		// as 123, becomes "123", and any other value is read as a string. When "success" is false,
		// no list is built and the progress bar stays visible. On a JSONException the items read
		// so far are still shown.
		if (type == 0) {
			politys.clear();
			try {
				if (response.optBoolean("success")) {
					JSONArray jay = response.getJSONArray("result");
					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						String approveItem;
						if(job.get("APPROVE_ITEM") instanceof Long){
							approveItem = job.optLong("APPROVE_ITEM")+"";
						}else{
							approveItem = job.optString("APPROVE_ITEM");
						}
						politys.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, job.optString("UNIT_UNITENAME"), -1, null, false, false, -1));
					}
					addApprovalItem(politys, lnyApproval);
					pb.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				addApprovalItem(politys, lnyApproval);
				pb.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else if (type == 1) {
			socials.clear();
			try {
				if (response.optBoolean("success")) {
					JSONArray jay = response.getJSONArray("result");
					for (int i = 0; i < jay.length(); i++) {
						JSONObject job = jay.getJSONObject(i);
						String approveItem;
						if(job.get("APPROVE_ITEM") instanceof Long){
							approveItem = job.optLong("APPROVE_ITEM")+"";
						}else{
							approveItem = job.optString("APPROVE_ITEM");
						}
						socials.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, job.optString("UNIT_UNITENAME"), -1, null, false, false, -1));
					}
					addApprovalItem(socials, lnySocial);
					pb.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				addApprovalItem(socials, lnySocial);
				pb.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}



	  @Override
	    public void onDestroy() {
	        // The WebView is destroyed, detached from its parent and set to null, so a later
	        // initUrl does not load into it.
	        if (wb != null) {
	        	wb.destroy();
	            ((ViewGroup) wb.getParent()).removeView(wb);
	        	wb = null;
	        }
		  
	        super.onDestroy();
	    }
}
