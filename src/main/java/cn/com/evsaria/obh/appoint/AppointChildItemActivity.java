/*
 * Lists the sub-items of one appointment item and opens the explanation screen for the tapped one.
 * The sub-items come from a JSON array that the caller passes as the "childString" extra.
 * initViews binds a SimpleAdapter to listItem and onLoading fills that same list, so a position in
 * the list view indexes straight into it. The caller's appointName and reserveObject are forwarded
 * unchanged with every child. When the explanation screen returns RESULT_OK, this screen returns
 * RESULT_OK too and closes, so a finished booking unwinds back through the earlier screens.
 */
package cn.com.evsaria.obh.appoint;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointChildItemActivity extends LoadingActivity {

	/**
	 * One map per child holding all of that child's string fields, though the adapter shows only
	 * businessName and the click handler forwards only four of them.
	 */
	private List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private ListView listView;
	/**
	 * Same value as in AppointItemActivity, but it is only compared against results of launches
	 * made from this screen.
	 */
	private static final int REQUEST_CODE_APPOINT_ADD = 102;
	private String reserveObject;

	@Override
	protected View getContentView() {
		return findViewById(R.id.lv_listview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as the user backing out of the explanation screen, falls through
		// and leaves this list open.
		if ((REQUEST_CODE_APPOINT_ADD == requestCode) && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void initViews() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("预约子事项");
		// Final so the click listener can capture it; it is read once here and sent with every
		// child that is tapped.
		final String appointName = getIntent().getStringExtra("appointName");
		// A child row carries no reserveObject of its own, so the parent's value from the intent
		// is used for all children.
		reserveObject = getIntent().getStringExtra("reserveObject");
		listView = (ListView) findViewById(R.id.lv_listview);
		adapter = new SimpleAdapter(this, listItem, R.layout.listitem_appoint_item, new String[] { "businessName" },
				new int[] { R.id.tv_appointName });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(AppointChildItemActivity.this, AppointExplainActivity.class);
				// position comes from the adapter built on listItem, so it is always a valid index
				// into that list.
				intent.putExtra("businessCode", listItem.get(position).get("businessCode"));
				intent.putExtra("businessName", listItem.get(position).get("businessName"));
				intent.putExtra("unitCode", listItem.get(position).get("unitCode"));
				intent.putExtra("appointName", appointName);
				intent.putExtra("reserveObject", reserveObject);
				intent.putExtra("reserveExplain", listItem.get(position).get("reserveExplain"));
				AppointChildItemActivity.this.startActivityForResult(intent, REQUEST_CODE_APPOINT_ADD);
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandle = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			isHandle = super.onOptionsItemSelected(item);
			break;
		}
		return isHandle;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	protected void onLoading() {
		// This is the text of the parent item's "children" field as AppointItemActivity stored it.
		String childString = getIntent().getStringExtra("childString");

		try {
			JSONArray childJsArray = new JSONArray(childString);
			for (int i = 0; i < childJsArray.length(); i++) {
				JSONObject tempObj = childJsArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// optString returns an empty string for a missing key, so every map holds the same
				// full set of keys.
				map.put("businessSeq", tempObj.optString("businessSeq"));
				map.put("businessCode", tempObj.optString("businessCode"));
				map.put("businessName", tempObj.optString("businessName"));
				map.put("unitCode", tempObj.optString("unitCode"));
				map.put("appointNum", tempObj.optString("appointNum"));
				map.put("isReserve", tempObj.optString("isReserve"));
				map.put("acceptWin", tempObj.optString("acceptWin"));
				map.put("remark", tempObj.optString("remark"));
				map.put("areaSeq", tempObj.optString("areaSeq"));
				map.put("businessType", tempObj.optString("businessType"));
				map.put("acceptBusiness", tempObj.optString("acceptBusiness"));
				map.put("getPaper", tempObj.optString("getPaper"));
				map.put("askAdvice", tempObj.optString("askAdvice"));
				map.put("typeId", tempObj.optString("typeId"));
				map.put("unitSeq", tempObj.optString("unitSeq"));
				map.put("hallSeq", tempObj.optString("hallSeq"));
				map.put("parentSeq", tempObj.optString("parentSeq"));
				map.put("children", tempObj.optString("children"));
				map.put("reserveExplain", tempObj.optString("reserveExplain"));
				listItem.add(map);
			}
			// The adapter is refreshed once, after the whole array is copied; if the text is not a
			// valid array, only the stack trace is printed and showContent is never reached.
			adapter.notifyDataSetChanged();
			showContent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
