/*
 * FragmentActivity counterpart of BaseActivity: it adds itself to the application's activity list
 * after creation and calls finishActivity on itself when destroyed.
 */
package cn.com.evsaria.obh;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * @ClassName: BaseFragmentActivity
 * @Description:Activity一般是人为的切换顺序操作
 */
public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvsariaApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EvsariaApplication.getInstance().finishActivity(this);
	}
}
