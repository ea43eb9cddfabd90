/*
 * Shows the user's bills as a list in which each row is a swipeable pager of cards, one card per
 * BillItem in that row's group. Nothing is fetched here: init reads an LZBillResp passed in the
 * launching Intent and hands its list of groups to MyListAdapter. For each row the adapter builds
 * the cards, laid out by the CardItem that CardItemUtil returns for each bill's subType, plus a
 * strip of page dots that MyPageChangeListener recolours as the user swipes. mCurrent is shared by
 * every row: building any row resets it to 0, and swiping any row's pager overwrites it.
 */
package cn.com.evsaria.obh.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZViewPagerAdapter;
import cn.com.evsaria.obh.entity.server.bill.BillItem;
import cn.com.evsaria.obh.entity.server.bill.LZBillResp;
import cn.com.evsaria.obh.mycenter.util.CardItem;
import cn.com.evsaria.obh.mycenter.util.CardItemUtil;
import cn.com.evsaria.obh.mycenter.util.TextStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账单界面
 */
public class LZMyBillActivity extends BaseActivity {
	private ListView listView;
	
	/**当前页标*/
	private int mCurrent = 0;
	
	private ProgressBar barLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_mybill);
		init();
		addActionBar("我的账单");
	}
	
	/**
	 * Expects a serialized LZBillResp under "response" in the launching Intent and dereferences it
	 * at once. The progress bar is hidden straight away because the data is already in hand.
	 */
	protected void init(){
		listView = (ListView) findViewById(R.id.listview);
		barLoading = (ProgressBar) findViewById(R.id.barloading);
		
		//获取上一页的账单数据
		LZBillResp result = (LZBillResp) this.getIntent().getSerializableExtra("response");
		barLoading.setVisibility(View.GONE);
		List<List<BillItem>> billList = result.getRespData();
		addBill(billList);
		
	}

    /**
     * Colour strings go through Color.parseColor, so they must be in a form it accepts, such as
     * "#RRGGBB", or an IllegalArgumentException is thrown. With a single fill colour the radial
     * gradient type still gives a solid dot, with corners of radius 10 px.
     */
    private GradientDrawable drawCornerRadius(String color) {
        int roundRadius = 10;

        int fillColor = Color.parseColor(color);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        gd.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        return gd;
    }

    /**
     * One list row per inner list of the response; taps are handled by the listener each card sets
     * in getView, not here.
     */
    protected void addBill(List<List<BillItem>> list){
		MyListAdapter adapter = new MyListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}
		});
	}
	
	protected class MyListAdapter extends BaseAdapter{
		private Context context;
		private List<List<BillItem>> data;
		
		public MyListAdapter(Context context, List<List<BillItem>> data){
			this.context = context;
			this.data = data;
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView, so each scroll rebuilds the
		 * whole pager. Any exception while building cards, such as a style list too short for its
		 * keys, is logged and reported with a toast. The row is then returned with no pager
		 * adapter set, although dots added before the failure stay in place.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			
			LayoutInflater inflater = LayoutInflater.from(context);
			View main = inflater.inflate(R.layout.lz_mybill_viewpager, null);
			ViewPager viewPager = (ViewPager) main.findViewById(R.id.viewpager);
			LinearLayout layoutDots = (LinearLayout) main.findViewById(R.id.layout_dots);
			List<View> list = new ArrayList<View>();
			
			try{
				if(data.get(position) != null){
					
					List<BillItem> mList = data.get(position);
					//小圆点
					List<View> dots = new ArrayList<View>();
					// Overwritten for every card, so after the loop these hold the last card's
					// colours, and the page listener uses them for every dot in the row.
					String colorDeep = "";
					String colorLight = "";
					for (int index = 0; index < mList.size(); index++) {
				
						BillItem bill = mList.get(index);
						CardItem item = CardItemUtil.getCardItem(bill.getSubType());
						// Nulls become empty strings, so a missing field shows as blank text. The
						// CardItem's keys must use these same names for map.get(key) below to find
						// a value.
						Map<String, String> map = new HashMap<String, String>();
						map.put("key1", bill.getKey1() != null ? bill.getKey1() : "");
						map.put("key2", bill.getKey2() != null ? bill.getKey2() : "");
						map.put("key3", bill.getKey3() != null ? bill.getKey3() : "");
						map.put("key4", bill.getKey4() != null ? bill.getKey4() : "");
						map.put("key5", bill.getKey5() != null ? bill.getKey5() : "");
						map.put("key6", bill.getKey6() != null ? bill.getKey6() : "");
						map.put("key7", bill.getKey7() != null ? bill.getKey7() : "");
						
						colorDeep = item.getColorDeep();
						colorLight = item.getColorLight();
						
						View viewGroup = inflater.inflate(R.layout.lz_mybill_item, null);
						
						FrameLayout frameLayout = (FrameLayout) viewGroup.findViewById(R.id.layout_card_title);
						frameLayout.setBackgroundResource(item.getResId());
						
						TextView tvTitle = (TextView) viewGroup.findViewById(R.id.tv_card_title);
						// 1-based suffix: the third card of a group shows the CardItem title
						// followed by 3.
						tvTitle.setText(item.getTitle()+(index+1));
						
						View lineLeft = viewGroup.findViewById(R.id.line_left);
						lineLeft.setBackgroundColor(Color.parseColor(item.getColorDeep()));
						View lineRight = viewGroup.findViewById(R.id.line_right);
						lineRight.setBackgroundColor(Color.parseColor(item.getColorDeep()));
						
						//卡片内容
						LinearLayout linearLayout = (LinearLayout) viewGroup.findViewById(R.id.layout_card_content);
						
						
						// Styles are consumed in pairs: for the k-th key, counting from 0,
						// styles[2k] formats the label and styles[2k+1] the value. The list
						// therefore needs at least twice as many entries as there are keys.
						int i = 0;
						List<TextStyle> styles = item.getStyleList();
						LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tvParams.setMargins(0, 5, 5, 0);
						for(String key :  item.getKeys().keySet()){

							TextStyle style = styles.get(i);
							LinearLayout layout = new LinearLayout(context);
							layout.setOrientation(LinearLayout.HORIZONTAL);
							
							TextView tvKey = new TextView(context);
							tvKey.setTextColor(Color.parseColor(style.getColorStr()));
							tvKey.setTextSize( style.getTextSize());
							tvKey.setText(item.getKeys().get(key));
							tvKey.setLayoutParams(tvParams);
							
							TextView tvValue = new TextView(context);
							i++;
							style = styles.get(i);
							tvValue.setTextColor(Color.parseColor(style.getColorStr()));
							tvValue.setTextSize(style.getTextSize());
							item.getKeys().get(key);
							tvValue.setText(map.get(key));
							tvValue.setLayoutParams(tvParams);
							i++;
							
							layout.addView(tvKey);
							layout.addView(tvValue);
							
							linearLayout.addView(layout);
						}
						
						list.add(viewGroup);
						
						// The first dot starts deep to match page 0, which is also the starting
						// oldPosition in MyPageChangeListener.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
						params.setMargins(8, 0, 8, 0);
						View dot = new View(context);
						if(index == 0){
							dot.setBackgroundDrawable(drawCornerRadius(item.getColorDeep()));	
						}else{
							dot.setBackgroundDrawable(drawCornerRadius(item.getColorLight()));	
						}
						dot.setLayoutParams(params);
						layoutDots.addView(dot);
						dots.add(dot);
						// Tapping any card sends the whole group, plus that card's own subType, to
						// the detail screen. The cast means the group's list instance must be
						// Serializable.
						final List<BillItem> list2 = mList;
						final int subType = bill.getSubType();
						viewGroup.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context, LZBillDetailActivity.class);
								intent.putExtra("billList", (Serializable)list2);
								intent.putExtra("subType",  subType);
								context.startActivity(intent);
							}
						});
						
					}
					LZViewPagerAdapter adapter = new LZViewPagerAdapter(list);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(0);
					mCurrent = 0;
					viewPager.setOnPageChangeListener(new MyPageChangeListener(dots, colorDeep, colorLight));
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(LZMyBillActivity.this, "服务器数据异常", Toast.LENGTH_SHORT).show();
			}
			

			return main;
		}
	}
	/**
	 * Only two dots are redrawn per change: the previously selected one turns light and the new
	 * one turns deep.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		/**上一次页数标  */
		private int oldPosition = 0;
		
		private List<View> dots;
		private String deep;
		private String light;
		public MyPageChangeListener(List<View> dots, String deep, String light){
			this.dots = dots;
			this.deep = deep;
			this.light = light;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int selected) {
			mCurrent = selected;
			//上一页的圆点变浅，当前页的圆点变深
			dots.get(oldPosition).setBackgroundDrawable(drawCornerRadius(light));
			dots.get(selected).setBackgroundDrawable(drawCornerRadius(deep));
			//为oldPosition重新赋值
			oldPosition = selected;
		}
		
	}
	
}
