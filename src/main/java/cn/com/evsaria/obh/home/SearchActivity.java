/*
 * Search entry screen: the user types a key or taps a past search from the history kept in
 * SQLiteDao, and the key is saved and routed to FollowActivity or SearchResultActivity. A second
 * panel, filled by an HTTP request for hot approve items, shows one button per item, and each
 * button opens that item's guide screen. STATE records which panel is showing, and the history
 * list reacts to taps only in the recent state. When started with the qrCodeScan extra, the screen
 * launches the scanner first, forwards the scanned id, and finishes once the opened screen
 * returns.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.qrcodescan.oa.MipcaActivityCapture;
import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.sqlitedo.SearchEntity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DateUtil;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements
AdapterView.OnItemClickListener{

    
	private EditAbleDelete edtSearch;
	private SQLiteDao searchDao;
	private ArrayAdapter<String> rsAdapter;
	private Button btnSearch;
	private TextView btnRecently;
	private ListView listView;
	private TextView tvDelete;
	private View viewRecenetly;
	/**
	 * Values stored in STATE; onItemClick compares STATE against the literal 1, so it must stay
	 * equal to SEARCH_RENCETY.
	 */
	private int SEARCH_RENCETY = 1;
	private int SEARCH_HOT = 2;
	private int STATE;
	private ProgressBar pb;
	/**
	 * Backing list of rsAdapter. It is refilled in place with clear and addAll and never
	 * reassigned, because the adapter keeps this same list instance.
	 */
	private List<String> rdata = new ArrayList<String>();
	/**
	 * Hot items parsed by Loading. Their order matches hotApproveBtns, which hotListener relies on
	 * to map a button to an item.
	 */
	private List<ApproveItem> list = new ArrayList<ApproveItem>();
	private ViewGroup containerView;
	private List<Button> hotApproveBtns = new ArrayList<Button>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The scanner is started before the layout is set. Its result arrives in onActivityResult
		// after this screen is fully built.
		if (this.getIntent().getBooleanExtra("qrCodeScan", false)) {
			// 扫描二维码
			Intent intent = new Intent(this, MipcaActivityCapture.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		findView();
		searchDao = new SQLiteDao(this);
		// The screen opens on the history panel with the stored searches loaded.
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchDo();
				return true;
			}
		});
	}
	
	public void searchDo(){
		// Nothing happens when the edit box reports invalid input. After a valid search, the
		// history is reloaded so the new key shows on return.
		if (edtSearch.testValidity()) {
			final String key = edtSearch.getText().toString();
			getRearchCode(key);
			recentlyDo();
		}
	}
	
	public void recentlyDo(){
		
		// Switches to the history panel and reloads it from the database. The delete link is
		// hidden when there is no history.
		STATE = SEARCH_RENCETY;
		pb.setVisibility(View.GONE);
		containerView.setVisibility(View.GONE);
		viewRecenetly.setVisibility(View.VISIBLE);
		rdata.clear();
		rdata.addAll(searchDao.selectSearch());
		rsAdapter.notifyDataSetChanged();
		if (rdata.size() < 1) {
			tvDelete.setVisibility(View.GONE);
		} else {
			tvDelete.setVisibility(View.VISIBLE);
		}
	}
	
	public void hotDo(){
		// Loading is asynchronous, so the panel swap below happens before any hot items arrive.
		// The progress bar stays up until the callback hides it.
		pb.setVisibility(View.VISIBLE);
		Loading();
		STATE = SEARCH_HOT;
		viewRecenetly.setVisibility(View.GONE);
		containerView.setVisibility(View.VISIBLE);
	}

	public void findView() {
		edtSearch = (EditAbleDelete) findViewById(R.id.edt_rearch);
		btnSearch = (Button) findViewById(R.id.btn_do);
		btnRecently = (TextView) findViewById(R.id.btn_recently);
		listView = (ListView) findViewById(R.id.lv_search);
		pb = (ProgressBar) findViewById(R.id.pb_swait);
		containerView = (ViewGroup) findViewById(R.id.ll_search);
		tvDelete = (TextView) findViewById(R.id.tv_deleterecently);
		viewRecenetly = (View) findViewById(R.id.ll_recently);
		
		rsAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_history, rdata);
		listView.setOnItemClickListener(this);
		listView.setAdapter(rsAdapter);
		// Clears all stored searches and reloads the list. With an empty history, both the delete
		// link and the recent button are hidden.
		tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDao.deleteSearch();
				rdata.clear();
				rdata.addAll(searchDao.selectSearch());
				rsAdapter.notifyDataSetChanged();
				if (rdata.size() < 1) {
					tvDelete.setVisibility(View.GONE);
					btnRecently.setVisibility(View.GONE);
				} else {
					tvDelete.setVisibility(View.VISIBLE);
					btnRecently.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		// Reloads the history each time the screen returns, since getRearchCode saved a new entry
		// before leaving.
		rdata.clear();
		rdata.addAll(searchDao.selectSearch());
		rsAdapter.notifyDataSetChanged();
		if (rdata.size() < 1) {
			tvDelete.setVisibility(View.GONE);
			btnRecently.setVisibility(View.GONE);
		} else {
			btnRecently.setVisibility(View.VISIBLE);
			tvDelete.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the history state re-runs a search. Case 1 is the value of SEARCH_RENCETY.
		switch (STATE) {
		case 1:
			getRearchCode(rdata.get(position).toString());
			break;

		default:
			break;
		}

	}
	
	private View.OnClickListener hotListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The index of the tapped button equals the index of its item in list, because
			// addHotItem built the buttons in list order. The intent comes from the version
			// center's intent map under "GuideActivity".
			int index = hotApproveBtns.indexOf(v);
			Intent intent = (Intent)Config.getInstance().getVersionCenter().getIntents(SearchActivity.this).get("GuideActivity");
			intent.putExtra("approveItem", list.get(index).approveId);
			startActivity(intent);
		}
	};
	
	
	private void addHotItem(List<ApproveItem> approveItems){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 1, 0, 0);
		// Old buttons and their list are cleared together so the indices keep matching. The single
		// layout params object, with a 1-pixel top margin, is shared by every button.
		containerView.removeAllViews();
		hotApproveBtns.clear();
		
		for (int i = 0; i < approveItems.size(); i++) {
			Button tv = new Button(this);
			tv.setText(approveItems.get(i).itemName);
			tv.setBackgroundResource(R.drawable.home_item_selector);
			tv.setLines(1);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLayoutParams(lp);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.more, 0);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(hotListener);
			containerView.addView(tv);
			hotApproveBtns.add(tv);
		}
	}

	
	public void Loading(){
		// The response is decoded as GBK. The list is cleared first, so each call replaces the hot
		// items rather than appending.
		HttpClientContext.getInstance().getHotApproveList(new JsonHttpResponseHandler("GBK"){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					list.clear();
					try {
						if(response.optBoolean("success")){
							JSONArray jay = response.getJSONArray("result");
							for (int i = 0; i < jay.length(); i++) {
								JSONObject job = jay.getJSONObject(i);
								String approveItem;
								// APPROVE_ITEM may arrive as a number or a string; both become a
								// string id. For example, the number 123 becomes "123". job.get
								// throws when the field is absent, and the catch below then shows
								// the items parsed so far.
								if (job.get("APPROVE_ITEM") instanceof Long) {
									approveItem = "" + job.optLong("APPROVE_ITEM");
								}else{
									approveItem = job.optString("APPROVE_ITEM");
								}
								list.add(new ApproveItem(job.optString("APPROVE_NAME"), approveItem, 
										job.optString("UNIT_UNITENAME") , -1, null, false, false, -1));
							}
							addHotItem(list);
							pb.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						addHotItem(list);
						pb.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					pb.setVisibility(View.GONE);
					ToastUtil.showToast(SearchActivity.this, "网络异常");
				}
			});
	}
	

	
	public void getRearchCode(String key){

		Intent intent;
		// The key is stored with the current time before any screen opens, whatever branch is
		// taken.
		searchDao.addSearch(new SearchEntity(key, DateUtil.getCurrentTime()));
		// Version 6 treats every key as a person id.
		if (Config.VERSION==6) {
			intent = new Intent(SearchActivity.this, FollowActivity.class);
			
		intent.putExtra("personId", key);
		}else {
			// The class [a-zA-Z] covers only ASCII letters. A key that has none of them and is not
			// all digits, such as a Chinese name even with spaces, digits or punctuation, opens the
			// results screen. "A12" opens FollowActivity, and so do "123" and an empty key, because
			// they match [0-9]*.
			if (!key.matches("[0-9]*")&&!Pattern.compile("(?i)[a-zA-Z]").matcher(key).find()) {
				intent = new Intent(
						SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("key", key);
			} else {
				intent = new Intent(SearchActivity.this, FollowActivity.class);
				intent.putExtra("personId", key);
			}	
		}
		startActivity(intent);
	}
	
	private static final int REQUEST_CODE_SCAN = 1;// 想我解析二维码/条码的结果发出请求
	private static final int REQUEST_CODE_SEARCH_SCAN = 4;// 查询的审批条项
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String QrCodeInfo = bundle.getString("result");
                // the part after the last '=' of the scanned text is the id
                int startIndex = QrCodeInfo.lastIndexOf("=");
                String ApproveId = QrCodeInfo.substring(startIndex + 1);
                startQrcodeScanResult(ApproveId);
            } else {
                // A cancelled scan closes this screen, since it was opened only to scan.
                finish();
            }
        } else if (requestCode == REQUEST_CODE_SEARCH_SCAN) {
            // The screen opened from a scan has returned, so this screen also reports success and
            // closes.
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startQrcodeScanResult(String strApIds) {
        Intent intent;
        // Uses the same routing rule as getRearchCode outside version 6, but does not save the id
        // to history. It starts the screen for a result so that onActivityResult can close this
        // one afterwards.
        if (!strApIds.matches("[0-9]*")&&!Pattern.compile("(?i)[a-zA-Z]").matcher(strApIds).find()) {
            intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("key", strApIds);
        } else {
            intent = new Intent(SearchActivity.this, FollowActivity.class);
            intent.putExtra("personId", strApIds);
        }
        startActivityForResult(intent, REQUEST_CODE_SEARCH_SCAN);
    }


}
