/*
 * Lists the departments. onCreateView inflates the layout, initViews binds the views and a
 * DepartmentDoAdapter over categories, and loadDate calls refresh. refresh shows the progress bar,
 * clears categories and calls getDataSet, which requests the department list decoded as GBK. Each
 * result object becomes a Category, the adapter is refreshed, and the rows are mirrored into the
 * static Config.Catogory.bmfw_azt_categories list. Tapping a row opens the approve-list intent
 * with that department's id, name and FLAG.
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

/**
 * 按部门办
 */
public class LZDepartmentDoFragment extends Fragment {

	public View parentView;
	public ProgressBar progressBar;
	public TextView tvEmpty;
	public ListView listView;
	public BaseAdapter adapter;

	/**
	 * Backs the adapter; list positions index it directly, since this plain ListView has no header
	 * row.
	 */
	public List<Category> categories = new ArrayList<Category>();
	/**
	 * Static, so it outlives each fragment instance. It holds the rows that the last successful
	 * load put into bmfw_azt_categories, so the next load can take them out first.
	 */
	private static List<Category> sharedRows = new ArrayList<Category>();
	/**
	 * Passed to the approve-list screen as its INPUT_FLAG.
	 */
	public int FLAG = 1;
   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		parentView = inflater.inflate(R.layout.listview, container, false);
		initViews();
		Log.v("tag", "oncreate服务");
		// Tapping the empty or error text retries the whole load.
		tvEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Runs after initViews because refresh uses the views bound there.
		loadDate();
		return parentView;
	}

	public void loadDate() {
		refresh();
	}

	public void initViews() {
		progressBar = (ProgressBar) parentView.findViewById(R.id.loading);
		tvEmpty = (TextView) parentView.findViewById(R.id.empty);
		listView = (ListView) parentView.findViewById(R.id.lv_listview);
		listView.setOnItemClickListener(listener);
		adapter = new DepartmentDoAdapter(getActivity(), categories);
		listView.setAdapter(adapter);

	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LZDepartmentDoFragment.this.onItemClick(position);
		}
	};

	public void refresh() {
		// INVISIBLE rather than GONE keeps the list's space in the layout while loading.
		listView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		// Cleared before the request so the results replace the old rows instead of adding to
		// them.
		categories.clear();
		getDataSet();
	}

	protected void showEmpty() {
		listView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	protected void showEmpty(String message) {
		tvEmpty.setText(message);
		showEmpty();
	}

	protected void showContent() {
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	public void notifyDataSetChanged() {
		Log.v("TAG", categories.size() + "服务数据长度");
		adapter.notifyDataSetChanged();
		showContent();
	}

	protected void getDataSet() {
		HttpClientContext.getInstance().getLZDeptList(
				new TextHttpResponseHandler("GBK") {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showEmpty("网络异常，可点击刷新");
					}

					@Override
					public void onSuccess(int status, Header[] headers, String responseBody) {
						Log.v("tag", "加载部门服务");
						try {
							JSONObject jsObj = new JSONObject(responseBody);
							if (jsObj.optBoolean("success")) {
								JSONArray jsArray = jsObj.getJSONArray("result");
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject tempObj = jsArray.getJSONObject(i);
									// Each Category takes UNIT_UNITECODE as its code, 0 as its
									// drawable, UNIT_NAME as its name and UNIT_CODE as its id;
									// optString gives "" for a missing key.
									categories.add(new Category(tempObj.optString("UNIT_UNITECODE"),0, tempObj.optString("UNIT_NAME"), tempObj.optString("UNIT_CODE")));
								}

								notifyDataSetChanged();
								// Each successful load also replaces, in the shared static list,
								// the rows that an earlier load added.
								Config.Catogory.bmfw_azt_categories.removeAll(sharedRows);
								// A copy is kept so that a later refresh clearing categories
								// leaves sharedRows intact. For example, a first load of 5 rows
								// adds those 5; a second load of 6 removes the 5 and adds the 6.
								sharedRows = new ArrayList<Category>(categories);
								Config.Catogory.bmfw_azt_categories.addAll(sharedRows);

								System.out.println("部门数据长度"+categories.size()+"/"+Config.Catogory.bmfw_azt_categories.size());
							} else {
								showEmpty("获取数据失败，可点击刷新");
							}
						} catch (JSONException e) {
							showEmpty("数据异常");
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * index is the ListView position, used unchanged as the index into categories.
	 */
	protected void onItemClick(int index) {

		MLog.d("Index " + index);
		// The extras use the keys that LZApproveListActivity reads in initViews.
		Intent intent = Config.getInstance().getVersionCenter().approveListIntent(getActivity());
		intent.putExtra(LZApproveListActivity.DATA_CATEGORY_ID, categories.get(index).categoryId);
		intent.putExtra(LZApproveListActivity.DATA_CATEGORY_NAME, categories.get(index).categoryName);
		intent.putExtra(LZApproveListActivity.INPUT_FLAG, FLAG);
		getActivity().startActivity(intent);
	}
}
