/*
 * Displays a confirmed window booking passed in as the "respData" extra and offers a jump to the
 * user's booking list. All fields are filled once in initView, and the screen makes no request of
 * its own.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.appo.ConAppoRespData;
import cn.com.evsaria.obh.mycenter.LZAppoListNewActivity;

/**
 * Window appo result page
 */
public class LZAppoResultActivity extends BaseActivity {

	private TextView tvAppoCode;
	private TextView tvAppoPhone;
	private TextView tvAppoTime;
	private TextView tvAppoWindow;
	private Button btnViewAppo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_appo_result);
		initView();
		addActionBar("预约结果");
	}

	/**
	 * init view
	 */
	private void initView() {
		tvAppoCode = (TextView) findViewById(R.id.tv_appo_code);
		tvAppoPhone = (TextView) findViewById(R.id.tv_appo_phone);
		tvAppoTime = (TextView) findViewById(R.id.tv_appo_time);
		tvAppoWindow = (TextView) findViewById(R.id.tv_appo_window);
		btnViewAppo = (Button) findViewById(R.id.btn_view_appo);
		
		// The extra is required: if it is absent, respData is null and the first getter call
		// throws.
		ConAppoRespData respData = (ConAppoRespData)getIntent().getSerializableExtra("respData");
		tvAppoCode.setText(respData.getAppoCode());
		tvAppoPhone.setText(respData.getUserPhone());
		// Combines the date with the slot bounds, e.g. date D with begin 09:00 and end 09:30 shows
		// as "D(09:00-09:30)".
		tvAppoTime.setText(respData.getDate() + "("+respData.getBegin()+"-"+respData.getEnd()+")");
		tvAppoWindow.setText(respData.getWindowName());
		
		btnViewAppo.setOnClickListener(new LZAppoResultOnClickListener());
	}
	
	/**
	 * Activity on click event listener
	 */
	protected class LZAppoResultOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LZAppoResultActivity.this,LZAppoListNewActivity.class);
			startActivity(intent);
			// Finishing right after the start removes this page from the back stack, so Back from
			// the list does not return here.
			finish();
		}
	}

}
