/*
 * Switches a container between the decor views of child activities hosted by an ActivityGroup
 * whenever the base tab bar reports a new selection. viewChanged turns the selected index into its
 * tab id and Intent. It has the group's LocalActivityManager start that activity and passes the
 * resulting decor view to the transition step. When both tab animation resources are non-negative,
 * the container first plays the out animation. Only when that animation ends is the new view
 * swapped in and the in animation played; otherwise the swap is immediate. Start, repeat and end
 * callbacks of the out animation are forwarded to the listener stored in the base class.
 */
package cn.com.evsaria.common.view;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

/**
 * <ul>
 * 用一个<b>ActivityGroup</b>作为容器，切换时需要往容器添加一个新的子Activity的视图，这里添加了游标效果和切换动画.
 * ActivityGroupTabBar控件的控制步骤：
 * <li>步骤一、修改xml/activitygroup_tabbar.xml文件，布局一个rediobutton的布局框.
 * <p>
 * <li>步骤二、在xml中布局activitygroup_tabbar和一个FrameLayout，将FrameLayout的ID传入本类
 * <p>
 * <li>步骤三、在xml中的activitygroup_tabbar对应的rediobutton中，修改或设置自己的tabItem.
 * <p>
 * <li>步骤四、设置游标View ： setCursorView（View v）或者：用setCursorView
 * (LayoutInflater.from(v.getContext()).inflate(layoutResId, null))传入游标View.
 * <p>
 * <li>步骤五、setCursorViewAnimDuration
 * （int durationMillis）设置游标View的位置移动时的动画执行事件,默认是0
 * <p>
 * <li>步骤六、addTabIntent (int id, String tag, Intent intent) 给每个tabItem添加意图.
 * <p>
 * <li>步骤七、setTabAnimation
 * (int animIn, int animOut)设置ViewGroup切换时候的调入调出动画Res ，默认动画res为R.anim.tab_item_in和R.anim.tab_item_out
 * <p>
 * 
 */
public class ActivityGroupTabBar extends TabBar {

	/**
	 * Host whose LocalActivityManager creates the per-tab activities that fill the container.
	 */
	private ActivityGroup activityGroup;

	private ViewGroup container;

	/**
	 * radioNum goes to TabBar, which divides the radio group's width by it to size each cursor
	 * slot.
	 */
	public ActivityGroupTabBar(ActivityGroup activityGroup, int radioNum, RadioGroup radioGroup, ViewGroup container) {
		super(radioGroup, radioNum);
		this.activityGroup = activityGroup;
		this.container = container;
	}

    @Override
    protected void viewChanged(int lastSelectedIndex) {
        // Stays null when the index lies outside 0..tabArguments.size()-1.
        final View nextView = getActivityView(lastSelectedIndex);

        startTabBarAnimation(nextView);
    }

    private void startTabBarAnimation(final View nextView) {
        // 判断是否有动画
        if (getTabAnimationIn() >=0 && getTabAnimationOut() >= 0) {
            Animation anim = AnimationUtils.loadAnimation(nextView.getContext(), getTabAnimationOut());
            anim.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    if (getAnimationListener() != null) {
                        getAnimationListener().onAnimationStart(animation);
                    }
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (getAnimationListener() != null) {
                        getAnimationListener().onAnimationRepeat(animation);
                    }
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The old view is removed only after the out animation ends, so the outgoing
                    // content stays visible while it animates away.
                    container.removeAllViews();
                    container.addView(nextView);
                    container.startAnimation(AnimationUtils.loadAnimation(nextView.getContext(), getTabAnimationIn()));
                    
                    if (getAnimationListener() != null) {
                        getAnimationListener().onAnimationEnd(animation);
                    }
                }
            });
            // The out animation runs on the container itself, so whatever currently fills it
            // animates out.
            container.startAnimation(anim);
        } else {
            container.removeAllViews();
            container.addView(nextView);
        }
    }

	private View getActivityView(int checkedTabIndex) {
		View view = null;
		// tabArguments holds only tabs registered with a non-null Intent, so its size bounds the
		// index; with three tabs that all have Intents, index 2 passes (2 < 3).
		if (checkedTabIndex >= 0 && checkedTabIndex < tabArguments.size()) {
			// The tab's string id serves as the activity id, and the decor view of the returned
			// Window becomes the tab's content.
			view = activityGroup.getLocalActivityManager()
					.startActivity(tabIds.get(checkedTabIndex), tabArguments.get(tabIds.get(checkedTabIndex))).getDecorView();
		}
		return view;
	}
}
