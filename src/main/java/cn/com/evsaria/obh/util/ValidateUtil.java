package cn.com.evsaria.obh.util;

import com.andreabaccega.formedittextvalidator.IDCardUtils;

/**
 * Checks of the values typed into the registration and guide screens.
 */
public class ValidateUtil {

	public static boolean nameValidator(String value) {
		return matches(value, "[A-Za-z0-9]+");
	}

	/**
	 * A mobile number, or a landline with an optional area code.
	 */
	public static boolean telValidator(String value) {
		return matches(value, "1\\d{10}") || matches(value, "(0\\d{2,3}-?)?\\d{7,8}");
	}

	public static boolean passwordValidator(String value) {
		return matches(value, "[A-Za-z0-9]{6,16}");
	}

	public static boolean identityValidator(String value) {
		return IDCardUtils.validateCard(value);
	}

	public static boolean numValidator(String value) {
		return matches(value, "\\d+");
	}

	private static boolean matches(String value, String regex) {
		return value != null && value.matches(regex);
	}
}
