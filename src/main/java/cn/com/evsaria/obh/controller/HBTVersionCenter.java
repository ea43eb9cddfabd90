/*
 * Supplies the HBT variant's settings through IVersionCenter. It pairs HBT-specific guide, welcome
 * and banner resources with the SD approval list and the material-upload screen from the py
 * package. getData reuses the public-information list Config.ZWGK.zwgk_PYitem instead of building
 * one, alongside hbt help and state asset pages. The index, app-center and process addresses are
 * fixed, while getAppUrl, getBaiduPushUrl, getGuideImage and getCenterGuide return null.
 */
package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.LoginActivity;
import cn.com.evsaria.obh.hall.SDApproveListActivity;
import cn.com.evsaria.obh.hbt.hall.HBTGuideActivity;
import cn.com.evsaria.obh.onlinebidding.py.MaterialsFileActivity;
import cn.com.evsaria.obh.util.Config;

import java.util.HashMap;
import java.util.Map;

public class HBTVersionCenter implements IVersionCenter {

    /**
     * 进入项目审批列表界面的intent
     */
    public Intent approveListIntent(Context context) {

        // The same SDApproveListActivity that the SD, NS and PY variants open.
        return new Intent(context, SDApproveListActivity.class);

    }

    @Override
    public Intent commitMateralsIntent(Context context) {
        // This MaterialsFileActivity is the one imported from the onlinebidding.py package, not
        // the one GDSVersionCenter opens.
        return new Intent(context, MaterialsFileActivity.class);
    }

    /**
     * 获取登录界面标题
     * 
     * @return
     */
    public String getLoginTile(Context context) {
        return context.getResources().getString(R.string.hbt_login_title);
    }

    /**
     * 获取登录界面Log
     * 
     * @return
     */
    public Drawable getLoginLogo(Context context) {
        // Uses the shared login_logo drawable; only LZVersionCenter has its own logo.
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

        map.put("GuideActivity", new Intent(context, HBTGuideActivity.class));
        map.put("LoginActivity", new Intent(context, LoginActivity.class));
        return map;
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("OpenGovernment", Config.ZWGK.zwgk_PYitem);
        map.put("help", "file:///android_asset/hbthelp2.html");
        map.put("state", "file:///android_asset/hbtstate.html");

        return map;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.hbt_iv_welcome;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.hbt_iv_banner;
    }

    @Override
    public String getIndexUrl() {
        return "http://203.0.113.11/OuterNetWeb";
    }

    @Override
    public String getAppCenterUrl() {
        return "http://spzx.district-a.example";
    }

    @Override
    public boolean isShowSmsBtn() {
        return false;
    }

    @Override
    public String getProcessUrl(String seq) {
        // seq is appended as is, with no encoding. For seq "A1" the result ends in
        // "process?seq=A1", and a null seq yields the text "seq=null".
        return "http://spzx.district-a.example/DistrictWeixin/process?seq=" + seq;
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
