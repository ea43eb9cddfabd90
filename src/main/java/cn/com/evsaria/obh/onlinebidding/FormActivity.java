/*
 * Shows and submits an application form inside an OnlineBiddingActivityGroup. initViews fills the
 * editable fields from values stored through SharedKit and from the intent extras. onLoading
 * fetches receipt data for the intent's controlSeq and uses its itemType to switch between the
 * company and person sections. The submit button runs goSubmit, which validates the active
 * section, copies the field values into the public fields and sends them with responseHandler. A
 * successful reply pushes SubmitOkActivity onto the group, and the progress bar replaces both
 * buttons while a request is pending.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.submitItemInfo;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends LoadingActivity {

	private EditAbleDelete edtCompanyName;
	private EditAbleDelete edtCompanyTel;
	private EditAbleDelete edtPersonName;
	private EditAbleDelete edtPersonTel;
	private EditAbleDelete edtPersonPhone;
	private EditAbleDelete edtApplyName;
	private EditAbleDelete edtApplyNameId;
	private EditAbleDelete edtProject;
	private View llPersonAddr;
	private View llCompany;

	private View llPerson;
	private Button btnUp;
	private Button btnSubmit;
	private TextView tvItemName;
	private TextView tvUnitName;
	private TextView tvTimeVec;
	private TextView tvItemId;
	private TextView tvApplyAddr;
	private TextView tvCreateDate;

	public ProgressBar pBar;
	private OnlineBiddingActivityGroup activityGroup;
	/**
	 * Set only by setIsCompany from the loaded itemType; goSubmit reads it to choose the company
	 * or the person request.
	 */
	public boolean isCompany = false;
	public submitItemInfo siInfo = new submitItemInfo();

	/**
	 * costId, itemCode, areaSeq and openType come from the onLoading reply; the rest are copied
	 * from the intent and the views by the validators just before a request.
	 */
	public String itemCode;// 事项编码
	public String costId;// 客户编号
	public String areaSeq;// 地区编号
	public String unitCode;// 主体编号
	public String openType;// 开本方式
	public String controlSeq;// 控制序列号
	public long approveItem;// 办理事项
	public String approveName;// 办理事项名称
	public String selTimeLimit;// 承诺时间
	public String companyName;// 公司名称
	public String companyTel;// 公司电话
	public String projectName;// 项目名称
	public String applyName;// 申请人姓名
	public String creditCard;// 申请人身份证件号码
	public String applyAddr;// 申请人送达地址
	public String custName;// 联系人姓名
	public String custMobile;// 联系人手机号
	public String custPhone;// 联系人电话号

	@Override
	protected View getContentView() {
		return findViewById(R.id.sv_submit);
	}

	@Override
	protected void initViews() {
		// The cast requires this activity to be hosted by an OnlineBiddingActivityGroup, which is
		// used both to go back and to push the success screen.
		activityGroup = (OnlineBiddingActivityGroup) getParent();
		tvItemName = (TextView) findViewById(R.id.tv_itemname);
		tvUnitName = (TextView) findViewById(R.id.tv_unitname);
		tvTimeVec = (TextView) findViewById(R.id.tv_timevec);
		tvItemId = (TextView) findViewById(R.id.tv_itemid);
		tvApplyAddr = (TextView) findViewById(R.id.tv_personaddr);
		tvCreateDate = (TextView) findViewById(R.id.tv_createdate);

		edtProject = (EditAbleDelete) findViewById(R.id.edt_projectname);
		edtCompanyName = (EditAbleDelete) findViewById(R.id.edt_companyname);
		edtCompanyTel = (EditAbleDelete) findViewById(R.id.edt_companytel);
		edtPersonName = (EditAbleDelete) findViewById(R.id.edt_personname);
		edtPersonTel = (EditAbleDelete) findViewById(R.id.edt_persontel);
		edtPersonPhone = (EditAbleDelete) findViewById(R.id.edt_personphone);
		edtApplyName = (EditAbleDelete) findViewById(R.id.edt_applyname);
		edtApplyNameId = (EditAbleDelete) findViewById(R.id.edt_applynameid);

		llCompany = findViewById(R.id.ll_submitcompany);
		llPersonAddr = findViewById(R.id.ll_submitaddr);
		llPerson = findViewById(R.id.ll_submitperson);

		btnUp = (Button) findViewById(R.id.btn_submitup);
		btnSubmit = (Button) findViewById(R.id.submit_sconmit);

		pBar = (ProgressBar) findViewById(R.id.submit_loading);

		// Contact fields start with the user's stored values, and the same stored userName fills
		// both the contact name and the applicant name.
		edtPersonName.setText(SharedKit.getString(this, "userName"));
		edtPersonTel.setText(SharedKit.getString(this, "telPhone"));
		edtPersonPhone.setText(SharedKit.getString(this, "mobilePhone"));

		edtApplyName.setText(SharedKit.getString(this, "userName"));
		edtApplyNameId.setText(SharedKit.getString(this, "nameId"));
		tvApplyAddr.setText(SharedKit.getString(this, "address"));

		// The intent must carry extras, or getExtras() returns null and this line throws; the same
		// extras are read again in responseHandler and in the validators.
		tvItemName.setText(getIntent().getExtras().getString("approveName"));
		// Placeholder text coloured with font tags through Html.fromHtml; the ORIGINAL_SEQ from
		// the submit reply goes to SubmitOkActivity as itemId and is not written into this view.
		tvItemId.setText(Html.fromHtml("<font color=#808080>____(</font> <font color=red>系统自动生成</font> <font color=#808080>)</font>"));

		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityGroup.popActivity("TJCL");
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSubmit();
			}
		});
	}

	/**
	 * Each branch validates first and starts a request only on success. showProgressBar hides the
	 * submit button until responseHandler restores it, so a pending request cannot be sent again.
	 * Invalid input sends nothing and leaves the buttons as they were.
	 */
	public void goSubmit() {

		if (isCompany) {
			if (validateCompanyEdit()) {
				showProgressBar();
				HttpClientContext.getInstance().setReturnInfoCompany(costId,
						itemCode, areaSeq, openType, controlSeq, approveItem,
						approveName, selTimeLimit, companyName, projectName,
						companyTel, custName, custMobile, custPhone,
						responseHandler);
			}
		} else if (validatedPersonEdit()) {
			showProgressBar();
			HttpClientContext.getInstance().setReturnInfoPerson(costId,
					itemCode, areaSeq, openType, controlSeq, approveItem,
					approveName, selTimeLimit, applyName, creditCard, custName,
					custMobile, custPhone, applyAddr, responseHandler);
		}

	}

	/**
	 * Shared by both submit paths. The "GBK" argument sets the charset used to decode the reply.
	 * Both failure overloads and a reply without success restore the buttons and show a toast. A
	 * successful reply forwards ORIGINAL_SEQ and the intent's approveName to SubmitOkActivity.
	 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler(
			"GBK") {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			hintProgressBar();
			ToastUtil.showToast(FormActivity.this, "网络异常，提交失败");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hintProgressBar();
			ToastUtil.showToast(FormActivity.this, "网络异常，提交失败");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// optBoolean gives false when success is missing, so such replies take the failure
			// branch.
			if (response.optBoolean("success")) {
				String itemId = response.optString("ORIGINAL_SEQ");
				Intent intent = new Intent(FormActivity.this,
						SubmitOkActivity.class);
				intent.putExtra("itemId", itemId);
				intent.putExtra("approveName", getIntent().getExtras()
						.getString("approveName"));
				activityGroup.pushActivity("SubmitOk", intent);
				hintProgressBar();
			} else {
				hintProgressBar();
				ToastUtil.showToast(FormActivity.this, "提交失败");
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit;
	}

	/**
	 * Requests receipt data for the controlSeq extra. On success it stores the four identifiers
	 * that goSubmit later sends, fills the unit, time limit and date views, applies itemType and
	 * then calls showContent. A failed request, or a reply with success false, calls showEmpty
	 * with a message instead.
	 */
	@Override
	protected void onLoading() {

		HttpClientContext.getInstance().getReturnInfo(
				getIntent().getExtras().getString("controlSeq"),
				new JsonHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络连接失败，请检查网络");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showEmpty("网络连接失败，请检查网络");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("获取回执信息:" + response.toString());
						try {
							if (response.optBoolean("success")) {
								// getJSONObject throws when result is absent or is not an object;
								// the catch below only prints the trace, so in that case neither
								// showContent nor showEmpty is called.
								JSONObject obj = response
										.getJSONObject("result");

								tvUnitName.setText(obj.optString("unitName"));
								// optString returns an empty string for a missing key, so absent
								// values leave blank views and empty identifiers instead of
								// failing.
								tvTimeVec.setText(obj.optString("PT_LIMIT"));
								costId = obj.optString("custID");
								itemCode = obj.optString("ITEM_CODE");
								areaSeq = obj.optString("AREA_SEQ");
								openType = obj.optString("NET_OPEN_TYPE");

								System.out.println(costId + "/" + itemCode
										+ "/" + areaSeq + "//" + openType);

								tvCreateDate.setText(obj
										.optString("currentDatetime"));
								setIsCompany(obj.optString("itemType"));
								showContent();
							} else {
								showEmpty("获取回执信息失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only the exact string "1" selects the company form; anything else, including the empty
	 * string optString gives for a missing itemType, selects the person form. The company branch
	 * shows llCompany and hides the person and address sections, and the person branch does the
	 * reverse.
	 */
	public void setIsCompany(String flag) {
		if (flag.equals("1")) {
			isCompany = true;
			llPersonAddr.setVisibility(View.GONE);
			llPerson.setVisibility(View.GONE);
			llCompany.setVisibility(View.VISIBLE);
		} else {
			isCompany = false;
			llPersonAddr.setVisibility(View.VISIBLE);
			llPerson.setVisibility(View.VISIBLE);
			llCompany.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the intent extras and the current text of every field into the public fields, with no
	 * validation; approveItem must be a decimal string, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public void getValuse() {
		controlSeq = getIntent().getExtras().getString("controlSeq");
		System.out.println(controlSeq + "//////3");
		approveItem = Long.parseLong(getIntent().getExtras().getString("approveItem"));
		approveName = tvItemName.getText().toString();
		selTimeLimit = tvTimeVec.getText().toString();
		companyName = edtCompanyName.getText().toString();
		companyTel = edtCompanyTel.getText().toString();
		projectName = edtProject.getText().toString();
		applyName = edtApplyName.getText().toString();
		creditCard = edtApplyNameId.getText().toString();
		applyAddr = tvApplyAddr.getText().toString();
		custName = edtPersonName.getText().toString();
		custMobile = edtPersonPhone.getText().toString();
		custPhone = edtPersonTel.getText().toString();
	}

	/**
	 * Shows an info dialog with the given result as its message. Its confirm button passes "5" and
	 * "CKBZ" to SharedKit.setString; LookStepsActivity reads the CKBZ entry as its step number,
	 * and there 5 shows every step as done.
	 */
	public void submitDialog(String result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(result);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SharedKit.setString(FormActivity.this, "5", "CKBZ");
			}
		});

		builder.create().show();
	}

	/**
	 * Each testValidity result is stored in its own variable before they are combined, so every
	 * field is tested even after an earlier one fails, which a chain of && alone would skip. Only
	 * when all pass are the extras and field texts copied for goSubmit to send; on failure those
	 * fields keep their earlier values.
	 */
	public boolean validateCompanyEdit() {
		boolean isValidate = true;
		boolean cN = edtCompanyName.testValidity();
		boolean cT = edtCompanyTel.testValidity();
		boolean pro = edtProject.testValidity();
		boolean pN = edtPersonName.testValidity();
		boolean eN = edtApplyName.testValidity();
		boolean eNI = edtApplyNameId.testValidity();
		boolean eA = edtPersonPhone.testValidity();
		boolean contactPhone = edtPersonPhone.testValidity();
		boolean contactTel = edtPersonTel.testValidity();

		if (cN && cT && pro && pN && eN && eNI && eA && contactTel
				&& contactPhone) {
			isValidate = true;
		} else {
			isValidate = false;
		}
		if (isValidate) {
			controlSeq = getIntent().getExtras().getString("controlSeq");
			approveItem = Long.parseLong(getIntent().getExtras().getString("approveItem"));
			approveName = tvItemName.getText().toString();
			selTimeLimit = tvTimeVec.getText().toString();
			companyName = edtCompanyName.getText().toString();
			companyTel = edtCompanyTel.getText().toString();
			projectName = edtProject.getText().toString();
			applyName = edtApplyName.getText().toString();
			creditCard = edtApplyNameId.getText().toString();
			applyAddr = tvApplyAddr.getText().toString();
			custName = edtPersonName.getText().toString();
			custMobile = edtPersonPhone.getText().toString();
			custPhone = edtPersonTel.getText().toString();
		}
		return isValidate;
	}

	/**
	 * Person variant of validateCompanyEdit: it tests the applicant and contact fields and, on
	 * success, copies the same values except the company name, company telephone and project name,
	 * which keep whatever they held before.
	 */
	public boolean validatedPersonEdit() {
		boolean isValidate = true;

		boolean eN = edtApplyName.testValidity();
		boolean eNI = edtApplyNameId.testValidity();
		boolean pN = edtPersonName.testValidity();

		boolean pT = edtPersonPhone.testValidity();
		boolean pM = edtPersonPhone.testValidity();
		boolean pP = edtPersonTel.testValidity();

		if (eN && eNI && pN && pT && pM && pP) {
			isValidate = true;
		} else {
			isValidate = false;
		}
		if (isValidate) {
			controlSeq = getIntent().getExtras().getString("controlSeq");
			approveItem = Long.parseLong(getIntent().getExtras().getString("approveItem"));
			approveName = tvItemName.getText().toString();
			selTimeLimit = tvTimeVec.getText().toString();
			applyName = edtApplyName.getText().toString();
			creditCard = edtApplyNameId.getText().toString();
			applyAddr = tvApplyAddr.getText().toString();
			custName = edtPersonName.getText().toString();
			custMobile = edtPersonPhone.getText().toString();
			custPhone = edtPersonTel.getText().toString();
		}
		return isValidate;
	}

	// 判断身份证
	public boolean isIdCard(String id) {
		// Describes 18 characters: six digits led by 1 to 9, a four-digit year led by 1 to 9, a
		// month from 00 to 12, a two-character day, three digits and a last digit or X.
		String reg = "[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)";
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(id);
		// find succeeds if the pattern occurs anywhere in id, so extra characters around a
		// matching run still give true.
		if (m.find()) {
			return true;// 符合
		} else {
			return false;// 不符合
		}

	}

	// 判断电话号码
	public boolean isPhone(String phone) {
		// matches requires the whole string to fit the pattern. For example, 13812345678 matches
		// (138, then eight digits), while 15412345678 fails because 15 may not be followed by 4.
		String match = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		if (phone.matches(match)) {
			return true;// 符合
		} else {
			return false;// 不符合
		}
	}

	/**
	 * Returns true when txt has content, meaning it is non-null and not empty; null or an empty
	 * string gives false.
	 */
	public boolean isEmpty(String txt) {
		if (txt != null && !txt.equals("")) {
			return true;// 不为空
		} else {
			return false;// 为空
		}
	}

	/**
	 * Swapping both buttons for the bar stops the user from resubmitting or going back while a
	 * request is pending.
	 */
	public void showProgressBar() {
		pBar.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.GONE);
		btnUp.setVisibility(View.GONE);
	}

	public void hintProgressBar() {
		pBar.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.VISIBLE);
		btnUp.setVisibility(View.VISIBLE);
	}
}
