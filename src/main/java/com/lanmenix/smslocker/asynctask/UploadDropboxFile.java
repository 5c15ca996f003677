/*
 * Runs the upload off the main thread in doInBackground and hands the outcome to the listener on
 * the main thread in onPostExecute. setId and setSyncStatusListener should be called before
 * execute so that the result can be reported and matched to its upload.
 */
package com.lanmenix.smslocker.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dropbox.client.DropboxClient;
import com.lanmenix.smslocker.listeners.SyncStatusListener;

import java.io.File;
import java.io.IOException;

/**
 * Uploads one file to Dropbox under the given path, then tells the listener whether it worked.
 */
public class UploadDropboxFile extends AsyncTask<Void, Void, Boolean> {
	Context mContext;
	DropboxClient mApi;
	String mPath;
	File mFile;
	/**
	 * Passed back unchanged with the result, so one listener can tell uploads apart; null if setId
	 * was never called.
	 */
	String mId;
	SyncStatusListener mSyncStatusListener;

	public UploadDropboxFile(Context context, DropboxClient api, String path, File file) {
		mContext = context;
		mApi = api;
		mPath = path;
		mFile = file;
	}

	public void setId(String id) {
		mId = id;
	}

	public void setSyncStatusListener(SyncStatusListener syncStatusListener) {
		mSyncStatusListener = syncStatusListener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			mApi.putFile(mPath, mFile);
			return true;
		} catch (IOException e) {
			Log.e("UploadDropboxFile", "Can not upload " + mFile, e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// With no listener set, the result is dropped.
		if (mSyncStatusListener != null)
			mSyncStatusListener.serverResult(result, mId);
	}
}
