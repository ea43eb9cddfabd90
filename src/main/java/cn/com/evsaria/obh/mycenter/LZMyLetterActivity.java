/*
 * Shows two paged lists of the user's letters, the submitted ones and the collected ones, each in
 * an XListView held as a page of a ViewPager switched by a two-tab MyNavTabBar. Each list has a
 * page counter that is incremented before a request and decremented when the request fails or the
 * server answers with a code other than 100, so a retry asks for the same page again. A response
 * for page 1 replaces the list and later pages append to it. Load-more is enabled only while the
 * server total exceeds one page and the last page came back full. Opening a collected letter waits
 * for a result, and a REFRESH_DATA result reloads the collection from page 1.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.evsaria.common.view.ITabBar;
import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZMyLetterAdapter;
import cn.com.evsaria.obh.convenience.activity.LZLetterDetailActivity;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterResp;
import cn.com.evsaria.obh.entity.server.letter.LZMyLetterResp;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterItem;
import cn.com.evsaria.obh.entity.server.letter.MayorLetterRespData;
import cn.com.evsaria.obh.entity.server.letter.MyLetterItem;
import cn.com.evsaria.obh.entity.server.letter.MyLetterRespData;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的信件界面(LZ)
 * 
 */

public class LZMyLetterActivity extends FragmentActivity {

    /** 跳转到信件详情 */
    private static final int LETTER_DETAIL = 20;
    /**
     * Page size: it is sent as the rows count and also decides whether another page may exist.
     */
    private static final int MAX_ROW = 10;

    public static final int DO_NOTHING = 22;
    /** 返回上一页刷新数据 */
    public static final int REFRESH_DATA = 21;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private MyNavTabBar tabBar;
    private Context context;
    private XListView personListView;
    private XListView collectListView;
    private ProgressBar barLoading;

    /**
     * The adapters hold these exact list instances and are refreshed with notifyDataSetChanged
     * after clear and addAll, so the lists must be changed in place and never reassigned.
     */
    protected List<Object> personList = new ArrayList<Object>();
    protected List<Object> collectList = new ArrayList<Object>();

    /**
     * Built during field initialization, before onCreate runs, with this activity as its context.
     */
    LZMyLetterAdapter personAdapter = new LZMyLetterAdapter(this, personList);
    protected LZMyLetterAdapter collectAdapter = new LZMyLetterAdapter(this,
            collectList);

    /** 提交的信件页数，请求前自增 */
    protected int mPage = 0;
    /** 收藏的信件页数，请求前自增 */
    protected int cPage = 0;

