/*
 * Builds Android views that show bill details for water, fund, housing fund, loan, medical
 * insurance, retirement and gas bills. getBillDetailViews takes a numeric bill type, casts each
 * inner list of untyped objects to the matching item class, and passes the typed lists to one of
 * the getNew* builders. Each builder makes one view per header BillItem: it inflates a card
 * layout, sets a background color and icon, appends header TextViews filled from the item's
 * numbered keys, and attaches an adapter over the detail items at the same index. The older
 * builders instead fill a GridView with a title row followed by flat cells from the private title
 * helpers.
 */
package cn.com.evsaria.obh.mycenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZBillDetailListAdapter;
import cn.com.evsaria.obh.adapter.LZBillGridAdapter;
import cn.com.evsaria.obh.entity.server.bill.BillItem;
import cn.com.evsaria.obh.entity.server.bill.FundBillItem;
import cn.com.evsaria.obh.entity.server.bill.GasBillItem;
import cn.com.evsaria.obh.entity.server.bill.HospitalBillItem;
import cn.com.evsaria.obh.entity.server.bill.LoanBillItem;
import cn.com.evsaria.obh.entity.server.bill.RetireBillItem;
import cn.com.evsaria.obh.entity.server.bill.WaterBillItem;
import cn.com.evsaria.obh.mycenter.view.BillListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static builders and title helpers, so nothing is shared between calls. Each call
 * creates fresh views from the given Context and returns them unattached, for the caller to place
 * in a container.
 */
