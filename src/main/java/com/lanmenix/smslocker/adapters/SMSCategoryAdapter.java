/*
 * Lists one row per conversation summary. The sender is shown as the name of a saved contact whose
 * number matches the address, or else as the raw address, followed by the message count in
 * parentheses. The row also shows a body preview cut to 40 characters, the timestamp formatted
 * from epoch milliseconds, and the sender bitmap. A checkbox, shown while
 * HomeFragment.isDeleteEnable is set, writes into each SMS's checked flag through a position tag.
 * Each bind opens a new DatabaseHandler and loads every saved contact, so binding cost grows with
 * the number of contacts.
 */
package com.lanmenix.smslocker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.fragments.HomeFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SMSCategoryAdapter extends ArrayAdapter<SMSGetterSetters> {
	private List<SMSGetterSetters> smss;
	private Activity activity;
	Context ctx;
	/**
	 * Shared by all rows; it is only meaningful within a single bind, after the contact loop
	 * below.
	 */
	String senderName = "";
	DatabaseHandler db;

	public SMSCategoryAdapter(Activity context, int textViewResourceId, List<SMSGetterSetters> entries) {
		super(context, textViewResourceId, entries);
		this.smss = entries;
		this.activity = context;
	}

	public static class ViewHolder {
		public TextView tvNumber, tvMessage, tvDate;
		public ImageView ivUser;
		public CheckBox cbDelete;
	}

	CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (Integer) buttonView.getTag();
			smss.get(position).setChecked(isChecked);

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.layout_sms_category, null);
			holder = new ViewHolder();

			holder.tvNumber = (TextView) v.findViewById(R.id.tvNumber);
			holder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
			holder.ivUser = (ImageView) v.findViewById(R.id.ivUser);
			holder.cbDelete = (CheckBox) v.findViewById(R.id.cbDelete);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		SMSGetterSetters sms = smss.get(position);
		if (sms != null) {
			// A new handler is created and stored in the field on every bind.
			db = new DatabaseHandler(activity);
			String recievedfrom = sms.getAddress();
			List<ContactGetterSetters> contact = db.getAllContacts();

			// Use the name of the first saved contact whose number matches the sender
			if (contact.size() != 0) {
				for (ContactGetterSetters cn : contact) {
					// senderName is a field shared across rows, so it is cleared before each
					// comparison.
					senderName = "";
					String ctnum = cn.getNumber();
					String ctname = cn.getName();
					// PhoneNumberUtils.compare matches numbers loosely, ignoring formatting
					// characters, so stored and received forms need not be identical.
					if (PhoneNumberUtils.compare(ctnum, recievedfrom)) {
						senderName = ctname;
						break;
					}
				}
			}
			// If nothing matched, senderName is still empty and the row reads as the address plus
			// the count; for example, three messages give address + " (3)".
			if (senderName.equals("")) {
				holder.tvNumber.setText(recievedfrom + " (" + sms.getSMSCount() + ")");
			} else
				holder.tvNumber.setText(senderName + " (" + sms.getSMSCount() + ")");
			Calendar cal = Calendar.getInstance();
			String time = sms.getDate();
			// The date string must hold epoch milliseconds; a non-numeric value throws
			// NumberFormatException here.
			long timetosplit = Long.parseLong(time);
			cal.setTimeInMillis(timetosplit);
			Date date = cal.getTime();
			String datee = getDateFrom(date);

			String messegetoshow = sms.getBody();

			// For example, a 55-character body becomes its first 40 characters plus "...", 43 in
			// all; bodies of 40 characters or fewer are shown whole.
			if (messegetoshow.length() > 40) {
				messegetoshow = messegetoshow.substring(0, 40);
				messegetoshow += "...";
			}

			Bitmap bitmap = sms.getBitmap();

			// The appended newline and space add a trailing line below the preview.
			holder.tvMessage.setText(messegetoshow + "\n ");
			holder.tvDate.setText(datee);
			holder.ivUser.setImageBitmap(bitmap);

		}

		// The position tag is set before setChecked for the same reason as in the contact list:
		// setChecked can fire the listener on a recycled box.
		holder.cbDelete.setTag(position);
		holder.cbDelete.setOnCheckedChangeListener(onCheckChangeListener);
		if (HomeFragment.isDeleteEnable) {
			holder.cbDelete.setVisibility(View.VISIBLE);
			holder.cbDelete.setChecked(smss.get(position).isChecked());
		} else {
			holder.cbDelete.setVisibility(View.GONE);
		}
		return v;
	}

	public String getDateFrom(Date date) {
		// Unlike the chat rows, this uses a 24-hour clock with seconds.
		SimpleDateFormat formater = new SimpleDateFormat("EEEE, yyyy/MM/dd HH:mm:ss");
		return formater.format(date);
	}

}
