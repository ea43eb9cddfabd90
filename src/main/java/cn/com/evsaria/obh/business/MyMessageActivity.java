/*
 * Shows the signed-in user's paged list of consultations or complaints, chosen by the boolean
 * "flag" intent extra, and opens a detail screen for a tapped row. onResume, a tap on the empty
 * text and pull-to-refresh reset the page counter and the shared messageList. onLoading then
 * increments page and asks HttpClientContext for that page with one of two response handlers. Each
 * handler parses the JSON "result" array into MessageItem objects appended to messageList, which
 * the adapter displays, and sets flag from "total_pages" to decide whether pull-to-load-more stays
 * enabled. The show methods switch the progress bar, list and empty text so only one is visible.
 */
package cn.com.evsaria.obh.business;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.MyMessageAdapter;
import cn.com.evsaria.obh.entity.MessageItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.DateUtil;
import cn.com.evsaria.obh.util.DebugLog;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private XListView listView;
	private ProgressBar progressBar;
	private TextView tvEmpty;
	private MyMessageAdapter adapter;
	/**
	 * The same list instance is handed to MyMessageAdapter in initViews, so handlers append to it
	 * and onRefresh/onResume clear it; the adapter must be notified after each change.
	 */
	private List<MessageItem> messageList = new ArrayList<MessageItem>();
	/**
	 * Last page requested. onLoading increments it before sending, so the first request after a
	 * reset to 0 asks for page 1; the failure handlers step it back down.
	 */
	private int page = 0;
	/**
	 * True while the server reports more pages than the current page; onLoadMore only loads when
	 * it is set.
	 */
	private boolean flag = false;
	/**
	 * Handles consultation pages; the response body is decoded as GBK text.
	 */
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler("GBK") {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				JSONObject response = new JSONObject(responseString);
				// A false or missing "success" value goes to the retry message in the else branch.
				if (response.optBoolean("success")) {
					listView.stopLoadMore();
					listView.stopRefresh();
					JSONArray jay = response.optJSONArray("result");
					Log.i("test", "我的咨询列表 result："+jay.toString());

					// An empty page shows a message but turns click-to-refresh off again,
					// overriding the setClickable(true) inside showEmpty.
					if (jay.length() < 1) {
						showEmpty("您获取的数据为空");
						tvEmpty.setClickable(false);
					} else {
						for (int i = 0; i < jay.length(); i++) {
							JSONObject jsb = jay.getJSONObject(i);
							MessageItem mmi = new MessageItem();
							// These four keys are required: getString throws JSONException when
							// one is missing, which skips the remaining rows and shows the
							// parse-error text, while rows already added stay in messageList.
							mmi.setDate(jsb.getString("THE_DATE"));
							mmi.setMessageTile(jsb.getString("THE_TITLE"));
							mmi.setMessageId(jsb.getString("THE_SEQ"));
							mmi.setUserName(jsb.getString("USER_NAME"));
							//responese message name
							try {
								mmi.setAnswName(jsb.getString("ANSWER_NAME"));
							} catch (Exception e) {
								mmi.setAnswName("");
								e.printStackTrace();

							}
							try {
								mmi.setMessageContent(jsb.getString("THE_CONT"));
							} catch (Exception e) {
								mmi.setMessageContent("");
							}
							try {
								
								// optString already returns "" for a missing key without throwing.
								mmi.setApproveName(jsb.optString("APPROVE_NAME"));
							} catch (Exception e) {
								
								mmi.setApproveName("");
							}
							try {
								Log.i("test","date:"+  DateUtil.getDateString(jsb.getString("ANSW_DATE")));
								// The reply date is reformatted by DateUtil; any failure,
								// including a missing key, leaves it as "".
								mmi.setAnswDate( DateUtil.getDateString(jsb.getString("ANSW_DATE")));

							} catch (Exception e) {
								mmi.setAnswDate("");

								e.printStackTrace();
							}
							try {
								mmi.setAnswCont(jsb.getString("ANSW_CONT"));
							} catch (Exception e) {

								mmi.setAnswCont("");
							}
							messageList.add(mmi);
						}
						notifyDataSetChanged();
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
						// 总页数大于当前页数，继续加载
						flag = response.optInt("total_pages") > page ? true
								: false;
						// Worked example: with total_pages 3, after page 3 loads flag is 3 > 3,
						// i.e. false, and load-more is turned off; after page 2 it stays true.
						if (!flag) {
							listView.setPullLoadEnable(false);
						}
					}
				} else {
					showEmpty("获取数据失败，点击可刷新");
				}
			} catch (JSONException e) {
				showEmpty("数据解析异常，点击可刷新");
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			listView.stopLoadMore();
			// Undoes the increment made in onLoading so the next attempt requests the same page.
			page--;
			showEmpty("网络连接失败，点击可刷新");
		}
	};
	
	// 投诉
	private TextHttpResponseHandler responseHandlerTS = new TextHttpResponseHandler(
			"GBK") {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			listView.stopLoadMore();
			page--;
			showEmpty("网络连接失败，点击可刷新");
		}

		// Parses like the consultation handler but takes the user name from USER_CODE, adds the
		// department from UNITNAME and does not read APPROVE_NAME.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			DebugLog.e(responseString);
			try {
				JSONObject response = new JSONObject(responseString);
				if (response.optBoolean("success")) {
					listView.stopLoadMore();
					listView.stopRefresh();
					JSONArray jay = response.optJSONArray("result");

					if (jay.length() < 1) {
						showEmpty("暂无数据");
						tvEmpty.setClickable(false);

					} else {
						for (int i = 0; i < jay.length(); i++) {
							JSONObject jsb = jay.getJSONObject(i);
							MessageItem mmi = new MessageItem();
							mmi.setDate(jsb.getString("THE_DATE"));
							mmi.setMessageTile(jsb.getString("THE_TITLE"));
							mmi.setMessageId(jsb.getString("THE_SEQ"));
							mmi.setUserName(jsb.getString("USER_CODE"));

							try {
								mmi.setMessageDeptName(jsb
										.getString("UNITNAME"));
							} catch (Exception e) {
								mmi.setMessageDeptName("");
								e.printStackTrace();

							}

							try {
								mmi.setMessageContent(jsb.getString("THE_CONT"));
							} catch (Exception e) {
								mmi.setMessageContent("");
							}

							//response name 
							
							try {
								mmi.setAnswName(jsb.getString("ANSWER_NAME"));
							} catch (Exception e) {
								mmi.setAnswName("");
								e.printStackTrace();
							}
							
							try {
								
								Log.i("test resDate:",  DateUtil.getDateString(jsb.getString("ANSW_DATE")));
								mmi.setAnswDate( DateUtil.getDateString(jsb.getString("ANSW_DATE")));
							} catch (Exception e) {
								mmi.setAnswDate("");
							}
							try {
								mmi.setAnswCont(jsb.getString("ANSW_CONT"));
							} catch (Exception e) {
								mmi.setAnswCont("");
							}
							
							messageList.add(mmi);
						}
						notifyDataSetChanged();
						listView.setPullLoadEnable(true);
						listView.setPullRefreshEnable(true);
						// 总页数大于当前页数，继续加载
						flag = response.optInt("total_pages") > page ? true
								: false;
						if (!flag) {
							listView.setPullLoadEnable(false);
						}
					}
				} else {
					showEmpty("获取数据失败，点击可刷新");
				}
			} catch (JSONException e) {
				showEmpty("数据解析异常，点击可刷新");
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only wires views and the retry tap here; the first request is started by onResume, which
		// runs after onCreate.
		setContentView(R.layout.activity_approvelist);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tvEmpty = (TextView) findViewById(R.id.empty);
		initViews();
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
	}

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false for this
	 * configuration, so the framework treats the device as having no hardware menu key; any
	 * reflection error is silently ignored.
	 */
	public void getActionBarMeun() {

		try {
			ViewConfiguration mconfig = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(mconfig, false);
			}
		} catch (Exception e) {

		}

	}

	public void initActionBar(boolean isCompaint) {
		ActionBar myActionBar = getActionBar();
		myActionBar.setDisplayShowHomeEnabled(false);
		myActionBar.setHomeButtonEnabled(true);
		myActionBar.setDisplayUseLogoEnabled(false);
		
		if(isCompaint){
		myActionBar.setTitle("我的投诉");
		}else{
			myActionBar.setTitle("我的咨询");
		}
		myActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	// 从上一界面传值 返回true 投诉；false 咨询
	public boolean getisCompaint() {
		// An intent without the extra gets consultation mode; the value is re-read from the intent
		// on every call.
		return getIntent().getBooleanExtra("flag", false);
	}

	
	// 加载menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if(getisCompaint()){
		// Item id 1 is the id onMenuItemSelected matches to open the compose screen.
		MenuItem myDoMessage = menu.add(0, 1, 1, "我要投诉");
		myDoMessage.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}else{
			MenuItem myDoMessage = menu.add(0, 1, 1, "我要咨询");
			myDoMessage.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	// menu 监听
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(this, MyDoMessageActivity.class);
			// Forwards the current mode to MyDoMessageActivity under the same "flag" key.
			if(getisCompaint()){
				intent.putExtra("flag", true);
				
			}else{
				intent.putExtra("flag", false);
				
			}
			startActivity(intent);
			break;
		}
		return true;
	}

	// item监听跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list index is position - 1, so the row at position 1 is messageList element 0. The
		// extra keys must match those read by MyMessageInfoActivity and MyComplaitInfoActivity;
		// only the consultation branch sends messageId, which the detail screen uses to fetch a
		// missing reply.
		if (!getisCompaint()) {
			Intent intent = new Intent(this, MyMessageInfoActivity.class);
			// 用户名 时间 处理人 标题 内容 回复内容
			intent.putExtra("userName",
					messageList.get(position - 1).userName);
			intent.putExtra("zxTime", messageList.get(position - 1).date);
			intent.putExtra("zxApprove",
					messageList.get(position - 1).approveName);
			intent.putExtra("zxTitle",
					messageList.get(position - 1).messageTile);
			intent.putExtra("zxContent",
					messageList.get(position - 1).messageContent);
			intent.putExtra("zxResponse",
					messageList.get(position - 1).answCont);
			intent.putExtra("zxResDate",
					messageList.get(position - 1).answDate);
			// 传递单个咨询的ID
			intent.putExtra("messageId",
					messageList.get(position - 1).getMessageId());
			startActivity(intent);

		} else {
			Intent intent = new Intent(this, MyComplaitInfoActivity.class);
			// 用户名 时间 部门 标题 内容 回复内容
			intent.putExtra("tsName", messageList.get(position - 1).userName);
			intent.putExtra("tsTime", messageList.get(position - 1).date);
			intent.putExtra("tsDept", messageList.get(position - 1).messageDeptName);
			intent.putExtra("tsTitle",
					messageList.get(position - 1).messageTile);
			intent.putExtra("tsContent",
					messageList.get(position - 1).messageContent);
			intent.putExtra("tsResponse",
					messageList.get(position - 1).answCont);
			intent.putExtra("tsResDate",
					messageList.get(position - 1).answDate);
			startActivity(intent);
		}
	}

	/**
	 * The list view is the content that the refresh and show methods hide or reveal.
	 */
	protected View getContentView() {
		return findViewById(R.id.listView);
	}

	/**
	 * 初始化视图
	 */
	protected void initViews() {
		listView = (XListView) findViewById(R.id.listView);
		// Both pull actions stay off until a successful non-empty page turns them on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying before the request removes stale rows at once; page 0
				// makes onLoading ask for page 1.
				page = 0;
				messageList.clear();
				adapter.notifyDataSetChanged();
				onLoading();
			}

			@Override
			public void onLoadMore() {
				if (flag) {
					onLoading();
				}
			}
		});
		getActionBarMeun();
		initActionBar(getisCompaint());
		// The adapter is given messageList itself, not a copy, so notifyDataSetChanged picks up
		// the handlers' additions.
		adapter = new MyMessageAdapter(MyMessageActivity.this, messageList);
		listView.setAdapter(adapter);
	}

	/**
	 * Refreshes the rows and makes the list the visible view.
	 */
	public void notifyDataSetChanged() {

		adapter.notifyDataSetChanged();

		showContent();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the list always reloads from page 1 instead of
		// keeping earlier pages.
		page = 0;
		messageList.clear();
		refresh();

	}

	protected void onLoading() {
		// 是否登录
		if (SharedKit.isLogin(this)) {

			// page only advances when a request is actually sent; if the user is not signed in
			// nothing is sent and the views stay as the caller left them.
			page++;
			// The mode both selects the response handler and is passed to getMessageList.
			if(getisCompaint()){
				HttpClientContext.getInstance().getMessageList(this, page,
						getisCompaint(), responseHandlerTS);
			}else{
				HttpClientContext.getInstance().getMessageList(this, page,
						getisCompaint(), responseHandler);
			}

		}
	}

	/**
	 * 会自动请求一次Loading
	 */
	protected void refresh() {
		// Only the progress bar stays visible until a handler responds and shows the list or the
		// empty text.
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		onLoading();
	}

	protected void showEmpty() {
		getContentView().setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the message tappable so a tap runs refresh; callers with nothing to retry set it back
	 * to false afterwards.
	 */
	protected void showEmpty(String message) {

		tvEmpty.setText(message);
		tvEmpty.setClickable(true);
		showEmpty();
	}

	protected void showContent() {
		getContentView().setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}
}
