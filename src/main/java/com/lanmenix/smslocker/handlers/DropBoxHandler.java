package com.lanmenix.smslocker.handlers;

import android.content.Context;

import com.dropbox.client.DropboxClient;

/**
 * Links the user's Dropbox account and gives the client that backups are uploaded with.
 */
public class DropBoxHandler {
	Context mContext;
	DropboxClient mDropboxApi;

	public DropBoxHandler(Context context) {
		mContext = context;
		mDropboxApi = new DropboxClient(context);
	}

	public boolean isLinked() {
		return mDropboxApi.isLinked();
	}

	/** Starts linking the account; authenticatedWithDropbox finishes it on return. */
	public void login() {
		mDropboxApi.startAuthentication(mContext);
	}

	/** Called from onResume: finishes a linking that login started. */
	public void authenticatedWithDropbox() {
		if (mDropboxApi.authenticationSuccessful()) {
			mDropboxApi.finishAuthentication();
		}
	}

	public DropboxClient getDropboxApi() {
		return mDropboxApi;
	}
}
