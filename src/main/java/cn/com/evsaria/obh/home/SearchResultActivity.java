/*
 * Shows paged approve items that match a name key, fetched from HttpClientContext and appended
 * into one list that backs ApproveAdapter. PAGE counts loaded pages: getData raises it before each
 * request and lowers it when a page fails, so a retry asks for the same page. A new search from
 * the box clears the rows, resets PAGE and saves the key to search history. Tapping a row opens
 * that item's guide page in a web view. refresh, showContent and showEmpty switch between the
 * progress bar, the list and the empty message.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.ApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.sqlitedo.SearchEntity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DateUtil;
import cn.com.evsaria.obh.util.DebugLog;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditAbleDelete searchText;
	private Button btnResultDo;
	private XListView listView;
	private ProgressBar progressBar;
	private TextView tvEmpty;
	/**
	 * Set from total_pages after each successful page. Load-more requests are ignored while it is
	 * false.
	 */
	private boolean hasNext = false;
	/**
	 * Number of the last page requested. Zero means nothing has been loaded yet.
	 */
	private int PAGE = 0;
	private String key;

	private SQLiteDao searchDao;
	private List<ApproveItem> data = new ArrayList<ApproveItem>();
	private ApproveAdapter adapter;
	private Map<String, String> addrMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		searchDao = new SQLiteDao(this);
		initViews();
		initDatas();
	}

	private void initViews() {
		searchText = (EditAbleDelete) findViewById(R.id.edt_rearchresult);
		btnResultDo = (Button) findViewById(R.id.btn_resultdo);
		listView = (XListView) findViewById(R.id.lv_searchresult);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tvEmpty = (TextView) findViewById(R.id.empty);
		// Tapping the empty or error message retries the search with the current key.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refresh();
				
			}
		});
	}

	private void initDatas() {
		key = getIntent().getStringExtra("key");
		searchText.setText(key);
		btnResultDo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDo();
			}
		});

		// Pull-to-load stays off until a page arrives and reports further pages.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (hasNext) {
					// Fetches the next page, because getData raises PAGE before it sends the
					// request.
					getRearchCode(key);
				}
			}
		});

		adapter = new ApproveAdapter(this, data);
		listView.setAdapter(adapter);
		// Fixed table of item names mapped to code strings.
		addrMap.put("建设项目环境影响评价文件审批[含核设施选址、建造、运行和退役，核技术应用，铀（钍）矿的开发、关闭的环境影响评价文件的审批]", "10206300000694006012440000");
		addrMap.put("转让放射性同位素审批", "10248000000694006012440000");
		addrMap.put("固体废物跨省转移许可", "10237800000694006012440000");
		addrMap.put("设立和取消核电厂和核热电厂限制发展区审批", "10074900000694006012440000");
		addrMap.put("建设项目发生重大变化后，环境影响评价文件的重新审批（含环境影响报告超过5年的审核）", "10076000000694006012440000");
		addrMap.put("建设项目环境保护设施验收[含核设施、核技术利用，铀（钍）矿和伴生放射性矿的放射性污染防治设施验收]", "10076200000694006012440000");
		addrMap.put("辐射安全许可证核发（新申请）", "10247800000694006012440000");
		addrMap.put("辐射安全许可证核发（变更）", "10377600100694006012440000");
		addrMap.put("辐射安全许可证核发（延续）", "10377600200694006012440000");
		addrMap.put("辐射安全许可证核发（增项）", "10377600300694006012440000");
		addrMap.put("辐射安全许可证核发（注销）", "10377600400694006012440000");
		addrMap.put("危险废物经营许可证核发（新申请）", "10247200000694006012440000");
		addrMap.put("危险废物经营许可证核发（变更）", "10380000100694006012440000");
		addrMap.put("危险废物经营许可证核发（延续）", "10380000200694006012440000");
		addrMap.put("危险废物经营许可证核发（注销）", "10380000300694006012440000");
		addrMap.put("“广东省环境教育基地”申报与验收", "30073900000694006012440000");
		addrMap.put("放射源、进口放射源登记备案", "30074000000694006012440000");
		addrMap.put("放射性同位素异地使用备案", "30074100000694006012440000");
		addrMap.put("废旧放射源回收（收贮）备案", "30074200000694006012440000");
		// The first page loads as soon as the screen is built.
		refresh();
	}

	private void searchDo() {
		if (searchText.testValidity()) {
			// The rows are cleared and PAGE is reset, so the refresh below asks for page 1 of the
			// new key.
			data.clear();
			PAGE = 0;
			key = searchText.getText().toString();
			searchDao.addSearch(new SearchEntity(key, DateUtil. getCurrentTime()));
			refresh();
		}
	}

	private void getData(String key, String name, String code) {
		PAGE++;
		
		String encode="GBK";
		// Response decoding is GBK by default and UTF-8 for versions 5 and 6.
		if (Config.VERSION==5||Config.VERSION==6) {
			encode="UTF-8";
		}
		
		HttpClientContext.getInstance().getCategoryItemList(key, name, code,
				PAGE, new JsonHttpResponseHandler(encode) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsObj) {
						// Marks where this page's rows begin, so a parse error removes only those
						// rows.
						final int start = data.size();
						try {
							DebugLog.i(jsObj.toString());
							listView.stopLoadMore();
							if ( jsObj.optBoolean("success")) {

								JSONArray jsArray = jsObj.getJSONArray("result");

								for (int i = 0; i < jsArray.length(); i++) {
									JSONObject jso = jsArray.getJSONObject(i);
									String approveItem;
									if (jso.get("APPROVE_ITEM") instanceof Long) {
										approveItem = "" + jso.optLong("APPROVE_ITEM");
									}else{
										approveItem = jso.optString("APPROVE_ITEM");
									}
									data.add(new ApproveItem(jso
												.optString("APPROVE_NAME"), approveItem, jso.optString("UNIT_UNITENAME"), jso
												.optInt("RN"), null,
												false, false, -1));
								}
								notifyDataSetChanged();
								listView.setPullLoadEnable(true);
								// For example, with total_pages 3: after page 2 hasNext is true;
								// after page 3 it is false and load-more is turned off again.
								hasNext = jsObj.optInt("total_pages") > PAGE;
								if (!hasNext) {
									listView.setPullLoadEnable(false);
								}
								if (data.size()<1) {
									showEmpty("没有找到您要搜索的内容,请重新输入");
								}
							} else {
								// The failed page number is returned, so the next tap on the
								// message asks for the same page again.
								PAGE--;
								if (jsObj.has("message")) {
									showEmpty(jsObj.optString("message") + "  点击刷新");
								} else {
									showEmpty("获取数据失败，点击可刷新");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							data.subList(start, data.size()).clear();
							PAGE--;
							showEmpty("获取数据失败，点击可刷新");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// When rows are already shown, a network failure leaves them visible and
						// only stops the load-more footer.
						PAGE--;
						listView.stopLoadMore();
						if (data.size() < 1) {
							showEmpty("网络异常，点击可刷新");
						}
					}
				});
	}

	public void getRearchCode(String key) {
		// An all-digit key, empty included, is treated as a person id and opens FollowActivity.
		// Any other key runs a name search with no key or code filter.
		if (key.matches("[0-9]*")) {
			Intent intent = new Intent(this, FollowActivity.class);
			intent.putExtra("personId", key);
			startActivity(intent);
		} else {
			Log.v("TAG", "名称搜索");
			getData(null, key, null);
		}
	}

	private void refresh() {
		// The list is hidden and the spinner shown. The request's callback later calls
		// notifyDataSetChanged or showEmpty to end this state.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		getRearchCode(key);
	}

	protected void showEmpty() {
		listView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	protected void showEmpty(String message) {
		tvEmpty.setText(message);
		showEmpty();
	}

	protected void showContent() {
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	/**
	 * Each successful page goes through here, which also reveals the list.
	 */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		showContent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent intent = new Intent(SearchResultActivity.this,PyWebviewActivity.class);
		// position is offset by one for the list header
		final String targetUrl = Config.getInstance().getVersionCenter().getAppCenterUrl()+"/WXbusiness/app/buss/itemGuid?approveSeq="+ data.get(position-1).approveId;
		intent.putExtra("url", targetUrl);
		startActivity(intent);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
