/*
 * Supplies the SD variant's settings through IVersionCenter. It is the only variant shown whose
 * commitMateralsIntent opens MaterialsActivity instead of a MaterialsFileActivity. It shares the
 * generic GuideActivity, the Config.ZWGK.zwgk_SDitem list and the sd asset pages with
 * GDSVersionCenter. The index and app-center addresses are fixed strings; every other address
 * getter, and getGuideImage, returns null.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.hall.GuideActivity;
import cn.com.evsaria.obh.hall.SDApproveListActivity;
import cn.com.evsaria.obh.onlinebidding.MaterialsActivity;
import cn.com.evsaria.obh.util.Config;

import java.util.HashMap;
import java.util.Map;

public class SDVersionCenter implements IVersionCenter {

    /**
     * 进入项目审批列表界面的intent
     */
    public Intent approveListIntent(Context context) {

        // The SD approval list, also opened by the HBT, NS and PY variants.
        return new Intent(context, SDApproveListActivity.class);

    }

    @Override
    public Intent commitMateralsIntent(Context context) {
        return new Intent(context, MaterialsActivity.class);
    }

    /**
     * 获取登录界面标题
     * 
     * @return
     */
    public String getLoginTile(Context context) {
        return context.getResources().getString(R.string.sdlogin_title);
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

        // The generic GuideActivity, also opened by GDSVersionCenter; each other variant uses its
        // own guide activity.
        map.put("GuideActivity", new Intent(context, GuideActivity.class));
        map.put("LoginActivity", new Intent(context, LoginActivity.class));

        return map;
    }

    @Override
    public Map<String, Object> getData() {
        // A new map on each call. Its OpenGovernment value is the same Config.ZWGK.zwgk_SDitem
        // value that GDSVersionCenter stores.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("OpenGovernment", Config.ZWGK.zwgk_SDitem);
        map.put("help", "file:///android_asset/sdhelp.html");
        map.put("state", "file:///android_asset/sdstate.html");

        return map;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_sd;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.banner_sd;
    }

    @Override
    public String getIndexUrl() {
        return "http://www.district-c.example/OuterNetWeb";
    }

    @Override
    public String getAppCenterUrl() {
        return "http://uapf.district-c.example:9808";
    }

    @Override
    public boolean isShowSmsBtn() {
        return false;
    }

    @Override
    public String getProcessUrl(String seq) {
        // Null for any seq; only HBT and PY build a process address.
        return null;
    }

    @Override
    public String getAppUrl() {
        return null;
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
        return null;
    }

}
