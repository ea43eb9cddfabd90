/*
 * Collects a name, phone, address, title and content and submits them either as a complaint or as
 * a consultation, depending on the boolean "flag" extra of the starting intent. In complaint mode
 * it also loads a department list into a spinner, and the selected row supplies the department
 * code and name sent with the complaint. Submitting validates all five inputs, copies their text
 * into fields, and swaps the submit button for a progress bar. The matching response handler swaps
 * them back and shows either a dialog, whose OK button closes the screen, or a toast. In
 * consultation mode a user who is not logged in is sent to a login screen first, and a negative
 * login result closes this screen.
 */
package cn.com.evsaria.obh.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言类
 * 
 */
public class MyDoMessageActivity extends BaseActivity {
	/**
	 * 输入框
	 */
	private EditAbleDelete edtUsername, edtPhone, edtAddr, edtTitle,
			edtContent;

	/**
	 * 字数文本框
	 */
	private TextView tvTitleSize, tvContentSize;
	/**
	 * 申请按钮
	 */
	private Button btnSubmit;
	/**
	 * 获得值
	 */
	private String name, phone, address, title, content, dept,deptCode;

	/**
	 * Set once from the intent in onCreate; both initViews and the submit click branch on it.
	 */
	private boolean isComplanit;

	/**
	 * Kept parallel to list, so the same index refers to the same department in both.
	 */
	private List<Category> categories = new ArrayList<Category>();

	/**
	 * Backs the spinner adapter and holds department names plus any error rows.
	 */
	private List<String> list = new ArrayList<String>();

	private Spinner spnrDept;

	private View viewComplaintDept;

	/**
	 * VERSION values 5 and 6 select UTF-8 and any other value selects GBK; only the department
	 * request uses this, while both submit handlers decode GBK.
	 */
	String encode = Config.VERSION != 5 && Config.VERSION != 6 ? "GBK" : "UTF-8";
	/**
	 * Request code that onActivityResult matches to recognise the login screen's reply.
	 */
	public static int REQUSER_CODE = 2;

