/*
 * Main tab screen. It builds one radio tab per configured tab module, with divider pairs between
 * them, and creates fragments for modules of type 1. It hands tabs and fragments to a
 * FragmentTabBar kept in a static field. It also resets login state according to Config.VERSION,
 * checks for app updates through the app center url, and stops push and clears login on destroy. A
 * second back press within two seconds exits the whole application.
 */
package cn.com.evsaria.obh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.MCubeInterface;
import cn.com.evsaria.common.view.FragmentTabBar;
import cn.com.evsaria.common.view.ITabBar;
import cn.com.evsaria.obh.hall.CommonHallFragment;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.ObhAppVersion;
import cn.com.evsaria.obh.util.PushUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.module.Module;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description:Activity一般是人为的切换顺序操作
 */
public class MainActivity extends FragmentActivity {
	/**
	 * 开启服务
	 */
	public static int START = 0;
	/**
	 * 登陆
	 */
	public static int LOGIN = 1;
	/**
	 * 取消
	 */
	public static int CANCEL = 2;
	/**
	 * 删除
	 */
	public static int DELETE = 3;

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always only shows the hint.
	 */
	private long lastBackClickTime;

	// 容器装产品模块
	private List<Module> modules;
	public static FragmentTabBar tabBar;

	public ObhAppVersion appVersion;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//清空Fragment 管理器
		setContentView(R.layout.activity_main);
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fms = fm.getFragments();
		if (fms != null) {
			fms.clear();
		}
		// It registers itself directly because it extends FragmentActivity rather than
		// BaseFragmentActivity; onDestroy undoes this.
		EvsariaApplication.getInstance().addActivity(this);

		// 查找控件
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tabbar);
		ViewGroup container = (ViewGroup) findViewById(R.id.container);

		modules = Config.getInstance().getModuleConfig().getTabbarModules();

		// 按标签位置保存对应的 Fragment
		final android.support.v4.app.Fragment tabFragments[] = new android.support.v4.app.Fragment[modules.size()];
		// 循环添加各模块的item
		for (int i = 0; i < modules.size(); i++) {
			Module m = modules.get(i);
			// 初始化layout
			RadioButton radio = (RadioButton) LayoutInflater.from(MainActivity.this).inflate(R.layout.tabitem,
					radioGroup, false);
			radio.setText(m.getName());
			radio.setCompoundDrawablesWithIntrinsicBounds(0, m.getIcon(), 0, 0);
			// Module ids become the radio view ids, and addTabIntent below receives the same ids.
			radio.setId(m.getId());
			radioGroup.addView(radio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));

			// 添加分隔线
			if (i != modules.size() - 1) {
				// A grey then white strip, each 1 px wide and 20 dp tall, go between tabs. With 3
				// modules that is 2 pairs, or 4 extra children, so radioGroup child positions
				// differ from module positions.
				TextView line1 = new TextView(MainActivity.this);
				line1.setHeight(DensityUtil.dip2px(MainActivity.this, 20));
				line1.setWidth(1);
				line1.setBackgroundColor(Color.parseColor("#e5e5e5"));
				TextView line2 = new TextView(MainActivity.this);
				line2.setWidth(1);
				line2.setHeight(DensityUtil.dip2px(MainActivity.this, 20));
				line2.setBackgroundColor(Color.WHITE);
				radioGroup.addView(line1);
				radioGroup.addView(line2);
			}

			// 类型为 1 的模块创建对应的 Fragment
			if (m.getType() == 1) {
				try {
					// newInstance needs an accessible no-argument constructor; on failure the
					// stack trace is printed and that tab's slot stays null.
					android.support.v4.app.Fragment ft = (android.support.v4.app.Fragment) m.getFragment()
							.newInstance();
					// Only type 1 modules get a fragment; the other tabs keep null.
					tabFragments[i] = ft;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}

		// tabBar is static, so it refers to the tab bar of the most recently created MainActivity.
		tabBar = new FragmentTabBar(MainActivity.this, modules.size(), radioGroup, container, tabFragments);

		for (int i = 0; i < modules.size(); i++) {
			Module m = modules.get(i);
			tabBar.addTabIntent(m.getId(), m.getName(), null);
		}

		if (Config.VERSION == 3) {
			// 该版本退出时改为不绑定推送
			PushUtil.setBind(this, false);
		} else {
			// 退出不绑定
			SharedKit.setLogin(this, false);
			SharedKit.setLoginName(this, "");
		}

		// The first tab is selected before the listener is attached, so this initial selection
		// does not run the initUrl call below.
		tabBar.setSelectedItem(0);

		// 加载界面完需要请求http地址的操作
		tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
			@Override
			public boolean onTarItemSelected(ITabBar tabbar, int index) {
				// Only CommonHallFragment tabs react, and they call initUrl every time their tab
				// is selected.
				if (tabFragments[index] instanceof CommonHallFragment) {
					CommonHallFragment fragment = (CommonHallFragment) tabFragments[index];
					fragment.initUrl();
				}
				return true;
			}
		});

		
		//检测是否存在更新
		String appCenterUrl = Config.getInstance().getVersionCenter().getAppCenterUrl();
		// The update check is skipped when the url is null or empty; appVersion then stays null,
		// which onDestroy relies on.
		if (appCenterUrl != null && appCenterUrl.length() > 0) {
			MCubeInterface.init(this, appCenterUrl);
			 appVersion = new ObhAppVersion(this);
			 
				if ((Config.VERSION == 3) || (Config.VERSION == 4)) {
					// 这些版本每次启动都检查更新
					ObhAppVersion.FIRST = true;
					appVersion.checkUpdate();
				} else {
					// 当当前时间为24小时之后或者 或者是第一次登陆的时候
					if ((System.currentTimeMillis() - SharedKit.getUpdateTime(this)) > 24 * 60 * 60 * 1000
							|| (SharedKit.getUpdateTime(this)) == 0) {
						// The stored time is updated only when a check starts; with the last check
						// 1 hour ago (3,600,000 ms, under 86,400,000), no check is made.
						ObhAppVersion.FIRST = true;
						appVersion.checkUpdate();
						SharedKit.setUpdateTime(this, System.currentTimeMillis());
					}
				}
		}
	}

	@Override
	protected void onDestroy() {
		// 停止推送
		if (PushManager.isPushEnabled(this)) {
			// Push is stopped only if it is currently enabled.
			PushManager.stopWork(this);
		}

		// 解决不绑定服务
		if (Config.VERSION != 3) {
			// Other versions clear the login flag and name again on exit, matching onCreate.
			SharedKit.setLogin(this, false);
			SharedKit.setLoginName(this, "");
		}
		

		// ends this use's record, where onCreate called MCubeInterface.init
		if (appVersion != null) {
			MCubeInterface.getInstance().destory();
		}
		// Here it is removed from the application's list before super.onDestroy, whereas
		// BaseActivity calls super first.
		EvsariaApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A press more than 2000 ms after the last hint shows the hint again, restarts the
			// window and consumes the key. A press within 2000 ms exits the application and leaves
			// result false.
			if (System.currentTimeMillis() - lastBackClickTime > 2000) {
				Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

				lastBackClickTime = System.currentTimeMillis();
				result = true;
			} else {
				EvsariaApplication.getInstance().exit();
			}
			break;
		default:
			// Every key other than back gets the default handling.
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
