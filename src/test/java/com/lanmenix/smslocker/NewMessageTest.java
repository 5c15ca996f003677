/*
 * Drives the new message screen, drawer entry 1, with Robolectric's SMS manager shadow: validation
 * toasts, a contact picked from a dialog, and sends whose sent PendingIntents are fired by hand
 * with success or failure codes. A message is stored only when its own sent intent reports
 * success, even when two sends overlap or the user has moved to another screen. A second case
 * fills the text from speech results and a picked contact.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;

import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class NewMessageTest extends AppTestBase {

	@Test
	public void sendsToALockedContactOnceTheNetworkSentIt() throws Exception {
		byte[] picture = ImageManager.bitmapToByteArray(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The contact id is kept to check that a stored message is linked to it.
		int cid = (int) db().addContact(new ContactGetterSetters("5550505", "Cid", picture));
		MainActivity main = startLoggedIn();
		Fragment screen = open(main, 1);
		ShadowSmsManager sms = ChatTest.smsService();
		View number = screen.getView().findViewById(R.id.etContactNumber);
		View message = screen.getView().findViewById(R.id.etMessage);

		click(screen, R.id.ibSend);
		assertEquals("Please enter a phone number", toast());
		click(screen, R.id.ibAddContact);
		// The dialog's first row is the only contact, Cid, and picking it fills the number field.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("5550505", text(number));
		click(screen, R.id.ibSend);
		assertEquals("Please type a message", toast());

		type(message, "lost");
		click(screen, R.id.ibSend);
		// A radio-off failure shows the custom "not sent" toast and stores nothing.
		sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0)
				.send(main, SmsManager.RESULT_ERROR_RADIO_OFF, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Message not sent",
				text(ShadowToast.getLatestToast().getView().findViewById(R.id.tvSMSNotSend)));
		assertEquals(0, db().getAllSms().size());

		type(message, "hello");
		click(screen, R.id.ibSend);
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("5550505", sent.getDestinationAddress());
		assertEquals(Arrays.asList("hello"), sent.getParts());
		// Only the OK result stores the message, under the contact's id, and clears the number
		// field.
		sent.getSentIntents().get(0).send(main, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Message sent", toast());
		SMSGetterSetters stored = db().getAllSmsByPhoneNumber("5550505").get(0);
		assertEquals("hello", stored.getBody());
		assertEquals(cid, stored.getContactId());
		assertEquals("", text(number));

		// two quick sends: each result stores its own message, once
		type(number, "5550606");
		type(message, "first");
		click(screen, R.id.ibSend);
		// Kept because the second send replaces the last sent parameters.
		PendingIntent first = sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0);
		type(number, "5550707");
		type(message, "second");
		click(screen, R.id.ibSend);
		// Both results arrive after both sends, in order; each stores its own body under its own
		// number, making three stored messages with "hello".
		first.send(main, Activity.RESULT_OK, null);
		sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(main, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("first", db().getAllSmsByPhoneNumber("5550606").get(0).getBody());
		assertEquals("second", db().getAllSmsByPhoneNumber("5550707").get(0).getBody());
		assertEquals(3, db().getAllSms().size());

		// the result comes after the user opened another screen
		type(number, "5550505");
		type(message, "bye");
		click(screen, R.id.ibSend);
		// Home is opened before the result arrives; the result must still toast and store.
		open(main, 0);
		sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(main, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		assertEquals("Message sent", toast());
		// Index 1 because "hello" was already stored for 5550505.
		assertEquals("bye", db().getAllSmsByPhoneNumber("5550505").get(1).getBody());
	}

	@Test
	public void voiceAndPickedContactFillTheText() {
		MainActivity main = startLoggedIn();
		Fragment screen = open(main, 1);

		click(screen, R.id.ibMic);
		Intent speech = shadowOf(main).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
		shadowOf(main).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("see you", "sea yew"))));
		assertEquals("see you", text(screen.getView().findViewById(R.id.etMessage)));
		ChatTest.pickContact(main, screen);
		// The picked contact is appended after a space, as a name line and a telephone line.
		assertEquals("see you Name: Bob\nTelephone: 5550104",
				text(screen.getView().findViewById(R.id.etMessage)));
	}
}
