/*
 * Connects to Google Drive through a GoogleApiClient and, depending on which constructor built the
 * object, either uploads one local file or just records that Drive is connected. The caller calls
 * connectWithGoogleDrive, and onConnected then either saves a connected flag in preferences
 * (one-argument constructor) or starts an upload (four-argument constructor). An upload runs as
 * newContents, then mSaveFileCallback, then EditFileAsyncTask, which copies the file's bytes into
 * the new contents off the main thread and creates a file in the Drive root folder. The outcome
 * goes to the SyncStatusListener together with mId. Connection failures open a resolution or error
 * dialog, so the context must be an Activity.
 */
package com.lanmenix.smslocker.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.listeners.SyncStatusListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/************************
 * Drive support.
 * @. It creates GoogleApiClient with GoogleApiClientBuilder using Drive.API and
 * Drive.SCOPE_FILE and Drive.SCOPE_APPFOLDER to connect with Drive Service
 * From This Class You Can Get Google ApiClient object as well as upload file on Google Drive
 * @. You Should Call connectWithGoogleDrive Method To Connect your Driver With google Drive
 */
public class GoogleDriveHandler implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Constant code for Drive Intents.
     */
    public static final int REQUEST_CODE_RESOLUTION = 1;
    public static final String EXISTING_FILE_ID = "YOUR_EXISTING_FILE_ID";
    public static final String EXISTING_FOLDER_ID = "YOUR_EXISTING_FOLDER_ID";
    protected static final int NEXT_AVAILABLE_REQUEST_CODE = 2;
    protected static final String EXTRA_ACCOUNT_NAME = "account_name";
    private static final String TAG = "BaseDriveActivity";
    private static final int REQUEST_CODE_CREATOR = 2;
    private static final String KEY_IN_RESOLUTION = "is_in_resolution";
    /**
     * False makes onConnected start an upload; true makes it only record the connected flag.
     */
    public boolean mIsLogin;
    Context mContext;
    File mFile;
    /**
     * Passed back unchanged to the listener with every upload result.
     */
    String mId;
    SyncStatusListener mSyncStatusListener;
    AppPrefrences prefs;
    AppPrefrences mPrefs;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Runs when newContents completes and hands its result to a fresh task, because an AsyncTask
     * instance can be executed only once.
     */
    private ResultCallback<DriveApi.ContentsResult> mSaveFileCallback = new ResultCallback<DriveApi.ContentsResult>() {
        @Override
        public void onResult(DriveApi.ContentsResult result) {

            EditFileAsyncTask editFileAsyncTask = new EditFileAsyncTask();
            editFileAsyncTask.execute(result);
        }

    };

    public GoogleDriveHandler(Context context, String id, File file, SyncStatusListener mSyncStatusListener) {
        // A new instance has no client yet, so this branch always builds one; the client is built
        // here but not connected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mContext = context;
        mId = id;
        mFile = file;
        mIsLogin = false;
        this.mSyncStatusListener = mSyncStatusListener;
        prefs = PrefsSingleton.getInstances(mContext);
    }

    public GoogleDriveHandler(Context context) {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mContext = context;
        mIsLogin = true;
        prefs = PrefsSingleton.getInstances(mContext);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "GoogleApiClient connected");
        // Runs on every successful connection, so in upload mode each reconnect starts another
        // upload.
        if (!mIsLogin) {
            saveFileToDrive();
        } else {
            // Cleared again by onConnectionSuspended.
            prefs.saveBoolean("is_google_drive_connected", true);
        }
    }

    /**
     * Must be called after construction; the outcome arrives in onConnected or onConnectionFailed.
     */
    public void connectWithGoogleDrive() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    public void disConnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection suspended");
        prefs.saveBoolean("is_google_drive_connected", false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "GoogleApiClient connection failed: " + result.toString());
        // Both branches cast mContext to Activity, so a non-Activity context throws
        // ClassCastException here.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), (Activity) mContext, 0).show();
        } else {
            try {
                // The resolution's result is delivered to that Activity under
                // REQUEST_CODE_RESOLUTION.
                result.startResolutionForResult((Activity) mContext, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, "Exception while starting resolution activity", e);
                Toast.makeText(mContext, mContext.getString(R.string.failed_to_connect_with_google_drive), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void saveFileToDrive() {
        // Start by creating a new contents, and setting a callback.
        Log.i(TAG, "Creating new contents.");


        // Returns at once; mSaveFileCallback receives the new contents later.
        Drive.DriveApi.newContents(mGoogleApiClient)
                .setResultCallback(mSaveFileCallback);

    }

    /**
     * Copies the file in 1024-byte chunks: a 2500-byte file is read as 1024, 1024 and 452 bytes,
     * then read returns -1. Any failure shows a toast and returns null; an empty file gives an
     * empty array.
     */
    public byte[] getByteArray(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = null;
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buff = new byte[1024];

            int read;
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
            out.flush();
            bytes = out.toByteArray();

        } catch (Exception e) {

            Toast.makeText(mContext, mContext.getString(R.string.unable_to_read_file_contents), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return bytes;
    }

    public static byte[] readFile(String file) throws IOException {

        return readFile(new File(file));
    }

    /**
     * Reads the whole file in one allocation and returns null after printing the trace on any
     * failure, including a missing file or one of 2 GB or more.
     */
    public static byte[] readFile(File file) {
        byte[] data = null;
        // Open file
        try {


            RandomAccessFile f = new RandomAccessFile(file, "r");
            try {
                // Get and check length
                long longlength = f.length();
                // The cast drops high bits: a 3,000,000,000-byte length becomes -1,294,967,296,
                // which differs from the long, so the size is rejected.
                int length = (int) longlength;
                if (length != longlength)
                    throw new IOException("File size >= 2 GB");
                // Read file and return data
                data = new byte[length];
                f.readFully(data);

            } finally {
                // Closes the file even when readFully throws.
                f.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private class EditFileAsyncTask extends AsyncTask<DriveApi.ContentsResult, Void, Boolean> {

        private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new
                ResultCallback<DriveFolder.DriveFileResult>() {
                    @Override
                    public void onResult(DriveFolder.DriveFileResult result) {
                        // the listener hears of the upload once Drive has created the file, or not
                        mSyncStatusListener.serverResult(result.getStatus().isSuccess(), mId);
                    }
                };

        @Override
        protected Boolean doInBackground(DriveApi.ContentsResult... params) {
            DriveApi.ContentsResult result = params[0];

            // A failed newContents ends the task with false, which onPostExecute reports.
            if (!result.getStatus().isSuccess()) {

                return false;
            }

            OutputStream outputStream = result.getContents().getOutputStream();
            File file = mFile;
            Log.e("file path is ", file.getAbsolutePath());
            Log.e("file name is ", file.getName());
            byte[] byteData = readFile(file);
            // readFile signals any read failure with null.
            if (byteData == null) {
                return false;
            }
            Log.e("File byte length is ", byteData.length + " length");
            try {
                outputStream.write(byteData);
            } catch (final IOException e) {
                // doInBackground runs off the main thread, so the toast is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mContext.getString(R.string.unable_to_write_file_contents), Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
                return false;
            }

            // The Drive file takes the local file name and is always marked text/plain, whatever
            // it holds.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setMimeType("text/plain").setTitle(file.getName()).build();


            // createFile is asynchronous; true here means only that it was requested, and
            // fileCallback reports whether Drive created the file.
            Drive.DriveApi.getRootFolder(getGoogleApiClient()).createFile(getGoogleApiClient(), changeSet, result.getContents()).setResultCallback(fileCallback);


            return true;
        }

        /**
         * Runs on the main thread, so each upload reaches the listener once: here on false, or
         * from fileCallback after true.
         */
        @Override
        protected void onPostExecute(Boolean result) {

            // a success is reported by fileCallback
            if (!result)
                mSyncStatusListener.serverResult(result, mId);


        }
    }


}
