package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

/**
 * Stand-in for Google Play services' DriveApi. The Drive is a local folder, "Google Drive", inside
 * the app's files folder.
 */
public class DriveApi {
	public static final String FOLDER_NAME = "Google Drive";

	public PendingResult<ContentsResult> newContents(GoogleApiClient client) {
		return new PendingResult<ContentsResult>(new ContentsResult(new Contents()));
	}

	public DriveFolder getRootFolder(GoogleApiClient client) {
		return new DriveFolder(new File(client.getContext().getFilesDir(), FOLDER_NAME));
	}

	public static class ContentsResult {
		private final Contents mContents;

		ContentsResult(Contents contents) {
			mContents = contents;
		}

		public Status getStatus() {
			return new Status(true);
		}

		public Contents getContents() {
			return mContents;
		}
	}
}
