/*
 * Reuses GuideActivity's screen unchanged, except that setTile hides both title views.
 */
package cn.com.evsaria.obh.onlinebidding;

import android.view.View;

import cn.com.evsaria.obh.hall.GuideActivity;

//事项指引
public class GuideInfoActivity extends GuideActivity {

	@Override
	public void setTile() {
		rlGuideTile.setVisibility(View.GONE);
		tvTile.setVisibility(View.GONE);
	}


}
