/*
 * Carries the signed-in user as read from the login answer: an id, the full name, the real-name
 * flag and the phone number, all exposed through getters only.
 */
package cn.com.evsaria.obh.entity.server.login;

import java.io.Serializable;

/**
 * The signed-in user: verifyFlag 1 when real-name verified.
 */
public class LoginRespData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String fullName;
	private int verifyFlag;
	private String phoneNumber;

	public String getUuid() {
		return uuid;
	}
	public String getFullName() {
		return fullName;
	}
	public int getVerifyFlag() {
		return verifyFlag;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
}
