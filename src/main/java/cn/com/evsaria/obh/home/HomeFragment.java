/*
 * Builds the home screen: a banner scaled to the screen width, a search box and a QR button that
 * both open SearchActivity, up to two rows of dashboard buttons from the module config, and a list
 * of hot approval items loaded over HTTP. onCreateView inflates the layout, wires the static views
 * in initViews, then starts the request in Loading. The response is parsed into the shared list
 * field, and addHotItem turns each entry into a button in the same order. The click listener maps
 * a button back to its entry by its position in hotApproveBtns, so the two lists must stay
 * aligned.
 */
package cn.com.evsaria.obh.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.ApproveItem;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.DebugLog;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.module.Module;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class HomeFragment extends Fragment {
    protected TextView imMessageBox;
    protected TextView imQrCodeScan;

    protected ImageView ivBanner;
    protected EditText edtSearch;
    protected LinearLayout dashboard01, dashboard02;
    protected ViewGroup containerView;
    protected ProgressBar pb;//加载

    protected View parentView;

    /**
     * Parsed hot items; position i here matches button i in hotApproveBtns, which the click
     * listener relies on.
     */
    protected List<ApproveItem> list = new ArrayList<ApproveItem>();
    protected List<Button> hotApproveBtns = new ArrayList<Button>();

    protected View.OnClickListener hotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOf finds the clicked button's position, which equals its entry's position in
            // list because addHotItem adds buttons in list order; for example, the third button
            // gives index 2 and so list.get(2).
            int index = hotApproveBtns.indexOf(v);
            Intent intent = new Intent(getActivity(), PyWebviewActivity.class);
            String targetUrl = Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=" + list.get(index).approveId;
            // When Config.VERSION is 4, the query takes the item's programId instead of its
            // approveId; the base URL and path stay the same.
            if(Config.VERSION == 4){
                targetUrl = Config.getInstance().getVersionCenter().getAppCenterUrl() + "/WXbusiness/app/buss/itemGuid?approveSeq=" + list.get(index).programId;
            }
            intent.putExtra("url",targetUrl);

            getActivity().startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView must be set before initViews and addHotItem, which look up every view through
        // it.
        parentView = inflater.inflate(R.layout.fragment_homes, container, false);
        initViews();
        // Runs after initViews because the response callbacks hide pb, which initViews assigns.
        Loading();
        return parentView;
    }

    protected void addHotItem(List<ApproveItem> approveItems) {
        containerView = (ViewGroup) parentView.findViewById(R.id.home_container);
        // One params object, full width and 32dp high, is shared by every hot button; the 1px top
        // margin leaves a thin gap between rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                getActivity(), 32));
        lp.setMargins(0, 1, 0, 0);

        Button tv;
        // Clearing both the container and hotApproveBtns keeps a repeated load from leaving stale
        // buttons or shifting indexes.
        containerView.removeAllViews();
        hotApproveBtns.clear();
        for (int i = 0; i < approveItems.size(); i++) {
            tv = new Button(getActivity());
            tv.setText(approveItems.get(i).itemName);
            tv.setBackgroundResource(R.drawable.home_item_selector);
            tv.setLines(1);

            tv.setPadding(18, 0, 0, 0);
            tv.setTextSize(16);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setLayoutParams(lp);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.more, 0);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER);
            tv.setOnClickListener(hotListener);
            containerView.addView(tv);
            hotApproveBtns.add(tv);
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        ivBanner = (ImageView) parentView.findViewById(R.id.banner);
        // The banner image must be in place here, because setImageBanner reads this drawable at
        // the end of initViews.
        ivBanner.setImageResource(Config.getInstance().getVersionCenter().getBannerDrawable());
        imMessageBox=(TextView) parentView.findViewById(R.id.im_message_box);
        imQrCodeScan= (TextView) parentView.findViewById(R.id.im_qrcodescan);
        edtSearch = (EditText) parentView.findViewById(R.id.search);
        pb = (ProgressBar) parentView.findViewById(R.id.hotloading);
          dashboard01 =(LinearLayout) parentView.findViewById(R.id.dashboard01);

             dashboard02 =(LinearLayout) parentView.findViewById(R.id.dashboard02);
        List<Module>  modules = Config.getInstance().getModuleConfig().getIndexModules();
        // A null module list is treated as empty, which builds no dashboard buttons and hides the
        // second row.
        if (modules == null) modules = new java.util.ArrayList<Module>();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
