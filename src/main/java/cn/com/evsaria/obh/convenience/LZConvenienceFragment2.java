/*
 * Loads an app list from the server and lays it out as a four-column grid of icon buttons; a tap
 * opens the screen configured for that app, with a URL built from server data and the user's
 * session. loadingApps' callback sorts the list, maps app codes to Module entries through Config,
 * and builds the grid in addAppItem and invalidateViews. The grid, appList and modules share
 * indexes, and a button's child position selects both entries in onItemClick. At most one of the
 * progress bar, grid and empty message is visible at a time, and tapping the empty message reloads
 * the list.
 */
package cn.com.evsaria.obh.convenience;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.appInfo.AppItem;
import cn.com.evsaria.obh.entity.server.appInfo.LZAppResp;
import cn.com.evsaria.obh.mycenter.LZLoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.module.Module;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

/**
 * 类名：LZConvenienceFragment2
 * 功能：灵政的App列表
 */
public class LZConvenienceFragment2 extends Fragment {

    // 父view
    private View parentView;
    private ProgressBar barLoad;
    private TextView empty;
    private GridLayout gridLayout;
    /**
     * Filled from Config in addAppItem; entry i supplies the icon and the target Intent for grid
     * cell i, alongside appList entry i.
     */
    private List<Module> modules = null;

    /**
     * Measured in onCreateView. itemWidth is a quarter of the screen width, so four cells fill a
     * row.
     */
    protected int screenWidth = 0;
    protected int itemWidth = 0;
    protected int screenHeight = 0;


