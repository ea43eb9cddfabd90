/*
 * Shows a grid of convenience tiles. Six tiles open a third-party app when it is installed and
 * otherwise open that service's mobile web page; the seventh opens a calendar page inside the
 * app's WebActivity. onCreateView inflates the layout, and findView binds every tile to one shared
 * click listener, which tells tiles apart by comparing the clicked view with the stored fields.
 * For an app tile, isExistAPK asks getList for the package's launcher activity, then hands off
 * either to openApk or to an ACTION_VIEW intent for the fallback page.
 */
package cn.com.evsaria.obh.convenience;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.util.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：ConvenienceFragment
 * 功能：便民功能
 */
public class ConvenienceFragment extends Fragment {

    /**
     * Replaced on every getList call with the device's full list of launcher activities, and read
     * only inside that method.
     */
    private List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
    // 父view
    private View perentView;
    // 农商银行
    private View bmNSYH;
    // 农业银行
    private View bmNYYH;
    // 百度地图
    private View bmBDDT;
    // 火车预订
    private View bmHCYD;

    // 公交查询
    private View bmJTCX;
    // 天气查询
    private View bmTQCX;
    // 万年历
    private View bmWNL;


    private View.OnClickListener listener = new View.OnClickListener() {

        // Dispatch is by reference equality against the fields set in findView, so a tile must be
        // assigned there before its clicks can be routed. Each app tile passes a fallback web
        // address and the package name to look for.
        @Override
        public void onClick(View v) {

            if (v == bmNSYH) { // 农商银行

                isExistAPK(getActivity(),
                        "http://wap.grcbank.com/",
                        "com.gzrcb.mobilebank");

            } else if (v == bmNYYH) { // 农业银行
                isExistAPK(getActivity(),
                        "http://m.abchina.com/touch/",
                        "com.android.bankabc");

            } else if (v == bmBDDT) { // 百度地图
                isExistAPK(getActivity(),
                        "https://map.baidu.com/zt/client/index/",
                        "com.baidu.BaiduMap");
            } else if (v == bmHCYD) { // 火车预订
                isExistAPK(getActivity(),
                        "http://dynamic.12306.cn/otn/appDownload/androiddownload",
                        "com.MobileTicket.MobileTicket");
            } else if (v == bmJTCX) { // 公交查询
                isExistAPK(getActivity(), "http://zuoche.com/touch/",
                        "com.hangqu.zuo");
            } else if (v == bmTQCX) { // 天气查询
                isExistAPK(getActivity(), "http://mobile.weather.com.cn/", "com.pmsc.chinaweather");
            } else if (v == bmWNL) { // 万年历
                // Unlike the other tiles, the calendar is never looked up as an installed app; its
                // page is passed to WebActivity under the "url" extra.
                Intent intent = new Intent(getActivity(),
                        WebActivity.class);
                intent.putExtra("url", "http://tools.2345.com/m/rili.htm");
                startActivity(intent);
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // findView reads perentView, so the inflate must come first.
        perentView = inflater.inflate(R.layout.fragment_convenience,
                container, false);
        findView();
        System.out.println("加载便民应用");
        return perentView;
    }

    /**
     * 功能：查找view
     *
     */
    public void findView() {
        bmNSYH = perentView.findViewById(R.id.rl_nsyh);
        bmNYYH = perentView.findViewById(R.id.rl_nyyh);
        bmBDDT = perentView.findViewById(R.id.rl_bddt);
        bmHCYD = perentView.findViewById(R.id.rl_hcyd);
        bmJTCX = perentView.findViewById(R.id.rl_jtcx);
        bmTQCX = perentView.findViewById(R.id.rl_tqcx);
        bmWNL = perentView.findViewById(R.id.rl_wnl);

        // When Config.VERSION is 3 or 4 the first tile is hidden with GONE; its listener is still
        // attached below.
        if (Config.VERSION == 3 || Config.VERSION == 4) {
            bmNSYH.setVisibility(View.GONE);
        }

        bmNSYH.setOnClickListener(listener);
        bmNYYH.setOnClickListener(listener);
        bmBDDT.setOnClickListener(listener);
        bmHCYD.setOnClickListener(listener);
        bmJTCX.setOnClickListener(listener);
        bmTQCX.setOnClickListener(listener);
        bmWNL.setOnClickListener(listener);

    }

    /**
     * 功能：打开一个APP
     *
     * @param packageName              APP包名
     * @param packageName_activityName APP启动类名
     */
    public void openApk(String packageName, String packageName_activityName) {
        // The target is named explicitly by package and activity class, and FLAG_ACTIVITY_NEW_TASK
        // lets it start in its own task.
        ComponentName cn = new ComponentName(packageName,
                packageName_activityName);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * 功能:获取应用程序包名为packagename的启动类名
     *
     * @param packagename APP包名
     * @return APP启动类名
     */
    private String getList(String packagename, Context context) {
        String packageName = "";
        // Only activities matching ACTION_MAIN with CATEGORY_LAUNCHER are queried, so an installed
        // package with no launcher activity is reported as missing.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        mApps = pm.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < mApps.size(); i++) { // 循环判断所有app中是否有该包名
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo = mApps.get(i);
            String packageName1 = resolveInfo.activityInfo.packageName;
            // packageName is overwritten with the current entry's activity class name on each
            // pass. The first entry whose package matches ends the loop, so for a package with two
            // launcher activities the earlier one in query order is returned.
            packageName = resolveInfo.activityInfo.name;
            if (packagename.equals(packageName1)) { // 找到该包名返回类名
                return packageName;
            }
        }
        return ""; // 找不到则返回空
    }

    /**
     * 功能:判断app是否存在
     *
     * @param context
     * @param ifNotExist 找不到这个app在网页上打开
     * @param packagename    需要判断的APP包名
     */
    public void isExistAPK(Context context, String ifNotExist,
                           String packagename) {

        // The lookup uses the fragment's current activity rather than the context argument, so the
        // fragment must be attached.
        String packageName1 = getList(packagename, getActivity());

        if (packageName1.equals("") || packageName1 == null) {
            // An empty result means no launcher activity was found. The fallback address is then
            // opened with ACTION_VIEW, letting whatever app handles the link show it.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri
                    .parse(ifNotExist);
            intent.setData(content_url);
            // 调用系统浏览器
            startActivity(intent);
            return;
        } else {
            // Otherwise the package name and the found class name go to openApk, which starts the
            // installed app directly.
            openApk(packagename, packageName1);
        }
    }
}
