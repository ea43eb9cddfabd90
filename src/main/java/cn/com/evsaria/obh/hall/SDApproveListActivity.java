/*
 * Lists the matters of one category as expandable groups, loading them page by page and opening a
 * guide screen for a chosen matter. The category id, name and a flag come from the launching
 * intent. refresh shows the progress bar and calls onLoading, and pulling the list calls onLoading
 * again for the next page. Each response appends one ApproveItem per result to groupList and a
 * matching child list to childList at the same index, and the adapter reads both lists. Tapping a
 * child, or expanding or collapsing a group that has no children, starts the activity registered
 * under "GuideActivity" with the matter's approve id.
 */
package cn.com.evsaria.obh.hall;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.obh.EvsariaApplication;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.SDApproveAdapter;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可展开分组的事项列表
 */
public class SDApproveListActivity extends ExpandableListActivity implements ExpandableListView.OnGroupExpandListener {
    public static final String DATA_CATEGORY_ID = "categoryId";
    public static final String DATA_CATEGORY_NAME = "categoryName";
    public static final String DATA_CATEGORY_DRAWABLE = "categoryDrawable";
    /**
     * Intent key for the flag passed to getItemList; findView uses 3 when it is absent.
     */
    public static final String INPUT_FLAG = "inputFlag";    //数据获取的标识
    /**
     * groupList.get(i) and childList.get(i) describe the same group; onLoading always adds to both
     * together so positions stay paired.
     */
    private List<ApproveItem> groupList = new ArrayList<ApproveItem>();
    private List<List<ApproveItem>> childList = new ArrayList<List<ApproveItem>>();
    private List<ApproveItem> childListItem;
    private String categoryId;
    private String categoryName;
    private int FLAG;
    private PullToRefreshExpandableListView listView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private SDApproveAdapter adapter;
    /**
     * Last page requested. onLoading increments it before the request and decrements it when the
     * request fails or the server reports no success, so the next attempt asks for the same page.
     */
    private int page = 0;
    /**
     * True while total_pages in the last response exceeds page; it decides whether pull-to-refresh
     * stays enabled.
     */
    private boolean hasNext = false;

