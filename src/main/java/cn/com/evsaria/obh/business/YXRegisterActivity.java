/*
 * Two-step registration screen. In the phone step the user requests an SMS code and submits it;
 * when the server confirms the code with a positive status, the phone layout is hidden and the
 * account layout is shown. In the account step the account fields are validated, and a
 * PersonalRegisterEntity is filled and submitted inside a Bundle. A single click listener routes
 * the three buttons to their operator methods, and each method checks its input locally before any
 * request goes through the HttpClientContext singleton. Every reply is decoded as GBK and parsed
 * with JsonParse, and errors end in a toast.
 */
package cn.com.evsaria.obh.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PersonalRegisterEntity;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.ValidateUtil;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户注册页面
 */
public class YXRegisterActivity extends BaseActivity {
	private Button btnRegister,btnSendCode,btnNext;
	private EditText etUserName,etUserPwd,etConfirmPwd,etIdCard,etPhoneNum,etPhoneNum2,etValidateCode;
	private Context context;
	private TextView linePwdType;
	/**
	 * validateCode hides llPhone and shows llAccount after a confirmed code, and no code shown
	 * here reverses this.
	 */
	private LinearLayout llPhone,llAccount;
	/**
	 * Used only by register; the code-send and code-check requests show no progress dialog.
	 */
	ProgressDialog progressDialog = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_yx);
		context = this;
		initView();
	}
	protected void initView() {
		etUserName = (EditText) findViewById(R.id.et_account);
		etPhoneNum2 = (EditText) findViewById(R.id.et_phone2);
		etPhoneNum = (EditText) findViewById(R.id.et_phone);
		etValidateCode =(EditText) findViewById(R.id.et_validateCode);
		
		etUserPwd = (EditText) findViewById(R.id.et_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd);
		etIdCard = (EditText) findViewById(R.id.et_idcard);
		btnSendCode = (Button) findViewById(R.id.btn_sendCode);
		btnSendCode.setOnClickListener(listener);
		btnRegister  = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(listener);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(listener);
		llPhone = (LinearLayout) findViewById(R.id.ll_phone);
		llAccount = (LinearLayout) findViewById(R.id.ll_account);
		addActionBar();
		
		
	}
	//点击监听
	View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch by view id works because initView registers this one listener on all three
            // buttons; any other view falls to default and does nothing.
            switch (v.getId()) {
            case R.id.btn_next:
            	nextOperator();
            	break;
            case R.id.btn_sendCode:
            	sendOperator();
                break;

            case R.id.btn_register:
            	registerOperator();
                break;
            
            default:
                break;
            }
        }
    };
    /**
     * Only the length of the code is checked, and it must be exactly 6, so "12345a" passes here
     * and is left to the server. The phone is checked first, so a bad number takes focus ahead of
     * a bad code.
     */
    public void nextOperator(){
    	String phoneNum = etPhoneNum.getText().toString();
		String validateCode = etValidateCode.getText().toString();
		if(!ValidateUtil.telValidator(phoneNum)){
			Toast.makeText(context, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show(); 
			etPhoneNum.requestFocus();
		}else if(validateCode.length() != 6){
			Toast.makeText(context, "您输入6位随机数验证码", Toast.LENGTH_SHORT).show();
			etValidateCode.requestFocus();
		}else{
			validateCode(phoneNum, validateCode);
        }
    }
    /**
     * Only the phone format is checked before the code request goes out.
     */
    public void sendOperator(){
		//先发送验证码
    	String phoneNum = etPhoneNum.getText().toString();
		if(!ValidateUtil.telValidator(phoneNum)){
			Toast.makeText(context, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show(); 
			etPhoneNum.requestFocus();
		}else{
        	sendValidateCode(phoneNum);
        }
	}
	
    /**
     * Registers the phone number checked in the first step; etPhoneNum2 is only format-checked. The order of the
     * checks decides which field gets focus.
     */
    public void registerOperator(){
		//账号和密码
    	String userName = etUserName.getText().toString();
		String idCard = etIdCard.getText().toString();
		String pwd = etUserPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();
		String phoneNum = etPhoneNum.getText().toString();
		String phoneNum2 = etPhoneNum2.getText().toString();
		// User names must be 7 to 16 characters because the test is <=6. For example, "abcdef" (6)
		// is rejected and "abcdefg" (7) passes.
		if(userName.length() < 1 || userName==null ||userName.length()<=6||userName.length()>16){
			Toast.makeText(context, "用户名必须大于6个字符，不超过16个字符", Toast.LENGTH_SHORT).show(); 
			etUserName.requestFocus();
		}else if(!ValidateUtil.telValidator(phoneNum2)){
				Toast.makeText(context, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show(); 
				etPhoneNum2.requestFocus();
		}else if(!ValidateUtil.identityValidator(idCard)){
			Toast.makeText(context, "身份证格式错误", Toast.LENGTH_SHORT).show(); 
			etIdCard.requestFocus();
		}else if(pwd.length() < 1 || pwd==null || pwd.length()<=6||pwd.length()>16){
			Toast.makeText(context, "密码必须大于6个字符，不超过16个字符", Toast.LENGTH_SHORT).show(); 
			etUserPwd.requestFocus();
		}else if(!confirmPwd.equals(pwd)){
			Toast.makeText(context, "确认密码与输入密码不一致", Toast.LENGTH_SHORT).show(); 
			etConfirmPwd.requestFocus();
		}else{
			 // The user name doubles as the person name, e-mail, telephone and code are sent as
			 // empty strings, and the address is a fixed placeholder text.
			 PersonalRegisterEntity entity = new PersonalRegisterEntity();
	         entity.setUserType(2);
	         entity.setUserName(userName);
	         entity.setUserPwd(pwd);
	         entity.setUserPwd2(confirmPwd);
	         entity.setPersonName(userName);
	         entity.setPersonType("p1");
	         entity.setPaperType(1);
	         entity.setPaperCode(idCard);
	         entity.seteMail("");
	         entity.setMobilePhone(phoneNum);
	         entity.setTelPhone("");
	         entity.setCode("");
	         entity.setAddress("请编辑联系地址");
	         Bundle bundle = new Bundle();
	         // The entity travels whole inside the Bundle, passed to registerUser together with
	         // the literal 11.
	         bundle.putSerializable("entity", entity);
	         register(11,bundle);
       
		}		
			
		
		
	}
	
	protected void addActionBar() {
	    getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setHomeButtonEnabled(true);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setDisplayUseLogoEnabled(false);
	    getActionBar().setTitle("用户注册");
	    getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * 注册用户
	 *
	 */
	protected void register(int registerType,Bundle bundle) {
				// Shown before the request; both callbacks dismiss it first, before any other
				// work, so it does not outlive the reply.
				progressDialog = ProgressDialog.show(context, null, "正在提交信息...");
				HttpClientContext.getInstance().registerUser(registerType,bundle,new TextHttpResponseHandler("GBK"){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println("response:"+ response);
						Log.i("test", "register response:" + response);
						progressDialog.dismiss();
						try{
							JsonParse result = new JsonParse(response);
							// On success, the dialog's button finishes this activity and returns
							// to the screen that opened it; otherwise the server's message
							// attribute is toasted.
							if (Boolean.valueOf((String) result.getAttr("success"))){
								AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
								mDialog.setTitle("提示");
								mDialog.setMessage("恭喜您，注册成功!");
								mDialog.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												finish();
											}
										});
								mDialog.create().show(); 
							}else{
								Toast.makeText(YXRegisterActivity.this, (String) result.getAttr("message"), Toast.LENGTH_SHORT).show();
							}
							
						}catch(Exception e){
							// Covers bodies the parser rejects and attributes that are not
							// Strings.
							e.printStackTrace();
							Toast.makeText(YXRegisterActivity.this, "数据异常", Toast.LENGTH_SHORT).show();							
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						progressDialog.dismiss();
						Toast.makeText(YXRegisterActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
						
					}
				});
	}

	
	/**
	 * 手机验证码
	 * @param phone
	 */
	protected void sendValidateCode(String phone) {
		// A successful reply only reports problems: a first result entry with status 0 or below
		// toasts its statusTip, while a positive status only logs. The result field must hold a
		// JSON array string even when success is false, because it is parsed before success is
		// checked; otherwise the catch shows the data-error toast. For example, a result of one
		// entry with status "1" gives no toast.
		HttpClientContext.getInstance()
				.sendValidateCode(phone,2,1,"smsMsgcontent", new TextHttpResponseHandler("GBK"){

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println("response:"+ response);
						try{
							Log.i("test", "send Code response:" + response);
							JsonParse json = new JsonParse(response);
							String resultStr = json.getJsonStr("result");
							JSONArray result =  new  JSONArray(resultStr);
							if (Boolean.valueOf((String) json.getAttr("success"))){
								if(result.length()>0){
									JSONObject obj = (JSONObject) result.get(0);
									// status arrives as a string and is parsed here, so a
									// non-numeric value throws into the catch.
									int status =  Integer.parseInt(obj.getString("status"));
									String statuTip =  obj.getString("statusTip");
									if(status<=0){
										Toast.makeText(YXRegisterActivity.this, statuTip, Toast.LENGTH_SHORT).show();
									}
									Log.i("test", "status:" + obj.getString("status") + " statusTip:" + obj.getString("statusTip"));
								}
								
								Log.i("test", "send Code result:" + resultStr);
								
							}else{
								Toast.makeText(YXRegisterActivity.this, (String) json.getAttr("message"), Toast.LENGTH_SHORT).show();
							}
							
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(YXRegisterActivity.this, "数据异常", Toast.LENGTH_SHORT).show();							
						}						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// No dialog is open for this request, so the toast is the only feedback.
						Toast.makeText(YXRegisterActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 验证验证码
	 * @param targetMobile
	 * @param verificationCode
	 */
	protected void validateCode(String targetMobile,String verificationCode) {
		// Handles replies the same way as sendValidateCode, except that a positive status moves
		// the screen from the phone step to the account step. An empty result array only logs and
		// leaves the phone step showing.
		HttpClientContext.getInstance()
				.validateCode(targetMobile, 2, 1,verificationCode,new TextHttpResponseHandler("GBK"){

					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println("response:"+ response);
						try{
							JsonParse json = new JsonParse(response);
							String resultStr = json.getJsonStr("result");
							JSONArray result =  new  JSONArray(resultStr);
							if (Boolean.valueOf((String) json.getAttr("success"))){
								if(result.length()>0){
									JSONObject obj = (JSONObject) result.get(0);
									int status =  Integer.parseInt(obj.getString("status"));
									String statuTip =  obj.getString("statusTip");
									if(status<=0){
										Toast.makeText(YXRegisterActivity.this, statuTip, Toast.LENGTH_SHORT).show();
									}else{
										// The visibility change is the only record that the code
										// was confirmed; nothing else is stored.
										llPhone.setVisibility(View.GONE);
										llAccount.setVisibility(View.VISIBLE);
									}
									Log.i("test", "status:" + obj.getString("status") + " statusTip:" + obj.getString("statusTip"));
								}
								
								Log.i("test", "send Code result:" + resultStr);
								
							}else{
								Toast.makeText(YXRegisterActivity.this, (String) json.getAttr("message"), Toast.LENGTH_SHORT).show();
							}
							
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(YXRegisterActivity.this, "数据异常", Toast.LENGTH_SHORT).show();							
						}						
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Failure leaves the phone step showing so the user can retry.
						Toast.makeText(YXRegisterActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
