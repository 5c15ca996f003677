package com.lanmenix.smslocker.databases;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is helper class as App preferences it helps you to set/get preferences
 * by key
 */
public class AppPrefrences {
	/**
	 * Filled on the first getInstance call and returned from then on, whatever context later calls
	 * pass.
	 */
	public static AppPrefrences mPrefs = null;
	/**
	 * The preference file is named after this class, so renaming the class opens a new, empty file
	 * and stored values are no longer read.
	 */
	String prefsName = AppPrefrences.class.getSimpleName();
	SharedPreferences sharePrefs;
	/**
	 * One editor is shared by every save method, and each save commits straight away.
	 */
	SharedPreferences.Editor editor;

	public static final String KEY_CALL_TYPE = "call_type";
	/**
	 * These strings are the keys already written on disk; changing any value makes earlier saved
	 * entries unreachable.
	 */
	public static final String KEY_CONTACT_MOBILE_NUMBER = "contnact_number";
	public static final String KEY_NUMBER_OF_FAILED_PASSWORD_ATTEMPS = "failed_password_attempts";
	public static final String KEY_PIN_PASSWORD = "pin_password";
	public static final String KEY_NOTIFICATION_TUNE_POSITION = "notification_tune_position";
	public static final String KEY_IS_GOOGLE_DRIVE_CONNECTED = "is_google_drive_connected";
	public static final String KEY_PATTERN_LOCK_ROW_COLUMNS = "pattern_lock_row_columns";
	public static final String KEY_LOCK_TYPE = "lock_type";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_NOTIFICATION = "notification";
	public static final String KEY_WEATHER_WIND = "weather_wind";
	public static final String KEY_IS_APP_FIRST_INSTALLED = "is_app_first_installed";

	// default value constants
	public static final class Defaults {
		public static final String DEFAULT_LOCK_TYPE = "";
		public static final String DEFAULT_EMAIL = "";
		public static final boolean DEFAULT_NOTIFICATION = true;
		public static final int DEFAULT_NOTIFICATION_TUNE_POSITION = 0;
		public static final boolean DEFAULT_IS_GOOGLE_DRIVE_CONNECTED=false;
		public static final int DEFAULT_NUMBER_OF_FAILED_ATTEMPTS = 0;
		public static final String DEFAULT_PIN_PASSWORD = "";
		public static final String DEFAULT_PATTERN_LOCK_ROW_COLUMNS = "";
	}

	public AppPrefrences(Context context) {
		sharePrefs = context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		editor = sharePrefs.edit();

	}


	/**
	 * this method will return the instance of app preferences
	 * 
	 * @param context
	 * @return mPrefs instance
	 */
	public static AppPrefrences getInstance(Context context) {
		if (mPrefs == null) {
			mPrefs = new AppPrefrences(context);
		}
		return mPrefs;
	}

	/**
	 * this method will used to write string preference
	 * 
	 * @param key
	 * @param value
	 */
	public void saveStringPrefs(String key, String value) {
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	/**
	 * this method will return string preference
	 * 
	 * @param key
	 * @param defValue
	 * @return stored value or default value
	 */
	public String getStringPrefs(String key, String defValue) {
		// Returns defValue when the key is absent; a value stored under the same key with another
		// type throws ClassCastException.
		return sharePrefs.getString(key, defValue);
	}

	/**
	 * this method will used to write int preference
	 * 
	 * @param key
	 * @param value
	 */
	public void saveIntegerPrefs(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * this method will used to return int preference
	 * 
	 * @param key
	 * @param defValue
	 * @return stored value or default value
	 */
	public int getIntegerPrefs(String key, int defValue) {
		return sharePrefs.getInt(key, defValue);
	}
	
	/**
	 * this method will used to write long preference
	 * 
	 * @param key
	 * @param value
	 */
	public void saveLongPrefs(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * this method will used to get long from preference
	 * 
	 * @param key
	 * @param defValue
	 * @return stored value or default value
	 */
	public long getLongPrefs(String key, long defValue) {
		return sharePrefs.getLong(key, defValue);
	}

	/**
	 * this method will used to write boolean value into preference
	 * 
	 * @param key
	 * @param value
	 */
	public void saveBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * this method will used to get boolean value from preference
	 * 
	 * @param key
	 * @param defValue
	 * @return stored value or default value
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return sharePrefs.getBoolean(key, defValue);
	}
}
