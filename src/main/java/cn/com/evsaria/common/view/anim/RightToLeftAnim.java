/*
 * Moves a view from one width to the right back into place; the width is read once at
 * construction.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 右部到左部的动画
 *
 */
public class RightToLeftAnim extends DirectAnim {

	public RightToLeftAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(new TranslateAnimation(animView.getWidth(), 0.0f,
				0.0f, 0.0f));
	}
}
