/*
 * Shows the guide for one service item whose key arrives as the "approveItem" intent extra.
 * onLoading asks HttpClientContext for the item, and the GBK JSON handler fills the text views,
 * building HTML text through getJson, processDo, windowDo and setAccording. windowDo also collects
 * window phone numbers into tels, which the handler reads right after it to fill the phone field
 * and enable or disable the call button. The favourite button toggles a SQLiteDao record keyed by
 * the item, and the online-declare button forwards the item key, unit code and name to
 * OnlineBiddingActivityGroup.
 */
package cn.com.evsaria.obh.hall;

import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.CollectEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGuideActivity extends LoadingActivity {
	public static final int ZXSB = 1;
	private CollectEntity collectEntity;
	public TextView tvTile;
	public TextView tvDept;
	public TextView tvDeal;
	public TextView tvPublish;
	public TextView tvPhone;
	public TextView tvApplicant;
	public TextView tvCondition;
	public TextView tvMeterial;
	public TextView tvFlow;
	public TextView tvLimit;
	public TextView tvWindow;
	public TextView tvCharge;
	public TextView tvAccording;
	public Button guideZXSB;
	public Button guideBack;
	public String isMobile = "0";
	/**
	 * Phone numbers joined with "、", appended by windowDo; because it starts empty, the first
	 * number is added without a separator.
	 */
	public String tels = "";

	private ImageButton btnFavor;
	private ImageButton btnCall;
	/**
	 * Copied from the phone view after a successful load and passed to CallPhoneActivity as the
	 * "phone" extra.
	 */
	private String sPhone;
	private boolean isCollect = false;
	private SQLiteDao sd;
	public String approveName;
	public String unitCode = null;
	public View rlGuideTile;
	/**
	 * Static, so every instance shares it; each successful load overwrites it with the item's
	 * manage_addr.
	 */
	public static String Window;


	/**
	 * Read from the intent on every call; the same key drives the request, the favourite lookup
	 * and the online-declare extras.
	 */
	public String getApproveItem() {
		return getIntent().getStringExtra("approveItem");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.guide_content);
	}

	@Override
	protected void initViews() {
		// 定义变量名称
		intiBSZNView();
		setTile();
		//收藏功能
		setCollect();
		//拨打按钮
		btnCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LZGuideActivity.this, CallPhoneActivity.class);
				intent.putExtra("phone", sPhone);
				startActivity(intent);
			}
		});
		// 关闭页面	
		guideBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 在线申报
		guideZXSB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LZGuideActivity.this,
						OnlineBiddingActivityGroup.class);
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

		findViewById(R.id.temp003).setVisibility(View.GONE);

	}

	public void setTile() {

	}

	/**
	 * The initial icon reflects the stored state; each click asks the database again instead of
	 * using isCollect, so the icon follows what is stored.
	 */
	public void setCollect() {
		sd = new SQLiteDao(this);
		isCollect = sd.isCollect(getApproveItem());
		if (isCollect) {
			btnFavor.setImageDrawable(getResources()
					.getDrawable(R.drawable.favour_checked));
		} else {
			btnFavor.setImageDrawable(getResources()
					.getDrawable(R.drawable.favour_normal));
		}
		btnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sd.isCollect(getApproveItem())) {
					sd.deleteCollect(getApproveItem());
					btnFavor.setImageDrawable(getResources().getDrawable(
							R.drawable.favour_normal));
				} else {
					// collectEntity is only assigned in the success handler, once the item has
					// loaded.
					sd.addCollect(collectEntity);
					btnFavor.setImageDrawable(getResources().getDrawable(
							R.drawable.favour_checked));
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

		// The reply arrives in responseHandler, which either shows the content or shows the empty
		// view.
		HttpClientContext.getInstance().getLZCategoryItem(getApproveItem(), responseHandler);
	}

	/**
	 * 服务器异步回调
	 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK") {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject jsObj) {
			try {
				// A false or missing success flag shows the empty view; a missing result object
				// throws JSONException and ends the same way.
				if (jsObj.optBoolean("success")) {
					JSONObject jsTemp = jsObj.getJSONObject("result");
					System.out.println(jsTemp.toString());
					// optString gives "" for a missing key, so an absent programName closes the
					// page with a toast.
					approveName = jsTemp.optString("programName");
					//为空时结束当前界面
					if (approveName != null && !approveName.equals("")) {
						tvTile.setText(approveName);
						tvDept.setText(jsTemp.optString("unit_name"));
						tvDeal.setText(jsTemp.optString("acceptUnit"));
						tvPublish.setText(ifNull(jsTemp.optString("create_date1"),""));
						tvApplicant.setText(ifNull(jsTemp.optString("serviceObject"),"无"));
						tvCondition.setText(ifNull(jsTemp.optString("apply_range"),"无"));
						// getJson numbers the materialName of each entry in the recVec JSON text;
						// an empty result is shown as 无.
						tvMeterial.setText(Html.fromHtml(ifNull(getJson(jsTemp.optString("recVec"),
								"materialName"),"无")));

						tvFlow.setText(Html.fromHtml(processDo(jsTemp.optString("windowWorkflow"), jsTemp.optString("onlineWorkflow"))));
						tvLimit.setText(Html.fromHtml("法定期限：" + jsTemp.optString("legalTimeLimit") + "工作日<br/>承若期限：" + jsTemp.optString("promiseTimeLimit") + "工作日"));
						Window = jsTemp.optString("manage_addr");
						// windowDo has to run before tels is read on the lines below, since it is
						// what fills tels.
						tvWindow.setText(Html.fromHtml(windowDo(jsTemp)));
						System.out.println(tels);
						if (tels == null || tels.equals("")) {
							btnCall.setEnabled(false);
						}
						tvPhone.setText(ifNull(tels,""));
						// With no numbers, ifNull yields "" and the call button was disabled
						// above.
						sPhone = tvPhone.getText().toString();
						tvCharge.setText(ifNull(jsTemp.optString("approve_aim"),"无"));
						tvAccording.setText(Html.fromHtml(ifNull(setAccording(jsTemp.optJSONArray("apprProgramDealbaseVec")),"无")));
						unitCode = jsTemp.optString("unit_code");
						collectEntity = new CollectEntity(getApproveItem(), jsTemp.optString("programName"));
						// optString gives "" when is_mobile_do is absent, which hides the
						// online-declare button.
						cancelZXSB(jsTemp.optString("is_mobile_do"));
						showContent();
					} else {
						ToastUtil.showToast(LZGuideActivity.this, "此事项不存在");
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

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			MLog.e("onFailure:" + throwable.getMessage());
			// The empty view shows a message saying the view can be clicked to refresh.
			showEmpty("网络连接失败，点击可刷新");
		}
	};

	/**
	 * Parses js as an array and numbers the name field of each element, with "<br>" between items:
	 * [{"materialName":"A"},{"materialName":"B"}] gives "1、A<br>2、B". On a parse error or a
	 * missing field it returns what was built so far, which is "" for text that is not an array.
	 */
	public String getJson(String js, String name) {
		String str = new String();
		JSONArray array;
		try {
			array = new JSONArray(js);
			for (int i = 0; i < array.length(); i++) {
				if (i == array.length() - 1) {
					str += (i + 1) + "、"
							+ array.getJSONObject(i).getString(name);
				} else {
					str += (i + 1) + "、"
							+ array.getJSONObject(i).getString(name) + "<br>";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}


	/**
	 * Splits each workflow on "<;>" and numbers the steps under a header. windowWorkflow "a<;>b"
	 * and onlineWorkflow "c" give "窗口办理流程：<br/>1、a<br/>2、b<br/>网上办理流程：<br/>1、c". A blank or
	 * literal "null" workflow keeps its header with no steps.
	 */
	public String processDo(String windowWorkflow, String onlineWorkflow) {
		String processHtml = "窗口办理流程：<br/>";
		System.out.println(windowWorkflow + "++" + onlineWorkflow);
		if (windowWorkflow != null && windowWorkflow.trim().length() != 0 && !windowWorkflow.trim().equals("null")) {
			String attr[] = windowWorkflow.split("<;>");
			for (int i = 0; i < attr.length; i++) {
				processHtml += (i + 1) + "、" + attr[i] + "<br/>";
			}
		}

		processHtml += "网上办理流程：<br/>";
		if (onlineWorkflow != null && onlineWorkflow.trim().length() != 0 && !onlineWorkflow.trim().equals("null")) {
			String attr[] = onlineWorkflow.split("<;>");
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
	 * Builds one block per window entry, skipping those whose isDeleted is 1; missing fields show
	 * as 无.
	 */
	public String windowDo(JSONObject jsObj) {
		String windowStr = "";
		try {
			JSONArray jsWin = jsObj.optJSONArray("apprProgramWindow");
			if (jsWin != null && jsWin.length() > 0) {
				for (int i = 0; i < jsWin.length(); i++) {
					JSONObject tempObj = jsWin.getJSONObject(i);
					if (tempObj.optInt("isDeleted") != 1) {

						windowStr += ifNull(tempObj.optString("winName"),"无") + "<br>";
						windowStr += "工作时间：" + ifNull(tempObj.optString("worktime"),"无") + "<br/>";
						windowStr += "地址：" + ifNull(tempObj.optString("address"),"无") + "<br>";
						windowStr += "联系电话：" + ifNull(tempObj.optString("tel"),"无") + "<br>";
						// Only non-empty tel values are added to tels; they are still listed as 无
						// in the text when blank.
						if (tempObj.optString("tel") != null && !tempObj.optString("tel").equals("")) {
							if (tels.length() == 0) {
								tels += tempObj.optString("tel");
							} else {
								tels += "、" + tempObj.optString("tel");
							}
						}
						windowStr += "交通指引：" + ifNull(tempObj.optString("trafficGuide"),"无");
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
	 * Numbers each lawName with "<br/>" between entries; a null or empty array gives "", which the
	 * caller shows as 无.
	 */
	public String setAccording(JSONArray jsLaw) {
		String accordingStr = "";

		try {
			if (jsLaw!=null) {
				if (jsLaw.length() > 0) {
					for (int i = 0; i < jsLaw.length(); i++) {
						JSONObject obj = jsLaw.getJSONObject(i);
						accordingStr += (i + 1) + "、"
								+ obj.optString("lawName");
						if (i != jsLaw.length() - 1) {
							accordingStr += "<br/>";
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accordingStr;
	}

	public void cancelZXSB(String flag) {
		// Visible only when the trimmed flag is exactly "1" and Config.VERSION is not 3; every
		// other value hides the button.
		if(flag.trim().equals("1")&& Config.VERSION != 3){
			guideZXSB.setVisibility(View.VISIBLE);
		}else{
			guideZXSB.setVisibility(View.GONE);
		}
	}

	/**
	 * Treats null, whitespace-only text and the exact string "null" as absent. The "null" check
	 * compares the untrimmed text, so " null " is returned as it is.
	 */
	public String ifNull(String str,String defValue){
		String result = defValue;
		if(str!=null && str.trim().length()>0 && !str.equals("null")){
			result = str;
		}
		return result;
	}
}
