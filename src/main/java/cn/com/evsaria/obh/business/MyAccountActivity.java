/*
 * Shows the signed-in user's profile in a form and sends edits back to the server. findView,
 * called from onCreate, binds the views and picks the certificate list by Config.VERSION. It then
 * fills the form from the stored "userinfo" JSON and from separate SharedKit keys, turning stored
 * certificate and sex codes into spinner positions, and wires the save and password buttons. Save
 * runs validateUserInfo and then updateUserInfo, which turns the positions back into codes before
 * posting. For Config.VERSION 6 a reply with status "200" and data starts getUserInfo, which
 * fetches the profile again and stores it. Any other version's reply goes to responseHandlerUser.
 * showProgress and hideProgress swap the save button and the progress bar around these requests.
 */
package cn.com.evsaria.obh.business;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.common.view.EditAbleDelete;
import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.business.login.YXLoginActivity;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.Config;
import cn.com.evsaria.obh.util.SharedKit;
import cn.com.evsaria.obh.util.ToastUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity {
    // 控件
    private TextView tvUserType;
    private TextView tvUserCode;
    private EditAbleDelete edtUsername;
    private Spinner spnSex;
    private Spinner spnCertType;
    private EditAbleDelete edtCertNum;
    private EditAbleDelete edtMail;
    private EditAbleDelete edtMobile;
    private EditAbleDelete edtPhone;
    private EditAbleDelete edtPost;
    private EditAbleDelete edtAddress;
    private Button btnSave;
    private Button btnUpdatePass;
    private ProgressBar pbr;
    /**
     * Certificate labels shown in spnCertType, in code order. Its length doubles as the 1-based
     * position of the last entry, so stored codes outside the known range land on the final
     * "other" item.
     */
    private String[] credentials;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        findView();
    }

    public void findView() {
        tvUserType = (TextView) findViewById(R.id.tv_usertype);
        tvUserCode = (TextView) findViewById(R.id.tv_usercode);
        spnSex = (Spinner) findViewById(R.id.spn_sex);
        spnCertType = (Spinner) findViewById(R.id.spn_certtype);
        edtUsername = (EditAbleDelete) findViewById(R.id.edt_username);
        edtCertNum = (EditAbleDelete) findViewById(R.id.edt_certnum);
        edtMail = (EditAbleDelete) findViewById(R.id.edt_email);
        edtMobile = (EditAbleDelete) findViewById(R.id.edt_mobile);
        edtPhone = (EditAbleDelete) findViewById(R.id.edt_phone);
        edtPost= (EditAbleDelete) findViewById(R.id.edt_post);
        edtAddress = (EditAbleDelete) findViewById(R.id.edt_address);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnUpdatePass = (Button) findViewById(R.id.btn_updatePass);
        // Only version 4 makes the password button visible here and uses the 13-entry certificate
        // list. Every other version gets the 6-entry list.
        if(Config.VERSION==4){
            btnUpdatePass.setVisibility(View.VISIBLE);
        	credentials = new String[]{"身份证", "军官证",
            "士兵证","警官证","港澳居民来往内地通行证","台湾居民来往大陆通行证","香港身份证","澳门身份证","台湾身份证","退伍证","护照","驾照","其他"};
        }else{
        	credentials = new String[]{"身份证", "驾驶证", "军官证","退伍证","学生证", "其他"};
        }
        pbr = (ProgressBar) findViewById(R.id.pbr);
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, new String[]{"男", "女"});
        ArrayAdapter<String> certAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, credentials);
        // 获取用户信息
        String userInfo = SharedKit.getString(this, "userinfo");
        try {
            JSONObject jsObj = new JSONObject(userInfo);
            // The user code is read from a different JSON key for version 6.
            String userCode = jsObj.optString(Config.VERSION == 6 ? "userCode" : "u_name");
            // A missing paper_type falls back to 1, the first list entry.
            int certType = jsObj.optInt("paper_type",1);
            String postCode = jsObj.optString("code");
            String certNum  = SharedKit.getString(this, "nameId");
            String email = SharedKit.getString(this, "email");
            String mobile = SharedKit.getString(this, "mobilePhone");
            String tel = SharedKit.getString(this, "telPhone");
            String address = SharedKit.getString(this, "address");
            String userName = SharedKit.getString(this, "userName");
            String sexType = SharedKit.getString(this, "sex");
            String userType = SharedKit.getString(this, "type");
            // Only type "1" shows the enterprise label; any other value, including empty, shows
            // the personal one.
            tvUserType.setText(("1".equals(userType))?"企业用户":"个人用户");
            tvUserCode.setText(userCode);

            spnSex.setAdapter(sexAdapter);
            spnCertType.setAdapter(certAdapter);
            // Each branch leaves certType as a 1-based position for the setSelection call after
            // the switch. Version 6 uses the stored code unchanged, with no range check.
            switch(Config.VERSION){
            case 4:
                // Version 4 codes run from 10 to 21 and map to positions 1 to 12 by subtracting 9,
                // so code 13 gives 4, which is index 3. Code 90, or any code outside 10 to 21,
                // gives 13, the last entry.
                if(certType==90){
                    certType=credentials.length;
                }else if (certType>21||certType<10){
                    certType=credentials.length;
                }else {
                    certType-=9;
                }
                // The sex is read back as updateUserInfo sends it: "2" is the second entry.
                if(sexType.trim().equals("2")){
                    spnSex.setSelection(1);
                }
                break;
            case 6:
                // Version 6 reads sex "1" as the first entry and anything else as the second.
                if(sexType.trim().equals("1")){
                    spnSex.setSelection(0);
                }else{
                    spnSex.setSelection(1);
                }
                break;
            default:
                // In other versions codes 1 to 5 map directly to positions; anything above 5
                // becomes 6, the last entry.
                if(certType>5){
                    certType=credentials.length;
                }
                // Here only "p0" selects the second entry; every other value selects the first.
                if(sexType.trim().equals("p0")){
                    spnSex.setSelection(1);
                }else{
                    spnSex.setSelection(0);
                }
                break;
            }
            // Converts the 1-based position to a 0-based index, for example position 4 to index 3.
            spnCertType.setSelection(certType-1);
            edtUsername.setText(userName);
            edtCertNum.setText(certNum);
            edtMail.setText(email);
            edtPhone.setText(tel);
            edtMobile.setText(mobile);
            edtPost.setText(postCode);
            edtAddress.setText(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Shows the up arrow in place of the app icon; onOptionsItemSelected finishes the screen
        // when it is tapped.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(true);
        //隐藏app icon
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setTitle("我的账户");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The request is sent only when every checked field passes.
            	if(validateUserInfo())
            		updateUserInfo();
            }
        });
        btnUpdatePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent =new Intent(MyAccountActivity.this, UpdatePassActivity.class);
				startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
      case android.R.id.home:
          finish();
          return true;
      default:
          return super.onOptionsItemSelected(item);
      }
    }
    
  //校验用户信息
    private boolean validateUserInfo(){
        boolean allValid = true;
        // Only the name, mail and mobile fields are checked; the other fields are sent as typed.
        EditAbleDelete[] allFields = {edtUsername,edtMail,edtMobile};
        for(EditAbleDelete f: allFields){
            // testValidity is called before the && so every field is tested even after an earlier
            // one has failed.
            allValid = f.testValidity() && allValid;
        }
        return allValid;
    }
    
    //更新用户信息
	private void updateUserInfo() {
		RequestParams params = new RequestParams();
		params.put("userName", edtUsername.getText().toString());
        // Position 0 is sent as "1" and position 1 as "2".
        params.put("sex", (spnSex.getSelectedItemPosition())==0?"1":"2");
        // paperType is sent as the 1-based list position, so the first entry sends 1; for
        // Config.VERSION 4 the position is mapped back to server codes 10 to 21, or 90 for the last.
        int paperType = spnCertType.getSelectedItemPosition()+1;
        if(Config.VERSION==4){
            // Example for version 4: position 3 gives 4, which is below 13, so 13 is sent. The
            // last position, 12, gives 13, which is not below 13, so 90 is sent.
            paperType = paperType<credentials.length ? paperType+9 : 90;
        }
        params.put("paperType", paperType);
        params.put("paperCode", edtCertNum.getText().toString());
        params.put("email", edtMail.getText().toString());
        params.put("mobilePhone", edtMobile.getText().toString());
        params.put("telPhone", edtPhone.getText().toString());
        params.put("code", edtPost.getText().toString());
        params.put("address", edtAddress.getText().toString());
        // The portal answers {success, result} (responseHandlerUser); version 6's common service
        // answers {status, data}. There the progress bar stays up across both requests. It is
        // hidden by a failure, by a reply whose status is not "200" or has no data, or by
        // getUserInfo's callbacks.
        showProgress();
        HttpClientContext.getInstance().updateUserInfo(params, Config.VERSION != 6 ? responseHandlerUser : new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject object=new JSONObject(response);
					String status = object.optString("status");
					JSONObject data=object.optJSONObject("data");
					// A reply without status "200" or without a data object just restores the save
					// button, with no message.
					if(!("200".equals(status))||data==null){
						hideProgress();
					}else{
						// The profile is fetched again for the account stored under
						// "currentAccount".
						String userCode = SharedKit.getString(MyAccountActivity.this,
								"currentAccount");
						getUserInfo(userCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProgress();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideProgress();
			}
		});
	}
    
	//显示加载进度
    private void showProgress() {
        // Hiding the save button keeps it from being pressed again while a request is running.
        btnSave.setVisibility(View.GONE);
        pbr.setVisibility(View.VISIBLE);
    }

    //隐藏加载进度
    private void hideProgress() {
        btnSave.setVisibility(View.VISIBLE);
        pbr.setVisibility(View.GONE);
    }
    
    //获取用户信息并保存
	private void getUserInfo(String userCode) {
		// This stores the profile under "userinfo" and the separate keys read in findView.
		HttpClientContext.getInstance().getYXUserInfo(userCode, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {				
				Log.i("king", response);
				// The progress bar is hidden before parsing, so it goes away on any successful
				// HTTP reply, even one that fails to parse.
				hideProgress();
				try {
					JSONObject object=new JSONObject(response);
					String status = object.optString("status");
					JSONObject data=object.optJSONObject("data");
					if("200".equals(status)&&data!=null){
						JSONObject userInfo=data.optJSONObject("userInfo");
						// Only the stored profile changes here; the form on screen keeps what the
						// user typed.
						YXLoginActivity.saveProfile(MyAccountActivity.this, userInfo);
						
					}else {
						// getString throws when "desc" is missing, and the catch below then shows
						// the generic data-error toast.
						Toast.makeText(MyAccountActivity.this, object.getString("desc"), Toast.LENGTH_SHORT).show();
					}				
				} catch (Exception e) {
					Toast.makeText(MyAccountActivity.this, "数据异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				hideProgress();
				Toast.makeText(MyAccountActivity.this, "网络错误，请检查您的网络设置",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Reads the portal reply as GBK. Every callback ends by hiding progress. Only a JSON object
	 * whose "success" is true saves the "result" profile and shows the saved toast.
	 */
	private AsyncHttpResponseHandler responseHandlerUser=new JsonHttpResponseHandler("GBK"){
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			hideProgress();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			hideProgress();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			hideProgress();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			hideProgress();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if(response.optBoolean("success")){
				JSONObject obj = response.optJSONObject("result");
				System.out.println(obj.toString());
				LoginActivity.saveProfile(MyAccountActivity.this, obj);
				ToastUtil.showToast(MyAccountActivity.this, "保存成功");
			}
            hideProgress();		}
	};

}
