package com.lanmenix.smslocker.databases;

import android.content.Context;

/**
 * this is the helper class as it has instance of app preferences
 * it contains instance so that every program use same instance of 
 * app preferences object when it is launched by another activity
 */
public class PrefsSingleton {

	/**
	 * Kept apart from AppPrefrences.mPrefs, so the two accessors can hand out two objects over one
	 * file.
	 */
	public static AppPrefrences appPrefs;

	public static AppPrefrences getInstances(Context context) {
		if (appPrefs == null) {
			appPrefs = new AppPrefrences(context);
		}
		return appPrefs;
	}
}