// Each dashboard button gets its own params from this one. Weight 1 with wrap_content spreads the
// buttons evenly across their row.
LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        // With four or fewer modules, the second row is hidden.
        if(modules.size()<=4){
           dashboard02.setVisibility(View.GONE);
        }
        for(int i=0;i<modules.size();i++) {
            LinearLayout vg;
            // Indexes 0 to 3 fill the first row, and index 4 and above all go to the second row.
            // With six modules, 0 to 3 land in dashboard01 and 4 and 5 in dashboard02.
            if(i<=3){
                vg= dashboard01;
            }else{
                vg=dashboard02;
            }

            final Module m=modules.get(i);
            Button button =(Button) mInflater.inflate(R.layout.index_btn,vg,  false);
            button.setCompoundDrawablesWithIntrinsicBounds(0, m.getIcon(), 0, 0);
            button.setText(m.getName());
            // The view id comes from the module, so module ids are what distinguish these buttons.
            button.setId(m.getId());
            LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(lp.width, lp.height, lp.weight);
            // Every button except index 3 and index 7, the fourth in each row of four, gets a 1px
            // right margin as a divider.
            if(i!=3&&i!=7){blp.setMargins(0,0,1,0);}
           vg.addView(button,blp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A module with no intent gives a button that does nothing on click.
                    if(m.getIntent()!=null) {
                        startActivity(  m.getIntent());

                    }
                }
            });
        }
        // Not focusable, so no keyboard appears; the box only works as a launcher.
        edtSearch.setFocusable(false);
        edtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                }
                // Returning true consumes every touch event, so the EditText never handles one
                // itself. Only ACTION_DOWN starts the activity, so a tap opens a single
                // SearchActivity.
                return true;
            }
        });
        imQrCodeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Opens the same SearchActivity as the search box, with the qrCodeScan extra set
                // to true.
                intent.putExtra("qrCodeScan",true);
                startActivity(intent);
            }
        });
        // The version center decides whether the message box is shown at all.
        if(Config.getInstance().getVersionCenter().isShowSmsBtn()){
            imMessageBox.setVisibility(View.VISIBLE);
        }else {
            imMessageBox.setVisibility(View.GONE);
        }
       setImageBanner();
    }

    /**
     * Scales the banner to the screen width while keeping the bitmap's aspect ratio. Example: a
     * 1080px-wide screen and a 720x240 bitmap give 1080/720 = 1.5, so the height is 360px.
     */
    public void setImageBanner() {
        DisplayMetrics dm =new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = (float) dm.widthPixels;

        // The cast requires the banner drawable to be a BitmapDrawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable bd= (BitmapDrawable) ivBanner.getDrawable();
        Bitmap bitmap = bd.getBitmap();
        float imgWidth = bitmap.getWidth();
        float imgHeight = bitmap.getHeight();

        ViewGroup.LayoutParams params =ivBanner.getLayoutParams();
        params.width =(int)screenWidth;
        params.height=(int)( (screenWidth/ imgWidth) * imgHeight);
        ivBanner.setLayoutParams(params);
    }

    public void Loading() {
        // The handler decodes responses as GBK. JSON bodies reach the onSuccess and onFailure
        // overloads that take a JSONObject, and the String overloads cover bodies that are not
        // JSON.
        HttpClientContext.getInstance().getHotApproveList(new JsonHttpResponseHandler("GBK") {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                pb.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DebugLog.i(response.toString());
                // Config.VERSION 6 responses use the status/data/dataList layout; every other
                // version uses the success/result layout.
                if(Config.VERSION == 6){
                    parseYXResult(response);
                }else{
                    parsePYResult(response);    // py
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pb.setVisibility(View.GONE);
                DebugLog.e(responseString);
                // After hiding pb and logging the body, the superclass handling still runs.
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

            }
        });
    }

    private void parsePYResult(JSONObject response) {
        try {
            // optBoolean yields false for a missing key, so a response without success is reported
            // as a failure.
            if (response.optBoolean("success")) {
                // The list is emptied before parsing so entries never pile up across loads.
                list.clear();
                //添加推荐
                JSONArray result = response.optJSONArray("result");
                if (result == null) {
                    pb.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = (JSONObject) result.getJSONObject(i);
                        String approveItem = "";
                        // APPROVE_ITEM may arrive as a number or as a string. A Long becomes its
                        // decimal text, so 1024 becomes "1024", and anything else goes through
                        // optString.
                        if (json.opt("APPROVE_ITEM") instanceof Long) {
                            approveItem = json.optLong("APPROVE_ITEM") + "";
                        } else {
                            approveItem = json.optString("APPROVE_ITEM");
                        }

                        String programId = "";
                        if (json.opt("PROGRAM_ID") instanceof Long) {
                            programId = json.optLong("PROGRAM_ID") + "";
                        } else {
                            programId = json.optString("PROGRAM_ID");
                        }

                        // Each entry gets APPROVE_NAME, the normalized item id, UNIT_UNITENAME, -1
                        // as the fourth argument and the normalized program id.
                        list.add(new ApproveItem(json.optString("APPROVE_NAME"),
                                approveItem, json.optString("UNIT_UNITENAME"),
                                -1, programId));

                    }
                    addHotItem(list);
                    pb.setVisibility(View.GONE);
                }
            } else {
                pb.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, such as getJSONObject failing on an element that is not an object, is
            // logged and then reported with a toast after pb is hidden.
            DebugLog.e(e);
            pb.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
        }
    }
    private void parseYXResult(JSONObject response) {
        try{
            // optString renders a numeric status of 200 as "200" too, so both a string and a
            // number pass this check.
            if ("200".equals(response.optString("status"))) {
                list.clear();
                //添加推荐
                JSONObject data = response.optJSONObject("data");
                if(data == null){
                    pb.setVisibility(View.GONE);
                }else{
                    // If dataList is absent, jay is null, and the exception from jay.length()
                    // lands in the catch below.
                    JSONArray jay = data.optJSONArray("dataList");
                    for (int i = 0; i < jay.length(); i++) {
                        JSONObject job = jay.getJSONObject(i);
                        String approveName = job.optString("approveName");//name
                        String approveSeq = job.optString("approveSeq");//approveSeq
                        // This layout carries no program id, so an empty string is passed, and
                        // approveSeq fills the item id.
                        list.add(new ApproveItem(approveName, approveSeq, job.optString("unitName"), -1, ""));
                    }
                    addHotItem(list);
                    pb.setVisibility(View.GONE);
                }
            }else {
                pb.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            DebugLog.e(e);
            pb.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
        }
    }
}