	/** 申请投诉的响应 */
	private AsyncHttpResponseHandler complaintResponseHandler=new TextHttpResponseHandler("GBK") {
		

		// A reply with "success" true shows the thank-you dialog; any other parsed reply shows the
		// server's "message", or "投诉失败" when it has none.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.i("test", "MydoMessageActivity 提交投诉response:" + responseString);
			// Hidden before parsing, so the button comes back even when the body is not JSON and
			// no dialog appears.
			hintProgressBar();
			
			try {
				JSONObject jsObj = new JSONObject(responseString);
				if (jsObj.optBoolean("success")) {
					Dialog("您的投诉我们已收到，感谢您的反馈。");//确认之后，结束此界面
				} else {
					Dialog(jsObj.optString("message","投诉失败"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Any transport failure only shows a toast, so the form stays filled and can be sent
		// again.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			hintProgressBar();
			Toast.makeText(MyDoMessageActivity.this, "网络异常，提交失败",
					Toast.LENGTH_LONG).show();
		}
	};

	/** 申请咨询的响应 */
	private AsyncHttpResponseHandler consultResponseHandler=new TextHttpResponseHandler("GBK") {

		// Tries two reply shapes: "success" true gives the thank-you dialog, otherwise "isOK"
		// equal to 1 gives a dialog with the "searchCode" value, and anything else gives a toast.
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Log.i("test", "MyDoMessageActivity 咨询:"+responseString);
			hintProgressBar();
			JSONObject response=null;
			try {
				response=new JSONObject(responseString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An unparseable body ends here with the progress bar already hidden and nothing shown
			// to the user.
			if(response==null){
				return;
			}
			if(response.optBoolean("success")){
				//返回响应
				Dialog("您的咨询我们已收到，感谢您的咨询。");
			}
			else{
			    if(response.optInt("isOK")==1){
			    	String code= response.optString("searchCode");
			    	Dialog("提交成功,编号为："+code);//确认之后，结束此界面
			    }
			    else{
			    	Toast.makeText(MyDoMessageActivity.this, "系统故障，提交失败", Toast.LENGTH_LONG).show();	
			    }
			}
			
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String errorStr, Throwable throwable) {
			hintProgressBar();
			Toast.makeText(MyDoMessageActivity.this, "网络异常，提交失败",
					Toast.LENGTH_LONG).show();
		}
	};

	
	private ArrayAdapter<String> adapter;

	private ProgressBar pBar;
	/**
	 * The flag is read before initViews because nearly every step there depends on the mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydomessage);

		isComplanit = getIntent().getBooleanExtra("flag", false);
		initViews();
	}

	/***** 初始化控件 */
	public void initViews() {
		edtUsername = (EditAbleDelete) findViewById(R.id.edt_username);
		edtPhone = (EditAbleDelete) findViewById(R.id.edt_userphone);
		edtAddr = (EditAbleDelete) findViewById(R.id.edt_useraddreess);
		edtTitle = (EditAbleDelete) findViewById(R.id.edt_messagetile);
		edtContent = (EditAbleDelete) findViewById(R.id.edt_messagecontent);
		tvTitleSize = (TextView) findViewById(R.id.tv_messagetilesize);
		tvContentSize = (TextView) findViewById(R.id.tv_messagecontentsize);
		btnSubmit = (Button) findViewById(R.id.btn_messagesubmit);
		viewComplaintDept=findViewById(R.id.view_dept);
		spnrDept=(Spinner)findViewById(R.id.spn_dept);
		pBar=(ProgressBar)findViewById(R.id.loading);
		
		
		// 内容最多200字，并显示剩余字数
		edtContent.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Room left is 200 minus the characters kept and typed, and the typed text is
				// accepted unchanged only while that stays above 0. For example, 190 characters
				// with a 15-character paste gives -5, so only the first 10 characters are kept and
				// the counter shows 0.
				int used = dest.length() - (dend - dstart);
				if (200-used - (end - start) > 0) {
					tvContentSize.setText((200-used - (end - start)) + "");
				}else{
					if(end - start>200-used){
						if(used<200){
							CharSequence tempChar=source.subSequence(start, start + 200-used);
							tvContentSize.setText("0");
							return tempChar;
						}
					}
					tvContentSize.setText("0");
				return "";
			}
				return source;
		}}});
		
		// 标题最多50字，并显示剩余字数
		edtTitle.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Same rule as the content filter with a limit of 50. For example, 45 characters
				// with a paste of 8 gives -3, so 5 characters are kept.
				int used = dest.length() - (dend - dstart);
				if (50-used - (end - start) > 0) {
					tvTitleSize.setText((50-used - (end - start)) + "");
				}else{
					if(end - start>50-used){
						if(used<50){
							CharSequence tempChar=source.subSequence(start, start + 50-used);
							tvTitleSize.setText("0");
							return tempChar;
						}
					}
					tvTitleSize.setText("0");
				return "";
			}
		
				return source;
		}}});

		// The adapter exists only in complaint mode, and it must be created before getDepartments,
		// whose success handler calls notifyDataSetChanged on it.
		if (isComplanit) {
			viewComplaintDept.setVisibility(View.VISIBLE);
			adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, list);
			spnrDept.setAdapter(adapter);
		     getDepartments();
		}
		spnrDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {
				// A position maps to categories only because each department is added to
				// categories and list together, in the same order. An error row has no category.
				if (position >= categories.size()) return;
				// Until a department row is selected, deptCode and dept stay null.
				deptCode=categories.get(position).categoryId;
				dept=categories.get(position).categoryName;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		// 申请按钮点击事件
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getValues runs only after every field passes validate, so the request is built
				// from the text validate checked.
				if (validate()) {
					// 获得值
					getValues();
					// With the button gone, a second submit is impossible until one of the
					// response handlers calls hintProgressBar.
					showProgressBar();
					if (isComplanit) {// 申请投诉内容
					
						applyComplaint();
					} else {// 申请咨询内容
						applyConsult();
					}
				}
			}

		});
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		if (isComplanit) {
			getActionBar().setTitle("我要投诉");
		} else {
			// The login check applies only to consultations; complaints skip it.
			isLogin();
			getActionBar().setTitle("我要咨询");
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Prefills the contact fields from values saved under "userName", "mobilePhone" and
		// "address".
		edtUsername.setText(SharedKit.getString(this,
				"userName"));
		edtPhone.setText(SharedKit.getString(this, "mobilePhone"));
		edtAddr.setText(SharedKit.getString(this, "address"));

	}
