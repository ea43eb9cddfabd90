/*
 * Fades a view from fully opaque to fully transparent; DirectAnim supplies the timing, listeners
 * and start.
 */
package cn.com.evsaria.common.view.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 透明度渐变至消失
 *
 */
public class AlphaToHideAnim extends DirectAnim {

	public AlphaToHideAnim(View animView) {
		super.setAnimView(animView);
		super.setAnim(new AlphaAnimation(1.0f, 0.0f));
	}

}
