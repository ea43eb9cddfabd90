/*
 * Lists service halls fetched from HttpClientContext.getDTZYInfo and opens
 * HallGuidanceInfoActivity for the tapped one. getLayoutId, initViews, getContentView and
 * onLoading override LoadingActivity to supply the layout, the list, the content view and the
 * request. The reply handler refills the data list that the adapter was given. onItemClick hands
 * the entity at the tapped position to the detail screen.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.HallGuidanceAdapter;
import cn.com.evsaria.obh.entity.HallgGuidanceEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.DebugLog;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallGuidanceActivity extends LoadingActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private HallGuidanceAdapter adapter;
	/**
	 * The list is never replaced, only cleared and refilled; it is the list given to the adapter
	 * and read by onItemClick.
	 */
	private List<HallgGuidanceEntity> data = new ArrayList<HallgGuidanceEntity>();

	@Override
	protected View getContentView() {
		return findViewById(R.id.lv_listview);
	}

	@Override
	protected void initViews() {

		listView = (ListView) findViewById(R.id.lv_listview);
		listView.setOnItemClickListener(this);
		adapter = new HallGuidanceAdapter(this, data);
		listView.setAdapter(adapter);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("大厅指引");
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Refreshes the rows and switches the screen to its content view; it runs after each added
	 * entry.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		showContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	protected void onLoading() {

		HttpClientContext.getInstance().getDTZYInfo(
				new JsonHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络异常，可点击刷新");
						if (errorResponse != null) {
							DebugLog.e(errorResponse.toString());
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							DebugLog.i(response.toString());
							// Previous entries are cleared; when "success" is false, nothing is
							// added and the empty view is shown.
							data.clear();
							adapter.notifyDataSetChanged();
							if (response.optBoolean("success")) {
								JSONArray jay = response.optJSONArray("result");
								// Entries are added to the cleared data list.
								for (int i = 0; jay != null && i < jay.length(); i++) {
									JSONObject job = jay.getJSONObject(i);
									System.out.println(job.toString());
									data.add(new HallgGuidanceEntity(job
											.optString("area_desc"), job
											.optString("SEEK_PHONE"), job
											.optString("AREA_NAME_ALIAS"), job
											.optString("ADDRESS"), job
											.optString("PARENT_AREA_SEQ")));
									// Because this runs after each entry, the content shows once
									// one entry is added; a JSONException later in the loop keeps
									// the entries added so far but still shows the empty view.
									notifyDataSetChanged();
								}
							}
							if (data.isEmpty()) {
								showEmpty("获取数据失败，可点击刷新");
							}

						} catch (JSONException e) {
							showEmpty("获取数据失败，可点击刷新");
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(HallGuidanceActivity.this,
				HallGuidanceInfoActivity.class);
		Bundle bundle = new Bundle();
		// The entity goes in as a Serializable extra under "DTZYInfo", the key
		// HallGuidanceInfoActivity reads it from.
		bundle.putSerializable("DTZYInfo", data.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
