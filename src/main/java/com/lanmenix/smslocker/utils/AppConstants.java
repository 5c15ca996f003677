/*
 * Declares four public string constants, named as keys, for other classes to share; the class
 * holds no state or logic.
 */
package com.lanmenix.smslocker.utils;

public class AppConstants {
	public static final String KEY_LOGIN = "login";

	public static final String KEY_CHANGE_PASSWORD = "change_password";

	public static final String KEY_PATTERN_LOCK = "pattern_lock";
	public static final String KEY_PIN_CODE_LOCK = "pin_code_lock";
}
