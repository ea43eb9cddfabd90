/*
 * Keeps a radio-button tab bar and a ViewPager of fragments in step, in both directions. Selecting
 * a tab makes viewChanged move the pager to that index. Swiping the pager checks the matching
 * radio button through the page listener, which goes back through the base class's checked-change
 * handling. The guard against setting the same current item again ends that round trip after one
 * pass. Fragments go to a NavTabPagerAdapter built on the activity's support fragment manager, so
 * page i and tab i must line up.
 */
package cn.com.evsaria.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * 用一个<b>ViewPager</b>作为容器，每个tabItem切换时，更改当前ViewPager的子页面，这里添加了游标效果.
 * 功能还差支持FragmentPagerAdapter或FragmentStatePagerAdapter的转换定义.
 * NavTabBar控件的控制步骤：
 * <li>步骤一、修改xml/tabbar.xml文件，布局一个rediobutton的布局框.
 * <p>
 * <li>步骤二、在xml中布局tabbar和一个ViewPager，将该ViewPager传入本类
 * <p>
 * <li>步骤三、在xml中的tabbar对应的rediobutton中，修改或设置自己的tabItem.
 * <p>
 * <li>步骤四、设置游标View ： setCursorView（View v）或者：用setCursorView
 * (LayoutInflater.from(v.getContext()).inflate(layoutResId, null))传入游标View.
 * <p>
 * <li>步骤五、setCursorViewAnimDuration
 * （int durationMillis）设置游标View的位置移动时的动画执行事件,默认是0
 * <p>
 * <li>步骤六、addTabIntent (int id, String tag, Intent intent) 给每个tabItem添加意图.
 * <p>
 */
public class NavTabBar extends TabBar {
    private ViewPager viewPager;

    private NavTabPagerAdapter viewPagerAdapter;

    /**
     * The adapter builds its own list from the same array, so later changes to this list do not
     * reach the pager.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private RadioGroup radioGroup;
    
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // tabItemIds is filled by addTabIntent, so a page index with no registered tab makes
            // get throw here.
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(tabItemIds.get(position));
            radioButton.setChecked(true);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    public NavTabBar(FragmentActivity activity, int radioNum, RadioGroup radioGroup, ViewPager container,
            Fragment... fts) {
        super(radioGroup, radioNum);

        viewPager = container;

        this.radioGroup = radioGroup;

        if (fts != null) {
            for (Fragment ft : fts) {
                fragments.add(ft);
            }
        }

        viewPagerAdapter = new NavTabPagerAdapter(activity.getSupportFragmentManager(), fts);
        viewPager.setAdapter(viewPagerAdapter);
        // setOnPageChangeListener replaces any listener set earlier on this pager.
        viewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    protected void viewChanged(int lastSelectedIndex) {
        // After a swipe the pager is already on the page: swiping to page 2 checks tab 2, then
        // viewChanged(2) finds current item 2 and does nothing.
        if (viewPager.getCurrentItem() != lastSelectedIndex) {
            viewPager.setCurrentItem(lastSelectedIndex);
        }
    }
}
