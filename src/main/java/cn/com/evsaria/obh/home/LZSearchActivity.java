/*
 * Shows the search screen's history of past keys, read from a local SQLite store, and turns a
 * typed or tapped key into a stored entry plus a launch of LZSearchResultActivity with the key in
 * the "key" extra. The search button and the keyboard action both go through searchDo. A tapped
 * history row goes through onItemClick. Both paths end in addSearchKey. recentlyDo and addRecently
 * reload rdata, which is the ArrayAdapter's backing list, so rdata is refilled in place rather
 * than replaced. The isSearchResult flag is set only by a successful loading call, and while it is
 * set, onResume does not reload the history.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.ApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.sqlitedo.SearchEntity;
import cn.com.evsaria.obh.util.DateUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LZSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditAbleDelete edtSearch;
	private Button btnSearch;
	private ListView listView;
	private TextView btnRecently;
	private TextView tvDelete;
	private TextView tvEmpty;
	private TextView tvRecently;
	private ProgressBar pb;
	private ViewGroup containerView;
	private View viewRecenetly;

	private SQLiteDao searchDao;

	/**
	 * Current list mode. onItemClick acts only when it equals SEARCH_RENCETY, and recentlyDo is
	 * the only place that sets it.
	 */
	private int STATE;
	private int SEARCH_RENCETY = 1;
	private ArrayAdapter<String> rsAdapter;

	/**
	 * Set to true after loading parses a successful reply, and while true, onResume skips
	 * reloading the history. A tap on the search field sets it back to false.
	 */
	private boolean isSearchResult = false;

	/**
	 * History keys shown by rsAdapter. Because it is the adapter's own list, every reload clears
	 * and refills this same instance.
	 */
	private List<String> rdata = new ArrayList<String>();
	private List<ApproveItem> data = new ArrayList<ApproveItem>();
	private ApproveAdapter approveAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_search);
		findView();
		searchDao = new SQLiteDao(this);
		// The history adapter is bound before recentlyDo below runs, so the first screen already
		// lists past keys.
		rsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, rdata);
		listView.setAdapter(rsAdapter);

		recentlyDo();
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDo();
			}
		});

		btnRecently.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recentlyDo();
			}
		});

		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				searchDo();
				// Returning true consumes every editor action, so any action from the field, not
				// only search, runs searchDo.
				return true;
			}
		});

		edtSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSearchResult = false;
				addRecently();
			}
		});
		 addActionBar("事项搜索");
	}

	/**
	 * Stores and opens the typed key only when testValidity passes. The history view is then reset
	 * so it includes the key just added.
	 */
	public void searchDo() {
		if (edtSearch.testValidity()) {
			String key = edtSearch.getText().toString();
			addSearchKey(key);
			recentlyDo();
		}
	}

	/**
	 * Switches to history mode: hides the progress bar and the result container, shows the history
	 * panel, reloads the keys from the DAO and hides the clear control when none remain.
	 */
	public void recentlyDo() {
		STATE = SEARCH_RENCETY;
		pb.setVisibility(View.GONE);
		containerView.setVisibility(View.GONE);
		viewRecenetly.setVisibility(View.VISIBLE);
		rdata.clear();
		rdata.addAll(searchDao.selectSearch());
		rsAdapter.notifyDataSetChanged();
		if (rdata.size() < 1) {
			tvDelete.setVisibility(View.GONE);
		} else
			tvDelete.setVisibility(View.VISIBLE);
	}

	public void findView() {
		edtSearch = (EditAbleDelete) findViewById(R.id.edt_rearch);
		btnSearch = (Button) findViewById(R.id.btn_do);
		btnRecently = (TextView) findViewById(R.id.btn_recently);
		listView = (ListView) findViewById(R.id.lv_search);
		pb = (ProgressBar) findViewById(R.id.pb_swait);
		containerView = (ViewGroup) findViewById(R.id.ll_search);
		tvDelete = (TextView) findViewById(R.id.tv_deleterecently);
		viewRecenetly = findViewById(R.id.ll_recently);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvEmpty.setVisibility(View.GONE);
		// This is the same view as btnRecently, so hiding tvRecently also hides the history
		// button.
		tvRecently = (TextView) findViewById(R.id.btn_recently);
		listView.setOnItemClickListener(this);
		tvDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the stored history and then reads it back, so the list and both controls
				// reflect whatever the store still returns.
				searchDao.deleteSearch();
				rdata.clear();
				rdata.addAll(searchDao.selectSearch());
				rsAdapter.notifyDataSetChanged();
				if (rdata.size() < 1) {
					tvDelete.setVisibility(View.GONE);
					tvRecently.setVisibility(View.GONE);
				} else {
					tvDelete.setVisibility(View.VISIBLE);
					tvRecently.setVisibility(View.VISIBLE);

				}
			}
		});

	}

	/**
	 * Reloads the history the same way recentlyDo does, but leaves STATE and panel visibility
	 * unchanged.
	 */
	protected void addRecently() {
		rdata.clear();
		rdata.addAll(searchDao.selectSearch());
		rsAdapter.notifyDataSetChanged();
		if (rdata.size() < 1) {
			tvDelete.setVisibility(View.GONE);
		} else
			tvDelete.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// History reloads on every resume unless a result list was loaded, so keys added on the
		// result screen appear on return.
		if (!isSearchResult) {
			addRecently();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (STATE == SEARCH_RENCETY) {
			// rdata.get(position) is the tapped row because rdata backs the adapter. The key is
			// saved again with a new timestamp and searched.
			addSearchKey(rdata.get(position).toString());
		}
	}

	protected void addSearchKey(String key) {
		searchDao.addSearch(new SearchEntity(key, DateUtil.getCurrentTime()));
		Intent intent = new Intent(this, LZSearchResultActivity.class);
		intent.putExtra("key", key);
		startActivity(intent);
	}

	protected void loading(String programName) {
		pb.setVisibility(View.VISIBLE);
		// Requests page 1 of the program-name search and decodes the reply as GBK.
		HttpClientContext.getInstance().getLZSearchProgramName(programName, 1,
				new JsonHttpResponseHandler("GBK") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsObj) {
						try {
							if (jsObj.optBoolean("success")) {
								JSONArray jsArray = jsObj.getJSONArray("result");
								if (jsArray.length() < 1) {
									Toast.makeText(LZSearchActivity.this,
											"查无数据", Toast.LENGTH_SHORT).show();
								} else {
									// Each row becomes an ApproveItem appended to data. Rows
									// already in data are not cleared first.
									for (int i = 0; i < jsArray.length(); i++) {
										JSONObject jso = jsArray
												.getJSONObject(i);
										String approveItem;
										// APPROVE_ITEM may be a number or text. A Long is
										// formatted through optLong, and any other value is read
										// with getString. A missing field makes jso.get throw, and
										// the catch below turns that into an error toast.
										if (jso.get("APPROVE_ITEM") instanceof Long) {
											approveItem = jso
													.optLong("APPROVE_ITEM")
													+ "";
										} else
											approveItem = jso
													.getString("APPROVE_ITEM");

										ApproveItem ai = new ApproveItem(jso
												.optString("APPROVE_NAME"),
												approveItem, jso
														.optString("UNIT_UNITENAME"),
												jso.optInt("RN"), null, false,
												false, -1);
										data.add(ai);
									}
								}
								// This is set even when the result array was empty.
								isSearchResult = true;
							} else {
								Toast.makeText(LZSearchActivity.this,
										"获取数据失败", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(LZSearchActivity.this, "数据异常",
									Toast.LENGTH_SHORT).show();
						} finally {
							pb.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						pb.setVisibility(View.GONE);
						Toast.makeText(LZSearchActivity.this, "网络异常，点击刷新",
								Toast.LENGTH_SHORT).show();
					}

				});
	}
}
