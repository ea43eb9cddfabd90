/*
 * Collects a letter's type, title and content and submits it to the mayor's mailbox. initView
 * fills the type spinner and records the chosen position in msgType. The submit button's listener
 * runs checkBeforeSubmit and, only when it passes, builds the request from the form plus the
 * stored user name and phone, then calls submitLetter. submitLetter shows a modal progress dialog
 * that both response callbacks dismiss, and closes the screen when the server answers with
 * respCode 100.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZMayorLetterTypeArrayAdapter;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.entity.server.letter.LZWriteLetterRequest;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 * 写信的界面
 */

public class LZWriteLetterActivity extends BaseActivity {
	
	private Context context;
	
	private LZMySpinner spinner;
	private EditText etLetterTitle;
	private EditText etLetterContent;
	private Button btnSubmit;
	
	private LZMayorLetterTypeArrayAdapter spinnerAdapter;

	/**
	 * Selected spinner position; 0 means no type chosen, and submission sends the position minus
	 * one.
	 */
	private int msgType;
	
	//定义ProgressDialog（模态进度对话框）用于send时显示
	protected ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_write_letter);
		
		initView();
		
		addActionBar("我要写信");
	}
	
	protected void initView(){
		context = this;
		
		String[] items = getResources().getStringArray(R.array.lz_write_letter_type);
		List<String> list = Arrays.asList(items);
		
		spinner = (LZMySpinner)findViewById(R.id.spinner_letter_type);
		spinner.setList(list);
		spinner.setHorizontal(3);//Gravity.LEFT = 3;
		spinner.setVertical(Gravity.BOTTOM);
		spinner.setAxisX(0);
		// Initial popup offsets only; onWindowFocusChanged recomputes them from the content
		// field's position.
		spinner.setAxisY(70);
		spinner.setBGAlpha(0.7f);
		
		spinnerAdapter = new LZMayorLetterTypeArrayAdapter(this, R.layout.lz_spinner_type_item, R.id.type_item, list);
		spinner.setAdapter(spinnerAdapter);

		//为 spinner 设置 item selector listener
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				msgType = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		etLetterTitle = (EditText)findViewById(R.id.et_letter_title);
		etLetterContent = (EditText)findViewById(R.id.et_letter_content);
		btnSubmit = (Button)findViewById(R.id.btn_letter_submit);
		btnSubmit.setOnClickListener(new ButtonOnClickListener());
	}
	
	
	protected class ButtonOnClickListener implements View.OnClickListener{//非静态内部类，需访问外部 Activity 的实例
		@Override
		public void onClick(View v) {
			// Only the submit button uses this listener; the try block turns any exception while
			// reading the form or stored user data into a toast.
			switch (v.getId()){
			case R.id.btn_letter_submit:
				try {
					
					if(checkBeforeSubmit()){
						LZWriteLetterRequest request = new LZWriteLetterRequest();
						request.setUserName(SharedKit.getLZUserName(context));
						request.setUserTel(SharedKit.getUserPhone(context));
						request.setUserEmail("");
						request.setMsgTitle(etLetterTitle.getText().toString());
						request.setMsgCont(etLetterContent.getText().toString());
						// checkBeforeSubmit rejects position 0, so the sent type is at least 0;
						// e.g. position 2 sends "1".
						request.setMsgType(""+(msgType-1));
						request.setMsgSource("1");
						request.setMsgBelong("0");
						
						submitLetter(SharedKit.getUUID(context),request);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LZWriteLetterActivity.this, "操作有误，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	protected boolean checkBeforeSubmit(){
		boolean result = false;
		// Checks run in the order title, content, type; the first failure shows its message,
		// focuses the field if there is one, and leaves the result false. Whitespace-only text
		// counts as empty.
		if (etLetterTitle == null || etLetterTitle.getText().toString().trim().length() <= 0) {
			Toast.makeText(context, "信件标题不能为空", Toast.LENGTH_SHORT).show();
            etLetterTitle.requestFocus();
            
		}else if(etLetterContent == null || etLetterContent.getText().toString().trim().length() <= 0){
			Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
            etLetterContent.requestFocus();
            
		}else{
			if(msgType == 0){//msgType==0 表示未选择信件类型
				Toast.makeText(context, "请选择信件类型", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}
		return result;
	}
	
	
	protected void submitLetter(String uuid,LZWriteLetterRequest request){
		//显示模态进度对话框
        mProgressDialog = ProgressDialog.show(context, null, "正在提交，请稍候...");
		HttpClientContext.getInstance().writeLetter(uuid, request, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				System.out.println("response:"+response);
				if (mProgressDialog != null) {
            		mProgressDialog.dismiss();
            	}
				try {
					JsonParse result = new JsonParse(response);
					// respCode is cast to Integer; a missing or non-integer value throws and falls
					// to the catch, which shows the generic failure toast.
					if(((Integer) result.getAttr("respCode")).intValue() == 100){
						String respMsg = (String) result.getAttr("respMsg");
						// On success the server's own respMsg is shown just before the screen
						// closes.
						Toast.makeText(context, respMsg, Toast.LENGTH_SHORT).show();
						//提交成功，关闭写信界面
                        finish();
					}else{
						Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (mProgressDialog != null) {
            		mProgressDialog.dismiss();
            	}
				Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){//解决spinner定位问题（显示在tab标签之下）
			
        	// Places the popup relative to the content field (10 left of its x, 80 above its top)
        	// once the layout has been measured.
        	spinner.setAxisX((int)etLetterContent.getX()-10);
        	spinner.setAxisY((int)etLetterContent.getY()-80);
        	
		}
        super.onWindowFocusChanged(hasFocus);

	}
}
