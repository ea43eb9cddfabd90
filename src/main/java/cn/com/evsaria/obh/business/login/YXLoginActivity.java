/*
 * Signs a user in through the Gzns SDK and links that account to the app's own user records. A
 * personal or enterprise button starts SDK authorization, then reads the token the SDK has stored
 * and fetches the user's profile. The app server is then asked whether that account exists; if it
 * does not, the account is registered first. After that, the server's user info is loaded and
 * saved to shared preferences, and the screen closes with a result. The progress bar is shown once
 * when the profile fetch begins, and each failure branch or the final server reply hides it again.
 */
package cn.com.evsaria.obh.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.MLog;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.login.bean.UserInfoData;
import cn.com.evsaria.obh.business.login.listener.GznsAccessTokenListener;
import cn.com.evsaria.obh.business.login.listener.IAuthListener;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.DebugLog;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.cyvedex.sdk.android.Gzns;
import com.cyvedex.sdk.android.GznsException;
import com.cyvedex.sdk.android.IGznsRequestListener;
import com.cyvedex.sdk.android.Oauth2AccessToken;
import com.cyvedex.sdk.android.api.UsersAPI;
import com.cyvedex.sdk.android.common.net.m1.bean.DataResponse;
import com.cyvedex.sdk.android.util.AccessTokenKeeper;
import com.cyvedex.sdk.android.util.json.JsonToBean;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class YXLoginActivity extends BaseActivity {

    /**
     * Starts personal-account authorization, which passes "0" as the third SDK argument.
     */
    private Button btnPersonLogin;

    /**
     * Starts enterprise-account authorization, which passes "1" instead of "0".
     */
    private Button btnEnterpriseLogin;
    /**
     * Closes the screen without logging in, returning a false "result".
     */
    private TextView tvCancel;

    /**
     * Made visible in getUserInfo and hidden again by whichever callback ends the request chain.
     */
    private ProgressBar barLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_yx);
        initView();
    }

    /**
     * Binds the views from activity_login_yx. Each login button gets its own listener class, while
     * cancel shares the anonymous listener.
     */
    private void initView() {
        btnPersonLogin = (Button) this.findViewById(R.id.btn_person_login);
        btnEnterpriseLogin = (Button) this.findViewById(R.id.btn_enterprise_login);
        tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
        barLoading = (ProgressBar) this.findViewById(R.id.pb_loginloading);
        btnPersonLogin.setOnClickListener(new LoginListener());
        btnEnterpriseLogin.setOnClickListener(new LoginEnterpriseListener());
        tvCancel.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check guards a listener that only tvCancel uses, so other views do nothing if
            // they are ever attached.
            if (v == tvCancel) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("result", false);
                intent.putExtras(bundle);
                // Cancelling still returns RESULT_OK, so the caller must read the "result" extra
                // (false here) to tell a cancel from a login.
                setResult(Activity.RESULT_OK, intent);
                YXLoginActivity.this.finish();
            }
        }
    };

    /**
     * Holds the token most recently read by loadUserInfo.
     */
    private Oauth2AccessToken oauth2AccessToken;

    /**
     * Runs after SDK authorization succeeds. It reads the token the SDK persisted instead of
     * receiving one, so it depends on authorization having saved it first.
     */
    private void loadUserInfo() {
        oauth2AccessToken = AccessTokenKeeper.readAccessToken(this);
        // An expired or absent token only shows a toast; the progress bar has not been shown yet,
        // so nothing needs hiding.
        if (null != oauth2AccessToken && oauth2AccessToken.isSessionValid()) {
            // 已请求到授权
            getUserInfo(oauth2AccessToken);
        } else {
            ToastUtil.showToast(this, "获取用户信息失败");
        }
    }

    /**
     * Fetches the SDK user profile and passes its first entry to validateUserInfo. Every other
     * outcome hides the progress bar and shows a toast.
     */
    public void getUserInfo(Oauth2AccessToken oauth2AccessToken) {
        barLoading.setVisibility(View.VISIBLE);
        UsersAPI.getUserInfo(this, oauth2AccessToken, new IGznsRequestListener() {

            @Override
            public void onComplete(String response) {
                // Stays null if parsing throws, in which case the catch has already shown the
                // error.
                DataResponse<List<UserInfoData>> result = null;

                try {
                    result = JsonToBean.parseToBean(response,
                            new TypeReference<DataResponse<List<UserInfoData>>>() {
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    barLoading.setVisibility(View.GONE);
                    ToastUtil.showToast(YXLoginActivity.this, "获取用户信息异常");
                }

                if (result != null) {
                    if (result.isSuccess()) {
                        List<UserInfoData> list = result.getData();

                        if (list != null && !list.isEmpty()) {
                            // Only the first profile in the list is used; any others are ignored.
                            final UserInfoData userInfoData = list.get(0);
                            try {
                                validateUserInfo(userInfoData);
                            } catch (Exception e) {
                                MLog.e(e.getMessage(), e);
                                barLoading.setVisibility(View.GONE);
                                ToastUtil.showToast(YXLoginActivity.this, "获取用户信息异常");
                            }
                        } else {
                            barLoading.setVisibility(View.GONE);
                            ToastUtil.showToast(YXLoginActivity.this, "获取用户信息失败");
                        }
                    } else {
                        barLoading.setVisibility(View.GONE);
                        MLog.e("异常：" + result.getMsg());
                        ToastUtil.showToast(YXLoginActivity.this, "获取用户信息异常");
                    }
                }
            }

            // Called for SDK-level request errors rather than for a reply that parses.
            @Override
            public void onGznsException(GznsException e) {
                barLoading.setVisibility(View.GONE);
                MLog.e(e.getMessage(), e);
                ToastUtil.showToast(YXLoginActivity.this, "获取用户信息异常");
            }

            // The request was cancelled rather than failed, so a separate message is shown.
            @Override
            public void onCancel() {
                barLoading.setVisibility(View.GONE);
                ToastUtil.showToast(YXLoginActivity.this, "请求被取消");
            }
        });
    }

    /**
     * 校验当前账号是否注册
     */
    protected void validateUser(final UserInfoData userInfoData) {
        // Sends only the login account. The reply's data.exist decides between registering and
        // loading the existing user.
        HttpClientContext.getInstance().valideYXUser(userInfoData.getLoginAccount(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    String code = jo.optString("status");
                    JSONObject _jo = jo.optJSONObject("data");
                    // Both status "200" and a data object are required; otherwise the server's
                    // desc text is shown as the error.
                    if ("200".equals(code) && _jo != null) {
                        // Remembers the login account under the "currentAccount" key before
                        // branching, so it is saved whether or not registration follows.
                        SharedKit.setString(YXLoginActivity.this, userInfoData.getLoginAccount(), "currentAccount");
                        String exist = _jo.optString("exist");
                        String userCode = _jo.optString("userCode");
                        // exist "0" means the server has no such account. Any other value,
                        // including a missing one (optString gives ""), is treated as existing.
                        if ("0".equals(exist)) {
                            register(userInfoData);
                        } else {
                            // Uses the userCode from this reply; the register path instead uses
                            // the userCode returned by registration.
                            getHallUserInfo(userCode, userInfoData);
                        }
                    } else {
                        barLoading.setVisibility(View.GONE);
                        Toast.makeText(YXLoginActivity.this, jo.getString("desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    barLoading.setVisibility(View.GONE);
                    Toast.makeText(YXLoginActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                barLoading.setVisibility(View.GONE);
                Toast.makeText(YXLoginActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the registration form. For example, a "个人" profile becomes user type "0", so it is
     * sent with uType "1", a sex and paperType "10". A type of "1" is sent with uType "2" and no
     * sex or paper type.
     */
    private RequestParams getRegistParam(UserInfoData userInfoData) {
        RequestParams param = new RequestParams();
        param.put("uniteAuth", "1");
        param.put("userCode", userInfoData.getLoginAccount());
        param.put("name", userInfoData.getUserName());
        if ("0".equals(userInfoData.getUserType())) {
            param.put("uType", "1");
            param.put("sex", userInfoData.getSex());
            param.put("paperType", "10");
        } else if ("1".equals(userInfoData.getUserType())) {
            param.put("uType", "2");
        }
        // These fields are added for every user type, whatever branch ran above.
        param.put("eMail", userInfoData.getEmail());
        param.put("mobilePhone", userInfoData.getTelphone());
        param.put("paperCode", userInfoData.getCardId());
        return param;
    }

    /**
     * <p>
     * Description : 注册用户
     * </p>
     */
    protected void register(final UserInfoData userInfoData) {
        // After a successful registration the flow continues into getHallUserInfo, so a new
        // account ends the same way as an existing one.
        HttpClientContext.getInstance().registerYXUser(getRegistParam(userInfoData), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {
                try {
                    DebugLog.i(result);
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("status");
                    // getJSONObject and getString throw when the key is absent, so a reply without
                    // data or userCode lands in the "数据异常" catch.
                    JSONObject _jo = jo.getJSONObject("data");
                    if ("200".equals(code) && _jo != null) {
                        String userCode = _jo.getString("userCode");
                        getHallUserInfo(userCode, userInfoData);
                    } else {
                        barLoading.setVisibility(View.GONE);
                        Toast.makeText(YXLoginActivity.this, jo.getString("desc"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    barLoading.setVisibility(View.GONE);
                    Toast.makeText(YXLoginActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                barLoading.setVisibility(View.GONE);
                Toast.makeText(YXLoginActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取大厅用户信息
     */
    protected void getHallUserInfo(final String userCode, final UserInfoData userInfoData) {
        // The query is keyed by login account. userCode is not sent here; it is only passed on to
        // saveUserInfo as the stored login name.
        HttpClientContext.getInstance().getYXUserInfo(userInfoData.getLoginAccount(), new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String result) {
                // This is the last request in the chain, so the progress bar is hidden first,
                // whatever the outcome.
                barLoading.setVisibility(View.GONE);
                try {
                    DebugLog.i(result);
                    JSONObject jo = new JSONObject(result);
                    String code = jo.optString("status");
                    JSONObject _jo = jo.optJSONObject("data");
                    // A missing userInfo object yields null, which saveUserInfo reports as a
                    // failure without logging in.
                    if ("200".equals(code) && _jo != null) {
                        JSONObject user = _jo.optJSONObject("userInfo");
                        saveUserInfo(userCode, user);
                    } else {
                        Toast.makeText(YXLoginActivity.this, jo.getString("desc"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(YXLoginActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                barLoading.setVisibility(View.GONE);
                Toast.makeText(YXLoginActivity.this, "网络错误，请检查您的网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Stores YX's user info under "userinfo" and its fields under the keys the screens read. */
    public static void saveProfile(Context context, JSONObject obj) {
        // Stores the whole object as its JSON text. Missing fields reach personInfo as empty
        // strings, since optString returns "" for absent keys.
        SharedKit.setString(context, obj.toString(), "userinfo");

        // 个人信息
        SharedKit.personInfo(context, obj.optString("name"), obj.optString("paperCode"), obj.optString("mobilePhone"),
                obj.optString("telPhone"), obj.optString("address"), obj.optString("eMail"), obj.optString("userCode"),
                obj.optString("sex"));
    }

    /**
     * <p>
     * Description : 记住用户信息
     * </p>
     */
    private void saveUserInfo(String userCode, JSONObject obj) {
        // Returns before any login state is written, so a failed lookup leaves the stored login
        // flag and name unchanged.
        if (obj == null) {
            Toast.makeText(this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Records the server userCode as login name and marks the session as logged in before the
        // profile fields are stored.
        SharedKit.setLoginName(this, userCode);
        SharedKit.setLogin(this, true);
        saveProfile(this, obj);
        // Maps the server's uType back to the app's type code: "1" becomes "0" and "2" becomes
        // "1". For example, a personal registration sent with uType "1" is stored as type "0". Any
        // other value leaves "type" as it was.
        String userType = obj.optString("uType");
        if ("1".equals(userType)) {
            SharedKit.setString(this, "0", "type");
        } else if ("2".equals(userType)) {
            SharedKit.setString(this, "1", "type");
        }
        // Returns result true plus the userCode as "userName", then closes the screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", true);
        bundle.putString("userName", userCode);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /**
     * Handles the personal login button.
     */
    class LoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The third argument "0" is the only difference from the enterprise listener.
            Gzns mGzns = Gzns.getInstance("YOUR_APP_ID", "YOUR_APP_ID", "0",
                    "http://203.0.113.10/OuterNetWeb/question");

            // GznsAccessTokenListener receives the SDK callback and forwards success or failure to
            // this IAuthListener.
            mGzns.authorize(YXLoginActivity.this, new GznsAccessTokenListener(YXLoginActivity.this, new IAuthListener() {

                @Override
                public void onSuccess() {
                    loadUserInfo();
                }

                @Override
                public void onFailed() {
                    ToastUtil.showToast(YXLoginActivity.this, "认证失败");
                }
            }));
        }

    }

    /**
     * Handles the enterprise login button. Apart from the SDK argument "1", it differs from the
     * personal listener only in its failure toast.
     */
    class LoginEnterpriseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes "1" where the personal login passes "0".
            Gzns mGzns = Gzns.getInstance("YOUR_APP_ID", "YOUR_APP_ID", "1",
                    "http://203.0.113.10/OuterNetWeb/question");

            mGzns.authorize(YXLoginActivity.this, new GznsAccessTokenListener(YXLoginActivity.this, new IAuthListener() {

                @Override
                public void onSuccess() {
                    loadUserInfo();
                }

                @Override
                public void onFailed() {
                    Toast.makeText(YXLoginActivity.this, "统一身份认证失败", Toast.LENGTH_LONG).show();
                }
            }));
        }

    }

    /**
     * 将用户类型转换为编码（个人为 "0"，其余为 "1"）后校验用户
     */
    private void validateUserInfo(UserInfoData userInfoData) {
        // Any value other than "个人", including null, is coded "1", so getRegistParam always sees
        // either "0" or "1".
        String userType = userInfoData.getUserType();
        if ("个人".equals(userType)) {
            userInfoData.setUserType("0");
        } else
            userInfoData.setUserType("1");

        validateUser(userInfoData);
    }

    /**
     * The back key reports the same false result as the cancel text before the default key
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", false);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        // The default handling still runs after the result is set.
        return super.onKeyDown(keyCode, event);
    }
}