    /**
     * Replaced with the server's list on a successful load, then sorted by order in addAppItem.
     */
    private List<AppItem> appList = new ArrayList<AppItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.lz_fragment_convenience_new,
                container, false);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // For example, a 1080-pixel-wide screen gives cells 270 pixels wide.
        itemWidth = screenWidth / 4;

        initView();
        loadingApps();

        // The empty message doubles as a retry button, since it is shown only after a failed load.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });


        return parentView;
    }


    /**
     * 功能：初始化view
     */
    public void initView() {
        gridLayout = (GridLayout) parentView.findViewById(R.id.gl_apps);
        barLoad = (ProgressBar) parentView.findViewById(R.id.loading);
        empty = (TextView) parentView.findViewById(R.id.empty);
        // Four columns match itemWidth. modules starts empty so it is not null before the first
        // load completes.
        gridLayout.setColumnCount(4);
        modules = new ArrayList<Module>();
    }

    /**
     * 功能：刷新
     */
    public void refresh() {
        // Only the progress bar stays visible while the reload runs; the callback later shows
        // either the grid or the empty message.
        barLoad.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);

        loadingApps();
    }

    /**
     * 功能：显示错误页面
     *
     * @param info 提示消息
     */
    public void showEmpty(String info) {
        barLoad.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        empty.setText(info);
    }

    /**
     * 功能：数据刷新后隐藏空白页面
     */
    public void notifyDataSetChanged() {
        barLoad.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    protected void invalidateViews(GridLayout gridLayout) {
        // The grid is rebuilt from scratch, so earlier buttons and their click bindings are
        // dropped.
        gridLayout.removeAllViews();
        int childCount = modules.size();
        gridLayout.setColumnCount(4);
        // This row count replaces the one set in addAppItem and is one more than the number of
        // full rows: 6 modules give 2 rows, while 8 modules give 3 with the last one left empty.
        gridLayout.setRowCount(childCount / 4 + 1);

        // Passes before the last add four cells each, and the final pass adds only childCount % 4
        // cells. With 6 modules, pass 0 adds indices 0 to 3 and pass 1 adds 4 and 5; with 8
        // modules, pass 2 adds nothing.
        for (int i = 0; i <= childCount / 4; i++) {
            if (i != childCount / 4) {
                for (int j = 0; j < 4; j++) {
                    // Buttons are added in index order, so each button's child position equals its
                    // module index, which the click listener relies on.
                    View view = getChildViewAt(i * 4 + j);
                    view.setOnClickListener(listener);
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(j);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    gridLayout.addView(view, params);
                }
            } else {
                for (int j = 0; j < childCount % 4; j++) {
                    View view = getChildViewAt(i * 4 + j);
                    view.setOnClickListener(listener);
                    GridLayout.Spec rowSpec = GridLayout.spec(i);
                    GridLayout.Spec columnSpec = GridLayout.spec(j);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                    gridLayout.addView(view, params);
                }
            }
        }
    }

    /**
     * 功能：获取表格单个子项
     *
     * @param index 下标
     * @return 返回要加入表格的子项
     */
    protected View getChildViewAt(int index) {
        Button view = new Button(getActivity());
        // The icon comes from modules and the title from appList at the same index, so the two
        // lists must line up. If modules is longer than appList, this get throws
        // IndexOutOfBoundsException.
        view.setCompoundDrawablesWithIntrinsicBounds(0, modules.get(index).getIcon(), 0, 0);
        view.setText(appList.get(index).getTitle());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setWidth(itemWidth);
        // The minimum height equals the width, so each cell is at least square.
        view.setMinHeight(itemWidth);
        view.setBackgroundResource(R.drawable.grid_item_selector);
        view.setTextSize(14f);
        return view;
    }

    /**
     * 功能：加载列表后，更新列表内容
     */
    protected void addAppItem() {
        // Sorting by the server's order field first fixes the order in which codes go to the
        // module lookup and in which titles appear.
        Collections.sort(appList, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem lhs, AppItem rhs) {
                return Integer.valueOf(lhs.getOrder()).compareTo(Integer.valueOf(rhs.getOrder()));
            }
        });

        // 读取配置文件
        List<String> codes = new ArrayList<String>();
        for (AppItem item : appList) {
            codes.add(item.getCode());
        }

        modules = Config.getInstance().getModuleConfig().getConveniences(codes);

        int childNumber = modules.size();
        // The unsigned shift by 2 divides by 4, and a partial row adds one more: 6 modules give 1
        // + 1 = 2 rows.
        int rowNumber = childNumber >>> 2;
        if (childNumber % 4 != 0) {
            rowNumber++;
        }
        gridLayout.setRowCount(rowNumber);
        int width = screenWidth >>> 2;
        // The top padding is a sixteenth of the screen width; for 1080 pixels, 1080 / 4 = 270,
        // then 270 / 4 = 67 after integer division.
        gridLayout.setPadding(0, width >>> 2, 0, 0);
        invalidateViews(gridLayout);

        notifyDataSetChanged();

    }

    /**
     * 功能：加载列表
     */
    protected void loadingApps() {
        // The old list is cleared before the request, so appList is empty until the callback
        // replaces it.
        appList.clear();
        barLoad.setVisibility(View.VISIBLE);
        HttpClientContext.getInstance().getAppList(1, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Gson gson = new Gson();
                    LZAppResp result = gson.fromJson(responseString, LZAppResp.class);
                    // Only response code 100 leads to building the grid; any other code shows the
                    // retry message. A JSON parse error, a null body or a failure inside
                    // addAppItem lands in the catch and shows the data-error message instead.
                    if (result.getRespCode() == 100) {
                        appList = result.getRespData();
                        addAppItem();
                    } else {
                        showEmpty("数据获取失败，点击刷新");
                    }
                } catch (Exception e) {
                    showEmpty("数据异常，点击刷新");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the network message, with the same tap-to-retry
                // behaviour.
                showEmpty("网络异常，点击刷新");
            }
        });
    }

    protected View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOfChild gives the button's position in the grid, which equals its index in
            // modules and appList because invalidateViews adds buttons in index order.
            int index = gridLayout.indexOfChild(v);
            onItemClick(index);
        }
    };

    /**
     * 功能：属于不同的模块，做不同的操作
     *
     * @param index 模块
     */
    protected void onItemClick(int index) {
        try {
            // Modules without an Intent do nothing on tap. The auth field selects the gate: 0
            // opens without login, 1 needs a login, 2 needs a login plus the verification flag,
            // and any other value does nothing.
            if (modules.get(index).getIntent() != null) {
                AppItem item = appList.get(index);

                Module module = modules.get(index);
                switch (item.getAuth()) {
                    case 0:
                        // The link arrives URL-encoded and is decoded as UTF-8 before it is passed
                        // under "url", with the app title under "location".
                        String url = URLDecoder.decode(item.getLinkUrl(), "utf-8");
                        module.getIntent().putExtra("url", url);
                        module.getIntent().putExtra("location", item.getTitle());
                        startActivity(module.getIntent());
                        break;
                    case 1:
                        if (SharedKit.isLogin(getActivity())) {
                            // The placeholder text useIDStringToken in the link is replaced with
                            // the stored user UUID before decoding.
                            url = item.getLinkUrl().replace("useIDStringToken", SharedKit.getUUID(getActivity()));
                            // With addPhone set, the user's phone is appended and the link is
                            // split at the encoded prefix http%3A%2F%2F. Only the part before it
                            // is decoded; the prefix and second part are rejoined still encoded.
                            // For a%3Fu%3Dhttp%3A%2F%2Fh%3Fp%3D plus phone 138, the result is
                            // a?u=http%3A%2F%2Fh%3Fp%3D138. A link without that prefix makes
                            // urlList[1] throw, which the outer catch absorbs.
                            if (module.getIntent().getBooleanExtra("addPhone", false)) {
                                url += SharedKit.getUserPhone(getActivity());
                                String preU = "http%3A%2F%2F";
                                String[] urlList = url.split(preU);
                                url = URLDecoder.decode(urlList[0], "utf-8") + preU + urlList[1];
                            } else {
                                url = URLDecoder.decode(url, "utf-8");
                            }
                            module.getIntent().putExtra("url", url);
                            module.getIntent().putExtra("location", item.getTitle());
                            startActivity(module.getIntent());
                        } else {
                            // Without a login, the tap opens LZLoginActivity instead of the app.
                            Intent intent = new Intent(getActivity(), LZLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (SharedKit.isLogin(getActivity())) {
                            // Level 2 opens the app only when the verification flag is set;
                            // otherwise a short toast tells the user verification is required.
                            if (SharedKit.isLZVerifyFlag(getActivity())) {
                                url = item.getLinkUrl().replace("useIDStringToken", SharedKit.getUUID(getActivity()));
                                if (module.getIntent().getBooleanExtra("addPhone", false)) {
                                    url += SharedKit.getUserPhone(getActivity());
                                    String preU = "http%3A%2F%2F";
                                    String[] urlList = url.split(preU);
                                    url = URLDecoder.decode(urlList[0], "utf-8") + preU + urlList[1];
                                } else {
                                    url = URLDecoder.decode(url, "utf-8");
                                }
                                module.getIntent().putExtra("url", url);
                                module.getIntent().putExtra("location", item.getTitle());
                                startActivity(module.getIntent());
                            } else {
                                Toast.makeText(getActivity(), "该模块需要实名认证后才能操作", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), LZLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range index, a null link or a decoding error, is
            // printed and the tap is ignored.
            e.printStackTrace();
        }

    }

}
