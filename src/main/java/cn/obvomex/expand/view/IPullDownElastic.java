/*
 * Contract for an elastic pull-down header. changeElasticState takes one of the four state
 * constants, and the other methods animate the header, set its tip and last-update texts, toggle
 * its parts and report its stretched height.
 */
package cn.obvomex.expand.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 限定下拉的回弹效果需要实现的接口
 */
public interface IPullDownElastic {
	
	// 下拉状态
	static final int RELEASE_To_REFRESH = 0;
	static final int PULL_To_REFRESH = 1;
	static final int REFRESHING = 2;
	static final int DONE = 3;
	
	void startAnimation(Animation animation);
	void clearAnimation();
	
	void setTips(String str);
	void setLastUpdateText(String str);
	
	void showLastUpdate(int visibility);
	void showProgressBar(int visibility);
	void showArrow(int visibility);
	
	void changeElasticState(int state, boolean isRefreshEnable);
	
	View getElasticLayout();

	// 获取弹簧拉长的衍生高度
	int getElasticHeight();
}
