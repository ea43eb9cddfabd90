/*
 * Shows the welcome guide as a ViewPager with one full-size ImageView per guide image resource
 * from the version configuration. When that configuration returns null, it starts MainActivity
 * instead and closes.
 */
package cn.com.evsaria.obh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.evsaria.obh.adapter.GuideViewPagerAdapter;
import cn.com.evsaria.obh.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GuideActivity
 * @Description:Activity一般是人为的切换顺序操作,欢迎引导页
 * 
 */
public class GuideActivity extends BaseActivity{
	private ViewPager viewPager ;
	private GuideViewPagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// This also runs on the skip path, after finish, giving the closing activity an empty
		// pager.
		setContentView(viewPager);

	}

	/**
	 * 初始化控件 Description:
	 */
	private void initView() {
		// The action bar is hidden first, so it stays hidden on both paths.
		getActionBar().hide();
		viewPager = new ViewPager(this);
		//如果没有引导页，将不在显示
		if (Config.getInstance().getVersionCenter().getGuideImage()!= null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			viewPager.setLayoutParams(params);
			
			// The getter is called again here; an empty array gives a pager with no pages rather
			// than the skip path.
			int[] resouces=Config.getInstance().getVersionCenter().getGuideImage();
			List<View> views = new ArrayList<View>();
			
			for(int id : resouces){
				ImageView imageView = new ImageView(this);
				// Each image is set as the view's background, so it is stretched to the view's
				// full size.
				imageView.setBackgroundResource(id);
				imageView.setLayoutParams(params);
				views.add(imageView);
			}
			
			adapter = new GuideViewPagerAdapter(this, views);
			viewPager.setAdapter(adapter);
		}else{
			// With no guide images, MainActivity is started instead and this activity closes.
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
}
