/*
 * Holds one personal registration form as a Serializable bean. It groups the account with its two
 * password entries, the name, the person and paper types, the paper number and the contact
 * details. Each field is set on its own, with no checks between them.
 */
package cn.com.evsaria.obh.entity;

import java.io.Serializable;

/**
 * Detailed registration of a person; the form keys sent are the field names.
 */
public class PersonalRegisterEntity implements Serializable {
	/**
	 * Kept at 1 so that stored instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields, userType and paperType, read 0 when never set, while unset Strings stay
	 * null.
	 */
	private int userType;
	private String userName;
	private String userPwd;
	/**
	 * Confirmation entry; it is not compared with userPwd here.
	 */
	private String userPwd2;
	private String personName;
	private String personType;
	private int paperType;
	/**
	 * Kept as text, so the number is stored exactly as typed, leading zeros included.
	 */
	private String paperCode;
	/**
	 * Accessors are spelled geteMail and seteMail, which shapes the property name that bean tools
	 * derive.
	 */
	private String eMail;
	private String mobilePhone;
	private String telPhone;
	private String code;
	private String address;

	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getUserPwd2() {
		return userPwd2;
	}
	public void setUserPwd2(String userPwd2) {
		this.userPwd2 = userPwd2;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
	public int getPaperType() {
		return paperType;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public String getPaperCode() {
		return paperCode;
	}
	public void setPaperCode(String paperCode) {
		this.paperCode = paperCode;
	}
	public String geteMail() {
		return eMail;
	}
	public void seteMail(String eMail) {
		this.eMail = eMail;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getTelPhone() {
		return telPhone;
	}
	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