public class BillItemShowView {
    /**
     * 展示各类型账单详情View
     * @param billType 账单类型 0：水费 1：公积金 2：住房公积金 3：贷款 5：医保 6：退休 7：燃气
     */
    public static List<View> getBillDetailViews(Context context, List<BillItem> billList,
            List<List<Object>> billObjects, int billType) {
        // Stays null unless a case below assigns it, so an unmatched billType makes the method
        // return null rather than an empty list.
        List<View> billDetailList = null;
        // The accepted codes are 0, 1, 2, 3, 5, 6 and 7. No case handles 4, so it falls to default
        // like any other unknown value.
        switch (billType) {
            case 0: //水费
                // The caller passes detail rows as List<List<Object>>, and each builder needs a
                // typed list. This loop copies every inner list into a new typed list in the same
                // order, so index i still matches billList entry i.
                List<List<WaterBillItem>> waterItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<WaterBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        // A plain cast: if any element of billObjects is not a WaterBillItem, a
                        // ClassCastException is thrown here and no views are built.
                        WaterBillItem billItem = (WaterBillItem) object;
                        itemList.add(billItem);
                    }
                    waterItemList.add(itemList);
                }
                // Only the list-based builder is used for water. For example, a billList of 2
                // headers and billObjects of 2 inner lists with 3 items each gives 2 views, each
                // showing 3 rows.
                billDetailList = getNewWaterBillDetail(context, billList, waterItemList);
                break;
            case 1: //公积金
                // Same copy as the water case, but the cast is to FundBillItem. Any other element
                // type throws ClassCastException.
                List<List<FundBillItem>> fundItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<FundBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        FundBillItem billItem = (FundBillItem) object;
                        itemList.add(billItem);
                    }
                    fundItemList.add(itemList);
                }
                // Fund bills go to the list-based fund builder, which uses the fund icon and a
                // blue accent.
                billDetailList = getNewFundBillDetail(context, billList, fundItemList);
                break;
            case 2: //住房公积金
                // Housing fund detail rows share FundBillItem with case 1. The two cases differ
                // only in which builder is called, and so in background color, icon and accent
                // color.
                List<List<FundBillItem>> housingItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<FundBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        FundBillItem billItem = (FundBillItem) object;
                        itemList.add(billItem);
                    }
                    housingItemList.add(itemList);
                }
                // The housing builder reads the same header keys and item getters as the fund
                // builder.
                billDetailList = getNewHousingBillDetail(context, billList, housingItemList);
                break;
            case 3: //贷款
                // Copies into LoanBillItem lists. The loan builder later calls getLjWhyqqs on each
                // item, so every item must carry that value.
                List<List<LoanBillItem>> loanItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<LoanBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        LoanBillItem billItem = (LoanBillItem) object;
                        itemList.add(billItem);
                    }
                    loanItemList.add(itemList);
                }
                // Loan views show an overdue flag that the builder derives from a code of "0" or
                // "1".
                billDetailList = getNewLoanBillDetail(context, billList, loanItemList);
                break;
            case 5: //医保
                // Copies into HospitalBillItem lists for the medical insurance builder.
                List<List<HospitalBillItem>> hospitalItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<HospitalBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        HospitalBillItem billItem = (HospitalBillItem) object;
                        itemList.add(billItem);
                    }
                    hospitalItemList.add(itemList);
                }
                billDetailList = getNewHospitalBillDetail(context, billList, hospitalItemList);
                break;
            case 6: //退休
                // Copies into RetireBillItem lists. The list-based retirement builder shows three
                // entries per row instead of five.
                List<List<RetireBillItem>> retireItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<RetireBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        RetireBillItem billItem = (RetireBillItem) object;
                        itemList.add(billItem);
                    }
                    retireItemList.add(itemList);
                }
                billDetailList = getNewRetireBillDetail(context, billList, retireItemList);
                break;
            case 7: //燃气
                // Copies into GasBillItem lists. Gas has only a list-based builder in this class.
                List<List<GasBillItem>> gasItemList = new ArrayList<>();
                for (int i = 0; i < billObjects.size(); i++) {
                    List<Object> list = billObjects.get(i);
                    List<GasBillItem> itemList = new ArrayList<>();
                    for (Object object : list) {
                        GasBillItem billItem = (GasBillItem) object;
                        itemList.add(billItem);
                    }
                    gasItemList.add(itemList);
                }
                billDetailList = getNewGasBillDetail(context, billList, gasItemList);
                break;
            // Unknown codes, including 4, leave billDetailList null.
            default:
                break;
        }
        // The result holds one view per entry of billList for every handled type, or null for an
        // unhandled type.
        return billDetailList;
    }

    /**
     * 水费账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getWaterBillDetail(Context context, List<BillItem> billList,
            List<List<WaterBillItem>> billItemList) {
        // Grid-based water builder. Its output grows by one view per header, in header order.
        List<View> billDetailList = new ArrayList<>();
        // The loop runs over billList, not billItemList, and reads billItemList.get(i) below.
        // billItemList therefore needs at least as many entries as billList, or get throws
        // IndexOutOfBoundsException. Extra detail lists are ignored.
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null root gives a view that is not attached to any parent, so the
            // root's XML layout params take effect only once a container adds it. The SuppressLint
            // annotation on the method silences the lint warning for this pattern.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // parseColor accepts the fixed #rrggbb literal used here, so it cannot throw for this
            // input.
            layout_bg.setBackgroundColor(Color.parseColor("#e3eefb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_water_bill);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            // One LayoutParams object is given to every header TextView in this view. All of them
            // therefore share its 8-pixel top margin, and changing it later would move them all.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            // setTextSize with a bare float uses scaled pixels, so the header text follows the
            // user's font-size setting.
            balanceText.setTextSize(15);
            // Water header key mapping as read by this code: key3 is the balance with a yuan
            // suffix, key2 the account name, key1 the account number, key4 the meter number and
            // key5 the address. The TextViews are added in that display order, which differs from
            // key order.
            balanceText.setText("账户余额 : " + bill.getKey3() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //户名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("户名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //户号
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("户号 :" + " " + bill.getKey1());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //水表号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("水表号 : " + bill.getKey4());
            lnlyt.addView(numText);
            TextView addressText = new TextView(context);  //地址
            addressText.setLayoutParams(params);
            addressText.setTextSize(15);
            addressText.setText("地址 : " + bill.getKey5());
            lnlyt.addView(addressText);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // The grid's first five cells are the column titles. Because each item below adds
            // exactly five cells, every later row lines up under these titles.
            List<String> titles = getWaterTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<WaterBillItem> billList1 = billItemList.get(i);
            // Adds five cells per item in title order. For 3 items the adapter gets 5 title cells
            // plus 15 value cells, 20 strings in all, which is four rows at five columns.
            for (WaterBillItem billItem : billList1) {
                billInfo.add(billItem.getBillDate()); //计费日期
                billInfo.add(billItem.getBilledConsumption()); //本月水量
                billInfo.add(billItem.getOldConsumption()); //旧表水量
                billInfo.add(billItem.getLateFee()); //违约金
                billInfo.add(billItem.getBillAmount()); //合计金额
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#3b9ff0", 5);
            // The adapter is built with the accent color and the number 5, matching the five cells
            // each row adds above.
            gridView.setAdapter(adapter);
            // Each view is fully populated before it is added, so the list never holds a
            // half-built card.
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 水费账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewWaterBillDetail(Context context, List<BillItem> billList,
                                                List<List<WaterBillItem>> billItemList) {
        // List-based water builder, the one getBillDetailViews uses for type 0. Header handling
        // matches the grid version, but detail items become labelled rows.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // Uses the newer card layout, which holds a BillListView with id lz_listView in place
            // of a grid. As above, the null root leaves the view unattached.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#e3eefb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_water_bill);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            // Divider height 0 removes the space between the list's rows.
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            // Shared LayoutParams for all header lines in this card, giving each an 8-pixel top
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Same key mapping as the grid water builder: key3 is the balance, key2 the name, key1
            // the account number, key4 the meter and key5 the address.
            balanceText.setText("账户余额 : " + bill.getKey3() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //户名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("户名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //户号
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("户号 :" + " " + bill.getKey1());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //水表号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("水表号 : " + bill.getKey4());
            lnlyt.addView(numText);
            TextView addressText = new TextView(context);  //地址
            addressText.setLayoutParams(params);
            addressText.setTextSize(15);
            addressText.setText("地址 : " + bill.getKey5());
            lnlyt.addView(addressText);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();

            //获取账单数据
            List<WaterBillItem> billItem = billItemList.get(i);
            // Each detail item becomes its own list of five labelled strings, and the adapter
            // receives one inner list per item instead of a flat cell list. No title row is needed
            // because each string carries its own label.
            for (WaterBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                detailInfo.add("计费日期：" + billItem1.getBillDate()); //计费日期
                // Volumes get a cubic-metre suffix and money fields a yuan suffix. The getter
                // value is inserted as returned, so a null value is shown as the text "null".
                detailInfo.add("本月水量：" + billItem1.getBilledConsumption() + "m³"); //本月水量
                detailInfo.add("旧表水量：" + billItem1.getOldConsumption() + "m³"); //旧表水量
                detailInfo.add("违约金：" + billItem1.getLateFee() + "元"); //违约金
                detailInfo.add("合计金额：" + billItem1.getBillAmount() + "元"); //合计金额
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#3b9ff0");
            // The adapter receives the labelled rows and the same accent color used by the grid
            // water builder.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 公积金账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getFundBillDetail(Context context, List<BillItem> billList,
            List<List<FundBillItem>> billItemList) {
        // Grid-based fund builder. It reads header keys 2 to 6 and pairs header i with
        // billItemList.get(i), as in the water builder.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent. The card is attached only when the caller places it.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#e3eefb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_fund);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Fund header mapping: key4 is the balance, key3 the name, key5 the monthly deposit,
            // key6 the total withdrawn (all three money values with a yuan suffix), and key2 the
            // personal number.
            balanceText.setText("账户余额 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey3());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //每月缴存
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("每月缴存 : " + bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //累计提取
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("累计提取 : " + bill.getKey6() + "元");
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //个人编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("个人编号 : " + bill.getKey2());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // Five fund titles head the grid, matching the five getters read for each item below.
            List<String> titles = getFundTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<FundBillItem> billList1 = billItemList.get(i);
            for (FundBillItem billItem : billList1) {
                // Cell order follows the titles: booking date, business type, remittance month,
                // decrease amount, increase amount. Reordering these lines without reordering
                // getFundTitles would shift values under the wrong titles.
                billInfo.add(billItem.getJzrq()); //记账日期
                billInfo.add(billItem.getYwlx()); //业务类型
                billInfo.add(billItem.getHjny()); //汇款月份
                billInfo.add(billItem.getJse()); //减少额
                billInfo.add(billItem.getZje()); //增加额
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#4aaaf4", 5);
            // Blue accent with five columns, one per fund field.
            gridView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 公积金账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewFundBillDetail(Context context, List<BillItem> billList,
                                               List<List<FundBillItem>> billItemList) {
        // List-based fund builder, used by getBillDetailViews for type 1. It uses the new card
        // layout and the same header keys as the grid fund builder.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // Same card layout and null-root inflation as the other list-based builders.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#e3eefb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_fund);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            // Removes the list dividers, as in every list-based builder.
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Header lines mirror the grid fund builder: key4 balance, key3 name, key5 monthly
            // deposit, key6 total withdrawn, key2 personal number.
            balanceText.setText("账户余额 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey3());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //每月缴存
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("每月缴存 : " + bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //累计提取
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("累计提取 : " + bill.getKey6() + "元");
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //个人编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("个人编号 : " + bill.getKey2());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            // Detail items for header i. The same index precondition applies: billItemList must be
            // at least as long as billList.
            List<FundBillItem> billItem = billItemList.get(i);
            // Builds one five-string row per FundBillItem. The two amount fields carry a yuan
            // suffix, while the date, type and month fields do not.
            for (FundBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                detailInfo.add("记账日期：" + billItem1.getJzrq()); //记账日期
                detailInfo.add("业务类型：" + billItem1.getYwlx()); //业务类型
                detailInfo.add("汇款日期：" + billItem1.getHjny()); //汇款月份
                detailInfo.add("减少额：" + billItem1.getJse() + "元"); //减少额
                detailInfo.add("增加额：" + billItem1.getZje() + "元"); //增加额
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#4aaaf4");
            // Rows are shown with the fund accent color. An empty item list yields a card with
            // only the header lines.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }
    /**
     * 住房公积金账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getHousingBillDetail(Context context, List<BillItem> billList,
            List<List<FundBillItem>> billItemList) {
        // Grid-based housing fund builder. Its code path and header keys match the fund builder,
        // but it uses a pink background, the housing icon and a purple accent.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // The background color is what visually separates housing fund cards from fund cards,
            // since the fields are the same.
            layout_bg.setBackgroundColor(Color.parseColor("#f3dcfb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_housing);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Same key mapping as the fund builders: key4 balance, key3 name, key5 monthly
            // deposit, key6 total withdrawn, key2 personal number.
            balanceText.setText("账户余额 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey3());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //每月缴存
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("每月缴存 : " + bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //累计提取
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("累计提取 : " + bill.getKey6() + "元");
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //个人编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("个人编号 : " + bill.getKey2());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // Reuses the fund titles because housing detail items are also FundBillItem.
            List<String> titles = getFundTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<FundBillItem> billList1 = billItemList.get(i);
            for (FundBillItem billItem : billList1) {
                billInfo.add(billItem.getJzrq()); //记账日期
                billInfo.add(billItem.getYwlx()); //业务类型
                billInfo.add(billItem.getHjny()); //汇款月份
                billInfo.add(billItem.getJse()); //减少额
                billInfo.add(billItem.getZje()); //增加额
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#af54d1", 5);
            // Purple accent with five columns, matching the five cells each item adds.
            gridView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 住房公积金账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewHousingBillDetail(Context context, List<BillItem> billList,
                                                     List<List<FundBillItem>> billItemList) {
        // List-based housing fund builder, used for type 2. It produces the same labelled rows as
        // getNewFundBillDetail and differs only in colors and icon.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // Pink background, the same color used by the grid housing builder.
            layout_bg.setBackgroundColor(Color.parseColor("#f3dcfb"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_housing);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户余额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            balanceText.setText("账户余额 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey3());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //每月缴存
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("每月缴存 : " + bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //累计提取
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("累计提取 : " + bill.getKey6() + "元");
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //个人编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("个人编号 : " + bill.getKey2());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            // Items for header i, read with the same index pairing as every other builder here.
            List<FundBillItem> billItem = billItemList.get(i);
            for (FundBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                detailInfo.add("记账日期：" + billItem1.getJzrq()); //记账日期
                detailInfo.add("业务类型：" + billItem1.getYwlx()); //业务类型
                detailInfo.add("汇款日期：" + billItem1.getHjny()); //汇款月份
                detailInfo.add("减少额：" + billItem1.getJse() + "元"); //减少额
                detailInfo.add("增加额：" + billItem1.getZje() + "元"); //增加额
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#af54d1");
            // The adapter gets the purple housing accent.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 贷款账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getLoanBillDetail(Context context, List<BillItem> billList,
            List<List<LoanBillItem>> billItemList) {
        // Grid-based loan builder. Besides copying values, it turns the overdue code into text for
        // each item.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // Peach background, used by both loan builders.
            layout_bg.setBackgroundColor(Color.parseColor("#fee5d1"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_loan);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //已还本金
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Loan header mapping: key3 is principal repaid and key2 the loan amount (both in
            // yuan), key4 the next repayment date and key1 the ID card number.
            balanceText.setText("已还本金 : " + bill.getKey3() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //贷款金额
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("贷款金额 :" + " " + bill.getKey2() + "元");
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //下次还款日
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("下次还款日 : "+ bill.getKey4());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey1());
            lnlyt.addView(numText);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // Five loan titles, matching the five cells added for each item below.
            List<String> titles = getLoanTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<LoanBillItem> billList1 = billItemList.get(i);
            // Each item adds data month, loan amount, principal repaid and next repayment date as
            // returned, followed by one derived overdue cell.
            for (LoanBillItem item : billList1) {
                billInfo.add(item.getQueryMonth()); //数据月份
                billInfo.add(item.getZjdked()); //贷款金额
                billInfo.add(item.getYshbjje()); //已还本金
                billInfo.add(item.getJxrq()); //下次还款日
                // getLjWhyqqs is compared to string codes: "0" becomes not overdue and "1" becomes
                // overdue. For example, an item returning "1" adds "已逾期" as its fifth cell.
                if (item.getLjWhyqqs().equals("0")) { //是否逾期
                    billInfo.add("未逾期");
                } else if (item.getLjWhyqqs().equals("1")){
                    billInfo.add("已逾期");
                } else {
                    // Any other code still adds a cell, an empty string, so each item always
                    // contributes exactly five cells and the grid rows stay aligned.
                    billInfo.add("");
                }
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#fa994b", 5);
            // Orange accent with five columns.
            gridView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 贷款账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewLoanBillDetail(Context context, List<BillItem> billList,
                                                  List<List<LoanBillItem>> billItemList) {
        // List-based loan builder, used for type 3. It shares the header mapping and overdue
        // decoding of the grid loan builder.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // New card layout, inflated without a parent.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#fee5d1"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_loan);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //已还本金
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Header lines: key3 principal repaid, key2 loan amount, key4 next repayment date,
            // key1 ID card number.
            balanceText.setText("已还本金 : " + bill.getKey3() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //贷款金额
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("贷款金额 :" + " " + bill.getKey2() + "元");
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //下次还款日
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("下次还款日 : "+ bill.getKey4());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey1());
            lnlyt.addView(numText);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            List<LoanBillItem> billItem = billItemList.get(i);
            for (LoanBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                // Month and repayment date carry no unit, while both amounts get a yuan suffix.
                detailInfo.add("数据月份：" + billItem1.getQueryMonth()); //数据月份
                detailInfo.add("贷款金额：" + billItem1.getZjdked() + "元"); //贷款金额
                detailInfo.add("已还本金：" + billItem1.getYshbjje() + "元"); //已还本金
                detailInfo.add("下次还款日：" + billItem1.getJxrq()); //下次还款日
                // Code "0" gives a labelled not-overdue line and "1" a labelled overdue line.
                if (billItem1.getLjWhyqqs().equals("0")) { //是否逾期
                    detailInfo.add("是否逾期：未逾期");
                } else if (billItem1.getLjWhyqqs().equals("1")){
                    detailInfo.add("是否逾期：已逾期");
                } else {
                    // Other codes add an unlabelled empty string, keeping every row at five
                    // entries.
                    detailInfo.add("");
                }
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#fa994b");
            // The adapter receives the rows with the orange loan accent.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }
    /**
     * 医疗保险账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getHospitalBillDetail(Context context, List<BillItem> billList,
            List<List<HospitalBillItem>> billItemList) {
        // Grid-based medical insurance builder. It pairs header i with billItemList.get(i) and
        // lays out five cells per item.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // Light red background. The list-based gas builder uses the same background color.
            layout_bg.setBackgroundColor(Color.parseColor("#fbe3e3"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_medical);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户结余
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Medical header mapping: key4 is the account surplus and key5 the account balance
            // (both in yuan), key2 the name, key3 the ID card number and key1 the number.
            balanceText.setText("账户结余 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //账户余额
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("账户余额 : "+ bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey3());
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("编号 : " + bill.getKey1());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // Five medical titles. Only the last title carries a yuan unit in its text.
            List<String> titles = getHospitalTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<HospitalBillItem> billList1 = billItemList.get(i);
            for (HospitalBillItem item : billList1) {
                // Cells in title order: insurance year, personal contribution, employer
                // contribution, accumulated medical cost and account surplus, each as returned by
                // the getter.
                billInfo.add(item.getNd()); //医保年度
                billInfo.add(item.getJf_bn_gr_bj()); //个人缴费本金
                billInfo.add(item.getJf_bn_dw_bj()); //单位缴费本金
                billInfo.add(item.getZc_bn_ylf_lj()); //医疗费累计
                billInfo.add(item.getJy_zhye()); //账户结余
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#eb2623", 5);
            // Red accent with five columns.
            gridView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 医疗保险账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewHospitalBillDetail(Context context, List<BillItem> billList,
                                                     List<List<HospitalBillItem>> billItemList) {
        // List-based medical insurance builder, used for type 5. It uses the same header mapping
        // as the grid version.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // New card layout with a BillListView, inflated without a parent.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#fbe3e3"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_medical);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //账户结余
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // key4 surplus, key2 name, key5 balance, key3 ID card number, key1 number, added in
            // that order.
            balanceText.setText("账户结余 : " + bill.getKey4() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //账户余额
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("账户余额 : "+ bill.getKey5() + "元");
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey3());
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("编号 : " + bill.getKey1());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            List<HospitalBillItem> billItem = billItemList.get(i);
            for (HospitalBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                // The year has no unit, while the four money fields get a yuan suffix. Each item
                // becomes one five-string row.
                detailInfo.add("医保年度：" + billItem1.getNd()); //医保年度
                detailInfo.add("个人缴费本金：" + billItem1.getJf_bn_gr_bj() + "元"); //个人缴费本金
                detailInfo.add("单位缴费本金：" + billItem1.getJf_bn_dw_bj() + "元"); //单位缴费本金
                detailInfo.add("医疗消费合计：" + billItem1.getZc_bn_ylf_lj() + "元"); //医疗消费合计
                detailInfo.add("账户结余：" + billItem1.getJy_zhye() + "元"); //账户结余
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#eb2623");
            // Red accent, matching the grid medical builder.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }
    /**
     * 退休信息账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getRetireBillDetail(Context context, List<BillItem> billList,
            List<List<RetireBillItem>> billItemList) {
        // Grid-based retirement builder. Unlike the other grid builders it uses four columns and
        // makes up a row number for each item.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // Lavender background, used by both retirement builders.
            layout_bg.setBackgroundColor(Color.parseColor("#d8d9f9"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_retire);
            //显示账单内容
            GridView gridView = (GridView) view.findViewById(R.id.lz_gridView);
            // The grid is set to four columns here and the adapter also gets 4 below, because each
            // retirement item adds four cells instead of five.
            gridView.setNumColumns(4); //每行四个item
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //发放金额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Retirement header mapping: key5 is the paid amount in yuan, key2 the name, key4 the
            // payment month, key3 the ID card number and key1 the number.
            balanceText.setText("发放金额 : " + bill.getKey5() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //支付年月
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("支付年月 : "+ bill.getKey4());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey3());
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("编号 : " + bill.getKey1());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<String> billInfo = new ArrayList<>();
            // Four titles, whose first column holds the row numbers generated below.
            List<String> titles = getRetireTitles();
            billInfo.addAll(titles); //添加表头
            //获取账单数据
            List<RetireBillItem> billList1 = billItemList.get(i);
            // Uses an index loop because the position j is needed for the row number.
            for (int j = 0; j < billList1.size(); j++) {
                RetireBillItem retireBillItem = billList1.get(j);
                // The + operators run left to right, so j + 1 is added as a number before it
                // becomes a string. For j = 0 the cell is "1" and for j = 2 it is "3", a 1-based
                // sequence per card.
                billInfo.add(j + 1 + ""); //序号
                // The remaining cells follow the title order: payment month, paying bank, amount
                // paid.
                billInfo.add(retireBillItem.getNy()); //支付年月
                billInfo.add(retireBillItem.getDfyh()); //代发银行
                billInfo.add(retireBillItem.getFfje()); //发放金额
            }
            //添加数据到gridView中
            LZBillGridAdapter adapter = new LZBillGridAdapter(context, billInfo, "#6e74eb", 4);
            // Indigo accent and 4 columns, matching the four cells per item.
            gridView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 退休信息账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewRetireBillDetail(Context context, List<BillItem> billList,
                                              List<List<RetireBillItem>> billItemList) {
        // List-based retirement builder, used for type 6. It omits the row number and shows three
        // labelled entries per item.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i); //账单头部
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            // New card layout, inflated without a parent.
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            layout_bg.setBackgroundColor(Color.parseColor("#d8d9f9"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_retire);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //发放金额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // key5 paid amount, key2 name, key4 payment month, key3 ID card number, key1 number.
            balanceText.setText("发放金额 : " + bill.getKey5() + "元");
            lnlyt.addView(balanceText);
            TextView usernameText = new TextView(context); //姓名
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("姓名 :" + " " + bill.getKey2());
            lnlyt.addView(usernameText);
            TextView nameText = new TextView(context);  //支付年月
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("支付年月 : "+ bill.getKey4());
            lnlyt.addView(nameText);
            TextView numText = new TextView(context);  //身份证号
            numText.setLayoutParams(params);
            numText.setTextSize(15);
            numText.setText("身份证 : " + bill.getKey3());
            lnlyt.addView(numText);
            TextView numText1 = new TextView(context);  //编号
            numText1.setLayoutParams(params);
            numText1.setTextSize(15);
            numText1.setText("编号 : " + bill.getKey1());
            lnlyt.addView(numText1);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            List<RetireBillItem> billItem = billItemList.get(i);
            // Each row has three entries: month, amount with a yuan suffix, then bank name. This
            // order differs from the grid version, which puts the bank before the amount.
            for (RetireBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                detailInfo.add("支付年月：" + billItem1.getNy()); //支付年月
                detailInfo.add("发放金额：" + billItem1.getFfje() + "元"); //发放金额
                detailInfo.add("代发银行名称：" + billItem1.getDfyh()); //代发银行
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#6e74eb");
            // Indigo accent, matching the grid retirement builder.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 燃气信息账单详情
     */
    @SuppressLint("InflateParams")
    public static List<View> getNewGasBillDetail(Context context, List<BillItem> billList,
                                                 List<List<GasBillItem>> billItemList) {
        // List-based gas builder, the only gas builder here, used for type 7. It has the longest
        // header, with seven lines.
        List<View> billDetailList = new ArrayList<>();
        for (int i = 0; i < billList.size(); i++) {
            BillItem bill = billList.get(i);
            //获取账单内容VIEW
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lz_bill_viewpager_item_new, null);
            //设置背景颜色
            LinearLayout layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
            // Background is the same light red as the medical cards. The gas icon and accent color
            // tell them apart.
            layout_bg.setBackgroundColor(Color.parseColor("#fbe3e3"));
            //显示图标
            ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageResource(R.drawable.lzsm_app_gas);
            //显示账单内容
            BillListView listView = (BillListView) view.findViewById(R.id.lz_listView);
            listView.setDividerHeight(0);
            //添加账单头部内容
            LinearLayout lnlyt = (LinearLayout) view.findViewById(R.id.layout_textview);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 8, 0, 0);
            TextView balanceText = new TextView(context); //应收总额
            balanceText.setLayoutParams(params);
            balanceText.setTextSize(15);
            // Gas header mapping in display order: key6 total receivable, key2 account name, key1
            // account number, key3 prepaid amount, key4 gas fee receivable, key5 late fee and key7
            // address. The money lines carry a yuan suffix.
            balanceText.setText("应收总额 : " + bill.getKey6() + "元");
            lnlyt.addView(balanceText);
            TextView balanceText2 = new TextView(context); //户名
            balanceText2.setLayoutParams(params);
            balanceText2.setTextSize(15);
            balanceText2.setText("户名: " + bill.getKey2());
            lnlyt.addView(balanceText2);
            TextView nameText = new TextView(context); //户号
            nameText.setLayoutParams(params);
            nameText.setTextSize(15);
            nameText.setText("户号 : " + bill.getKey1());
            lnlyt.addView(nameText);
            TextView balanceText1 = new TextView(context); //预存金额
            balanceText1.setLayoutParams(params);
            balanceText1.setTextSize(15);
            balanceText1.setText("预存金额 : " + bill.getKey3() + "元");
            lnlyt.addView(balanceText1);
            TextView usernameText = new TextView(context); //应收气费
            usernameText.setLayoutParams(params);
            usernameText.setTextSize(15);
            usernameText.setText("应收气费 :" + " " + bill.getKey4() + "元");
            lnlyt.addView(usernameText);
            TextView usernameTex = new TextView(context); //违约金
            usernameTex.setLayoutParams(params);
            usernameTex.setTextSize(15);
            usernameTex.setText("违约金 :" + " " + bill.getKey5() + "元");
            lnlyt.addView(usernameTex);
            TextView nameT = new TextView(context);  //地址
            nameT.setLayoutParams(params);
            nameT.setTextSize(15);
            nameT.setText("地址 : " + bill.getKey7());
            lnlyt.addView(nameT);
            //添加账单内容数据
            List<List<String>> billInfo = new ArrayList<>();
            List<GasBillItem> billItem = billItemList.get(i);
            // One six-entry row per GasBillItem, one more entry than the water and fund rows.
            for (GasBillItem billItem1 : billItem) {
                List<String> detailInfo = new ArrayList<>();
                detailInfo.add("支付年月：" + billItem1.getNy()); //支付年月
                detailInfo.add("抄表日期：" + billItem1.getCbrq()); //抄表日期
                // The reading and count fields are shown without a unit. Only the gas fee at the
                // end of the row gets a yuan suffix.
                detailInfo.add("本月计费数：" + billItem1.getByjfs()); //本月计费数
                detailInfo.add("本月止数：" + billItem1.getByzs()); //本月止数
                detailInfo.add("上月止数：" + billItem1.getSyzs()); //上月止数
                detailInfo.add("本次气费：" + billItem1.getBcqf() + "元"); //本次气费
                billInfo.add(detailInfo);
            }
            //添加数据到列表中
            LZBillDetailListAdapter adapter = new LZBillDetailListAdapter(context, billInfo,
                    "#cb5051");
            // The adapter's accent color for gas differs from the card background set above.
            listView.setAdapter(adapter);
            billDetailList.add(view);
        }
        return billDetailList;
    }

    /**
     * 获得水费列表标题
     */
    private static List<String> getWaterTitles() {
        // Column titles for the grid water builder. There are five, matching the five cells each
        // WaterBillItem adds.
        List<String> titles = new ArrayList<>();
        titles.add("计费日期");
        // Html.fromHtml returns a styled Spanned, but string concatenation keeps only its
        // characters. The resulting cell text is the label followed by (m3), without superscript
        // styling.
        titles.add("本月水量" + "(" + Html.fromHtml("m<sup>3</sup>") + ")");
        titles.add("旧表水量" + "(" + Html.fromHtml("m<sup>3</sup>") + ")");
        titles.add("违约金" + "(元)");
        titles.add("合计金额" + "(元)");
        return titles;
    }
    /**
     * 获得医保列表标题
     */
    private static List<String> getHospitalTitles() {
        // Medical titles in the same order as the five getters read in getHospitalBillDetail. A
        // new list is built on each call, so callers may add to it freely.
        List<String> titles = new ArrayList<>();
        titles.add("医保年度");
        titles.add("个人缴费本金");
        titles.add("单位缴费本金");
        titles.add("医疗消费合计");
        titles.add("账户结余" + "(元)");
        return titles;
    }
    /**
     * 获得贷款列表标题
     */
    private static List<String> getLoanTitles() {
        // Loan titles. The fifth column holds the text derived from the overdue code, not a raw
        // value.
        List<String> titles = new ArrayList<>();
        titles.add("数据月份");
        titles.add("贷款金额");
        titles.add("已还本金");
        titles.add("下次还款日");
        titles.add("是否逾期");
        return titles;
    }
    /**
     * 获得公积金列表标题
     */
    private static List<String> getFundTitles() {
        // Shared by the grid fund and housing builders. Both append these five titles before their
        // FundBillItem cells.
        List<String> titles = new ArrayList<>();
        titles.add("记账日期");
        titles.add("业务类型");
        titles.add("汇款日期");
        titles.add("减少额");
        titles.add("增加额");
        return titles;
    }
    /**
     * 获得退休信息列表标题
     */
    private static List<String> getRetireTitles() {
        // Four retirement titles, to match the grid's setNumColumns(4) and the four cells each
        // item adds, starting with the generated row number.
        List<String> titles = new ArrayList<>();
        titles.add("序号");
        titles.add("支付年月");
        titles.add("代发银行名称");
        titles.add("发放金额");
        return titles;
    }

    public View getFundBillDetail(List<BillItem> billList, List<FundBillItem> billItemList) {

        return null;
    }
}
