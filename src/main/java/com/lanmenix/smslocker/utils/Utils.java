package com.lanmenix.smslocker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.fragments.ProfileFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * The rule for the first address (EmailActivity) and a changed one (ChangeEmailFragment).
	 */
	public static boolean emailValidator(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		return Pattern.compile(EMAIL_PATTERN).matcher(email).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Same format as the chat rows: weekday, year/month/day and a 12-hour clock.
	 */
	public static String getDateFromLong(long time) {
		SimpleDateFormat formater = new SimpleDateFormat("EEEE, yyyy/MM/dd hh:mm aa");
		return formater.format(new Date(time));
	}

	public static int getAllSelectedSMSCount(List<SMSGetterSetters> smsList) {
		int count = 0;
		for (SMSGetterSetters sms : smsList) {
			if (sms.isChecked())
				count++;
		}
		return count;
	}

	public static int getAllSelectedContactsCount(List<ContactGetterSetters> contacts) {
		int count = 0;
		for (ContactGetterSetters contact : contacts) {
			if (contact.isChecked())
				count++;
		}
		return count;
	}

	/**
	 * Each checked row stands for a conversation, which is one address. Messages are deleted by
	 * address and not by contact id, because every unsaved sender shares contact id -1.
	 */
	public static void deleteAllSelectedSMSInContact(Context context, List<SMSGetterSetters> smsList) {
		DatabaseHandler databaseHandler = new DatabaseHandler(context);
		Iterator<SMSGetterSetters> iterator = smsList.iterator();
		while (iterator.hasNext()) {
			SMSGetterSetters sms = iterator.next();
			if (sms.isChecked()) {
				databaseHandler.deleteAllSmsByAddress(sms.getAddress());
				iterator.remove();
			}
		}
	}

	public static void deleteAllSelectedContacts(Context context, List<ContactGetterSetters> contacts) {
		DatabaseHandler databaseHandler = new DatabaseHandler(context);
		Iterator<ContactGetterSetters> iterator = contacts.iterator();
		while (iterator.hasNext()) {
			ContactGetterSetters contact = iterator.next();
			if (contact.isChecked()) {
				databaseHandler.deleteContact(contact);
				iterator.remove();
			}
		}
	}

	public static void deleteAllSelectedSMS(Context context, List<SMSGetterSetters> smsList) {
		DatabaseHandler databaseHandler = new DatabaseHandler(context);
		Iterator<SMSGetterSetters> iterator = smsList.iterator();
		while (iterator.hasNext()) {
			SMSGetterSetters sms = iterator.next();
			if (sms.isChecked()) {
				databaseHandler.deleteAllSms(sms);
				iterator.remove();
			}
		}
	}

	/**
	 * The picture saved in ProfileFragment, else the default user picture. Uses its own
	 * DatabaseHandler: DatabaseHandler calls this while its own database is open, and the lookup
	 * closes the database it used.
	 */
	public static Bitmap getUserBitmap(Context context) {
		ContactGetterSetters contact = new DatabaseHandler(context)
				.getContactByMobileNumber(ProfileFragment.DEFAULT_USER_PHONE_NUMBER);
		if (contact != null && contact.getImage() != null) {
			return ImageManager.byteArrayToBitmap(contact.getImage());
		}
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_user_default);
	}
}
