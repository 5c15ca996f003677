/*
 * Subclasses call selectPhotoDialog or pickContact, and onActivityResult sends each result on by
 * its request code. Camera and gallery pictures are drawn into ivUserDefault. A picked contact's
 * name and number go to showSelectedNumber. The subclass must set ivUserDefault before a photo
 * result arrives. mContext comes from onAttach and is used to reach the content resolver.
 */
package com.lanmenix.smslocker.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.lanmenix.smslocker.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the screens that take a photo (camera or gallery) into ivUserDefault or pick a phone
 * contact, whose name and number go to showSelectedNumber. Its request codes stay clear of the
 * subclasses' REQ_CODE_SPEECH_INPUT (2).
 */
public abstract class ImageCaptureFragment extends Fragment {
	public static final int REQ_CODE_CAMERA = 101;
	public static final int REQ_CODE_GALLERY = 102;
	public static final int REQ_CODE_PICK_CONTACT = 103;
	/**
	 * Gallery pictures are scaled down to this size so they stay small enough to store as a
	 * contact image.
	 */
	private static final int MAX_IMAGE_SIZE = 256;
	Context mContext;
	/**
	 * Set by the subclass to its own image view; both photo results draw into it.
	 */
	ImageView ivUserDefault;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public abstract void showSelectedNumber(String name, String number);

	public void selectPhotoDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.select_photo)
				.setItems(R.array.photo_sources, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// item 0 is the camera, item 1 the gallery
						if (which == 0) {
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
									REQ_CODE_CAMERA);
						} else {
							startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_GALLERY);
						}
					}
				}).show();
	}

	public void pickContact() {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQ_CODE_PICK_CONTACT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data stop here, so the cases below can read data
		// freely.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case REQ_CODE_CAMERA:
			// The camera intent is given no output URI, so the photo comes back as the small
			// bitmap in the "data" extra.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			if (photo != null) {
				ivUserDefault.setImageBitmap(photo);
			}
			break;
		case REQ_CODE_GALLERY:
			try {
				// Opens the picked image through the content resolver; decodeStream gives null
				// when the data is not an image, which is checked below.
				InputStream in = mContext.getContentResolver().openInputStream(data.getData());
				Bitmap picked = BitmapFactory.decodeStream(in);
				in.close();
				if (picked != null) {
					// Fits the longer side into MAX_IMAGE_SIZE and never scales up: 1024x768 gives
					// 0.25 and becomes 256x192, while 200x100 keeps a scale of 1.
					float scale = Math.min(1f, (float) MAX_IMAGE_SIZE
							/ Math.max(picked.getWidth(), picked.getHeight()));
					// Math.max(1, ...) keeps a very thin picture from reaching size 0: for 2000x1
					// the scale is 0.128, and the height 0.128 truncates to 0 and is raised to 1.
					ivUserDefault.setImageBitmap(Bitmap.createScaledBitmap(picked,
							Math.max(1, (int) (picked.getWidth() * scale)),
							Math.max(1, (int) (picked.getHeight() * scale)), true));
				}
			} catch (IOException e) {
				// A failed open is only logged, and the image view keeps what it already showed.
				e.printStackTrace();
			}
			break;
		case REQ_CODE_PICK_CONTACT:
			// Asks only for the display name and the number of the picked phone row; indexes 0 and
			// 1 below follow this projection order.
			Cursor cursor = mContext.getContentResolver().query(data.getData(), new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				// Only the first row is used, and an empty cursor shows nothing.
				if (cursor.moveToFirst()) {
					showSelectedNumber(cursor.getString(0), cursor.getString(1));
				}
				cursor.close();
			}
			break;
		}
	}
}
