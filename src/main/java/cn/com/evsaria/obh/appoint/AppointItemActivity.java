/*
 * Loads the appointment items under the sequence passed in the "seq" extra and lists them by
 * businessName. onLoading requests them through HttpClientContext. The success handler unwraps the
 * reply's "data" text into a "dataList" array and copies each object's fields into listItem, the
 * list the SimpleAdapter from initViews shows. Tapping an item with no children opens
 * AppointExplainActivity directly; any other item opens AppointChildItemActivity with its children
 * as JSON text. Both are started with the same request code, so a RESULT_OK from either closes
 * this screen with RESULT_OK too.
 */
package cn.com.evsaria.obh.appoint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointItemActivity extends LoadingActivity {

	private List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private ListView listView;
	private static final int REQUEST_CODE_APPOINT_ADD = 102;
	/**
	 * Read from the "judeGongan" extra and forwarded as "appointName" to both next screens.
	 */
	private String appointName;

	@Override
	protected View getContentView() {
		return findViewById(R.id.lv_listview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Trace: AddAppointActivity returns OK to AppointExplainActivity under 105, which sets OK
		// and finishes. That reaches this screen as 102 with OK, either directly or through
		// AppointChildItemActivity, so this screen finishes as well.
		if ((REQUEST_CODE_APPOINT_ADD == requestCode) && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@SuppressLint("NewApi")
	protected void initViews() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("预约事项");

		appointName = getIntent().getStringExtra("judeGongan");
		listView = (ListView) findViewById(R.id.lv_listview);
		adapter = new SimpleAdapter(this, listItem, R.layout.listitem_appoint_item, new String[] { "businessName" },
				new int[] { R.id.tv_appointName });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// org.json's optString renders a JSON null as the text "null", so a null children
				// value marks a leaf item. Any other value is passed on as the array text that
				// AppointChildItemActivity parses.
				if (listItem.get(position).get("children").equals("null")) {
					Intent intent = new Intent(AppointItemActivity.this, AppointExplainActivity.class);
					intent.putExtra("businessCode", listItem.get(position).get("businessCode"));
					intent.putExtra("businessName", listItem.get(position).get("businessName"));
					intent.putExtra("unitCode", listItem.get(position).get("unitCode"));
					intent.putExtra("appointName", appointName);
					// A leaf item sends its own reserveObject, whereas the child screen reuses the
					// parent's value for all of its children.
					intent.putExtra("reserveObject", listItem.get(position).get("reserveObject"));
					intent.putExtra("reserveExplain", listItem.get(position).get("reserveExplain"));
					AppointItemActivity.this.startActivityForResult(intent, REQUEST_CODE_APPOINT_ADD);
				} else {
					Intent intent = new Intent(AppointItemActivity.this, AppointChildItemActivity.class);
					// The whole children array travels as one string extra and is parsed again by
					// the next screen.
					intent.putExtra("childString", listItem.get(position).get("children"));
					intent.putExtra("appointName", appointName);
					intent.putExtra("reserveObject", listItem.get(position).get("reserveObject"));
					AppointItemActivity.this.startActivityForResult(intent, REQUEST_CODE_APPOINT_ADD);
				}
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

	protected void onLoading() {
		HttpClientContext.getInstance().getAppointItem(getIntent().getExtras().getString("seq"),
				new JsonHttpResponseHandler("UTF-8") {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						showEmpty("网络异常，点击刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

						try {
							// optString converts a numeric status to text, so both 200 and "200"
							// match. Any other status shows a message that can be tapped to reload.
							if (response.optString("status").equals("200")) {
								// "data" is read as a string and parsed again, which works whether
								// the server sends it as a nested object or as JSON text, because
								// optString of an object returns its JSON text.
								JSONObject jsonObject = new JSONObject(response.optString("data"));
								// getJSONArray throws if "dataList" is missing or is not an array,
								// which lands in the catch branch.
								JSONArray jsArray = jsonObject.getJSONArray("dataList");
								System.out.println(jsArray.toString());
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject tempObj = jsArray.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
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
									// Unlike the child screen's copy, this map also keeps
									// reserveObject, since the click handler forwards it; an
									// absent key becomes "".
									map.put("reserveObject", tempObj.optString("reserveObject"));
									map.put("reserveExplain", tempObj.optString("reserveExplain"));
									listItem.add(map);
								}
								// Rows are appended to any already in listItem, so the adapter is
								// notified once after the loop.
								adapter.notifyDataSetChanged();
								showContent();
							} else {
								showEmpty("数据异常，点击刷新");
							}
						} catch (JSONException e) {
							// A parse failure disables tvEmpty after showing the message, while a
							// non-200 status leaves it enabled.
							showEmpty("数据异常，点击刷新");
							tvEmpty.setEnabled(false);
							e.printStackTrace();
						}
					}
				});
	}
}
