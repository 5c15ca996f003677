package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Google Play services' DriveFolder: createFile writes the contents under the change
 * set's title into the local folder that stands for the Drive.
 */
public class DriveFolder {
	private final File mFolder;

	DriveFolder(File folder) {
		mFolder = folder;
	}

	public PendingResult<DriveFileResult> createFile(GoogleApiClient client,
			MetadataChangeSet changeSet, Contents contents) {
		boolean success = false;
		mFolder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(mFolder, changeSet.getTitle()));
			try {
				out.write(contents.getBytes());
				success = true;
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new PendingResult<DriveFileResult>(new DriveFileResult(new Status(success)));
	}

	public static class DriveFileResult {
		private final Status mStatus;

		DriveFileResult(Status status) {
			mStatus = status;
		}

		public Status getStatus() {
			return mStatus;
		}
	}
}
