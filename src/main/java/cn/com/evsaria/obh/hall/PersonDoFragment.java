/*
 * Shows the personal-matters categories as a four-column grid of icon buttons, and opens an
 * approval list for the one tapped. onCreateView measures the screen and sets up the grid.
 * loadDate then either copies the categories cached in Config.Catogory.grbs_azt_categories or
 * calls refresh, which shows the progress bar and fetches the list through getDataSet. A
 * successful response fills the categories field, rebuilds the grid through notifyDataSetChanged
 * and appends the result to that cache. Failures go to showEmpty, whose text view retries on tap.
 * The grid's child order matches the categories list, which is how a tap is mapped back to a
 * category.
 */
package cn.com.evsaria.obh.hall;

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
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.Category;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人事项-网格界面数据加载与显示
 */
public class PersonDoFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initViews looks up every other view field inside it.
     */
    protected View parentView;
    protected ScrollView scrollView;
    protected GridLayout gridLayout;
    protected ProgressBar pb;
    protected TextView empty;
    /**
     * Categories in grid order; button i in the grid is built from element i, so this list and the
     * grid's children must change together.
     */
    protected List<Category> categories = new ArrayList<Category>();

    protected int screenWidth = 0;
    protected int itemWidth = 0;
    protected int screenHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_peresondo, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Minimum width and height of each button, a quarter of the screen width: a
        // 1080-pixel-wide screen gives 1080 >>> 2 = 270.
        itemWidth = (screenWidth) >>> 2;
        // initViews needs screenWidth, so the metrics are read first; loadDate comes after
        // initViews because both of its branches touch the grid, progress bar and empty view.
        initViews();
        loadDate(); //加载数据
        // After a failed load the empty text view acts as a retry button.
        empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                refresh();
            }
        });
        return parentView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        scrollView = (ScrollView) parentView.findViewById(R.id.sv_bs);
        gridLayout = (GridLayout) parentView.findViewById(R.id.gl_bs);
        pb = (ProgressBar) parentView.findViewById(R.id.loading);
        empty = (TextView) parentView.findViewById(R.id.empty);

        // Row count is the category count divided by four, rounded up: 10 categories give 2 rows
        // plus 1 for the remainder, so 3. Called from onCreateView, the list is still empty here,
        // so this yields 0 rows until invalidateViews sets the count again.
        gridLayout.setColumnCount(4);
        int childNumber = getChildCount();
        int rowNumber = childNumber >>> 2;
        if (childNumber % 4 != 0) {
            rowNumber++;
        }
        gridLayout.setRowCount(rowNumber);
        int width = (screenWidth) >>> 2;
        // Top padding is a quarter of one column: 1080 gives a column of 270 and a padding of 67.
        gridLayout.setPadding(0, width >>> 2, 0, 0);
        invalidateViews(gridLayout);
    }

    /**
     * 加载数据、若数据已经存在、则不重复加载数据
     */
    public void loadDate() {
        // The cache is reused only when it holds entries; a null or empty cache triggers a network
        // load.
        if (Config.Catogory.grbs_azt_categories == null || Config.Catogory.grbs_azt_categories.size() == 0) {
            refresh();
        } else {
            categories.clear();
            categories.addAll(Config.Catogory.grbs_azt_categories);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新数据
     */
    protected void invalidateViews(GridLayout viewGroup) {
        // Clearing first keeps indexOfChild in the click listener aligned with category indices.
        viewGroup.removeAllViews();
        int childCount = getChildCount();
        viewGroup.setColumnCount(4);
        // Rows 0 to count/4 - 1 get four buttons each, and the last row gets count % 4. With 10
        // categories there are 3 rows: rows 0 and 1 hold indices 0 to 7, and row 2 holds 8 and 9.
        // With 8, the last row's loop runs zero times.
        viewGroup.setRowCount(childCount / 4 + 1);
        for (int i = 0; i <= childCount / 4; i++) {
            if (i != childCount / 4) {
                for (int j = 0; j < 4; j++) {
                    View view = getChildViewAt(i * 4 + j);
                    view.setOnClickListener(listener);
                    GridLayout.Spec row = GridLayout.spec(i);
                    GridLayout.Spec colspan = GridLayout.spec(j);
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams(row, colspan);
                    viewGroup.addView(view, param);
                }
            } else {
                for (int j = 0; j < childCount % 4; j++) {
                    View view = getChildViewAt(i * 4 + j);
                    view.setOnClickListener(listener);
                    GridLayout.Spec row = GridLayout.spec(i);
                    GridLayout.Spec colspan = GridLayout.spec(j);
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams(row, colspan);
                    viewGroup.addView(view, param);
                }
            }
        }
    }

    public void notifyDataSetChanged() {
        invalidateViews(gridLayout);
        pb.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Clearing before the request makes the response's categories replace the list rather than
        // extend it.
        categories.clear();
        pb.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        getDataSet();
    }

    /**
     * 数据异常
     */
    public void showEmpty(String info) {
        pb.setVisibility(View.GONE);
        gridLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        empty.setText(info);
    }

    /**
     * 创建网格子项按钮
     */
    protected View getChildViewAt(int index) {
        Button itemView = new Button(getActivity());
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, categories.get(index).drawableResId, 0, 0);
        itemView.setText(categories.get(index).categoryName);
        itemView.setContentDescription(categories.get(index).categoryName);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        itemView.setMinWidth(itemWidth);
        itemView.setMinHeight(itemWidth);
        itemView.setBackgroundResource(R.drawable.grid_item_selector);
        itemView.setTextSize(14);
        return itemView;
    }

    /**
     * 子控件数目
     */
    protected int getChildCount() {
        return categories.size();
    }

    /**
     * 通过网络加载数据
     */
    protected void getDataSet() {
        // Code-to-drawable table used when the version is neither 5 nor 6.
        Map<String, Integer> pictrue = Config.Catogory.map;
        String encoding = "UTF-8";
        // The response charset depends on Config.VERSION: UTF-8 for 5 and 6, GBK otherwise.
        if (Config.VERSION != 5 && Config.VERSION != 6) {
            encoding = "GBK";
        }
        HttpClientContext.getInstance().getPersonApproveList(new JsonHttpResponseHandler(encoding) {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // Skips all processing once the fragment has no activity, since the resource
                // lookups and view updates need one.
                if (getActivity() == null)
                    return;
                try {
                    if (response.optBoolean("success")) {
                        JSONArray jay = response.getJSONArray("result");
                        for (int i = 0; i < jay.length(); i++) {
                            JSONObject job = jay.getJSONObject(i);
                            String categoryCode = job.optString("CODE");
                            // Entries with an empty code or the literal text "null" are skipped.
                            if (categoryCode.equals("") || categoryCode == null || categoryCode.equals("null"))
                                continue;

                            int resId = 0;
                            // Versions 5 and 6 find the icon by using the code as a drawable name
                            // in the app package; other versions use the map. Either way 0 means
                            // not found, and the entry is dropped at the check below.
                            if (Config.VERSION == 5 || Config.VERSION == 6) {
                                resId = getActivity().getResources().
                                        getIdentifier(categoryCode, "drawable", getActivity().getPackageName());
                            } else {
                                resId = pictrue.containsKey(categoryCode) ? pictrue.get(categoryCode) : 0;
                            }

                            if (resId != 0)
                                categories.add(new Category(categoryCode, resId,
                                        job.optString("ITEM_NAME"), job.optString("ITEM_ID")));
                        }
                        // The grid is rebuilt before the cache is extended, so the cache receives
                        // exactly the entries just shown.
                        notifyDataSetChanged();
                        //当数据加载成功时把改数据添加到缓存中 供单例使用
                        Config.Catogory.grbs_azt_categories.addAll(categories);
                    } else
                        showEmpty("数据获取失败，点击刷新");
                } catch (JSONException e) {
                    // A malformed response, such as one without a "result" array, lands here.
                    showEmpty("数据异常，点击刷新");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                showEmpty("网络异常，点击刷新");
            }
        });
    }

    /**
     * 子控件点击事件，进入该事项列表
     */
    protected void onItemClick(int index) {
        // Passes the id, name and icon of the category at the tapped index to ApproveListActivity.
        Intent intent = new Intent(getActivity(), ApproveListActivity.class);
        intent.putExtra("categoryId",
                categories.get(index).categoryId);
        intent.putExtra("categoryName",
                categories.get(index).categoryName);
        intent.putExtra("categoryDrawable",
                categories.get(index).drawableResId);
        getActivity().startActivity(intent);
    }

    /**
     * 子项点击事件监听器
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Buttons are added in category order right after removeAllViews, so the child index
            // equals the category index.
            int index = gridLayout.indexOfChild(view);
            onItemClick(index);
        }
    };

}
