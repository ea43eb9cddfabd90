/*
 * Shows whether a booking worked and lists its details, with every value read from the intent
 * extras. It sets the activity result up front, so the screen that opened it can tell success from
 * failure.
 */
package cn.com.evsaria.obh.appoint;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;

/**
 * The booking result. A successful booking answers RESULT_OK, which closes the booking screens
 * behind this one when it is left.
 */
public class ShowInfoAcitivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_info);
		addActionBar("预约结果");
		boolean success = getIntent().getBooleanExtra("success", false);
		// Set during creation so the result is in place whenever the screen closes; a missing
		// success extra counts as failure and gives RESULT_CANCELED.
		setResult(success ? RESULT_OK : RESULT_CANCELED);
		StringBuilder sb = new StringBuilder(success ? "预约成功！" : "预约失败！");
		line(sb, "预约部门：", "appointName");
		line(sb, "预约事项：", "businessName");
		line(sb, "预约人：", "name");
		line(sb, "手机号码：", "mobileNum");
		line(sb, "身份证号：", "idcardNum");
		line(sb, "预约日期：", "reserveDate");
		sb.append("\n预约时间：").append(extra("reserveStartTime")).append(" - ").append(extra("reserveEndTime"));
		((TextView) findViewById(R.id.tv_showInfo)).setText(sb.toString());
	}

	private void line(StringBuilder sb, String label, String key) {
		sb.append('\n').append(label).append(extra(key));
	}

	/**
	 * A missing extra becomes an empty string, so its line still shows the label with no value
	 * after it.
	 */
	private String extra(String key) {
		String value = getIntent().getStringExtra(key);
		return value == null ? "" : value;
	}
}
