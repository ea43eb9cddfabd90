/*
 * Runs a registration screen with two modes. The simple form asks only for a user name and a
 * mobile phone. The detailed form adds a password, contact data and either a company block or a
 * personal block. Spinner and checkbox listeners copy the current choices into fields, while
 * showWhat and showUserType keep registerType in step with the visible mode and user type.
 * Pressing register builds a Bundle through the validator for the current mode, which shows a
 * toast and returns null at the first bad field. Only a non-null Bundle is sent by register, and
 * the server's JSON reply decides between a success dialog and an error toast.
 */
package cn.com.evsaria.obh.business;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evsaria.obh.BaseActivity;
import cn.com.evsaria.obh.R;
import cn.com.evsaria.obh.adapter.LZMayorLetterTypeArrayAdapter;
import cn.com.evsaria.obh.convenience.activity.LZMySpinner;
import cn.com.evsaria.obh.entity.CompanyRegisterEntity;
import cn.com.evsaria.obh.entity.PersonalRegisterEntity;
import cn.com.evsaria.obh.entity.server.JsonParse;
import cn.com.evsaria.obh.net.HttpClientContext;
import cn.com.evsaria.obh.util.DensityUtil;
import cn.com.evsaria.obh.util.ValidateUtil;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {

	/**
	 * registerType holds one of these three codes, and register hands the chosen code to
	 * registerUser together with the Bundle built for that mode.
	 */
	public static final int REGISTER_SIMPLE = 10; // 简易注册
	public static final int REGISTER_DETAIL_PERSONAL = 11; // 详细注册-个人
	public static final int REGISTER_DETAIL_COMPANY = 12; // 详细注册-企业
	private int registerType = REGISTER_SIMPLE;
	/**
	 * 1 means company and 2 means personal, matching the cases in getDetailBundle; it starts at 1
	 * because spinner position 0 is the company entry in userTypeListener.
	 */
	private int userType = 1;
	

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_register:
				Bundle bundle = null;
				// Simple mode needs no user type to pick its validator, while detail mode passes
				// userType so getDetailBundle runs the company or personal checks.
				if(registerType == REGISTER_SIMPLE){
					bundle = getSimpleBundle();
				}else{
					bundle = getDetailBundle(userType);
				}
				// A null Bundle means validation failed and a toast was already shown, so nothing
				// is sent.
				if(bundle != null){
					register(registerType, bundle);
				}
				break;
			case R.id.btn_clear:
				clear();
				break;
			case R.id.btn_simple:
				showWhat(true);
				break;
			case R.id.btn_detail:
				showWhat(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each change of the user type spinner goes through showUserType, which swaps the visible info
	 * block and updates userType.
	 */
	AdapterView.OnItemSelectedListener userTypeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Position 0 selects company (userType 1); every other position selects personal
			// (userType 2).
			switch (position) {
			case 0:
				showUserType(true);
				break;
			default:
				showUserType(false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Stays empty until position 1 or 2 is chosen; getDetailBundle treats empty as no choice and
	 * blocks personal registration.
	 */
	private String sex = "";
	AdapterView.OnItemSelectedListener sexListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 1 stores "p1" and position 2 stores "p0"; position 0 and any later position
			// reset it to empty.
			switch (position) {
			case 1:
				sex = "p1";
				break;
			case 2:
				sex = "p0";
				break;
			default:
				sex = "";
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private String companyType = ""; // 企业类型
	private int isNewCompany = 0; // 是否新机构
	AdapterView.OnItemSelectedListener companyTypeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the unselected state; any other position gets an e prefix, so position
			// 3 becomes "e3", and this string is sent as the enterprise type.
			if (position == 0) {
				companyType = "";
			} else {
				companyType = "e" + position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Kept as 1 or 0 because setIsNewEstablish takes an int rather than a boolean.
			if (isChecked) {
				isNewCompany = 1;
			} else {
				isNewCompany = 0;
			}
		}
	};

	/**
	 * Raw spinner position, sent as the paper type; 0 counts as not chosen and blocks personal
	 * detail registration.
	 */
	private int centificateType = 0;
	AdapterView.OnItemSelectedListener certificateListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			centificateType = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * initView must run before showWhat, because showWhat changes layouts that initView looks up;
	 * the screen opens in simple mode.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.py_activity_registration);
		initView();
		addActionBar();
		showWhat(true);
	};

	int width, height;
	Context context;
	Resources resources;

	private LZMySpinner spUserType, spPersonSex;
	private LZMySpinner spCompanyType, spIdCardType;

	private EditText etUserName, etSimplePhone, etUserPwd, etConfirmPwd;
	private EditText etMail, etDetailPhone, etTel, etPostal, etAddress;
	private EditText etPersonName, etPersonIdNum;
	private EditText etCompanyName, etLincense, etOrganizationCode,
			etRepresent, etRepresentIdNum, etAgentName, etAgentIdNum;
	private Button btnRegister, btnClear;
	private Button btnSimple, btnDetail;
	private LinearLayout llSimple, llDetail, llCompanyInfo, llPersonalInfo, llPwdType;
	private TextView linePwdType;
	private CheckBox chkCompanyNew;

	/**
	 * Looks up every widget, fills the four spinners from string arrays and wires the listeners.
	 * Popup offsets come from the screen height: a 1920-pixel-high display gives 1920 / 5 + 20 =
	 * 404 for the user type spinner and 1920 / 6 = 320 for the sex spinner.
	 */
	protected void initView() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		resources = getResources();
		context = RegisterActivity.this;

		spUserType = (LZMySpinner) findViewById(R.id.spinner_user_type);
		List<String> userTypeList = Arrays.asList(resources
				.getStringArray(R.array.register_usertype));
		initSpinner(spUserType, userTypeList, DensityUtil.dip2px(context, 110),
				height / 5 + 20);
		spUserType.setOnItemSelectedListener(userTypeListener);

		etUserName = (EditText) findViewById(R.id.et_username);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnSimple = (Button) findViewById(R.id.btn_simple);
		btnDetail = (Button) findViewById(R.id.btn_detail);

		etSimplePhone = (EditText) findViewById(R.id.et_simple_phone);

		etUserPwd = (EditText) findViewById(R.id.et_pwd);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
		etMail = (EditText) findViewById(R.id.et_detail_mail);
		etDetailPhone = (EditText) findViewById(R.id.et_detail_phone);
		etTel = (EditText) findViewById(R.id.et_detail_tel);
		etPostal = (EditText) findViewById(R.id.et_detail_postal);
		etAddress = (EditText) findViewById(R.id.et_detail_address);

		etPersonName = (EditText) findViewById(R.id.et_person_name);
		spPersonSex = (LZMySpinner) findViewById(R.id.sp_sex);
		initSpinner(spPersonSex, Arrays.asList(resources
				.getStringArray(R.array.register_sex)),
				DensityUtil.dip2px(context, 110), height / 6);
		spPersonSex.setOnItemSelectedListener(sexListener);
		spIdCardType = (LZMySpinner) findViewById(R.id.sp_idcard_type);
		initSpinner(spIdCardType, Arrays.asList(resources
				.getStringArray(R.array.register_certificate_type)),
				DensityUtil.dip2px(context, 110), height / 5 + 20);
		spIdCardType.setOnItemSelectedListener(certificateListener);
		etPersonIdNum = (EditText) findViewById(R.id.et_person_idnum);

		etCompanyName = (EditText) findViewById(R.id.et_company_name);
		spCompanyType = (LZMySpinner) findViewById(R.id.spinner_company_type);
		spCompanyType.setOnItemSelectedListener(companyTypeListener);
		initSpinner(spCompanyType, Arrays.asList(resources
				.getStringArray(R.array.register_company_type)),
				DensityUtil.dip2px(context, 110), height / 5 + 20);
		chkCompanyNew = (CheckBox) findViewById(R.id.chk_company_new);
		etLincense = (EditText) findViewById(R.id.et_license);
		etOrganizationCode = (EditText) findViewById(R.id.et_organization_code);
		etRepresent = (EditText) findViewById(R.id.et_represent);
		etRepresentIdNum = (EditText) findViewById(R.id.et_represent_idnum);
		etAgentName = (EditText) findViewById(R.id.et_agent_name);
		etAgentIdNum = (EditText) findViewById(R.id.et_agent_idnum);

		llSimple = (LinearLayout) findViewById(R.id.layout_simple);
		llDetail = (LinearLayout) findViewById(R.id.layout_detail);
		llCompanyInfo = (LinearLayout) findViewById(R.id.ll_company_userinfo);
		llPersonalInfo = (LinearLayout) findViewById(R.id.ll_personal_userinfo);
		llPwdType = (LinearLayout) findViewById(R.id.ll_pwd_type);
		linePwdType = (TextView) findViewById(R.id.line_pwd_type);
		
		btnRegister.setOnClickListener(listener);
		btnClear.setOnClickListener(listener);
		btnDetail.setOnClickListener(listener);
		btnSimple.setOnClickListener(listener);
		chkCompanyNew.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * Places the custom spinner's popup at left/top gravity with the given x and y offsets and 0.9
	 * background alpha. The adapter is built over the same list, so each displayed item's position
	 * matches the position codes the listeners turn into field values.
	 */
	protected void initSpinner(LZMySpinner spinner, List<String> data,
			int axisX, int axisY) {
		spinner.setList(data);
		spinner.setHorizontal(Gravity.LEFT);
		spinner.setVertical(Gravity.TOP);
		spinner.setAxisX(axisX);
		spinner.setAxisY(axisY);
		spinner.setBGAlpha(0.9f);
		LZMayorLetterTypeArrayAdapter adapter = new LZMayorLetterTypeArrayAdapter(
				this, R.layout.lz_spinner_type_item, R.id.type_item, data);
		spinner.setAdapter(adapter);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one toast and focusing
	 * the offending field. Only when all of them pass does it return a Bundle with userType,
	 * userName and mobilePhone; otherwise it returns null. The phone format check is the last
	 * branch, so a badly formed phone falls to the final else.
	 */
	public Bundle getSimpleBundle() {
		String userName = etUserName.getText().toString();
		String phone = etSimplePhone.getText().toString();
		if (userName.length() < 1) {
			Toast.makeText(context, "用户名不能空", Toast.LENGTH_SHORT).show();
			etUserName.requestFocus();
		} else if (phone.length() < 1) {
			Toast.makeText(context, "移动电话不能为空", Toast.LENGTH_SHORT).show();
			etSimplePhone.requestFocus();
		} else if (!ValidateUtil.nameValidator(userName)) {
			Toast.makeText(context, "用户名只能是英文与数字的组合", Toast.LENGTH_SHORT).show();
			etUserName.requestFocus();
		} else if (ValidateUtil.telValidator(phone)) {

			Bundle bundle = new Bundle();
			bundle.putInt("userType", userType);
			bundle.putString("userName", userName);
			bundle.putString("mobilePhone", phone);
			return bundle;
		} else {
			Toast.makeText(context, "您输入的手机号码格式有误", Toast.LENGTH_SHORT)
					.show();
			etSimplePhone.requestFocus();
		}
		return null;
	}

	/**
	 * Common fields are checked first, in order: user name present and well formed, password
	 * present and valid, confirmation present and equal, mobile present and valid, landline valid
	 * if filled, address present. Then type 1 checks the company block and type 2 the personal
	 * block. A passing form returns a Bundle whose only entry is a serializable entity under
	 * "entity". Each failure shows a toast and yields null, and a type other than 1 or 2 yields
	 * null with no toast. Email and postal code are never checked.
	 */
	public Bundle getDetailBundle(int type) {
		String userName = etUserName.getText().toString();
		String userPassword = etUserPwd.getText().toString();
		String confirmPassword = etConfirmPwd.getText().toString();
		String email = etMail.getText().toString();
		String mobilePhone = etDetailPhone.getText().toString();
		String telPhone = etTel.getText().toString();
		String postal = etPostal.getText().toString();
		String address = etAddress.getText().toString();

		Bundle bundle;
		if (userName.length() < 1) {
			Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			etUserName.requestFocus();
		} else if (!ValidateUtil.nameValidator(userName)) {
			Toast.makeText(context, "用户名只能是英文与数字的组合", Toast.LENGTH_SHORT).show();
			etUserName.requestFocus();
		} else if (userPassword.length() < 1) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			etUserPwd.requestFocus();
		} else if (!ValidateUtil.passwordValidator(userPassword)) {
			Toast.makeText(context, "密码只能大于6位小于16位的英文与数字组合",
					Toast.LENGTH_SHORT).show();
			etUserPwd.requestFocus();
		} else if (confirmPassword.length() < 1) {
			Toast.makeText(context, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			etConfirmPwd.requestFocus();
		} else if (!confirmPassword.equals(userPassword)) {
			Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			etConfirmPwd.requestFocus();
		} else if (mobilePhone.length() < 1) {
			Toast.makeText(context, "移动电话不能为空", Toast.LENGTH_SHORT).show();
			etDetailPhone.requestFocus();
		} else if (!ValidateUtil.telValidator(mobilePhone)) {
			Toast.makeText(context, "您输入的手机号码格式有误", Toast.LENGTH_SHORT).show();
			etDetailPhone.requestFocus();
		} else if (!(telPhone.length() > 0)
				|| ValidateUtil.telValidator(telPhone)) {
			// Reached only when the landline is empty or passes telValidator; a filled but invalid
			// landline goes to the final else with its own toast.
			if (address.length() < 1) {
				Toast.makeText(context, "联系地址不能为空", Toast.LENGTH_SHORT).show();
				etAddress.requestFocus();
			} else {
				switch (type) {
				case 1: // 公司用户
					// License and organization code are read but not required; only the remaining
					// company fields are checked below.
					String companyName = etCompanyName.getText().toString();
					String license = etLincense.getText().toString();
					String orgCode = etOrganizationCode.getText().toString();
					String represent = etRepresent.getText().toString();
					String representID = etRepresentIdNum.getText().toString();
					String agentName = etAgentName.getText().toString();
					String agentID = etAgentIdNum.getText().toString();
					if (companyName.length() < 1) {
						Toast.makeText(context, "企业名称不能为空",
								Toast.LENGTH_SHORT).show();
						etCompanyName.requestFocus();
					} else if (companyType.length() < 1) {
						Toast.makeText(context, "请选择企业类型",
								Toast.LENGTH_SHORT).show();
					} else if (represent.length() < 1) {
						Toast.makeText(context, "法人代表不能为空",
								Toast.LENGTH_SHORT).show();
						etRepresent.requestFocus();
					} else if (representID.length() < 1) {
						Toast.makeText(context, "法人身份证号码不能为空",
								Toast.LENGTH_SHORT).show();
						etRepresentIdNum.requestFocus();
					} else if (!ValidateUtil.identityValidator(representID)) {
						Toast.makeText(context, "您输入的法人身份证号码格式有误",
								Toast.LENGTH_SHORT).show();
						etRepresentIdNum.requestFocus();
					} else if (agentName.length() < 1) {
						Toast.makeText(context, "经办人姓名不能为空",
								Toast.LENGTH_SHORT).show();
						etAgentName.requestFocus();
					} else if (agentID.length() < 1) {
						Toast.makeText(context, "经办人身份证不能为空",
								Toast.LENGTH_SHORT).show();
						etAgentIdNum.requestFocus();
					} else if (!ValidateUtil.identityValidator(agentID)) {
						Toast.makeText(context, "您输入的经办人身份证号码格式有误",
								Toast.LENGTH_SHORT).show();
						etAgentIdNum.requestFocus();
					} else {
						CompanyRegisterEntity entity = new CompanyRegisterEntity();
						entity.setUserType(userType);
						entity.setUserName(userName);
						entity.setUserPwd(userPassword);
						// Both password copies are stored; they are equal here because the earlier
						// check rejected mismatches.
						entity.setUserPwd2(confirmPassword);
						entity.setEnterpriseType(companyType);
						entity.setEnterpriseName(companyName);
						entity.setIsNewEstablish(isNewCompany);
						entity.setLicense(license);
						entity.setOrgCode(orgCode);
						entity.setCorporation(represent);
						entity.setCorporationID(representID);
						entity.setHandlerName(agentName);
						entity.setHandlerID(agentID);
						entity.seteMail(email);
						entity.setMobilePhone(mobilePhone);
						entity.setTelPhone(telPhone);
						entity.setCode(postal);
						entity.setAddress(address);

						bundle = new Bundle();
						bundle.putSerializable("entity", entity);
						return bundle;
					}
					break;
				case 2: // 个人用户
					String personName = etPersonName.getText().toString();
					String personId = etPersonIdNum.getText().toString();
					if (personName.length() < 1) {
						Toast.makeText(context, "用户姓名不能为空",
								Toast.LENGTH_SHORT).show();
						etPersonName.requestFocus();
					} else if (sex.length() < 1) {
						Toast.makeText(context, "请选择用户性别",
								Toast.LENGTH_SHORT).show();
					} else if (centificateType == 0) {
						Toast.makeText(context, "请选择用户证件类型",
								Toast.LENGTH_SHORT).show();
					} else if (personId.length() < 1) {
						Toast.makeText(context, "证件号码不能为空",
								Toast.LENGTH_SHORT).show();
						etPersonIdNum.requestFocus();
					} else {
						// The personal entity takes the sex code as the person type and the
						// spinner position as the paper type; the ID number is checked only for
						// presence, not with identityValidator.
						PersonalRegisterEntity entity = new PersonalRegisterEntity();
						entity.setUserType(userType);
						entity.setUserName(userName);
						entity.setUserPwd(userPassword);
						entity.setUserPwd2(confirmPassword);
						entity.setPersonName(personName);
						entity.setPersonType(sex);
						entity.setPaperType(centificateType);
						entity.setPaperCode(personId);
						entity.seteMail(email);
						entity.setMobilePhone(mobilePhone);
						entity.setTelPhone(telPhone);
						entity.setCode(postal);
						entity.setAddress(address);

						bundle = new Bundle();
						bundle.putSerializable("entity", entity);
						return bundle;
					}
					break;
				}
			}
		} else {
			Toast.makeText(context, "您输入的电话号码格式有误", Toast.LENGTH_SHORT)
					.show();
			etTel.requestFocus();
		}
		return null;
	}

	/**
	 * Empties every text field of both modes and resets the three detail spinners. Their fields
	 * are also reset directly, so validation sees the cleared state at once. The user type spinner
	 * and the current mode are left as they are.
	 */
	protected void clear() {
		etUserName.setText("");
		etSimplePhone.setText("");
		etUserPwd.setText("");
		etConfirmPwd.setText("");
		etPersonName.setText("");
		etPersonIdNum.setText("");
		etMail.setText("");
		etDetailPhone.setText("");
		etTel.setText("");
		etPostal.setText("");
		etAddress.setText("");
		etCompanyName.setText("");
		etLincense.setText("");
		etOrganizationCode.setText("");
		etRepresent.setText("");
		etRepresentIdNum.setText("");
		etAgentName.setText("");
		etAgentIdNum.setText("");
		chkCompanyNew.setChecked(false);
		isNewCompany = 0;
		spCompanyType.setSelection(0);
		companyType = "";
		spPersonSex.setSelection(0);
		sex = "";
		spIdCardType.setSelection(0);
		centificateType = 0;
	}

	/**
	 * Enabling home-as-up makes the action bar's home button arrive in onOptionsItemSelected as
	 * android.R.id.home, which closes the screen.
	 */
	protected void addActionBar() {
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setTitle("用户注册");
		getActionBar().setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// The home/up button only finishes the activity; every other item goes to the base class.
		case android.R.id.home:
			this.finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Toggles between the simple and detailed layouts and the password section. Entering detailed
	 * mode sets the register type of the chosen user type, and userType is left unchanged.
	 */
	private void showWhat(boolean isSimple) {
		if (isSimple) {
			llSimple.setVisibility(View.VISIBLE);
			llDetail.setVisibility(View.GONE);
			registerType = REGISTER_SIMPLE;
			llPwdType.setVisibility(View.GONE);
			linePwdType.setVisibility(View.GONE);
		} else {
			llSimple.setVisibility(View.GONE);
			llDetail.setVisibility(View.VISIBLE);
			registerType = userType == 2 ? REGISTER_DETAIL_PERSONAL : REGISTER_DETAIL_COMPANY;
			llPwdType.setVisibility(View.VISIBLE);
			linePwdType.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the company or personal block and sets userType. registerType is moved to the matching
	 * detail type only when the screen is already in detailed mode. In simple mode it stays
	 * REGISTER_SIMPLE, and showWhat(false) later sets it from userType.
	 */
	protected void showUserType(boolean isCompany) {
		int detailType;
		if (isCompany) {
			llPersonalInfo.setVisibility(View.GONE);
			llCompanyInfo.setVisibility(View.VISIBLE);
			userType = 1;
			detailType = REGISTER_DETAIL_COMPANY;
		} else {
			llPersonalInfo.setVisibility(View.VISIBLE);
			llCompanyInfo.setVisibility(View.GONE);
			userType = 2;
			detailType = REGISTER_DETAIL_PERSONAL;
		}

		// 简易注册模式下保持不变
		registerType = registerType == REGISTER_SIMPLE ? REGISTER_SIMPLE
				: detailType;
	}

	/**
	 * Shown by register and dismissed first in both the success and the failure callback.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Shows a progress dialog and sends the mode code and Bundle through the shared HTTP client;
	 * the handler decodes the reply text as GBK. On success the text is parsed as JSON. A
	 * "success" attribute reading "true" (any case, via Boolean.valueOf) shows a dialog whose
	 * confirm button finishes the activity. Any other value shows the server's "message" as a
	 * toast.
	 */
	protected void register(int registerType, Bundle bundle) {
		progressDialog = ProgressDialog.show(this, null, "正在提交信息...");
		HttpClientContext.getInstance().registerUser(registerType, bundle,
				new TextHttpResponseHandler("GBK") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						System.out.println("response:" + response);
						progressDialog.dismiss();
						// Any exception thrown while parsing the reply or reading its attributes
						// ends here and shows a generic data-error toast.
						try {
							JsonParse result = new JsonParse(response);
							if (Boolean.valueOf((String) result
									.getAttr("success"))) {
								AlertDialog.Builder mDialog = new AlertDialog.Builder(
										context);
								mDialog.setTitle("提示");
								mDialog.setMessage("恭喜您，注册成功!");
								mDialog.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										finish();
									}
								});
								mDialog.create().show();
							} else {
								Toast.makeText(RegisterActivity.this,
										(String) result.getAttr("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RegisterActivity.this, "数据异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					// Failures reported by the HTTP handler show one fixed network-error toast;
					// the status code, headers, body and cause are not used.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						progressDialog.dismiss();
						Toast.makeText(RegisterActivity.this, "网络错误，请检查您的网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
