/*
 * Collects applicant details for an online bidding item and submits them as either a company or a
 * person, optionally booking an appointment first. onLoading fetches the item by the intent's
 * controlSeq, fills the labels and request fields, and picks the company or person layout through
 * setIsCompany. It then requests appointment data, whose reply decides whether the appointment
 * section is shown and fills its spinners. On submit, goAppointment books first and its success
 * callback calls goSubmit; otherwise goSubmit runs directly. The public fields are shared as the
 * request payload, and the progress bar hides both buttons while a request is pending.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PublicItem;
import cn.com.evsaria.obh.entity.submitItemInfo;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitActivity extends LoadingActivity {
	/**
	 * Taken from getParent in initViews; used to pop back with the "TJCL" key and to push the
	 * success screen.
	 */
	private OnlineBiddingActivityGroup activityGroup;
	//contentView
	private TextView tvItemName,tvUnitName,tvTimeVec,tvItemId,tvApplyAddr,tvCreateDate;
	private View llCompany,llPersonAddr,llPerson;
	private EditAbleDelete edtProject,edtCompanyName,edtCompanyTel,edtPersonName,edtPersonTel,edtPersonPhone,edtApplyName,edtApplyNameId;
	private Button btnUp,btnSubmit;
	public  ProgressBar pBar;
	// data 
	public  String costId,itemCode,areaSeq,openType;
	/**
	 * Read from the intent extras whenever input is gathered, not from the server reply.
	 */
	public  String controlSeq;
	/**
	 * Bundle.getLong yields 0 when the "approveItem" extra is absent or not a long.
	 */
	public  long approveItem;
	public  String approveName;
	public  String selTimeLimit;
	public  String companyName;
	public  String companyTel;
	public  String projectName;
	public  String applyName;
	public  String creditCard;
	public  String applyAddr;
	public  String custName;
	public  String custMobile;
	public  String custPhone;
	//进入该页面判断是个人或企业
	public  boolean isCompany = false;
	//保存提交接口数据的类
	public  submitItemInfo siInfo = new submitItemInfo();
	@Override
	protected View getContentView() {
		return findViewById(R.id.sv_submit);
	}
	@Override
	protected void initViews() {
		// The activity must be hosted inside an OnlineBiddingActivityGroup, or this cast throws
		// ClassCastException.
		activityGroup=(OnlineBiddingActivityGroup) getParent();
		tvItemName = (TextView) findViewById(R.id.tv_itemname);
		tvUnitName = (TextView) findViewById(R.id.tv_unitname);
		tvTimeVec = (TextView) findViewById(R.id.tv_timevec);
	    tvItemId=(TextView) findViewById(R.id.tv_itemid);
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
		llCompany = (View) findViewById(R.id.ll_submitcompany);
		llPersonAddr = (View) findViewById(R.id.ll_submitaddr);
		llPerson = (View) findViewById(R.id.ll_submitperson);
		btnUp = (Button) findViewById(R.id.btn_submitup);
		btnSubmit=(Button) findViewById(R.id.submit_sconmit);
		// 预约组件初始化
		initAppoint();
		// 等待进度框
		pBar=(ProgressBar) findViewById(R.id.submit_loading);
		// contentView数据初始化
		edtPersonName.setText(SharedKit.getString(this, "name"));
		// Prefills from SharedKit values; the same "name" value fills both the contact name here
		// and the applicant name below.
		edtPersonTel.setText(SharedKit.getString(this,"telPhone"));
		edtPersonPhone.setText(SharedKit.getString(this,"mobilePhone"));
		edtApplyName.setText(SharedKit.getString(this,"name"));
		edtApplyNameId.setText(SharedKit.getString(this,"nameId"));
		tvApplyAddr.setText(SharedKit.getString(this, "userAddr"));
		// The intent must carry extras. The validators later copy this label back into
		// approveName, so it doubles as request data.
		tvItemName.setText(getIntent().getExtras().getString("approveName"));
		// Placeholder only; the real item number arrives as ORIGINAL_SEQ after a successful
		// submission.
		tvItemId.setText(Html.fromHtml("<font color=#808080>____(</font> <font color=red>系统自动生成</font> <font color=#808080>)</font>"));
		
		//操作事件
		btnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityGroup.popActivity("TJCL");
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isAppointment becomes true only when the appointment lookup returned a result
				// object. In that case the booking is sent first and submission follows from its
				// callback.
				if(isAppointment){
					goAppointment();
				}else{
					goSubmit();
				}
			}
		});
	}
	//预约接口
	public  boolean goAppointment(){
		// Returns false when local validation fails. True means either that a request was sent,
		// with its outcome arriving in setAppint, or that no appointment applies.
		boolean isSubmit=true;
		if(isAppointment){
			// All three must be non-empty (isEmpty returns true for filled text). These fields are
			// copied from the appointment inputs by getValuse, which runs first.
			getValuse();
			if(isEmpty(name)&&isEmpty(idcardNum)&&isEmpty(mobileNum)){
				// Example: "15412345678" is rejected because a 15 prefix excludes 4 as the third
				// digit, while "13812345678" passes with 11 digits in total.
				if(isPhone(mobileNum)){
					if(isIdCard(idcardNum)){
						showProgressBar();
						// reserveDate, reserveTime and addrId come from the spinner listeners, so
						// they hold whatever each spinner last reported.
						HttpClientContext.getInstance().setAppintInfo(businessCode, businessName, unitUniteCode, unitUnitName, name, idcardNum, mobileNum, reserveDate, reserveTime, addrId, setAppint);
					}else{
						isSubmit=false;
						ToastUtil.showToast(SubmitActivity.this, "您的身份证号码格式不正确");
					}
				}else{
					isSubmit=false;
					ToastUtil.showToast(SubmitActivity.this, "您的手机号码格式不正确");
				}
			}else{
				isSubmit=false;
				ToastUtil.showToast(SubmitActivity.this, "您的输入不合法或信息不完整");
			}
		}
		return isSubmit;
	}
	// 提交数据
	public  void goSubmit(){
		// 企业提交
		if(isCompany&&validateCompanyEdit()){
			// validateCompanyEdit has already copied the inputs into the fields sent here. If
			// neither branch validates, nothing is sent and no toast is shown from this method.
			showProgressBar();
			HttpClientContext.getInstance().setReturnInfoCompany(costId,
					itemCode, areaSeq, openType, controlSeq, approveItem,
					approveName, selTimeLimit, companyName, projectName,
					companyTel, custName, custMobile, custPhone,responseHandler);
		// 个人提交
		}else if(!isCompany&&validatedPersonEdit()){
			showProgressBar();
			HttpClientContext.getInstance().setReturnInfoPerson(costId,
					itemCode, areaSeq, openType, controlSeq, approveItem,
					approveName, selTimeLimit, applyName, creditCard,
					custName, custMobile, custPhone, applyAddr,responseHandler);
		}
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_submit;
	}

	//异步请求结果获得
	@Override
	protected void onLoading() {
		// The controlSeq extra keys the item lookup; the handler decodes the reply as GBK.
		HttpClientContext.getInstance().getReturnInfo(getIntent().getExtras().getString("controlSeq"),
				new JsonHttpResponseHandler("GBK"){
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络连接失败，请检查网络");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// optBoolean gives false when "success" is missing, so a malformed
							// reply takes the empty-state path.
							if(response.optBoolean("success")){
								// getJSONObject throws if "result" is missing or not an object.
								// The catch prints it and shows the empty state.
								JSONObject obj = response.getJSONObject("result");
								tvUnitName.setText(obj.optString("unitName"));
								tvTimeVec.setText(obj.optString("PT_LIMIT"));
								// The server's custID becomes costId, which is sent as the first
								// argument of both submit requests.
								costId = obj.optString("custID");
								itemCode = obj.optString("ITEM_CODE");
								areaSeq = obj.optString("AREA_SEQ");
								openType = obj.optString("NET_OPEN_TYPE");
								System.out.println(costId+"/"+itemCode+"/"+areaSeq+"//"+openType);
								tvCreateDate.setText(obj.optString("currentDatetime"));
								String flag = obj.optString("itemType");
								// Must run before any submission, because goSubmit branches on
								// isCompany to choose the endpoint and the validator.
								setIsCompany(flag);
								// Starts the appointment lookup with APPROVE_ITEM from this
								// result. The getAppint callback calls showContent again, or
								// showEmpty on failure.
								HttpClientContext.getInstance().getAppintInfo(obj.optString("APPROVE_ITEM"), getAppint);
								showContent();
							}else{
								showEmpty("加载失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showEmpty("加载失败，请稍后重试");
						}
					}
		});
		
	}
	
	// 设置是否为企业标志
	public void setIsCompany(String flag){
	// optString returns "" for a missing itemType, so equals cannot throw here. Any value other
	// than "1" selects the person layout.
	if(flag.equals("1")){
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
	//获取基本属性值
	public  void getValuse(){
		// Refreshes every payload field plus the three appointment inputs. The validators repeat
		// these copies for their own branch just before submitting.
		controlSeq = getIntent().getExtras().getString("controlSeq");
		System.out.println(controlSeq+"//////3");
		approveItem = getIntent().getExtras().getLong("approveItem");
		approveName=tvItemName.getText().toString();
		selTimeLimit=tvTimeVec.getText().toString();
		companyName = edtCompanyName.getText().toString();
		companyTel = edtCompanyTel.getText().toString();
		projectName = edtProject.getText().toString();
		applyName = edtApplyName.getText().toString();
		creditCard = edtApplyNameId.getText().toString();
		applyAddr = tvApplyAddr.getText().toString();
		custName = edtPersonName.getText().toString();
		custMobile = edtPersonPhone.getText().toString();
		custPhone = edtPersonTel.getText().toString();
		//预约数据get
		name = appintName.getText().toString();
		idcardNum = appintNameId.getText().toString();
		mobileNum = appintPone.getText().toString();
	}
	//问询对话框
	public void  submitDialog(String message){
		  // The confirm button passes "5" and "CKBZ" to SharedKit.setString; dismissing the dialog
		  // any other way stores nothing.
		  AlertDialog.Builder builder=new AlertDialog.Builder(this);
		  builder.setMessage(message);
		  builder.setIcon(android.R.drawable.ic_dialog_info);
		  builder.setTitle("提示");
		  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SharedKit.setString(SubmitActivity.this, "5", "CKBZ");
			}
		});
		  builder.create().show();
	  }
	//企业数据验证
	public boolean validateCompanyEdit(){
		// Stays false once any field fails.
		boolean isSubmit=true;
		EditAbleDelete[] allFields =
			 	{
			 	edtCompanyName,edtCompanyTel,
			 	edtProject, 
			 	edtPersonName,edtApplyName,
			 	edtApplyNameId,edtPersonPhone,
			 	edtPersonPhone,edtPersonTel
			 	};
		// testValidity is evaluated before isSubmit, so every field is checked even after an
		// earlier failure instead of short-circuiting at the first bad field.
		for (EditAbleDelete field:allFields){
		    if(field.testValidity()&&isSubmit){
		    	isSubmit=true;
		    }else{
		    	isSubmit=false;
		    }
		 }
		// Fields are copied only when every check passed, so a failed validation leaves the
		// previous values in place.
		if(isSubmit){
			//数据保存
			controlSeq = getIntent().getExtras().getString("controlSeq");
			//id
			approveItem = getIntent().getExtras().getLong("approveItem");
			//事项名称
			approveName=tvItemName.getText().toString();
			// 时间
			selTimeLimit=tvTimeVec.getText().toString();
			//企业名称
			companyName = edtCompanyName.getText().toString();
			//企业电话
			companyTel = edtCompanyTel.getText().toString();
			//项目名称
			projectName = edtProject.getText().toString();
			//代理人姓名
			applyName = edtApplyName.getText().toString();
			//代理人身份证号
			creditCard = edtApplyNameId.getText().toString();
			//代理人地址
			applyAddr = tvApplyAddr.getText().toString();
			//联系人姓名
			custName = edtPersonName.getText().toString();
			//联系人手机
			custMobile = edtPersonPhone.getText().toString();
			//联系人座机
			custPhone = edtPersonTel.getText().toString();
		}
		return isSubmit;
	}
	//个人数据验证
	public boolean validatedPersonEdit(){
		boolean isSubmit=true;
		EditAbleDelete[] allFields =
			 	{
			 	edtApplyName,
			 	edtApplyNameId, 
			 	edtPersonName,edtPersonPhone,
			 	edtPersonPhone,edtPersonTel
			 	};
		// Same check-every-field loop as the company validator, but over the applicant and contact
		// fields only.
		for (EditAbleDelete field:allFields){
		    if(field.testValidity()&&isSubmit){
		    	isSubmit=true;
		    }else{
		    	isSubmit=false;
		    }
		 }
		if(isSubmit){
			//数据保存
			controlSeq = getIntent().getExtras().getString("controlSeq");
			//id
			approveItem = getIntent().getExtras().getLong("approveItem");
			//事项名称
			approveName=tvItemName.getText().toString();
			// 时间
			selTimeLimit=tvTimeVec.getText().toString();
			//代理人姓名
			applyName = edtApplyName.getText().toString();
			//代理人身份证号
			creditCard = edtApplyNameId.getText().toString();
			//代理人地址
			applyAddr = tvApplyAddr.getText().toString();
			//联系人姓名
			custName = edtPersonName.getText().toString();
			//联系人手机
			custMobile = edtPersonPhone.getText().toString();
			//联系人座机
			custPhone = edtPersonTel.getText().toString();
			
		}
		return isSubmit;
	}
	
	//回调函数提交
	private AsyncHttpResponseHandler responseHandler = new  JsonHttpResponseHandler("GBK"){
		@Override
	   public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
		   // Restores the buttons so the user can retry after a network failure.
		   hintProgressBar();
		   ToastUtil.showToast(SubmitActivity.this,"网络异常，提交失败");
	   }
	   @Override
	   public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
		   System.out.println(response.toString());
		   // On success, the server's ORIGINAL_SEQ becomes the item number passed to
		   // SubmitOkActivity.
		   if(response.optBoolean("success")){
			   String itemId=response.optString("ORIGINAL_SEQ");
			   Intent intent=new Intent(SubmitActivity.this, SubmitOkActivity.class);
			   intent.putExtra("itemId", itemId);
			   intent.putExtra("approveName",getIntent().getExtras().getString("approveName"));
			   // Replaces this screen within the activity group rather than starting a standalone
			   // activity.
			   activityGroup.pushActivity("SubmitOk", intent);
			   hintProgressBar();
		   }else{
			   hintProgressBar();
			   ToastUtil.showToast(SubmitActivity.this,"提交失败");
		   }
	   }
	};
	//身份证判定正则表达式
	public  boolean isIdCard(String  idCard){
	     // An 18-character ID: 6 digits not starting with 0, a 4-digit year not starting with 0, a
	     // 2-digit month, a 2-digit day, 3 digits, then a digit or X. matches() requires the
	     // whole input to be such an ID.
	     Pattern p = Pattern.compile("[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}(\\d|X)");//正则表达式验证身份证号码
	     // Example: an 18-character ID whose month part is 13 fails the ((0\d)|(1[0-2])) group, so
	     // matches() returns false.
	     Matcher m = p.matcher(idCard);//正则表达式验证身份证号码
		 return m.matches();//验证身份证号码
	}
	//手机判别正则表达式
	public  boolean isPhone(String number){
		// Requires exactly 11 digits, because the three-character prefix is followed by \d{8} with
		// anchors at both ends.
		return number.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}
	//非空判断
	public  boolean isEmpty(String str){
		// Both null and "" give false, so callers treat a true result as filled text.
		return str!=null&&!str.equals("");
	}
	// 进度条展示
	public void showProgressBar(){
		// Hiding both buttons keeps a second request from starting while one is pending;
		// hintProgressBar reverses each change.
		pBar.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.GONE);
		btnUp.setVisibility(View.GONE);
	}
	//进度条消失
	public void hintProgressBar(){
		pBar.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.VISIBLE);
		btnUp.setVisibility(View.VISIBLE);
	}
	
	//是否预约
	public  boolean isAppointment=false;
	
	//预约事项中所用的值
	public  String businessCode;
	public  String businessName;
	public  String unitCode;
	public  String unitUniteCode;
	public  String unitUnitName;
	public  String  name;
	public  String  idcardNum;
	public  String  mobileNum;
	public  String  reserveDate;
	public  String  reserveTime;
	public  String  addrId;
	/**
	 * Filled in reply order by getAppint. Each index matches itemAddr and the address spinner
	 * position, which the address listener relies on.
	 */
	public  List<PublicItem> addrList = new ArrayList<PublicItem>();
	//预约是否可用
	  public  View llAppint;
	  public  EditText appintName;
	  public  EditText appintNameId;
	  public  EditText appintPone;
	  public  Spinner  appintDate;
	  public  Spinner  appintTime;
	  public  Spinner  appintAddr; 
	 //预约所用数据
	  public  String[] itemDate;
	  public  String[] itemTime;
	  public  String[] itemAddr;
	//预约初始化
	 public void initAppoint(){
		 // Called from initViews before the item data loads; the section stays in whatever
		 // visibility the layout gives it until getAppint decides.
		 llAppint=findViewById(R.id.ll_appointment);
		 appintName=(EditText) findViewById(R.id.edt_appintname);
		 appintNameId=(EditText) findViewById(R.id.edt_appintnameid);
		 appintPone=(EditText) findViewById(R.id.edt_appintphone);
		 appintDate=(Spinner) findViewById(R.id.spn_appintdate);
		 appintTime=(Spinner) findViewById(R.id.spn_appinttime);
		 appintAddr=(Spinner) findViewById(R.id.spn_appintaddr);
		 // 默认数据
		 appintName.setText(SharedKit.getString(this,"name"));
		 appintPone.setText(SharedKit.getString(this, "mobilePhone"));
		 appintNameId.setText(SharedKit.getString(this, "nameId"));
		// 日期监听
		 appintDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner's adapter is built on this same array, so each position indexes it
				// directly.
				reserveDate=itemDate[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// 时间监听
		 appintTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each "--" becomes ",", so an entry "a--b" is sent as "a,b".
				reserveTime=itemTime[position].replace("--", ",");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// 地点监听
		 appintAddr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the selected position back to the address id, not the displayed address
				// text.
				addrId=addrList.get(position).itemId;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	 //初始化下拉框数据
	 public void setAppoint(){
		 //set日期
		 ArrayAdapter<String>date=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,itemDate);
		 appintDate.setAdapter(date);
		 // Time slots come from the appint_time resource array, not from the server; itemDate must
		 // already be filled before this method runs.
		 itemTime=getResources().getStringArray(R.array.appint_time);
		 ArrayAdapter<String>time=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,itemTime);
		 appintTime.setAdapter(time);
		 // Built in addrList order so spinner positions line up with the ids.
		 itemAddr=new String[addrList.size()];
		 for(int i=0;i<addrList.size();i++){
			 itemAddr[i]=addrList.get(i).itemName;
		 }
		 ArrayAdapter<String>addr=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,itemAddr);
		 appintAddr.setAdapter(addr);
	}
	 
	 private AsyncHttpResponseHandler getAppint=new JsonHttpResponseHandler("GBK"){
		 @Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			 // A failed appointment lookup replaces the whole screen with the empty state, not
			 // just the appointment section.
			 showEmpty("网络连接失败，请检查网络");
		}
		 @Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			System.out.println(response.toString());
			if(response.optBoolean("success")){
				// optString gives "" for a missing or empty result, which skips parsing and leaves
				// the appointment section unchanged.
				if(!response.optString("result").equals("")){
				try {
					 JSONObject obj=response.getJSONObject("result");
					 if(obj!=null&&!obj.toString().equals("")){
						 isAppointment=true;
						 llAppint.setVisibility(View.VISIBLE);
						 businessCode=obj.optString("BUSINESS_CODE");
						 businessName=obj.optString("BUSINESS_NAME");
						 unitUniteCode=obj.optString("UNIT_CODE");
						 unitUnitName=obj.optString("UNIT_NAME");
						 // list
						 JSONArray  array= obj.getJSONArray("reserveAddressList");
						 for(int i=0;i<array.length();i++){
							 JSONObject objItem=array.getJSONObject(i);
							 PublicItem addr=new PublicItem(objItem.optString("ADDRESS_ID"), objItem.optString("ADDRESS"));
							 addrList.add(addr);
						 }
						 JSONArray arrayDate=obj.getJSONArray("reserveDate");
						 itemDate=new String[arrayDate.length()];
						 for(int i=0;i<arrayDate.length();i++){
							 System.out.println(arrayDate.getString(i));
							 itemDate[i]=arrayDate.getString(i);
						 }
						 // Runs only after both arrays are filled, because setAppoint builds its
						 // adapters from itemDate and addrList.
						 setAppoint();
					 }else {
						 llAppint.setVisibility(View.GONE);
						 isAppointment=false;
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				} 
			}
			// Reached for every successful HTTP reply, whether or not an appointment was found.
			showContent();
		}
	 };
	 //预约提交回调函数
	 private AsyncHttpResponseHandler setAppint=new JsonHttpResponseHandler("GBK"){
		 @Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			 // Restores the buttons so the booking can be retried; no message is shown for this
			 // failure.
			 hintProgressBar();
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			System.out.println(response.toString());
			if(response.optBoolean("success")){
				// A non-empty reserveCode is taken as a confirmed booking; anything else shows the
				// server's message.
				if(!response.optString("reserveCode").equals("")){
					// The appointment succeeded, so the regular submission follows. The progress
					// bar is reset first; goSubmit shows it again when it sends the request.
					hintProgressBar();
					// goSubmit validates the form again and sends nothing if validation fails.
					goSubmit();
				}else{
					hintProgressBar();
					ToastUtil.showToast(SubmitActivity.this, response.optString("message"));
				}
			}else{
				hintProgressBar();
				ToastUtil.showToast(SubmitActivity.this, response.optString("message"));
			}
			// Forwarded to the superclass after this handling.
			super.onSuccess(statusCode, headers, response);
		}
	 };
}
