/*
 * Builds the home screen, where a static banner is scaled to the screen width and two async
 * requests fill in the content. One request fills an auto-scrolling ad pager with dot indicators
 * and titles, and the other fills two rows of module buttons. The ad and app responses are applied
 * only when their response code is 100, and each request hides its own progress bar in every
 * outcome. adTitle and dots are filled by addAdItem and read by MyPageChangeListener as the pages
 * change. When the stored login flag is set, a background login is attempted with the saved
 * credentials, and any failure clears that flag. Button clicks open the module's intent, gated by
 * the item's auth level: 0 opens directly, 1 needs a login, and 2 needs a login plus the
 * verification flag.
 */
package cn.com.evsaria.obh.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZAdPagerAdapter;
import cn.com.evsaria.obh.entity.server.ad.ADItem;
import cn.com.evsaria.obh.entity.server.ad.LZADResp;
import cn.com.evsaria.obh.entity.server.appInfo.AppItem;
import cn.com.evsaria.obh.entity.server.appInfo.LZAppResp;
import cn.com.evsaria.obh.entity.server.login.LZLoginResp;
import cn.com.evsaria.obh.entity.server.login.LoginRespData;
import cn.com.evsaria.obh.home.message.LZMessageActivity;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.LoginUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.module.Module;
import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * ************************************************
 * 首页Fragment
 * *************************************************
 */
@SuppressLint("ClickableViewAccessibility")
public class LZSMHomeFragment extends Fragment {

    /** Layouts */
    protected View parentView;
    /** Banner*/
    protected ImageView ivBanner;
    /** ad the Loading */
    protected ProgressBar pb;

    /**
     * Shown while the app list loads; every branch of LoadingApp's handler hides it.
     */
    protected ProgressBar appBar;

    /**
     * Never edited here: addAppItem makes it unfocusable, and a touch on it opens the search
     * screen instead.
     */
    protected EditText edtSearch;

    /**
     * First button row, holding module indices 0 to 3.
     */
    protected LinearLayout dashboard01;

    /**
     * Second button row, holding index 4 and up; it is hidden when there are four or fewer
     * modules.
     */
    protected LinearLayout dashboard02;
    /** advertisement*/
    protected List<Map<String, Object>> adImages = new ArrayList<Map<String, Object>>();
    /**
     * Resources of the hosting activity, set in initViews and used by addAppItem to load module
     * icons.
     */
    protected Resources res;
    // 记录当前第几页,实际就是位置下标
    protected int currentItem = 0;
    /**
     * One indicator view per ad, in page order; the same list is handed to MyPageChangeListener.
     */
    protected List<View> dots = new ArrayList<View>();
    /**
     * Ad titles indexed by pager position, parallel to dots.
     */
    protected List<String> adTitle = new ArrayList<String>();
    protected TextView tvADTitle;

    /** Messages */
    protected TextView imMessageBox;
    /**
     * Request code passed to the activity's startActivityForResult, so the result reaches the
     * activity rather than this fragment.
     */
    public static final int MESSAGE_CODE = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run first, because setImageBanner reads ivBanner's drawable and the
        // response handlers use pb, appBar and tvADTitle.
        parentView = inflater.inflate(R.layout.lz_fragment_homes, container,
                false);
        initViews();
        setImageBanner();
        Loading();
        LoadingApp();

