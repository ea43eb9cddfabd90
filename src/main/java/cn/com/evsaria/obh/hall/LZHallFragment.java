/*
 * Builds the hall screen by inflating the tab layout and handing a radio-group tab strip, a
 * ViewPager and the page fragments to NavTabBar. There are three pages (person, company,
 * department), plus a fourth street page unless Config.VERSION is 3. Tab ids are registered in the
 * same order as the fragments, so tab index i matches page i. A selection listener recolours the
 * radio buttons, and the screen starts on the first tab.
 */
package cn.com.evsaria.obh.hall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.evsaria.common.view.ITabBar;
import cn.com.evsaria.common.view.NavTabBar;
import cn.com.evsaria.common.view.TabBar;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.util.Config;

public class LZHallFragment extends Fragment {

	private TabBar tabbar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_hall, container, false);
		// 一、导航条（单选按钮）
		final RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.nav_tabbar);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.nav_container);
		System.out.println("oncreate 网上办事");
		LZPersonDoFragment ft1 = new LZPersonDoFragment();
		LZCompanyDoFragment ft2 = new LZCompanyDoFragment();
		LZDepartmentDoFragment ft3 = new LZDepartmentDoFragment();

		// Version 3 hides the fourth radio button and builds the bar with a page count of 3 and
		// only three fragments.
		if(Config.VERSION == 3){
			view.findViewById(R.id.nav_tab_item04).setVisibility(View.GONE);
			// 2、初始化tabbar
			tabbar = new NavTabBar(getActivity(), 3,radioGroup, viewPager, ft1,ft2,ft3);
			tabbar.addTabIntent(R.id.nav_tab_item01,
				"个人事务",null);
			tabbar.addTabIntent(R.id.nav_tab_item02,
				"企业事务",null);
			tabbar.addTabIntent(R.id.nav_tab_item03,
				"部门服务",null);
		}else{
			StreetDoFragment ft4 = new StreetDoFragment();
			// 2、初始化tabbar
			tabbar = new NavTabBar(getActivity(), 4,radioGroup, viewPager, ft1,ft2,ft3,ft4);
			tabbar.addTabIntent(R.id.nav_tab_item01,
				"个人事务",null);
			tabbar.addTabIntent(R.id.nav_tab_item02,
				"企业事务",null);
			tabbar.addTabIntent(R.id.nav_tab_item03,
				"部门服务",null);
			tabbar.addTabIntent(R.id.nav_tab_item04,
					"镇街服务",null);
		}

		// 3、设置游标动画持续时间
		tabbar.setCursorViewAnimDuration(300);

		// 4、设置游标组件
		tabbar.setCursorView(view.findViewById(R.id.nav_cursor));

		tabbar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

			@Override
			public boolean onTarItemSelected(ITabBar tb, int index) {
				// tabItemIds holds the ids in addTabIntent order, so comparing i with index marks
				// the chosen button active and all others inactive.
				for(int i=0; i<tabbar.tabItemIds.size(); i++){
					RadioButton radioButton = (RadioButton)radioGroup.findViewById(tabbar.tabItemIds.get(i));
					if(i==index){
						radioButton.setTextColor(getResources().getColor(R.color.active_color));
					}else{
						radioButton.setTextColor(getResources().getColor(R.color.disactive_color));
					}
				}
				return true;
			}

		});
		// Selects index 0 so the screen opens on the personal-affairs tab.
		tabbar.setSelectedItem(0);
		return view;
	}

}
