/*
 * Shows a paged list of the user's filed matters for the one category chosen by the "flag" extra,
 * fetched from the server a page at a time. Both refresh and the filter result go through
 * onLoading, which advances page and sends a request whose reply lands in responseHandlerSX. That
 * handler appends rows to list, which PersonItemAdapter displays, and sets hasNext to decide
 * whether load-more stays enabled. page is shared state: it is stepped back when a request fails,
 * so the next attempt asks for the same page again. Tapping a saved-as-draft row created on mobile
 * asks the server for its step, and responseHandlerStep then opens the online filing screen with
 * that row's identifiers.
 */
package cn.com.evsaria.obh.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evsaria.common.view.XListView;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.PersonItemAdapter;
import cn.com.evsaria.obh.business.SelectItemActivity;
import cn.com.evsaria.obh.entity.PersonItemEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.OnlineBiddingActivityGroup;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZPersonItemActivity extends BaseActivity {

    //筛选页面的requestCode
    public static final int SCANNIN_GREQUEST_CODE = 0;

    private XListView listView;

    /**
     * Rows from every loaded page, appended in page order; item clicks index into it, and
     * onActivityResult clears it before reloading from page 1.
     */
    private List<PersonItemEntity> list = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView tvEmpty;

    /**
     * Category read from the launching intent's "flag" extra, -1 if absent; only GRSX_FLAG,
     * QYSX_FLAG and DLSX_FLAG make onLoading send a request, so JDCX_FLAG or -1 loads nothing.
     */
    private int flag;
    public static final int JDCX_FLAG = 1;// 进度查询
    public static final int GRSX_FLAG = 2; //个人事项 网上申报
    public static final int QYSX_FLAG = 3;// 企业事项
    public static final int DLSX_FLAG = 4;// 代理事项

    private PersonItemAdapter pia;

    /**
     * Set after each non-empty page arrives; onLoadMore requests another page only while it is
     * true.
     */
    private boolean hasNext = false; //是否有更多数据
    /**
     * Last page requested; onLoading increments it before sending, so the first request asks for
     * page 1, and failures decrement it back.
     */
    private int page = 0; //初始第一页
    /**
     * Filter values, replaced from SelectItemActivity's result and passed unchanged with every
     * page request.
     */
    private String appStatus = "all";//初始办理状态
    private String startTime = null;//开始时间
    private String endTime = null;//结束时间
    private String controlSeq = null;//申报编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personitem);

        //获得栏目标志
        flag = getIntent().getIntExtra("flag", -1);



        intiView();

        // 定义点击事情
        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新UI
                refresh();
            }
        });

        // 在页面第一次访问时刷新列表
        refresh();

    }

    public String getPesonId() {

        Intent getIntent = getIntent();
        return getIntent.getStringExtra("personId");
    }

    public View getContentView() {

        return findViewById(R.id.lv_persionitem);
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    public void intiView() {
        progressBar = (ProgressBar) findViewById(R.id.loading);
        tvEmpty = (TextView) findViewById(R.id.empty);
        listView = (XListView) findViewById(R.id.lv_persionitem);
        // Both pull gestures start off; responseHandlerSX turns load-more on once a page arrives
        // and off again when no later page exists.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        pia = new PersonItemAdapter(this, list);
        listView.setAdapter(pia);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            // Pull-to-refresh is disabled above, so this callback does nothing.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Keeps load-more from requesting past the last page reported by total_pages.
                if (hasNext) {
                    onLoading();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is treated as one past the list index, so position 1 selects
                // list.get(0).
                int i = position-1;
                PersonItemEntity personItem = list.get(i);
                //判断是否是暂存项目
                if (personItem.getPersonState().equals("暂存") && personItem.getIsMobie().equals("1")) {
                    // Runs only for rows whose state is the draft label and whose IS_MOBILE_DO is
                    // "1"; by the handler's parameter order, APPROVE_TYPE becomes approveItem, the
                    // title approveName, UNIT_NAME unitCode and CONTROL_SEQ personCode.
                    HttpClientContext.getInstance().getLZApproveStep(SharedKit.getUUID(LZPersonItemActivity.this), personItem.getPersonSeq(), new responseHandlerStep(personItem.getPersonId(), personItem.getPersonTile(), personItem.getPersonUnit(), personItem.getPersonSeq()));
                }
            }
        });
    }
    /**
     * 在往listview加载数据的时候使用
     */
    public void onLoading() {

        // Each case sets the title, advances page and sends the category name for that screen; any
        // other flag sends no request and leaves whichever view refresh showed.
        switch (flag) {
            //个人申请
            case GRSX_FLAG:
                addActionBar("个人事项");
                page++;
                HttpClientContext.getInstance().getLZPresonItem(SharedKit.getUUID(this), appStatus, "personal", page, GRSX_FLAG, startTime, endTime, controlSeq, responseHandlerSX);
                break;
            case QYSX_FLAG:
                addActionBar("企业事项");
                page++;
                HttpClientContext.getInstance().getLZPresonItem(SharedKit.getUUID(this), appStatus, "company", page, QYSX_FLAG, startTime, endTime, controlSeq, responseHandlerSX);
                break;
            case DLSX_FLAG:
                addActionBar("代理事项");
                page++;
                HttpClientContext.getInstance().getLZPresonItem(SharedKit.getUUID(this), appStatus, "personalPrincipal", page, DLSX_FLAG, startTime, endTime, controlSeq, responseHandlerSX);
                break;
        }

    }

    /**
     * 在往listview加载数据之后刷新列表并显示内容
     */
    public void notifyDataSetChanged() {
        // Called only after rows were appended; it also swaps the spinner or empty view for the
        // list.
        pia.notifyDataSetChanged();
        showContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the id onMenuItemSelected checks to open the filter screen.
        menu.add(0, 1, 1, "筛选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        switch (item.getItemId()) {
            case 1:
                Intent intent = new Intent(this, SelectItemActivity.class);
                // The chosen filters come back in onActivityResult under SCANNIN_GREQUEST_CODE.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //返回筛选条件
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    // Expected order is status, application number, start time, end time; an array
                    // with fewer than four entries throws ArrayIndexOutOfBoundsException here.
                    String[] info = b.getStringArray("result");
                    appStatus = info[0];
                    controlSeq = info[1];
                    startTime = info[2];
                    endTime = info[3];
                    //重新加载listview中的数据
                    list.clear();
                    pia.notifyDataSetChanged();
                    // Reset to 0 so that onLoading's increment asks for page 1 under the new
                    // filter.
                    page = 0;
                    onLoading();
                }
                break;
        }

    }

    private void refresh() {
        // Hides the list and shows the spinner until a response handler calls showContent or
        // showEmpty.
        getContentView().setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        onLoading();
    }

    protected void showEmpty() {
        getContentView().setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    protected void showEmpty(String message) {
        tvEmpty.setText(message);
        // Made clickable so a tap on the message calls refresh through the listener set in
        // onCreate; the empty-data case turns this off afterwards.
        tvEmpty.setClickable(true);
        showEmpty();
    }

    protected void showContent() {
        getContentView().setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
    }





    /**
     * 全部查询的ResponseHandler
     */
    private AsyncHttpResponseHandler responseHandlerSX = new JsonHttpResponseHandler("GBK") {
        // Replies are decoded as GBK. On failure, page is stepped back so the same page is
        // requested next time; if nothing has loaded yet, a retry message replaces the list,
        // otherwise the rows stay and only a toast appears.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            page--;
            listView.stopLoadMore();
            if (list.isEmpty()) {
                showEmpty("网络异常，点击可刷新");
            } else {
                ToastUtil.showToast(LZPersonItemActivity.this, "网络异常");
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            System.out.println(response.toString());
            try {
                // A false or missing success flag counts as failure: page rolls back and a
                // tappable retry message is shown.
                if (response.optBoolean("success")) {
                    listView.stopLoadMore();

                    JSONArray jay = response.optJSONArray("result");
                    if (jay != null && jay.length() >= 1) {

                        for (int i = 0; i < jay.length(); i++) {
                            JSONObject jsb = jay.getJSONObject(i);
                            System.out.println(jsb.toString());
                            // 定义一个现实数据的对象,在对象里存放从后台拿到的数据
                            PersonItemEntity pit = new PersonItemEntity();
                            pit.setPersonTile(jsb.optString("APPROVE_ITEM_NAME"));
                            pit.setPersonId(jsb.optString("APPROVE_TYPE"));
                            pit.setPersoncode(jsb.optString("ORIGINAL_SEQ"));
                            pit.setPersonSeq(jsb.optString("CONTROL_SEQ"));
                            // Company matters show the customer name; personal and agent matters
                            // show the contact person.
                            if (flag == QYSX_FLAG) {
                                pit.setPersonUser(jsb.optString("CUST_NAME"));
                            } else {
                                pit.setPersonUser(jsb.optString("CUST_CONTACT_PERSON"));
                            }

                            pit.setPersonState(jsb.optString("NOW_STATE"));
                            pit.setPersonDate(jsb.optString("BEGIN_DATE"));
                            // Unlike the opt calls, getString throws JSONException when UNIT_NAME
                            // is missing; the catch below then ends parsing, keeping rows already
                            // added but skipping the adapter refresh and the hasNext update.
                            pit.setPersonUnit(jsb.getString("UNIT_NAME"));
                            pit.setMobie(jsb.optString("IS_MOBILE_DO"));
                            list.add(pit);

                        }
                        //刷新列表，并判断是否还有下一页
                        notifyDataSetChanged();
                        listView.setPullLoadEnable(true);
                        System.out.println(response.optInt("total_pages") + "/" +page);
                        // total_pages falls back to 0 when absent, which gives hasNext false.
                        // Example: total_pages 3 after page 1 gives true; after page 3 it gives
                        // false.
                        hasNext = (response.optInt("total_pages") <= page) ? false : true;
                        if (!hasNext) {
                            listView.setPullLoadEnable(false);
                        }
                    } else {
                        // page is not rolled back here, and the message is made non-clickable so
                        // that tapping it does not reload.
                        showEmpty("您获取的数据为空");
                        tvEmpty.setClickable(false);
                    }

                    // An empty result also turns off load-more, so no further page can be
                    // requested from this state.
                    if (jay == null || jay.length() == 0) {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    page--;
                    showEmpty("获取数据失败，点击可刷新");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };



    /**
     * Holds one tapped row's identifiers until the step reply arrives; the constructor takes
     * approveName before unitCode, unlike the field order.
     */
    class responseHandlerStep extends JsonHttpResponseHandler {
        private String approveItem;
        private String unitCode;
        private String approveName;
        private String step;
        private String personCode;

        public responseHandlerStep(String approveItem, String approveName, String unitCode, String personCode) {
            super("GBK");
            this.approveItem = approveItem;
            this.unitCode = unitCode;
            this.approveName = approveName;
            this.personCode = personCode;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            ToastUtil.showToast(LZPersonItemActivity.this, "网络异常");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            System.out.println(response.toString());
            if (response.optBoolean("success")) {
                // A result of "success" opens nothing; any other string is passed on as the "step"
                // extra.
                step = response.optString("result");

                if (!step.equals("success")) {
                    Intent intent = new Intent(LZPersonItemActivity.this, OnlineBiddingActivityGroup.class);
                    intent.putExtra("approveItem", approveItem);
                    intent.putExtra("unitCode", unitCode);
                    intent.putExtra("approveName", approveName);
                    intent.putExtra("step", step);
                    intent.putExtra("personCode", personCode);
                    System.out.println(approveItem +"/"+ unitCode+"/"+ approveName+"/"+step +"/"+ personCode);
                    startActivity(intent);
                }

            }
        }
    }


    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * framework treats the device as having no hardware menu key and shows menu items in the
     * action bar overflow; any reflection failure is swallowed and leaves the setting as it was.
     */
    public void getActionBarMeun() {
        try {
            ViewConfiguration mconfig = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(mconfig, false);
            }

        } catch (Exception e) {
        }
    }


}
