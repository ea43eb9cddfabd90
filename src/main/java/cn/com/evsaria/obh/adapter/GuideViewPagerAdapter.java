/*
 * Pager adapter for the guide screens. Its constructor attaches a click handler to the last page,
 * which leaves the guide for MainActivity.
 */
package cn.com.evsaria.obh.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.com.evsaria.obh.MainActivity;
import cn.com.evsaria.obh.util.SharedKit;

import java.util.List;

/**
 * The guide pages. Tapping the last page records the guide as seen and enters MainActivity.
 */
public class GuideViewPagerAdapter extends LZViewPagerAdapter {
	private Context context;

	public GuideViewPagerAdapter(Context context, List<View> views) {
		super(views);
		this.context = context;
		// An empty list gets no listener, so no page leads into MainActivity.
		if (!views.isEmpty()) {
			views.get(views.size() - 1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterMain();
				}
			});
		}
	}

	private void enterMain() {
		// Passes false to SharedKit.setGuide before starting MainActivity.
		SharedKit.setGuide(context, false);
		context.startActivity(new Intent(context, MainActivity.class));
		// Finishes the guide only when the context is an Activity; with any other context the
		// guide stays on the back stack.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
