/*
 * Shows the user's appointments on two swipeable tabs, hospital registrations and
 * government-centre appointments. Data comes either from a "response" extra or, failing that, from
 * the server via loadingAppo; addData groups the items by appointment type into the data map and
 * builds one page per tab. Tapping an item opens LZAppoDetailActivity for a result; if that screen
 * reports a cancel, the map and pages are cleared and the list is loaded again. The isCancel flag,
 * set after a cancel, decides which result code this screen returns when the user leaves by back
 * or up.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.view.ITabBar;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZAppoListNewAdapter;
import cn.com.evsaria.obh.entity.server.myappo.LZMyAppo;
import cn.com.evsaria.obh.entity.server.myappo.MyAppoItem;
import cn.com.evsaria.obh.entity.server.myappo.MyRespData;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class LZAppoListNewActivity extends FragmentActivity {

	private RadioGroup radioGroup;
	private ViewPager viewPager;
	private ProgressBar barLoading;
	private MyNavTabBar tabBar;
	/**
	 * Empty-page messages, indexed by tab: index 0 for hospital registrations and index 1 for
	 * government-centre appointments.
	 */
	private static final String[] tips = {"暂无医院挂号预约信息","暂无政务中心预约信息"};
	/**
	 * Keyed by appointment type, 0 or 1; a key is present only when the server returned a list for
	 * that type.
	 */
	private Map<Integer, List<MyAppoItem>> data;
	protected List<View> pageViews;
    /**
     * Result code that LZAppoDetailActivity sets after a successful cancel.
     */
    protected static int APPO_CANCEL = 23;
    private static final int APPO_DETAIL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lz_activity_appointment_new);
		
		initView();
		initData();
	}

	private void initView() {
		data = new HashMap<Integer, List<MyAppoItem>>();
		pageViews = new ArrayList<View>();
		radioGroup = (RadioGroup) findViewById(R.id.nav_tabbar);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		barLoading = (ProgressBar) findViewById(R.id.bar_loading);
		addActionBar();
	}
	
	protected void initData() {
		//获取传入的预约数据，没有则从服务器加载
		LZMyAppo result = (LZMyAppo) getIntent().getSerializableExtra("response");
		// When the caller already supplies the data, no request is made and the loading bar is
		// hidden at once.
		if(result!=null) {
			barLoading.setVisibility(View.GONE);
			List<MyRespData> respDatas = result.getRespData();
			addData(respDatas);
		} else {
			loadingAppo();
		}
	}

	/**
	 * 设置ActionBar
	 */
	protected void addActionBar() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("我的预约");
		getActionBar().setDisplayShowCustomEnabled(true);
		// setDisplayOptions replaces all display flags, so on these devices only home and title
		// are shown and the earlier home-as-up and custom-view settings are dropped.
		if (Config.getInstance().getPhoneInfo().contains("HM")) {
			getActionBar().setDisplayOptions(
					ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Result 22 tells the caller an appointment was cancelled here; -1 is
			// Activity.RESULT_OK.
			if(isCancel) {
				setResult(22);
			} else {
				setResult(-1);
			}
			finish();
			consumed = true;
			break;
		}

		return consumed ? true : super.onOptionsItemSelected(item);
	}

    /**
     * Set once a cancel comes back from the detail screen and never reset while this activity
     * lives.
     */
    protected boolean isCancel = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isCancel) {
                setResult(22);
            } else {
                setResult(-1);
            }
			// The key event is still passed to the superclass after finish, so the default back
			// handling runs as well.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void addData(List<MyRespData> respDatas) {
		//预约类型(0:挂号预约1:政务中心预约)
		for (MyRespData respData : respDatas) {
			// A later entry with the same type replaces an earlier one, and types other than 0 and
			// 1 are ignored.
			if(respData.getAppoType()==0) {
				data.put(0, respData.getAppoList());
			} else if(respData.getAppoType()==1) {
				data.put(1, respData.getAppoList());
			}
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// Always builds exactly two pages, one per tab, so a missing type still gets a page that
		// shows its empty message.
		for(int i=0; i<2; i++) {
			View main = inflater.inflate(R.layout.lz_appo_viewpager_item, null);
			XListView listView = (XListView) main.findViewById(R.id.listview);
			TextView tvEmpty = (TextView) main.findViewById(R.id.empty);
			if(data.containsKey(i)) {
				listView.setVisibility(View.VISIBLE);
				tvEmpty.setVisibility(View.GONE);
				LZAppoListNewAdapter adapter = new LZAppoListNewAdapter(this, data.get(i), i);
				listView.setAdapter(adapter);
				final int type = i;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(LZAppoListNewActivity.this, LZAppoDetailActivity.class);
						// The clicked position minus one indexes this tab's list, so position 1
						// opens the first item; type is captured as a final copy of i because the
						// listener outlives the loop.
						intent.putExtra("appoItem", (Serializable) data.get(type).get(position-1));
                        sign = type;
						// FragmentActivity takes only 16-bit request codes; onActivityResult matches
						// on the same one.
						startActivityForResult(intent, APPO_DETAIL);
					}
				});
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(false);
				listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			} else {
				listView.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
				tvEmpty.setText(tips[i]);
			}
			pageViews.add(main);
		}
		// The tab bar is rebuilt each time addData runs, using the two pages just added to
		// pageViews.
		tabBar = new MyNavTabBar(this, 2, radioGroup, viewPager, pageViews);
		tabBar.addTabIntent(R.id.rb_hospital, "医院挂号预约", null);
		tabBar.addTabIntent(R.id.rb_government, "政务中心预约", null);

		tabBar.setCursorViewAnimDuration(300);
		tabBar.setCursorView(findViewById(R.id.tv_cursor));

		tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
			@Override
			public boolean onTarItemSelected(ITabBar tb, int index) {

				// Recolours every tab's radio button so that only the selected index uses the
				// active colour.
				for (int i = 0; i < tabBar.tabItemIds.size(); i++) {
					RadioButton rb = (RadioButton) radioGroup
							.findViewById(tabBar.tabItemIds.get(i));
					if (i == index) {
						rb.setTextColor(getResources().getColor(
								R.color.active_color));
					} else {
						rb.setTextColor(getResources().getColor(
								R.color.disactive_color));
					}
				}
				return true;
			}
		});

		// Starts on the hospital tab, index 0.
		tabBar.setSelectedItem(0);		
	}

	protected void loadingAppo() {
		barLoading.setVisibility(View.VISIBLE);
		// The server request is keyed by the UUID stored for this user; the loading bar stays
		// visible until either callback runs.
		HttpClientContext.getInstance().getMyAppointmentList(SharedKit.getUUID(LZAppoListNewActivity.this), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					Gson gson = new Gson();
					LZMyAppo result = gson.fromJson(response, LZMyAppo.class);
					// As in the detail screen, 100 is the success code; any other code shows a
					// failure toast and leaves the pages unbuilt.
					if(result.getRespCode()==100) {
						List<MyRespData> respDatas = result.getRespData();
						addData(respDatas);
					} else {
						Toast.makeText(LZAppoListNewActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LZAppoListNewActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				} finally {
					// Hides the loading bar on every success path, including parse errors.
					barLoading.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				barLoading.setVisibility(View.GONE);
				Toast.makeText(LZAppoListNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case APPO_DETAIL:
                // Only a cancel reported by the detail screen triggers a reload; other results,
                // such as plain back, keep the current pages.
                if (resultCode == APPO_CANCEL) {
                    // The old map and pages are emptied so that items from before the cancel do
                    // not survive the reload.
                    this.data.clear();
                    pageViews.clear();
                    loadingAppo();
                    // From here on, leaving this screen reports result 22 to its caller.
                    isCancel = true;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Records the tab type of the item last opened in the detail screen.
     */
    private int sign = 0;
}
