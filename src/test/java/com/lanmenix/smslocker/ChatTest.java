/*
 * Tests a conversation opened from the first home row. It covers day headers, smiley images,
 * deleting selected messages, sending where a message is stored only on an OK sent result, and
 * filling the text from smileys, presets and a picked contact. Contacts, smsService and
 * pickContact are static helpers that other tests also use.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.internal.telephony.ISms;
import com.lanmenix.smslocker.fragments.ChatFragment;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatTest extends AppTestBase {
	/**
	 * An unsaved sender: every test here stores its messages with contact id -1.
	 */
	static final String NUMBER = "5550303";

	/** The phone's contacts: each phone row is Bob's, numbered by its id. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
			// The cursor has exactly the requested columns and a single row.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				// The phone number column gets "555010" plus the URI's last segment, so row 4
				// yields 5550104. Every other column holds the same name.
				row[i] = Phone.NUMBER.equals(projection[i]) ? "555010" + uri.getLastPathSegment() : "Bob";
			}
			cursor.addRow(row);
			return cursor;
		}

		// Nothing else is asked of it.
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A phone with SMS service: SmsManager asks it for the subscription before it divides a text. */
	static ShadowSmsManager smsService() {
		// Registers a proxy for the "isms" binder whose calls return defaults. Without it
		// SmsManager cannot fetch the subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
		return shadowOf(SmsManager.getDefault());
	}

	/**
	 * Taps attach contact and answers the picker with the phone row 4, as the platform would: the
	 * app goes to the background and is back with the result, without being locked again.
	 */
	static void pickContact(MainActivity main, Fragment screen) {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(screen, R.id.ibAttachContact);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// Pause, stop, restart and start mirror leaving for the picker and coming back. The result
		// arrives before resume, as on a device.
		device.callActivityOnPause(main);
		device.callActivityOnStop(main);
		device.callActivityOnRestart(main);
		device.callActivityOnStart(main);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "4")));
		device.callActivityOnResume(main);
		// No started activity proves the app did not ask for the PIN again on return.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private Fragment openChat(MainActivity main) {
		ListView home = HomeTest.list(screen(main), R.id.lvSMSCategory);
		home.performItemClick(home.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		return screen(main);
	}

	@Test
	public void showsDayHeadersAndSmileysAndDeletesSelected() {
		// The flag is static, so it is set to false before the screen is built.
		ChatFragment.isDeleteEnable = false;
		HomeTest.store(db(), -1, NUMBER, HomeTest.DAY, "hi :-)");
		// The test expects one hour later to fall on the same day, so that row has no header; one
		// day later shows a new header.
		HomeTest.store(db(), -1, NUMBER, HomeTest.DAY + 3600000, "same day");
		HomeTest.store(db(), -1, NUMBER, HomeTest.DAY + 86400000, "next day");
		MainActivity main = startLoggedIn();
		openChat(main);
		// back from another screen, the conversation is built again from its messages
		open(main, 1);
		main.onBackPressed();
		ListView list = HomeTest.list(screen(main), R.id.lvMessages);
		assertEquals(3, list.getAdapter().getCount());

		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvParentDate).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvParentDate).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tvParentDate).getVisibility());
		Spanned first = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tvMessage)).getText();
		ImageSpan[] smileys = first.getSpans(0, first.length(), ImageSpan.class);
		assertEquals(1, smileys.length);
		// The smiley image starts at index 3 of "hi :-)", just after "hi ".
		assertEquals(3, first.getSpanStart(smileys[0]));

		// The header shows the short weekday, month, day and year in upper case.
		String day = new SimpleDateFormat("EE, MMM dd,yyyy").format(new Date(HomeTest.DAY)).toUpperCase();
		assertEquals(day, text(list.getChildAt(0).findViewById(R.id.tvParentDate)));

		// A long press on row 1 selects it, and the title shows the count.
		HomeTest.longPress(list, 1);
		assertEquals("1 selected", main.getTitle().toString());
		shadowOf(main).clickMenuItem(ChatFragment.DELETE_MENU_ID);
		HomeTest.confirm();
		assertEquals("Messages deleted", toast());
		// After row 1 is deleted, the first row still carries its day header.
		assertEquals(day, text(list.getChildAt(0).findViewById(R.id.tvParentDate)));
		// The title is the number followed by the message count in parentheses.
		assertEquals(NUMBER + "(2)", main.getTitle().toString());
		assertEquals(2, db().getAllSmsByPhoneNumber(NUMBER).size());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void sendStoresOnlyWhatTheNetworkSent() throws Exception {
		ChatFragment.isDeleteEnable = false;
		HomeTest.store(db(), -1, NUMBER, HomeTest.DAY, "hi");
		MainActivity main = startLoggedIn();
		Fragment chat = openChat(main);
		ShadowSmsManager sms = smsService();

		click(chat, R.id.ibSend);
		assertEquals("Please type a message", toast());
		assertNull(sms.getLastSentMultipartTextMessageParams());

		type(chat.getView().findViewById(R.id.etMessage), "lost");
		click(chat, R.id.ibSend);
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals(NUMBER, sent.getDestinationAddress());
		assertEquals("lost", sent.getParts().get(0));
		// An error result shows the custom not-sent toast view, and nothing is stored, so the
		// count stays at 1.
		sent.getSentIntents().get(0).send(main, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Message not sent",
				text(ShadowToast.getLatestToast().getView().findViewById(R.id.tvSMSNotSend)));
		assertEquals(1, db().getAllSmsByPhoneNumber(NUMBER).size());
		ListView list = HomeTest.list(chat, R.id.lvMessages);
		// Selection still works after a failed send.
		HomeTest.longPress(list, 0);
		assertEquals("1 selected", main.getTitle().toString());

		// two quick sends: each is stored when its own result comes
		PendingIntent[] results = new PendingIntent[2];
		for (int i = 0; i < 2; i++) {
			type(chat.getView().findViewById(R.id.etMessage), "hello" + i);
			click(chat, R.id.ibSend);
			// Each send's own sent intent is kept so the results can be delivered later, in order.
			results[i] = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
		}
		for (int i = 0; i < 2; i++) {
			results[i].send(main, Activity.RESULT_OK, null);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Message sent", toast());
		// Index 2 holds "hello1", so each result stored its own text and not simply the last one
		// typed.
		assertEquals("hello1", db().getAllSmsByPhoneNumber(NUMBER).get(2).getBody());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(NUMBER + "(3)", main.getTitle().toString());

		// the result of a send comes after the user went back
		type(chat.getView().findViewById(R.id.etMessage), "bye");
		click(chat, R.id.ibSend);
		// The user goes back before the send result arrives.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(main, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// The message is stored even though the chat screen has closed, and the home title is
		// shown.
		assertEquals("bye", db().getAllSmsByPhoneNumber(NUMBER).get(3).getBody());
		assertEquals(main.getString(R.string.home), main.getTitle().toString());
	}

	@Test
	public void smileyPresetAndPickedContactFillTheText() {
		PresetGetterSetters preset = new PresetGetterSetters();
		preset.setMessage("On my way");
		db().addPreset(preset);
		HomeTest.store(db(), -1, NUMBER, HomeTest.DAY, "hi");
		MainActivity main = startLoggedIn();
		Fragment chat = openChat(main);
		View message = chat.getView().findViewById(R.id.etMessage);

		click(chat, R.id.ibSmiley);
		// The first smiley inserts ":-)".
		chat.getView().findViewById(R.id.ivSmiley1).performClick();
		assertEquals(":-)", text(message));
		click(chat, R.id.ibAttachement);
		click(chat, R.id.ibPresetMessages);
		// Choosing the first preset appends its text after a space.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals(":-) On my way", text(message));
		pickContact(main, chat);
		// The picked phone row 4 is appended as a name line and a telephone line.
		assertEquals(":-) On my way Name: Bob\nTelephone: 5550104", text(message));
	}
}
