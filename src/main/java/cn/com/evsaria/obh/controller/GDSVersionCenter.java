/*
 * Supplies the GDS build variant's settings through IVersionCenter. These are the activities
 * opened for the approval list, material upload, guide and login; the string and drawables for the
 * login, welcome and banner screens; and the asset pages and public-information items returned by
 * getData. Every address getter here returns either an empty string or null, so this variant
 * provides no index, app-center, process, app, push or centre-guide address.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.hall.ApproveListActivity;
import cn.com.evsaria.obh.hall.GuideActivity;
import cn.com.evsaria.obh.onlinebidding.MaterialsFileActivity;
import cn.com.evsaria.obh.util.Config;

import java.util.HashMap;
import java.util.Map;

public class GDSVersionCenter implements IVersionCenter {

    /**
     * 进入项目审批列表界面的intent
     */
    public Intent approveListIntent(Context context) {

        // Each call builds a new Intent, so a caller can add extras without affecting later calls.
        return new Intent(context, ApproveListActivity.class);

    }

    @Override
    public Intent commitMateralsIntent(Context context) {
        // The MaterialsFileActivity from the onlinebidding package, the same screen
        // LZVersionCenter opens.
        return new Intent(context, MaterialsFileActivity.class);
    }

    /**
     * 获取登录界面标题
     * 
     * @return
     */
    public String getLoginTile(Context context) {
        return context.getResources().getString(R.string.gdslogin_title);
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
        // The keys are the lookup strings for each screen, so they must match exactly what readers
        // of this map ask for.
        Map<String, Intent> map = new HashMap<String, Intent>();

        map.put("GuideActivity", new Intent(context, GuideActivity.class));
        map.put("LoginActivity", new Intent(context, LoginActivity.class));

        return map;
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> map = new HashMap<String, Object>();

        // This is the same Config.ZWGK.zwgk_SDitem value that SDVersionCenter stores, and the help
        // and state pages below are the same sd assets as well.
        map.put("OpenGovernment", Config.ZWGK.zwgk_SDitem);
        map.put("help", "file:///android_asset/sdhelp.html");
        map.put("state", "file:///android_asset/sdstate.html");

        return map;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_gds;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.banner_gds;
    }

    @Override
    public String getIndexUrl() {
        return "";
    }

    @Override
    public String getAppCenterUrl() {
        return "";
    }

    @Override
    public boolean isShowSmsBtn() {
        // This variant and LZVersionCenter return true; every other variant shown returns false.
        return true;
    }

    @Override
    public String getProcessUrl(String seq) {
        return "";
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
        // Null rather than an empty array, so readers must check for null before iterating; only
        // LZVersionCenter supplies guide images.
        return null;
    }

    @Override
    public String getCenterGuide() {
        return null;
    }

}
