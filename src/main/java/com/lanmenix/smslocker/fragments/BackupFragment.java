package com.lanmenix.smslocker.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.DropBoxHandler;
import com.lanmenix.smslocker.handlers.GoogleDriveHandler;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.services.CloudSyncService;
import com.lanmenix.smslocker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * This class is responsible for backup data from app to sd card or online cloud
 */
public class BackupFragment extends Fragment implements View.OnClickListener {
	Context mContext;
	Button btnDropbox, btnGoogleDrive, btnSdcard;
	DropBoxHandler dropboxHandler;
	String mNameStr, mPhoneNumberStr, mSentStr, mReceivedStr;
	String rootFolderPath;
	DatabaseHandler databaseHandler;
	AppPrefrences prefs;
	ProgressDialog progressDialog;
	boolean isBackupFailed;
	/**
	 * These are the extra key and its two values sent to CloudSyncService, one value per sync
	 * button.
	 */
	public static final String KEY_CONNECTION_TYPE_DROPBOX="dropbox";
	public static final String KEY_CONNECTION_TYPE_GOOGLE_DRIVE="googledrive";
	public static final String KEY_CONNECTION_TYPE="connection_type";
	public AdView adView;
	// receiver listens sync broadcast
	BroadcastReceiver syncBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This receiver is the only place that dismisses the dialog shown in onClick. Google
			// Drive syncs therefore also depend on a broadcast with the dropboxsync action to
			// close it.
			Toast.makeText(mContext, intent.getBooleanExtra(CloudSyncService.EXTRA_SYNC_FAILED, false)
					? "Files could not be synced!" : "Files are synced successfully!",
					Toast.LENGTH_LONG).show();
			// A broadcast can arrive when no sync was started from this screen, so the dialog is
			// dismissed only if it is showing.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};

