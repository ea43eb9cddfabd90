/*
 * Shows a feedback form whose layout is set by extras from the launching Intent: they hide the
 * name, contact or body fields, show the app icon and label, and apply a colour resource to the
 * back text and a drawable resource to the send button. Tapping send, or pressing Enter/send in
 * the contact field, builds an AppAdvice from the trimmed fields plus package, version, timestamp
 * and SDK level. It passes that advice with serverUrl and mHandler to AdviceCollection.collect and
 * shows a progress dialog. mHandler later dismisses the dialog and reports success or failure from
 * msg.arg1, and on success clears the fields and finishes.
 */
package cn.com.evsaria.common.appInfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.R;
import cn.com.evsaria.common.appInfo.AdviceCollection;
import cn.com.evsaria.common.entity.AppAdvice;
import cn.com.evsaria.common.util.AppInfoKit;

import java.util.Date;

@SuppressLint("HandlerLeak")
public class AdviceActivity extends Activity{
	/**
	 * Result code delivered to the caller when the back text is tapped.
	 */
	public static final int ACTION_BACK = 21;
	public static final int ACTIVITY_ID = 22;
	private EditText etAdviceBody = null;
	private EditText etUserName = null;
	private EditText etUserContact = null;
	private TextView tvAdviceBody = null;
	private TextView tvUserName = null;
	private TextView tvUserContact = null;
	private TextView tvLocation = null;
	private Button btnSend = null;
	private TextView tvBack = null;
	private TextView tvLogo = null;
	private ImageView imageLogo = null;//图标

	/**
	 * One collector per activity instance; every send goes through it with mHandler as the reply
	 * target.
	 */
	private AdviceCollection adviceCollection = new AdviceCollection();

	private ProgressDialog mProgressDialog;

	/**
	 * These default to true so that a missing extra keeps the field visible; initView overwrites
	 * them from the Intent.
	 */
	private boolean hasName = true;//是否有姓名选项
	private boolean hasContact = true;//是有有联系方式选项
	private boolean hasText = true;//是否有意见反馈文字框
	private boolean hasLogo = true;
	/**
	 * Read from the "serverUrl" extra and passed unchanged to collect; it is null if the extra is
	 * absent.
	 */
	private String serverUrl;
	/**
	 * buttonStyle, color and appIcon are resource ids, where 0 means keep the layout default.
	 */
	private int buttonStyle = 0;//按钮样式
	private int color = 0;//颜色
	private int appIcon = 0;//应用的图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinfo_main);

