/*
 * Supplies the PY variant's settings through IVersionCenter: the SD approval list, the PY guide,
 * the py material-upload screen, the login title, and the welcome and banner drawables. getData
 * builds two public-information items whose links query one news search, each with a type flag and
 * a quoted, comma-separated folder_code list. The app and app-center addresses are the same
 * string, and getProcessUrl appends the sequence number to a fixed process address.
 * getBaiduPushUrl, getGuideImage and getCenterGuide return null.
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

public class PYVersionCenter implements IVersionCenter {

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
        return context.getResources().getString(R.string.pylogin_title);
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

        map.put("GuideActivity", new Intent(context, PYGuideActivity.class));
        map.put("LoginActivity", new Intent(context, LoginActivity.class));

        return map;
    }

    @Override
    public Map<String, Object> getData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // A new list on each call, in insertion order: the 政务动态 item first, then 通知公告, the reverse
        // of the NS order.
        List<OpenGovernmentItem> Ritem = new ArrayList<OpenGovernmentItem>();
        // The two links differ only in type, 0 versus 1, and in their folder_code values; the
        // single quotes and commas are literal characters, not encoded.
        OpenGovernmentItem i1 = new OpenGovernmentItem("政务动态",
                "http://spzxwx.district-a.example/DistrictWeixin/news/search?type=0&folder_code='438_517_537','438_592_588_596'");
        Ritem.add(i1);
        OpenGovernmentItem i2 = new OpenGovernmentItem("通知公告",
                "http://spzxwx.district-a.example/DistrictWeixin/news/search?type=1&folder_code='438_517_538','438_440_472'");
        Ritem.add(i2);
        // The value goes into the map as an Object, so readers cast it back to
        // List<OpenGovernmentItem>.
        map.put("OpenGovernment", Ritem);
        map.put("help", "file:///android_asset/pyhelp.html");
        map.put("state", "file:///android_asset/pystate.html");

        return map;
    }

    @Override
    public int getWelcomeDrawble() {
        return R.drawable.welcome_py;
    }

    @Override
    public int getBannerDrawable() {
        return R.drawable.banner_py;
    }

    @Override
    public String getIndexUrl() {
        return "http://wsbs.district-a.example/OuterNetWeb";
    }

    @Override
    public String getAppCenterUrl() {
        return "http://spzxwx.district-a.example";
    }

    @Override
    public boolean isShowSmsBtn() {
        return false;
    }

    @Override
    public String getProcessUrl(String seq) {
        // For seq "123" the result ends with "process?seq=123". The value is appended without
        // encoding, and a null seq becomes the text "null".
        return "http://spzxwx.district-a.example/DistrictWeixin/process?seq=" + seq;
    }

    @Override
    public String getAppUrl() {
        // Returns the same string as getAppCenterUrl, so both getters lead to one site.
        return "http://spzxwx.district-a.example";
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
