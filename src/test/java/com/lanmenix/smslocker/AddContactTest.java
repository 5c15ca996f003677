/*
 * Tests the add-contact screen: refusing empty fields, saving a name, number and camera photo, and
 * filling the form from a picked phone contact and a gallery photo. pickPhoto answers the photo
 * chooser dialog and the started camera or gallery request. photo reads back the bitmap shown in
 * the picture view.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.lanmenix.smslocker.fragments.AddContactFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class AddContactTest extends AppTestBase {

	@Test
	public void savesNameNumberAndPhotoAndMovesStoredMessages() throws Exception {
		// A message from an unsaved sender, with contact id -1, is stored before the contact
		// exists. Saving the contact must move it to the new contact's id.
		db().addSMS(new SMSGetterSetters(-1, "5551234", "", "1", "0", "-1", "1", "0", "hi"));
		MainActivity main = startLoggedIn();
		Fragment add = open(main, 3);
		// Both fields are still empty here, so the save is refused with the empty-fields toast.
		click(add, R.id.btnSave);
		assertEquals(main.getString(R.string.name_or_num_empty), toast());

		pickPhoto(main, add, 0, Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
		type(add.getView().findViewById(R.id.etContactName), "Ann");
		type(add.getView().findViewById(R.id.etContactNumber), "5551234");
		click(add, R.id.btnSave);
		assertEquals(main.getString(R.string.contactadded), toast());
		// A successful save clears the form.
		assertEquals("", text(add.getView().findViewById(R.id.etContactName)));
		ContactGetterSetters saved = db().getContactByMobileNumber("5551234");
		assertEquals("Ann", saved.getName());
		// The stored bytes decode back to the 3x2 picture taken. A width of 3 shows that this
		// photo was saved.
		assertEquals(3, ImageManager.byteArrayToBitmap(saved.getImage()).getWidth());
		// The messages are moved off the main thread. The loop polls up to 500 times, 20 ms apart
		// (about ten seconds), until the first message's contact id is no longer negative.
		for (int i = 0; i < 500 && db().getAllSms().get(0).getContactId() < 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(saved.getCNID(), db().getAllSms().get(0).getContactId());
	}

	@Test
	public void pickedContactAndGalleryPhotoFillTheFormAndClearEmptiesIt() {
		// ChatTest's fake provider answers the picker query. It gives the phone number "555010"
		// plus the row id, so row 7 yields 5550107.
		Robolectric.setupContentProvider(ChatTest.Contacts.class, ContactsContract.AUTHORITY);
		MainActivity main = startLoggedIn();
		AddContactFragment add = (AddContactFragment) open(main, 3);
		click(add, R.id.ibAddContact);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
				Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
		assertEquals("Bob", text(add.getView().findViewById(R.id.etContactName)));
		assertEquals("5550107", text(add.getView().findViewById(R.id.etContactNumber)));
		pickPhoto(main, add, 1, Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
		assertEquals(4, photo(add).getWidth());

		click(add, R.id.btnClear);
		assertEquals("", text(add.getView().findViewById(R.id.etContactName)));
		assertEquals("", text(add.getView().findViewById(R.id.etContactNumber)));
		// Compares the resource ids the drawables were created from, since loading the resource
		// again gives a separate object.
		assertEquals(shadowOf(main.getResources().getDrawable(R.drawable.ic_user_default))
				.getCreatedFromResId(), shadowOf(((ImageView) add.getView()
				.findViewById(R.id.ivUserDefault)).getDrawable()).getCreatedFromResId());
	}

	static Bitmap photo(Fragment screen) {
		return ((BitmapDrawable) ((ImageView) screen.getView().findViewById(R.id.ivUserDefault))
				.getDrawable()).getBitmap();
	}

	/** Taps the picture, chooses the camera (0) or the gallery (1) and answers with the photo. */
	static void pickPhoto(MainActivity main, Fragment screen, int source, Bitmap photo) {
		// Tapping the picture opens a chooser dialog. Item 0 is the camera and item 1 the gallery.
		click(screen, R.id.ivUserDefault);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent request = shadowOf(main).getNextStartedActivity();
		Intent result = new Intent();
		if (source == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
			// The camera answers with the bitmap in the "data" extra. The gallery answers with a
			// content URI whose stream the shadow resolver serves as PNG bytes.
			result.putExtra("data", photo);
		} else {
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.PNG, 100, png);
			result.setData(Uri.parse("content://media/external/images/media/1"));
			shadowOf(main.getContentResolver()).registerInputStream(result.getData(),
					new ByteArrayInputStream(png.toByteArray()));
		}
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		// Runs the work posted by the result so the chosen picture is shown before the caller
		// checks it.
		ShadowLooper.idleMainLooper();
	}
}
