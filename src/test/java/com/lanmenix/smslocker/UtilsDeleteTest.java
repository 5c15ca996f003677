/*
 * Checks Utils' selection counting and deleting against the database. Each test fills the database
 * through sms and addContact, reads a list as a screen would, checks some rows, then asserts both
 * the list left in memory and what the database still returns.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The selection counts and deletes of Home, Chat and Contacts, on lists read from the database as
 * those screens read them.
 */
public class UtilsDeleteTest extends AppTestBase {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Stores one message under the given contact id, where the tests use -1 for senders with no
	 * saved contact; only id, address and body vary.
	 */
	private static void sms(DatabaseHandler db, int contactId, String address, String body) {
		db.addSMS(new SMSGetterSetters(contactId, address, "", "1000", "0", "-1", "1", "0", body));
	}

	@Test
	public void deletingAConversationKeepsOtherUnsavedSenders() {
		DatabaseHandler db = db();
		sms(db, -1, "333", "a");
		sms(db, -1, "333", "b");
		sms(db, -1, "444", "c");
		int ann = (int) db.addContact(new ContactGetterSetters("111", "Ann", null));
		sms(db, ann, "111", "d");

		// Home gives one row per conversation, so four messages from 333, 444 and 111 make three
		// rows, and checking the 333 row counts as one selection.
		List<SMSGetterSetters> home = db.getAllSmsCategory();
		assertEquals(3, home.size());
		for (SMSGetterSetters row : home) {
			row.setChecked(row.getAddress().equals("333"));
		}
		assertEquals(1, Utils.getAllSelectedSMSCount(home));
		// The checked row must leave the list, and all of 333's messages must leave the database,
		// while 444, which shares contact id -1, keeps its message.
		Utils.deleteAllSelectedSMSInContact(context, home);

		assertEquals(2, home.size());
		assertEquals(0, db.getAllSmsByPhoneNumber("333").size());
		assertEquals(1, db.getAllSmsByPhoneNumber("444").size());
		assertEquals(1, db.getAllSmsByPhoneNumber("111").size());
	}

	@Test
	public void checkedMessagesAndContactsAreCountedAndDeleted() {
		DatabaseHandler db = db();
		sms(db, 1, "111", "keep");
		sms(db, 1, "111", "drop");
		// The test expects "drop" at index 1, so it relies on the messages being read back in
		// insert order.
		List<SMSGetterSetters> chat = db.getAllSmsByPhoneNumber("111");
		chat.get(1).setChecked(true);
		assertEquals(1, Utils.getAllSelectedSMSCount(chat));
		Utils.deleteAllSelectedSMS(context, chat);
		assertEquals(1, chat.size());
		assertEquals("keep", db.getAllSmsByPhoneNumber("111").get(0).getBody());

		db.addContact(new ContactGetterSetters("111", "Ann", null));
		db.addContact(new ContactGetterSetters("222", "Bob", null));
		List<ContactGetterSetters> contacts = db.getAllContacts();
		// The test expects Bob to remain, so it relies on Ann being read back first.
		contacts.get(0).setChecked(true);
		assertEquals(1, Utils.getAllSelectedContactsCount(contacts));
		Utils.deleteAllSelectedContacts(context, contacts);
		assertEquals(1, contacts.size());
		List<ContactGetterSetters> left = db.getAllContacts();
		assertEquals(1, left.size());
		assertEquals("Bob", left.get(0).getName());
	}
}