        // Auto-login is tried only when the stored flag says the user is logged in. An exception
        // thrown while starting the request clears the flag so later starts stop retrying.
        if (SharedKit.isLogin(getActivity())) {
            try {
                autoLogin();
            } catch (Exception ex) {
                ex.printStackTrace();
                SharedKit.setLogin(getActivity(), false);
            }
        }

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the ad pager from the server list, creating one image page, one dot and one title
     * per item in the same order. It is called from Loading's success handler, and anything it
     * throws is caught there.
     */
    protected void addAdItem(List<ADItem> adItems) {
        LinearLayout layoutDots = (LinearLayout)parentView.findViewById(R.id.layout_dots);
        // Clearing first keeps positions aligned with the new list if this runs again.
        adImages.clear();
        adTitle.clear();
        AutoScrollViewPager viewPager = (AutoScrollViewPager)parentView.findViewById(R.id.viewPager);// 用来显示当前广告
        List<ImageView> imageViews = new ArrayList<ImageView>();// 滑动的图片集合
        dots.clear();
        // One 20 by 20 pixel params object is shared by every dot; the margins set inside the loop
        // are the same each pass.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);// 指示器
        for(int i = 0; i < adItems.size(); i++) {
            // 获取广告列表
            ADItem adItem = adItems.get(i);
            adItem.getLink();
            String pictureUrl = adItem.getPictureUrl();
            adTitle.add(adItem.getTitle());

            // 将滚动图加入到列表中
            ImageView imageView = new ImageView(getActivity());
            // Only URLs beginning with "http" (which includes https) are fetched by ImageLoader;
            // anything else shows the default banner. A null URL throws here and is reported by
            // Loading as bad server data.
            if (pictureUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(pictureUrl, imageView);
            }else{
                imageView.setImageResource(R.drawable.lzsm_banner_default); // 广告
            }

            // 设置图片缩放类型，根据比例，占满整个view
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setClickable(true);
            imageViews.add(imageView);
            // 动态加载ViewPager圆点 并加入到父容器ViewGroup中
            View dot = new View(getActivity(), null, R.style.dot_style);
            params.setMargins(8, 0, 8, 0); // (int left, int top, int right, int bottom)
            // The first dot starts focused to match page 0, the position MyPageChangeListener
            // assumes as its previous page.
            if (i == 0) {
                // 默认选择第一个点
                dot.setBackgroundResource(R.drawable.dot_focused);
            } else {
                dot.setBackgroundResource(R.drawable.dot_normal);
            }
            dot.setLayoutParams(params);
            dots.add(dot);
            layoutDots.addView(dot);
        }
        LZAdPagerAdapter adapter = new LZAdPagerAdapter(imageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener(dots));
        viewPager.startAutoScroll();
        // With an empty list the pager has no pages and the title is left unchanged.
        if (!adTitle.isEmpty()) {
            tvADTitle.setText(adTitle.get(0));
        }
    }

    //初始化界面
    public void initViews() {
        res = getActivity().getResources();
        //获取图标
        ivBanner = (ImageView) parentView.findViewById(R.id.banner);
        // The banner image comes from the version config; setImageBanner depends on it being a
        // BitmapDrawable.
        ivBanner.setImageResource(Config.getInstance().getVersionCenter().getBannerDrawable()); // 广告
        //获取控件
        tvADTitle = (TextView) parentView.findViewById(R.id.tv_adtitle);
        imMessageBox = (TextView) parentView.findViewById(R.id.im_message_box);
        edtSearch = (EditText) parentView.findViewById(R.id.search);
        pb = (ProgressBar) parentView.findViewById(R.id.adloading);
        appBar = (ProgressBar) parentView.findViewById(R.id.apploading);

        dashboard01 =(LinearLayout) parentView.findViewById(R.id.dashboard01);
        dashboard02 =(LinearLayout) parentView.findViewById(R.id.dashboard02);

        imMessageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LZMessageActivity.class);
                // Started through the activity, so onActivityResult in this fragment does not
                // receive the MESSAGE_CODE result.
                getActivity().startActivityForResult(intent, MESSAGE_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the superclass.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sorts the app items, matches them to module definitions by code, and lays the modules out as
     * buttons, four per row. Index i is used into both modules and the sorted list, so each button
     * takes its title, auth level and link from the app item at the same position.
     */
    @SuppressWarnings("deprecation")
    protected void addAppItem(List<AppItem> list) throws UnsupportedEncodingException {
        // 按order排序操作
        Collections.sort(list, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem app1, AppItem app2) {
                // Boxing to Integer and using compareTo avoids the overflow that subtracting two
                // orders could cause.
                return ((Integer)(app1.getOrder())).compareTo(app2.getOrder());
            }
        });
        List<String> codes = new ArrayList<String>();
        for (AppItem item : list) {
            codes.add(item.getCode());
        }

