/*
 * Base activity that adds itself to the application's activity list on create and removes itself
 * on destroy. It also offers a shared action bar setup whose home-as-up button closes the
 * activity.
 */
package cn.com.evsaria.obh;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import cn.com.evsaria.obh.util.Config;

/**
 * @ClassName: BaseActivity
 * @Description:Activity一般是人为的切换顺序操作
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加到list集合中
		EvsariaApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 从list集合删除
		EvsariaApplication.getInstance().finishActivity(this);
	}

	/**
	 * 添加actionbar
	 * 
	 */
	protected void addActionBar(String location) {

		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle(location);
		getActionBar().setDisplayShowCustomEnabled(true);

		// 机型信息包含 HM 时重设显示选项
		if (Config.getInstance().getPhoneInfo().contains("HM")) {
			// setDisplayOptions(int) replaces every display flag set above, leaving only title and
			// home shown when the phone info contains HM.
			getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button only finishes this activity; any other item goes to the default handling.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