    /**
     * Static, so shared by every instance and readable without a reference to the activity; holds
     * the position of the group last expanded or collapsed.
     */
    public static int groupPosition = -1;
    /**
     * Companion to groupPosition: true after an expand, false after a collapse.
     */
    public static boolean isExpend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdapprovelist);
        // Paired with finishActivity in onDestroy, which removes this activity from the
        // application's registry.
        EvsariaApplication.getInstance().addActivity(this);
        findView();
        tvEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // The first page is requested as soon as the views are ready.
        refresh();
    }

    public void findView() {
        listView = (PullToRefreshExpandableListView) findViewById(R.id.lv_sd);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        tvEmpty = (TextView) findViewById(R.id.empty);
        categoryName = getIntent().getStringExtra(DATA_CATEGORY_NAME);
        categoryId = getIntent().getStringExtra(DATA_CATEGORY_ID);
        FLAG = getIntent().getIntExtra(INPUT_FLAG, 3);
        // The adapter is given the two lists themselves, so appending to them and calling
        // notifyDataSetChanged is enough to show a new page.
        adapter = new SDApproveAdapter(groupList, childList, SDApproveListActivity.this);
        setListAdapter(adapter);
        // Pull-to-refresh here loads the next page rather than reloading the first one.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ExpandableListView> refreshView) {
                onLoading();
            }
        });
        // The action bar shows the category name and an up arrow, which onOptionsItemSelected
        // handles by finishing.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setTitle(categoryName);
        getActionBar().setDisplayHomeAsUpEnabled(true);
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
                break;
        }
        return result;
    }

    public void onLoading() {
        // Incremented first, so the first call asks for page 1.
        page++;
        // Responses are decoded as UTF-8 for versions 5 and 6 and as GBK otherwise.
        String encoding = "UTF-8";
        if (Config.VERSION != 5 && Config.VERSION != 6) {
            encoding = "GBK";
        }
        HttpClientContext.getInstance().getItemList(categoryId, page, FLAG, new TextHttpResponseHandler(encoding) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    JSONObject jsObj = new JSONObject(responseString);
                    if (jsObj.optBoolean("success")) {
                        JSONArray jsArray = jsObj.getJSONArray("result");
                        // An empty result shows a message whose text view cannot be tapped to
                        // retry; page is not rolled back in this case.
                        if (jsArray.length() < 1) {
                            showEmpty("当前事项没有数据");
                            tvEmpty.setClickable(false);
                        } else {
                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject jso = jsArray.getJSONObject(i);
                                String groupApproveItem = null;
                                // APPROVE_ITEM may arrive as a number or as text; a Long is turned
                                // into its decimal string, so both forms end up as a string id.
                                // jso.get throws if the key is absent, which the catch below
                                // handles.
                                if (jso.get("APPROVE_ITEM") instanceof Long) {
                                    groupApproveItem = "" + jso.optLong("APPROVE_ITEM");
                                } else {
                                    groupApproveItem = jso.optString("APPROVE_ITEM");
                                }
                                // The group's haveItem flag records whether the entry has a
                                // "childs" array; onGroupExpand and onGroupCollapse use it to
                                // decide whether to open the guide directly.
                                groupList.add(new ApproveItem(jso.optString("APPROVE_NAME"),
                                        groupApproveItem, jso.optString("UNIT_UNITENAME"),
                                        jso.optInt("RN"), null, jso.has("childs"), false, jso.optInt("IS_MOBILE_DO")));
                                // A new child list is made for every group, even one without
                                // "childs", so childList keeps exactly one entry per group.
                                childListItem = new ArrayList<ApproveItem>();
                                if (jso.has("childs")) {
                                    JSONArray chidsArray = jso.getJSONArray("childs");
                                    for (int j = 0; j < chidsArray.length(); j++) {
                                        JSONObject childsjso = chidsArray.getJSONObject(j);
                                        String approveItem = null;
                                        if (childsjso.opt("APPROVE_ITEM") instanceof Long) {
                                            approveItem = "" + childsjso.optLong("APPROVE_ITEM");
                                        } else {
                                            approveItem = childsjso.optString("APPROVE_ITEM");
                                        }
                                        childListItem.add(new ApproveItem(childsjso.optString("APPROVE_NAME"),
                                                approveItem, childsjso.optString("UNIT_UNITENAME"),
                                                childsjso.optInt("RN"), null, false, false, childsjso.optInt("IS_MOBILE_DO")));
                                    }
                                }
                                childList.add(childListItem);
                            }
                            // With total_pages 3, pulling stays enabled after page 2 and is turned
                            // off after page 3.
                            hasNext = jsObj.optInt("total_pages") > page;
                            if (!hasNext) {
                                listView.setPullToRefreshEnabled(false);
                            } else {
                                listView.setPullToRefreshEnabled(true);
                            }
                            notifyDataSetChanged();
                            // Ends the pull-to-refresh animation once the new page is shown.
                            listView.onRefreshComplete();
                        }
                    } else {
                        page--;
                        if (jsObj.has("message")) {
                            String message = jsObj.optString("message");
                            // A server message saying the data is empty is replaced with a
                            // no-guide text; any other message is shown with a retry hint.
                            if (message.contains("数据为空"))
                                showEmpty("暂无相关办事指南，点击刷新");
                            else showEmpty(jsObj.optString("message") + ",点击刷新");
                        } else {
                            showEmpty("获取数据失败，可点击刷新");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a missing key, shows a retry message;
                    // page keeps its incremented value here.
                    showEmpty("数据异常，可点击刷新");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Pulling is disabled after a network failure, leaving a tap on the empty text
                // view as the way to retry.
                listView.setPullToRefreshEnabled(false);
                page--;
                showEmpty("网络异常，可点击刷新");
            }
        });
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        showContent();
    }

    /**
     * Does not reset page or clear the lists; it shows the progress bar and asks for the page
     * after the current one.
     */
    protected void refresh() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        onLoading();
    }

    /**
     * 没有数据
     */
    protected void showEmpty() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * 显示提示信息
     *
     * @param message 提示信息
     */
    protected void showEmpty(String message) {
        tvEmpty.setText(message);
        showEmpty();
    }

    protected void showContent() {
        listView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The guide intent comes from the version center's intent map under "GuideActivity", and
        // the approve id of the tapped child is added to it.
        Intent intent = Config.getInstance().getVersionCenter().getIntents(this).get("GuideActivity");
        intent.putExtra("approveItem", childList.get(groupPosition).get(childPosition).approveId);
        startActivity(intent);
        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        this.groupPosition = groupPosition;
        isExpend = true;
        // Marks the group as expanded on its ApproveItem and redraws the list before any guide
        // screen is opened.
        groupList.get(groupPosition).isExpand = true;
        notifyDataSetChanged();
        // A group without children opens the guide on expand, and onGroupCollapse does the same on
        // collapse.
        if (!groupList.get(groupPosition).haveItem) {
            Intent intent = Config.getInstance().getVersionCenter().getIntents(this).get("GuideActivity");
            intent.putExtra("approveItem", groupList.get(groupPosition).approveId);
            startActivity(intent);
        }
        super.onGroupExpand(groupPosition);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        this.groupPosition = groupPosition;
        isExpend = false;
        groupList.get(groupPosition).isExpand = false;
        notifyDataSetChanged();
        if (!groupList.get(groupPosition).haveItem) {
            Intent intent = Config.getInstance().getVersionCenter().getIntents(this).get("GuideActivity");
            intent.putExtra("approveItem", groupList.get(groupPosition).approveId);
            startActivity(intent);
        }
        super.onGroupCollapse(groupPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvsariaApplication.getInstance().finishActivity(this);
    }
}
