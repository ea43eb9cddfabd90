/*
 * Holds the unified sign-in user details as plain string fields with getters and setters, with no
 * checks or conversion.
 */
package cn.com.evsaria.obh.business.login.bean;

/**
 * The unified sign-in user info, filled by Jackson; userType arrives as a label and the caller rewrites it to "0"/"1".
 */
public class UserInfoData {
	private String loginAccount;
	private String userName;
	/**
	 * Stores whatever was last set; the value is not turned into a code here.
	 */
	private String userType;
	private String sex;
	private String email;
	private String telphone;
	/**
	 * Jackson matches incoming keys to property names derived from the getter and setter names, so
	 * renaming an accessor changes which key fills the field.
	 */
	private String cardId;

	public String getLoginAccount() {
		return loginAccount;
	}
	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
}
