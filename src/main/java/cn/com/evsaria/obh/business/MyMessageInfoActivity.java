/*
 * Shows one consultation from the extras put by MyMessageActivity.onItemClick. When the
 * "zxResponse" extra holds text, the reply and its date are shown at once; otherwise the reply is
 * fetched by messageId through HttpClientContext.getMessageInfo, and responseHandler fills the
 * reply text and date when the answer arrives.
 */
package cn.com.evsaria.obh.business;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.net.HttpClientContext;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageInfoActivity extends BaseActivity {

	private TextView userName;
	private TextView zxTime;
	private TextView zxApprove;
	private TextView zxTitle;
	private TextView zxContent;
	private TextView zxResponse;
	private TextView zxResDate;
	private LinearLayout llAnswTime;
	/**
	 * Set only on the path that fetches the reply from the network.
	 */
	private String messageId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessageinfo);
		findView();
		userName.setText(this.getIntent().getStringExtra("userName"));
		zxTime.setText(this.getIntent().getStringExtra("zxTime"));
		zxApprove.setText(this.getIntent().getStringExtra("zxApprove"));
		zxTitle.setText(this.getIntent().getStringExtra("zxTitle"));
		zxContent.setText(this.getIntent().getStringExtra("zxContent"));
		Log.i("test","answer Date:"+this.getIntent().getStringExtra("zxResDate")+
				"answer content:"+this.getIntent().getStringExtra("zxResponse"));
		// The list screen puts "" when a record had no ANSW_CONT, which sends it down the fetch
		// branch; "&nbsp;" entities are removed from reply text before display.
		if (this.getIntent().getStringExtra("zxResponse").length()>0) {
			// 已经回复
			zxResponse.setText(this.getIntent().getStringExtra("zxResponse").replace("&nbsp;", ""));
			zxResDate.setText(this.getIntent().getStringExtra("zxResDate"));
		} else {
			// 没有回复 通过网络加载
			messageId = this.getIntent().getStringExtra("messageId");
			reload(messageId);
		}
	}

	/**
	 * Must run after setContentView, since findViewById searches the layout set there; it also
	 * configures the action bar's up navigation and title.
	 */
	public void findView() {
		userName = (TextView) findViewById(R.id.tv_username);
		zxTime = (TextView) findViewById(R.id.tv_zxtime);
		zxApprove = (TextView) findViewById(R.id.tv_approve);
		zxTitle = (TextView) findViewById(R.id.tv_zxtile);
		zxContent = (TextView) findViewById(R.id.tv_zxcontent);
		zxResponse = (TextView) findViewById(R.id.tv_responese);
		zxResDate = (TextView) findViewById(R.id.tv_anwstime);
		llAnswTime = (LinearLayout) findViewById(R.id.ll_anwstime);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("我的咨询");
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

	/**
	 * 会自动请求一次Loading
	 */
	protected void reload(String messageId) {

		// The call returns at once; the reply fields are filled later by responseHandler.
		HttpClientContext.getInstance().getMessageInfo(messageId,
				responseHandler);
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * handler already exists when onCreate calls reload.
	 */
	private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler(
			"GBK") {

		// Failures blank the reply fields and tell the user the reply could not be loaded.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			zxResponse.setText("  ");
			zxResDate.setText(" ");
			Toast.makeText(MyMessageInfoActivity.this, "回复加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {

			try {
				JSONObject response = new JSONObject(responseString);
				// When "success" is false or missing, nothing on screen changes and no message is
				// shown.
				if (response.optBoolean("success")) {
					JSONObject jsb = response.optJSONObject("result");
					Log.i("test","mymessageinfoActivity 咨询回复内容："+ jsb.toString());
					// getString returns the text "null" for a JSON null value, hence the string
					// compare; a missing key throws JSONException, which is caught below and
					// leaves the fields unchanged.
					if(!jsb.getString("ANSW_CONT").equals("null")) {
					zxResponse.setText(jsb.getString("ANSW_CONT").replace("&nbsp;", ""));
					zxResDate.setText(jsb.getString("ANSW_DATE"));
					} else {
					zxResponse.setText("  ");
					zxResDate.setText(" ");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
