/*
 * Callback that DirectAnim calls with the Animation when it starts.
 */
package cn.com.evsaria.common.view.anim;

import android.view.animation.Animation;

/**
 * 动画开始接口
 */
public abstract interface IAnimStartListener {
	public abstract void onAnimStart(Animation animation);
}
