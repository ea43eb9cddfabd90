/*
 * Enterprise version of PersonDoFragment that reuses its categories list and its refresh,
 * notifyDataSetChanged and showEmpty helpers. loadDate takes categories from the static cache
 * Config.Catogory.qybs_azt_categories when it holds items, and otherwise calls refresh. getDataSet
 * fetches the enterprise approval list and keeps only entries whose CODE resolves to an icon. It
 * then appends those entries to the cache for later loads.
 */
package cn.com.evsaria.obh.hall;

import android.util.Log;

import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业办事
 * 
 */
public class CompanyDoFragment extends PersonDoFragment{

	@Override
	public void loadDate() {
		if (Config.Catogory.qybs_azt_categories == null
				|| Config.Catogory.qybs_azt_categories.size() == 0) {
			refresh();

		} else {
			categories.clear();
			categories.addAll(Config.Catogory.qybs_azt_categories);
			notifyDataSetChanged();
		}
	}
	
	@Override
	protected void getDataSet() {
		final Map<String, Integer> pictrue = Config.Catogory.map;
		String encode = "UTF-8";
		// Versions 5 and 6 decode the response as UTF-8, and all other versions as GBK.
		if(Config.VERSION != 5&&Config.VERSION != 6){
			encode = "GBK";
		}
		HttpClientContext.getInstance().getEnterPriseApproveList(new JsonHttpResponseHandler(encode) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				showEmpty("网络异常，点击刷新");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The fragment may have been detached before the response arrived; getActivity is
				// needed below for resources.
				if (getActivity() == null) {
					return;
				}
				Log.v("tag", "加载企业办事");
				try {
					if (response.optBoolean("success")) {
						JSONArray jay = response.getJSONArray("result");
						for (int i = 0; i < jay.length(); i++) {
							JSONObject job = jay.getJSONObject(i);
							// optString gives "" for a missing key, and a JSON null can come
							// through as "null", so both are rejected.
							String categoryCode = job.optString("CODE");
							
							// 判断Code是否有效
							if (!categoryCode.equals("")
									&& categoryCode != null
									&& !categoryCode.equals("null")) {
								int resId = 0;
								// Versions 5 and 6 look up a drawable whose name equals CODE;
								// other versions use the code-to-resource map. A result of 0 means
								// no icon, and the entry is skipped.
								if(Config.VERSION == 5||Config.VERSION == 6){
									resId = getActivity().getResources().getIdentifier(categoryCode, "drawable", getActivity().getPackageName());
								}else{
								resId = pictrue.containsKey(categoryCode) ? pictrue.get(categoryCode) : 0;
								}
								if (resId != 0) {
									categories.add(new Category(categoryCode,
											resId, job
													.optString("ITEM_NAME"), job
													.optString("ITEM_ID")));
								}
							}
						}
						notifyDataSetChanged();
						// The cache is filled only after a successful fetch, so the next loadDate
						// uses it instead of fetching again.
						Config.Catogory.qybs_azt_categories.addAll(categories);
					} else {
						showEmpty("获取数据失败，点击刷新");
					}
				} catch (JSONException e) {
					showEmpty("数据异常");
					e.printStackTrace();
				}
			}
		});
	}

}
