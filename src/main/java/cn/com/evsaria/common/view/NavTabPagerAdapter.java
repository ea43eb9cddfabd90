/*
 * Serves an ordered list of fragments as ViewPager pages, one page per entry, with the page count
 * equal to the list size.
 */
package cn.com.evsaria.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavTabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public NavTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * A null array leaves the list empty, so getCount returns 0.
	 */
	public NavTabPagerAdapter(FragmentManager fm, Fragment... fts) {
		this(fm);
		
		if (fts != null) {
			for (Fragment ft : fts) {
				fragments.add(ft);
			}
		}
	}
	
	public NavTabPagerAdapter(FragmentManager fm, List<Fragment> fts) {
		this(fm);

		if (fts != null) {
			for (Fragment ft : fts) {
				fragments.add(ft);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	/**
	 * Appends a page at the end and notifies the pager so that getCount grows by one.
	 */
	public void addFragment(Fragment ft) {
		fragments.add(ft);
		
		notifyDataSetChanged();
	}
}
