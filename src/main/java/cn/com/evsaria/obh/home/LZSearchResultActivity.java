/*
 * Runs a paged search for the key passed in the "key" intent extra and shows the hits in an
 * XListView, or hands keys that are not a name search to FollowActivity. refresh is the single
 * entry point for a first load or a retry. It shows the progress bar and calls getRearchCode,
 * which chooses between getData and FollowActivity. getData raises PAGE before each request and
 * lowers it again on failure, so PAGE counts the pages whose rows are in data. Pull-to-load calls
 * getRearchCode again while hasNext is true, which appends the next page to the same data list the
 * adapter shows.
 */
package cn.com.evsaria.obh.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.ApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.sqlitedo.SearchEntity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DateUtil;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZSearchResultActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private EditAbleDelete searchText;

    private Button btnResultDo;
    private XListView listView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private SQLiteDao searchDao;

    private ApproveAdapter adapter;
    /**
     * Whether total_pages in the last successful reply exceeded PAGE. It gates onLoadMore.
     */
    private boolean hasNext = false;
    /**
     * Number of pages fetched into data. It is 0 before the first request, so the first request
     * asks for page 1.
     */
    private int PAGE = 0;
    private String key;

    /**
     * Rows shared with adapter. Pages are appended in order, and only searchDo clears the list.
     */
    private List<ApproveItem> data = new ArrayList<ApproveItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        searchDao = new SQLiteDao(this);
        initViews();
        // initViews must run first, because initDatas writes into searchText and starts a load
        // that uses listView and adapter.
        initDatas();
    }

    private void initViews() {
        searchText = (EditAbleDelete) findViewById(R.id.edt_rearchresult);
        btnResultDo = (Button) findViewById(R.id.btn_resultdo);
        listView = (XListView) findViewById(R.id.lv_searchresult);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        tvEmpty = (TextView) findViewById(R.id.empty);
        tvEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        btnResultDo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDo();
            }
        });
        // Pull-to-refresh stays off. Pull-to-load stays off until a page loads with more pages
        // left.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Loads the next page for the current key. When hasNext is false, the gesture does
                // nothing.
                if (hasNext)
                    getRearchCode(key);
            }
        });

        adapter = new ApproveAdapter(this, data);
        listView.setAdapter(adapter);
        addActionBar("搜索结果");
    }

    private void initDatas() {
        key = getIntent().getStringExtra("key");
        searchText.setText(key);
        refresh();

    }

    private void searchDo() {
        if (searchText.testValidity()) {
            // Clears old rows and the page count so the new key's results start at page 1.
            data.clear();
            PAGE = 0;
            key = searchText.getText().toString();
            // Each searched key is stored with its time, even when the search then finds nothing.
            searchDao.addSearch(new SearchEntity(key, DateUtil.getCurrentTime()));
            refresh();
        }
    }

    private void getData(String categoryId, String searchName, String searchCode) {
        // PAGE is incremented before the request so the call asks for the next page. For example,
        // with PAGE at 1, page 2 is requested and PAGE becomes 2.
        PAGE++;
        HttpClientContext.getInstance().getLZSearchProgramName(searchName, PAGE,
                new JsonHttpResponseHandler("GBK") {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsObj) {
                        // Row count before this page. It is used to drop this page's partial rows
                        // if parsing fails midway.
                        final int start = data.size();
                        try {
                            // Ends the footer's loading state on any reply, before parsing starts.
                            listView.stopLoadMore();
                            if (jsObj.optBoolean("success")) {
                                JSONArray jsArray = jsObj.getJSONArray("result");
                                for (int i = 0; i < jsArray.length(); i++) {
                                    JSONObject jso = jsArray
                                            .getJSONObject(i);
                                    String approveItem;
                                    // PROGRAM_ID may be a JSON number or a string, and both are
                                    // kept as text. jso.get throws when the field is absent, and
                                    // that JSONException drops this page and shows the retry view.
                                    if (jso.get("PROGRAM_ID") instanceof Long) {
                                        approveItem = jso
                                                .optLong("PROGRAM_ID")
                                                + "";
                                    } else
                                        approveItem = jso
                                                .optString("PROGRAM_ID");

                                    ApproveItem ai = new ApproveItem(jso
                                            .optString("PROGRAM_NAME"),
                                            approveItem, jso
                                            .optString("UNIT_UNITENAME"),
                                            jso.optInt("RN"), null, false,
                                            false, -1);
                                    data.add(ai);
                                }
                                notifyDataSetChanged();
                                listView.setPullLoadEnable(true);
                                // With total_pages 3, hasNext is true after page 2 and
                                // pull-to-load stays on. After page 3 it is false and pull-to-load
                                // is turned off. A reply without total_pages reads as 0, so no
                                // further pages are offered.
                                hasNext = jsObj.optInt("total_pages") > PAGE;
                                if (!hasNext) {
                                    listView.setPullLoadEnable(false);
                                }
                                // data is cleared only together with PAGE, so an empty list here
                                // means the first page had no hits.
                                if (data.size() < 1) {
                                    showEmpty("没有找到您要搜索的内容,请重新输入");
                                }
                            } else {
                                // Rolls back the page number so a retry asks for the same page
                                // again.
                                PAGE--;
                                showEmpty("获取数据失败，点击可刷新");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Removes only the rows this page added and keeps the earlier pages.
                            data.subList(start, data.size()).clear();
                            PAGE--;
                            showEmpty("获取数据失败，点击可刷新");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // Same rollback as above. The empty view hides the list even when earlier
                        // pages are loaded. Tapping it calls refresh, which requests the failed
                        // page again and appends to those rows.
                        PAGE--;
                        showEmpty("网络异常，点击可刷新");
                    }

                });
    }

    public void getRearchCode(String key) {
        // Chinese characters optionally followed by letters or digits are searched by name
        String regex = "[\u4E00-\u9FA5]+[a-zA-Z|0-9]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(key);
        // matches() needs the whole key to fit the pattern, and the '|' inside the class is a
        // literal, so it is also accepted after the Chinese part. Any key that does not fully
        // match, such as one made only of digits, opens FollowActivity with the key as personId.
        if (m.matches()) {
            getData(null, key, null);

        } else {
            Intent intent = new Intent(this, FollowActivity.class);
            intent.putExtra("personId", key);
            startActivity(intent);
        }
    }

    /**
     * Resets the screen to the loading state. For a key that goes to FollowActivity, getData is
     * not called and the progress bar stays shown.
     */
    private void refresh() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        getRearchCode(key);
    }

    protected void showEmpty() {
        // INVISIBLE keeps the list's space in the layout, unlike the GONE used in refresh.
        listView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);

    }

    protected void showEmpty(String message) {

        tvEmpty.setText(message);
        showEmpty();
    }

    protected void showContent() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Every successful page passes through here, so the list becomes visible after each append.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {
        Intent intent = (Intent) Config.getInstance().getVersionCenter()
                .getIntents(this).get("GuideActivity");
        // position is reduced by one before indexing data, so list position 1 opens data index 0.
        // The Intent comes from the version center's map under "GuideActivity".
        intent.putExtra("approveItem", data.get(position - 1).approveId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