		initView();

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//通过setResult传递
				setResult(ACTION_BACK);
				finish();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getAdvice returns null when the body is empty or building fails; in that case
				// nothing is sent and no dialog appears.
				if (getAdvice() != null) {
					adviceCollection.collect(serverUrl,getAdvice(), mHandler);
					// The dialog stays up until mHandler's handleMessage dismisses it.
					mProgressDialog = ProgressDialog.show(AdviceActivity.this,
						null,
						getResources().getString(R.string.sendState).toString());
				}
			}
		});
	}

	/**
	 * 获取UI控件并初始化
	 */
	private void initView() {
		//获取参数
		hasName = getIntent().getBooleanExtra("hasName",true);//是否有姓名选项
		hasContact = getIntent().getBooleanExtra("hasContact",true);//是有有联系方式选项
		hasText = getIntent().getBooleanExtra("hasText",true);//是否有意见反馈文字框
		// The extra key here is "isLogo", not "hasLogo".
		hasLogo = getIntent().getBooleanExtra("isLogo", true);
		buttonStyle = getIntent().getIntExtra("buttonStyle",0);//按钮样式
		color = getIntent().getIntExtra("colorStyle",0);//颜色
		serverUrl = getIntent().getStringExtra("serverUrl");
		appIcon = getIntent().getIntExtra("appIcon", 0);

		etAdviceBody = (EditText) findViewById(R.id.et_advicebody);
		etUserName = (EditText) findViewById(R.id.et_username);
		etUserContact = (EditText)  findViewById(R.id.et_usercontact);
		tvAdviceBody = (TextView) findViewById(R.id.tv_advicebody);
		tvUserName = (TextView) findViewById(R.id.tv_username);
		tvUserContact = (TextView)  findViewById(R.id.tv_usercontact);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvLocation.setText("意见反馈");
		btnSend = (Button) findViewById(R.id.btn_send);
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvLogo = (TextView) findViewById(R.id.tv_logo);
		imageLogo = (ImageView) findViewById(R.id.image_logo);
		// Routes the IME send action or Enter in the contact field to the send button.
		etUserContact.setOnEditorActionListener(actionListener);

		// Hiding removes both the label and the input; getAdvice still reads the hidden inputs.
		if (!hasName) {
			tvUserName.setVisibility(View.GONE);
			etUserName.setVisibility(View.GONE);
		}
		if (!hasContact) {
			tvUserContact.setVisibility(View.GONE);
			etUserContact.setVisibility(View.GONE);
		}
		if (!hasText) {
			tvAdviceBody.setVisibility(View.GONE);
			etAdviceBody.setVisibility(View.GONE);
		}
		if (!hasLogo) {
			tvLogo.setVisibility(View.GONE);
		}
		else {
			tvLogo.setVisibility(View.VISIBLE);
			// With appIcon 0 the image and label keep their layout content; otherwise the label is
			// set from the application's label resource id.
			if (appIcon != 0) {
				try {
					imageLogo.setImageDrawable(getApplicationContext().
							getResources().getDrawable(appIcon));
					PackageInfo pkgInfo = getApplicationContext().
							getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
					tvLogo.setText(pkgInfo.applicationInfo.labelRes);
				} catch (Exception e) {
					e.printStackTrace();
					tvLogo.setVisibility(View.GONE);
				}
			}
		}
		
		if (color != 0) {
			tvBack.setTextColor(getApplicationContext().getResources().getColor(color));
		}
		if (buttonStyle != 0) {
			btnSend.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(buttonStyle));
		}
	}

	/**
	 * 获得反馈意见
	 */
	public AppAdvice getAdvice(){
		// Example: a body of "  slow app  " is stored as "slow app", and on SDK level 19
		// systemVersion becomes "android 19"; createTime is epoch milliseconds.
		AppAdvice advice = new AppAdvice();
		if (null == etAdviceBody || etAdviceBody.getText().toString().trim().equals("")) {
			showText(getResources().getString(R.string.nullAdvice).toString());
			etAdviceBody.requestFocus();
			advice = null;
		} else {
			//获得反馈意见
			try {
				advice.setAdviceBody(etAdviceBody.getText().toString().trim());
				advice.setUserName(etUserName.getText().toString().trim());
				advice.setUserContact(etUserContact.getText().toString().trim());
				advice.setAppPackage(this.getPackageName());
				advice.setAppVersion(AppInfoKit.getVesion(this));
				advice.setCreateTime(new Date().getTime());
				advice.setSystemVersion("android "+ android.os.Build.VERSION.SDK_INT);
			} catch (Exception e) {
				e.printStackTrace();
				advice = null;
			}
		}
		return advice;
	}

	/**
	 * 处理意见反馈发送结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 == 1 means success; otherwise arg2 carries the HTTP status and obj the message
			// text shown in the failure toast.
			int result = msg.arg1;
			// mHandler was created with the no-arg constructor while the activity was constructed,
			// so it handles messages on the main thread, after onClick has assigned
			// mProgressDialog.
			mProgressDialog.dismiss();
			if (result == 1) {
				etAdviceBody.setText("");
				etUserName.setText("");
				etUserContact.setText("");
				showText(getResources().getString(R.string.sendSuccess).toString());
				AdviceActivity.this.finish();
			} else {
				// Example: status 500 with message "timeout" shows the sendFail text followed by
				// ",原因:HttpStatus(500)/Message:timeout".
				showText(getResources().getString(R.string.sendFail).toString()
						+",原因:HttpStatus("+msg.arg2+")/Message:"+(String)msg.obj);
			}
		}
	};

	/**
	 * 弹出提示消息
	 */
	public void showText(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 回车提交监听
	 */
	TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// event is null for pure IME actions, so it is checked before reading the key code;
			// returning true consumes the action.
			if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				btnSend.performClick();
				result = true;
			}
			return result;
		}
	};
}
