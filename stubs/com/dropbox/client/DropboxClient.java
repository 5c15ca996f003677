package com.dropbox.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Dropbox Android SDK client (the old SDK is not served). Sign-in is a plain
 * stand-in: linking succeeds when the user starts it, and the link is kept in this client's own
 * preferences. The account is a local folder, "Dropbox", inside the app's files folder; putFile
 * copies files into it.
 */
public class DropboxClient {
	public static final String FOLDER_NAME = "Dropbox";
	static final String PREFS_NAME = DropboxClient.class.getSimpleName();
	static final String KEY_LINKED = "linked";

	private final File mRoot;
	private final SharedPreferences mPrefs;
	// true from startAuthentication until finishAuthentication
	private boolean mAuthenticating;

	public DropboxClient(Context context) {
		mRoot = new File(context.getFilesDir(), FOLDER_NAME);
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Links the account; there is no sign-in screen, so it always succeeds. */
	public void startAuthentication(Context context) {
		mPrefs.edit().putBoolean(KEY_LINKED, true).commit();
		mAuthenticating = true;
	}

	/** Tells whether a linking started on this client has succeeded and is not finished yet. */
	public boolean authenticationSuccessful() {
		return mAuthenticating && isLinked();
	}

	public void finishAuthentication() {
		mAuthenticating = false;
	}

	public boolean isLinked() {
		return mPrefs.getBoolean(KEY_LINKED, false);
	}

	/** Copies the file into the folder at path ("" is the account's top folder). */
	public void putFile(String path, File file) throws IOException {
		if (!isLinked())
			throw new IOException("Dropbox account is not linked");
		File folder = new File(mRoot, path);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new IOException("Can not create " + folder);
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = new FileOutputStream(new File(folder, file.getName()));
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0)
					out.write(buffer, 0, read);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
