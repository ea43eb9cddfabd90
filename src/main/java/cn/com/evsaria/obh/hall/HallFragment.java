/*
 * Builds the hall screen: a row of radio-button tabs driving a ViewPager of service-list
 * fragments. VERSION 3 gets three pages, personal, company and department, and the fourth tab is
 * hidden. Every other VERSION adds the street page as a fourth. The selection listener colors the
 * chosen tab active and resets the others, and the first page is selected before the view is
 * returned.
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

public class HallFragment extends Fragment {

	private TabBar tabbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_hall, container, false);
		final RadioGroup radioGroup = (RadioGroup) parentView.findViewById(R.id.nav_tabbar);
		ViewPager vpContainer = (ViewPager) parentView.findViewById(R.id.nav_container);

		PersonDoFragment ft1 = new PersonDoFragment();
		CompanyDoFragment ft2 = new CompanyDoFragment();
		DepartmentDoFragment ft3 = new DepartmentDoFragment();
		// In each branch the page count, the fragments passed and the tabs registered agree: three
		// here, four below.
		if (Config.VERSION == 3) {

			parentView.findViewById(R.id.nav_tab_item04).setVisibility(View.GONE);
			tabbar = new NavTabBar(getActivity(), 3, radioGroup, vpContainer, ft1, ft2, ft3);

			tabbar.addTabIntent(R.id.nav_tab_item01, "个人事务", null);
			tabbar.addTabIntent(R.id.nav_tab_item02, "企业事务", null);
			tabbar.addTabIntent(R.id.nav_tab_item03, "部门服务", null);
		} else {

			StreetDoFragment ft4 = new StreetDoFragment();
			tabbar = new NavTabBar(getActivity(), 4, radioGroup, vpContainer, ft1, ft2, ft3, ft4);

			tabbar.addTabIntent(R.id.nav_tab_item01, "个人事务", null);
			tabbar.addTabIntent(R.id.nav_tab_item02, "企业事务", null);
			tabbar.addTabIntent(R.id.nav_tab_item03, "部门服务", null);
			tabbar.addTabIntent(R.id.nav_tab_item04, "镇街服务", null);
		}
		tabbar.setCursorViewAnimDuration(300);
		// The cursor view and its animation duration are configured after all tabs are registered.
		tabbar.setCursorView(parentView.findViewById(R.id.nav_cursor));

		tabbar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

			@Override
			public boolean onTarItemSelected(ITabBar tb, int index) {
				// Recolors every tab by position: the selected index gets the active color and the
				// rest the inactive one, so index 1 of four highlights only the second tab.
				for (int i = 0; i < tabbar.tabItemIds.size(); i++) {
					RadioButton rb = (RadioButton) radioGroup.findViewById(tabbar.tabItemIds.get(i));
					if (i == index) {
						rb.setTextColor(getResources().getColor(R.color.active_color));
					} else {
						rb.setTextColor(getResources().getColor(R.color.disactive_color));
					}
				}
				return true;
			}
		});
		// Starts on the first page, after the cursor and the listener are configured.
		tabbar.setSelectedItem(0);
		return parentView;
	}

}
