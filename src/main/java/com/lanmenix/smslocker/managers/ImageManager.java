package com.lanmenix.smslocker.managers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns the pictures of contacts and of the profile into the bytes stored in the database, and back.
 */
public class ImageManager {

	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	public static Bitmap byteArrayToBitmap(byte[] image) {
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
