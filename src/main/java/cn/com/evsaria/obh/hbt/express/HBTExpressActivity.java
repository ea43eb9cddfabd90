/*
 * Shows the tracking steps for one item, identified by the intent's "controlSeq" extra. onCreate
 * builds a container with an ExpressInfoView between two separator rows, then Loading requests the
 * item's info. A JSON object whose success flag is true has each element of its "result" array
 * turned into an ExpressActionItem, and the list is handed to the view. A false flag, unreadable
 * JSON, a failed request or a top-level array response closes the activity, in most cases after a
 * toast.
 */
package cn.com.evsaria.obh.hbt.express;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hbt.entity.ExpressActionItem;
import cn.com.evsaria.obh.hbt.view.ExpressInfoView;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递信息
 */
@SuppressLint("InflateParams")
public class HBTExpressActivity extends BaseActivity {
	
	private LinearLayout contains;
	private ProgressBar pb;
	private ExpressInfoView info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hbt_activity_express);
		
		// Order matters: setVales adds rows to the container that initView looks up, and the
		// success handler writes to the view that setVales creates, so Loading must come last.
		initView();
		setVales();
		Loading();
	}
	
	private void initView() {
		contains = (LinearLayout) findViewById(R.id.hbt_lny_express_contains);
		pb = (ProgressBar) findViewById(R.id.loading);
	}
	
	/**
	 * Builds the ExpressInfoView row that shows the item's steps, between two separator lines.
	 */
	private void setVales(){
		contains.addView(LayoutInflater.from(this).inflate(R.layout.hbt_tv_express_line, null));
		// The reference is kept so the response handler can pass it the parsed steps.
		contains.addView(info = new ExpressInfoView(this));
		contains.addView(LayoutInflater.from(this).inflate(R.layout.hbt_tv_express_line, null));
		setActionBar("快递信息");
	}
	
	/** 设置标题 */
	public void setActionBar(String title) {
		// 设置返回键可用
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The home icon acts as an up button, and onOptionsItemSelected handles it.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/** 获取数据*/
	public void Loading() {
		// Shown before the request; the handlers that end the load hide it.
		pb.setVisibility(View.VISIBLE);
		// The item is the one whose postal button was pressed. The handler decodes the response
		// body as GBK.
		HttpClientContext.getInstance().getHBTExpressInfos(getIntent().getStringExtra("controlSeq"), new JsonHttpResponseHandler("GBK") {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				pb.setVisibility(View.GONE);
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(HBTExpressActivity.this, "网络异常", 0).show();
				finish();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response);
				try {
					// optBoolean yields false when the key is missing, so a response without the
					// flag takes the error branch.
					if (response.optBoolean("success")) {
						// Throws JSONException if "result" is missing or not an array, which leads
						// to the "数据异常" branch.
						JSONArray jay = response.getJSONArray("result");
						List<ExpressActionItem> actions = new ArrayList<ExpressActionItem>();
						for (int i = 0; i < jay.length(); i++) {
							JSONObject job = jay.getJSONObject(i);
							// optString yields "" for missing keys, so incomplete entries are
							// still added.
							actions.add(new ExpressActionItem(job.optString("action"), job.optString("date"), job.optString("time")));
						}
						info.setVaule(actions);
					}else {
						Toast.makeText(HBTExpressActivity.this, "获取数据失败", 0).show();
						finish();
					}
				} catch (JSONException e) {
					Toast.makeText(HBTExpressActivity.this, "数据异常", 0).show();
					finish();
					e.printStackTrace();
				}finally{
					// Runs on all three outcomes of the try: data shown, flag false, or parse
					// error.
					pb.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Raw-text failure: unlike the JSONObject variant, it closes the activity without
				// a toast.
				pb.setVisibility(View.GONE);
				finish();
				System.out.println(statusCode+"/" + responseString + "/"+ throwable);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Only logs and delegates; this method neither hides the progress bar nor closes
				// the activity.
				System.out.println(statusCode+"/" + responseString + "/"+ headers);
				super.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// A top-level JSON array is treated as a data error.
				pb.setVisibility(View.GONE);
				Toast.makeText(HBTExpressActivity.this, "数据异常", 0).show();
				finish();
			}

		});
	
	}
}
