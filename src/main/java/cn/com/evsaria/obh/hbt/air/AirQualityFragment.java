/*
 * Fragment that opens an air-quality web page for a city, chosen either by tapping one of a fixed
 * list of cities in a grid or by locating the device with the Baidu location client. onCreateView
 * finds the views, fills the grid from the citys array, configures the client and starts a
 * location attempt at once. The location callback counts unusable results in a static counter and
 * gives up after too many. On success it stores the trimmed city name and sets gpsSuccess. A later
 * tap on the location row opens the page for that city, or starts another attempt if none has
 * succeeded.
 */
package cn.com.evsaria.obh.hbt.air;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.mycenter.view.BillGridView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AirQualityFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View rootView;
	private BillGridView gv;
	private Intent intent;
	/**
	 * The order matters: the grid adapter is built from this array in order, so a grid position
	 * indexes straight into it in onItemClick.
	 */
	private String[] citys = new String[] { "广州", "深圳", "佛山", "珠海", "东莞", "潮州",
			"汕头", "江门", "茂名", "肇庆", "惠州", "梅州", "汕尾", "河源", "阳江", 
			"清远", "中山", "揭阳", "云浮", "韶关", "湛江" };
	private LinearLayout lnyGps;
	private TextView tvCity;
	private TextView tvMsg;
	private LocationClient locationClient = null;
	private String city;
	private static final int UPDATE_TIME = 3000;
	/**
	 * Static, so one count is shared by every instance of this fragment and outlives a view.
	 * reset() sets it back to 0 when an attempt ends.
	 */
	private static int LOCATION_COUTNS = 0; // 定位尝试次数
	private boolean gpsSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hbt_fragment_air_quality,
				container, false);
		initView();
		setValue();
		initGps();
		autoGps();
		return rootView;
	}

	/**
	 * The location row is made unclickable while locating, so a tap cannot start a second attempt.
	 * reset() enables it again once the callback either succeeds or gives up.
	 */
	private void autoGps() {
		locationClient.start();
		locationClient.requestLocation();
		setMsg(1);
		lnyGps.setClickable(false);
	}

	private void initGps() {
		locationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		option.setProdName("LocationDemo");
		// Asks for a fix every 3000 ms, so the callback keeps firing until reset() stops the
		// client.
		option.setScanSpan(UPDATE_TIME);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// 超过尝试次数则放弃定位
					if (LOCATION_COUTNS > 3) {
						setMsg(2);
						reset();
						gpsSuccess = false;
						return;
					}
					if (location.getLocType() == 61 // gps定位结果
							|| location.getLocType() == 65 // 定位缓存的结果
							|| location.getLocType() == 161) { // 网络定位结果

						if (location.getCity() != null
								&& !location.getCity().equals("")) {
							// Drops the last character of the reported city name, so a
							// three-character name keeps its first two characters. The check above
							// ensures the name is not empty.
							city = location.getCity().substring(0,
									location.getCity().length() - 1);
							setMsg(3);
							reset();
							gpsSuccess = true;
							return;
						}
					}

					// Runs for every non-null result except one that has just succeeded.
					LOCATION_COUTNS += 1;
				}
			}

			private void reset() {
				locationClient.stop();
				lnyGps.setClickable(true);
				LOCATION_COUTNS = 0;
			}
		});

	}

	@Override
	public void onDestroyView() {
		// Stops the periodic requests so that no callback updates this fragment's views after they
		// are destroyed.
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroyView();
	}

	private void setValue() {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < citys.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", citys[i]);
			data.add(map);
		}
		// Each map holds one "city" entry, which is bound to the hbt_tv_city_name view of a grid
		// cell.
		gv.setAdapter(new SimpleAdapter(getActivity(), data,
				R.layout.hbt_air_city_item, new String[] { "city" },
				new int[] { R.id.hbt_tv_city_name }));
		gv.setOnItemClickListener(this);
		lnyGps.setOnClickListener(this);
	}

	private void initView() {
		gv = (BillGridView) rootView.findViewById(R.id.hbt_gv_citys);
		lnyGps = (LinearLayout) rootView.findViewById(R.id.hbt_lny_1);
		tvCity = (TextView) rootView.findViewById(R.id.hbt_tv_current_city);
		tvMsg = (TextView) rootView.findViewById(R.id.hbt_tv_gps_msg);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		intent = new Intent(getActivity(), WebActivity.class);
		Bundle bundle = new Bundle();
		try {
			// The city name is percent-encoded as UTF-8 for the query string. If encoding fails,
			// the page opens without a city parameter.
			bundle.putString("url",
					"http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?city="
							+ URLEncoder.encode(citys[arg2], "UTF-8")
							+ "&index=0");
		} catch (UnsupportedEncodingException e) {
			MLog.e("地址解码错误");
			bundle.putString("url",
					"http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?");
		}
		try {
			Log.i("AirQualityFragment",
					"url == http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?city="
							+ URLEncoder.encode(citys[arg2], "UTF-8") + "/ni ==" + arg2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The location row is the only view wired to this listener. A city stored from a
		// successful fix opens its page directly; otherwise a new location attempt begins.
		if (locationClient != null) {
			if (gpsSuccess) {
				intent = new Intent(getActivity(), WebActivity.class);
				Bundle bundle = new Bundle();
				try {
					bundle.putString("url",
							"http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?city="
									+ URLEncoder.encode(city, "UTF-8")
									+ "&index=0");
				} catch (UnsupportedEncodingException e) {
					MLog.e("地址解码错误");
					bundle.putString("url",
							"http://www-app3.gdep.gov.cn/pisms/HomePage.aspx?");
				}
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				autoGps(); // 自动GPS
			}
		}
	}

	/**
	 * Key 1 is shown while locating, 2 after giving up, 3 with the located city, and 0 resets to
	 * the tap prompt. The city text view is visible only for key 3.
	 */
	private void setMsg(int key) {
		switch (key) {
		case 0:
			tvCity.setText("");
			tvCity.setVisibility(View.GONE);
			tvMsg.setText("点击定位城市");
			break;
		case 1:
			tvCity.setText("");
			tvCity.setVisibility(View.GONE);
			tvMsg.setText("正在定位···");
			break;
		case 2:
			tvCity.setText("");
			tvCity.setVisibility(View.GONE);
			tvMsg.setText("无法获取GPS信息");
			break;
		case 3:
			tvCity.setVisibility(View.VISIBLE);
			tvCity.setText(city);
			tvMsg.setText("当前城市");
			break;
		}
	}
}
