/*
 * Reuses the hall guide screen but hides its title bar and title text by overriding setTile.
 */
package cn.com.evsaria.obh.hbt.onlinebidding;

import android.view.View;

import cn.com.evsaria.obh.hbt.hall.HBTGuideActivity;

public class HBTGuideInfoActivity extends HBTGuideActivity{
	@Override
	public void setTile() {
		rlGuideTile.setVisibility(View.GONE);
		tvTile.setVisibility(View.GONE);
	}
}
