/*
 * Shows the user's personal center: counts of applications, appointments, bills, letters and local
 * favorites, each with an entry that opens a detail screen. onCreateView looks up the widgets
 * first, then loginSetting counts favorites from the local SQLite DAO. When the stored login flag
 * is set, loginSetting also fires four independent asynchronous requests, and each callback writes
 * one count; the appointment and bill callbacks also keep the parsed response so a later click can
 * hand it on. Login, appointment and settings screens are started for a result, and
 * onActivityResult reruns the matching loads. A hidden multi-click gesture opens a password-gated
 * dialog that rewrites the stored server URLs and relaunches the app.
 */
package cn.com.evsaria.obh.mycenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.MyCollectActivity;
import cn.com.evsaria.obh.entity.CollectEntity;
import cn.com.evsaria.obh.entity.PersonApproveEntity;
import cn.com.evsaria.obh.entity.server.bill.BillItem;
import cn.com.evsaria.obh.entity.server.bill.LZBillResp;
import cn.com.evsaria.obh.entity.server.letter.LZMayorLetterRequest;
import cn.com.evsaria.obh.entity.server.letter.LZMyLetterResp;
import cn.com.evsaria.obh.entity.server.letter.MyLetterRespData;
import cn.com.evsaria.obh.entity.server.login.LZLogoutResp;
import cn.com.evsaria.obh.entity.server.myappo.LZMyAppo;
import cn.com.evsaria.obh.entity.server.myappo.MyAppoItem;
import cn.com.evsaria.obh.entity.server.myappo.MyRespData;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.SharedKit;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives in fields shared between the asynchronous response callbacks and the
 * click listener, all running on the UI thread.
 */
public class MyCenterFragment extends Fragment {

    private LinearLayout layoutLogin;
    private TextView tvApplyCount, tvAppoCount, tvCollectionCount, tvBillCount,
            tvUserName, tvUserType, tvLoginSet, tvSetting, tvItems, tvLetterCount;

    /**
     * Root view inflated in onCreateView; every findViewById in initViews searches under it.
     */
    private View parentView;
    private View rlApplyItem, rlAppointmentItem, rlCollectionItem, rlBillItem,
            rlMessageItem;

    // 从数据库获取的收藏列表
    private List<CollectEntity> collectList;

    /**
     * Sums written by the network callbacks; sumAppointment and sumBill also decide whether a
     * click opens the list screen or shows an empty-state toast.
     */
    private int sumApply = 0;
    private int sumAppointment = 0;
    // 当前用户收藏数量
    private int sumCollection = 0;
    private int sumBill = 0;


    /**
     * Created in initViews; loginSetting dereferences it, so initViews must run before
     * loginSetting.
     */
    private SQLiteDao sd;

    /**
     * State for the hidden gesture on tv_loginset: the time of the previous click and how many
     * clicks followed it within two seconds each.
     */
    private long lastClickTime = 0;
    private int countClick = 0;

    /**
     * Request codes 10 to 13 passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int LOGIN_CODE = 10;
    public static final int BILL_CODE = 11;
    public static final int APPOINTMENT_CODE = 12;
    public static final int SETTING_CODE = 13;
    /**
     * Result codes from the started screens; only APPOINT_CANCEL and LOGOUT_ACCOUNT are compared
     * in this class.
     */
    public static final int CANCEL_CODE = 20;
    public static final int LOGIN_SUCCESS = 21;
    public static final int APPOINT_CANCEL = 22;
    public static final int LOGOUT_ACCOUNT = 23;


