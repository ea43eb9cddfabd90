/*
 * Callback that DirectAnim calls with the Animation when it ends.
 */
package cn.com.evsaria.common.view.anim;

import android.view.animation.Animation;

/**
 * 动画结束接口
 */
public abstract interface IAnimEndListener {
	public abstract void onAnimEnd(Animation animation);
}
