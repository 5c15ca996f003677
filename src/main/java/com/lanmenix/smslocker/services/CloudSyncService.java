package com.lanmenix.smslocker.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.asynctask.UploadDropboxFile;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.DropBoxHandler;
import com.lanmenix.smslocker.handlers.GoogleDriveHandler;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.listeners.SyncStatusListener;
import com.lanmenix.smslocker.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Uploads one backup text file per stored contact, one at a time: each upload's callback advances
 * mPosition and re-runs onStartCommand until every contact is done.
 */
public class CloudSyncService extends Service implements SyncStatusListener {
	public static final String ACTION_DROPBOX_SYNC_COMPLETED = "com.lanmenix.smslocker.dropboxsync";
	public static final String EXTRA_SYNC_FAILED = "sync_failed";

	List<ContactGetterSetters> contacts;

	DatabaseHandler databaseHandler;

	int mPosition;

	String rootFolderPath;
	Context mContext;
	boolean isDropboxSync = false;
	boolean isSyncFailed = false;

	DropBoxHandler dropboxHandler;

	String mNameStr;
	String mPhoneNumberStr;
	String mSentStr;
	String mReceivedStr;

	private Intent mIntent;
	private int mFlags;
	private int mStartedId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// Backups go in a "SMS Locker" folder inside app-private storage.
		rootFolderPath = getFilesDir().getAbsolutePath() + File.separator + "SMS Locker";
		File rootFolder = new File(rootFolderPath);
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		dropboxHandler = new DropBoxHandler(mContext);
		// initialize database instance
		databaseHandler = new DatabaseHandler(mContext);

		contacts = databaseHandler.getAllContacts();
		mNameStr = getString(R.string.name);
		mPhoneNumberStr = getString(R.string.phone_number);
		mSentStr = getString(R.string.sent);
		mReceivedStr = getString(R.string.received);

		Log.e("onCrearte is called ", "yes");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept so serverResult can replay this same start request for the next contact.
		mIntent = intent;
		mFlags = flags;
		mStartedId = startId;
		Log.e("onStartCommand is called ", "yes");
		Log.e("Position is " + mPosition, String.valueOf(contacts.size()));
		// A sticky restart hands in no intent, so it is read as having no connection type.
		String connectionType = intent == null ? null : intent.getStringExtra("connection_type");
		Log.e("connection type is ", String.valueOf(connectionType));
		// The loop ends when the network is unavailable or all contacts are handled, and the
		// completion broadcast is sent in both cases, telling whether every contact was uploaded.
		if (Utils.isNetworkAvailable(mContext) && mPosition < contacts.size()) {
			// check which cloud has been selected for sync dropbox or google drive
			ContactGetterSetters contact = contacts.get(mPosition);
			File file = createFile(contact);
			// Any other value starts no upload, so serverResult is never called and the loop stops
			// here.
			if ("dropbox".equals(connectionType)) {
				// upload file on dropbox
				UploadDropboxFile upload = new UploadDropboxFile(mContext, dropboxHandler.getDropboxApi(), "", file);
				upload.setId(String.valueOf(contact.getCNID()));
				upload.setSyncStatusListener(this);
				upload.execute();
			} else if ("googledrive".equals(connectionType)) {
				// upload on google drive
				GoogleDriveHandler googleDriveHandler = new GoogleDriveHandler(mContext, String.valueOf(contact.getCNID()), file, this);
				googleDriveHandler.connectWithGoogleDrive();
			}
		} else {
			sendBroadcast(new Intent(ACTION_DROPBOX_SYNC_COMPLETED).putExtra(EXTRA_SYNC_FAILED,
					isSyncFailed || mPosition < contacts.size()));
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void serverResult(boolean result, String id) {
		// A failed upload still moves on to the next contact; the sync is then reported as failed.
		isSyncFailed |= !result;
		mPosition++;
		onStartCommand(mIntent, mFlags, mStartedId);
	}

	/**
	 * Rewrites the contact's file from scratch: a name and number header, then one block per
	 * message giving body, direction and date.
	 */
	public File createFile(ContactGetterSetters contact) {
		databaseHandler = new DatabaseHandler(mContext);
		String name = contact.getName();
		String phoneNumber = contact.getNumber();
		int contactId = contact.getCNID();
		String filePath = getFilePath(phoneNumber);
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			String headerString = mNameStr + name + "\n" + mPhoneNumberStr + phoneNumber + "\n\n\n";
			fileOutputStream.write(headerString.getBytes());
			List<SMSGetterSetters> smsGetterSetters = databaseHandler.getAllSmsByContactId(String.valueOf(contactId));
			for (int j = 0; j < smsGetterSetters.size(); j++) {
				String sms = smsGetterSetters.get(j).getBody();
				String typeStr = smsGetterSetters.get(j).getType();
				// Date and type are parsed as numbers, and only IOException is caught below.
				String date = Utils.getDateFromLong(Long.parseLong((smsGetterSetters.get(j).getDate())));

				int type = Integer.parseInt(typeStr);

				// type 1 is a received message, anything else was sent
				if (type == 1) {
					typeStr = mReceivedStr;
				} else {
					typeStr = mSentStr;
				}
				fileOutputStream.write(sms.getBytes());
				fileOutputStream.write("\n".getBytes());
				fileOutputStream.write(typeStr.getBytes());
				fileOutputStream.write("\n".getBytes());
				fileOutputStream.write(date.getBytes());
				fileOutputStream.write("\n-------------------------\n".getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Tag", "Can not create new file");
			// an incomplete backup is not uploaded: the upload finds no file and reports failure
			file.delete();
		}
		return file;

	}

	public String getFilePath(String phoneNumber) {
		// For number 555 this gives "<root>/backup_555_.txt", so contacts sharing a number share
		// one file.
		String filePath = rootFolderPath + File.separator + "backup_" + phoneNumber + "_" + ".txt";
		return filePath;
	}
}
