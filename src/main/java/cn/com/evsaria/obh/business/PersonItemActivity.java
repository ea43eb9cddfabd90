/*
 * Shows a paged list of personal, company or agent matters fetched from the server, chosen by the
 * integer "flag" extra (2, 3 or 4). onLoading advances page and sends the query through
 * HttpClientContext. responseHandlerSX turns each JSON row into a PersonItemEntity, either
 * replacing or extending the list depending on isReload, and sets hasNext from total_pages. The
 * filter menu opens SelectItemActivity for a result, whose four strings become the query fields
 * for a fresh load. Tapping a row fetches its approval step, and responseHandlerStep then opens
 * one of two OnlineBiddingActivityGroup classes chosen by Config.VERSION.
 */
package cn.com.evsaria.obh.business;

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
import android.widget.Toast;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.PersonItemAdapter;
import cn.com.evsaria.obh.entity.PersonItemEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.OnlineBiddingActivityGroup;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：个人事项、企业事项列表界面
 * 
 */
public class PersonItemActivity extends BaseActivity {
	public static final int JDCX_FLAG = 1; // 进度查询
	public static final int GRSX_FLAG = 2;// 个人事项
	public static final int QYSX_FLAG = 3; // 企业事项
	public static final int DLSX_FLAG = 4; // 代理事项
	private XListView listView;
	private ProgressBar progressBar;
	private TextView tvEmpty;

	/**
	 * Backing list owned by this activity and shared with the adapter. Items are only added or
	 * cleared here and then shown through notifyDataSetChanged.
	 */
	private List<PersonItemEntity> list = new ArrayList<PersonItemEntity>();
	private PersonItemAdapter pia;
	/**
	 * Read once from the "flag" extra, defaulting to -1. onLoading sends no request for any value
	 * other than 2, 3 or 4.
	 */
	private int flag; // 标记列表查询状态
	/**
	 * Gates onLoadMore and is recomputed after each successful non-empty page.
	 */
	private boolean hasNext = false;
	/**
	 * Number of the last page requested. Reset to 0 and incremented before each request, so the
	 * first request after a reset asks for page 1.
	 */
	private int page = 0;
	private String appStatus = "all"; // 全部办件 插叙为all
	private String startTime = null;
	private String endTime = null;
	private String controlSeq = null;
	/**
	 * True means the next successful response replaces the list rather than appending to it.
	 */
	public Boolean isReload = false;

