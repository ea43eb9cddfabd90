/*
 * Shows the service guide for one approval item whose id arrives in the intent extra
 * "approveItem". The constructor builds a JSON response handler whose charset depends on
 * Config.VERSION. onLoading sends the item id through HttpClientContext with that handler, and
 * onSuccess fills the text views found by intiBSZNView, turning JSON arrays into numbered HTML
 * lists with getJson, processDo, windowDo and setAccording. Loading also sets fields that the
 * click handlers read later: approveName, unitCode, tels, sPhone, isEnterprise and collectEntity.
 * The favourite button toggles a SQLiteDao record, and the online-application button checks
 * account type against item type before opening OnlineBiddingActivityGroup.
 */
package cn.com.evsaria.obh.hall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.LoadingActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.CollectEntity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.OnlineBiddingActivityGroup;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;
import cn.com.evsaria.obh.util.ValidateUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办事指南
 */

@SuppressLint("ResourceAsColor")
public class PYGuideActivity extends LoadingActivity {

    public final static int ZXSB = 0x01;
    /**
     * Static, so one value is shared by every instance; each successful load overwrites it with
     * the item's manage_addr.
     */
    public static String Window;
    //views
    public TextView tvTile, tvApplicant, tvCharge, tvDept, tvDeal, tvFlow, tvLimit, tvMeterial,
            tvWindow, tvPhone, tvCondition, tvPublish, tvAccording;

    public String approveName;
    public String isMobile = "0";
    /**
     * Phone numbers gathered by windowDo from the windows it keeps. onSuccess reads it after
     * windowDo returns, to fill the phone view and to disable the call button when it is empty.
     */
    public String tels = "";

    //btns
    private ImageButton btnFavor, btnCall;
    public Button guideBack, guideZXSB;

    private SQLiteDao sd;
    private boolean isCollect = false;

    /**
     * Built only in onSuccess, so it is null until a detail response has been processed; the
     * favourite button's add path depends on that load having happened.
     */
    private CollectEntity collectEntity;

    //网办申报参数
    public String unitCode = null;
    /**
     * Copied from the phone view after loading, so it is empty when no window had a number; sent
     * as the "phone" extra to CallPhoneActivity.
     */
    private String sPhone;//电话
    /**
     * Stays empty until a load sets it; an empty or non-numeric value makes the apply check treat
     * the item as neither kind.
     */
    private String isEnterprise = "";// 1：企业事项；0：个人事项


    public View rlGuideTile;//标题

    /**
     * 获取数据的编码方式
     */
    String encode;

    /**
     * Reads the extra on every call, so once onSuccess writes the server's approve_item back into
     * the intent, later calls return that value.
     */
    public String getApproveItem() {
        return getIntent().getStringExtra("approveItem");
    }