        List<Module> modules = Config.getInstance().getModuleConfig().getIndexModules(codes);
        int width = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        // Each button is a quarter of the screen wide, so a 1080 pixel screen gives 270 pixels.
        double perWidth=width/4.0;
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)perWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        if(modules.size() <= 4){
            dashboard02.setVisibility(View.GONE);
        }
        for(int i=0;i<modules.size();i++){
            LinearLayout vg;
            // Indices 0 to 3 fill row one and every later index goes to row two; six modules give
            // four buttons and then two.
            if(i<=3) {
                vg = dashboard01;
            }else{
                vg = dashboard02;
            }
            final Module m = modules.get(i);
            Button button = (Button) mInflater.inflate(R.layout.index_btn, vg, false);
            Drawable appImage = res.getDrawable(m.getIcon());
            // Bounds are fixed at 1 to 100 pixels whatever the icon's size; setCompoundDrawables
            // draws nothing useful without bounds.
            appImage.setBounds(1, 1, 100, 100);
            button.setCompoundDrawables(null, appImage, null, null);
            // The server's title and auth value override what the module config holds.
            m.setName(list.get(i).getTitle());
            m.setAuth(list.get(i).getAuth());
            button.setText(m.getName());
            button.setId(m.getId());
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(lp.width, lp.height);
            button.setLayoutParams(blp);
            // A 1 pixel right margin separates buttons, left off the last slot of each row
            // (indices 3 and 7).
            if(i != 3 && i != 7){
                blp.setMargins(0, 0, 1,0);
            }
            vg.addView(button, blp);

            // Copied into finals so each click listener keeps its own item's link and title.
            final String linkUrl = list.get(i).getLinkUrl();
            final String location = list.get(i).getTitle();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Modules without an intent ignore clicks. Auth values other than 0, 1 and
                        // 2 also do nothing.
                        if (m.getIntent() != null) {
                            String url = "";
                            switch (m.getAuth()) {
                                case 0:
                                    // Open modules get the decoded link with no login check.
                                    url = URLDecoder.decode(linkUrl,"utf-8");
                                    m.getIntent().putExtra("url", url);
                                    m.getIntent().putExtra("location", location);
                                    startActivity(m.getIntent());
                                    break;
                                case 1:
                                    if(SharedKit.isLogin(getActivity())) {
                                        // The placeholder token in the link is replaced with the
                                        // stored UUID before any decoding.
                                        url = linkUrl.replace("useIDStringToken", SharedKit.getUUID(getActivity()));
                                        if (m.getIntent().getBooleanExtra("addPhone", false)) {
                                            url += SharedKit.getUserPhone(getActivity());
                                            String key="http%3A%2F%2F";
                                            String[] strArr=url.split(key);
                                            url=URLDecoder.decode(strArr[0],"utf-8")+key+strArr[1];
                                        } else {
                                            url = URLDecoder.decode(url,"utf-8");
                                        }
                                        m.getIntent().putExtra("url", url);
                                        m.getIntent().putExtra("location", location);
                                        startActivity(m.getIntent());
                                    }else{
                                        Intent intentLogin = new Intent(getActivity(), LZLoginActivity.class);
                                        startActivity(intentLogin);
                                    }
                                    break;
                                case 2:
                                    if (!SharedKit.isLogin(getActivity())) {
                                        Intent intentLogin = new Intent(getActivity(), LZLoginActivity.class);
                                        startActivity(intentLogin);
                                    } else {
                                        // Verified users follow the same URL building as auth 1;
                                        // others only see a toast.
                                        if (SharedKit.isLZVerifyFlag(getActivity())) {
                                            url = linkUrl.replace("useIDStringToken", SharedKit.getUUID(getActivity()));
                                            if (m.getIntent().getBooleanExtra("addPhone", false)) {
                                                url += SharedKit.getUserPhone(getActivity());
                                                String key = "http%3A%2F%2F";
                                                String[] strArr = url.split(key);
                                                url = URLDecoder.decode(strArr[0],"utf-8") + key + strArr[1];
                                            } else {
                                                url = URLDecoder.decode(url,"utf-8");
                                            }
                                            m.getIntent().putExtra("url", url);
                                            m.getIntent().putExtra("location", location);
                                            startActivity(m.getIntent());
                                        } else {
                                            Toast.makeText(getActivity(), "该模块需要实名认证后才能操作", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        // Unfocusable so a touch never raises the keyboard; the listener returns true and consumes
        // every event, but only ACTION_DOWN opens search.
        edtSearch.setFocusable(false);

        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    Intent intent=new Intent(getActivity(),LZSearchActivity.class);

                    startActivity(intent);
                }
                return true;
            }
        });

    }

    /**
     * Makes the banner full screen width and keeps the image's aspect ratio: a 1080 pixel screen
     * and a 720 by 300 bitmap give a height of 1080 / 720 * 300 = 450.
     */
    public void setImageBanner(){
        //广告控件宽高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        float screenWidth = dm.widthPixels;

        //获取资源图片宽高
        BitmapDrawable bd = (BitmapDrawable) ivBanner.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();
        //计算广告图片的比例高度
        ViewGroup.LayoutParams params = ivBanner.getLayoutParams();
        //广告宽度设置为全屏
        params.width = (int)screenWidth;
        //按比例设置广告高度
        params.height = (int) (screenWidth/imgWidth*imgHeight);
        ivBanner.setLayoutParams(params);

    }

    //请求服务器获取APP的列表
    public void LoadingApp() {
        // The response is parsed as LZAppResp, where a code of 100 means success. JSON errors, a
        // null result from an empty body, and exceptions from addAppItem all fall into the catch,
        // which still hides appBar.
        HttpClientContext.getInstance().getAppList(
                0,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        try {

                            Gson gson=new Gson();
                            LZAppResp result = gson.fromJson(response, LZAppResp.class);

                            if(result.getRespCode()==100) {
                                List<AppItem> appList = result.getRespData();
                                addAppItem(appList);
                                 // Hidden only after addAppItem finishes, so a throw there is
                                 // handled by the catch instead.
                                 appBar.setVisibility(View.GONE);
                            }else{
                                       appBar.setVisibility(View.GONE);
                                 Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            appBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "获取应用列表失败，服务器数据异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Throwable throwable) {
                        appBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //请求服务器获取广告条目
    public void Loading() {
        // Mirrors LoadingApp for ads, with pb as the progress bar and addAdItem applying the list.
        HttpClientContext.getInstance().getADList(
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String response) {
                        try {

                            Gson gson=new Gson();
                            LZADResp result = gson.fromJson(response, LZADResp.class);

                            if(result.getRespCode()==100) {
                                List<ADItem> adList = result.getRespData();//广告列表
                                addAdItem(adList);
                                pb.setVisibility(View.GONE);
                            }else{
                                pb.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            pb.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "获取广告失败列表失败，服务器数据异常", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String response, Throwable throwable) {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Logs in again with the account and password saved in SharedKit. On code 100 the returned
     * data is saved through LoginUtil and the push-start broadcast is sent. Any other code, a
     * parse error or a network failure clears the login flag, so one failed attempt leaves the
     * user logged out.
     */
    protected void autoLogin() throws Exception {
        final String account = SharedKit.getLZAccount(getActivity());
        final String password = SharedKit.getPassword(getActivity());
        HttpClientContext.getInstance().LZLogin(
                account,
                password,
                0,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            Gson gson=new Gson();
                            LZLoginResp result = gson.fromJson(response, LZLoginResp.class);
                            if (result.getRespCode() == 100) {
                                LoginRespData respData = result.getRespData();
                                LoginUtil.saveUserLoginInfo(getActivity(), account, password, respData);
                                getActivity().sendBroadcast(new Intent("cn.com.evsaria.obh.startpush"));
                            } else {
                                SharedKit.setLogin(getActivity(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            SharedKit.setLogin(getActivity(), false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                        SharedKit.setLogin(getActivity(), false);
                    }
                }
        );
    }

    /**
     * Moves the focused dot from the previous page to the new one and shows that page's title;
     * positions index dots and adTitle, which addAdItem fills in page order.
     */
    protected class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 because addAdItem focuses the first dot.
         */
        private int oldPosition = 0;
        private List<View> dots;

        public MyPageChangeListener(List<View> dots) {
            this.dots = dots;
        }

        @Override
        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            tvADTitle.setText(adTitle.get(position));
            // Remembered so the next change can reset exactly this dot.
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

}
