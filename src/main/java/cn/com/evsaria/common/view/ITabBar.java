/*
 * Declares the tab bar contract shared by the RadioGroup-based bars. It covers selection, the
 * cursor view and its animation duration, container switch animations, per-tab Intent binding, and
 * a selection callback that can veto a switch.
 */
package cn.com.evsaria.common.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

/**
 * ITabBar，定义公用接口
 */
public interface ITabBar {
    
    void setSelectedItem(int position);

	void setCursorViewAnimDuration(int time);

	int getTabAnimationIn();

	int getTabAnimationOut();

	void setTabAnimation(int animIn, int animOut);

	View getCursorView();

	void setCursorView(View cursorView);

	void setAnimationListener(Animation.AnimationListener listener);
	
	Animation.AnimationListener getAnimationListener();

	/**
	 * In TabBar, call order defines tab order: the n-th call describes the tab at index n-1.
	 */
	void addTabIntent(int tabItemResId, String tabItemTag, Intent intent);

	void setTabItemSelectedListener(OnTabItemSelectedListener listener);

	OnTabItemSelectedListener getTabItemSelectedListener();
	
	/**
	 * <ul>
	 * TabItem内容被选择后，在绑定的视图填充控制内容前可利用该回调实现更多的功能.
	 */
	public static interface OnTabItemSelectedListener {

		/** 返回true将更换View，否则不改变 **/
		boolean onTarItemSelected(ITabBar mITabBar, int prevIndex);
	}
}
