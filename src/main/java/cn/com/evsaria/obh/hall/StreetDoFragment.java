/*
 * Reuses the grid fragment behaviour of DepartmentDoFragment for town and street services,
 * replacing the data source, the cache and the tap target. loadDate reads
 * Config.Catogory.zjfw_azt_categories, getDataSet fetches the town list and fills categories, and
 * onItemClick opens the version center's approval list intent with this fragment's flag.
 */
package cn.com.evsaria.obh.hall;

import android.content.Intent;
import android.util.Log;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 镇街服务一级界面数据加载与显示
 */
public class StreetDoFragment extends DepartmentDoFragment {

    /**
     * Sent as the "inputFlag" extra, the same key SDApproveListActivity reads as its data-fetch
     * flag.
     */
    public int FLAG = 2;

    @Override
    public void loadDate() {
        // Cached towns are reused when present; otherwise refresh starts a network load.
        if (Config.Catogory.zjfw_azt_categories == null || Config.Catogory.zjfw_azt_categories.size() == 0) {
            refresh();
        } else {
            categories.clear();
            categories.addAll(Config.Catogory.zjfw_azt_categories);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void getDataSet() {
        String encoding = "UTF-8";
        // UTF-8 for versions 5 and 6, GBK otherwise.
        if (Config.VERSION != 5 && Config.VERSION != 6) {
            encoding = "GBK";
        }
        HttpClientContext.getInstance().getTownList(new JsonHttpResponseHandler(encoding) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject jsObj) {
                Log.v("tag", "加载镇街服务");
                try {
                    if (jsObj.optBoolean("success")) {
                        JSONArray jsArray = jsObj.getJSONArray("result");
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject tempObj = jsArray.getJSONObject(i);
                            // AREA_SEQ serves as both the code and the id of each town, and the
                            // drawable id is 0; unlike the personal grid, no entry is filtered
                            // out.
                            categories.add(new Category(tempObj.optString("AREA_SEQ"),
                                    0, tempObj.optString("AREA_NAME"),
                                    tempObj.optString("AREA_SEQ")));
                        }
                        // The grid is refreshed before the cache is extended with the same
                        // entries.
                        notifyDataSetChanged();
                        //当数据加载成功时把改数据添加到缓存中 供单例使用
                        Config.Catogory.zjfw_azt_categories.addAll(categories);
                    } else
                        showEmpty("获取数据失败，可点击刷新");
                } catch (JSONException e) {
                    showEmpty("获取数据失败，可点击刷新");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                showEmpty("网络异常，可点击刷新");
            }
        });
    }

    /**
     * 镇街服务网格子控件点击事件,跳转至事项列表
     *
     * @param index 当前网格控件位置索引
     */
    @Override
    protected void onItemClick(int index) {
        MLog.d("Index " + index);
        // The target activity comes from the version center rather than a fixed class; the tapped
        // town's id and name are added to the intent.
        Intent intent = Config.getInstance().getVersionCenter().approveListIntent(getActivity());
        intent.putExtra("categoryId",
                categories.get(index).categoryId);
        intent.putExtra("categoryName",
                categories.get(index).categoryName);
        intent.putExtra("inputFlag", FLAG);
        getActivity().startActivity(intent);
    }

}
