package cn.com.evsaria.obh.mycenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.evsaria.common.view.NavTabBar;
import cn.com.evsaria.obh.adapter.LZViewPagerAdapter;

import java.util.List;

/**
 * NavTabBar with plain views as pages instead of fragments: tab i shows pages.get(i).
 */
public class MyNavTabBar extends NavTabBar {

	public MyNavTabBar(FragmentActivity activity, int radioNum, RadioGroup radioGroup,
			ViewPager container, List<View> pages) {
		super(activity, radioNum, radioGroup, container);
		// Replaces NavTabBar's (empty) fragment adapter; its page listener and viewChanged stay.
		container.setAdapter(new LZViewPagerAdapter(pages));
	}
}
