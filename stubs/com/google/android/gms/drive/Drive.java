package com.google.android.gms.drive;

/**
 * Stand-in for Google Play services' Drive entry point: the API and scope names for
 * GoogleApiClient.Builder, and the DriveApi that stores files in the stand-in Drive.
 */
public final class Drive {
	public static final String API = "drive";
	public static final String SCOPE_FILE = "drive.file";
	public static final String SCOPE_APPFOLDER = "drive.appfolder";
	public static final DriveApi DriveApi = new DriveApi();
}
