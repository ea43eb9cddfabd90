package cn.com.evsaria.obh.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * <p>
 * 功能描述: 不同版本之间控制配置接口
 * </p>
 * 
 *
 */
public interface IVersionCenter {
    /**
     * One implementation per app build. Getters may return null, and some URL getters return an
     * empty string instead, so callers need to handle both.
     */
    public Intent approveListIntent(Context context);

    public Intent commitMateralsIntent(Context context);

    public String getLoginTile(Context context);

    public Drawable getLoginLogo(Context context);

    /**
     * Implementations use the keys "GuideActivity" and "LoginActivity"; LZVersionCenter supplies
     * only "GuideActivity".
     */
    public Map<String, Intent> getIntents(Context context);

    /**
     * 
     * @return 包含OpengovernmentItem的List:String key ="OpenGovernment"
     *         帮助的h5url:String key = "help"
     *         使用状态的h5url:String key = "state"
     */
    public Map<String, Object> getData();

    public int getWelcomeDrawble();

    public int getBannerDrawable();

    /**
     * 获取首页的url
     * @return
     */
    public String getIndexUrl();

    /**
     * 获取App 的地址
     * @return
     */
    public String getAppUrl();
    /**
     * 获取推送的地址
     * @return
     */
    public String getBaiduPushUrl();
    /**
     * 获取生产应用中心的url
     * @return
     */
    public String getAppCenterUrl();

    /**
     * 获取生产进度的url
     * @param seq
     * @return
     */
    public String getProcessUrl(String seq);
    
    public boolean isShowSmsBtn();
    
    //引导页的图片list
    public int[] getGuideImage();
    
    public String getCenterGuide();
    
}
