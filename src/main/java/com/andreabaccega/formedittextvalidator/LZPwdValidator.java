/*
 * Password validator that gives PatternValidator a pattern of 6 to 15 characters drawn from
 * letters, digits, dot and underscore, plus the error message.
 */
package com.andreabaccega.formedittextvalidator;

import java.util.regex.Pattern;

/**
 * 密码校验：6到15位字母、数字、点或下划线
 */
public class LZPwdValidator extends PatternValidator {
	private String msg;

	public LZPwdValidator(String _customErrorMessage) {
				super(_customErrorMessage,
						Pattern.compile("[._0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ]{6,15}"));
		msg = _customErrorMessage;

	}

}