/** 投诉申请 */
	private void applyComplaint() {
		// Complaints carry the selected department code and name in addition to the form values.
		HttpClientContext.getInstance().applyComlaint(this,name,phone,
				deptCode,address, dept, title, content, complaintResponseHandler);
	}
	/** 咨询申请 */
	private void applyConsult() {
		// Consultations send the same form values without any department.
		HttpClientContext.getInstance().applyMessage(name,phone, address, title, content, consultResponseHandler);
	}
	
	
	/**
	 * Fills categories and list from the "result" array, one entry per element with UNIT_NAME as
	 * the visible label. An error adds a text row to list only, so it has no matching category and
	 * onItemSelected ignores it.
	 */
	protected void getDepartments() {
		HttpClientContext.getInstance().getDeptList(new TextHttpResponseHandler(encode) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String errorStr, Throwable throwable) {

				list.add("网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {

				JSONObject jsObj;
				try {

					jsObj = new JSONObject(responseBody);
					if (!jsObj.optBoolean("success")) {
						list.add("获取部门信息失败");
					} else {

						// getJSONArray throws when "result" is missing, which lands in the catch
						// and adds the error row; an empty array adds nothing.
						JSONArray jsArray = jsObj.getJSONArray("result");

						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject tempObj = jsArray.getJSONObject(i);

							categories.add(new Category(tempObj
									.optString("UNIT_UNITECODE"), 0, tempObj
									.optString("UNIT_NAME"), tempObj
									.optString("UNIT_CODE")));
							
							
							list.add(tempObj
									.optString("UNIT_NAME"));

							// Called once per added department, so with three departments the
							// spinner is refreshed three times.
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					list.add("获取部门信息失败");
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * The action-bar home item closes the screen; every other item is left to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Back closes the screen and the event is still passed on to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void getValues() {
		name = edtUsername.getText().toString();
		phone = edtPhone.getText().toString();
		address = edtAddr.getText().toString();
		title = edtTitle.getText().toString();
		content = edtContent.getText().toString();

	}

	/**
	 * Returns true only if every field reports valid. Because testValidity is called before "&&
	 * allValid", every field is checked even after one fails; for example, valid, invalid, valid
	 * gives false with all three checked.
	 */
	public boolean validate() {

		EditAbleDelete[] allFields = new EditAbleDelete[] { edtUsername,
				edtPhone, edtAddr, edtTitle, edtContent };

		boolean allValid = true;
		for (EditAbleDelete field : allFields) {
			if (field.testValidity() && allValid)
				allValid = true;
			else
				allValid = false;
		}

		return allValid;
	}
	
	/** 对话框 */
	public void Dialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyDoMessageActivity.this.finish();
				}
			});
		builder.create().show();
	}
	/**
	 * 进度条
	 */
	public void showProgressBar(){
		pBar.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.GONE);
	}
	
	public void hintProgressBar(){
		pBar.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.VISIBLE);
	}
/**
 * Looks up the login intent by the "LoginActivity" key in the map returned by the version center
 * and starts it for a result under REQUSER_CODE.
 */
public void isLogin(){
	if(!SharedKit.isLogin(this)){
		Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(this)
				.get("LoginActivity");
		startActivityForResult(intent, REQUSER_CODE);
	}
}

/**
 * Only an OK reply to the login request is examined; a "result" of false closes the screen, while
 * a cancelled login leaves it open.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == REQUSER_CODE && resultCode == RESULT_OK) {
		Bundle bundle = data.getExtras();
		boolean isLogin=bundle.getBoolean("result");
		if(!isLogin){
			finish();
		}
	}
}
}
