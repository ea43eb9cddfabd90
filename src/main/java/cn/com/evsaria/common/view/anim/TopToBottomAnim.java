/*
 * Plays the slide_down animation resource on a view, loaded with the view's own context;
 * DirectAnim handles timing, listeners and starting.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.com.evsaria.common.R;

/**
 * 顶部到底部的动画
 * 
 */
public class TopToBottomAnim extends DirectAnim {

	public TopToBottomAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(AnimationUtils.loadAnimation(animView.getContext(),
				R.anim.slide_down));
	}
}
