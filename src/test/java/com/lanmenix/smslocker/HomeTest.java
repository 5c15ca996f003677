/*
 * Checks the home screen, which shows one row per conversation with a name or number, a message
 * count, a shortened last message and a date, and opens the chat for a tapped row. Each step that
 * changes the UI is followed by idling the main looper, so posted work runs before assertions read
 * the views. Another case fills the sms table past 2 MB and checks the database queries still
 * return every row. store and DAY are also used by other test classes.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.fragments.ChatFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeTest extends AppTestBase {
	/** 2015-03-02 12:00 UTC: in every time zone, it and an hour later fall on one day. */
	static final long DAY = 1425297600000L;

	/** A received message, stored the way SMSReceiver stores one. */
	static void store(DatabaseHandler db, int contactId, String number, long date, String body) {
		db.addSMS(new SMSGetterSetters(contactId, number, "name", String.valueOf(date), "0", "-1",
				"1", "0", body));
	}

	static ListView list(Fragment screen, int id) {
		// Idling runs what the screen posted to the main looper, so the rows exist before callers
		// use getChildAt.
		ListView list = (ListView) screen.getView().findViewById(id);
		ShadowLooper.idleMainLooper();
		return list;
	}

	static void longPress(ListView list, int position) {
		// Calls the listener directly with the row's own view, then idles so the selection title
		// and menu update.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
		ShadowLooper.idleMainLooper();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsConversationsAndTapOpensOne() {
		int ann = (int) db().addContact(new ContactGetterSetters("5550101", "Ann", null));
		// The body is cut after 40 characters: "This text is longer than forty character" is
		// exactly 40, followed by "..." as asserted below.
		store(db(), ann, "5550101", DAY, "This text is longer than forty characters, so it is cut");
		store(db(), -1, "5550202", DAY, "one");
		// Two messages a minute apart from an unknown number, contact id -1, form one conversation
		// counted as 2.
		store(db(), -1, "5550202", DAY + 60000, "two");
		MainActivity main = startLoggedIn();
		ListView list = list(screen(main), R.id.lvSMSCategory);

		View first = list.getChildAt(0);
		assertEquals("Ann (1)", text(first.findViewById(R.id.tvNumber)));
		assertEquals("This text is longer than forty character...\n ",
				text(first.findViewById(R.id.tvMessage)));
		assertTrue(text(first.findViewById(R.id.tvDate)).contains(
				new SimpleDateFormat("yyyy/MM/dd").format(new Date(DAY))));
		assertEquals("5550202 (2)", text(list.getChildAt(1).findViewById(R.id.tvNumber)));
		assertNotLogged("5550101", "5550202");

		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(screen(main) instanceof ChatFragment);
		// The chat title joins number and count without the space the list row uses.
		assertEquals("5550202(2)", main.getTitle().toString());
	}

	@Test
	public void aConversationLargerThanOneCursorWindowIsListedWholeAndCounted() {
		int ann = (int) db().addContact(new ContactGetterSetters("5550101", "Ann", null));
		StringBuilder body = new StringBuilder();
		// Each append adds 15 characters, so 147 appends give a 2205-character body.
		while (body.length() < 2200) {
			body.append("a long message ");
		}
		store(db(), ann, "5550101", DAY, body.toString());
		SQLiteDatabase sms = db().getWritableDatabase();
		// Each INSERT ... SELECT copies every row, doubling the table: 1, 2, 4, and so on to 1024
		// after ten rounds, all with the same address and contact id.
		for (int i = 0; i < 10; i++) { // 1024 messages, over 2 MB
			sms.execSQL("INSERT INTO sms (address, cn_id, person, date, read, status, type, seen, body)"
					+ " SELECT address, cn_id, person, date, read, status, type, seen, body FROM sms");
		}
		sms.close();
		// Read back through the handler's own queries: all 1024 messages under one number, and
		// still one contact.
		assertEquals(1024, db().getAllSmsByPhoneNumber("5550101").size());
		assertEquals(1024, db().getSmsCount());
		assertEquals(1, db().getContactCount());
	}

	@Test
	public void longPressSelectsAndTrashDeletesAfterConfirmation() {
		// Static, so it is reset to keep a value from an earlier test out of this one.
		HomeFragment.isDeleteEnable = false;
		store(db(), -1, "5550101", DAY, "one");
		store(db(), -1, "5550202", DAY, "two");
		MainActivity main = startLoggedIn();
		ListView list = list(screen(main), R.id.lvSMSCategory);

		longPress(list, 0);
		assertEquals("1 selected", main.getTitle().toString());
		shadowOf(main).clickMenuItem(HomeFragment.DELETE_MENU_ID);
		confirm();

		assertEquals(0, db().getAllSmsByPhoneNumber("5550101").size());
		assertEquals(1, db().getAllSmsByPhoneNumber("5550202").size());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Conversation deleted", toast());
		assertEquals(main.getString(R.string.home), main.getTitle().toString());
		// After the first delete one conversation is left, so the no-messages text stays hidden;
		// the second delete empties the list and shows it.
		View noMessages = screen(main).getView().findViewById(R.id.tvNoMessageText);
		assertEquals(View.GONE, noMessages.getVisibility());
		longPress(list, 0);
		shadowOf(main).clickMenuItem(HomeFragment.DELETE_MENU_ID);
		confirm();
		assertEquals(View.VISIBLE, noMessages.getVisibility());
	}
}
