/*
 * Entry screen of the window-booking flow: it fetches the list of service windows, sorts them by
 * their order value and shows them. A response with respCode 100 replaces appoList. addInfo sorts
 * that list in place, then hands it to both the adapter and the click listener, so positions line
 * up between display and lookup. Tapping a window starts LZAppoDateActivity for a result with that
 * window's code and name. Every response outcome hides the progress bar.
 */
package cn.com.evsaria.obh.convenience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZGovernmentAdapter;
import cn.com.evsaria.obh.entity.server.appo.GAppoRespData;
import cn.com.evsaria.obh.entity.server.appo.LZGovernmentAppo;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

/**
 * Government page for window appo
 */
public class LZGovernmentActivity extends BaseActivity {
	/**
	 * Request code used when starting LZAppoDateActivity for a result.
	 */
	public static final int APPO_DATE_CODE = 11;

	private ListView listView;
	private ProgressBar barLoading;

	private List<GAppoRespData> appoList = new ArrayList<GAppoRespData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_government);
		initView();
		// The request is issued after initView, so the handlers find listView and barLoading
		// already bound.
		loading();
		addActionBar("政务中心排队叫号预约");
	}

	/**
	 * init view
	 */
	protected void initView() {
		listView = (ListView) findViewById(R.id.government_listview);
		barLoading = (ProgressBar) findViewById(R.id.barloading);
	}

	/**
	 * sort and add appo info
	 */
	protected void addInfo() {
		// Sorting in place before the adapter and listener see the list keeps their positions
		// identical. For example, orders 3, 1, 2 are shown and clicked as 1, 2, 3.
		Collections.sort(appoList, new Comparator<GAppoRespData>() {
			@Override
			public int compare(GAppoRespData appo1, GAppoRespData appo2) {
				// Orders are compared through Integer.valueOf. addInfo runs inside onSuccess's
				// try, so any exception thrown here shows the data-error toast.
				return (Integer.valueOf(appo1.getOrder())).compareTo(Integer
						.valueOf(appo2.getOrder()));
			}
		});

		LZGovernmentAdapter adapter = new LZGovernmentAdapter(
				LZGovernmentActivity.this, appoList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ListOnItemClickListener(appoList));
	}

	protected void loading() {
		HttpClientContext.getInstance().getGovernmentList(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response) {
				try {
					Gson gson = new Gson();
					LZGovernmentAppo result = gson.fromJson(response, LZGovernmentAppo.class);
					if (result.getRespCode() == 100) {
						// The field is replaced, not appended to, and the adapter and listener
						// built next read this new list.
						appoList = result.getRespData();
						addInfo();
						barLoading.setVisibility(View.GONE);
					} else {
						barLoading.setVisibility(View.GONE);
						Toast.makeText(LZGovernmentActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					barLoading.setVisibility(View.GONE);
					Toast.makeText(LZGovernmentActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String response, Throwable throwable) {
				barLoading.setVisibility(View.GONE);
				Toast.makeText(LZGovernmentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * listview item click listener
	 */
	protected class ListOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Holds the same list instance as the adapter, so the clicked position maps to the row
		 * shown.
		 */
		private List<GAppoRespData> data;

		public ListOnItemClickListener(List<GAppoRespData> data) {
			this.data = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			Intent intent = new Intent(LZGovernmentActivity.this,
					LZAppoDateActivity.class);
			// These two extras are exactly what LZAppoDateActivity reads on start.
			intent.putExtra("code", data.get(position).getCode());
			intent.putExtra("windowName", data.get(position).getWindowName());
			startActivityForResult(intent, APPO_DATE_CODE);
		}
	}

}
