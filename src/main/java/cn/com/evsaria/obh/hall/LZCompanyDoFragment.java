/*
 * Loads enterprise service categories into the inherited categories list and reuses the static
 * Config.Catogory.qybs_azt_categories list as a cache. loadDate copies from that list when it
 * holds rows and otherwise calls refresh. getDataSet parses the response with Gson into
 * LZApproveResp and keeps only items whose icon number maps to a drawable. It then appends the
 * collected categories to the shared list.
 */
package cn.com.evsaria.obh.hall;

import android.util.Log;

import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.entity.server.wsbs.LZApproveItem;
import cn.com.evsaria.obh.entity.server.wsbs.LZApproveResp;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class LZCompanyDoFragment extends LZPersonDoFragment {

	@Override
	public void loadDate() {
		// A non-empty cached list is copied in directly, so no request is made.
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
		HttpClientContext.getInstance().getLZEnterPriseApproveList(new TextHttpResponseHandler("GBK") {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showEmpty("网络异常，可点击刷新");
			}

			@Override
			public void onSuccess(int status, Header[] headers, String response) {
				Log.v("tag", "加载企业服务");
				try {

					Gson gson = new Gson();
					LZApproveResp result = gson
							.fromJson(response, LZApproveResp.class);

					if (result.isSuccess()) {
						List<LZApproveItem> approveList = result.getResult();

						for (LZApproveItem approveItem : approveList) {
							// Items with a null or empty icon number are skipped.
							if (approveItem.getMeIconNum() != null && !approveItem.getMeIconNum().equals("")) {
								String meIconNum = approveItem.getMeIconNum();
								// Looks up a drawable named lzsm_ plus the icon number; for "3"
								// that is lzsm_3. getIdentifier returns 0 when no such drawable
								// exists, so the item is dropped.
								int resId = getActivity()
										.getResources().getIdentifier(
												"lzsm_" + meIconNum,
												"drawable",
												getActivity()
														.getPackageName()); // 找到你的图片
								if (resId != 0) {
									categories.add(new Category(meIconNum,
											resId, approveItem.getCategoryName(), approveItem.getCategoryId() + ""));
								}
							}
						}
						notifyDataSetChanged();
						// Every row now in categories is appended to the shared cache, which
						// loadDate then copies from on later calls.
						Config.Catogory.qybs_azt_categories.addAll(categories);
						
						
						
					} else {
						showEmpty("获取数据失败，可点击刷新");
					}
				} catch (Exception e) {
					showEmpty("数据异常");
					e.printStackTrace();
				}
			}
		});
	}
}
