/*
 * Subclass of PYGuideActivity whose setTile override hides both the title bar and title text.
 */
package cn.com.evsaria.obh.onlinebidding.py;

import android.view.View;

import cn.com.evsaria.obh.hall.PYGuideActivity;

public class GuideInfoActivity extends PYGuideActivity {

	@Override
	public void setTile() {
		rlGuideTile.setVisibility(View.GONE);
		tvTile.setVisibility(View.GONE);
	}
}
