/*
 * Shows one hall's details from the HallgGuidanceEntity passed under "DTZYInfo", with buttons to
 * dial its phone number and open its address in a map app. When an address is present, getMapData
 * sends it through HttpClientContext.mapPost and stores the returned coordinates in lat and lng.
 * The map button later puts them into a geo URI. The button also works before that reply arrives,
 * with the coordinates still null.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.HallgGuidanceEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HallGuidanceInfoActivity extends BaseActivity {
	private TextView tvName, tvDes, tvTel, tvAddr;
	private ImageButton imCall, imMap;
	/**
	 * Set by a successful getMapData reply for the hall's address, asked for when the screen opens;
	 * until then, or when the address is unknown, both are null and the geo URI carries "null".
	 */
	public String lat, lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hallguidanceinfo);
		findView();
		HallgGuidanceEntity entity = (HallgGuidanceEntity) getIntent()
				.getExtras().getSerializable("DTZYInfo");
		tvDes.setText(entity.des);
		tvName.setText(entity.name);
		tvTel.setText(entity.telPhone);
		tvAddr.setText(entity.addr);
		// Empty phone or address fields are hidden (8 is View.GONE); only a non-empty address
		// starts the coordinate request.
		if (entity.telPhone == null||entity.telPhone.equals("")) {
			tvTel.setVisibility(8);
		}
		if (entity.addr == null||entity.addr.equals("")) {
			tvAddr.setVisibility(8);
		} else {
			getMapData(entity.addr);
		}
	}



	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call by
			// itself.
			if (v == imCall) {
				Intent intent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:" + tvTel.getText().toString().trim()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (v == imMap) {

				// With lat 1.5, lng 2.5 and address text A, this becomes "geo:1.5,2.5?q=A".
				String addr = "geo:"+lat+","+lng+"?q="+tvAddr.getText().toString();
				Uri uri = Uri.parse(addr);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// Checking for a handler first avoids an ActivityNotFoundException when no
				// installed app accepts geo URIs; a toast is shown instead.
				if (isIntent(it)) {
					startActivity(it);
				} else {
					ToastUtil.showToast(HallGuidanceInfoActivity.this,
							"您没有安装相关应用");
				}
			}
		}
	};

	public void findView() {
		tvDes = (TextView) findViewById(R.id.dtzy_des);
		tvName = (TextView) findViewById(R.id.dtzy_name);
		tvTel = (TextView) findViewById(R.id.dtzy_tel);
		tvAddr = (TextView) findViewById(R.id.dtzy_addr);
		imCall = (ImageButton) findViewById(R.id.btn_hallguidance_call);
		imMap = (ImageButton) findViewById(R.id.btn_hallguidance_map);
		imCall.setOnClickListener(listener);
		imMap.setOnClickListener(listener);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("返回");
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void getMapData(String address) {

		HttpClientContext.getInstance().mapPost(address,
				new JsonHttpResponseHandler("UTF-8") {
					// A failed request is ignored, and lat and lng stay as they were.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response+"/");
				        // Only a status of "OK" updates the coordinates; any other status leaves
				        // them and shows a toast.
				        if (response.optString("status").equals("OK")){
							System.out.println("/"+response.isNull("result")+"/"+(response.optJSONObject("result")==null));
							JSONObject location = response.optJSONObject(
									"result").optJSONObject("location");
							lat = location.optString("lat");
							lng = location.optString("lng");
				        }else{
				        	ToastUtil.showToast(HallGuidanceInfoActivity.this, "获取地图信息失败");
				        }
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}
	public boolean isIntent(Intent intent){
        // Returns true when at least one activity can handle the intent, and false when the
        // resolved list is empty.
        PackageManager packageManager = getPackageManager();  
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,  
                PackageManager.GET_ACTIVITIES);  
        return list.size() > 0; 
	}
}
