/*
 * Shows the details of one appointment, passed in as a serialized MyAppo under the "myappo" extra.
 * onCreate runs initview first, which sets up the action bar and binds the five text views.
 * initData runs second because it writes into those views. The time row joins the start and end
 * times with "--", so a start of 09:00 and an end of 09:30 show as 09:00--09:30.
 */
package cn.com.evsaria.obh.business;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.MyAppo;

public class MyAppoDetailActivity extends BaseActivity {

	private TextView tv_reserveSeq;// 预约号
	private TextView tv_appoDept;// 网点
	private TextView tv_busiName;// 业务
	private TextView tv_reserveDate;// 日期
	private TextView tv_reserveTime;// 时间
	private String reserveSeq;
	private String appoDept;
	private String busiName;
	private String reserveDate;
	private String reserveStartTime;
	private String reserveEndTime;
	private String reserveTime; // 预约时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_appo_detail);
		initview();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The list screen puts the selected MyAppo under this same key; the screen needs it to be
		// present.
		MyAppo myAppo = (MyAppo) intent.getSerializableExtra("myappo");
		reserveSeq = myAppo.getReserveSeq();
		appoDept = myAppo.getApproveName();
		busiName = myAppo.getBusiName();
		reserveDate = myAppo.getReserveDate();
		reserveStartTime = myAppo.getReserveStartTime();
		reserveEndTime = myAppo.getReserveEndTime();
		reserveTime = reserveStartTime + "--" + reserveEndTime;

		tv_reserveSeq.setText(reserveSeq);
		tv_appoDept.setText(appoDept);
		tv_busiName.setText(busiName);
		tv_reserveDate.setText(reserveDate);
		tv_reserveTime.setText(reserveTime);

	}

	private void initview() {
		this.getActionBar().setDisplayShowHomeEnabled(false);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		// 隐藏app icon
		this.getActionBar().setDisplayUseLogoEnabled(false);
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setTitle("我的预约");
		tv_reserveSeq = (TextView) findViewById(R.id.tv_reserveSeq1);
		tv_appoDept = (TextView) findViewById(R.id.tv_appoDept1);
		tv_busiName = (TextView) findViewById(R.id.tv_busiName1);
		tv_reserveDate = (TextView) findViewById(R.id.tv_reserveDate1);
		tv_reserveTime = (TextView) findViewById(R.id.tv_reserveTime1);

	}

}
