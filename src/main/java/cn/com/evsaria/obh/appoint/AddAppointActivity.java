/*
 * Shows an appointment form for one business item, loads the bookable dates and time slots for it,
 * and submits the booking. onLoading first runs initDatas, which copies the item and unit from the
 * starting intent, and the saved user details from SharedKit, into fields and views. It then
 * requests the times: the reply fills publicItemList with date and slot-JSON pairs and itemDate
 * with the dates, and SettingTime loads the date spinner. Picking a date rebuilds the slot spinner
 * from that date's JSON, picking a slot splits it into start and end and shows how many places
 * remain, and the submit button validates the form before sending. A status of "200" opens
 * ShowInfoAcitivty, and when that returns RESULT_OK this activity also finishes with RESULT_OK.
 */
package cn.com.evsaria.obh.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.evsaria.common.util.StringUtil;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PublicItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.DateUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointActivity extends LoadingActivity {

	private static final int REQUEST_CODE_APPOINT_RESULT = 104;
	/** 预约时间段 */
	private ArrayAdapter<String> time;
	/** 是否是预约 */
	public boolean isAppointment = false;
	/** 是否显示并要求填写企业名称 **/
	public boolean isShow = true;
	/** 是使用使用公司预约模板 */
	private boolean isCompanyAppoint = false;

	/** 预约时间-天 */
	public Spinner spnDate;
	/** 预约时间-小时 */
	public Spinner spnTime;
	/** 申请事项 */
	public TextView tvItemName;
	/** 申请部门 */
	public TextView tvDept;

	public TextView tv_canReserveNum;//预约号
	public EditText edtName;
	/** 提交按钮 */
	public Button btnSubmit;
	public EditText edtIDCard;
	public EditText edtPhone;
	public EditText edtComPany;
	public LinearLayout comLayout;

	public TextView tvInfo;

	/** 申报事项id */
	private String businessCode, businessName;
	/** 部门id */
	private String unitUnitCode, unitUnitName;
	/** 预提前时间－天 */
	private String afterDays = "5";
	/**
	 * One entry per date in the server reply, in reply order; copied into itemDate once parsing
	 * succeeds.
	 */
	private List<String> itemDataList = new ArrayList<String>();
	private List<String> itemTimeList = new ArrayList<String>();
	/**
	 * Pairs each date (itemId) with the raw JSON text of that date's slots (itemName); getTime and
	 * setCanReserveNum search it by reserveDate.
	 */
	private List<PublicItem> publicItemList = new ArrayList<PublicItem>();
	private List<PublicItem> addrList = new ArrayList<PublicItem>();
	/**
	 * Backs the date spinner, so a date spinner position indexes this array.
	 */
	private String[] itemDate;
	/**
	 * Slot strings of the form start--end that back the time spinner; replaced whenever the date
	 * changes, so time spinner positions always index the current date's slots.
	 */
	private String[] itemTime;
	private String[] itemAddr;
	/** 申请开始日期 */
	private String reserveDate;
	/** 预约时间段 */
	private String reserveTime;
	/** 预约时间段-始 */
	private String reserveStartTime;
	/** 预约时间段-结束 */
	private String reserveEndTime;
	/** 用于显示时间 */
	private String showReserveTime;
	/** 用户code */
	private String userCode;
	/** 办件名字 */
	private String name;
	/** 办件电话 */
	private String mobileNum;
	/** 办件证件号 */
	private String idcardNum;
	private String appointName;
	/** 公司名称 */
	private String comName;
	private String controlSeq;
	private String approveSeq;

	private DateUtil dateUtil = new DateUtil();

	/** 证件类型 */
	private String paperType = "10";

	private ProgressBar pbr;

	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler("UTF-8") {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			ToastUtil.showToast(AddAppointActivity.this, "网络异常");
			pbr.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			pbr.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.VISIBLE);
			if (response.optString("status").equals("200")) {
				Intent intent = new Intent(AddAppointActivity.this,
						ShowInfoAcitivty.class);
				intent.putExtra("appointName", appointName);
				intent.putExtra("businessName", businessName);
				intent.putExtra("name", name);
				intent.putExtra("mobileNum", mobileNum);
				intent.putExtra("idcardNum", idcardNum);
				intent.putExtra("reserveDate", reserveDate);
				intent.putExtra("reserveStartTime", reserveStartTime);
				intent.putExtra("reserveEndTime", reserveEndTime);
				intent.putExtra("success", true);
				startActivityForResult(intent, REQUEST_CODE_APPOINT_RESULT);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the confirmation screen, which opens after a successful booking,
		// closes this form with RESULT_OK; any other result goes to the superclass.
		if (REQUEST_CODE_APPOINT_RESULT == requestCode
				&& resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	/** 判断预约人信息是否填写正确 */
	private boolean validateAppointInfo(String name, String idcard,
			String mobile, String comName) {
		boolean isOk = false;

		// The checks run in order and only the first failure is reported, so an empty name shows
		// just the name message even if the phone number is also wrong. The ID pattern has three
		// alternatives: 15 digits, 18 digits, or 17 digits followed by x or X. The phone pattern
		// is a 1 followed by ten digits, eleven digits in all.
		if (StringUtil.isBlank(name)) {
			ToastUtil.showToast(this, "请输入预约人姓名");
		} else if (StringUtil.isBlank(idcard)
				|| !StringUtil.validate(idcard, "^\\d{15}|\\d{18}$|(\\d{17}([xX]$))")) {
			ToastUtil.showToast(this, "请输入正确的身份证号码");
		} else if (StringUtil.isBlank(mobile)
				|| !StringUtil.validate(mobile, "^(1)\\d{10}$")) {
			ToastUtil.showToast(this, "请输入正确的手机号码");
		} else if (!StringUtil.isBlank(comName) || !isShow) {
			// A company name is required only while isShow is true; with isShow false, an empty
			// company name still passes.
			isOk = true;
		} else {
			ToastUtil.showToast(this, "请输入企业名称");
		}
		return isOk;
	}

	/** 提交预约 */
	private void submitAppoint() {
		// The submit button stays hidden while the request runs, so it cannot be pressed a second
		// time; both callbacks bring it back.
		pbr.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.GONE);
		// Sends the values read by getValuesFromUI and the chosen slot; reserveDate,
		// reserveStartTime and reserveEndTime remain null until a date and a slot have been
		// selected.
		HttpClientContext.getInstance().getAppointDo(businessCode, userCode,
				name, paperType, idcardNum, mobileNum, comName, reserveDate,
				reserveStartTime, reserveEndTime, controlSeq, approveSeq,
				new JsonHttpResponseHandler("UTF-8") {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtil.showToast(AddAppointActivity.this, "网络异常");
						pbr.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						pbr.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
						// The status is compared as a string; a missing status gives an empty
						// string, which leads to the failure message.
						if (response.optString("status").equals("200")) {

							Intent intent = new Intent(AddAppointActivity.this,
									ShowInfoAcitivty.class);
							intent.putExtra("appointName", appointName);
							intent.putExtra("businessName", businessName);
							intent.putExtra("name", name);
							intent.putExtra("mobileNum", mobileNum);
							intent.putExtra("idcardNum", idcardNum);
							intent.putExtra("reserveDate", reserveDate);
							intent.putExtra("reserveStartTime", reserveStartTime);
							intent.putExtra("reserveEndTime", reserveEndTime);
							intent.putExtra("success", true);
							startActivityForResult(intent,
									REQUEST_CODE_APPOINT_RESULT);
						} else {
							ToastUtil.showToast(AddAppointActivity.this, "预约失败,请检查预约时间段");
						}

					}

				});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The up arrow enabled in initViews simply closes the form.
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}

	/** 初始化数据 */
	public void initDatas() {

		// getExtras is called directly, so the starting intent must carry extras.
		businessName = getIntent().getExtras().getString("businessName");
		businessCode = getIntent().getExtras().getString("businessCode");
		unitUnitName = getIntent().getExtras().getString("unitName");
		unitUnitCode = getIntent().getExtras().getString("unitCode");

		isCompanyAppoint = getIntent().getBooleanExtra("isCompanyAppoint",
				false);

		name = SharedKit.getString(this, "userName");
		mobileNum = SharedKit.getString(this, "mobilePhone");
		idcardNum = SharedKit.getString(this, "nameId");
		userCode = SharedKit.getUserCode(this);

		// These views are found in initViews, and appointName is also set there, so initViews must
		// run before this method.
		edtName.setText(name);
		edtPhone.setText(mobileNum);
		edtIDCard.setText(idcardNum);
		tvDept.setText(appointName);
		tvItemName.setText(businessName);

		if (!"110001".equals(unitUnitCode)) {
			comLayout.setVisibility(View.GONE);
			isShow = false;

		}

		if ("170002".equals(unitUnitCode)) {
			comLayout.setVisibility(View.VISIBLE);
			isShow = true;

		}
		// This branch sets both the company row and isShow in every case, so both follow
		// isCompanyAppoint; isShow then decides whether validateAppointInfo asks for a company
		// name.
		if (isCompanyAppoint) {
			comLayout.setVisibility(View.VISIBLE);
			isShow = true;
		} else {
			comLayout.setVisibility(View.GONE);
			isShow = false;
		}

	}

	private void SettingTime() {

		try {

			// onLoading fills itemDate before calling this method; any exception here is swallowed
			// and leaves the spinners as far as they were set.
			ArrayAdapter<String> date = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, itemDate);
			spnDate.setAdapter(date);

			// The slot spinner is first loaded with dateUtil's slots for the first date's week
			// value; selecting a date then replaces these with the server's slots for that date.
			if (itemDate != null && itemDate.length > 0) {
				int week = dateUtil.getWeek(itemDate[0]);
				itemTime = dateUtil.getTime(week);
				time = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, itemTime);
				spnTime.setAdapter(time);
			}
		} catch (Exception e) {

		}

	}

	/** 获取UI数据 */
	public void getValuesFromUI() {
		// Replaces the prefilled user details with whatever the fields hold now, so the user's
		// edits are what get validated and sent.
		name = edtName.getText().toString();
		idcardNum = edtIDCard.getText().toString();
		mobileNum = edtPhone.getText().toString();
		comName = edtComPany.getText().toString();
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.addAppointCon);
	}

	@Override
	protected void initViews() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		setTitle("添加预约");

		// Read here because initDatas later shows it in tvDept.
		appointName = getIntent().getStringExtra("appointName");
		edtName = (EditText) findViewById(R.id.edt_appintname);
		edtIDCard = (EditText) findViewById(R.id.edt_appintnameid);
		edtPhone = (EditText) findViewById(R.id.edt_appintphone);
		edtComPany = (EditText) findViewById(R.id.edt_bussiness);
		spnDate = (Spinner) findViewById(R.id.spn_appintdate);
		spnTime = (Spinner) findViewById(R.id.spn_appinttime);
		tvItemName = (TextView) findViewById(R.id.tv_appointName);
		tvDept = (TextView) findViewById(R.id.tv_appointDept);
		tv_canReserveNum=(TextView) findViewById(R.id.tv_canReserveNum);
		comLayout = (LinearLayout) findViewById(R.id.ll_com);
		btnSubmit = (Button) findViewById(R.id.btn_appointsubmit);
		pbr = (ProgressBar) findViewById(R.id.loading);
		pbr.setVisibility(View.GONE);

		spnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The same array backs the date spinner's adapter, so the positions match.
				reserveDate = itemDate[position];
				dateUtil.getWeek(reserveDate);
				// 将申请时间-时分 添加到spntime中
				String[] newTime = getTime(reserveDate);
				// 设置时间 ，Date为天，相应的时间会变化
				itemTime = newTime;
				// itemTime is replaced before the new adapter is set, so the slot listener indexes
				// this date's slots.
				ArrayAdapter<String> newApdater = new ArrayAdapter<String>(
						AddAppointActivity.this,
						android.R.layout.simple_list_item_1, newTime);
				spnTime.setAdapter(newApdater);
			}

			// itemName holds a JSON array of slots for the date in itemId. Each slot becomes
			// "start--end", e.g. startTime 09:00 and endTime 10:00 give "09:00--10:00". On a parse
			// error no slots are returned and the chosen slot is cleared.
			private String[] getTime(String reserveDate) {

				try {
					itemTimeList.clear();
					for (int i = 0; i < publicItemList.size(); i++) {
						PublicItem publicItem = publicItemList.get(i);
						// itemId 为预约日期，itemName 为该日时间段的 JSON 数组
						if (publicItem.itemId.equals(reserveDate)) {
							JSONArray jsArray = new JSONArray(
									publicItem.itemName);
							for (int j = 0; j < jsArray.length(); j++) {
								JSONObject tempObj = jsArray.getJSONObject(j);
								String string = tempObj.optString("startTime")
										+ "--"
										+ tempObj.optString("endTime");
								itemTimeList.add(string);
								tempObj.optString("canReserveNum");
							}
						}
					}
					itemTime = new String[itemTimeList.size()];
					itemTime = itemTimeList.toArray(itemTime);

				} catch (Exception e) {
					itemTimeList.clear();
					itemTime = new String[0];
					reserveStartTime = null;
					reserveEndTime = null;
				}

				return itemTime;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For the slot "09:00--10:00", reserveTime becomes "09:00,10:00", showReserveTime
				// "09:00-10:00", reserveStartTime "09:00" and reserveEndTime "10:00".
				reserveTime = itemTime[position].replace("--", ",");
				showReserveTime = itemTime[position].replace("--", "-");
				String[] parts = new String(itemTime[position]).split("--");
				reserveStartTime = parts[0];
				reserveEndTime = parts[1];
				setCanReserveNum(reserveStartTime);
			}

			// Scans the selected date's slot JSON for the entry with this start time and shows its
			// canReserveNum; with no match, the label keeps its earlier text, and parse errors are
			// ignored.
			private void setCanReserveNum(String StrStartTime) {

				try {
					for (int i = 0; i < publicItemList.size(); i++) {
						PublicItem publicItem = publicItemList.get(i);
						// itemId 为预约日期，itemName 为该日时间段的 JSON 数组
						if (publicItem.itemId.equals(reserveDate)) {
							JSONArray jsArray = new JSONArray(
									publicItem.itemName);
							for (int j = 0; j < jsArray.length(); j++) {
								JSONObject tempObj = jsArray.getJSONObject(j);
								if(tempObj.optString("startTime").equals(StrStartTime)){
								tv_canReserveNum.setText("该时间段还剩下"+tempObj.optString("canReserveNum")+"个预约号");
								}
							}
						}
					}
					
					itemTime = new String[itemTimeList.size()];
					itemTime = itemTimeList.toArray(itemTime);

				} catch (Exception e) {
					
				}
				
			
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// 提交时间段
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The fields are read first, so validation and submission both use what the user
				// typed.
				getValuesFromUI();
				if (validateAppointInfo(name, idcardNum, mobileNum, comName)) {
					submitAppoint();
				}

			}

		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addappoint;
	}

	@Override
	protected void onLoading() {
		// initDatas runs first because the request needs businessCode from the intent.
		initDatas();
		HttpClientContext.getInstance().getItemAppointTime(businessCode,
				afterDays, new JsonHttpResponseHandler("UTF-8") {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络异常，点击刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// A missing "data" array or a malformed entry is caught and the empty
							// view offers a reload.
							JSONArray jsArray = response.getJSONArray("data");
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject tempObj = jsArray.getJSONObject(i);

								// reserveTime is read with optString, so a JSON array value is
								// stored as its JSON text, which getTime and setCanReserveNum
								// parse again later.
								itemDataList.add(tempObj
										.optString("reserveDate"));
								String itemId = tempObj
										.optString("reserveDate");
								String itemName = tempObj
										.optString("reserveTime");
								PublicItem publicItem = new PublicItem(itemId,
										itemName);
								publicItemList.add(publicItem);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							itemDataList.clear();
							publicItemList.clear();
							showEmpty("数据异常，点击刷新");
							return;
						}

						// Built after the loop from the parsed entries.
						itemDate = new String[itemDataList.size()];
						itemDate = itemDataList.toArray(itemDate);

						// SettingTime runs before showContent, so the spinners are already filled
						// when the form appears.
						SettingTime();

						showContent();
					}

				});

	}
}
