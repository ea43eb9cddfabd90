/*
 * Supplies the LZ variant's settings through IVersionCenter, with its own approval list, guide,
 * logo, welcome and banner resources. It is the only variant shown that returns guide images,
 * three drawables in a fixed order. It is also the only one with a push address, which is the same
 * string as its app-center address. getProcessUrl and getCenterGuide return null, and
 * commitMateralsIntent opens the MaterialsFileActivity from the onlinebidding package.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.hall.LZApproveListActivity;
import cn.com.evsaria.obh.hall.LZGuideActivity;
import cn.com.evsaria.obh.onlinebidding.MaterialsFileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Version without a login screen of the hall: getIntents has no LoginActivity entry, and getData
 * returns null.
 */
public class LZVersionCenter implements IVersionCenter {

    /**
     * 进入项目审批列表界面的intent
     */
    public Intent approveListIntent(Context context) {

        return new Intent(context, LZApproveListActivity.class);

    }

    /**
     * 获取登录界面标题
     * 
     * @return
     */
    public String getLoginTile(Context context) {
        return context.getResources().getString(R.string.lzsmlogin_title);
    }

    /**
     * 获取登录界面Log
     * 
     * @return
     */
    public Drawable getLoginLogo(Context context) {
        return context.getResources().getDrawable(R.drawable.login_logo_lz);
    }

    /**
     * 获取不同界面的intent
     * 
     * @param context
     * @return
     */
    public Map<String, Intent> getIntents(Context context) {
        Map<String, Intent> map = new HashMap<String, Intent>();

        // A get for "LoginActivity" on this map returns null, so callers must handle a missing
        // intent.
        map.put("GuideActivity", new Intent(context, LZGuideActivity.class));

        return map;
    }

    @Override
    public Map<String, Object> getData() {
        // Because the map itself is null, readers of the help, state or OpenGovernment keys must
        // check it before calling get.
        return null;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_lzsm;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.lzsm_banner;
    }

    @Override
    public String getIndexUrl() {
        return "http://203.0.113.12:7001";
    }

    @Override
    public String getAppUrl() {
        return "http://203.0.113.13";
    }

    @Override
    public String getBaiduPushUrl() {
        return "http://203.0.113.12:7002";
    }

    @Override
    public String getAppCenterUrl() {
        return "http://203.0.113.12:7002";
    }

    @Override
    public boolean isShowSmsBtn() {
        // True here and in GDSVersionCenter; the other variants return false.
        return true;
    }

    @Override
    public String getProcessUrl(String seq) {
        return null;
    }

    @Override
    public int[] getGuideImage() {
        // A new array on each call, so callers may change it freely; the entries keep the order 1,
        // 2, 3.
        return new int[] {R.drawable.lz_guide_1, R.drawable.lz_guide_2, R.drawable.lz_guide_3};
    }

    @Override
    public String getCenterGuide() {
        return null;
    }

    @Override
    public Intent commitMateralsIntent(Context context) {
        return new Intent(context, MaterialsFileActivity.class);
    }
}
