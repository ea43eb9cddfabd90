/*
 * Shows the dates on which a chosen window can be booked, and passes the picked date on to the
 * time-slot screen. It reads the window code and name from the launching intent and requests that
 * window's schedule. When the response's respCode is 100, it binds the date list to the ListView.
 * Tapping a date starts LZAppoTimeActivity for a result, passing the whole parsed response and the
 * tapped date's display string, so the next screen needs no second request. The progress bar is
 * hidden on every outcome.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZAppoDateListAdapter;
import cn.com.evsaria.obh.entity.server.appo.AppoDateInfo;
import cn.com.evsaria.obh.entity.server.appo.LZAppoResp;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Window appo date page
 */
public class LZAppoDateActivity extends BaseActivity {
	/**
	 * Request code used when starting LZAppoTimeActivity for a result.
	 */
	public static int APP_TIME_CODE = 12;

	private ListView listView;
	private LinearLayout layoutTop;
	private TextView tvWindowName;
	
	private ProgressBar barLoading;

	private List<Object> dateList = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_government);
		initView();
		addActionBar("选择日期");
	}

	/**
	 * init view
	 */
	private void initView() {
		barLoading = (ProgressBar) findViewById(R.id.barloading);
		listView = (ListView) findViewById(R.id.government_listview);
		layoutTop = (LinearLayout) findViewById(R.id.layout_top);
		layoutTop.setVisibility(View.VISIBLE);

		tvWindowName = (TextView) findViewById(R.id.tv_window_name);

		// LZGovernmentActivity's item listener puts both extras. The code selects which window's
		// schedule is fetched.
		final String code = getIntent().getStringExtra("code");
		final String windowName = getIntent().getStringExtra("windowName");

		tvWindowName.setText(windowName + "可预约日期");

		loadingAppo(code);
	}

	protected void addDate(final List<AppoDateInfo> dateInfos,final LZAppoResp result) {
		LZAppoDateListAdapter adapter = new LZAppoDateListAdapter(this,
				dateInfos);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dateInfos directly, so the adapter must keep this order.
				// LZAppoTimeActivity compares this display string against each status list's date.
				String date = dateInfos.get(position).getDateShow();
				Intent intent = new Intent(LZAppoDateActivity.this,
						LZAppoTimeActivity.class);
				// The full response is passed along because it also holds the schedule and status
				// lists that the time screen reads.
				intent.putExtra("response", result);
				intent.putExtra("date", date);
				startActivityForResult(intent, APP_TIME_CODE);
			}
		});

	}


	protected void loadingAppo(String code) {
		HttpClientContext.getInstance().getAppoList(code, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				// A null or malformed body, or a missing respData, throws inside this try and ends
				// in the data-error toast.
				try {
					Gson gson = new Gson();
					LZAppoResp result = gson.fromJson(response, LZAppoResp.class);
					// Only respCode 100 leads to binding. Any other code hides the loader, shows a
					// failure toast and leaves the list empty.
					if (result.getRespCode() == 100) {
						List<AppoDateInfo> dateList = result.getRespData().getDateInfo();
						addDate(dateList, result);
						barLoading.setVisibility(View.GONE);
					} else {
						barLoading.setVisibility(View.GONE);
						Toast.makeText(LZAppoDateActivity.this,"获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					barLoading.setVisibility(View.GONE);
					Toast.makeText(LZAppoDateActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				barLoading.setVisibility(View.GONE);
				Toast.makeText(LZAppoDateActivity.this, "网络异常",	Toast.LENGTH_SHORT).show();
			}
		});

	}

}
