/*
 * Holds one Animation and one target view, and applies the stored duration, interpolator and a
 * forwarding listener only when startAnim runs. Every setter returns this for chaining. The inner
 * listener passes start, repeat and end events to whichever optional callbacks are set at the
 * moment each event fires. setAnim and setAnimView must both have been called before startAnim,
 * and setAnim must also come before setDuration.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 动画控制器
 */
public abstract class DirectAnim implements IDirectAnim {

	// 持续时间
	private long durationMillis = 300; 
	// 插值器
	private Interpolator interpolator = new LinearInterpolator(); 
	// 动画对象
	private Animation anim; 
	// 要操作的视图
	private View animView;

	// 动画开始监听接口
	private IAnimStartListener startListener; 
	// 动画重复监听接口
	private IAnimRepeatListener repeatListener; 
	// 动画结束监听接口
	private IAnimEndListener endListener; 

	// 动画监听器
	private Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// Each callback field is read when its event fires, so a listener set after startAnim
			// still receives the later events.
			if (startListener != null)
				startListener.onAnimStart(animation);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (repeatListener != null)
				repeatListener.onAnimRepeat(animation);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (endListener != null)
				endListener.onAnimEnd(animation);
		}
	};

	@Override
	public IDirectAnim setAnim(Animation anim) {
		this.anim = anim;
		return this;
	}

	@Override
	public Animation getAnim() {
		return this.anim;
	}

	@Override
	public IDirectAnim setAnimView(View view) {
		animView = view;
		return this;
	}

	@Override
	public IDirectAnim setDuration(long durationMillis) {
		this.durationMillis = durationMillis;
		// This writes straight to the current Animation, so it needs setAnim called first;
		// startAnim applies the stored value again anyway.
		this.anim.setDuration(durationMillis);
		return this;
	}

	@Override
	public IDirectAnim setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	@Override
	public IDirectAnim startAnim() {
		// Both checks run before the Animation is touched, so a failed call leaves its settings
		// unchanged.
		if (this.anim == null)
			throw new RuntimeException("Anim can not be null, please make sure you have call setAnim(TranslateAnimation anim) method.");
		if (this.animView == null)
			throw new RuntimeException("AnimView can not be null, please make sure you have call setAnimView(View view) method.");

		// These values are applied just before starting, so a later setInterpolator or setAnim
		// only takes effect on the next startAnim; the defaults are 300 ms and linear.
		this.anim.setDuration(durationMillis);
		this.anim.setInterpolator(interpolator);
		this.anim.setAnimationListener(listener);
		this.animView.startAnimation(anim);
		return this;
	}

	@Override
	public IDirectAnim setAnimStartListener(IAnimStartListener listener) {
		this.startListener = listener;
		return this;
	}

	@Override
	public IDirectAnim setAnimRepeatListener(IAnimRepeatListener listener) {
		this.repeatListener = listener;
		return this;
	}

	@Override
	public IDirectAnim setAnimEndListener(IAnimEndListener listener) {
		this.endListener = listener;
		return this;
	}

}
