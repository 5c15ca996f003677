/*
 * Edits one saved contact. The list screen passes the contact id as a string and the photo as
 * bytes; the name and number are read from DatabaseHandler, and the update button writes all three
 * back. Saving also updates the SMS address stored for the same id, then pops the back stack, and
 * the list screen reloads on resume. Photo picking goes through selectPhotoDialog, and
 * ivUserDefault and mContext are inherited from ImageCaptureFragment.
 */
package com.lanmenix.smslocker.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

public class EditContactFragment extends ImageCaptureFragment implements View.OnClickListener {
	EditText etContactName, etContactNumber;
	Button btnUpdate;
	DatabaseHandler db;
	int id;
	String idd;
	String name;
	String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(getActivity());
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_edit_contact, container, false);
		initViews(view);
		return view;
	}

	public void initViews(View view) {
		etContactName = (EditText) view.findViewById(R.id.etContactName);
		etContactNumber = (EditText) view.findViewById(R.id.etContactNumber);
		ivUserDefault = (ImageView) view.findViewById(R.id.ivUserDefault);
		btnUpdate = (Button) view.findViewById(R.id.btnUpdate);

		Bundle extras = getArguments();

		if (extras != null) {

			idd = extras.getString(ContactListFragment.KEY_ID);
			// The string id is parsed back to an int, so "12" becomes 12; this id is used for
			// every lookup and for the update.
			id = Integer.parseInt(idd);
			byte[] image = extras.getByteArray(ContactListFragment.KEY_IMAGE);
			// The contact is looked up twice, once for the name and once for the number.
			name = db.getContactById(id).getName();
			phoneNumber = db.getContactById(id).getNumber();
			Bitmap bitmap = ImageManager.byteArrayToBitmap(image);
			etContactName.setText(name);
			etContactNumber.setText(phoneNumber);
			ivUserDefault.setImageBitmap(bitmap);
			// Click listeners are attached only when arguments were supplied, so without them the
			// button and photo do nothing.
			btnUpdate.setOnClickListener(this);
			ivUserDefault.setOnClickListener(this);
		}
	}

	/**
	 * On this screen, name and number come from the database, so this callback does nothing.
	 */
	@Override
	public void showSelectedNumber(String name, String number) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivUserDefault:
				selectPhotoDialog();
				break;
			case R.id.btnUpdate:
				name = etContactName.getText().toString();
				phoneNumber = etContactNumber.getText().toString();
				// An empty name or an empty number blocks saving and shows a toast instead.
				if (phoneNumber.equals("") || name.equals("")) {
					Toast.makeText(mContext, R.string.name_or_num_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					// The saved photo is whatever the image view currently shows, whether the
					// passed image or a newly picked one; the view must hold a bitmap drawable for
					// this cast to work.
					BitmapDrawable drawable = (BitmapDrawable) ivUserDefault.getDrawable();
					Bitmap bitmap = drawable.getBitmap();
					byte[] image = ImageManager.bitmapToByteArray(bitmap);
					db.updateContact(new ContactGetterSetters(id, phoneNumber, name, image));
					// SMS rows tied to this contact id receive the new number, so they stay
					// matched to the edited contact.
					db.updateSMSAddress(id, phoneNumber);
					Toast.makeText(this.getView().getContext(), R.string.contactadded,
							Toast.LENGTH_SHORT).show();
					etContactName.setText("");
					etContactNumber.setText("");
					ivUserDefault.setImageResource(R.drawable.ic_user_default);
					Toast.makeText(getActivity(), "Contact updated successfully", Toast.LENGTH_LONG)
							.show();
					// The screen returns to the previous fragment only when hosted by
					// MainActivity; otherwise the cleared form stays open.
					if (getActivity() instanceof MainActivity) {
						getActivity().getSupportFragmentManager().popBackStackImmediate();
					}

				}
				break;
			default:
				break;
		}
	}
}
