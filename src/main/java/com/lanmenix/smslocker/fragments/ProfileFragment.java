/*
 * Shows and stores the user's own profile picture, kept as a contact row in the database whose
 * number is the fixed DEFAULT_USER_PHONE_NUMBER key. onCreate takes the shared DatabaseHandler,
 * which initViews needs to look that row up and, if it exists, decode its image bytes into the
 * ImageView. Tapping the image calls the inherited selectPhotoDialog. Save encodes whatever bitmap
 * the ImageView shows at that moment and either updates the loaded row or inserts a new one, then
 * shows a toast and pops the back stack.
 */
package com.lanmenix.smslocker.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.DatabaseSingleton;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

public class ProfileFragment extends ImageCaptureFragment implements
		View.OnClickListener {
	/**
	 * Lookup key for the profile row: initViews searches by it and saveProfilePicture writes it as
	 * the number of a newly created row.
	 */
	public static final String DEFAULT_USER_PHONE_NUMBER = "-3967144856939456939453387483";
	public static final String DEFAULT_USER_NAME = "";
	Button btnSave;
	ContactGetterSetters contact;
	DatabaseHandler databaseHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHandler = DatabaseSingleton.getInstance(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_profile, container, false);
		initViews(view);
		return view;
	}

	public void initViews(View view) {
		ivUserDefault = (ImageView) view.findViewById(R.id.ivUserDefault);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		// A null result means no profile picture has been saved yet, so the view keeps its layout
		// image.
		contact = databaseHandler
				.getContactByMobileNumber(DEFAULT_USER_PHONE_NUMBER);
		if (contact != null) {
			Log.e("contact  is not null", "yes");
			Bitmap bitmap = ImageManager.byteArrayToBitmap(contact.getImage());
			ivUserDefault.setImageBitmap(bitmap);
		} else {
			Log.e("contact is  null", "yes");
		}
		btnSave.setOnClickListener(this);
		ivUserDefault.setOnClickListener(this);
	}

	@Override
	public void showSelectedNumber(String name, String number) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivUserDefault:
			selectPhotoDialog();
			break;
		case R.id.btnSave:
			saveProfilePicture();
			break;
		}
	}

	public void saveProfilePicture() {
		Bitmap bitmap = ((BitmapDrawable) ivUserDefault.getDrawable())
				.getBitmap();
		byte[] image = ImageManager.bitmapToByteArray(bitmap);
		// contact still holds the row loaded in initViews, so an existing picture is updated
		// rather than added a second time.
		if (contact != null) {
			contact.setImage(image);
			databaseHandler.updateContact(contact);
		} else {
			contact = new ContactGetterSetters();
			contact.setImage(image);
			contact.setName(DEFAULT_USER_NAME);
			contact.setNumber(DEFAULT_USER_PHONE_NUMBER);
			databaseHandler.addContact(contact);
		}
		Toast.makeText(getActivity(),
				getString(R.string.profile_picture_set_successfully),
				Toast.LENGTH_LONG).show();
		// Returns to the screen that opened this fragment once the picture is stored.
		getActivity().getSupportFragmentManager().popBackStackImmediate();
	}

}
