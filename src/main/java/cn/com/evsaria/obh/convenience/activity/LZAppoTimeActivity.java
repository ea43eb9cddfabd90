/*
 * Lists the time slots of one date for a window, built entirely from the response and date handed
 * over by LZAppoDateActivity. It picks the status list whose first entry carries that date. It
 * then gives that list to the adapter together with the shared schedule list. Any exception during
 * this shows a toast and closes the screen.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZAppoTimeListAdapter;
import cn.com.evsaria.obh.entity.server.appo.AppoScheduleItem;
import cn.com.evsaria.obh.entity.server.appo.AppoStatusItem;
import cn.com.evsaria.obh.entity.server.appo.LZAppoResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Window appo time page
 */
public class LZAppoTimeActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout layoutTop;
	private TextView tvWindowName;
	
	private ProgressBar barLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_government);
		initView();
		addActionBar("选择时段");
	}

	/**
	 * init view
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.government_listview);
		barLoading = (ProgressBar) findViewById(R.id.barloading);
		layoutTop = (LinearLayout) findViewById(R.id.layout_top);
		tvWindowName = (TextView) findViewById(R.id.tv_window_name);

		try {
			LZAppoResp result = (LZAppoResp) getIntent().getSerializableExtra(
					"response");
			String date = getIntent().getStringExtra("date");
			List<AppoScheduleItem> scheduleList = result.getRespData()
					.getScheduleInfo();
			List<List<AppoStatusItem>> statusLists = result.getRespData()
					.getStatus();
			List<AppoStatusItem> statusList = new ArrayList<AppoStatusItem>();
			// Each inner list holds the status entries for one date, and only the first entry's
			// date is compared with the extra.
			for (int i = 0; i < statusLists.size(); i++) {
				statusList = statusLists.get(i);
				if (statusList.get(0).getDate().equals(date)) {
					System.out.println("date:" + date);
					break;
				}
			}
			LZAppoTimeListAdapter adapter = new LZAppoTimeListAdapter(
					LZAppoTimeActivity.this, scheduleList, statusList);
			listView.setAdapter(adapter);
			// The loader is hidden here only on success; the failure path finishes the activity
			// instead.
			barLoading.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(LZAppoTimeActivity.this, "没有可预约时间",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}


}
