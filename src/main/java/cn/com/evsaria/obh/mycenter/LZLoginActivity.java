/*
 * Collects an account and password, checks that neither is blank, and submits them through
 * HttpClientContext.LZLogin. When the response has respCode 100, the login data is saved through
 * LoginUtil, the "cn.com.evsaria.obh.startpush" action is broadcast, and the activity finishes
 * with result code 21. The cancel button and the back key finish it with result code 20 instead.
 * The progress bar is shown when a request starts and hidden on every response path.
 */
package cn.com.evsaria.obh.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.entity.server.login.LZLoginResp;
import cn.com.evsaria.obh.entity.server.login.LoginRespData;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.LoginUtil;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

public class LZLoginActivity extends BaseActivity
{
    private Button btnCancel,btnLogin;
  
    private EditText etAccount,etPassword;
 
    private ProgressBar loginBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lz_activity_login);
        
        init();       
    }

    /**
     * Binds the views and click handlers, and hides the action bar for this screen.
     */
    private void init()
    {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnLogin = (Button) findViewById(R.id.btn_login);
        etAccount = (EditText)findViewById(R.id.edt_loginuser);
        etPassword = (EditText)findViewById(R.id.edt_loginpassword);
        loginBar = (ProgressBar) findViewById(R.id.bar_loginloading);
        
        // Each button gets its own instance of the same listener class, which acts on the clicked
        // view's id.
        btnCancel.setOnClickListener(new ButtonOnClickListener());
        btnLogin.setOnClickListener(new ButtonOnClickListener());
        //初始化预先填写登录账号
        etAccount.setText(SharedKit.getLZAccount(this));
        this.getActionBar().hide();
    }
    
    /**
     * Sends the credentials; onClick passes the trimmed field values, and these same values are
     * stored on success. Gson maps the whole response to LZLoginResp, and any code other than 100
     * is reported as a wrong user name or password.
     */
    protected void login(final String account, final String password)
    {
        HttpClientContext.getInstance().LZLogin(account, password, 0, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response)
            {
                try
                {
                    Gson gson = new Gson();
                    LZLoginResp result = gson.fromJson(response, LZLoginResp.class);
                    if (result.getRespCode() == 100)
                    {
                        LoginRespData respData = result.getRespData();
                        LoginUtil.saveUserLoginInfo(LZLoginActivity.this, account, password, respData);
                        loginBar.setVisibility(View.GONE);
                        ToastUtil.showToast(LZLoginActivity.this, "登录成功");
                        sendBroadcast(new Intent("cn.com.evsaria.obh.startpush"));           
                        // Result code 21 tells the launching activity the login succeeded; cancel
                        // and back report 20.
                        setResult(21);
                        finish();
                    }
                    else
                    {
                        loginBar.setVisibility(View.GONE);
                        ToastUtil.showToast(LZLoginActivity.this, "用户名或密码错误");
                    }
                }
                catch (Exception e)
                {
                    // Reached when the response cannot be mapped or any step of the success path
                    // throws. The server's respMsg is shown if JsonParse can read the body;
                    // otherwise a generic data error is shown.
                    e.printStackTrace();
                    loginBar.setVisibility(View.GONE);
                    try
                    {
                        JsonParse result = new JsonParse(response);
                        ToastUtil.showToast(LZLoginActivity.this,
                                (String) result.getAttr("respMsg"));
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                        ToastUtil.showToast(LZLoginActivity.this, "数据异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable)
            {
                loginBar.setVisibility(View.GONE);
                ToastUtil.showToast(LZLoginActivity.this, "网络异常，请检查您的网络设置");
            }
        });
    }
    
    /**
     * 登录验证
     */
    protected boolean checkBeforeLogin()
    {
        // Values are trimmed first, so input made only of whitespace counts as blank. The account
        // is checked before the password, and only the first blank field gets a message and focus.
        if (etAccount == null || etAccount.getText().toString().trim().length() < 1)
        {
            ToastUtil.showToast(this, "用户名不能为空");
            etAccount.requestFocus();
            return false;
        }
        if (etPassword == null || etPassword.getText().toString().trim().length() < 1)
        {
            ToastUtil.showToast(this, "密码不能为空");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled like cancel, giving result 20 and finishing; returning true stops the
        // default back handling from running as well.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            setResult(20);
            finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    protected class ButtonOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            case R.id.btn_login:
                if (checkBeforeLogin())
                {
                    // The bar stays visible until one of the login callbacks hides it.
                    loginBar.setVisibility(View.VISIBLE);
                    login(etAccount.getText()
                            .toString()
                            .trim(), etPassword.getText().toString().trim());
                }
                break;
            case R.id.btn_cancel:
                setResult(20);
                finish();
                break;
            default:
                break;
            }
        }

    }
}
