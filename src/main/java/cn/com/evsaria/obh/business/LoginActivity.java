/*
 * Runs the login screen: it reads a trimmed account and password, sends them by one of two flows
 * chosen by Config.VERSION, and ends by handing a "result" flag and "userName" back to the calling
 * activity through setResult. Variants 3, 4, 5 and 7 first ask the server for the account's
 * PWD_TYPE and then send the password either as an MD5 digest or as typed, checking the text
 * reply; the other variants send name, password and the person/company type in one request and
 * check a JSON reply. Both flows then fetch the user record, store it in preferences, start
 * LoginService and finish. userName and passWord are filled by isLogin and read by every later
 * handler, and showPb/noPb bracket each request.
 */
package cn.com.evsaria.obh.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.service.LoginService;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.MD5Util;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	public Button loginBtn;
	public EditText loginUser;
	public EditText loginPasswrod;
	public Button registrationBtn;
	public ProgressBar pb;
	public Button cancelBtn;
	public String userName;
	public String passWord;
	/**
	 * Holds the PWD_TYPE the server returned for the account; stays -1 until the first lookup
	 * succeeds.
	 */
	public int passWordTyepe = -1;
	/**
	 * NMD5, WP and WMD5 are compared against passWordTyepe: 1 and 3 send the MD5 digest, 2 sends
	 * the password as typed.
	 */
	public int NMD5 = 1;//原始MD5加密
	public int WP = 2;//明文
	public int WMD5 = 3;
	public TextView tvText;
	/**
	 * Either "0" (person) or "1" (company); only isUserTY sends it to the server.
	 */
	public String userType ;
	public ImageView loginLogo;
	public TextView loginTitle;
	public TextView personTv;
	public TextView companyTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findView();
		// Matches personTv being preselected in findView.
		userType = "0";
		
	}
	
	

	/**
	 * Disabling the login button while the spinner shows stops a second tap from starting a
	 * parallel request; noPb re-enables it on every outcome the handlers report.
	 */
	public void showPb() {
		pb.setVisibility(View.VISIBLE);
		loginBtn.setClickable(false);
		loginBtn.setFocusable(false);
	}

	public void noPb() {
		pb.setVisibility(View.GONE);
		loginBtn.setClickable(true);
		loginBtn.setFocusable(true);
	}

	/**
	 * One listener serves all five clickable views and tells them apart by identity; findView
	 * registers it.
	 */
	Button.OnClickListener listener = new Button.OnClickListener() {
		public void onClick(View v) {
			if (v == loginBtn) {
				// isLogin also copies the trimmed inputs into userName and passWord, which the
				// requests below read.
				if (isLogin()) {
					showPb();
					if (Config.VERSION == 3 || Config.VERSION == 4
							|| Config.VERSION == 5 || Config.VERSION == 7) {
						isUser();
					} else {
						isUserTY();
					}
				} else {
					ToastUtil.showToast(LoginActivity.this, "您的输入有误，请重新输入");
				}
			} else if (v == registrationBtn) {
				// 跳转到注册页
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			} else if (v == cancelBtn) {
				// 退出这个页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putBoolean("result", false);
				bundle.putString("userName", userName);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else if (v == personTv) {
				// The two toggles act as a pair: selecting one deselects the other and sets
				// userType to match.
				userType = "0";
				personTv.setSelected(true);
				companyTv.setSelected(false);
			} else if (v == companyTv) {
				userType = "1";
				personTv.setSelected(false);
				companyTv.setSelected(true);
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns the same cancelled result as the Cancel button.
		if (keyCode == event.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			bundle.putBoolean("result", false);
			bundle.putString("userName", userName);

			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public void isUserTY(){
		HttpClientContext.getInstance().getLogin(userName, passWord,userType,
				responseHandlerTY);
	}
	/**
	 * Looks up the views, then applies per-variant tweaks; the variant 7 block must run after the
	 * logo and title are set so its drawable replaces the configured one.
	 */
	@SuppressLint("NewApi") public void findView() {
		pb = (ProgressBar) findViewById(R.id.pb_loginloading);
		loginUser = (EditText) findViewById(R.id.edt_loginuser);
		loginPasswrod = (EditText) findViewById(R.id.edt_loginpassword);
		
		personTv = (TextView) findViewById(R.id.btn_person);
		companyTv = (TextView) findViewById(R.id.btn_company);
		
		loginBtn = (Button) findViewById(R.id.btn_login);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		registrationBtn = (Button) findViewById(R.id.btn_registration);
		tvText = (TextView) findViewById(R.id.tv_text);
		loginTitle = (TextView) findViewById(R.id.login_title);
		loginLogo = (ImageView) findViewById(R.id.iv_loginlogo);
		// The type toggle row is hidden for 3 and 7 here and for 4 and 5 further down, so only the
		// other variants let the user choose userType.
		if(Config.VERSION == 3 || Config.VERSION == 7){
			findViewById(R.id.ll_logintype).setVisibility(View.GONE);
		}
		if (Config.VERSION == 4 || Config.VERSION == 5) {
			registrationBtn.setVisibility(View.VISIBLE);
		}
		
		loginLogo.setBackgroundDrawable(Config.getInstance().getVersionCenter()
				.getLoginLogo(this));
		loginTitle.setText(Config.getInstance().getVersionCenter()
				.getLoginTile(this));
		// Prefills the account field from the saved "account" preference.
		loginUser.setText(SharedKit.getString(this, "account"));
		if (Config.VERSION == 7) {
			registrationBtn.setVisibility(View.GONE);
			loginTitle.setVisibility(View.GONE);
			loginLogo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hbt_login_icon));
			tvText.setVisibility(View.VISIBLE);
		}
		loginBtn.setOnClickListener(listener);
		registrationBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		
		personTv.setOnClickListener(listener);
		companyTv.setOnClickListener(listener);
		
		personTv.setSelected(true);
		companyTv.setSelected(false);
		
		if (Config.VERSION == 4 || Config.VERSION == 5) {
			findViewById(R.id.ll_logintype).setVisibility(View.GONE);
		}
	}

	/**
	 * Both fields must be non-empty after trimming; for example an input of three spaces trims to
	 * "" and the method returns false.
	 */
	public boolean isLogin() {
		userName = loginUser.getText().toString().trim();
		passWord = loginPasswrod.getText().toString().trim();
		Log.v("TAG", userName);

		if (userName != null && (!userName.equals(""))) {
			if (passWord != null && (!passWord.equals(""))) {
				return true;
			}
		}

		return false;
	}

	public void isUser() {
		// A first request with a null password only asks the server whether the name exists and
		// how its password is stored.
		HttpClientContext.getInstance().getLogin(userName, null,
				new JsonHttpResponseHandler("GBK") {
	
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							JSONObject resu = null;
							if (response.optBoolean("success")) {
								resu = response.getJSONObject("result");
								passWordTyepe = resu.optInt("PWD_TYPE");
								Log.v("TAG", passWordTyepe + "//////");
								// For example PWD_TYPE 3 sends MD5Util.getMD5(passWord), while 2
								// sends the plain text; either reply goes to responseHandler.
								if (passWordTyepe == NMD5
										|| passWordTyepe == WMD5) {
	
									HttpClientContext
											.getInstance()
											.getLogin(userName,
													MD5Util.getMD5(passWord),
													responseHandler);
	
								} else if (passWordTyepe == WP) {
									HttpClientContext.getInstance().getLogin(
											userName, passWord, responseHandler);
								} else {
									Log.v("TAG", "+0000000");
								}
							} else {
								// success false is read as an unknown user name.
								ToastUtil.showToast(LoginActivity.this, "用户名不存在");
								noPb();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
					}
	
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ToastUtil.showToast(LoginActivity.this, "网络异常，请检查您的网络设置");
						noPb();
					}
				});
	
	}
	
	/**
	 * The one-request flow counts a login as successful when the reply carries a non-empty "user"
	 * field; it then marks the session logged in and fetches the full user record, showing the
	 * server's message either way.
	 */
	private AsyncHttpResponseHandler responseHandlerTY = new JsonHttpResponseHandler("GBK") {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			noPb();
			if(response.optString("user") != null && !response.optString("user").equals("")){
			JSONObject obj = response.optJSONObject("user");
			ToastUtil.showToast(LoginActivity.this, response.optString("message"));
			SharedKit.setLogin(LoginActivity.this, true);
			HttpClientContext.getInstance().getUserInfo(responseHandlerUser);
			}else{
				ToastUtil.showToast(LoginActivity.this, response.optString("message"));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			ToastUtil.showToast(LoginActivity.this, "网络异常，请检查您的网络设置");
			noPb();
		}
	};

	/** Stores the portal's user record under "userinfo" and its fields under the keys the screens read. */
	static void saveProfile(Context context, JSONObject obj) {
		SharedKit.setString(context, obj.toString(),
				"userinfo");
		/**
		 * 暂存登录的个人信息
		 */
		SharedKit.personInfo(context, obj.optString("name"),
				obj.optString("paper_code"),
				obj.optString("mobile_phone"),
				obj.optString("tel_phone"),
				obj.optString("address"),
				obj.optString("e_mail"),
				obj.optString("u_name"),
				obj.optString("sex"));
	}

	/**
	 * Final step of both flows: on success it stores the profile and type, starts LoginService and
	 * returns result true to the caller.
	 */
	private AsyncHttpResponseHandler responseHandlerUser = new JsonHttpResponseHandler("GBK") {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

			if (response.optBoolean("success")) {
				JSONObject obj = response.optJSONObject("result");// 获取结果集
				Log.i("LoginActivity", "obj == " + obj.toString());
				saveProfile(LoginActivity.this, obj);
				// u_type defaults to 2 when missing; 2 is stored as "0" and 1 as "1", so a value
				// such as 3 leaves the stored "type" unchanged.
				int userType = obj.optInt("u_type", 2);
				if (userType == 2) {
					SharedKit.setString(LoginActivity.this, "0", "type");
				} else if (userType == 1) {
					SharedKit.setString(LoginActivity.this, "1", "type");
				}
				SharedKit.setLoginName(LoginActivity.this, userName);
				startService(new Intent(LoginActivity.this, LoginService.class));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putBoolean("result", true);
				bundle.putString("userName", userName);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			ToastUtil.showToast(LoginActivity.this, "网络异常，请检查您的网络设置");
			noPb();
		}
	};

	/**
	 * Handles the second request of the two-step flow; the reply is plain text and success is
	 * recognised only by the substring "Login Success.".
	 */
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler("GBK") {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			if (responseString.contains("Login Success.")) {
				ToastUtil.showToast(LoginActivity.this, "登录成功");
				SharedKit.setLogin(LoginActivity.this, true);
				HttpClientContext.getInstance().getUserInfo(responseHandlerUser);
			} else {
				ToastUtil.showToast(LoginActivity.this, "登录失败，用户名或密码错误");
				noPb();
			}
		}


		@Override
		public void onFailure(int statusCode, Header[] headers, String resString,
				Throwable throwable) {
			// A failed HTTP call whose body mentions "failure" is reported as wrong credentials;
			// anything else, including a null body, as a network error.
			if (resString != null && resString.contains("failure")) {
				ToastUtil.showToast(LoginActivity.this, "登录失败，用户名或密码错误");
			} else {
				ToastUtil.showToast(LoginActivity.this, "网络异常，请检查您的网络设置");
			}
			noPb();

		}

	};

}
