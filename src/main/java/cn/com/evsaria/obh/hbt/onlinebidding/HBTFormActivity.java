/*
 * Shows an online application form inside an activity group and submits it. onLoading runs in two
 * stages. First, if the group has no control number, it fetches one. Then it loads the item
 * details, which fill the labels, keep the codes needed for submission and pick the company or
 * personal layout through setIsCompany. goSubmit runs the matching validator, which copies the
 * form text into the public fields, and sends the request. The shared responseHandler restores the
 * buttons and, on success, pushes the confirmation screen.
 */
package cn.com.evsaria.obh.hbt.onlinebidding;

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
import cn.com.evsaria.obh.onlinebidding.SubmitOkActivity;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *服务提交页面
 */
public class HBTFormActivity extends LoadingActivity {
		
	/**
	 * Taken from getParent in initViews; onLoading reads its controlSeq, approveItem, unitCode and
	 * approveName, and the buttons and responseHandler navigate through its push and pop.
	 */
	private HBTOnlineBiddingActivityGroup activityGroup;//ActivityGroup
	
	//判断预填单是否为公司或个人业务
	public boolean isCompany = false;
	/**
	 * setIsCompany swaps these sections: the company section is visible only when isCompany is
	 * true, and the two person sections otherwise.
	 */
	private View llCompany;
	private View llPerson;
	private View llPersonAddr;
	
	private TextView tvItemName;
	private TextView tvUnitName;
	private TextView tvTimeVec;
	private TextView tvItemId;
	private TextView tvCreateDate;
	private TextView tvApplyAddr;
	
	private EditAbleDelete edtProject;
	private EditAbleDelete edtCompanyName;
	private EditAbleDelete edtCompanyTel;
	private EditAbleDelete edtPersonName;
	private EditAbleDelete edtPersonTel;
	private EditAbleDelete edtPersonPhone;
	private EditAbleDelete edtApplyName;
	private EditAbleDelete edtApplyNameId;
	
	private Button btnUp;
	private Button btnSubmit;
	public ProgressBar pBar;
	
	@Override
	protected View getContentView() {
		return findViewById(R.id.sv_submit);
	}
	
