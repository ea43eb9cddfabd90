/*
 * Routes a home navigation choice read from an int intent extra. Codes 0 to 3 show a section
 * fragment inside this activity and set a matching action bar title. Codes 4 to 10 start a
 * separate activity and close this one. The up button finishes the activity.
 */
package cn.com.evsaria.obh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import cn.com.evsaria.obh.appoint.OnlineAppointActivity;
import cn.com.evsaria.obh.appoint.TemporaryEmptyActivity;
import cn.com.evsaria.obh.business.MyDoMessageActivity;
import cn.com.evsaria.obh.hall.CompanyDoFragment;
import cn.com.evsaria.obh.hall.DepartmentDoFragment;
import cn.com.evsaria.obh.hall.PersonDoFragment;
import cn.com.evsaria.obh.hall.StreetDoFragment;
import cn.com.evsaria.obh.home.HallGuidanceActivity;
import cn.com.evsaria.obh.home.OpenGovernmentActivity;
import cn.com.evsaria.obh.home.SearchResultActivity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.util.Config;

/**
 * @ClassName: HomeNavActivity
 * @Description:Activity一般是人为的切换顺序操作
 */
public class HomeNavActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key for the target code; the constants below are its values.
	 */
	public static final String NAV_FRAGMENT_KEY = "nav_fragment_key";
	//自然人办事
	public static final int NAV_FRAGMENT_GRBS = 0;
	//法人办事
	public static final int NAV_FRAGMENT_QYBS = 1;
	//部门服务
	public static final int NAV_FRAGMENT_BMFW = 2;
	//街道自助
	public static final int NAV_FRAGMENT_ZJFW = 3;
	//到厅指引
	public static final int NAV_FRAGMENT_DTZY = 4;
	//政务公开
	public static final int NAV_FRAGMENT_ZWGK = 5;
	//节点进度
	public static final int NAV_FRAGMENT_JDJG = 6;
	//网上咨询
	public static final int NAV_FRAGMENT_WSZX = 7;
	//在线预约
	public static final int NAV_FRAGMENT_ZXYY = 8;
	//咨询导图
	public static final int NAV_FRAGMENT_ZXDT = 9;
	//开办页面
	public static final int NAV_FRAGMENT_KBYM = 10;
	/**
	 * Target code read from the intent in onCreate and not changed afterwards.
	 */
	private int navType;
	@Override
	protected void onCreate(Bundle saveInstance) {
		super.onCreate(saveInstance);
		setContentView(R.layout.activity_home_nav);
		// A missing extra gives 0, so a bare intent opens the person fragment.
		navType = getIntent().getIntExtra(NAV_FRAGMENT_KEY, 0);
		// Both run: values 0 to 3 add a fragment here unless one was restored, values 4 to 10 open
		// another activity and finish this one, and any other value shows neither.
		navToFragment();
		navToActivity();
	}
	
	private void navToFragment(){
		Fragment ft;
		switch (navType) {
		case NAV_FRAGMENT_GRBS:
			ft = new PersonDoFragment();
			setActionBarTitle(R.string.nav_tab_item_001);
			break;
		case NAV_FRAGMENT_QYBS:
			ft = new CompanyDoFragment();
			setActionBarTitle(R.string.nav_tab_item_002);
			break;
		case NAV_FRAGMENT_BMFW:
			ft = new DepartmentDoFragment();
			setActionBarTitle(R.string.nav_tab_item_003);
			break;
		case NAV_FRAGMENT_ZJFW:
			ft = new StreetDoFragment();
			setActionBarTitle(R.string.nav_tab_item_004);
			break;			
		default:
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the restored fragment is already in the container, so adding another
		// would stack a second copy; the title above is still set either way.
		if (fm.findFragmentById(R.id.home_nav_container) != null) {
			return;
		}
		FragmentTransaction fmt = fm.beginTransaction();
		fmt.add(R.id.home_nav_container, ft);
		fmt.commit();
	}
	private void navToActivity(){
		Intent intent;
		switch (navType) {
		case NAV_FRAGMENT_DTZY:
			intent = new Intent(this,HallGuidanceActivity.class);
			break;
		case NAV_FRAGMENT_ZWGK:
			intent = new Intent(this,OpenGovernmentActivity.class);
			break;	
		case NAV_FRAGMENT_JDJG:
			intent = new Intent(this,SearchResultActivity.class);
			intent.putExtra("key", "请输入您要查询的受理编号");
			break;
		case NAV_FRAGMENT_WSZX:
			intent = new Intent(this,MyDoMessageActivity.class);
			break;
		case NAV_FRAGMENT_ZXYY:
			intent = new Intent(this,OnlineAppointActivity.class);
			break;
		case NAV_FRAGMENT_ZXDT:
			intent = new Intent(this,WebActivity.class);
			Bundle bundle = new Bundle();
			
			// Only VERSION 4 puts a url in the bundle; other versions start WebActivity with an
			// empty bundle.
			if(Config.VERSION==4){
					bundle.putString("url", Config.getInstance().getVersionCenter().getAppCenterUrl() + "/MAPublish/viewFolder?includeFolder=1&folderCode=438_517_520");
			}

			intent.putExtras(bundle);
			break;
		case NAV_FRAGMENT_KBYM:
			intent = new Intent(this,TemporaryEmptyActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
		// Finishing after the start keeps this routing activity out of the back stack, so back
		// from the target skips it.
		finish();
	}
	/**
	 * 自定义标题栏 Description:
	 */
	public void setActionBarTitle(int title) {
		// Same action bar setup as BaseActivity.addActionBar, but taking a string resource id and
		// without the HM case.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle(getString(title));
		getActionBar().setDisplayHomeAsUpEnabled(true);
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
