/*
 * Keeps a RadioGroup in sync with a content area and an optional sliding cursor view, and leaves
 * the content switch to subclasses through viewChanged. addTabIntent registers tabs in order,
 * filling the parallel tabItemIds and tabIds lists and the id-to-Intent map. A tab's position in
 * these lists is its index everywhere. The checked-change listener moves the cursor, asks the
 * optional selection listener whether to switch, then records the index and calls viewChanged. A
 * global layout listener recomputes the item width and re-places the cursor after layout, starting
 * from lastX so the cursor slides from where it was.
 */
package cn.com.evsaria.common.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.evsaria.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * 底部标题导航栏的公用部分<b>({@link ITabBar})</b>，主要使用了{@link RadioGroup}的切换实现.
 * <li>可功能配置部分：选中RadioButton游标<b>(cursor)</b>及其动画执行时间，view容器的切换动画，
 * tabItem数据绑定(目前是{@link Intent})，而且继承它可以实现自己的功能.
 * <li>子类已实现两种：一个用于<b>AcvityGroup</b>作为容器的，添加游标效果和切换动画
 * <b>{@link cn.com.evsaria.common.view.ActivityGroupTabBar ActivityGroupTabBar}</b>；
 * 一个是<b>Fragment</b>方式下的view容器
 * <b>{@link cn.com.evsaria.common.view.FragmentTabBar  FragmentTabBar}</b>
 * ，同样的加了游标效果和切换动画
 * <li>功能请看{@link ITabBar}的定义
 * <p>
 */
public abstract class TabBar implements ITabBar {
    private RadioGroup radioGroup;

    private Animation.AnimationListener animListener;

    private ITabBar.OnTabItemSelectedListener tabListener;

    /**
     * X offset the cursor was last translated to; each new cursor animation starts there so the
     * motion is continuous.
     */
    private int lastX = 0;
    
    // 默认是0，首项被选
    private int lastSelectedIndex = 0;

    private View cursorView;

    // 游标动画是否刚由选中切换触发
    private boolean hasAnimation = false;

    /**
     * Button view ids in tab order; a button's position here is the tab index used by the checked
     * listener.
     */
    public List<Integer> tabItemIds = new ArrayList<Integer>();
    
    /**
     * String ids in the same order as tabItemIds, used as the keys of tabArguments.
     */
    public List<String> tabIds = new ArrayList<String>();

    /**
     * Holds only tabs whose Intent was non-null.
     */
    public Map<String, Intent> tabArguments = new HashMap<String, Intent>();
    
    // 每个Item的宽度，布局完成前为-1
    private int itemWidth = -1;
    // 默认立即执行
    private int durationMillis = 0;

    /**
     * Divides the group width into item slots; a zero count makes that integer division throw an
     * ArithmeticException.
     */
    private int radioNumber = 0;
    
    /**
     * Default in/out resources; the subclasses shown switch without animation when either value is
     * negative.
     */
    private int animIn = R.anim.tab_item_in;
    
    private int animOut = R.anim.tab_item_out;
    