    /**
     * initView must run before initData, which puts the two list views into the pager. Both loads
     * start together and share barLoading, so whichever response arrives first hides the spinner
     * while the other may still be pending.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lz_activity_my_letter);
        initView();
        initData();
        loadMyLetter();
        loadMyCollection();
        addActionBar();
    }

    /**
     * On devices whose model name, upper-cased, contains "HM", setDisplayOptions replaces every
     * display flag with show-home and show-title only. That drops the up arrow and the custom-view
     * flag set above.
     */
    protected void addActionBar() {
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setTitle("我的信件");
        getActionBar().setDisplayShowCustomEnabled(true);

        if (Build.MODEL.toUpperCase().contains("HM")) {
            getActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_HOME
                            | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    private void initView() {
        context = this;
        radioGroup = (RadioGroup) findViewById(R.id.nav_tabbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        barLoading = (ProgressBar) findViewById(R.id.bar_loading);
        personListView = new XListView(context);
        personListView.setBackgroundColor(Color.parseColor("#fafafa"));
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // The clicked position is one ahead of the list index, so position 1 opens
                // personList.get(0). Entries are cast to MyLetterItem, the type addPersonData
                // stores.
                MyLetterItem item = (MyLetterItem) personList.get(arg2 - 1);
                Intent intent = new Intent(LZMyLetterActivity.this,
                        LZLetterDetailActivity.class);
                intent.putExtra("letter", item);
                startActivity(intent);
            }
        });

        collectListView = new XListView(context);
        collectListView.setBackgroundColor(Color.parseColor("#fafafa"));
        collectListView.setDividerHeight(0);
        collectListView.setAdapter(collectAdapter);
        collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Collected letters open for a result under LETTER_DETAIL with isFavour set, so
                // onActivityResult can reload the collection when the detail screen reports a
                // change.
                MayorLetterItem item = (MayorLetterItem) collectList
                        .get(arg2 - 1);
                Intent intent = new Intent(LZMyLetterActivity.this,
                        LZLetterDetailActivity.class);
                intent.putExtra("letter", item);
                intent.putExtra("isFavour", true);
                startActivityForResult(intent, LETTER_DETAIL);
            }
        });
    }

    protected void initData() {
        List<View> views = new ArrayList<View>();
        views.add(personListView);
        views.add(collectListView);
        tabBar = new MyNavTabBar(this, 2, radioGroup, viewPager, views);
        tabBar.addTabIntent(R.id.rb_submit, "我提交的", null);
        tabBar.addTabIntent(R.id.rb_collection, "我收藏的", null);
        tabBar.setCursorViewAnimDuration(300);
        tabBar.setCursorView(findViewById(R.id.tv_cursor));
        // Colours the tab at the selected index with active_color and every other tab with
        // disactive_color; returning true accepts the selection.
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {

            @Override
            public boolean onTarItemSelected(ITabBar tb, int index) {
                for (int i = 0; i < tabBar.tabItemIds.size(); i++) {
                    RadioButton radioButton = (RadioButton) radioGroup
                            .findViewById(tabBar.tabItemIds.get(i));
                    if (i == index) {
                        radioButton.setTextColor(getResources().getColor(
                                R.color.active_color));
                    } else {
                        radioButton.setTextColor(getResources().getColor(
                                R.color.disactive_color));
                    }
                }
                return true;
            }
        });
        tabBar.setSelectedItem(0);

        // Refresh resets the counter to 0, so the next request asks for page 1, and addPersonData
        // drops the old entries only once that page arrives. Load-more keeps the counter and asks
        // for the next page.
        personListView
                .setXListViewListener(new XListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        mPage = 0;
                        loadMyLetter();
                    }

                    @Override
                    public void onLoadMore() {
                        loadMyLetter();
                    }
                });

        collectListView
                .setXListViewListener(new XListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        cPage = 0;
                        loadMyCollection();
                    }

                    @Override
                    public void onLoadMore() {
                        loadMyCollection();
                    }
                });

    }

    /**
     * With an empty list, the counter is forced to 0 and the spinner shown, so the first request
     * is always page 1 whatever mPage held. Trace: after page 1 loads, load-more sends page 2; if
     * that fails, mPage drops back to 1 and the next load-more asks for page 2 again.
     */
    protected void loadMyLetter() {
        if (personList.size() < 1) {
            barLoading.setVisibility(View.VISIBLE);
            mPage = 0;
        }

        mPage++;
        LZMayorLetterRequest request = new LZMayorLetterRequest();
        request.setPage("" + mPage);
        request.setRows("" + MAX_ROW);
        request.setMsgSource("1");
        request.setMsgBelong("0");

        HttpClientContext.getInstance().getPersonalLetter(
                SharedKit.getUUID(context), request,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        try {
                            Gson gson = new Gson();
                            LZMyLetterResp result = gson.fromJson(arg2,
                                    LZMyLetterResp.class);
                            // Only respCode 100 counts as success; any other code rolls the page
                            // back and shows the server's message.
                            if (result.getRespCode() == 100) {
                                MyLetterRespData respData = result.getRespData();
                                handlePersonResp(respData);
                            } else {
                                mPage--;
                                Toast.makeText(context, result.getRespMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            // A parse error or a missing field reaches here; on this path the
                            // counter keeps its incremented value.
                            ex.printStackTrace();
                            Toast.makeText(context, "操作失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs on every outcome of onSuccess, so the spinner and the pull
                            // header and footer are always reset.
                            barLoading.setVisibility(View.GONE);
                            personListView.stopRefresh();
                            personListView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                            Throwable arg3) {
                        // Network failure: rolling the page back makes the next attempt repeat it.
                        mPage--;
                        barLoading.setVisibility(View.GONE);
                        personListView.stopRefresh();
                        personListView.stopLoadMore();
                        Toast.makeText(context, "网络异常，请检查您的网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as loadMyLetter for the collected list. In addition, an empty list turns load-more
     * off until a response decides whether more pages exist.
     */
    protected void loadMyCollection() {
        if (collectList.size() < 1) {
            barLoading.setVisibility(View.VISIBLE);
            collectListView.setPullLoadEnable(false);
            cPage = 0;
        }

        cPage++;
        LZMayorLetterRequest request = new LZMayorLetterRequest();
        request.setPage("" + cPage);
        request.setRows("" + MAX_ROW);
        request.setMsgSource("1");
        request.setMsgBelong("0");

        HttpClientContext.getInstance().getCollectLetter(
                SharedKit.getUUID(context), request,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2) {
                        try {
                            Gson gson = new Gson();
                            LZMayorLetterResp result = gson.fromJson(arg2,
                                    LZMayorLetterResp.class);
                            if (result.getRespCode() == 100) {
                                MayorLetterRespData respData = result
                                        .getRespData();
                                handleCollectResp(respData);
                            } else {
                                cPage--;
                                Toast.makeText(context, result.getRespMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "操作失败，请稍后再试",
                                    Toast.LENGTH_SHORT).show();
                        } finally {
                            barLoading.setVisibility(View.GONE);
                            collectListView.stopRefresh();
                            collectListView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                            Throwable arg3) {
                        cPage--;
                        barLoading.setVisibility(View.GONE);
                        collectListView.stopRefresh();
                        collectListView.stopLoadMore();
                        Toast.makeText(context, "网络异常，请检查您的网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Example: a total of 25 with 10 items returned enables load-more, while a last page of 5
     * items, or a total of exactly 10, disables it.
     */
    protected void handlePersonResp(MyLetterRespData respData) {
        personListView.stopRefresh();
        personListView.stopLoadMore();
        List<MyLetterItem> letterList = respData.getLetterList();
        if ((respData.getTotal() > MAX_ROW)
                && (letterList.size() >= MAX_ROW)) {
            personListView.setPullLoadEnable(true);
        } else {
            personListView.setPullLoadEnable(false);
        }
        addPersonData(letterList);
    }

    protected void addPersonData(List<MyLetterItem> list) {
        // Page 1 means a first load or a refresh, so the old entries are dropped before the new
        // ones are added.
        if (mPage == 1) {
            personList.clear();
        }
        personList.addAll(list);
        personAdapter.notifyDataSetChanged();
    }

    /**
     * Same load-more rule as handlePersonResp, applied to the collected list.
     */
    protected void handleCollectResp(MayorLetterRespData respData) {
        collectListView.stopRefresh();
        collectListView.stopLoadMore();
        List<MayorLetterItem> letterList = respData.getLetterList();
        if ((respData.getTotal() > MAX_ROW)
                && (letterList.size() >= MAX_ROW)) {
            collectListView.setPullLoadEnable(true);
        } else {
            collectListView.setPullLoadEnable(false);
        }
        addCollectData(letterList);
    }

    protected void addCollectData(List<MayorLetterItem> list) {
        if (cPage == 1) {
            collectList.clear();
        }
        collectList.addAll(list);
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * REFRESH_DATA from the detail screen clears the collected list and resets cPage, so
     * loadMyCollection shows the spinner and reloads from page 1. Any other result leaves the list
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LETTER_DETAIL:
                if (resultCode == REFRESH_DATA) {
                    cPage = 0;
                    collectList.clear();
                    loadMyCollection();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
