package com.lanmenix.smslocker.databases;

import android.content.Context;

/**
 * Holds one DatabaseHandler, so the screens that use it share the same instance.
 */
public class DatabaseSingleton {

	public static DatabaseHandler databaseHandler;

	public static DatabaseHandler getInstance(Context context) {
		if (databaseHandler == null) {
			databaseHandler = new DatabaseHandler(context.getApplicationContext());
		}
		return databaseHandler;
	}
}
