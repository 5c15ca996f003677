package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status: whether a call succeeded.
 */
public class Status {
	private final boolean mSuccess;

	public Status(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}
