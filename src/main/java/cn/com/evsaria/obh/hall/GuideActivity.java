/*
 * Shows the guide details for one approval item, named by the approveItem intent extra, and lets
 * the user favorite it, call its phone number or start an online application. The LoadingActivity
 * hooks supply the layout and content view. onLoading requests the item detail, and initViews
 * finds the views and wires the buttons. The JSON handler fills every text field, then shows the
 * content or the empty state. The same response sets approveName, unitCode, the favorite entity
 * and the phone number, which the click handlers read later.
 */
package cn.com.evsaria.obh.hall;

import android.annotation.SuppressLint;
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

@SuppressLint("ResourceAsColor")
public class GuideActivity extends LoadingActivity {
	
	
	public String approveName;
	public static final int ZXSB = 1;
	public String isMobile = "0";
	private SQLiteDao sd;
	private ImageButton btnFavor, btnCall;
	private boolean isCollect = false;
	
	private CollectEntity collectEntity;
	/**
	 * Static, so the address from the last loaded item stays reachable from other classes after
	 * this activity ends.
	 */
	public static String Window;
	private String sPhone;
	public String unitCode = null;
	/**
	 * Set when the activity object is built: VERSION 5 or 6 gives UTF-8 and any other gives GBK;
	 * responseHandler is created with this value.
	 */
	String encode = Config.VERSION != 5 && Config.VERSION != 6 ? "GBK" : "UTF-8";

	public TextView tvTile, tvDept, tvDeal, tvPublish, tvPhone, tvApplicant,
			tvCondition, tvMeterial, tvFlow, tvLimit, tvWindow,tvCharge,tvAccording;
	
	public Button guideBack,guideZXSB;
	
	public View rlGuideTile;
	