	@Override
	public void onDestroy() {
		// once fragment will be destroyed change title and icon
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.ic_backup_b));
		getActivity().setTitle(getString(R.string.backup_title));
		// The receiver was registered on this same activity in onCreate. Unregistering one that
		// was never registered throws IllegalArgumentException, so these two calls must stay
		// paired.
		super.onDestroy();
		// unregister sync receiver
		getActivity().unregisterReceiver(syncBroadcastReceiver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Syncing...");
		// root path where files will save
		rootFolderPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "SMS Locker";
		// if folder is not exist then create directories and return value is
		// not necessary
		File rootFolder = new File(rootFolderPath);
		// If this fails, every file write below throws IOException, which is caught and logged
		// per contact, and the backup is reported as failed.
		if (!rootFolder.exists()) {
			rootFolder.mkdirs();
		}
		// initialize database and dropbox handler class
		databaseHandler = new DatabaseHandler(mContext);
		dropboxHandler = new DropBoxHandler(mContext);
		prefs=PrefsSingleton.getInstances(mContext);
		// register sync receiver
		getActivity().registerReceiver(syncBroadcastReceiver,
				new IntentFilter("com.lanmenix.smslocker.dropboxsync"));

	}

	@Override
	public void onResume() {
		super.onResume();
		dropboxHandler.authenticatedWithDropbox();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// once this fragment launch, change title and icon
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.ic_backup_b));
		getActivity().setTitle(getString(R.string.backup_title));
		// inflate layout which will show to user
		View view = inflater.inflate(R.layout.layout_backup, container, false);
		// initialize buttons
		btnDropbox = (Button) view.findViewById(R.id.btnDropbox);
		btnGoogleDrive = (Button) view.findViewById(R.id.btnGoogleDrive);
		btnSdcard = (Button) view.findViewById(R.id.btnSdcard);

		// set click listener
		btnDropbox.setOnClickListener(this);
		btnGoogleDrive.setOnClickListener(this);
		btnSdcard.setOnClickListener(this);

		// get strings from resources
		mNameStr = getString(R.string.name);
		mPhoneNumberStr = getString(R.string.phone_number);
		mSentStr = getString(R.string.sent);
		mReceivedStr = getString(R.string.received);
		
		MobFoxExtras adNetworkExtras = new MobFoxExtras();
		adView = (AdView) view.findViewById(R.id.adView);
		// add test devices so can test ads without fail
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(adNetworkExtras)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getString(R.string.testdevice)).build();
		// add listener only to hide and show admob
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The ad view is hidden on failure and shown on load, so a failed request leaves
				// no empty space.
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

		});
		// load ad
		adView.loadAd(adRequest);
		// return back
		return view;
	}

	@Override
	public void onClick(View v) {
		// The SD card case shows the failure toast if either save method caught an IOException.
		switch (v.getId()) {
		// user clicks on dropbox syncronization
		case R.id.btnDropbox:
			// if account already linked then sync file
			if (dropboxHandler.isLinked()) {
				// The dialog stays up until the sync broadcast arrives.
				progressDialog.show();
				Intent i = new Intent(mContext,CloudSyncService.class);
				i.putExtra(KEY_CONNECTION_TYPE, KEY_CONNECTION_TYPE_DROPBOX);
				mContext.startService(i);
			} else {
				// login and link user account for first time
				dropboxHandler.login();
			}
			break;
			// user clicks on google drive synchronization
		case R.id.btnGoogleDrive:
		
			// If the flag was never saved, the default false sends the user to connect first
			// instead of syncing.
			boolean isGoogleDriveConnected=prefs.getBoolean("is_google_drive_connected", false);
			if(isGoogleDriveConnected){
				progressDialog.show();
				Intent i = new Intent(mContext,CloudSyncService.class);
				i.putExtra(KEY_CONNECTION_TYPE, KEY_CONNECTION_TYPE_GOOGLE_DRIVE);
				mContext.startService(i);
			}else{
				GoogleDriveHandler handler=new GoogleDriveHandler(mContext);
				handler.connectWithGoogleDrive();
			}
			break;
		// user clicks to backup file in device storage
		case R.id.btnSdcard:
			isBackupFailed = false;
			// save account
			saveFileInSdcard();
			// save unsaved account
			saveFileInSdcardForUnsavedContacts();
			// show message once file is save, or that a file could not be written
			Toast.makeText(mContext, isBackupFailed ? "Backup failed" : "Backup successfully",
					Toast.LENGTH_LONG).show();
			break;

		}

	}

	/**
	 * This method will save all messages of all the accounts, which user save
	 * in his phone
	 */
	public void saveFileInSdcard() {
		// get all contacts from database it will return only those contacts
		// which he saved in phone and save in database
		List<ContactGetterSetters> contactGetterSettersList = databaseHandler
				.getAllContacts();
		// loop all contacts, save all messages of one contact in one file
		for (int i = 0; i < contactGetterSettersList.size(); i++) {
			ContactGetterSetters getterSetters = contactGetterSettersList.get(i);
			String name = getterSetters.getName();
			String phoneNumber = getterSetters.getNumber();
			int cnId = getterSetters.getCNID();
			// file path include root folder path + file name
			String filePath = rootFolderPath + File.separator + "backup_"
					+ phoneNumber + "_" + System.currentTimeMillis();
			// Each run gives a new name from the timestamp, for example "SMS
			// Locker/backup_5551234_1400000000000", so older backups are kept and not overwritten.
			File path = new File(filePath);
			// create file, if not exist
			if (!path.exists()) {
				try {
					path.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// start writing messages in file
			try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
				// FileOutputStream creates or truncates the file itself, so a failed createNewFile
				// above is only logged and this open decides whether the contact is written.
				// The label strings are joined to the values with no separator of their own, for
				// example "Name" + "Ann" gives "NameAnn". The header ends with three newlines
				// before the first message.
				String header = mNameStr + name + "\n" + mPhoneNumberStr
						+ phoneNumber + "\n\n\n";
				// write name,number and then end line
				fileOutputStream.write(header.getBytes());
				List<SMSGetterSetters> smsList = databaseHandler
						.getAllSmsByContactId(String.valueOf(cnId));
				// loop and write all messages of one contact in one file
				for (int j = 0; j < smsList.size(); j++) {
					String sms = smsList.get(j).getBody();
					// type is which can remain same even if any changes in
					// strings
					String typeStr = smsList.get(j).getType();
					// change date also
					String dateStr = Utils.getDateFromLong(Long
							.parseLong(smsList.get(j).getDate()));
					// get integer type so can modify string type according to
					// app language
					int type = Integer.parseInt(typeStr);
					// Only type 1 is written as received. Every other value, including unknown
					// ones, is written as sent. The type must be a numeric string, or parseInt
					// throws.
					if (type == 1) {
						// if its inbox modify strings
						typeStr = mReceivedStr;
					} else {
						// if its outbox modify strings
						typeStr = mSentStr;
					}
					// so sms will write here
					fileOutputStream.write(sms.getBytes());
					// Each message is written as body, type label and date on three lines,
					// followed by a dashed separator line. getBytes uses the platform default
					// charset, UTF-8 on Android.
					fileOutputStream.write("\n".getBytes());
					// now write type, date etc
					fileOutputStream.write(typeStr.getBytes());
					fileOutputStream.write("\n".getBytes());
					fileOutputStream.write(dateStr.getBytes());
					fileOutputStream
							.write("\n-------------------------\n".getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure skips the rest of that contact's file and moves on to the next
				// contact; the backup is then reported as failed.
				isBackupFailed = true;
				Log.e("Tag", "Can not create new file");
			}

		}

	}

	/**
	 * This method will save all messages of only those peoples, who are not
	 * save in phone contact, this is special method which will only work with
	 * this app because we store all messages in our database which come from
	 * unsaved contact and recognize its numbers and if these messages coming
	 * with same number then only it recognize it is same person otherwise it
	 * considered that it may be a different person
	 */

	public void saveFileInSdcardForUnsavedContacts() {
		// get all the unsaved contact. We allot -1 as a id on unsaved contact
		List<SMSGetterSetters> smsGetterSettersParentlist = databaseHandler
				.getAllSmsGroupBy(String.valueOf(SMSGetterSetters.MY_CONTACT_ID));
		// same method as we use in getAllContact function
		for (int i = 0; i < smsGetterSettersParentlist.size(); i++) {
			SMSGetterSetters getterSetters = smsGetterSettersParentlist.get(i);
			String phoneNumber = getterSetters.getAddress();
			int cnId = getterSetters.getContactId();
			String filePath = rootFolderPath + File.separator + "backup_"
					+ phoneNumber + "_" + System.currentTimeMillis();
			File path = new File(filePath);
			if (!path.exists()) {
				try {
					path.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
				// An unsaved sender has no name, so the address fills both the name line and the
				// number line.
				String header = mNameStr + phoneNumber + "\n" + mPhoneNumberStr
						+ phoneNumber + "\n\n\n";
				fileOutputStream.write(header.getBytes());
				List<SMSGetterSetters> smsList = databaseHandler
						.getAllSmsByPhoneNumber(phoneNumber);
				for (int j = 0; j < smsList.size(); j++) {
					String sms = smsList.get(j).getBody();
					String typeStr = smsList.get(j).getType();
					String dateStr = Utils.getDateFromLong(Long
							.parseLong(smsList.get(j).getDate()));
					int type = Integer.parseInt(typeStr);
					if (type == 1) {
						typeStr = mReceivedStr;
					} else {
						typeStr = mSentStr;
					}
					fileOutputStream.write(sms.getBytes());
					fileOutputStream.write("\n".getBytes());
					fileOutputStream.write(typeStr.getBytes());
					fileOutputStream.write("\n".getBytes());
					fileOutputStream.write(dateStr.getBytes());
					fileOutputStream
							.write("\n-------------------------\n".getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("Tag", "Can not create new file");
				isBackupFailed = true;
			}

		}

	}

}