    /**
     * 事项详情界面
     */
    private AsyncHttpResponseHandler responseHandler;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        // The action-bar home button closes the screen; every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected View getContentView() {
        return findViewById(R.id.guide_content);
    }

    @Override
    protected void initViews() {
        intiBSZNView();//初始化办事指南控件
        setTile();//设置标题
        setCollect();//设置收藏
        btnCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PYGuideActivity.this, CallPhoneActivity.class);
                intent.putExtra("phone", sPhone);
                startActivity(intent);
            }
        });
        guideBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guideZXSB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The account type is checked against the item type only when Config.VERSION is 6.
                // Example: user type "1" with is_enterprise "0" gives the enterprise-account
                // message, and any other user type with "1" gives the personal-account message. A
                // parse failure leaves isEnter at -1, so either kind of account may apply.
                if (Config.VERSION == 6) {
                    Boolean canApply = false;
                    int isEnter = -1;// 1：企业事项；0：个人事项
                    try {
                        isEnter = Integer.parseInt(isEnterprise.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String message = "";
                    String userType = SharedKit.getUserType(PYGuideActivity.this);
                    if (userType.equals("1")) {
                        if (isEnter != 0) {
                            canApply = true;
                        } else {
                            message = "企业帐号不能申请个人事项";
                        }
                    } else {
                        if (isEnter == 1) {
                            message = "个人帐号不能申请企业事项";
                        } else {
                            canApply = true;
                        }
                    }

                    // Confirming the dialog closes the whole guide screen, not only the dialog.
                    if (!canApply) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PYGuideActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage(message);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        Intent intent;
                        intent = new Intent(PYGuideActivity.this, OnlineBiddingActivityGroup.class);

                        intent.putExtra("approveItem", getApproveItem());
                        intent.putExtra("unitCode", unitCode);
                        intent.putExtra("approveName", approveName);
                        intent.putExtra("step", "");
                        intent.putExtra("isEdit", true);
                        startActivity(intent);


                    }
                } else {
                    Intent intent;
                    intent = new Intent(PYGuideActivity.this, OnlineBiddingActivityGroup.class);
                    intent.putExtra("approveItem", getApproveItem());
                    intent.putExtra("unitCode", unitCode);
                    intent.putExtra("approveName", approveName);
                    intent.putExtra("step", "");
                    // In this branch isEdit is added only for Config.VERSION 4; for other versions
                    // the extra is absent.
                    if (Config.VERSION == 4) {
                        intent.putExtra("isEdit", true);
                    }
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * 初始化办事指南控件
     */
    public void intiBSZNView() {
        // onSuccess writes straight into these fields, so they must be found before a response is
        // handled.
        tvTile = (TextView) findViewById(R.id.title);
        tvDept = (TextView) findViewById(R.id.guide_dept);
        tvDeal = (TextView) findViewById(R.id.guide_deal);
        tvPublish = (TextView) findViewById(R.id.guide_publish);
        tvPhone = (TextView) findViewById(R.id.guide_phone);
        tvApplicant = (TextView) findViewById(R.id.guide_applicant);
        tvCondition = (TextView) findViewById(R.id.guide_condition);
        tvMeterial = (TextView) findViewById(R.id.guide_material);
        tvFlow = (TextView) findViewById(R.id.guide_dealflow);
        tvLimit = (TextView) findViewById(R.id.guide_deallimit);
        tvWindow = (TextView) findViewById(R.id.guide_dealwindow);
        tvCharge = (TextView) findViewById(R.id.guide_charge);
        tvAccording = (TextView) findViewById(R.id.guide_according);


        btnFavor = (ImageButton) findViewById(R.id.btn_guide_favor);
        btnCall = (ImageButton) findViewById(R.id.btn_guide_call);
        rlGuideTile = findViewById(R.id.rl_guidetile);
        guideBack = (Button) findViewById(R.id.btn_guideback);
        guideZXSB = (Button) findViewById(R.id.btn_guidezxsb);
        findViewById(R.id.temp003).setVisibility(View.GONE);
    }

    /**
     * 設置收藏
     */
    public void setCollect() {
        sd = new SQLiteDao(this);
        // The starting icon comes from the database at setup time.
        isCollect = sd.isCollect(getApproveItem());
        if (isCollect) {
            btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
        } else {
            btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_normal));
        }
        btnFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the database again on each click instead of using isCollect, so the
                // toggle follows the stored state rather than the flag read at setup.
                if (sd.isCollect(getApproveItem())) {// 查询是否收藏
                    sd.deleteCollect(getApproveItem());
                    btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_normal));
                } else {
                    sd.addCollect(collectEntity);
                    btnFavor.setImageDrawable(getResources().getDrawable(R.drawable.favour_checked));
                }
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTile() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onLoading() {
        // Sends the approveItem extra as it is currently stored in the intent. A reload after a
        // success therefore sends the id that onSuccess wrote back.
        HttpClientContext.getInstance().getCategoryItem(getApproveItem(), responseHandler);
    }

    /**
     * The charset must be chosen before the handler is built, because it is passed to the
     * JsonHttpResponseHandler constructor. Example: Config.VERSION 5 or 6 gives UTF-8, and any
     * other value gives GBK.
     */
    public PYGuideActivity() {
        super();
        //判断版本设置获取数据的encode编码方式
        if (Config.VERSION != 5 && Config.VERSION != 6) {
            encode = "GBK";
        } else {
            encode = "UTF-8";
        }
        /**
         * 事项详情界面
         */
        responseHandler = new JsonHttpResponseHandler(encode) {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsObj) {
                System.out.println("办事指南：" + jsObj.toString());
                Log.i("test", "在线申办信息：" + jsObj.toString());
                try {
                    // A response without success true shows the empty state. Any JSONException
                    // below, such as a blank or empty timeVec, also ends in showEmpty instead of
                    // showContent.
                    if (jsObj.optBoolean("success")) {
                        JSONObject jsTemp = jsObj.getJSONObject("result");
                        // An empty name is taken to mean the item does not exist: a toast is shown
                        // and the screen finishes before any other view is filled.
                        if ((approveName = jsTemp.optString("approve_name")) == null || approveName.equals("")) {
                            ToastUtil.showToast(PYGuideActivity.this, "此事项不存在");
                            finish();
                            return;
                        } else {
                            tvTile.setText(approveName);
                        }
                        tvDept.setText(jsTemp.optString("unit_name"));// 实施部门
                        tvDeal.setText(jsTemp.optString("acceptUnit"));// 受理部门
                        tvPublish.setText(ifNull(jsTemp.optString("create_date1"), ""));// 发布时间

                        tvApplicant.setText(ifNull(jsTemp.optString("serviceObject"),"无"));// 服务对象
                        tvCondition.setText(ifNull(jsTemp.optString("apply_range"),"无"));
                        tvMeterial.setText(Html.fromHtml(ifNull(getJson(jsTemp.optString("recVec"), "materialName"),"无")));// 申请材料

                        tvFlow.setText(Html.fromHtml(processDo(jsTemp.optString("windowWorkflow"), jsTemp.optString("onlineWorkflow"))));// 办理流程
                        if (Config.VERSION == 5 || Config.VERSION == 6) {
                            // timeVec is read from a JSON string and only its first element is
                            // used; a blank string or empty array throws into the catch below.
                            // Example: a ptLimit of "20" that passes numValidator is shown as
                            // "20个工作日", while a value that fails is shown as it is.
                            JSONArray timeVec = new JSONArray(jsTemp.optString("timeVec"));
                            String ptLegalLimit = timeVec.getJSONObject(0).getString("ptLegalLimit");
                            String ptLimit = timeVec.getJSONObject(0).getString("ptLimit");
                            tvLimit.setText(Html.fromHtml("法定期限：" + (ValidateUtil.numValidator(ptLegalLimit) ? ptLegalLimit + "个工作日" : ptLegalLimit) + "<br/>" + "承若期限：" + (ValidateUtil.numValidator(ptLimit) ? ptLimit + "个工作日" : ptLimit)));
                        } else {
                            tvLimit.setText(Html.fromHtml("法定期限：" + jsTemp.optString("legalTimeLimit") + "个工作日<br/>" + "承若期限：" + jsTemp.optString("promiseTimeLimit") + "个工作日"));// 办理期限
                        }
                        Window = jsTemp.optString("manage_addr");

                        // windowDo must run before the tels check below, because it is what
                        // appends the window phone numbers to tels.
                        tvWindow.setText(Html.fromHtml(windowDo(jsTemp)));// 窗口信息
                        if (tels == null || tels.equals("")) {// 电话
                            btnCall.setEnabled(false);
                        }
                        tvPhone.setText(ifNull(tels,""));
                        sPhone = tvPhone.getText().toString();
                        tvCharge.setText(ifNull(jsTemp.optString("approve_aim"),"无"));
                        try {
                            isEnterprise = jsTemp.optString("is_enterprise");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // approve_item may arrive as a number or a string; a Long is turned into
                        // its decimal text. Writing it into the intent lets getApproveItem and the
                        // collect record built below use the server's id.
                        if (jsTemp.has("approve_item")) {
                            String approveItem;
                            if (jsTemp.opt("approve_item") instanceof Long) {
                                approveItem = jsTemp.optLong("approve_item") + "";
                            } else {
                                approveItem = jsTemp.optString("approve_item");
                            }
                            getIntent().putExtra("approveItem", approveItem);
                        }
                        tvAccording.setText(Html.fromHtml(ifNull(setAccording(jsTemp.optJSONArray("apprProgramDealbaseVec")),"无")));
                        unitCode = jsTemp.optString("unit_code");

                        collectEntity = new CollectEntity(getApproveItem(), jsTemp.optString("approve_name"));
                        // is_mobile_do decides whether the online-application button is visible.
                        cancelZXSB(jsTemp.optString("is_mobile_do"));
                        showContent();
                    } else {
                        showEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showEmpty();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network or response failures show the empty state with a network-failure
                // message.
                MLog.e("onFailure:" + throwable.getMessage());
                showEmpty("网络连接失败，点击可刷新");
            }

        };
    }

    /**
     *json字符串解析
     * @param js 解析的json字符串
     * @param name 解析的字段名
     * @return
     */
    public String getJson(String js, String name) {
        // Builds text like "1、a<br>2、b" from each element's named field, with no break after the
        // last. A blank or invalid string, or an element without the field, throws into the catch
        // and returns whatever was built so far, which is "" when the string does not parse.
        String str = new String();
        JSONArray array;
        try {
            array = new JSONArray(js);
            for (int i = 0; i < array.length(); i++) {
                if (i == array.length() - 1) {
                    str += (i + 1) + "、" + array.getJSONObject(i).getString(name);
                } else {
                    str += (i + 1) + "、" + array.getJSONObject(i).getString(name) + "<br>";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     *办理流程
     * @param js      窗口办理流程
     * @param onLine 在线办理流程
     * @return
     */
    public String processDo(String js, String onLine) {
        // Both headings are always present, even when a list is empty. Steps are split on "<;>",
        // and every window step ends with a break so the online heading starts on a new line,
        // while the last online step gets none. Example: "a<;>b" and "c" give
        // "窗口办理流程：<br/>1、a<br/>2、b<br/>网上办理流程：<br/>1、c". A value that is blank or equals "null"
        // after trimming is skipped.
        String processHtml = "窗口办理流程：<br/>";
        if (js != null && js.trim().length() != 0&&!js.trim().equals("null")) {
            String[] attr = js.split("<;>");
            for (int i = 0; i < attr.length; i++) {
                processHtml += (i + 1) + "、" + attr[i] + "<br/>";
            }
        }
        processHtml += "网上办理流程：<br/>";
        if (onLine != null && onLine.trim().length() != 0&&!onLine.trim().equals("null")) {
            String[] attr = onLine.split("<;>");
            for (int i = 0; i < attr.length; i++) {
                if (i == attr.length - 1) {
                    processHtml += (i + 1) + "、" + attr[i];
                } else {
                    processHtml += (i + 1) + "、" + attr[i] + "<br/>";
                }
            }
        }
        return processHtml;
    }

    /**
     * 窗口信息
     * @param js
     * @return
     */
    public String windowDo(JSONObject js) {
        // Each window whose isDeleted is not 1 adds name, hours, address, phone and traffic lines,
        // with blank fields shown as "无". A break follows every kept entry whose index is not the
        // last, and deleted entries still count toward that index. A missing or empty
        // apprProgramWindow gives "".
        String windowStr = "";
        try {
            JSONArray jsWin = js.optJSONArray("apprProgramWindow");
            if (jsWin != null && jsWin.length() > 0) {
                for (int i = 0; i < jsWin.length(); i++) {
                    JSONObject tempObj = jsWin.getJSONObject(i);
                    if (tempObj.optInt("isDeleted") != 1) {
                        windowStr += ifNull(tempObj.optString("winName"),"无") + "<br>";
                        windowStr += "工作时间：" + ifNull(tempObj.optString("worktime"),"无") + "<br/>";
                        windowStr += "地址：" + ifNull(tempObj.optString("address"),"无") + "<br>";
                        windowStr += "联系电话：" + ifNull(tempObj.optString("tel"),"无") + "<br>";
                        // Only non-empty tel values go into tels; the display line above has
                        // already shown "无" for a missing one.
                        if (tempObj.optString("tel") != null && !tempObj.optString("tel").equals("")) {
                            // The first number joins without a separator. Later ones are prefixed
                            // with "、", as in "123、456".
                            if (tels.equals("")) {
                                tels += tempObj.optString("tel");
                            } else {
                                tels += "、" + tempObj.optString("tel");
                            }
                        }
                        windowStr += "交通指引：" + ifNull(tempObj.optString("trafficGuide"),"无");
                        if (i != jsWin.length() - 1) {
                            windowStr += "<br/>";
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return windowStr;
    }

    /**
     * 设定依据
     * @param jsLaw
     */
    public String setAccording(JSONArray jsLaw) {
        // Numbers each lawName and joins them with breaks, with none after the last. Null or empty
        // input returns "", which the caller replaces with "无".
        String accordingStr = "";
        try {
            if (jsLaw != null && jsLaw.length() > 0) {
                for (int i = 0; i < jsLaw.length(); i++) {
                    JSONObject obj = jsLaw.getJSONObject(i);
                    accordingStr += (i + 1) + "、" + obj.optString("lawName");
                    if (i != jsLaw.length() - 1) {
                        accordingStr += "<br/>";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accordingStr;
    }

    /**
     * 在线申办
     */
    public void cancelZXSB(String status) {
        // The button is shown only when the trimmed status is "1" and Config.VERSION is not 3; any
        // other value hides it.
        if (status.trim().equals("1") && Config.VERSION != 3) {

            guideZXSB.setVisibility(View.VISIBLE);

        } else {
            guideZXSB.setVisibility(View.GONE);
        }
    }
    public String ifNull(String str, String defaultStr) {
        // Returns defaultStr for null, blank or the exact string "null". Example: ifNull("  ",
        // "无") gives "无", while "10" is returned unchanged. The "null" comparison uses the
        // untrimmed value.
        if (str != null && str.trim().length() > 0&&!str.equals("null")) {
            return str;

        } else {
            return defaultStr;
        }
    }

}
