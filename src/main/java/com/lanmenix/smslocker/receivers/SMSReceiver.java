/*
 * onReceive joins the message parts and checks the sender against the blocked contacts. Only for a
 * blocked sender does it store the message, abort the broadcast and notify. Because of this order,
 * nothing is written or withheld for any other sender.
 */
package com.lanmenix.smslocker.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;

import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.DatabaseSingleton;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.fragments.RingtoneFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;

/**
 * Takes incoming SMS from locked contacts out of the phone's inbox into the app's database, tells
 * the open screens with "com.lanmenix.smslocker.sms_received" and, when "notification" is on,
 * shows a notification and plays the chosen tune. Messages from other numbers are left alone.
 */
public class SMSReceiver extends BroadcastReceiver {
	public static final String ACTION_SMS_RECEIVED = "com.lanmenix.smslocker.sms_received";
	public static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		// The two-argument createFromPdu used from Android M on needs this format.
		String format = intent.getStringExtra("format");
		if (pdus == null || pdus.length == 0) {
			return;
		}
		// the parts of one long message arrive together; they are stored as one message
		String number = null;
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? SmsMessage.createFromPdu(
					(byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
			// The sender of the last part is the number checked below.
			number = sms.getOriginatingAddress();
			body.append(sms.getMessageBody());
		}
		DatabaseHandler db = DatabaseSingleton.getInstance(context);
		// Other senders return here, before abortBroadcast, so their messages still reach other
		// receivers.
		if (number == null || !db.isContactNumberBlocked(number)) {
			return;
		}
		ContactGetterSetters contact = db.getContactByMobileNumber(number);
		// The receive time, in milliseconds since the epoch, is stored as text.
		String date = String.valueOf(System.currentTimeMillis());
		db.addSMS(new SMSGetterSetters(contact.getCNID(), number, contact.getName(), date,
				"0", "-1", "1", "0", body.toString()));
		// Keeps receivers of lower priority from getting this ordered broadcast.
		abortBroadcast();
		// setPackage limits this broadcast to receivers in this app.
		context.sendBroadcast(new Intent(ACTION_SMS_RECEIVED).setPackage(context.getPackageName()));

		AppPrefrences prefs = PrefsSingleton.getInstances(context);
		if (prefs.getBoolean(AppPrefrences.KEY_NOTIFICATION,
				AppPrefrences.Defaults.DEFAULT_NOTIFICATION)) {
			// Tapping the notification opens MainActivity.
			PendingIntent open = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.msgicon_new_b)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.new_message_received))
					.setContentIntent(open).setAutoCancel(true);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(NOTIFICATION_ID, builder.build());
			// The saved position indexes RingtoneFragment.tunesIds, so it must stay within that
			// array.
			int position = prefs.getIntegerPrefs(AppPrefrences.KEY_NOTIFICATION_TUNE_POSITION,
					AppPrefrences.Defaults.DEFAULT_NOTIFICATION_TUNE_POSITION);
			MediaPlayer mp = MediaPlayer.create(context, RingtoneFragment.tunesIds[position]);
			// MediaPlayer.create returns null when the tune cannot be prepared; in that case
			// nothing plays.
			if (mp != null) {
				// The player is released once playback ends, because nothing else keeps a
				// reference to it.
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}
	}
}
