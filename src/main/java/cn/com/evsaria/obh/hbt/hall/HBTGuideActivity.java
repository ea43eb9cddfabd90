/*
 * Shows the service guide for one item, identified by the intent's "approveItem" extra. As a
 * LoadingActivity it supplies the layout id, content view, initViews and onLoading. onLoading
 * requests the item, and responseHandler fills the text views from the response's "result" object,
 * builds the favourite entity and calls showContent, or calls showEmpty on failure. Favourite
 * state lives in SQLiteDao, keyed by the item id. The online-apply button forwards the item id,
 * unit code and name, and the last two are set only by a successful load.
 */
package cn.com.evsaria.obh.hbt.hall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.CollectEntity;
import cn.com.evsaria.obh.hall.CallPhoneActivity;
import cn.com.evsaria.obh.hbt.onlinebidding.HBTOnlineBiddingActivityGroup;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办事指南
 */
@SuppressLint("ResourceAsColor")
public class HBTGuideActivity extends LoadingActivity {

	/** 事项名称 */
	public String approveName;
	public String isMobile = "0";
	/**
	 * windowDo appends each window's phone here, joined by "、"; it is never cleared.
	 */
	public String tels = "";
	/** 办理地址 */
	public static String Window;
	/** 事项标题 */
	public TextView tvTile;

	public static final int ZXSB = 1;

	/** 受理部门 */
	public TextView tvDept;

	/** 办理部门 */
	public TextView tvDeal;

	/** 发布日期 */
	public TextView tvPublish;

	/** 联系电话 */
	public TextView tvPhone;

	/** 适用对象 */
	public TextView tvApplicant;

	/** 适用情形 */
	public TextView tvCondition;
	/** 所需材料 */
	public TextView tvMeterial;

	/** 办理流程 */
	public TextView tvFlow;

	/** 办理时限 */
	public TextView tvLimit;

	/** 受理窗口 */
	public TextView tvWindow;

	/**
	 * Filled from the response key approve_aim.
	 */
	public TextView tvCharge;

	/** 法律法规 */
	public TextView tvAccording;

	/**
	 * Set only by a successful load, from the intent's item id and the response's approve_name.
	 */
	private CollectEntity collectEntity;
	private SQLiteDao sd;
	private ImageButton btnFavor, btnCall;

	/**
	 * Only picks the initial icon; the click listener queries the database again.
	 */
	private boolean isCollect = false;
	
	public View rlGuideTile;
	
	/**
	 * Stays null until a successful load fills it from unit_code.
	 */
	public String unitCode = null;

	/** 电话 */
	private String sPhone;

	public Button guideBack;
	public Button guideZXSB;