	/**
	 * PersonItemactivity接受 用于区分查询目标
	 */
	public static final int SCANNIN_GREQUEST_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personitem);
		flag = getIntent().getIntExtra("flag", -1);
		intiView();
		tvEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refresh();
			}
		});
		refresh();
	}

	/**
	 * Reads the "personId" extra fresh from the launching intent on each call.
	 */
	public String getPesonId() {
		return this.getIntent().getStringExtra("personId");
	}

	public View getContentView() {
		return findViewById(R.id.lv_persionitem);
	}

	public void intiView() {
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tvEmpty = (TextView) findViewById(R.id.empty);
		listView = (XListView) findViewById(R.id.lv_persionitem);
		// Pull-to-refresh stays off. Load-more is switched on only by responseHandlerSX after a
		// non-empty page.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		pia = new PersonItemAdapter(this, list);
		listView.setAdapter(pia);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (hasNext) {
					isReload = false;
					onLoading();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions reported here run one ahead of list indexes, so arg2 1 reads
				// list.get(0).
				int position = arg2 - 1;
					PersonItemEntity pi = list.get(position);
					// With VERSION 4, every mobile-capable item opens. Its editability depends on
					// its state text.
					if (Config.VERSION == 4) {
						//手机办件
						if (pi.getIsMobie().equals("1")) {
							// Editable only for the draft, pre-check rejected, withdrawn, review
							// rejected and material correction states.
							boolean isEdit = pi.getPersonState().equals("暂存")
									|| pi.getPersonState().equals("预审不通过")
									|| pi.getPersonState().equals("撤回")
									|| pi.getPersonState().equals("审核不通过")
									|| pi.getPersonState().equals("材料补正(接收)");
							HttpClientContext.getInstance().getApproveStep(
									pi.getPersonSeq(),
									new responseHandlerStep(pi.getPersonId(),
											pi.getPersonTile(), pi
													.getPersonUnit(), pi
													.getPersonSeq(), isEdit, pi.getPersoncode()));
						}else {
							ToastUtil.showToast(PersonItemActivity.this, "该事项手机不可办");
						}
					} else {
						// In other versions, only draft items that can be handled on mobile open,
						// and they are always editable.
						if (pi.getPersonState().equals("暂存")
								&& pi.getIsMobie().equals("1")) {
							// The argument order maps approveItem to APPROVE_TYPE, approveName to
							// the title, unitCode to UNIT_NAME, personCode to CONTROL_SEQ and
							// originalSeq to ORIGINAL_SEQ.
							HttpClientContext.getInstance().getApproveStep(
									pi.getPersonSeq(),
									new responseHandlerStep(pi.getPersonId(),
											pi.getPersonTile(), pi
													.getPersonUnit(), pi
													.getPersonSeq(), true, pi.getPersoncode()));	
						}
					}
			}
		});
	}

	/**
	 * 设置actionbar
	 * 
	 * @param title
	 */
	public void setActionBar(String title) {
		// 返回图标
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// 返回图标是否显示
		getActionBar().setDisplayShowHomeEnabled(false);
		// 返回图标是否可用
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(title);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean f = true;
		// Only the home arrow is handled here. It closes the screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			f = super.onOptionsItemSelected(item);
			break;
		}
		return f;
	}

	/**
	 * 加载
	 */
	public void onLoading() {
		// The title is set again on every page load. The second string argument selects the item
		// category on the server.
		switch (flag) {
		case GRSX_FLAG:
			setActionBar("个人事项");
			page++;
			HttpClientContext.getInstance().getPresonItem(appStatus,
					"personal", page, GRSX_FLAG, startTime, endTime,
					controlSeq, responseHandlerSX);
			Log.d("CXX", "appStatus:" + appStatus + "page:" + page
					+ "GRSX_FLAG:" + GRSX_FLAG + "startTime:" + startTime
					+ "endTime:" + endTime + "controlSeq:" + controlSeq);
			break;

		case QYSX_FLAG:

			setActionBar("企业事项");
			page++;
			HttpClientContext.getInstance().getPresonItem(appStatus, "company",
					page, QYSX_FLAG, startTime, endTime, controlSeq,
					responseHandlerSX);

			break;
		case DLSX_FLAG:
			setActionBar("代理事项");
			page++;
			HttpClientContext.getInstance().getPresonItem(appStatus,
					"personalPrincipal", page, DLSX_FLAG, startTime, endTime,
					controlSeq, responseHandlerSX);
			break;
		}

	}

	/**
	 * Refreshes the adapter from the shared list and swaps the loading or empty views for the
	 * list.
	 */
	public void notifyDataSetChanged() {
		pia.notifyDataSetChanged();
		showContent();
	}

	// 增加筛选按钮 在这里listen，减小listener复杂度
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the filter entry that onMenuItemSelected checks for.
		MenuItem mItem = menu.add(0, 1, 1, "筛选");
		mItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The super call still routes the home arrow to onOptionsItemSelected, so the filter check
		// below only adds to it.
		super.onMenuItemSelected(featureId, item);
		if (item.getItemId() == 1) {
			Intent intent = new Intent(this, SelectItemActivity.class);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);

		}

		return true;
	}

	// 依据筛选条件查询的回调 1、个人2、企业3、代理之间 采用了复用的处理方式
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A cancelled filter screen returns without a result and leaves the current query
			// unchanged.
			if (resultCode == RESULT_OK) {
				// The order is status code, control sequence, start text and end text, as built by
				// SelectItemActivity's submit handler.
				String[] info = data.getExtras().getStringArray("result");
				appStatus = info[0];
				controlSeq = info[1];
				startTime = info[2];
				endTime = info[3];
				// The list is cleared here instead of setting isReload, so the next page is
				// appended to an empty list.
				list.clear();
				page = 0;
				onLoading();

			}
			break;

		}
	}

	/**
	 * 刷新页面
	 */
	private void refresh() {
		isReload = true;
		page = 0;
		// Hides the list and shows the spinner until responseHandlerSX calls showContent or
		// showEmpty.
		this.getContentView().setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		onLoading();
	}

	/**
	 * 重新加载, 重置page
	 */
	private void reload() {
		this.getContentView().setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		isReload = true;
		page = 0;
		onLoading();
	}

	/**
	 * 显示内容为空的提示
	 */
	protected void showEmpty() {
		this.getContentView().setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	/**
	 * Clicking the empty text calls refresh, so a clickable message lets the user retry.
	 */
	protected void showEmpty(String message) {
		tvEmpty.setText(message);
		tvEmpty.setClickable(true);
		showEmpty();
	}

	/**
	 * 显示内容
	 */
	protected void showContent() {
		this.getContentView().setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 描述：响应Handler
	 * 
	 */
	private AsyncHttpResponseHandler responseHandlerSX = new JsonHttpResponseHandler(
			"GBK") {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			// Network failures get a clickable message, so tapping the text retries from page 1.
			showEmpty("网络异常，点击可刷新");
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.optBoolean("success")) { // 请求成功
					listView.stopLoadMore();
					// isReload is true after refresh and false after load-more.
					if (isReload) {
						Log.i("test", "重新加载 清空list");
						list.clear();
					} else {
						Log.i("test", "继续加载");
					}
					JSONArray jay = response.optJSONArray("result");
					// An empty or missing result array skips parsing and shows a non-retryable
					// empty message.
					if (jay != null && jay.length() >= 1) {
						for (int i = 0; i < jay.length(); i++) {
							JSONObject jsb = jay.getJSONObject(i);
							PersonItemEntity pit = new PersonItemEntity();

							pit.setPersonTile(jsb.optString("APPROVE_ITEM_NAME")); // 事项名称
							pit.setPersonId(jsb.optString("APPROVE_TYPE")); // 事项编号
							pit.setPersoncode(jsb.optString("ORIGINAL_SEQ")); //备案号原始编号
							pit.setPersonSeq(jsb.optString("CONTROL_SEQ")); // 业务系统编码
							// 注意不是受理流水号 是控制码
							
							pit.setPersonUser(jsb.optString("CUST_NAME"));
							pit.setPersonState(jsb.optString("NOW_STATE")); // 当前流水状态
							pit.setPersonDate(jsb.optString("BEGIN_DATE"));
							// Unlike the other fields, getString throws JSONException when
							// UNIT_NAME is absent. The catch below then ends processing of this
							// response.
							pit.setPersonUnit(jsb.getString("UNIT_NAME"));
							pit.setMobie(jsb.optString("IS_MOBILE_DO")); //是否手机办件
							list.add(pit);
						}

						notifyDataSetChanged();
						listView.setPullLoadEnable(true);
						System.out.println(response.optInt("total_pages") + "/"
								+ page);
						// For example, with total_pages 3, page 2 leaves load-more on, and page 3
						// turns it off.
						if (response.optInt("total_pages") > page) {
							hasNext = true;
						} else {
							hasNext = false;
						}
						if (!hasNext) {
							listView.setPullLoadEnable(false);
						}
					} else {
						// Clickable is set to false after the message, so this empty message does
						// not trigger a retry on tap.
						showEmpty("您获取的数据为空");
						tvEmpty.setClickable(false);
					}
					if (jay == null || jay.length() == 0) {
						listView.setPullLoadEnable(false);
					}

				} else {
					// A response without success=true gets a clickable retry message.
					showEmpty("获取数据失败，点击可刷新");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Holds one tapped item's identifiers until its approval-step response arrives and is passed
	 * to the next screen.
	 */
	class responseHandlerStep extends TextHttpResponseHandler {
		private String step; // 步骤
		private String approveItem; // 事项编号
		private String unitCode; // 机构代码
		private String personCode;
		private String approveName;
		private Boolean isEdit; // 是否可编辑
		
		private String originalSeq;
		
		

		public responseHandlerStep(String approveItem, String approveName,
				String unitCode, String personCode, Boolean isEdit,String orginalSeq) {
			super("GBK");
			this.approveItem = approveItem;
			this.unitCode = unitCode;
			this.approveName = approveName;
			this.personCode = personCode;
			this.isEdit = isEdit;
			this.originalSeq = orginalSeq;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			ToastUtil.showToast(PersonItemActivity.this, "网络异常");

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			Log.i("test", "PersonItem:"+responseString);
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				if (jsonObject.getBoolean("success")) {
					step = jsonObject.getString("result");   //审批步骤
					// A result equal to "success" opens nothing. Any other value is treated as the
					// step to pass on.
					if (!step.equals("success")) {
						 Intent intent ;
						if (Config.VERSION == 4) {
							intent = new Intent(
									PersonItemActivity.this,
									OnlineBiddingActivityGroup.class); 
						} else {
							 intent = new Intent(
									PersonItemActivity.this,
									cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup.class); 
						}
						intent.putExtra("approveItem", approveItem);
						intent.putExtra("unitCode", unitCode);
						intent.putExtra("approveName", approveName);
						intent.putExtra("step", step);
						intent.putExtra("personCode", personCode);
						// With VERSION 4, isEdit and originalSeq are added. step and approveItem
						// are written again with the same values.
						if (Config.VERSION == 4) {
							intent.putExtra("isEdit", isEdit);
							intent.putExtra("step",step);
							intent.putExtra("approveItem", approveItem);
							intent.putExtra("originalSeq", originalSeq);
							Log.i("test", "番禺开始跳转: approveItem:"+approveItem +" unitCode:"+unitCode+" controlSeq:" + personCode +" approveName:"+approveName + " isEdit:"+isEdit);
						}

						System.out.println(approveItem + "/" + unitCode + "/"
								+ approveName + "/" + step + "/" + personCode);
						startActivity(intent);
					}
				}

			} catch (Exception e) {
				Toast.makeText(PersonItemActivity.this, "服务器数据异常，请联系管理员解决",
						Toast.LENGTH_SHORT).show();
			}

		}

	}
	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
	 * menu is treated as having no hardware key. Any failure is ignored silently.
	 */
	public void getActionBarMeun()   
	{   
	    try   
	    {   
	        ViewConfiguration mconfig = ViewConfiguration.get(this);   
	        Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");   
	        if (menuKeyField != null)   
	        {   
	            menuKeyField.setAccessible(true);   
	            menuKeyField.setBoolean(mconfig, false);   
	        }   
	    }   
	    catch (Exception e)   
	    {   
	    	   
	    }   
	    }   
}