	/**
	 * Every lookup uses findViewById, so this needs the layout already set; the cast needs this
	 * activity to be hosted in HBTOnlineBiddingActivityGroup and throws ClassCastException
	 * otherwise.
	 */
	@Override
	protected void initViews() {
		//获取ActivtyGroup实例对象
		activityGroup = (HBTOnlineBiddingActivityGroup) getParent();
		//表单信息
		tvItemName = (TextView) findViewById(R.id.tv_itemname);
		tvUnitName = (TextView) findViewById(R.id.tv_unitname);
		tvTimeVec = (TextView) findViewById(R.id.tv_timevec);
		tvItemId = (TextView) findViewById(R.id.tv_itemid);
		tvApplyAddr = (TextView) findViewById(R.id.tv_personaddr);
		tvCreateDate = (TextView) findViewById(R.id.tv_createdate);

		//必填信息
		edtProject = (EditAbleDelete) findViewById(R.id.edt_projectname);
		edtCompanyName = (EditAbleDelete) findViewById(R.id.edt_companyname);
		edtCompanyTel = (EditAbleDelete) findViewById(R.id.edt_companytel);
		edtPersonName = (EditAbleDelete) findViewById(R.id.edt_personname);
		edtPersonTel = (EditAbleDelete) findViewById(R.id.edt_persontel);
		edtPersonPhone = (EditAbleDelete) findViewById(R.id.edt_personphone);
		edtApplyName = (EditAbleDelete) findViewById(R.id.edt_applyname);
		edtApplyNameId = (EditAbleDelete) findViewById(R.id.edt_applynameid);
	
		//根据条件显示
		llCompany = findViewById(R.id.ll_submitcompany);
		llPersonAddr = findViewById(R.id.ll_submitaddr);
		llPerson = findViewById(R.id.ll_submitperson);
		
		btnUp = (Button) findViewById(R.id.btn_submitup);
		btnSubmit = (Button) findViewById(R.id.submit_sconmit);
	
		pBar = (ProgressBar) findViewById(R.id.submit_loading);
		
		// Person and applicant fields start from values saved through SharedKit, while company
		// fields start empty.
		edtPersonName.setText(SharedKit.getString(this, "userName"));
		edtPersonTel.setText(SharedKit.getString(this, "telPhone"));
		edtPersonPhone.setText(SharedKit.getString(this, "mobilePhone"));
		edtApplyName.setText(SharedKit.getString(this, "userName"));
		edtApplyNameId.setText(SharedKit.getString(this, "nameId"));
		tvApplyAddr.setText(SharedKit.getString(this, "address"));
		
		// getExtras() is dereferenced directly, so the intent must carry extras; tvItemName later
		// feeds approveName in the validators.
		tvItemName.setText(getIntent().getExtras().getString("approveName"));
		// The item number is only known after submission, so a placeholder is shown until
		// responseHandler receives ORIGINAL_SEQ.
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
	
	//判断提交
	public void goSubmit(){
		// isCompany is only set once the onLoading response reaches setIsCompany, so before that
		// the personal branch runs. The progress bar appears only after validation passes and
		// hides both buttons until responseHandler brings them back.
		if(isCompany){//公司
			if(validateCompanyEdit()){
				showProgressBar();
					// costId, itemCode, areaSeq and openType come from the onLoading response; the
					// rest were just copied from the form by validateCompanyEdit.
					HttpClientContext.getInstance().setReturnInfoCompany(costId, itemCode, areaSeq, 
							openType, controlSeq, approveItem, approveName, selTimeLimit, 
							companyName, projectName, companyTel, custName, custMobile, custPhone, 
							responseHandler);
			}
		} else {//个人
			if(validatedPersonEdit()){
				showProgressBar();
				// Same request shape as the company branch, but it sends the applicant name, ID
				// number and address in place of the company fields.
				HttpClientContext.getInstance().setReturnInfoPerson(costId, itemCode, areaSeq, 
						openType, controlSeq, approveItem, approveName, selTimeLimit, applyName, 
						creditCard, custName, custMobile, custPhone, applyAddr, responseHandler);
			}
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit;
	}

	@Override
	protected void onLoading() {
		// A new application first gets its control number from the server; the receipt, the
		// materials and the cancel all go by it.
		if (activityGroup.controlSeq == null || activityGroup.controlSeq.length() == 0) {
			// On success the new number is stored both in the group and as an intent extra,
			// because the second stage reads it from the extra; the recursive onLoading call then
			// passes the check and reaches that stage.
			HttpClientContext.getInstance().getItemId(activityGroup.approveItem, activityGroup.unitCode, activityGroup.approveName, new JsonHttpResponseHandler("GBK") {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					showEmpty("网络连接失败，请检查网络");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (response.optBoolean("success")) {
						activityGroup.controlSeq = response.optString("controlSeq");
						getIntent().putExtra("controlSeq", activityGroup.controlSeq);
						onLoading();
					} else {
						showEmpty(response.optString("message", "获取办事编号失败"));
					}
				}
			});
			return;
		}
		// Second stage: loads the item details for the control number, decoding the response as
		// GBK.
		HttpClientContext.getInstance().getReturnInfo(getIntent().getExtras().getString("controlSeq"), new JsonHttpResponseHandler("GBK"){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				showEmpty("网络连接失败，请检查网络");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				// Content is shown even when success is false; the labels then stay blank and
				// isCompany keeps its previous value.
				showContent();
				try {
				if(response.optBoolean("success")){
					// getJSONObject throws when result is missing; the exception is only printed,
					// which can leave the form partly filled.
					JSONObject obj = response.getJSONObject("result");
					tvUnitName.setText(obj.optString("unitName"));
					tvTimeVec.setText(obj.optString("PT_LIMIT"));
					// These four values are kept only for the submit request built in goSubmit.
					costId = obj.optString("custID");
					itemCode = obj.optString("ITEM_CODE");
					areaSeq = obj.optString("AREA_SEQ");
					openType = obj.optString("NET_OPEN_TYPE");
					System.out.println(costId+"/"+itemCode+"/"+areaSeq+"//"+openType);
					tvCreateDate.setText(obj.optString("currentDatetime"));
					// The layout chosen here also decides which validator and which request
					// goSubmit uses.
					setIsCompany(obj.optString("itemType"));
				}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//根据事项的服务对象确定页面输入

	public void setIsCompany(String flag){
		//1代表公司，其余为个人
		if(flag.equals("1")){
			// Only the exact string "1" selects the company form; "", "0" or "2" all give the
			// personal form.
			isCompany = true;
			llPersonAddr.setVisibility(View.GONE);
			llPerson.setVisibility(View.GONE);
			llCompany.setVisibility(View.VISIBLE);
		}else{
			isCompany = false;
			llPersonAddr.setVisibility(View.VISIBLE);
			llPerson.setVisibility(View.VISIBLE);
			llCompany.setVisibility(View.GONE);
		}
	}
	
	//数据对应至数据存储类存储
	public void getValuse(){
		// Copies the same values the validators copy, but without any checks; parseLong throws
		// NumberFormatException if the approveItem extra is not a decimal number.
		controlSeq = getIntent().getExtras().getString("controlSeq");//补录顺序号
		System.out.println(controlSeq+"//////3");
		approveItem = Long.parseLong(getIntent().getExtras().getString("approveItem"));//事项编号
		approveName = tvItemName.getText().toString();//事项名称
		selTimeLimit = tvTimeVec.getText().toString();//时限

		//公司
		companyName = edtCompanyName.getText().toString();//法人名称
		companyTel = edtCompanyTel.getText().toString();//法人代表
		projectName = edtProject.getText().toString();//项目名称
		
		//个人
		applyName = edtApplyName.getText().toString();//申请名称
		creditCard = edtApplyNameId.getText().toString();//名称证件号码
		applyAddr = tvApplyAddr.getText().toString();//申请地址
		custName = edtPersonName.getText().toString();//客户名称
		custMobile = edtPersonPhone.getText().toString();//联系电话
		custPhone = edtPersonTel.getText().toString();//固定电话
	}
	
	
	//根据提示信息弹出提示框
	public void submitDialog(String message){
		// Only the confirm button is given an action, a SharedKit write; no other button is set.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				SharedKit.setString(HBTFormActivity.this, "5", "CKBZ");//“保存”用户通过补录
			}
		});
		builder.create().show();
	}
	
	//企业输入框证件校验
	public boolean validateCompanyEdit(){
		// The company check also covers the person and applicant fields, not just the three
		// company ones.
		EditAbleDelete[] allFields= new EditAbleDelete[]
				{edtCompanyName,edtCompanyTel,edtProject, edtPersonName, edtApplyName, edtApplyNameId, edtPersonPhone, edtPersonPhone, edtPersonTel};  
		boolean allValid = true;  
		      
		 for (EditAbleDelete field : allFields) {  
		     // testValidity is evaluated before allValid, so it runs on every field even after a
		     // failure, and once allValid turns false it stays false. Example: valid, invalid,
		     // valid gives true, false, false.
		     if (!field.testValidity() || !allValid) {  
		         allValid = false;  
		     } else {  
		         allValid = true;  
		     }
		 }
		 
		 if(allValid){
			 // Values are copied only when every field passed, so a failed check leaves the
			 // earlier values in place.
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
		 
		 return allValid;  
	}
	
	//个人输入框
	public boolean validatedPersonEdit(){
		// The personal check leaves out the three company fields.
		EditAbleDelete[] allFields= new EditAbleDelete[]
				{edtApplyName, edtApplyNameId, edtPersonName, edtPersonPhone, edtPersonPhone, edtPersonTel};  
		boolean allValid = true;  
		      
		 for (EditAbleDelete field : allFields) {  
		     if (!field.testValidity() || !allValid) {  
		         allValid = false;  
		     } else {  
		         allValid = true;  
		     }
		 }
		 
		if(allValid){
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
		 
		return allValid;  
	}

	public boolean isIdCard(String card){
		// Matches an 18-character ID shape: six digits not starting with 0, a four-digit year not
		// starting with 0, month 00 to 12, a day field, three digits and a final digit or X.
		// find() accepts the pattern anywhere in the string, so extra surrounding characters still
		// pass.
		String reg = "[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)" ;
		Pattern p=Pattern.compile(reg);
		Matcher m=p.matcher(card);
		return m.find();	
	}
	
	public boolean isPhone(String s){
		//手机号前辍判断
		String reg = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$" ;
		return s.matches(reg);
	}
	
	//传入参数不为空、null、""
	public boolean isEmpty(String s){
		// True means the string has content: null and "" give false, while " " gives true.
		if(s!=null&&!s.equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Request values, filled by the validators or getValuse just before submission.
	 */
	public long approveItem;
	public String approveName;
	public String selTimeLimit;
	public String companyName;
	public String companyTel;
	public String projectName;
	public String applyName;
	public String creditCard;
	public String applyAddr;
	
	public String custName;
	public String custMobile;
	public String custPhone;
	
	/**
	 * Filled from the onLoading response and sent unchanged with either request.
	 */
	public String costId;
	public String itemCode;
	public String areaSeq;
	public String openType;
	public String unitCode;
	
	
	/**
	 * The validators read this from the intent extra; it is separate from
	 * activityGroup.controlSeq, which onLoading writes.
	 */
	public String controlSeq;
	
	public submitItemInfo siInfo = new submitItemInfo();
	
	/**
	 * Both submit requests share this handler, and every outcome calls hintProgressBar so the
	 * buttons reappear. The two onFailure overloads cover error bodies parsed as JSON and as plain
	 * text.
	 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK"){
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			hintProgressBar();
			ToastUtil.showToast(HBTFormActivity.this, "网络异常，提交失败");
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hintProgressBar();
			ToastUtil.showToast(HBTFormActivity.this, "网络异常，提交失败");
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			System.out.println(response.toString());
			if(response.optBoolean("success")){
				// ORIGINAL_SEQ is the generated item number that the tvItemId placeholder stood
				// for; it is passed on to the confirmation screen.
				String itemId = response.optString("ORIGINAL_SEQ");
				Intent intent = new Intent(HBTFormActivity.this, SubmitOkActivity.class);
				intent.putExtra("itemId", itemId);
				intent.putExtra("approveName", getIntent().getExtras().getString("approveName"));
				activityGroup.pushActivity("SubmitOk", intent);
				hintProgressBar();
			}else {
				hintProgressBar();
				ToastUtil.showToast(HBTFormActivity.this, "提交失败");
			}
		}
	};
	
	//设置显示等待按钮
	public void showProgressBar(){
		// Paired with hintProgressBar, so the spinner and the buttons are never visible at the
		// same time.
		pBar.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.GONE);
		btnUp.setVisibility(View.GONE);
	}
	//设置显示大按钮
	public void hintProgressBar(){
		pBar.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.VISIBLE);
		btnUp.setVisibility(View.VISIBLE);
	}
}