	/**
	 * Read from the launching intent on each call; it serves as the request key, the favorites key
	 * and a forwarded extra.
	 */
	public String getApproveItem(){
		return this.getIntent().getStringExtra("approveItem");	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected View getContentView() {
		return findViewById(R.id.guide_content);
	}

	@Override
	protected void initViews() {
		intiBSZNView();
		setTile();
		setCollect();
		// The call screen receives whatever number the last successful load stored in sPhone.
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, CallPhoneActivity.class);
				intent.putExtra("phone", sPhone);
				GuideActivity.this.startActivity(intent);
			}
		});
		
		guideBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideActivity.this.finish();
			}
		});
		guideZXSB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Forwards the item id plus the unitCode and approveName taken from the loaded
				// detail, with an empty step.
				Intent intent = new Intent(GuideActivity.this, OnlineBiddingActivityGroup.class);
				intent.putExtra("approveItem",GuideActivity.this.getApproveItem());
				intent.putExtra("unitCode",unitCode);
				intent.putExtra("approveName",approveName);
				intent.putExtra("step", "");
				GuideActivity.this.startActivity(intent);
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
	}

	public void setTile() {

	}

	public void setCollect() {
		sd = new SQLiteDao(this);

		// 判断是否已收藏本服务
		
		isCollect = sd.isCollect(getApproveItem());

		if (isCollect) {
			btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
		}

		btnFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {

				// Toggles the favorite: deletes the row by item id when favorited, otherwise
				// inserts collectEntity, which the detail response builds; the icon and flag
				// follow the database change.
				if (isCollect) {
					sd.deleteCollect(getApproveItem());
					btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_normal));
					isCollect = false;
					
				} else {
					sd.addCollect(collectEntity);
					btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
					isCollect = true;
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
		// Requests the item detail; responseHandler fills the screen from the reply.
		HttpClientContext.getInstance().getCategoryItem(getApproveItem(), responseHandler);
	}

	// 事项详情协议
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler(encode) {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsObj) {
			try {
				if (jsObj.optBoolean("success")) {
					JSONObject jsTemp = jsObj.getJSONObject("result");
					approveName = jsTemp.optString("approve_name");
					// An empty approve_name counts as an item that does not exist: a toast is
					// shown and the activity finishes without filling any view.
					if(approveName==null || approveName.equals("")){
						ToastUtil.showToast(GuideActivity.this, "此事项不存在");
						GuideActivity.this.finish();
					}else{
						tvTile.setText(approveName);
						tvDept.setText(jsTemp.optString("unit_name"));
						tvDeal.setText(jsTemp.optString("acceptUnit"));
						tvPublish.setText(ifNull(jsTemp.optString("create_date1"),""));

						sPhone = jsTemp.optString("req_tel");
						// With no phone number the call button is disabled, so its click handler
						// does not run.
						if (sPhone==null || sPhone.equals("")) {
							btnCall.setEnabled(false);
						}
						tvPhone.setText(ifNull(sPhone,""));
	
						tvApplicant.setText(ifNull(jsTemp.optString("serviceObject"),"无"));
						tvCondition.setText(ifNull(jsTemp.optString("apply_range"),"无"));
						// recVec holds a JSON array as text; getJson turns it into numbered lines
						// joined by <br>, which Html.fromHtml renders as line breaks.
						tvMeterial.setText(Html.fromHtml(ifNull(
								getJson(jsTemp.optString("recVec"), "RS_NAME", jsTemp.optString("stuffType")),"无")));
						
						tvFlow.setText(ifNull(jsTemp.optString("process"),"无"));
						// timeVec is itself JSON text; only its first entry's ptDesc is shown, and
						// a parse failure here falls to the catch and shows the empty state.
						JSONArray timeVec = new JSONArray(jsTemp.optString("timeVec"));
						if (timeVec.length() < 1) {
							tvLimit.setText("无");
						} else {
							tvLimit.setText(ifNull(timeVec.getJSONObject(0).getString("ptDesc"),"无"));
						}
	
						Window = jsTemp.optString("manage_addr");
						tvWindow.setText(ifNull(jsTemp.optString("manage_addr"),"无"));
						tvCharge.setText(ifNull(jsTemp.optString("approve_aim"),"无"));
						tvAccording.setText(ifNull(jsTemp.optString("law_gist"),"无"));
						unitCode = jsTemp.optString("unit_code");
						collectEntity = new CollectEntity(getApproveItem(),jsTemp.optString("approve_name"));
						// is_mobile_do decides whether the online-application button is offered.
						cancelZXSB(jsTemp.optString("is_mobile_do"));
						showContent();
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
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			MLog.e("onFailure:" + throwable.getMessage());
			showEmpty("网络连接失败，点击可刷新");
		}
	};

	/**
	 * Builds an HTML list from the JSON array text js. With flag "2" each entry is a group: its
	 * TYPE_NAME line, then sub-numbered lines from stuffList. So [{TYPE_NAME:T,
	 * stuffList:[{RS_NAME:X},{RS_NAME:Y}]}] gives 1、T<br>1-1、X<br>1-2、Y<br>. Any other flag
	 * numbers each entry's name field, with <br> between lines but not after the last, for example
	 * 1、A<br>2、B. On a JSON error the text built so far is returned.
	 */
	public String getJson(String js, String name, String flag) {
		String str = new String();
		try {
			JSONArray array = new JSONArray(js);

			for (int i = 0; i < array.length(); i++) {
				if (flag.equals("2")) {
					str += (i + 1) + "、" + array.getJSONObject(i).getString("TYPE_NAME") + "<br>";
					JSONArray arrayList = array.getJSONObject(i).getJSONArray("stuffList");
					for (int j = 0; j < arrayList.length(); j++) {
						str += (i + 1) + "-" + (j + 1) + "、" + arrayList.getJSONObject(j).getString(name)+ "<br>";
					}
				} else {
					if (i + 1 == array.length()) {
						str += (i + 1) + "、" + array.getJSONObject(i).getString(name);
					} else {
						str += (i + 1) + "、" + array.getJSONObject(i).getString(name) + "<br>";
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	//是否取消在线申办功能	
	public void cancelZXSB(String flag){
		// Shown only when the trimmed flag is 1 and VERSION is not 3; for example " 1" shows it,
		// while "0", or any flag on a VERSION 3 build, hides it.
		if(flag.trim().equals("1") && Config.VERSION!=3){	
			guideZXSB.setVisibility(View.VISIBLE);
		}else{
			guideZXSB.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Returns s when str is null, only whitespace, or the literal text null; otherwise returns str
	 * unchanged.
	 */
	public String ifNull(String str,String s){
		if(str==null || str.trim().length() <= 0 || str.equals("null")){
			str = s;
		}
		return str;
	}
}