    /**
     * Last successfully parsed bill and appointment responses, null until the first load succeeds;
     * the click handler sends them as the "response" extra.
     */
    private LZBillResp billResp = null;
    private LZMyAppo appoResp = null;
    /**
     * Modal progress dialog shown while logout waits for the server.
     */
    ProgressDialog mProgressDialog = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.lz_fragment_mycenter, container, false);
        // With no stored login flag, the login screen is opened right away, but the views below
        // are still built and shown in the logged-out state until it returns.
        if (!SharedKit.isLogin(getActivity())) {
            //未登录
            Intent intent = new Intent(getActivity(), LZLoginActivity.class);
            startActivityForResult(intent, LOGIN_CODE);
        }
        // Order matters: initViews sets sd and the TextViews that loginSetting writes to.
        initViews();
        loginSetting();
        return parentView;
    }

    /**
     * Refreshes the whole header and every count; called on creation, after login returns and
     * after a logout from settings.
     */
    protected void loginSetting() {
        // Favorites are read from the local database, so their count is shown whether or not the
        // user is logged in.
        collectList = sd.selectCollect();
        sumCollection = collectList.size();
        tvCollectionCount.setText(sumCollection + "");

        if (SharedKit.isLogin(getActivity())) {
            tvUserName.setText(SharedKit.getLZUserName(getActivity()));
            if (SharedKit.isLZVerifyFlag(getActivity()))
                tvUserType.setText("(已实名认证)");
            else tvUserType.setText("(未实名认证)");
            // The answer arrives in responseHandler, which fills list and updates the apply count
            // through setInfo.
            HttpClientContext.getInstance().getLZApproveInfo(SharedKit.getUUID(getActivity()), responseHandler);
            loadingBill();
            loadingAppointment();
            loadMyLetter();
        } else {
            //未登录
            tvUserName.setText("未登录");
            tvUserType.setText("");
            tvApplyCount.setText("0");
            tvAppoCount.setText("0");
            tvBillCount.setText("0");
            tvLetterCount.setText("0");
        }
    }

    /**
     * Each clickable view gets its own ButtonOnClickListener instance; they behave the same
     * because onClick dispatches on the view id.
     */
    private void initViews() {
        sd = new SQLiteDao(getActivity());
        collectList = new ArrayList<CollectEntity>();
        rlApplyItem = parentView.findViewById(R.id.rl_applyitem);
        rlAppointmentItem = parentView.findViewById(R.id.rl_appointmentitem);
        rlBillItem = parentView.findViewById(R.id.rl_billitem);
        rlCollectionItem = parentView.findViewById(R.id.rl_collectionitem);
        rlMessageItem = parentView.findViewById(R.id.rl_messageitem);

        tvApplyCount = (TextView) parentView.findViewById(R.id.tv_apply_count);
        tvAppoCount = (TextView) parentView.findViewById(R.id.tv_appo_count);
        tvCollectionCount = (TextView) parentView.findViewById(R.id.tv_collection_count);
        tvBillCount = (TextView) parentView.findViewById(R.id.tv_bill_count);
        tvLetterCount = (TextView) parentView.findViewById(R.id.tv_letter_count);

        tvUserName = (TextView) parentView.findViewById(R.id.tv_username);
        tvUserType = (TextView) parentView.findViewById(R.id.tv_usertype);
        tvLoginSet = (TextView) parentView.findViewById(R.id.tv_loginset);
        tvSetting = (TextView) parentView.findViewById(R.id.tv_setting);
        layoutLogin = (LinearLayout) parentView.findViewById(R.id.ll_login);
        tvItems = (TextView) parentView.findViewById(R.id.tv_items);
        layoutLogin.setOnClickListener(new ButtonOnClickListener());
        rlBillItem.setOnClickListener(new ButtonOnClickListener());
        rlApplyItem.setOnClickListener(new ButtonOnClickListener());
        rlAppointmentItem.setOnClickListener(new ButtonOnClickListener());
        rlCollectionItem.setOnClickListener(new ButtonOnClickListener());
        rlMessageItem.setOnClickListener(new ButtonOnClickListener());
        tvItems.setOnClickListener(new ButtonOnClickListener());

        tvLoginSet.setOnClickListener(new ButtonOnClickListener());
        tvSetting.setOnClickListener(new ButtonOnClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_CODE: {
                // Runs whatever the resultCode is, so backing out of login still refreshes the
                // screen and shows the logged-out state.
                loginSetting();
                break;
            }
            // There is no break after this case, so control continues into the SETTING_CODE check
            // below; that check reloads everything only when resultCode equals LOGOUT_ACCOUNT.
            case APPOINTMENT_CODE:
                if (resultCode == APPOINT_CANCEL) {
                    loadingAppointment();
                }
            case SETTING_CODE:
                if (resultCode == LOGOUT_ACCOUNT) {
                    loginSetting();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void loginIntent() {
        Intent intent = new Intent(getActivity(), LZLoginActivity.class);
        startActivityForResult(intent, LOGIN_CODE);
    }

    /**
     * Stricter than SharedKit.isLogin alone: it also needs a non-empty UUID, and it assumes
     * getUUID returns a non-null string.
     */
    protected boolean isLogin() {
        return SharedKit.getUUID(getActivity()).length() > 0 && SharedKit.isLogin(getActivity());
    }

    /**
     * Decodes the approval-info body as GBK before building the JSONObject passed to onSuccess.
     */
    private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK") {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                System.out.println(response.toString());
                // When the success flag is false or missing, nothing is changed and the apply
                // count keeps its previous value.
                if (response.optBoolean("success")) {
                    // The shared list is emptied first so that repeated refreshes do not add the
                    // same entries twice.
                    list.clear();
                    JSONArray jay = response.optJSONArray("result");
                    for (int i = 0; i < jay.length(); i++) {
                        JSONObject job = jay.getJSONObject(i);
                        // All six fields are kept as strings; setInfo parses four of them as
                        // integers.
                        list.add(new PersonApproveEntity(job.optString("type"), job.optString("count"), job.optString("applied"), job.optString("appling"), job.optString("back"), job.optString("temp")));
                    }
                    // setInfo runs inside this try, so a number it cannot parse ends in the
                    // NumberFormatException handler below and tvApplyCount is left unchanged.
                    setInfo(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the user's appointments with the stored UUID and shows their total across all
     * groups.
     */
    protected void loadingAppointment() {
        HttpClientContext.getInstance().getMyAppointmentList(SharedKit.getUUID(getActivity()), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZMyAppo result = gson.fromJson(response, LZMyAppo.class);
                    // A respCode of 100 means success in each Gson-parsed response in this class;
                    // any other code shows a generic failure toast.
                    if (result.getRespCode() == 100) {
                        // The total is reset before summing, so a reload replaces the number
                        // instead of adding to it; for example, groups holding 2 and 3
                        // appointments give 5.
                        sumAppointment = 0;

                        List<MyRespData> respDatas = result.getRespData();
                        for (MyRespData respData : respDatas) {
                            List<MyAppoItem> appoList = respData.getAppoList();
                            sumAppointment += appoList.size();
                        }
                        tvAppoCount.setText(sumAppointment + "");
                        // Saved only on success, so a failed reload keeps the previous response
                        // for the click handler.
                        appoResp = result;
                    } else {
                        Toast.makeText(MyCenterFragment.this.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Toast.makeText(MyCenterFragment.this.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's bills; the response data is a list of lists, and the count is the sum of
     * the inner list sizes.
     */
    protected void loadingBill() {
        HttpClientContext.getInstance().getMyBillList(SharedKit.getUUID(getActivity()), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZBillResp result = gson.fromJson(response, LZBillResp.class);
                    if (result.getRespCode() == 100) {
                        sumBill = 0;
                        List<List<BillItem>> billList = result.getRespData();

                        // For example, inner lists of sizes 1, 0 and 4 give sumBill 5.
                        for (List<BillItem> billItems : billList) {
                            sumBill += billItems.size();
                        }
                        tvBillCount.setText(sumBill + "");
                        billResp = result;
                    } else {
                        Toast.makeText(MyCenterFragment.this.getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Toast.makeText(MyCenterFragment.this.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tells the server to log out and, on respCode 100, clears the local session before sending
     * the user to login.
     */
    protected void logout() {
        mProgressDialog = ProgressDialog.show(getActivity(), null, "正在退出...");
        HttpClientContext.getInstance().LZLogout(SharedKit.getUUID(getActivity()), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZLogoutResp result = gson.fromJson(response, LZLogoutResp.class);
                    if (result.getRespCode() == 100) {
                        //退出成功
                        SharedKit.setLogin(MyCenterFragment.this.getActivity(), false);
                        SharedKit.setLZVerifyFlag(MyCenterFragment.this.getActivity(), false);
                        // Broadcasts a custom action with this package's prefix so that a
                        // registered receiver can stop push handling for the old account.
                        MyCenterFragment.this.getActivity().sendBroadcast(new Intent("cn.com.evsaria.obh.stoppush"));
                        loginIntent();
                    } else {
                        Toast.makeText(MyCenterFragment.this.getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyCenterFragment.this.getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } finally {
                    // The finally block closes the progress dialog whether parsing succeeded,
                    // failed or threw.
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                mProgressDialog.dismiss();
                Toast.makeText(MyCenterFragment.this.getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Requests only the first page of 10 letters with fixed source and belong filters; the count
     * shown is the server's total, not the page size.
     */
    protected void loadMyLetter() {
        LZMayorLetterRequest request = new LZMayorLetterRequest();
        request.setPage("1");
        request.setRows("10");
        request.setMsgSource("1");
        request.setMsgBelong("0");
        HttpClientContext.getInstance().getPersonalLetter(SharedKit.getUUID(getActivity()), request, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    Gson gson = new Gson();
                    LZMyLetterResp result = gson.fromJson(response, LZMyLetterResp.class);
                    if (result.getRespCode() == 100) {
                        MyLetterRespData respData = result.getRespData();
                        tvLetterCount.setText(respData.getTotal() + "");
                    } else {
                        // On a non-success code, the server's own message is shown as the toast
                        // text.
                        Toast.makeText(MyCenterFragment.this.getActivity(), result.getRespMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Toast.makeText(MyCenterFragment.this.getActivity(), "网络异常，请检查您的网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reused by responseHandler for every approval-info response; it is cleared before each fill.
     */
    private List<PersonApproveEntity> list = new ArrayList<PersonApproveEntity>();

    /**
     * Routes clicks by view id; most entries need a login and otherwise open the login screen.
     */
    protected class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.ll_login:
                    //登录按钮
                    if (SharedKit.isLogin(getActivity())) {
                        Toast.makeText(getActivity(), "您已成功登录了帐号，请退出后再登录", Toast.LENGTH_SHORT).show();
                    } else loginIntent();
                    break;
                case R.id.rl_messageitem:
                    //消息事件
                    if (isLogin()) {
                        intent = new Intent(getActivity(), LZMyLetterActivity.class);
                        startActivity(intent);
                    } else loginIntent();
                    break;
                case R.id.rl_applyitem:
                    //申请事件
                    if (isLogin()) {
                        intent = new Intent(getActivity(), LZPersonItemActivity.class);
                        // Passes flag 2 to the item screen; setIntent checks the login flag again
                        // before starting it.
                        intent.putExtra("flag", 2);
                        setIntent(intent, 2);
                    } else loginIntent();
                    break;
                case R.id.rl_appointmentitem:
                    //预约事件
                    if (isLogin()) {
                        // Opens the list only when the last load counted at least one appointment,
                        // and sends the cached response so the list screen needs no new request.
                        if (sumAppointment > 0) {
                            intent = new Intent(getActivity(), LZAppoListNewActivity.class);
                            intent.putExtra("response", appoResp);
                            // Started for a result so that a cancellation made there
                            // (APPOINT_CANCEL) triggers a reload here.
                            startActivityForResult(intent, APPOINTMENT_CODE);
                        } else
                            Toast.makeText(MyCenterFragment.this.getActivity(), "暂无预约信息", Toast.LENGTH_SHORT).show();
                    } else loginIntent();
                    break;
                case R.id.rl_billitem:
                    //账单事件
                    if (isLogin()) {
                        if (sumBill > 0) {
                            intent = new Intent(getActivity(), LZMyBillActivity.class);
                            intent.putExtra("response", billResp);
                            startActivityForResult(intent, BILL_CODE);
                        } else
                            Toast.makeText(MyCenterFragment.this.getActivity(), "暂无账单信息", Toast.LENGTH_SHORT).show();
                    } else loginIntent();
                    break;
                // Favorites are stored locally, so no login check is made here.
                case R.id.rl_collectionitem:
                    //收藏事件
                    intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_setting:
                    //设置页面
                    intent = new Intent(getActivity(), LZSettingActivity.class);
                    // A LOGOUT_ACCOUNT result from settings makes onActivityResult rebuild the
                    // screen through loginSetting.
                    MyCenterFragment.this.startActivityForResult(intent, SETTING_CODE);
                    break;
                case R.id.tv_loginset:
                    // 两秒内连续点击多次打开服务器地址设置
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                        countClick = 0;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        countClick++;
                        if (countClick == 3) {
                            serverSetting();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Starts the given intent with a plain startActivity when the login flag is set, otherwise
     * opens login; the request code argument plays no part here.
     */
    public void setIntent(Intent intent, int requserCode) {
        if (SharedKit.isLogin(getActivity())) {
            startActivity(intent);
        } else {
            loginIntent();
        }
    }

    /**
     * Sums, for each approval type, its applied, appling, back and temp counts; for example, "2 ",
     * "1", "0" and "3" add 6.
     */
    public void setInfo(List<PersonApproveEntity> personApproveList) {
        int count = 0;
        for (int i = 0; i < personApproveList.size(); i++) {
            System.out.println("已办数量：" + personApproveList.get(i).applied);
            // Only applied is trimmed; the other three must be plain digits, or parseInt throws
            // back into the caller's catch.
            int total = Integer.parseInt(personApproveList.get(i).applied.trim()) + Integer.parseInt(personApproveList.get(i).appling) + Integer.parseInt(personApproveList.get(i).back);
            count += total + Integer.parseInt(personApproveList.get(i).temp);
        }
        tvApplyCount.setText(String.valueOf(count));

    }

    /**
     * Two-step dialog: the first asks for a password, and on a match the second shows and edits
     * the four server URLs.
     */
    protected void serverSetting() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View layout = factory.inflate(R.layout.lz_ip_setting_1, null);
        final EditText etPassword = (EditText) layout.findViewById(R.id.et_password);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置");
        builder.setView(layout);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The entered text is compared with a fixed string; any mismatch shows a
                // wrong-password toast and closes the dialog.
                if (etPassword.getText().toString().equals("SETTINGS_PASSWORD_PLACEHOLDER")) {
                    LayoutInflater factory = LayoutInflater.from(getActivity());
                    final View layout = factory.inflate(R.layout.lz_ip_setting_2, null);
                    final EditText etAppServer = (EditText) layout.findViewById(R.id.et_appserver);
                    final EditText etWsbs = (EditText) layout.findViewById(R.id.et_wsbs);
                    final EditText etPush = (EditText) layout.findViewById(R.id.et_push);
                    final EditText etAppCenter = (EditText) layout.findViewById(R.id.et_appcenter);
                    // Prefills each field with the currently stored URL, so confirming without
                    // edits saves the same values again.
                    etAppServer.setText(SharedKit.getIndexUrl(getActivity()));
                    etWsbs.setText(SharedKit.getWSBSUrl(getActivity()));
                    etPush.setText(SharedKit.getPushUrl(getActivity()));
                    etAppCenter.setText(SharedKit.getAppCenterUrl(getActivity()));
                    new AlertDialog.Builder(getActivity()).setTitle("服务器地址设置").setView(layout)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String indexUrl = etAppServer.getText().toString().trim();
                                    String appUrl = etWsbs.getText().toString().trim();
                                    String pushUrl = etPush.getText().toString().trim();
                                    String appCenterUrl = etAppCenter.getText().toString().trim();
                                    // All four URLs are saved to preferences, but only three are
                                    // also pushed into the live HTTP client; the app-center URL
                                    // takes effect only where it is read from preferences.
                                    SharedKit.setIndexUrl(getActivity(), indexUrl);
                                    SharedKit.saveWSBSUrl(getActivity(), appUrl);
                                    SharedKit.setPushUrl(getActivity(), pushUrl);
                                    SharedKit.setAppCenterUrl(getActivity(), appCenterUrl);
                                    HttpClientContext.getInstance().setIndexURL(indexUrl);
                                    HttpClientContext.getInstance().setAppUrl(appUrl);
                                    HttpClientContext.getInstance().setPushUrl(pushUrl);
                                    // Relaunches the app's launcher activity with
                                    // FLAG_ACTIVITY_CLEAR_TOP, so screens already open start again
                                    // with the new addresses.
                                    Intent i = getActivity().getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        // An empty handler still closes the dialog, because AlertDialog buttons
                        // dismiss it by default; nothing is saved.
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
            }
        });
        // Cancelling the password step closes the dialog with no change.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
}
