/*
 * Loads the departments that take appointments, shows them as an indented list, and routes taps
 * and searches to the next screens. onLoading requests the departments, and on success it clears
 * depts and rows and refills them through addDepts. addDepts fills both lists together, so the row
 * at position i always shows the department at depts index i. Tapping a row starts
 * AppointItemActivity for a result, and a RESULT_OK answer closes this screen as well. The search
 * button checks the typed mobile number before it opens AppointInfoActivity.
 */
package cn.com.evsaria.obh.appoint;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.AppointDept;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线预约: the departments that take appointments (sub-departments indented under their parent);
 * a department opens its items in AppointItemActivity. The box on top looks up bookings by mobile.
 */
public class OnlineAppointActivity extends LoadingActivity {

	/**
	 * Request code for the item screen, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_APPOINT = 101;
	/**
	 * Parallel to rows: index i here is the department whose label is on row i, which the click
	 * handler relies on.
	 */
	private List<AppointDept> depts = new ArrayList<AppointDept>();
	/**
	 * Backing list of the adapter; each map carries only the unitName key that the row layout
	 * binds to tv_appointName.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_searchappoint;
	}

	@Override
	protected View getContentView() {
		return findViewById(R.id.appointment_listview);
	}

	@Override
	protected void initViews() {
		addActionBar("在线预约");
		ListView listView = (ListView) findViewById(R.id.appointment_listview);
		// The adapter keeps a reference to rows, so rows must be refilled in place and followed by
		// notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
		adapter = new SimpleAdapter(this, rows, R.layout.listitem_appoint_item, new String[] { "unitName" },
				new int[] { R.id.tv_appointName });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes depts directly because addDepts appends to depts and rows in
				// the same order.
				AppointDept dept = depts.get(position);
				Intent intent = new Intent(OnlineAppointActivity.this, AppointItemActivity.class);
				intent.putExtra("seq", dept.getSeq());
				// The key names used here and below, judeGongan and moblie, must match what the
				// receiving screens read, spelling included.
				intent.putExtra("judeGongan", dept.getUnitName());
				startActivityForResult(intent, REQUEST_CODE_APPOINT);
			}
		});
		final EditText edtMobile = (EditText) findViewById(R.id.edt_searchAppoint);
		Button btnSearch = (Button) findViewById(R.id.btn_searchAppoint);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = edtMobile.getText().toString().trim();
				// Accepts exactly eleven digits starting with 1: 12345678901 passes, while
				// 1234567890 (ten digits) or 21234567890 fails and shows a toast.
				if (!mobile.matches("^1\\d{10}$")) {
					ToastUtil.showToast(OnlineAppointActivity.this, "请输入正确的手机号码");
					return;
				}
				Intent intent = new Intent(OnlineAppointActivity.this, AppointInfoActivity.class);
				intent.putExtra("moblie", mobile);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onLoading() {
		HttpClientContext.getInstance().getAppointDept(new JsonHttpResponseHandler("UTF-8") {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				showEmpty("网络异常，点击刷新");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Anything other than the string 200 counts as a failure, a missing status
				// included, and the list is left empty.
				if (!response.optString("status").equals("200")) {
					showEmpty("获取数据失败，点击刷新");
					return;
				}
				try {
					// Clearing first keeps a refresh from appending a second copy of every
					// department.
					depts.clear();
					rows.clear();
					// "data" may be an object or a string holding JSON, as in AppointItemActivity.
					addDepts(new JSONObject(response.optString("data")).getJSONArray("dataList"), "");
					// Notified once after the whole tree is added, so the list redraws a single
					// time.
					adapter.notifyDataSetChanged();
					if (depts.isEmpty()) {
						showEmpty("暂无可预约的部门");
					} else {
						showContent();
					}
				} catch (JSONException e) {
					showEmpty("数据异常，点击刷新");
				}
			}
		});
	}

	/**
	 * Walks the tree depth first: each department is added before its children, and each level
	 * down adds two full-width spaces to the label. A child of a top department therefore gets two
	 * spaces and a grandchild four. The raw children value is also passed to the entity as text. A
	 * children value that is not an array is skipped, and a non-object element throws
	 * JSONException to the caller.
	 */
	private void addDepts(JSONArray array, String indent) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AppointDept dept = new AppointDept(o.optString("seq"), o.optString("unitCode"), o.optString("unitName"),
					o.optString("unitNum"), o.optString("sortNum"), o.optString("outUnitCode"),
					o.optString("isReserve"), o.optString("outAreaCode"), o.optString("parentUnitCode"),
					o.optString("outUnitName"), o.optString("children"));
			depts.add(dept);
			Map<String, String> row = new HashMap<String, String>();
			row.put("unitName", indent + dept.getUnitName());
			rows.add(row);
			JSONArray children = o.optJSONArray("children");
			if (children != null) {
				addDepts(children, indent + "　　");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished booking closes the whole appointment chain.
		if (requestCode == REQUEST_CODE_APPOINT && resultCode == RESULT_OK) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
