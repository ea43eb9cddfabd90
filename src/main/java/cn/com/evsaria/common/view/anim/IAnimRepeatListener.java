/*
 * Callback that DirectAnim calls with the Animation on each repeat.
 */
package cn.com.evsaria.common.view.anim;

import android.view.animation.Animation;

/**
 *  动画重复接口
 */
public abstract interface IAnimRepeatListener{
	public abstract void onAnimRepeat(Animation animation);
}