	/** 根据事项code查询办事指南 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK") {

		/**
		 * 响应失败时回调的方法
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			MLog.e("onFailure:" + throwable.getMessage());
			showEmpty("网络连接失败，点击可刷新");
		}

		/**
		 * jsonobject 解析办事指南
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsObj) {
			try {
				// A false or missing success flag shows the empty state without a message.
				if (jsObj.optBoolean("success")) {
					JSONObject jsTemp = jsObj.getJSONObject("result");
					System.out.println("获取的内容" + jsTemp.toString());

					approveName = jsTemp.optString("approve_name");

					// A missing timeVec throws here, before any view is filled, and ends in
					// showEmpty.
					JSONArray jsTime = jsTemp.getJSONArray("timeVec");

					// An empty approve_name means the item does not exist, so the screen shows a
					// toast and closes.
					if (approveName != null && !approveName.equals("")) {

						tvTile.setText(approveName);
						tvDept.setText(jsTemp.optString("unit_name"));
						tvDeal.setText(jsTemp.optString("acceptUnit"));
						// ifNull maps "", blank text or the literal "null" to the given default.
						tvPublish.setText(ifNull(jsTemp.optString("create_date1"), ""));
						sPhone = ifNull(jsTemp.optString("req_tel"), "");
						System.out.println("sPhone == " + sPhone);
						tvPhone.setText(ifNull(sPhone, ""));

						// The server fields carry HTML such as <br>, so they are rendered through
						// Html.fromHtml.
						tvApplicant.setText(Html.fromHtml(ifNull(jsTemp.optString("serviceObject"), "无")));
						tvCondition.setText(Html.fromHtml(ifNull(jsTemp.optString("apply_range"), "无")));
						tvMeterial.setText(Html.fromHtml(ifNull(jsTemp.optString("rcv_stuff"), "无")));
						System.out.println("rcv_stuff == " + jsTemp.optString("rcv_stuff"));
						tvFlow.setText(Html.fromHtml(processDo(jsTemp.optString("onlineWorkflow"))));
						// Uses only the first timeVec entry; an empty array throws here, after
						// earlier views are already set. For example, ptLegalLimit 20 and ptLimit
						// 10 give "法定期限：20工作日<br/>承若期限：10工作日".
						tvLimit.setText(Html.fromHtml("法定期限：" + ((JSONObject) jsTime.get(0)).optString("ptLegalLimit") + "工作日<br/>承若期限："
								+ ((JSONObject) jsTime.get(0)).optString("ptLimit") + "工作日"));

						// Kept in a static field, so the value outlives this instance.
						Window = jsTemp.optString("manage_addr");
						tvWindow.setText(Html.fromHtml(windowDo(jsTemp)));

						tvCharge.setText(Html.fromHtml(ifNull(jsTemp.optString("approve_aim"), "无")));
						tvAccording.setText(Html.fromHtml(ifNull(jsTemp.optString("law_gist"), "无")));
						// Needed for links inside the law_gist HTML to respond to taps.
						tvAccording.setMovementMethod(LinkMovementMethod.getInstance());

						unitCode = jsTemp.optString("unit_code");

						collectEntity = new CollectEntity(getApproveItem(), jsTemp.optString("approve_name"));
						cancelZXSB(jsTemp.optString("is_mobile_do"));
						// Called last, once every view is filled.
						showContent();
					} else {
						ToastUtil.showToast(HBTGuideActivity.this, "此事项不存在");
						finish();
					}

				} else {
					showEmpty();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showEmpty();
			}
		}

	};

	/**
	 * 拿到传递过来的事项标识
	 * 
	 * @return String事项标识
	 */
	public String getApproveItem() {
		// Null if the launching intent lacks the extra.
		String approveItem = getIntent().getStringExtra("approveItem");
		return approveItem;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.guide_content);
	}

	@Override
	protected void initViews() {
		// Must run first: setCollect and the listeners below use the views it looks up.
		intiBSZNView();
		setTile();
		setCollect();

		// 电话图标的点击事件
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HBTGuideActivity.this, CallPhoneActivity.class);
				// sPhone is null before a load and may be "" after one; whatever it holds at tap
				// time is passed.
				intent.putExtra("phone", sPhone);
				startActivity(intent);
				
			}
		});

		guideBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		guideZXSB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HBTGuideActivity.this, HBTOnlineBiddingActivityGroup.class);
				// unitCode and approveName come from the last successful load and are null before
				// it.
				intent.putExtra("approveItem", getApproveItem());
				intent.putExtra("unitCode", unitCode);
				intent.putExtra("approveName", approveName);
				intent.putExtra("step", "");
				startActivity(intent);
			}
		});
	}

	public void intiBSZNView() {
		tvTile = (TextView) findViewById(R.id.title);
		tvDept = (TextView) findViewById(R.id.guide_dept);
		tvDeal = (TextView) findViewById(R.id.guide_deal);
		tvPublish = (TextView) findViewById(R.id.guide_publish);
		tvPhone = (TextView) findViewById(R.id.guide_phone);
		tvApplicant = (TextView) findViewById(R.id.guide_applicant);
		tvCondition = (TextView) findViewById(R.id.guide_condition);
		tvMeterial = (TextView) findViewById(R.id.guide_material);
		tvFlow = (TextView) findViewById(R.id.guide_dealflow);
		tvLimit = (TextView) findViewById(R.id.guide_deallimit);
		tvWindow = (TextView) findViewById(R.id.guide_dealwindow);
		tvCharge = (TextView) findViewById(R.id.guide_charge);
		tvAccording = (TextView) findViewById(R.id.guide_according);
		btnFavor = (ImageButton) findViewById(R.id.btn_guide_favor);
		btnCall = (ImageButton) findViewById(R.id.btn_guide_call);
		
		rlGuideTile = findViewById(R.id.rl_guidetile);
		
		guideBack = (Button) findViewById(R.id.btn_guideback);
		guideZXSB = (Button) findViewById(R.id.btn_guidezxsb);

		// This view is always hidden on this screen.
		View btn_branch = findViewById(R.id.temp003);
		btn_branch.setVisibility(View.GONE);
	}

	public void setCollect() {
		sd = new SQLiteDao(this);
		isCollect = sd.isCollect(getApproveItem());
		if (isCollect) {
			btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
		} else {
			btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_normal));
		}
		btnFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Queries again on each click, so the toggle follows the stored state rather than
				// the field.
				boolean isCollect = sd.isCollect(getApproveItem());
				if (isCollect) {

					sd.deleteCollect(getApproveItem());
					btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_normal));
				} else {
					sd.addCollect(collectEntity);
					btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
				}

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void onLoading() {
		// 请求接口，将事项标识传入请求
		HttpClientContext.getInstance().getCategoryItem(getApproveItem(), responseHandler);
	}

	/**
	 * Numbers the `name` field of each element of a JSON array text; for example
	 * [{"n":"a"},{"n":"b"}] with "n" gives "1、a<br>2、b". A parse error or missing key stops the
	 * loop and returns what was built so far.
	 */
	public String getJson(String js, String name) {
		String result = new String();
		try {
			JSONArray array = new JSONArray(js);
			for (int i = 0; i < array.length(); i++) {
				if (i == array.length() - 1) {
					result += (i + 1) + "、" + array.getJSONObject(i).getString(name);
				} else {
					result += (i + 1) + "、" + array.getJSONObject(i).getString(name) + "<br>";
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 办理流程
	 */
	public String processDo(String onlineWorkflow) {
		String processHtml = "";
		// Null, blank or "null" text yields "". Otherwise "A<;>B<;>C" becomes
		// "1、A<br/>2、B<br/>3、C".
		if (onlineWorkflow != null && onlineWorkflow.trim().length() != 0 && !onlineWorkflow.trim().equals("null")) {
			String[] attr = onlineWorkflow.split("<;>");
			for (int i = 0; i < attr.length; i++) {
				if (i == attr.length - 1) {
					processHtml += (i + 1) + "、" + attr[i];
				} else {
					processHtml += (i + 1) + "、" + attr[i] + "<br/>";
				}
			}
		}
		return processHtml;
	}

	/**
	 * 受理窗口
	 */
	public String windowDo(JSONObject jsObj) {
		String windowStr = "";
		try {

			// 获取窗口信息
			JSONArray jsWin = jsObj.optJSONArray("apprItemWin");
			// optJSONArray yields null when the key is missing or not an array, which gives "".
			if (jsWin != null && jsWin.length() > 0) {
				for (int i = 0; i < jsWin.length(); i++) {
					JSONObject tempObj = jsWin.getJSONObject(i);
					// optInt defaults to 0, so entries without isDeleted are shown.
					if (tempObj.optInt("isDeleted") != 1) {
						windowStr += ifNull(tempObj.optString("winName"), "无") + "<br>";
						windowStr += ifNull(tempObj.optString("acceptDateDesc"), "无") + "<br/>";
						windowStr += ifNull(tempObj.optString("manageAddr"), "无") + "<br>";
						windowStr += ifNull(tempObj.optString("reqTel"), "无") + "<br>";
						if (tempObj.optString("reqTel") != null && !tempObj.optString("reqTel").equals("")) {
							// The separator is chosen by index, not by whether tels is empty; for
							// example, tels a and b from windows 0 and 1 give "a、b".
							if (i == 0) {
								tels += tempObj.optString("reqTel");
							} else {
								tels += "、" + tempObj.optString("reqTel");
							}
							System.out.println(tempObj.optString("reqTel"));
						}
						windowStr += "交通指引：" + ifNull(tempObj.optString("trafficGuide"), "无");

						// Separates windows by the array index, counting deleted entries too.
						if (i != jsWin.length() - 1) {
							windowStr += "<br/>";
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return windowStr;
	}

	/**
	 * 法律法规
	 */
	public String setAccording(JSONArray jsLaw) {
		// Builds numbered lines from each lawName; a null or empty array gives "".
		String accordingStr = "";
		if (jsLaw != null) {
			try {
				if (jsLaw.length() > 0) {
					for (int i = 0; i < jsLaw.length(); i++) {
						JSONObject obj = jsLaw.getJSONObject(i);
						accordingStr += (i + 1) + "、" + obj.optString("lawName");

						if (i != jsLaw.length() - 1) {
							accordingStr += "<br/>";
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return accordingStr;
	}

	/**
	 * The online-apply button shows only when the flag trims to "1".
	 */
	public void cancelZXSB(String flag) {
		// optString never returns null, so trim is reached; for example, " 1 " shows the button
		// and "" hides it.
		guideZXSB.setVisibility(flag.trim().equals("1") ? View.VISIBLE : View.GONE);
	}

	public String ifNull(String value, String defValue) {
		String result = defValue;
		// The "null" check is not trimmed: " null " is kept, while "null" falls back to the
		// default.
		if (value != null && value.trim().length() > 0 && !value.equals("null")) {
			result = value;
		}
		return result;
	}

	/**
	 * 设置标题
	 */
	public void setTile() {
	}

	/**
	 * A clickable span that forwards taps to the given listener.
	 */
	public class IntentSpan extends ClickableSpan {
		private final View.OnClickListener listener;

		public IntentSpan(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			listener.onClick(view);
		}
	}

	/**
	 * Makes the whole text one link that opens WebActivity with no extras; setting the movement
	 * method is what lets the span receive taps.
	 */
	public void addIntentLink(TextView view, final String text) {
		SpannableString sp = new SpannableString(text);
		final Intent userIntent = new Intent();
		userIntent.setClass(HBTGuideActivity.this, WebActivity.class);
		sp.setSpan(new IntentSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(userIntent);
			}
		}), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(sp);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
