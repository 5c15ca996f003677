package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for Google Play services' Drive Contents: its output stream collects the bytes that
 * DriveFolder.createFile then stores.
 */
public class Contents {
	private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

	public OutputStream getOutputStream() {
		return mBytes;
	}

	byte[] getBytes() {
		return mBytes.toByteArray();
	}
}
