/*
 * Supplies the NS variant's settings through IVersionCenter. It opens the same guide,
 * approval-list and py material-upload screens as PYVersionCenter. getData builds its own
 * public-information list of four OpenGovernmentItem entries, each a title and a link, in a fixed
 * order. The index, app-center, app and centre-guide addresses are fixed strings, while
 * getProcessUrl, getBaiduPushUrl and getGuideImage return null.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.entity.OpenGovernmentItem;
import cn.com.evsaria.obh.hall.PYGuideActivity;
import cn.com.evsaria.obh.hall.SDApproveListActivity;
import cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSVersionCenter implements IVersionCenter {

    /**
     * 进入项目审批列表界面的intent
     */
    public Intent approveListIntent(Context context) {

        return new Intent(context, SDApproveListActivity.class);

    }

    @Override
    public Intent commitMateralsIntent(Context context) {
        return new Intent(context, MaterialsFileActivity.class);
    }

    /**
     * 获取登录界面标题
     * 
     * @return
     */
    public String getLoginTile(Context context) {
        return context.getResources().getString(R.string.nslogin_title);
    }

    /**
     * 获取登录界面Log
     * 
     * @return
     */
    public Drawable getLoginLogo(Context context) {
        return context.getResources().getDrawable(R.drawable.login_logo);
    }

    /**
     * 获取不同界面的intent
     * 
     * @param context
     * @return
     */
    public Map<String, Intent> getIntents(Context context) {
        Map<String, Intent> map = new HashMap<String, Intent>();

        // Reuses PYGuideActivity, so NS and PY open the same guide screen.
        map.put("GuideActivity", new Intent(context, PYGuideActivity.class));
        map.put("LoginActivity", new Intent(context, LoginActivity.class));

        return map;
    }

    @Override
    public Map<String, Object> getData() {
        // A new map and list are built on every call, so callers may change them without affecting
        // later calls. The list keeps the order in which items are added below.
        Map<String, Object> map = new HashMap<String, Object>();
        List<OpenGovernmentItem> Ritem = new ArrayList<OpenGovernmentItem>();
        // The first three items share one listing page and differ only in their folder_code
        // parameter; the fourth links to a page on a separate site.
        OpenGovernmentItem i1 = new OpenGovernmentItem("通知公告",
                "http://203.0.113.14:7002/STPublish/view/ViewMore.jsp?folder_code=906_907");
        Ritem.add(i1);
        OpenGovernmentItem i2 = new OpenGovernmentItem("中心简报",
                "http://203.0.113.14:7002/STPublish/view/ViewMore.jsp?folder_code=906_908");
        Ritem.add(i2);
        OpenGovernmentItem i3 = new OpenGovernmentItem("政务动态",
                "http://203.0.113.14:7002/STPublish/view/ViewMore.jsp?folder_code=906_909");
        Ritem.add(i3);
        OpenGovernmentItem i4 = new OpenGovernmentItem("中心简介",
                "http://www.district-b.example/zwfwzx/zxjj/200712/t20071210_11067.htm");
        Ritem.add(i4);
        // Stored as an Object, so readers must cast it back to List<OpenGovernmentItem> to use the
        // items.
        map.put("OpenGovernment", Ritem);
        map.put("help", "file:///android_asset/nshelp.html");
        map.put("state", "file:///android_asset/nsstate.html");

        return map;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_ns;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.banner_ns;
    }

    @Override
    public String getIndexUrl() {
        return "http://203.0.113.14:7001/OuterNetWeb";
    }

    @Override
    public String getAppCenterUrl() {
        return "http://172.18.19.30";
    }

    @Override
    public boolean isShowSmsBtn() {
        return false;
    }

    @Override
    public String getProcessUrl(String seq) {
        // Null here, while HBT and PY build a process address from seq.
        return null;
    }

    @Override
    public String getAppUrl() {
        return "http://203.0.113.15/OnlineBusinessHall";
    }

    @Override
    public String getBaiduPushUrl() {
        return null;
    }

    @Override
    public int[] getGuideImage() {
        return null;
    }

    @Override
    public String getCenterGuide() {
        // NS is the only variant shown that returns a centre-guide address; all the others return
        // null.
        return "http://www.district-b.example/zwfwzx/lxwm/201503/t20150316_156518.htm";
    }

}
