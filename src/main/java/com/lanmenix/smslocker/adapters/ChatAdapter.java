/*
 * Renders a conversation as chat bubbles. Each ChatGetterSetters item wraps an SMS, and the SMS
 * type string decides the row layout, the bubble drawable and which avatar gets the sender bitmap.
 * A date header is shown only for items flagged visible. Items whose SMS is checked get a
 * translucent gray background to mark selection. Every row is inflated fresh and convertView is
 * ignored, because the layout can differ between positions.
 */
package com.lanmenix.smslocker.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.handlers.ChatGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends ArrayAdapter<ChatGetterSetters> {
	private List<ChatGetterSetters> data;
	Context mContext;
	String nameOfSender;
	int whiteColor, blackColor, transparentColor, lightGrayColor;

	public ChatAdapter(Context context, int textViewResourceId, List<ChatGetterSetters> entries) {
		super(context, textViewResourceId, entries);
		this.data = entries;
		mContext = context;

		whiteColor = Color.WHITE;
		blackColor = Color.BLACK;
		transparentColor = Color.TRANSPARENT;
		// ARGB colour with alpha 0x99, a partly transparent gray used as the selection highlight.
		lightGrayColor = Color.parseColor("#99888888");

	}

	public static class ViewHolder {
		public TextView tvNumber, tvParentDate, tvMessage, tvDate;
		public ImageView ivLeftUser, ivRightUser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call because no view is recycled, so it is never stored as
		// a tag.
		ViewHolder holder = new ViewHolder();
		ChatGetterSetters chatGetterSetters = data.get(position);
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SMSGetterSetters smsGetterSetter = chatGetterSetters.getSMS();
		String type = smsGetterSetter.getType();

		// Received messages use the left layout, all others the right one
		View v;
		// For example, type "1" picks the left layout and "2" picks the right one; only the last
		// character is tested.
		if (!type.endsWith("1")) {
			v = vi.inflate(R.layout.layout_chat_item_right, null);
		} else {
			v = vi.inflate(R.layout.layout_chat_item_left, null);

		}

		holder.tvNumber = (TextView) v.findViewById(R.id.tvNumber);
		holder.tvParentDate = (TextView) v.findViewById(R.id.tvParentDate);
		holder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
		holder.tvDate = (TextView) v.findViewById(R.id.tvDate);
		holder.ivLeftUser = (ImageView) v.findViewById(R.id.ivLeftUser);
		holder.ivRightUser = (ImageView) v.findViewById(R.id.ivRightUser);

		String time = chatGetterSetters.getTime();
		if (smsGetterSetter != null) {

			Spannable spannable = smsGetterSetter.getSpannable();
			holder.tvMessage.setText(spannable);
			// Concatenating with "" turns a null time into the text "null" instead of throwing.
			holder.tvDate.setText("" + time);
			holder.tvParentDate.setText(chatGetterSetters.getDate());
			if (chatGetterSetters.isVisible()) {
				holder.tvParentDate.setVisibility(View.VISIBLE);
			} else {
				holder.tvParentDate.setVisibility(View.GONE);
			}

			// Repeats the layout test so each bubble style matches its layout: right rows get
			// sms_bar_rep and left rows get sms_bar_sent, both with white text.
			if (!type.endsWith("1")) {
				holder.tvMessage.setBackgroundResource(R.drawable.sms_bar_rep);
				holder.tvMessage.setTextColor(whiteColor);
				holder.ivRightUser.setImageBitmap(smsGetterSetter.getBitmap());

			} else {
				holder.tvMessage.setBackgroundResource(R.drawable.sms_bar_sent);
				holder.tvMessage.setTextColor(whiteColor);
				holder.ivLeftUser.setImageBitmap(smsGetterSetter.getBitmap());
			}

		}

		// The checked flag on the wrapped SMS drives the multi-select look: light gray when
		// checked, transparent otherwise.
		if (data.get(position).getSMS().isChecked()) {
			v.setBackgroundColor(lightGrayColor);
		} else {
			v.setBackgroundColor(transparentColor);
		}

		return v;
	}

	/**
	 * Pattern gives the full weekday name, year/month/day, and a 12-hour clock with an AM/PM
	 * marker, in the default locale.
	 */
	public String getDateFrom(Date date) {
		SimpleDateFormat formater = new SimpleDateFormat("EEEE, yyyy/MM/dd hh:mm aa");
		return formater.format(date);
	}

}
