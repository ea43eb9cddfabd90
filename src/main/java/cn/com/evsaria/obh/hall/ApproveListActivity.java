/*
 * Shows the service items of one category, loaded from the server a page at a time into a list.
 * initViews reads the category id, name and flag from the launching intent, then binds an adapter
 * to the shared data list. onLoading, which onLoadMore also calls, runs getData. getData asks for
 * the next page, appends the parsed rows to data and refreshes the adapter; the hasNext field
 * gates any further pull-to-load. Tapping a row opens the guide screen for that item's id.
 */
package cn.com.evsaria.obh.hall;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.ApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveListActivity extends LoadingActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Extra keys for the launching intent; initViews reads only the name, id and flag keys.
     */
    public static final String DATA_CATEGORY_ID = "categoryId";
    public static final String DATA_CATEGORY_NAME = "categoryName";
    public static final String DATA_CATEGORY_DRAWABLE = "categoryDrawable";
    public static final String INPUT_FLAG = "inputFlag";
    private String categoryName;
    private String categoryId;
    private XListView listView;
    private List<ApproveItem> data = new ArrayList<ApproveItem>();
    private ApproveAdapter adapter;
    /**
     * Comes from the INPUT_FLAG extra (default 3) and is passed to the item-list request
     * unchanged.
     */
    private int FLAG;
    /**
     * Number of the last page requested; it starts at 0, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Set only after a successful non-empty reply; onLoadMore requests nothing while it is false.
     */
    private boolean hasNext = false;

    /**
     * 获取服务事项列表
     */
    private void getData() {
        Log.i("test", "onLoading LZApproveListActivity");
        Log.i("test", "获取个人办事列表：categoryName:" + categoryName
                + " categoryId:" + categoryId + " flag:" + FLAG);
        // The counter advances before the request. A network failure or a refused request steps
        // it back, so a retry asks for the same page; a reply that fails to parse leaves it
        // advanced.
        page++;


        String encode = "UTF-8";
        // Reply charset: UTF-8 when Config.VERSION is 5 or 6, GBK for any other version.
        if (Config.VERSION != 5 && Config.VERSION != 6) {
            encode = "GBK";
        }
        HttpClientContext.getInstance().getItemList(categoryId, page, FLAG,
                new JsonHttpResponseHandler(encode) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsObj) {
                        Log.d("ApproveListActivity", jsObj.toString());
                        try {
                            // The footer spinner stops first, so it stops on every outcome,
                            // including a JSONException thrown later.
                            listView.stopLoadMore();
                            if (jsObj.optBoolean("success")) {
                                JSONArray jsArray = jsObj.getJSONArray("result");
                                if (jsArray.length() < 1) {
                                    showEmpty("共有0个服务事项，其中0项可在线申请");
                                    // The empty view is made unclickable here, so a zero-item
                                    // result cannot be retried by tapping, unlike the error
                                    // messages below.
                                    tvEmpty.setClickable(false);
                                } else {
                                    for (int i = 0; i < jsArray.length(); i++) {
                                        JSONObject jso = jsArray.getJSONObject(i);
                                        String approveItem;//事项编码有些是Long类型，有些是String
                                        // Throws JSONException if APPROVE_ITEM is missing, which
                                        // lands in the catch and shows the data-error text. A Long
                                        // 1234 becomes "1234".
                                        if (jso.get("APPROVE_ITEM") instanceof Long) {
                                            approveItem = "" + jso.optLong("APPROVE_ITEM");
                                        } else {
                                            approveItem = jso.optString("APPROVE_ITEM");
                                        }
                                        // RN and IS_MOBILE_DO default to 0 when absent; rows are
                                        // appended, so earlier pages stay in the list.
                                        data.add(new ApproveItem(jso
                                                .optString("APPROVE_NAME"), approveItem, jso.optString("UNIT_UNITENAME"),
                                                jso.optInt("RN"), null, false, false, jso.optInt("IS_MOBILE_DO", 0)));
                                    }
                                    notifyDataSetChanged();
                                    listView.setPullLoadEnable(true);
                                    // Example: with total_pages 3, page 2 gives true and page 3
                                    // gives false. A missing total_pages reads as 0, which turns
                                    // pull-load off.
                                    hasNext = jsObj.optInt("total_pages") > page;
                                    if (!hasNext)
                                        listView.setPullLoadEnable(false);
                                }
                            } else {
                                // On a refused request the counter steps back, so the next attempt
                                // asks for the same page.
                                page--;
                                if (jsObj.has("message")) {
                                    // A message containing the empty-data text gets a fixed
                                    // prompt; any other message is shown with a tap-to-refresh
                                    // suffix.
                                    if (jsObj.optString("message").contains("数据为空")) {
                                        showEmpty("暂无相关办事指南，点击刷新");
                                    } else {
                                        showEmpty(jsObj.optString("message") + ",点击刷新");
                                    }
                                } else {
                                    showEmpty("获取数据失败，可点击刷新");
                                }
                            }
                        } catch (JSONException e) {
                            showEmpty("数据异常");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        listView.stopLoadMore();
                        page--;
                        showEmpty("网络异常，可点击刷新");
                    }
                });
    }

    /**
     * Refreshes the adapter, which holds the same data list, and then switches the screen to the
     * content view.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow enabled in initViews ends this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The Intent is looked up by the key "GuideActivity" in the map from the version center
        // and cast. A missing key would fail at putExtra.
        Intent intent = (Intent) Config.getInstance().getVersionCenter()
                .getIntents(this).get("GuideActivity");
        // List positions run one ahead of data indices, so position 1 maps to data[0].
        intent.putExtra("approveItem", data.get(position - 1).approveId);
        startActivity(intent);

    }

    @Override
    protected View getContentView() {
        // The list itself is the content view that showContent reveals.
        return findViewById(R.id.listView);
    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Pull-to-refresh stays off; pull-load starts off and is enabled only after a page
        // arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {// 分页数据加载

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Without this guard, a pull past the last page would request a page beyond
                // total_pages.
                if (hasNext)
                    onLoading();
            }
        });
        categoryName = getIntent().getStringExtra(DATA_CATEGORY_NAME);
        categoryId = getIntent().getStringExtra(DATA_CATEGORY_ID);
        // Defaults to 3 when the extra is absent.
        FLAG = getIntent().getIntExtra(INPUT_FLAG, 3);
        // The adapter wraps the same list that getData appends to, so a notify is enough to show
        // new rows.
        adapter = new ApproveAdapter(this, data);
        listView.setAdapter(adapter);

        // The action bar shows the category name with an up arrow in place of a logo.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setTitle(categoryName);
        getActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approvelist;
    }

    @Override
    protected void onLoading() {
        // Each call fetches the page after the current counter.
        getData();
    }

}
