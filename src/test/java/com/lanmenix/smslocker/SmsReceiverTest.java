/*
 * Runs the app's SMS handling end to end under Robolectric. The test saves a locked contact and a
 * chosen notification tune, and registers a receiver that counts what reaches the inbox. It then
 * opens the app logged in and calls receive for each message. receive packs the text into a 3GPP
 * SMS-DELIVER PDU with pdu, sends it as an ordered SMS_RECEIVED broadcast and idles the main
 * looper, so the app's receiver and UI work finish before the assertions run.
 */
package com.lanmenix.smslocker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;

import com.lanmenix.smslocker.fragments.ChatFragment;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.fragments.RingtoneFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SMS as the platform delivers them: an ordered SMS_RECEIVED broadcast with 3GPP PDUs, which the
 * phone's inbox (a lower-priority receiver here) also gets.
 */
public class SmsReceiverTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener set in the test with one shadow per MediaPlayer the app
	 * creates, so its size tells how many tunes were played.
	 */
	private final List<ShadowMediaPlayer> tunes = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Counts the broadcasts that reach the receiver registered in the test; the test expects 0 for
	 * a locked sender's message and 1 once an unlocked sender writes.
	 */
	private int inbox;

	@Test
	public void lockedContactsMessageIsStoredShownAndAnnounced() {
		HomeFragment.isDeleteEnable = false;
		ChatFragment.isDeleteEnable = false;
		db().addContact(new ContactGetterSetters("5551234", "Ann", null));
		prefs().saveIntegerPrefs("notification_tune_position", 2);
		// The shadow player only plays data sources that have media info registered, so the URI of
		// tune index 2 (the position saved just above) gets a 1000 ms clip with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + RingtoneFragment.tunesIds[2]),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tunes.add(shadow));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				inbox++;
			}
		}, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notices = shadowOf(manager);
		MainActivity main = startLoggedIn();

		View noMessages = screen(main).getView().findViewById(R.id.tvNoMessageText);
		assertEquals(View.VISIBLE, noMessages.getVisibility());
		// Before any message the empty-list text shows; the first locked message must add a home
		// row labelled with name and count, post one notice and start tune 2.
		receive("5551234", "Hello Ann");
		ListView home = (ListView) screen(main).getView().findViewById(R.id.lvSMSCategory);
		assertEquals(1, home.getAdapter().getCount());
		assertEquals(View.GONE, noMessages.getVisibility());
		assertEquals("Ann (1)", text(home.getAdapter().getView(0, null, home).findViewById(R.id.tvNumber)));
		assertEquals(1, notices.size());
		assertEquals(1, tunes.size());
		assertEquals(RingtoneFragment.tunesIds[2], tunes.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, tunes.get(0).getState());
		assertEquals(0, inbox);

		// Clicking row 0 and idling the looper opens the conversation, so the list looked up next
		// is the chat's message list.
		home.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		ListView chat = (ListView) screen(main).getView().findViewById(R.id.lvMessages);
		// With the notification preference off and old notices cleared, the second message must
		// still reach the open chat and its title, but post no notice and start no second tune.
		prefs().saveBoolean("notification", false);
		manager.cancelAll();
		receive("5551234", "Are you there");
		assertEquals(2, chat.getAdapter().getCount());
		assertEquals("Ann(2)", main.getTitle().toString());
		assertEquals(0, notices.size());
		assertEquals(1, tunes.size());

		// An unlocked number is not stored (the database still holds two messages), and its
		// broadcast reaches the inbox receiver.
		receive("5559999", "Not locked");
		assertEquals(2, db().getAllSms().size());
		assertEquals(1, inbox);
	}

	/**
	 * Puts one PDU in the pdus extra with format 3gpp, the shape the platform's SMS parser reads,
	 * then idles the main looper so that ordered receivers and posted UI work run first.
	 */
	private void receive(String from, String body) {
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { pdu(from, body) }).putExtra("format", "3gpp");
		app.sendOrderedBroadcast(sms, null);
		ShadowLooper.idleMainLooper();
	}

	/** SMS-DELIVER: no SMSC, sender in semi-octets, GSM 7-bit text (letters, digits, space). */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// SMSC length 0, so no service centre address follows.
		out.write(0x00);
		// TP-MTI 00 marks SMS-DELIVER, and the TP-MMS bit is set, meaning no more messages are
		// waiting.
		out.write(0x04);
		// The address length counts digits, not octets.
		out.write(from.length());
		// Type of address: unknown number type, ISDN telephone numbering plan.
		out.write(0x81);
		// Each pair of digits goes into one octet, second digit in the high nibble; an odd count
		// pads with F. For example, 5551234 becomes 0x55, 0x15, 0x32, 0xF4.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (from.charAt(i) - '0'));
		}
		// Protocol identifier 0 and data coding scheme 0, the GSM 7-bit default alphabet.
		out.write(0x00);
		out.write(0x00);
		// The seven-octet service centre timestamp.
		out.write(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
		// For 7-bit text the user data length counts septets, which here is one per character.
		out.write(body.length());
		// Packs each 7-bit character in right after the previous one, writing whole octets as they
		// fill. For "Hi": H (0x48) fills bits 0 to 6; i (0x69) shifted by 7 makes acc 0x34C8 over
		// 14 bits; 0xC8 is written, 0x34 is left over 6 bits, and the final check writes it.
		int bits = 0, acc = 0;
		for (char c : body.toCharArray()) {
			acc |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) {
				out.write(acc & 0xFF);
			}
		}
		if (bits > 0) {
			out.write(acc);
		}
		return out.toByteArray();
	}
}
