/*
 * Lists the user's appointments and lets one be cancelled. It builds on LoadingActivity by
 * supplying the layout, the content view, the view setup and the load step. onLoading fetches the
 * list, fills the shared list, and switches to the content or an empty message. Tapping a row
 * opens MyAppoDetailActivity with that row's MyAppo. mListener, handed to the adapter, cancels an
 * appointment after date checks and a confirm dialog, then marks the item cancelled in place. A
 * RESULT_OK from request 101 is passed up and the screen closes.
 */
package cn.com.evsaria.obh.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.MyAppoListAdapter;
import cn.com.evsaria.obh.entity.AppointDept;
import cn.com.evsaria.obh.entity.MyAppo;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAppoListActivity extends LoadingActivity {

	private TextView emptyView;// 列表为空时显示
	/**
	 * The single item store shared by the adapter, the row click handler and the cancel callback;
	 * every click position indexes into it.
	 */
	private List<MyAppo> list = new ArrayList<MyAppo>();// myAppoList
	private List<AppointDept> listItem = new ArrayList<AppointDept>();
	private List<String> listStr = new ArrayList<String>();// 用于存储listview的条目
	private ArrayAdapter<String> adapter;// 用于绑定listview
	private MyAppoListAdapter myAdapter;
	private ListView listView;
	private String userCode;// 用户名
	private String paperCode;// 用户代码
	private AppointDept dept;
	private String phoneNum;
	private String isCancel;
	private String overdue;
	private String reserveDate;
	private String dealAddrFlag;
	private String areaSeq;
	/**
	 * Request code matched in onActivityResult; other request codes or results go to the
	 * superclass.
	 */
	private static final int REQUEST_CODE_APPOINT_ITEM = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(REQUEST_CODE_APPOINT_ITEM == requestCode &&  resultCode == RESULT_OK){
			//如果是子页面发起的完成预约
			//设置本页面也是预约完成的状态，并关闭本页面
			setResult(RESULT_OK);
			finish();
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected View getContentView() {
		// The list view is what the loading base shows or hides, and what the load step hides when
		// no items arrive.
		return findViewById(R.id.lv_listview);
	}

	@Override
	protected void refresh() {
		super.refresh();
	}

	@Override
	protected void initViews() {
		this.getActionBar().setDisplayShowHomeEnabled(false);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		// 隐藏app icon
		this.getActionBar().setDisplayUseLogoEnabled(false);
		this.getActionBar().setHomeButtonEnabled(true);
		this.getActionBar().setTitle("返回");
		listView = (ListView) findViewById(R.id.lv_listview);
		emptyView = (TextView) findViewById(R.id.empty_view);
		/**
		 * 为adapter和adapter关联listView
		 */
		adapter = new ArrayAdapter<String>(MyAppoListActivity.this, android.R.layout.simple_list_item_1, listStr);
		myAdapter = new MyAppoListAdapter(MyAppoListActivity.this, list, mListener);
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String reserveSeq = list.get(position).getReserveSeq();

				Intent intent = new Intent(MyAppoListActivity.this, MyAppoDetailActivity.class);
				Bundle bunble = new Bundle();
				// MyAppo is cast to Serializable so it can travel in the bundle under the "myappo"
				// key that the detail screen reads.
				bunble.putSerializable("myappo", (Serializable) list.get(position));
				intent.putExtras(bunble);
				startActivity(intent);

			}
		});
	}

	private MyAppoListAdapter.MyClickListener mListener = new MyAppoListAdapter.MyClickListener() {

		@Override
		public void myOnClick(final int position, View v) {
			// Only items that are neither overdue nor already cancelled (both flags "0") react to
			// the button; other taps do nothing.
			if (list.get(position).getOverdue().equals("0") && list.get(position).getIsCancel().equals("0")) {
				// Same-day appointments are refused with a toast before any dialog opens.
				if (isToday(list.get(position).getReserveDate())) {
					ToastUtil.showToast(getApplicationContext(), "当天预约不可取消");
				} else {

					new AlertDialog.Builder(MyAppoListActivity.this).setTitle("取消预约后则预约失效")
							.setMessage("是否确定取消当前预约")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// 调用取消接口
									HttpClientContext.getInstance().cancelMyAppo(list.get(position).getReserveSeq(), userCode,
											phoneNum, paperCode, new JsonHttpResponseHandler("UTF-8") {
												@Override
												public void onFailure(int statusCode, Header[] headers, String responseString,
														Throwable throwable) {
													ToastUtil.showToast(getApplicationContext(), "取消失败");

												};

												@Override
												public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
													// The outer status "200" only means the call went
													// through. "data" is itself a JSON string parsed
													// again, and its own status "1" means the cancel
													// took effect. A non-"200" reply shows nothing.
													if (response.optString("status").equals("200")) {
														try {
															JSONObject obj = new JSONObject(response.optString("data"));
															if (obj.optString("status").equals("1")) {
																ToastUtil.showToast(getApplicationContext(), "取消成功");
																// The item is marked cancelled locally and the
																// adapter redrawn, with no reload, so its button
																// stops responding on the next tap.
																list.get(position).setIsCancel("1");
																myAdapter.refresh(list);
															} else {
																ToastUtil.showToast(getApplicationContext(), "取消失败");
															}
														} catch (JSONException e) {
															e.printStackTrace();
															ToastUtil.showToast(getApplicationContext(), "取消失败");
														}

													}
												}
											});

								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();

				}

			}

		}

		private boolean isToday(String reserve) {
			// Both dates are formatted back with the same day-only pattern, so the time of day is
			// ignored. A string that fails to parse counts as not today and lets the cancel go
			// ahead.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date reserveDate = sdf.parse(reserve);
				Date today = new Date();
				// 只比较日期部分
				if (sdf.format(reserveDate).equals(sdf.format(today))) {
					return true;

				} else {
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return false;
		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		// Always reports the item as handled, whatever the superclass returned.
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	protected void onLoading() {
		// The phone number is read from the launching intent on every load.
		phoneNum = getIntent().getStringExtra("phoneNum");

		HttpClientContext.getInstance().getMyAppoList(userCode, paperCode, phoneNum, isCancel, overdue, reserveDate,
				dealAddrFlag, areaSeq, new JsonHttpResponseHandler("GBK") {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

						showEmpty("网络异常，点击刷新");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						if (response.optString("status").equals("200")) {
							try {
								// "data" comes as a JSON string and is parsed a second time. A
								// missing "dataList" throws and shows the retry message instead.
								JSONObject object = new JSONObject(response.optString("data"));
								JSONArray jsArray = object.getJSONArray("dataList");
								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject tempObj = jsArray.getJSONObject(i);
									MyAppo myAppo = new MyAppo();
									myAppo = MyAppo.jsToMyAppo(tempObj);
									list.add(myAppo);
								}
								myAdapter.notifyDataSetChanged();
								showContent();
							} catch (JSONException e) {
								e.printStackTrace();
								showEmpty("获取异常，点击刷新");
								return;
							}

							// An empty result hides the list and shows emptyView in place of the
							// showEmpty message, even though showContent has already run.
							if (list.size() == 0) {// 当整个数据为空的时候
								getContentView().setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}

						} else {
							showEmpty("获取异常，点击刷新");
						}

						// The superclass handler runs after the list has been handled, whatever
						// the outcome above.
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

}
