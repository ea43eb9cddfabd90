/*
 * Shows a four-column grid of approval-category buttons; tapping one opens LZApproveListActivity
 * for that category. Categories come from the shared list Config.Catogory.grbs_azt_categories when
 * it has entries, otherwise from a server request through HttpClientContext, whose results are
 * then added to that shared list. The progress bar, grid and empty-text view are switched so one
 * shows at a time, and tapping the empty text runs refresh to retry. onCreateView calls initViews
 * before loadDate because every loadDate path touches those views.
 */
package cn.com.evsaria.obh.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridLayout.Spec;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.entity.server.wsbs.LZApproveItem;
import cn.com.evsaria.obh.entity.server.wsbs.LZApproveResp;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class LZPersonDoFragment extends Fragment{

	protected ScrollView scrollView;
	protected GridLayout gridLayout;
	protected ProgressBar pb;
	protected TextView empty;
	protected View parentView;
	/**
	 * Backing list for the grid: the button at grid child index i is built from entry i, so click
	 * handling depends on both keeping the same order.
	 */
	protected List<Category> categories = new ArrayList<Category>();

	protected  int screenWidth = 0;
	/**
	 * A quarter of the screen width, used as both minimum width and minimum height of each button,
	 * making them roughly square.
	 */
	protected  int itemWidth = 0;
	protected  int screenHeight = 0;
	protected  OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Because invalidateViews adds buttons in category order, the grid child index equals
			// the category index.
			int index = gridLayout.indexOfChild(v);
			onItemClick(index);
		}
	};
	public LZPersonDoFragment(){
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_peresondo, container, false);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.v("tag", "oncreate办事");
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Unsigned shift by 2 divides by 4, for example 1080 px wide gives 270 px per item.
		itemWidth = screenWidth >>> 2;//除以4
		initViews();
		loadDate();
		empty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();
				
			}
		});
		return parentView;
	}
	private void initViews(){
		scrollView = (ScrollView)parentView.findViewById(R.id.sv_bs);
		gridLayout = (GridLayout)parentView.findViewById(R.id.gl_bs);
		pb = (ProgressBar) parentView.findViewById(R.id.loading);
		empty = (TextView)parentView.findViewById(R.id.empty);
		gridLayout.setColumnCount(4);
		int childNumber = getChildCount();
		// Rows are the ceiling of count divided by 4, for example 9 categories give 2 plus 1 for
		// the remainder, so 3 rows.
		int rowNumber = childNumber >>> 2;//除以4
		rowNumber = childNumber % 4 == 0? rowNumber : rowNumber + 1;
		gridLayout.setRowCount(rowNumber);
		int width = screenWidth >>> 2;
		// Top padding is a sixteenth of the screen width, for example 1080 gives 67 px.
		gridLayout.setPadding(0, width >>> 2, 0, 0);
		
		invalidateViews(gridLayout);
	}
	
	/**
	 * 加载数据
	 */
	public void loadDate() {
		
		// A non-empty shared list is reused with no network call; a null or empty one triggers a
		// fetch.
		if(Config.Catogory.grbs_azt_categories != null && Config.Catogory.grbs_azt_categories.size() !=0){
			categories.clear();
			categories.addAll(Config.Catogory.grbs_azt_categories);
			notifyDataSetChanged();
		}else{
			refresh();
		}
	}
	
	protected void invalidateViews(GridLayout gridLayout) {
		// Every call drops the old buttons and builds new ones from categories, so the grid always
		// matches the current list.
		gridLayout.removeAllViews();
		int childCount = getChildCount();
		gridLayout.setColumnCount(4);
		// One extra row is always reserved; with exactly 8 categories the third row stays empty
		// because 8 % 4 is 0.
		gridLayout.setRowCount(childCount/4 + 1);
		for (int i = 0; i <= childCount/4; i++) {
			// Rows before the last are full; for 10 categories rows 0 and 1 take indices 0 to 7,
			// and the last row takes 10 % 4 = 2 items, indices 8 and 9.
			if (i != childCount/4) {
				for (int j = 0; j < 4; j++) {
					View view = getChildViewAt(i * 4 + j);
					view.setOnClickListener(listener);
					Spec rowSpec = GridLayout.spec(i);
					Spec columnSpec = GridLayout.spec(j);
					GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
					gridLayout.addView(view, params);
				}
			} else {
				for (int j = 0; j < (childCount)%4; j++) {
					View view = getChildViewAt(i * 4 + j);
					view.setOnClickListener(listener);
					Spec rowSpec = GridLayout.spec(i);
					Spec columnSpec = GridLayout.spec(j);
					GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
					gridLayout.addView(view, params);
				}
			}
		}
	}
	/**
	 * 刷新数据集合，更新界面
	 */
	public void notifyDataSetChanged() {
		invalidateViews(gridLayout);
		pb.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		gridLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		// Cleared before the request because the response handler appends to this list.
		categories.clear();
		pb.setVisibility(View.VISIBLE);
		gridLayout.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		getDataSet();
	}

	/**
	 * 显示空视图
	 * 
	 * @param info
	 *            显示的字符串
	 */
	public void showEmpty(String info) {

		pb.setVisibility(View.GONE);
		gridLayout.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		empty.setText(info);
	}
	
	protected View getChildViewAt(int index){
		
		Button itemView = new Button(getActivity());
		itemView.setCompoundDrawablesWithIntrinsicBounds(0, categories.get(index).drawableResId, 0, 0);
		itemView.setText(categories.get(index).categoryName);
		itemView.setContentDescription(categories.get(index).categoryName);
		itemView.setGravity(Gravity.CENTER_HORIZONTAL);
		itemView.setMinWidth(itemWidth);
		itemView.setMinHeight(itemWidth);
		itemView.setBackgroundResource(R.drawable.grid_item_selector);
		itemView.setTextSize(14);
		
		return itemView;
	}
	
	protected int getChildCount(){
		return categories.size();
	}
	
	protected void getDataSet() {
		
		// The response body is decoded as GBK text before Gson parses it.
		HttpClientContext.getInstance().getLZPersonApproveList(new TextHttpResponseHandler("GBK") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				
				try {
					
					Gson gson = new Gson();
					LZApproveResp result = gson.fromJson(response, LZApproveResp.class);
					if(result.isSuccess()){
					List<LZApproveItem> approveList = result.getResult();
					for(LZApproveItem approveItem:approveList){
						if(approveItem.getMeIconNum() != null && !approveItem.getMeIconNum().equals("")){
							String meIconNum = approveItem.getMeIconNum();
							// The icon is looked up as the drawable named lzsm_ plus the icon
							// number; getIdentifier returns 0 when no such drawable exists, and
							// those items are skipped.
							int resId = getActivity().getResources().getIdentifier("lzsm_"+meIconNum, "drawable", getActivity().getPackageName());
							if(resId != 0){	
								categories.add(new Category(meIconNum, resId, approveItem.getCategoryName(), approveItem.getCategoryId()+""));
							}
						}
					}
					notifyDataSetChanged();
					// Results are added to the shared list after display, so a later loadDate can
					// skip the network.
					Config.Catogory.grbs_azt_categories.addAll(categories);
					}else {
						
						// Failure messages appear in the empty view, whose click listener calls
						// refresh to retry.
						showEmpty("数据获取失败，点击刷新");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showEmpty("数据异常，点击刷新");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				
				showEmpty("网络异常，点击刷新");
			}
		});
	}
	
	protected void onItemClick(int index) {
		
		Intent intent = new Intent(getActivity(), LZApproveListActivity.class);
		// The receiving activity reads these three extras under these exact keys.
		intent.putExtra("categoryId", categories.get(index).categoryId);
		intent.putExtra("categoryName", categories.get(index).categoryName);
		intent.putExtra("categoryDrawable", categories.get(index).drawableResId);
		getActivity().startActivity(intent);
	}
}
