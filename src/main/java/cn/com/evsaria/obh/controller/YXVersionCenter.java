/*
 * Supplies one variant's settings to the rest of the app through IVersionCenter. It chooses which
 * activity classes open the approval list, material upload, guide and login screens, and which
 * drawables the welcome, banner and login screens show. It also gives the server addresses for the
 * home page, hall, progress and guide pages. Every method builds its result fresh or returns a
 * constant, so the object holds no state and its methods may be called in any order.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.login.YXLoginActivity;
import cn.com.evsaria.obh.entity.OpenGovernmentItem;
import cn.com.evsaria.obh.hall.PYGuideActivity;
import cn.com.evsaria.obh.hall.SDApproveListActivity;
import cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：YXVersionCenter
 * 功能：版本控制
 */
public class YXVersionCenter implements IVersionCenter {

    /**
     * 功能：获取审批列表的Intent
     *
     * @param context
     * @return
     */
    @Override
    public Intent approveListIntent(Context context) {
        return new Intent(context, SDApproveListActivity.class);
    }

    /**
     * 功能：提交材料Intent
     *
     * @param context
     * @return
     */
    @Override
    public Intent commitMateralsIntent(Context context) {
        return new Intent(context, MaterialsFileActivity.class);
    }

    /**
     * 功能：登录界面标题
     *
     * @param context
     * @return
     */
    @Override
    public String getLoginTile(Context context) {
        return "";
    }

    /**
     * 功能：登录界面logo
     *
     * @param context
     * @return
     */
    @Override
    public Drawable getLoginLogo(Context context) {
        return context.getResources().getDrawable(R.drawable.login_title_yx);
    }

    /**
     * 功能：Activity的Intent
     *
     * @param context
     * @return
     */
    @Override
    public Map<String, Intent> getIntents(Context context) {
        // A new map is built on each call, with entries keyed by the strings "GuideActivity" and
        // "LoginActivity"; looking up any other key in the HashMap yields null.
        Map<String, Intent> intents = new HashMap<String, Intent>();
        intents.put("GuideActivity", new Intent(context, PYGuideActivity.class));
        intents.put("LoginActivity", new Intent(context, YXLoginActivity.class));
        return intents;
    }

    /**
     * 功能：私有数据
     *
     * @return
     */
    @Override
    public Map<String, Object> getData() {
        Map<String, Object> datas = new HashMap<String, Object>();
        // The "OpenGovernment" entry is a list of two items, each pairing a display title with the
        // news-list page it opens. The "help" and "state" entries point at HTML pages bundled in
        // the app's assets.
        List<OpenGovernmentItem> items = new ArrayList<OpenGovernmentItem>();
        items.add(new OpenGovernmentItem("政务动态", "http://hall.example/OnlineBusinessHall/news/newsList?key=zwdt"));
        items.add(new OpenGovernmentItem("通知公告", "http://hall.example/OnlineBusinessHall/news/newsList?key=tzgg"));
        datas.put("OpenGovernment", items);
        datas.put("help", "file:///android_asset/yxhelp.html");
        datas.put("state", "file:///android_asset/yxstate.html");
        return datas;
    }

    /**
     * 功能：欢迎界面的图片
     *
     * @return
     */
    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_yx;
    }

    /**
     * 功能：首页广告Banner图片
     *
     * @return
     */
    @Override
    public int getBannerDrawable() {
        return R.drawable.banner_yx;
    }

    /**
     * 功能：首页将要加载的url
     *
     * @return
     */
    @Override
    public String getIndexUrl() {
        return "http://203.0.113.40/OuterNetWeb";
    }

    /**
     * 功能：网上办事大厅主页
     *
     * @return
     */
    @Override
    public String getAppCenterUrl() {
        return "http://203.0.113.42";
    }

    /**
     * This variant returns false, so it asks for no SMS button.
     */
    @Override
    public boolean isShowSmsBtn() {
        return false;
    }

    /**
     * 功能：办事进度的url
     *
     * @param seq
     * @return
     */
    @Override
    public String getProcessUrl(String seq) {
        // The sequence number is concatenated as is, without URL encoding, so a seq of 123 yields
        // the process page with ?seq=123 appended; a null seq becomes the text null.
        return "http://203.0.113.42/OnlineBusinessHall/process?seq=" + seq;
    }

    @Override
    public String getAppUrl() {
        return "http://203.0.113.40";
    }

    /**
     * Null here means this variant configures no push address.
     */
    @Override
    public String getBaiduPushUrl() {
        return null;
    }

    @Override
    public int[] getGuideImage() {
        // Null is returned instead of an array, so this variant supplies no guide images.
        return null;
    }

    @Override
    public String getCenterGuide() {
        return "http://203.0.113.42/MAPublish/viewFolder?includeFolder=1&folderCode=503_507";
    }
}
