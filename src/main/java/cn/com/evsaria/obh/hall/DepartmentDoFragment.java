/*
 * Shows a list of department service categories and opens the approval list for the tapped one.
 * onCreateView inflates the layout and binds the list to an adapter over the categories list. It
 * then calls loadDate, which either copies a cached category list from Config or, when that cache
 * is null or empty, calls refresh to fetch it over HTTP. A successful fetch fills categories,
 * updates the list and appends the results to the Config cache. A failed fetch switches the screen
 * to the empty text, and tapping that text starts refresh again.
 */
package cn.com.evsaria.obh.hall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.DepartmentDoAdapter;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentDoFragment extends Fragment{

	/**
	 * Backing list handed to the adapter in initViews; it is cleared and refilled in place, never
	 * replaced, so the adapter always reads the current entries.
	 */
	public  List<Category> categories = new ArrayList<Category>();
	
	public BaseAdapter adapter;
    public View parentView;
    public ListView listView;
    public ProgressBar progressBar;
    public TextView tvEmpty;
    
    /**
     * Sent as the inputFlag extra with each item click; this fragment sends 1.
     */
    public int FLAG = 1;

	public DepartmentDoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.listview, container,false);
		initViews();
		Log.v("tag", "oncreate服务");
		// Tapping the empty or error text retries the download.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Runs after initViews, because both branches use the list, adapter and progress views
		// found there.
		loadDate();
		return parentView;
	}
	
	public void loadDate(){
		// A null or empty cache goes to the network; otherwise the cached categories are shown
		// without a request.
		if(Config.Catogory.bmfw_azt_categories == null||Config.Catogory.bmfw_azt_categories.size() ==0){
			refresh();
		}else{
			categories.clear();
			categories.addAll(Config.Catogory.bmfw_azt_categories);
			notifyDataSetChanged();
		}
	}
	

	public void initViews() {
		this.progressBar = (ProgressBar) parentView.findViewById(R.id.loading);
		this.tvEmpty = (TextView) parentView.findViewById(R.id.empty);
		this.listView = (ListView) parentView.findViewById(R.id.lv_listview);
		this.listView.setOnItemClickListener(this.listener);
		// The adapter is built over categories itself, so later changes to that list only need
		// notifyDataSetChanged.
		adapter = new DepartmentDoAdapter(getActivity(), categories);
		this.listView.setAdapter(adapter);
	}

	public void refresh() {
		this.listView.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
		this.tvEmpty.setVisibility(View.GONE);
		// Cleared before the request so the response's entries are not appended to earlier ones.
		this.categories.clear();
		getDataSet();
	}
    
	protected void showEmpty() {
		this.listView.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.GONE);
		this.tvEmpty.setVisibility(View.VISIBLE);
	}

	protected void showEmpty(String message) {
		this.tvEmpty.setText(message);
		showEmpty();
	}

	protected void showContent() {
		this.listView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
		this.tvEmpty.setVisibility(View.GONE);
	}

	public void notifyDataSetChanged() {
		Log.v("TAG", categories.size() + "服务数据长度");
		// Redraws the rows and then switches from the loading or empty state to the list.
		adapter.notifyDataSetChanged();
		showContent();
	}
	
	protected void getDataSet() {
		String encode = "UTF-8";
		// VERSION 5 or 6 decodes the response as UTF-8; any other value, for example 3, decodes it
		// as GBK.
		if (Config.VERSION == 5 || Config.VERSION == 6) {
			encode = "UTF-8";
		} else {
			encode = "GBK";
		}
		HttpClientContext.getInstance().getDeptList(
				new TextHttpResponseHandler(encode) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showEmpty("网络异常，可点击刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						Log.v("tag", "加载部门服务");
						try {
							JSONObject jsObj = new JSONObject(responseBody);
							// A missing or false success flag shows a failure text instead of the
							// list.
							if (jsObj.optBoolean("success")) {
								JSONArray jsArray = jsObj.getJSONArray("result");
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject tempObj = jsArray.getJSONObject(i);
									// Each entry becomes a Category built from UNIT_UNITECODE, 0,
									// UNIT_NAME and UNIT_CODE, in that order.
									categories.add(new Category(tempObj.optString("UNIT_UNITECODE"), 0, tempObj.optString("UNIT_NAME"),tempObj.optString("UNIT_CODE")));
								}
								notifyDataSetChanged();
								// Stores the loaded categories in the shared cache so the next
								// loadDate call can skip the request.
								Config.Catogory.bmfw_azt_categories.addAll(categories);
							} else {
								showEmpty("获取数据失败，可点击刷新");
							} 
						} catch (JSONException e) {
							// A malformed body or a missing result array ends here, and the list
							// stays hidden behind the data-error text.
							showEmpty("数据异常");
							e.printStackTrace();
						} 	
					}
				});

	}

	/**
	 * index is the clicked row, which lines up with categories because the adapter was built over
	 * that same list; the target intent comes from the version-specific center.
	 */
	protected void onItemClick(int index) {
		MLog.d("Index " + index);
		Intent intent = Config.getInstance().getVersionCenter().approveListIntent(getActivity());
		intent.putExtra("categoryId",categories.get(index).categoryId);
		intent.putExtra("categoryName",categories.get(index).categoryName);
		intent.putExtra("inputFlag", FLAG);
		getActivity().startActivity(intent);
	}
	
    /**
     * Forwards list clicks to onItemClick(int); initViews registers it on the ListView.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			DepartmentDoFragment.this.onItemClick(postion);
		}
    };
}
