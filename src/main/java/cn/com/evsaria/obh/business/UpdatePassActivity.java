/*
 * Lets a logged-in user change their password. A button click runs local checks on the three input
 * fields, and only if they all pass is a request sent through the shared HttpClientContext
 * singleton. The reply arrives in a text handler decoded as GBK. When the JSON body's success
 * attribute reads true, a dialog appears; confirming it calls HttpClientContext.reInitHttpClient,
 * sets the stored login flag to false and opens the login screen. Any other outcome leaves the
 * user here with a toast.
 */
package cn.com.evsaria.obh.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改密码页面
 */
public class UpdatePassActivity extends BaseActivity {
	private Button btnUpdatePass;
	private EditText etOldPwd,etNewPwd,etConfirmPwd;
	private Context context;
	/**
	 * Set when a request starts and dismissed in both callbacks; it is assigned before the request
	 * is sent, so it is non-null whenever those callbacks run.
	 */
	ProgressDialog progressDialog = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepass);
		// Kept so the anonymous handler and listener classes can build dialogs and toasts against
		// this activity.
		context = this;
		initView();
	}
	protected void initView() {
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd);
		etOldPwd = (EditText) findViewById(R.id.et_oldPwd);
		etNewPwd = (EditText) findViewById(R.id.et_newPwd);
		btnUpdatePass = (Button) findViewById(R.id.btn_updatePass);
		btnUpdatePass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePassOperator();
			}
		});
		addActionBar();
		
		
	}
	/**
	 * Checks run in order and stop at the first failure, which gets a toast and focus. For
	 * example, old "abc", new "12345", confirm "12345" passes the first check but fails the length
	 * check (5 < 6), so focus lands on the new-password field. A new password must be 6 to 16
	 * characters inclusive.
	 */
	public void updatePassOperator(){
		//先获取原始密码
		String oldPwd1 = "";
		// A failure while reading the stored password only prints a trace and leaves the empty
		// default.
		try {
			oldPwd1 = SharedKit.getPassword(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String oldPwd2 = etOldPwd.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();
		if(oldPwd2.length()<= 0){
			Toast.makeText(context, "旧密码输入不能为空", Toast.LENGTH_SHORT).show();
			etOldPwd.requestFocus();
		}else if(newPwd==null||newPwd.length()<6||newPwd.length()>16){
			Toast.makeText(context, "密码必须大于等于6个字符，不超过16个字符", Toast.LENGTH_SHORT).show();
			etNewPwd.requestFocus();
		}else if(!confirmPwd.equals(newPwd)){
			Toast.makeText(context, "确认密码与输入密码不一致", Toast.LENGTH_SHORT).show();
			etConfirmPwd.requestFocus();
		}else{
			updatePass(oldPwd2, newPwd);
		}
	}
	
	protected void addActionBar() {
	    getActionBar().setDisplayShowHomeEnabled(false);
	    getActionBar().setHomeButtonEnabled(true);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setDisplayUseLogoEnabled(false);
	    getActionBar().setTitle("修改密码");
	    getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * 修改密码
	 *
	 */
	protected void updatePass(String oldPwd, String newPwd) {
				// The modal dialog covers the screen, so the button cannot be pressed again until
				// a callback dismisses it.
				progressDialog = ProgressDialog.show(context, null, "正在提交信息...");
				HttpClientContext.getInstance().updatePass(oldPwd, newPwd,new TextHttpResponseHandler("GBK"){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						System.out.println("response:"+ response);
						Log.i("test", "register response:" + response);
						progressDialog.dismiss();
						try{
							JsonParse result = new JsonParse(response);
							// Boolean.valueOf is true only for the string "true" in any case, so
							// any other value takes the message branch.
							if (Boolean.valueOf((String) result.getAttr("success"))){
								AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
								mDialog.setTitle("提示");
								mDialog.setMessage("密码修改成功，请重新登录!");
								mDialog.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												//退出登录
												HttpClientContext.reInitHttpClient();
												SharedKit.setLogin(UpdatePassActivity.this, false);
												Intent intent = new Intent(UpdatePassActivity.this,LoginActivity.class);
												// This activity is not finished here, so it stays on
												// the back stack below the login screen.
												startActivity(intent);
											}
										});
								mDialog.create().show(); 
							}else{
								Toast.makeText(UpdatePassActivity.this, (String) result.getAttr("message"), Toast.LENGTH_SHORT).show();
							}
							
						}catch(Exception e){
							// Reached when the body is not JSON that the parser accepts, or when
							// an attribute is not a String.
							e.printStackTrace();
							Toast.makeText(UpdatePassActivity.this, "数据异常", Toast.LENGTH_SHORT).show();							
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// onFailure covers non-2xx statuses and transport errors, so the dialog
						// must be dismissed here too or it would stay on screen.
						progressDialog.dismiss();
						Toast.makeText(UpdatePassActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
						
					}
				});
	}

}
