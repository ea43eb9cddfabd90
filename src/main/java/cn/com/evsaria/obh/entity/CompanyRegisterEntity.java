/*
 * Holds one enterprise registration form as a Serializable bean. It groups the account with its
 * two password entries, the enterprise identity, the legal person, the handler and the contact
 * details. Each field has a plain getter and setter. Nothing checks the fields against each other
 * or fills in defaults, so any unset String stays null.
 */
package cn.com.evsaria.obh.entity;

import java.io.Serializable;

/**
 * Detailed registration of an enterprise; the form keys sent are the field names.
 */
public class CompanyRegisterEntity implements Serializable {
	/**
	 * Kept at 1 so that stored instances still load after compatible field changes; fields added
	 * later take their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * An int, unlike most fields here, so it reads 0 when never set rather than null.
	 */
	private int userType;
	private String userName;
	private String userPwd;
	/**
	 * Second password entry; nothing here compares it with userPwd, so any match check is the
	 * caller's job.
	 */
	private String userPwd2;
	private String enterpriseType;
	private String enterpriseName;
	/**
	 * Also an int, so a form that never sets it reports 0.
	 */
	private int isNewEstablish;
	private String license;
	private String orgCode;
	private String corporation;
	private String corporationID;
	private String handlerName;
	private String handlerID;
	/**
	 * The accessors are spelled geteMail and seteMail, so bean tools derive the property name from
	 * that spelling; renaming the field or either accessor can change the key a tool uses.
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
	public String getEnterpriseType() {
		return enterpriseType;
	}
	public void setEnterpriseType(String enterpriseType) {
		this.enterpriseType = enterpriseType;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public int getIsNewEstablish() {
		return isNewEstablish;
	}
	public void setIsNewEstablish(int isNewEstablish) {
		this.isNewEstablish = isNewEstablish;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getCorporation() {
		return corporation;
	}
	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
	public String getCorporationID() {
		return corporationID;
	}
	public void setCorporationID(String corporationID) {
		this.corporationID = corporationID;
	}
	public String getHandlerName() {
		return handlerName;
	}
	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}
	public String getHandlerID() {
		return handlerID;
	}
	public void setHandlerID(String handlerID) {
		this.handlerID = handlerID;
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
