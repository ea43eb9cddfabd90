package cn.com.evsaria.obh.appoint;

import android.os.Bundle;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;

/**
 * Placeholder for a column that is not open yet (HomeNavActivity page 10).
 */
public class TemporaryEmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty);
		addActionBar("暂未开通");
	}
}
