/*
 * Plays the slide_up animation resource on a view, loaded with the view's own context; DirectAnim
 * handles timing, listeners and starting.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.com.evsaria.common.R;

/**
 * 底部到顶部的动画
 */
public class BottomToTopAnim extends DirectAnim {

	public BottomToTopAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(AnimationUtils.loadAnimation(animView.getContext(),
				R.anim.slide_up));
	}
}
