package cn.com.evsaria.obh.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * The home page's ad banners: one page per image, so positions match the caller's dots and titles.
 */
public class LZAdPagerAdapter extends LZViewPagerAdapter {

	public LZAdPagerAdapter(List<ImageView> imageViews) {
		super(imageViews);
	}
}
