/*
 * Shows the detail records of one or more bills as swipeable pages, one tab per bill. It reads the
 * bill list and a subType from the launching intent and sets the action bar title from that
 * subType. It then fetches each bill's details one request at a time, and Gson parses each JSON
 * array into the item class that matches the subType in the response. The parsed lists build up in
 * billDetailList in the same order as mBillList. When both lists reach the same size, addFragment
 * builds the radio-button tabs and pages, and the progress bar gives way to the ViewPager.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.evsaria.common.view.ITabBar;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.bill.BillItem;
import cn.com.evsaria.obh.entity.server.bill.FundBillItem;
import cn.com.evsaria.obh.entity.server.bill.GasBillItem;
import cn.com.evsaria.obh.entity.server.bill.HospitalBillItem;
import cn.com.evsaria.obh.entity.server.bill.LoanBillItem;
import cn.com.evsaria.obh.entity.server.bill.RetireBillItem;
import cn.com.evsaria.obh.entity.server.bill.WaterBillItem;
import cn.com.evsaria.obh.mycenter.util.BillItemShowView;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LZBillDetailActivity extends FragmentActivity
{
    private ViewPager viewPager;

    private RadioGroup radioGroup;

    private ProgressBar barLoading;

    private LinearLayout layout_nav;

    /**
     * Created in addFragment; the selection listener reads its tabItemIds to find each tab button
     * by id.
     */
    private MyNavTabBar tabbar;

    /**
     * Bills passed in through the intent extra "billList"; a bill's index here is also the index
     * of its details in billDetailList and of its tab.
     */
    List<BillItem> mBillList;

    /**
     * Holds one list of parsed detail objects per bill, appended in request order; when its size
     * reaches that of mBillList, the pages can be built.
     */
    List<List<Object>> billDetailList = new ArrayList<List<Object>>();

    /**
     * Index of the bill whose details are being requested; it advances only after a response with
     * respCode 100 has been parsed.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lz_fragment_view_bill);

        radioGroup = (RadioGroup) findViewById(R.id.nav_tabbar);
        viewPager = (ViewPager) findViewById(R.id.nav_container);
        barLoading = (ProgressBar) findViewById(R.id.barloading);
        layout_nav = (LinearLayout) findViewById(R.id.nav);

        mBillList = (List<BillItem>) this.getIntent().getSerializableExtra("billList");
        // A size of one or less hides the tab strip, because there is at most one page to switch
        // to.
        if (mBillList.size() <= 1)
            layout_nav.setVisibility(View.GONE);
        // -1 is the fallback when the extra is absent; getTitle maps it, like any unlisted value,
        // to an empty title.
        int subType = this.getIntent().getIntExtra("subType", -1);
        this.addActionBar(subType);
        // Starts the request chain at count 0; the tabs and pages are built from the success
        // callback once the last bill's details have been appended.
        this.loadBillDetail();

    }

    /**
     * Sets up the action bar with an up arrow and a title taken from subType;
     * onOptionsItemSelected finishes the activity when that home item is tapped.
     */
    private void addActionBar(final int subType)
    {
        this.getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setTitle(this.getTitle(subType));
        getActionBar().setDisplayShowCustomEnabled(true);

        // setDisplayOptions with one argument replaces every display flag, so when the phone info
        // contains "HM" only the home and title flags stay set and the up-arrow and custom-view
        // flags set above are cleared.
        if (Config.getInstance().getPhoneInfo().contains("HM"))
        {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the tabs and pages once every bill has a detail list. billObjects must line up with
     * billList by index. The first bill's subType decides the tab labels and the page views for
     * every bill.
     */
    protected void addFragment(final List<BillItem> billList, final List<List<Object>> billObjects)
    {
        int subType = billList.get(0).getSubType();
        System.out.println("billOjects:" + billObjects.size());
        tabbar = new MyNavTabBar(this, billList.size(), radioGroup, viewPager,
                BillItemShowView.getBillDetailViews(this, billList, billObjects, subType));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Adds one radio button per bill. Ids start at 1, so tab i gets id i+1, and the listener
        // later looks buttons up by the ids kept in tabbar.tabItemIds. Each label adds the 1-based
        // position to the title: three bills of subType 7 give "燃气账单1", "燃气账单2" and "燃气账单3".
        for (int i = 0; i < billList.size(); i++)
        {
            // The themed context wrapper applies the TabItem style, and passing 0 as defStyleAttr
            // means no default radio-button style attribute is looked up over it.
            RadioButton radioButton = new RadioButton(new ContextThemeWrapper(this, R.style.TabItem), null, 0);
            radioButton.setId(i + 1);
            radioButton.setText(getTitle(subType) + (i + 1));
            radioGroup.addView(radioButton);
            radioButton.setGravity(Gravity.CENTER);
            // All buttons share these params, and their weight of 1 spreads them evenly across the
            // group.
            radioButton.setLayoutParams(layoutParams);
            tabbar.addTabIntent(radioButton.getId(), getTitle(subType) + (i + 1), null);
        }
        tabbar.setCursorViewAnimDuration(300);
        tabbar.setCursorView(findViewById(R.id.nav_cursor));
        tabbar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener()
        {
            @Override
            public boolean onTarItemSelected(ITabBar tb, int index)
            {
                // Recolors every tab on each selection: the button at the selected index gets
                // active_color and all the others get disactive_color.
                for (int i = 0; i < tabbar.tabItemIds.size(); i++)
                {
                    RadioButton radioButton = (RadioButton) radioGroup.findViewById(tabbar.tabItemIds.get(i)
                            .intValue());
                    if (i == index)
                    {
                        radioButton.setTextColor(getResources().getColor(R.color.active_color));
                    }
                    else
                    {
                        radioButton.setTextColor(getResources().getColor(R.color.disactive_color));
                    }
                }
                return true;
            }
        });
        // Selects the first page once the tabs, cursor view and listener are all in place.
        tabbar.setSelectedItem(0);
    }

    /**
     * Maps a bill subType to its display title. There is no case 4, so 4, the -1 fallback and any
     * other unlisted value give an empty string, and the action bar title and tab labels then have
     * no text before the number.
     */
    private String getTitle(final int subType)
    {
        String title;
        switch (subType)
        {
            case 0:
                title = "水费账单";
                break;
            case 1:
                title = "公积金账单";
                break;
            case 2:
                title = "住房补贴";
                break;
            case 3:
                title = "贷款账单";
                break;
            case 5:
                title = "医保账单";
                break;
            case 6:
                title = "养老账单";
                break;
            case 7:
                title = "燃气账单";
                break;
            default:
                title = "";
        }
        return title;
    }

    /**
     * Requests the details of mBillList[count], sending the device UUID and the bill code. The
     * next request is sent only from this success callback, so responses are appended to
     * billDetailList in mBillList order.
     */
    protected void loadBillDetail()
    {
        BillItem item = mBillList.get(count);
        HttpClientContext.getInstance().getLZBillDetailList(SharedKit.getUUID(LZBillDetailActivity.this),
                item.getCode(), new TextHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any respCode other than 100 stops the chain: count does not change,
                            // no further request is sent, and no list is appended for this bill.
                            // If respCode is not an integer, the cast throws and control goes to
                            // the catch below.
                            if ((Integer) jsonObject.get("respCode") == 100)
                            {
                                JSONObject respData = (JSONObject) jsonObject.get("respData");
                                // The item class is chosen by the subType in the response, not by
                                // the bill item's own subType.
                                int subType = (Integer) respData.get("subType");
                                JSONArray billList = (JSONArray) respData.get("billList");
                                List<Object> billDetails;
                                Gson gson;
                                switch (subType)
                                {
                                    case 0: // 水费
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        WaterBillItem waterItem;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            waterItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    WaterBillItem.class);
                                            billDetails.add(waterItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    case 1: // 公积金
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        FundBillItem fundbillItem = null;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            fundbillItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    FundBillItem.class);
                                            billDetails.add(fundbillItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    // subType 2 is parsed into FundBillItem, the same class used
                                    // for subType 1.
                                    case 2:
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        FundBillItem housedbillItem = null;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            housedbillItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    FundBillItem.class);
                                            billDetails.add(housedbillItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    case 3:
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        LoanBillItem loanItem;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            loanItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    LoanBillItem.class);
                                            billDetails.add(loanItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    case 5:
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        HospitalBillItem hospitalBillItem;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            hospitalBillItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    HospitalBillItem.class);
                                            billDetails.add(hospitalBillItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    case 6:
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        RetireBillItem retireBillItem;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            retireBillItem = gson.fromJson(billList.getJSONObject(i).toString(),
                                                    RetireBillItem.class);
                                            billDetails.add(retireBillItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    case 7:
                                        billDetails = new ArrayList<Object>();
                                        gson = new Gson();
                                        GasBillItem gasBillItem;
                                        JSONObject json2;
                                        for (int i = 0; i < billList.length(); i++)
                                        {
                                            json2 = billList.getJSONObject(i);
                                            System.out.println("json2:" + json2);
                                            gasBillItem = gson.fromJson(json2.toString(), GasBillItem.class);
                                            billDetails.add(gasBillItem);
                                        }
                                        billDetailList.add(billDetails);
                                        break;
                                    // An unknown subType still appends an empty list, so positions
                                    // stay aligned with mBillList and the chain goes on.
                                    default:
                                        billDetailList.add(new ArrayList<Object>());
                                        break;
                                }
                                // bills are loaded one after another
                                count++;
                                // After the last bill, count equals the size and no further
                                // request is made; the finally block below then finds both lists
                                // the same size.
                                if (count < mBillList.size())
                                    loadBillDetail();
                            }
                            else
                            {
                                Toast.makeText(LZBillDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            // Reached on a JSON, Gson or cast error. The current bill's list is
                            // not appended and no next request is sent.
                            e.printStackTrace();
                            Toast.makeText(LZBillDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                        }
                        finally
                        {
                            // Runs after each success response, including the error paths above.
                            // It builds the tabs and pages only when the number of detail lists
                            // matches the number of bills; with a single bill, that happens on the
                            // first response.
                            if (billDetailList.size() == mBillList.size())
                            {
                                addFragment(mBillList, billDetailList);
                                barLoading.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
                    {
                        // A network failure ends the chain. Only the progress bar is hidden; the
                        // pager is not made visible.
                        Toast.makeText(LZBillDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        barLoading.setVisibility(View.GONE);
                    }
                });
    }
}
