/*
 * Fetches the bookings for the mobile number passed in the "moblie" extra and lists them.
 * onLoading starts the request through HttpClientContext. responseHandler decodes the reply as
 * GBK, turns each object in the "result" array into a MyAppoint and appends it to myAppoints,
 * which the adapter set up in initViews displays. A reply whose "success" flag is false or absent
 * shows a not-found message instead.
 */
package cn.com.evsaria.obh.appoint;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.MyAppointAdapter;
import cn.com.evsaria.obh.entity.MyAppoint;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppointInfoActivity extends LoadingActivity {

	private ListView listView;
	private List<MyAppoint> myAppoints = new ArrayList<MyAppoint>();
	private MyAppointAdapter adapter;
	/**
	 * Kept as a field rather than created per request, so every load, including a retry, reuses
	 * this one handler and appends to the same list.
	 */
	private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK") {

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			showEmpty("网络异常，点击刷新");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			System.out.println(response.toString());
			// optBoolean yields false when the key is missing or is not boolean-like, so such
			// replies take the not-found branch.
			if (response.optBoolean("success")) {
				JSONArray jsArray = response.optJSONArray("result");
				for (int i = 0; i < jsArray.length(); i++) {
					JSONObject jsObj = jsArray.optJSONObject(i);
					MyAppoint appoint = new MyAppoint(jsObj);
					myAppoints.add(appoint);
				}
				showContent();
				adapter.notifyDataSetChanged();
			}else {
				// tvEmpty is disabled before the not-found message, while the network failure
				// branch leaves it as it was.
				tvEmpty.setEnabled(false);
				showEmpty("您查询的预约信息不存在");
			}
		}
	};

	@Override
	protected View getContentView() {
		return findViewById(R.id.listView);
	}

	protected void initViews() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle("我的预约");

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAppointAdapter(this, myAppoints);
		listView.setAdapter(adapter);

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
		return R.layout.activity_appointinfo;
	}

	@Override
	protected void onLoading() {
		HttpClientContext.getInstance().getAppointSelect(getIntent().getExtras().getString("moblie"), responseHandler);
	}
}
