/*
 * Moves a view rightward by its own width, which is read once in the constructor, so an unmeasured
 * view gives 0.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 左部到右部的动画
 *
 */
public class LeftToRightAnim extends DirectAnim {

	public LeftToRightAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(new TranslateAnimation(0.0f, animView.getWidth(),
				0.0f, 0.0f));
	}

}
