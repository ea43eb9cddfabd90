/*
 * Lets a user confirm a phone number with an SMS code, and on success opens MyAppoListActivity
 * with that number. The get-code control starts a shared CountDownTimer and asks for a code. The
 * submit button sends the number and code for checking, and each request answers through its own
 * response handler. Timer ticks lock and relabel the control and set isTiming, which finish()
 * reads to hand the seconds left back in a result Intent; a caller can pass a count in through the
 * "leftTime" extra to resume the countdown.
 */
package cn.com.evsaria.obh.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.evsaria.common.util.StringUtil;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppointActivity extends BaseActivity {
	//手机号码
	private EditText edt_PhoneNum;
	//验证码
	private EditText edt_Code;
	//获取验证码
	private TextView tv_getCode;
	private Button sure;
	//验证手机号码
	private String phoneNum;
	//短信验证码
	private String code;
	//获取验证码的按钮是否正在倒计时。
	private boolean isTiming = false;
	//带返回的倒计时时间
	private int restartTime;
	//倒计时剩余时间。
	private int leftTime;
	//倒计时
	private CountDownTimer mTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appoint);
		getIntent().getStringExtra("leftTime");
		// Seconds left from an earlier countdown; 0 when the extra is absent.
		restartTime = getIntent().getIntExtra("leftTime", 0);
		initViews();
		addActionBar("返回");
		//倒计时时间为60秒。
		mTime = new CountDownTime(60000, 1000);
		// A carried-over count above one second resumes at once and replaces the default, e.g. 30
		// becomes a 30000 ms timer.
		if(restartTime>1){
			mTime = new CountDownTime(restartTime*1000, 1000);
			mTime.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initViews(){
		//初始化界面
		edt_PhoneNum = (EditText) findViewById(R.id.edt_verificationPhoneNum);
		edt_Code = (EditText) findViewById(R.id.edt_verificationCode);
		tv_getCode = (TextView) findViewById(R.id.tv_getCode);
		sure  = (Button) findViewById(R.id.btn_sureSearchAppoint);
		//设置获取验证码按钮点击事件
		tv_getCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum = edt_PhoneNum.getText().toString();
				//验证手机号码是否正确
				if(!StringUtil.isBlank(phoneNum)&&StringUtil.validate(phoneNum, "^(1)\\d{10}$")){
					// The countdown starts before the request, so the control stays locked for the
					// full period whatever the server answers.
					mTime.start();
					HttpClientContext.getInstance().getverificationCode(phoneNum, "", "", "SMS_CONTENT", responseHandler);
				}else{
					ToastUtil.showToast(MyAppointActivity.this, "请输入正确的手机号码");
				}
			}
		});
		//设置提交点击事件
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNum = edt_PhoneNum.getText().toString();
				code = edt_Code.getText().toString();
				//验证手机号码是否正确
				if(!StringUtil.isBlank(phoneNum)&&StringUtil.validate(phoneNum, "^(1)\\d{10}$")){
					
					HttpClientContext.getInstance().verificationCode(phoneNum, "", "", 
							code, responseHandler1);
				}else{
					ToastUtil.showToast(MyAppointActivity.this, "请输入正确的手机号码");
					
				}

			}
		});
	}
	@Override
	public void finish() {
		//需要返回倒计时时，获取倒计剩余时间并传回到前一个页面
		if(isTiming){
			// While isTiming is true the label reads like "45(s)", so the text before '(' parses
			// to 45, which goes back with result code 2.
			String time = tv_getCode.getText().toString().split("\\(")[0];
			Intent intent = new Intent();
			intent.putExtra("time", Integer.parseInt(time));
			setResult(2, intent);
		}
		// Cancelled so that no tick or finish callback touches the views after the activity
		// closes.
		mTime.cancel();
		super.finish();
		
	}
	//获取短信验证码服务
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler("UTF-8") {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				JSONObject data = new JSONObject(response.optString("data"));
				String status = data.optString("status");
				if(status.equals("1")){
					ToastUtil.showToast(MyAppointActivity.this,"请留意短信通知");
				}else{
					ToastUtil.showToast(MyAppointActivity.this,"60秒内不能重复发送短信");
				}
				Log.d("", response.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showToast(MyAppointActivity.this,"60秒内不能重复发送短信");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			ToastUtil.showToast(MyAppointActivity.this,"短信下发失败");
		}
	};
	//验证短信验证码服务
	private JsonHttpResponseHandler responseHandler1 = new JsonHttpResponseHandler("UTF-8") {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				if(response.optString("status").equals("200")){
					JSONObject data = new JSONObject(response.optString("data"));
					String status = data.optString("status");
					if(status.equals("1")){
						Intent intent = new Intent(MyAppointActivity.this,MyAppoListActivity.class);
						// phoneNum holds the number read on the latest click of either button.
						intent.putExtra("phoneNum", phoneNum);
						startActivity(intent);
					}else{
						ToastUtil.showToast(MyAppointActivity.this,"短信验证失败，请检查输入");
					}
				}
			} catch (JSONException e) {
				ToastUtil.showToast(MyAppointActivity.this,"验证异常，请稍后再试");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			ToastUtil.showToast(MyAppointActivity.this,"网络异常");
		}
	};
	//用于设置获取验证码按钮的计时器
	class CountDownTime extends CountDownTimer {  
		  
	     public CountDownTime(long millisInFuture, long countDownInterval){  
	         super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	     }  
	  
	     @Override  
	     public void onTick(long millisUntilFinished) { 
	    	 //计时期间点击事件不可用，背景设置为灰色。
	    	 tv_getCode.setClickable(false);
	         tv_getCode.setText(millisUntilFinished /1000+"(s)");  
	         tv_getCode.setBackgroundDrawable(MyAppointActivity.this.getResources().getDrawable(R.drawable.cancel_btn));
	         // Set on every tick so that finish() knows the label holds a number.
	         isTiming = true;
	     }  
	   
	     @Override  
	     public void onFinish() {
	    	 //计时结束时，按钮恢复到最初始的状态。
	    	 tv_getCode.setClickable(true);
	         tv_getCode.setText("获取验证码");  
	         tv_getCode.setBackgroundDrawable(MyAppointActivity.this.getResources().getDrawable(R.drawable.login));
	         isTiming = false;
	         // A finished timer is replaced by a fresh 60-second one, so the next request always
	         // gets a full minute, even after a shorter resumed count.
	         mTime = new CountDownTime(60000, 1000);
	     } 
	 } 

}
