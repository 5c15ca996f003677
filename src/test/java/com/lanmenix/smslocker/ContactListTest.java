/*
 * Exercises the contact list screen, drawer entry 2, against the app's database: openList stores
 * contacts and opens the screen, names() reads the adapter's order back, and search() types into
 * the search box. The cases cover ordering and search, selection and deletion, and the edit screen
 * reached by a tap, checking both what the list shows and what the database holds afterwards.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lanmenix.smslocker.fragments.ContactListFragment;
import com.lanmenix.smslocker.fragments.EditContactFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ContactListTest extends AppTestBase {
	private MainActivity main;
	private Fragment list;

	private void openList(String... names) {
		// The flag is static, so a value left by another test in the same run would carry over; it
		// is reset before the screen opens.
		ContactListFragment.isDeleteEnable = false;
		byte[] image = ImageManager.bitmapToByteArray(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < names.length; i++) {
			// Numbers are "555000" plus the index, so Ann, Bob and Joanna get 5550000, 5550001 and
			// 5550002; they are stored before the activity starts so the list loads them when
			// opened.
			db().addContact(new ContactGetterSetters("555000" + i, names[i], image));
		}
		main = startLoggedIn();
		list = open(main, 2);
	}

	/**
	 * Reads the adapter rather than row views, so rows that are not laid out still count; names
	 * are space-joined and trimmed, giving "" for an empty list.
	 */
	private String names() {
		ListView rows = (ListView) list.getView().findViewById(R.id.lvContacts);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(((ContactGetterSetters) rows.getItemAtPosition(i)).getName()).append(' ');
		}
		return shown.toString().trim();
	}

	private void search(String text) {
		type(list.getView().findViewById(R.id.etSearch), text);
	}

	@Test
	public void listedNewestFirstAndSearchedByName() {
		openList("Ann", "Bob", "Joanna");
		// Contacts were added Ann, Bob, Joanna, so this reversed order shows the newest comes
		// first.
		assertEquals("Joanna Bob Ann", names());
		shadowOf(main).clickMenuItem(ContactListFragment.SEARCH_MENU_ID);
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.rlSearch).getVisibility());
		search("an");
		// "Ann" holds no lowercase "an", so its match shows the search ignores case; Bob drops
		// out.
		assertEquals("Joanna Ann", names());
		click(list, R.id.ibMicrophone);
		assertEquals("", text(list.getView().findViewById(R.id.etSearch)));
		assertEquals("Joanna Bob Ann", names());
	}

	@Test
	public void longPressSelectsAndTrashDeletesForGood() {
		openList("Ann", "Bob");
		ListView rows = (ListView) list.getView().findViewById(R.id.lvContacts);
		// Position 0 is the newest contact, Bob, so deleting it leaves only Ann.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals("1" + main.getString(R.string.selected), main.getTitle().toString());
		shadowOf(main).clickMenuItem(ContactListFragment.DELETE_MENU_ID);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.contact_deleted_successfully), toast());
		assertEquals("Ann", names());
		assertEquals(1, db().getAllContacts().size());
		// the search filters a full copy of the list, which must lose the deleted contact too
		search("b");
		assertEquals("", names());
	}

	@Test
	public void tapOpensEditWhereChangesAreSaved() {
		// Number 5550000 is the one openList gives Ann, so this message is hers before her number
		// changes.
		HomeTest.store(db(), 1, "5550000", HomeTest.DAY, "hi");
		openList("Ann");
		ListView rows = (ListView) list.getView().findViewById(R.id.lvContacts);
		rows.performItemClick(null, 0, 0);
		Fragment edit = screen(main);
		assertTrue(edit instanceof EditContactFragment);
		assertEquals("5550000", text(edit.getView().findViewById(R.id.etContactNumber)));
		type(edit.getView().findViewById(R.id.etContactName), "");
		click(edit, R.id.btnUpdate);
		assertEquals(main.getString(R.string.name_or_num_empty), toast());

		type(edit.getView().findViewById(R.id.etContactName), "Anna");
		type(edit.getView().findViewById(R.id.etContactNumber), "5559999");
		AddContactTest.pickPhoto(main, edit, 0, Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888));
		// Width 5 tells the picked picture from the 2×2 one stored at start, so the saved-image
		// check below proves the new picture was written.
		assertEquals(5, AddContactTest.photo(edit).getWidth());
		click(edit, R.id.btnUpdate);
		list = screen(main);
		assertTrue(list instanceof ContactListFragment);
		assertEquals("Anna", names());
		ContactGetterSetters saved = db().getContactByMobileNumber("5559999");
		assertEquals("Anna", saved.getName());
		assertEquals(5, ImageManager.byteArrayToBitmap(saved.getImage()).getWidth());
		// the contact's messages go with its new number
		assertEquals("hi", db().getAllSmsByPhoneNumber("5559999").get(0).getBody());
	}
}
