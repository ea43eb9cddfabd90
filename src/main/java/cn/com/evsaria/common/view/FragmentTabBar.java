/*
 * Switches a FragmentActivity's container between the fragments given at construction, one per tab
 * index, using one support FragmentTransaction per selection. The first time a fragment is
 * selected, it is added to the container under its tab id and receives the tab Intent's extras as
 * arguments. After that it is only shown, and this bar's other fragments are hidden rather than
 * removed. Fragments in the manager that were not passed to this bar are left untouched. Custom
 * transaction animations come from the base class resources, and setting an animation listener is
 * refused.
 */
package cn.com.evsaria.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * 用于FragmentActivity中，切换时需要往容器添加一个新的Fragment的视图，这里添加了游标效果和切换动画.
 * FragmentTabBar控件的控制步骤：
 * <li>步骤一、修改xml/tabbar.xml文件，布局一个rediobutton的布局框.
 * <p>
 * <li>步骤二、在xml中布局tabbar和一个FrameLayout，将FrameLayout的ID传入本类
 * <p>
 * <li>步骤三、在xml中的tabbar对应的rediobutton中，修改或设置自己的tabItem.
 * <p>
 * <li>步骤四、设置游标View ： setCursorView（View v）或者：用setCursorView
 * (LayoutInflater.from(v.getContext()).inflate(layoutResId, null))传入游标View.
 * <p>
 * <li>步骤五、setCursorViewAnimDuration
 * （int durationMillis）设置游标View的位置移动时的动画执行事件,默认是0
 * <p>
 * <li>步骤六、addTabIntent(int id, String tag, Intent intent) 给每个tabItem添加意图，意图的extras作为Fragment的参数，tag作为Fragment的标签.
 * <p>
 * <li>步骤七、setTabAnimation
 * (int animIn, int animOut)设置ViewGroup切换时候的调入调出动画Res ，默认动画res为R.anim.tab_item_in和R.anim.tab_item_out
 * <p>
 * 
 */
public class FragmentTabBar extends TabBar {

	private FragmentActivity activity;

	private ViewGroup container;
	
	/**
	 * Indexed by tab position, so the i-th fragment belongs to the tab registered by the i-th
	 * addTabIntent call.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * A null fts array leaves the list empty; null entries inside the array are kept in place.
	 */
	public FragmentTabBar(FragmentActivity activity, int itemNum, RadioGroup radioGroup, ViewGroup container, Fragment... fts) {
		super(radioGroup, itemNum);
		this.activity = activity;
		this.container = container;
		
		if(fts != null) {
		    for(Fragment ft : fts) {
		        fragments.add(ft);
		    }
		}
	}

    @Override
    protected void viewChanged(int lastSelectedIndex) {
        // Throws if fewer fragments than tabs were passed; a tab without a fragment changes nothing.
        Fragment ft = fragments.get(lastSelectedIndex);
        if (ft == null) {
            return;
        }
        
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fmt = fm.beginTransaction();
        
        // The in id animates the entering fragment and the out id the leaving ones; a negative
        // value for either one skips custom animations.
        if(getTabAnimationIn() >=0  && getTabAnimationOut() >= 0) {
            fmt.setCustomAnimations(getTabAnimationIn(), getTabAnimationOut());
        }

        // getFragments can hold null slots and fragments from other containers, hence the null
        // check and the filter against this bar's own list below.
        List<Fragment> tempFts = fm.getFragments();
        
        // A fragment already held by the manager is only toggled; with tabs A and B both added,
        // selecting B shows B and hides A.
        if(tempFts != null && tempFts.contains(ft)) {
            for(Fragment tempFt : tempFts) {
                if(tempFt != null){
                    if(tempFt.equals(ft)) {
                        fmt.show(tempFt);
                    } else if(fragments.contains(tempFt)){
                        fmt.hide(tempFt);
                    }
                }
            }
        } else {
            if(tempFts != null) {
                for(Fragment tempFt : tempFts) {
                    if(fragments.contains(tempFt)) {
                        fmt.hide(tempFt);
                    }
                }
            }
            
            // Arguments are set only on this first-add path; if the tab was registered with a null
            // Intent, the fragment keeps whatever arguments it already had.
            if(tabArguments.get(tabIds.get(lastSelectedIndex)) != null) {
                ft.setArguments(tabArguments.get(tabIds.get(lastSelectedIndex)).getExtras());
            }
            // The tag is the tab id, so the fragment can later be looked up by tag.
            fmt.add(container.getId(), ft, tabIds.get(lastSelectedIndex));
        }

        // commit schedules the transaction, and it runs later on the main thread rather than
        // during this call.
        fmt.commit();
    }
    
    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        // The base class stores the listener before the exception is thrown, so the stored value
        // changes even though the call fails.
        super.setAnimationListener(listener);

        throw new RuntimeException("FragmentTabBar can not set AnimationListener, if you still want to do, please override the method " +
            "onCreateAnimation(int transit, boolean enter, int nextAnim) in Fragment!");
    }
}
