/*
 * Shows one category's approval items as a paged list, fetched from the server and appended to
 * data, which ApproveAdapter renders in an XListView. initViews reads the category name, id and
 * flag from the launching intent and wires up the list and action bar. Each onLoading call, and
 * each load-more while hasNext is true, runs getData. getData advances page, requests that page
 * and on success updates hasNext. The request callbacks and the load-more listener share page and
 * hasNext. Tapping a row opens the intent stored under "GuideActivity" with that row's approveId.
 */
package cn.com.evsaria.obh.hall;

import android.app.ActionBar;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.ApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZApproveListActivity extends LoadingActivity implements AdapterView.OnItemClickListener {

	/**
	 * Keys of the intent extras read in initViews; LZDepartmentDoFragment fills the id, name and
	 * flag extras when it opens this screen.
	 */
	public static final String DATA_CATEGORY_NAME = "categoryName";
	public static final String DATA_CATEGORY_ID = "categoryId";
	public static final String DATA_CATEGORY_DRAWABLE = "categoryDrawable";
	public static final String INPUT_FLAG = "inputFlag";

	private XListView listView;
	private ApproveAdapter adapter;
	private List<ApproveItem> data = new ArrayList<ApproveItem>();
	private String categoryName;
	private String categoryId;
	/**
	 * Number of the last page requested: it starts at 0, so the first request asks for page 1, and
	 * it is stepped back whenever a request fails.
	 */
	private int page = 0;
	/**
	 * True only after a successful page whose total_pages exceeds page; onLoadMore fetches only
	 * while it is set.
	 */
	private boolean hasNext = false;
	/**
	 * Sent to the server unchanged with each page request; it is 3 when the intent carries no
	 * INPUT_FLAG.
	 */
	private int FLAG;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		// The up arrow just closes this activity rather than navigating to a parent screen.
		case android.R.id.home:
			finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// the list has a header row, so positions are shifted by one
		String code = data.get(position - 1).approveId;
		// The intent is looked up by key in the version center's map and cast; the row's approveId
		// is added to it as a String extra named approveItem.
		Intent intent = (Intent) Config.getInstance().getVersionCenter().getIntents(this).get("GuideActivity");
		intent.putExtra("approveItem", code);
		startActivity(intent);
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.listView);
	}

	@Override
	protected void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		// Pull-to-refresh stays off for good, and load-more stays off until a page arrives that
		// reports further pages.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (hasNext) {
					onLoading();
				}
			}
		});
		categoryName = getIntent().getStringExtra(DATA_CATEGORY_NAME);
		categoryId = getIntent().getStringExtra(DATA_CATEGORY_ID);
		FLAG = getIntent().getIntExtra(INPUT_FLAG, 3);
		adapter = new ApproveAdapter(this, data);
		listView.setAdapter(adapter);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle(categoryName);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// On devices whose phone info contains "HM", setDisplayOptions replaces every option with
		// home and title only, which also drops the home-as-up flag set just above.
		if (Config.getInstance().getPhoneInfo().contains("HM")) {
			getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_approvelist;
	}

	@Override
	protected void onLoading() {
		 
		Log.i("test", "onLoading LZApproveListActivity");
		Log.i("test", "获取个人办事列表：" + "categoryName:" + categoryName + " categoryId:" + categoryId + " flag:" + FLAG);
		getData();
	}

 
	private void getData() {
		// The page counter is advanced before the request. Each failure path decrements it again,
		// so a retry asks for the same page: a failed first call leaves page at 0, and the next
		// call asks for page 1 again.
		page++;
		HttpClientContext.getInstance().getLZItemList(categoryId, page, FLAG,
				new JsonHttpResponseHandler("GBK") {

					@Override
					public void onSuccess(int status, Header[] headers, JSONObject jsObj) {
						Log.d("ApproveListActivity", jsObj.toString());
						try {
							// The load-more footer is reset first, whichever branch the response
							// then takes.
							listView.stopLoadMore();
							if (jsObj.optBoolean("success")) {
								JSONArray jsArray = jsObj.getJSONArray("result");
								// An empty result shows the empty message, and tvEmpty is made
								// unclickable so tapping it does not retry.
								if (jsArray.length() < 1) {
									showEmpty("共有0个服务事项，其中0项可在线申请");
									tvEmpty.setClickable(false);
								} else {
									for (int i = 0; i < jsArray.length(); i++) {
										JSONObject jso = jsArray.getJSONObject(i);
										String approveItem = "";
										// PROGRAM_ID may arrive as a JSON number or as text. A
										// Long becomes its decimal string; anything else goes
										// through getString. A missing key makes get throw
										// JSONException, which the catch below turns into the
										// data-error message.
										if (jso.get("PROGRAM_ID") instanceof Long) {
											approveItem = "" + jso.optLong("PROGRAM_ID");
										} else {
											approveItem = jso.getString("PROGRAM_ID");
											
										}
										// Rows are only appended here and never cleared, so each
										// page adds to the ones before it; IS_MOBILE_DO falls back
										// to 0.
										data.add(new ApproveItem(jso.optString("PROGRAM_NAME"), approveItem, jso.optString("UNIT_UNITENAME"), jso.optInt("RN"), null, false, false, jso.optInt("IS_MOBILE_DO", 0)));
									}
									notifyDataSetChanged();
									listView.setPullLoadEnable(true);
									// For example, with total_pages 3, page 1 leaves hasNext true;
									// at page 3 it turns false and load-more is switched off
									// again.
									hasNext = jsObj.optInt("total_pages") > page;
									if (!hasNext) {
										listView.setPullLoadEnable(false);
									}

								}
							} else {
								// A response without success undoes the page increment.
								page--;
								showEmpty("获取数据失败，可点击刷新");
							}
						} catch (JSONException e) {
							showEmpty("数据异常");
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(int status, Header[] headers, Throwable error,
							JSONObject errorResponse) {
						page--;
						listView.stopLoadMore();
						showEmpty("网络异常，可点击刷新");
					}
				});

	}

	/**
	 * Refreshes the adapter and swaps the loading or empty view for the list.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		showContent();
	}
}
