/*
 * Fades a view from fully transparent to fully opaque; DirectAnim supplies the timing, listeners
 * and start.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 透明度渐变至显现
 * 
 */
public class AlphaToShowAnim extends DirectAnim {

	public AlphaToShowAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(new AlphaAnimation(0.0f, 1.0f));
	}

}
