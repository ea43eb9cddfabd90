/*
 * Shows the user's business hub. It has a header with the user name and type, rows that open the
 * purchase, collection, message, complaint, account and appointment screens, and a badge with the
 * total of pending items. onCreateView inflates the layout, wires every row to one click listener
 * and may push a login screen. onResume then refreshes the collection count from the local
 * database, requests approval counts over HTTP when logged in, and shows rows by the stored user
 * type. Rows that need a login go through setIntent, and onActivityResult opens the target screen
 * once login succeeds, using the request code to pick it.
 */
package cn.com.evsaria.obh.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.PersonApproveEntity;
import cn.com.evsaria.obh.home.WebActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.onlinebidding.py.PyWebviewActivity;
import cn.com.evsaria.obh.sqlitedo.SQLiteDao;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessFragment extends Fragment {
    /**
     * Request codes given to the login or appointment screen; onActivityResult maps each back to
     * the screen to open. TILE_CODE marks a login started on creation or from the header name.
     */
    public static final int PRESON_CODE = 2;
    public static final int AGENCY_CODE = 3;
    public static final int COMPANY_CODE = 4;
    public static final int MYMESSAGE_CODE = 5;
    public static final int MYCOMPINT_CODE = 6;
    public static final int MYACCOUNT_CODE = 7;
    public static final int TILE_CODE = 8;
    /**
     * Local database access, created in onCreateView and read for the collection count there and
     * on every resume.
     */
    private SQLiteDao sd;
    private View parentView;

    // 个人采购
    private View rlPresonitem;
    private TextView tvPresonItem;

    // 单位采购
    private View rlCompanyitem;
    private TextView tvCompanyItem;

    // 代理采购
    private View rlAgencyitem;
    private TextView tvAgencyItem;

    // 我的收藏
    private View rlCollectitem;
    private TextView tvCollectItem;

    // 我的消息
    private View rlMymessage;
    // 我的投诉
    private View rlMycompint;
    // 我的账户
    private View rlMyaccount;

    // 我的待办总数
    private TextView tvallItem;

    // 用户名
    private TextView tvUserName;
    // 类型
    private TextView tvUserType;

    /**
     * Header icon labels that onResume renames for versions 4 and 5, one of them by user type.
     */
    private TextView tvIconPerson;
    private TextView tvIconCompany;

    // 倒计时
    private CountDownTimer mTime;

    /**
     * Seconds left on the appointment countdown; 0 means no timer was started. Each tick rewrites
     * it, and it is passed to MyAppointActivity.
     */
    private int leftTime = 0;

    /**
     * Approval rows from the last successful response; cleared before each refill so counts never
     * add up across requests.
     */
    private List<PersonApproveEntity> list = new ArrayList<PersonApproveEntity>();
    private View rl_myAppoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_business, container, false);
        // When signed out, login starts at once with TILE_CODE; the views are still set up below,
        // so the signed-out state sits behind it.
        if (!SharedKit.isLogin(getActivity())) {
            Intent intent = (Intent) Config.getInstance().getVersionCenter()
                    .getIntents(getActivity()).get("LoginActivity");
            startActivityForResult(intent, TILE_CODE);
        }
        initViews();
        sd = new SQLiteDao(getActivity());
        // Shown as the number of stored collection records followed by "项收藏".
        tvCollectItem.setText(sd.selectCollect().size() + "项收藏");
        return parentView;
    }

    @Override
    public void onResume() {
        // Re-read on every resume so collections added on other screens show when the user comes
        // back.
        tvCollectItem.setText(sd.selectCollect().size() + "项收藏");
        if (SharedKit.isLogin(getActivity())) {
            // The reply arrives later in responseHandler, which fills the pending total badge.
            HttpClientContext.getInstance().getApproveInfo(responseHandler);
            tvUserName.setText(SharedKit.getString(getActivity(), "userName"));
        }else {
            tvUserName.setText("请登录");
            tvPresonItem.setText("");
            tvCompanyItem.setText("");
            tvAgencyItem.setText("");
            tvallItem.setText("");
        }
        // Any stored type other than "1", including the signed-out case, gets the personal layout
        // with only the personal purchase row visible.
        String type = SharedKit.getString(getActivity(), "type");
        if (type.equals("1")) {
            tvUserType.setText("企业用户");
            rlPresonitem.setVisibility(View.GONE);
            rlCompanyitem.setVisibility(View.VISIBLE);
            rlAgencyitem.setVisibility(View.GONE);
        } else {
            tvUserType.setText("个人用户");
            rlPresonitem.setVisibility(View.VISIBLE);
            rlCompanyitem.setVisibility(View.GONE);
            rlAgencyitem.setVisibility(View.GONE);
        }
        // Versions 4 and 5 relabel the icon of whichever purchase row is visible as "我的申请" and
        // keep the agency row hidden.
        if (Config.VERSION == 4 || Config.VERSION == 5) {
            if (type.equals("1")) {
                tvIconCompany.setText("我的申请");
            } else {
                tvIconPerson.setText("我的申请");
            }
            rlAgencyitem.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Looks up every row and label from parentView and attaches the shared listener; it must run
     * after inflation and before onResume writes to these fields.
     */
    private void initViews() {
        rlPresonitem = parentView.findViewById(R.id.rl_presonitem);
        rlCompanyitem = parentView.findViewById(R.id.rl_companyitem);
        rlAgencyitem = parentView.findViewById(R.id.rl__agencyitem);
        rlCollectitem = parentView.findViewById(R.id.rl_collectitem);

        rlMymessage = parentView.findViewById(R.id.rl_mymessage);
        rlMycompint = parentView.findViewById(R.id.rl_mycompnit);
        rlMyaccount = parentView.findViewById(R.id.rl_myaccount);
        rl_myAppoint = parentView.findViewById(R.id.rl_myAppoint);
        // The appointment row is made visible only in version 4; otherwise it keeps its visibility
        // from the layout.
        if (Config.VERSION == 4) {
            rl_myAppoint.setVisibility(View.VISIBLE);
        }

        tvUserName = (TextView) parentView.findViewById(R.id.business_username);
        tvUserType = (TextView) parentView.findViewById(R.id.business_usertype);
        tvallItem = (TextView) parentView.findViewById(R.id.tv_allitem);

        tvPresonItem = (TextView) parentView.findViewById(R.id.tv_presonitem);
        tvCompanyItem = (TextView) parentView.findViewById(R.id.tv_companyitem);
        tvAgencyItem = (TextView) parentView.findViewById(R.id.tv_agencyitem);
        tvCollectItem = (TextView) parentView.findViewById(R.id.tv_collectitem);

        tvIconPerson = (TextView) parentView.findViewById(R.id.textView6);
        tvIconCompany = (TextView) parentView.findViewById(R.id.textView4);

        rlPresonitem.setOnClickListener(listener);
        rlCompanyitem.setOnClickListener(listener);
        rlAgencyitem.setOnClickListener(listener);
        rlCollectitem.setOnClickListener(listener);
        rlMymessage.setOnClickListener(listener);
        rlMycompint.setOnClickListener(listener);
        rlMyaccount.setOnClickListener(listener);
        rl_myAppoint.setOnClickListener(listener);

        // Signed-out defaults; onResume overwrites them when a login is stored.
        tvUserName.setText("请登录");
        tvUserType.setText("");
        tvUserName.setOnClickListener(listener);
    }

    /**
     * Picks the action by comparing the clicked view with the stored fields, so each field must
     * already be set by initViews.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Collections are local data, so this row opens without a login check.
            if (v == rlCollectitem) {
                /**
                 * 我的收藏直接跳转
                 */
                Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                startActivity(intent);
            }
            else if (v == tvUserName) {
                // When already signed in, tapping the name does nothing.
                if (!SharedKit.isLogin(getActivity())) {
                    Intent intent = (Intent) Config.getInstance().getVersionCenter()
                            .getIntents(getActivity()).get("LoginActivity");
                    startActivityForResult(intent, TILE_CODE);
                }
            } else if (v == rlPresonitem) {
                // Builds the same web address as the PRESON_CODE case in onActivityResult, base
                // URL plus the login name as userCode, so both must change together.
                Intent intent1 = new Intent(getActivity(), PyWebviewActivity.class);
                String userCode = SharedKit.getLoginname(getActivity());
                intent1.putExtra("url", Config.getInstance().getVersionCenter()
                        .getAppCenterUrl() + "/WXbusiness/princess/myPrincesOrder?userCode=" + userCode);
                // setIntent opens it at once when logged in; otherwise login runs with PRESON_CODE
                // and onActivityResult opens the page afterwards.
                setIntent(intent1, PRESON_CODE);
            } else if (v == rlCompanyitem) {
                Intent intent = new Intent(getActivity(), PersonItemActivity.class);
                // Company and agency rows open the same PersonItemActivity and differ only in this
                // flag, 3 here and 4 below.
                intent.putExtra("flag", 3);
                setIntent(intent, COMPANY_CODE);
            } else if (v == rlAgencyitem) {
                Intent intent = new Intent(getActivity(), PersonItemActivity.class);
                intent.putExtra("flag", 4);
                setIntent(intent, AGENCY_CODE);
            } else if (v == rlMymessage) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                setIntent(intent, MYMESSAGE_CODE);
            } else if (v == rlMycompint) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                // Complaints reuse MyMessageActivity, told apart only by this boolean flag.
                intent.putExtra("flag", true);
                setIntent(intent, MYCOMPINT_CODE);
            } else if (v == rlMyaccount) {
                Intent intent = new Intent(getActivity(), MyAccountActivity.class);
                setIntent(intent, MYACCOUNT_CODE);
            }else if (v == rl_myAppoint) {
                // Version 4 opens the web reservation search directly, with no login check and no
                // countdown.
                if(Config.VERSION == 4){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", Config.getInstance().getVersionCenter()
                            .getAppCenterUrl() + "/WXReserve/weixin/reserve/search");
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(),
                            MyAppointActivity.class);
                    // A running countdown is cancelled and its remaining seconds handed over; the
                    // appointment screen can return a new time with result code 2. Example: 90
                    // seconds returned, tapped 30 seconds later, so about 60 is sent.
                    if(leftTime>1){
                        mTime.cancel();
                    }
                    intent.putExtra("leftTime", leftTime);
                    startActivityForResult(intent, PRESON_CODE);
                }


            }
        }
    };

    /**
     * Decodes the reply as GBK. On failure it only calls the base handler, so the badge keeps its
     * old text.
     */
    private AsyncHttpResponseHandler responseHandler = new JsonHttpResponseHandler("GBK") {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Only a reply whose success flag is true is used; each element of result becomes
                // one entity built from six string fields, where missing keys give empty strings.
                if (response.optBoolean("success")) {
                    list.clear();
                    JSONArray jay = response.optJSONArray("result");
                    for (int i = 0; i < jay.length(); i++) {
                        JSONObject job = jay.getJSONObject(i);
                        list.add(new PersonApproveEntity(job.optString("type"), job
                                .optString("count"), job.optString("applied"), job.optString("appling"),
                                job.optString("back"), job.optString("temp")));
                    }
                    setInfo(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Stops the countdown so its ticks no longer write leftTime after the fragment is
        // destroyed.
        if (mTime != null) {
            mTime.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sums applied, appling, back and temp over every row; the count field is not used. Example:
     * rows (2,1,0,3) and (0,0,1,0) give 6 + 1 = 7.
     */
    public void setInfo(List<PersonApproveEntity> pa) {
        int count = 0;
        for (int i = 0; i < pa.size(); i++) {
            int num = Integer.parseInt(pa.get(i).applied.trim())
                    + Integer.parseInt(pa.get(i).appling)
                    + Integer.parseInt(pa.get(i).back);
            count += Integer.parseInt(pa.get(i).temp) + num;
        }
        this.tvallItem.setText(String.valueOf(count));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen opens only for RESULT_OK with the extra result set to true; the returned intent
        // must carry extras.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getExtras().getBoolean("result")) {
                switch (requestCode) {
                    // PRESON_CODE is also the request code of the appointment screen, so a
                    // RESULT_OK with a true "result" from there opens this page too.
                    case PRESON_CODE:
                        Intent intent1 = new Intent(getActivity(), PyWebviewActivity.class);
                        intent1.putExtra("url", Config.getInstance().getVersionCenter()
                                .getAppCenterUrl() + "/WXbusiness/princess/myPrincesOrder?userCode=" + SharedKit.getLoginname(getActivity()));
                        startActivity(intent1);
                        break;
                    case COMPANY_CODE:
                        Intent intent3 = new Intent(getActivity(), PersonItemActivity.class);
                        intent3.putExtra("flag", 3);
                        startActivity(intent3);

                        break;
                    case AGENCY_CODE:
                        Intent intent2 = new Intent(getActivity(), PersonItemActivity.class);
                        intent2.putExtra("flag", 4);
                        startActivity(intent2);
                        break;
                    case MYMESSAGE_CODE:
                        Intent intent4 = new Intent(getActivity(), MyMessageActivity.class);
                        startActivity(intent4);
                        break;
                    case MYCOMPINT_CODE:
                        Intent intent5 = new Intent(getActivity(), MyMessageActivity.class);
                        intent5.putExtra("flag", true);
                        startActivity(intent5);
                        break;
                    case MYACCOUNT_CODE:
                        Intent intent6 = new Intent(getActivity(), MyAccountActivity.class);
                        startActivity(intent6);
                        break;
                    // After a header login the name is refreshed and the type is shown as
                    // personal, whatever is stored, until the next onResume.
                    case TILE_CODE:
                        tvUserName.setText(SharedKit.getString(getActivity(), "userName"));
                        tvUserType.setText("个人用户");
                        break;
                    default:
                        break;
                }
            }
        } else if (resultCode == 2) {
            leftTime = data.getExtras().getInt("time");
            if (leftTime != 0) {
                mTime = new CountDownTimer(leftTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        leftTime = (int) (millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        }
    }

    /**
     * Gate for screens that need a login. When signed out the given intent is dropped and login
     * starts with requserCode; onActivityResult rebuilds the target from that code.
     */
    public void setIntent(Intent intent, int requserCode) {
        if (SharedKit.isLogin(getActivity())) {
            startActivity(intent);
        } else {
            Intent intent2 = (Intent) Config.getInstance().getVersionCenter()
                    .getIntents(getActivity()).get("LoginActivity");
            startActivityForResult(intent2, requserCode);
        }
    }

}