    public TabBar(RadioGroup radioGroup, int radioNum) {
        this.radioGroup = radioGroup;
        radioNumber = radioNum;

        // 设置监听事件
        this.radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        ViewTreeObserver viewTreeObserver = this.radioGroup.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A layout pass that follows a checked change, once the width is known, is skipped
                // once so it does not replay the cursor move that onCheckedChanged just started.
                if (hasAnimation && itemWidth >= 0) {
                    hasAnimation = false;
                    return;
                }

                int[] location = new int[2];
                TabBar.this.radioGroup.getLocationOnScreen(location);

                // A 720-px-wide group with 4 tabs gives an itemWidth of 180; integer division
                // drops any remainder.
                itemWidth = TabBar.this.radioGroup.getWidth() / radioNumber;

                // 计算偏移量
                int toX = TabBar.this.radioGroup.getLeft() + lastSelectedIndex * itemWidth;
                
                // 如果有游标View
                if(cursorView != null) {
                    // Centres the cursor in its slot: with itemWidth 180, a 60-px cursor and a
                    // group left of 0, tab 1 gives 180 + 60 = 240.
                    toX += (itemWidth - cursorView.getWidth()) / 2;
                }

                // Runs on every layout pass, not only the first, so the cursor follows
                // lastSelectedIndex after size changes.
                startImageCursorAnim(lastX, toX);
            }

        });
    }

    /**
     * Gets the radioButton's index of last selected
     */
    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }
    
    @Override
    public void setSelectedItem(int position) {
        // position must be a registered tab index; checking the button hands the rest to
        // onCheckedChangeListener.
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(tabItemIds.get(position));
        radioButton.setChecked(true);
    }

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // index is -1 when checkedId is not among the registered tab ids.
            int index = tabItemIds.indexOf(checkedId);
            RadioButton radio = (RadioButton) radioGroup.findViewById(checkedId);
            
            // 游标改变
            if(cursorView != null) {
                // The target is the group's left plus the button's left inside the group, centred
                // by half the difference between the button and cursor widths.
                int toX = radioGroup.getLeft() + radio.getLeft() + (radio.getWidth() - cursorView.getWidth()) / 2;

                // 开始游标动画
                startImageCursorAnim(lastX, toX);
                // Set after the animation starts so that the next layout pass skips re-placing the
                // cursor.
                hasAnimation = true;
            }
            
            // 启用回调处理
            if(getTabItemSelectedListener() != null) {
                // The second argument is the newly checked index; returning true switches to it.
                boolean change = getTabItemSelectedListener().onTarItemSelected(TabBar.this, index);
                if(change) {
                    lastSelectedIndex = index;
                    
                    viewChanged(index);
                } else {
                    // 设置上一tab为选中
                    int viewId = tabItemIds.get(lastSelectedIndex);
                    RadioButton lastSelectedRadio = (RadioButton) radioGroup.findViewById(viewId);
                    // Re-checking the previous button fires this handler again for that tab, which
                    // consults the listener once more.
                    lastSelectedRadio.setChecked(true);
                }
            } else {
                lastSelectedIndex = index;
                viewChanged(index);
            }
        }
    };

    /**
     * Translates horizontally from fromX to toX and keeps the end position through fillAfter;
     * lastX is updated before starting, so the next move begins at toX. With no cursor view,
     * nothing is recorded.
     */
    protected void startImageCursorAnim(int fromX, int toX) {
        if(cursorView != null) {
            Animation anim = new TranslateAnimation(fromX, toX, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(durationMillis);

            lastX = toX;
            cursorView.startAnimation(anim);
        }
    }

    /**
     * Called with the new index after lastSelectedIndex has been updated; subclasses swap the
     * content here.
     */
    protected abstract void viewChanged(int lastSelectedIndex);

    @Override
    public void setTabAnimation(int animIn, int animOut) {
        this.animIn = animIn;
        this.animOut = animOut;
    }

    @Override
    public int getTabAnimationIn() {
        return animIn;
    }

    @Override
    public int getTabAnimationOut() {
        return animOut;
    }

    @Override
    public void setCursorViewAnimDuration(int durationMillis) {
        // Zero or negative values are ignored and leave the previous duration in place.
        if (durationMillis > 0) {
            this.durationMillis = durationMillis;
        }
    }
    
    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        animListener = listener;
    }
    
    @Override
    public Animation.AnimationListener getAnimationListener() {
        return animListener;
    }
    
    @Override
    public void setTabItemSelectedListener(OnTabItemSelectedListener listener) {
        tabListener = listener;
    }
    
    @Override
    public OnTabItemSelectedListener getTabItemSelectedListener() {
        return tabListener;
    }

    @Override
    public View getCursorView() {
        return cursorView;
    }

    @Override
    public void setCursorView(View cursorView) {
        this.cursorView = cursorView;
    }

    @Override
    public void addTabIntent(int tabItemResId, String id, Intent intent) {
        // Negative resource ids and null ids are rejected with a NullPointerException; duplicates
        // are not checked, and a repeated id overwrites its earlier Intent in the map.
        if (tabItemResId < 0 || id == null) {
            throw new NullPointerException("tabItemResId can't less than 0 or id can't be null.");
        }
        tabIds.add(id);
        tabItemIds.add(tabItemResId);
        
        if(intent != null) {
            tabArguments.put(id, intent);
        }
    }
}
