/*
 * Shows the SMS conversation with one phone number as a list with day headers, and lets the user
 * compose, send and delete its messages. onCreate opens the database and registers a receiver for
 * an app broadcast that reloads the list. onCreateView reads the contact_id and phone_number
 * arguments, loads the messages and builds one display row per message. Sending splits the text
 * into parts and tags the send with a random token; when the sent report comes back OK, the
 * message is stored in the database and the list is reloaded. Deletion uses a static selection
 * flag toggled by long press, with the options menu showing a count and a trash item.
 */
package com.lanmenix.smslocker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.ChatAdapter;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ChatGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.listeners.MyEventListener;
import com.lanmenix.smslocker.managers.DialogManager;
import com.lanmenix.smslocker.utils.Utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own button, row-click and row-long-click listener. A list position indexes both
 * smsGetterSetters and chatGetterSetters, because one row is built per message in the same order.
 */
public class ChatFragment extends ImageCaptureFragment implements
		MyEventListener, OnClickListener, OnItemClickListener,
		OnItemLongClickListener {
	private ListView lvMessages;
	private EditText etMessage;
	private ImageButton ibSend, ibAttachement, ibSmiley, ibMic,
			ibPresetMessages, ibAttachContact;
	private RelativeLayout rlAttachmentOptions;
	private HorizontalScrollView svHorizontal;
	Context mContext;
	/**
	 * Messages of this conversation as loaded from the database; each also carries its checked
	 * flag and its emoticon spannable.
	 */
	private List<SMSGetterSetters> smsGetterSetters = new ArrayList<SMSGetterSetters>();
	/**
	 * The list the adapter shows, one entry per message, with the formatted date and time and a
	 * header flag.
	 */
	private List<ChatGetterSetters> chatGetterSetters = new ArrayList<ChatGetterSetters>();
	private ChatAdapter adapter;
	public String phoneNumber = "";
	/**
	 * Static, so every instance of this fragment shares it. onPrepareOptionsMenu sets it back to
	 * false when no message is checked.
	 */
	public static boolean isDeleteEnable = false;
	/**
	 * Matched in onActivityResult to pick out the speech recognizer's reply.
	 */
	public final static int REQ_CODE_SPEECH_INPUT = 2;
	/**
	 * Hold the receivers of the most recent send only; each send overwrites both.
	 */
	BroadcastReceiver mSentReceiver, mDeliveredReceiver;
	DatabaseHandler db;

	/**
	 * Read from the arguments; used to look up the display name and stored on each sent message.
	 */
	int contactId;
	/**
	 * Item id of the trash action that onPrepareOptionsMenu adds and onOptionsItemSelected
	 * handles.
	 */
	public static final int DELETE_MENU_ID = Menu.FIRST + 1;
	/**
	 * Fifteen slots, filled by initSmilies from ivSmiley1 to ivSmiley15.
	 */
	ImageView[] ivSmilies = new ImageView[15];
	/**
	 * Maps each literal, case-sensitive emoticon code to the drawable that getSmiledText draws in
	 * its place.
	 */
	private static final HashMap<String, Integer> emoticons = new HashMap<String, Integer>();
	/**
	 * mTitle is built by updateTitle and restored when selection mode ends; selected is the suffix
	 * of the count title.
	 */
	String mTitle, name, selected;
	ProgressDialog dialog;
	static {
		emoticons.put(":-)", R.drawable.smile);
		emoticons.put(":-D", R.drawable.laugh);
		emoticons.put(":-(", R.drawable.sad);
		emoticons.put(":'(", R.drawable.crying);
		emoticons.put(":-P", R.drawable.cheeky);
		emoticons.put("O:-)", R.drawable.angel);
		emoticons.put("B-)", R.drawable.cool);
		emoticons.put("(:|", R.drawable.yawn);
		emoticons.put(";-)", R.drawable.wink);
		emoticons.put("|-)", R.drawable.sleepy);
		emoticons.put(":-O", R.drawable.confused);
		emoticons.put("O.o", R.drawable.cute);
		emoticons.put(":O", R.drawable.surprised);
		emoticons.put(":-w", R.drawable.waiting);
		emoticons.put(",3", R.drawable.heart);
	}

	/**
	 * Redraws the rows from the current lists without reloading from the database.
	 */
	@Override
	public void handleMyEvent() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHandler(getActivity());
		mContext = getActivity();
		selected = getString(R.string.selected);
		setHasOptionsMenu(true);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment, not just its view.
		getActivity().registerReceiver(broadcastReceiver,
				new IntentFilter("com.lanmenix.smslocker.sms_received"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_chat_messege,
				container, false);
		// The root must be focusable and focused to receive the back key through the key listener
		// below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back closes the smiley strip first, then the attachment panel. Returning false
				// when neither is open lets the activity handle back as usual.
				boolean response = true;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (svHorizontal.getVisibility() == View.VISIBLE) {
						svHorizontal.setVisibility(View.GONE);
					} else if (rlAttachmentOptions.getVisibility() == View.VISIBLE) {
						rlAttachmentOptions.setVisibility(View.GONE);
					} else {
						response = false;
					}
				} else {
					response = false;
				}
				return response;
			}
		});
		lvMessages = (ListView) rootView.findViewById(R.id.lvMessages);
		etMessage = (EditText) rootView.findViewById(R.id.etMessage);
		etMessage.setOnFocusChangeListener(onFocusListener);
		etMessage.setOnClickListener(onEditClick);
		ibSend = (ImageButton) rootView.findViewById(R.id.ibSend);
		ibAttachement = (ImageButton) rootView.findViewById(R.id.ibAttachement);
		ibSmiley = (ImageButton) rootView.findViewById(R.id.ibSmiley);
		ibMic = (ImageButton) rootView.findViewById(R.id.ibMic);
		rlAttachmentOptions = (RelativeLayout) rootView
				.findViewById(R.id.rlAttachmentOptions);
		ibPresetMessages = (ImageButton) rootView
				.findViewById(R.id.ibPresetMessages);
		ibAttachContact = (ImageButton) rootView
				.findViewById(R.id.ibAttachContact);
		svHorizontal = (HorizontalScrollView) rootView
				.findViewById(R.id.svHorizontal);
		// The fragment must be created with arguments that hold contact_id and phone_number.
		Bundle bundle = getArguments();
		contactId = bundle.getInt("contact_id");
		phoneNumber = bundle.getString("phone_number");

		Log.e("getted phone number is ", phoneNumber);
		// Replaces the field with the returned list; later reloads refill this same list instance.
		smsGetterSetters = db.getAllSmsByPhoneNumber(phoneNumber);
		name = db.getContactName(contactId);
		// A blank or spaces-only contact name falls back to the phone number.
		if (name.trim().length() == 0) {
			name = phoneNumber;
		}
		// updateTitle counts smsGetterSetters, so it has to run after the load.
		updateTitle();

		setSpannable();
		String mDate = "";
		// Marks the first message of each day label as visible so a date header shows there. This
		// relies on the list coming back in date order. mDate starts empty, so the first message
		// always gets a header. The list is emptied first, as the view is built again on return.
		chatGetterSetters.clear();
		for (int i = 0; i < smsGetterSetters.size(); i++) {
			SMSGetterSetters sms = smsGetterSetters.get(i);
			// Element 0 is the date label and element 1 the time. Example: two messages on one day
			// and one on the next give headers on the first and third rows only.
			String[] dateTime = getDateFrom(sms.getDate());
			ChatGetterSetters chat = new ChatGetterSetters(sms,
					dateTime[0].toUpperCase(), dateTime[1]);
			if (!mDate.equals(dateTime[0])) {
				chat.setVisible(true);
			}
			mDate = dateTime[0];
			chatGetterSetters.add(chat);
		}

		// The adapter keeps this list instance, which updateList clears and refills in place, so
		// notifyDataSetChanged is enough to show a reload.
		adapter = new ChatAdapter(mContext, R.layout.chat_item,
				chatGetterSetters);
		lvMessages.setAdapter(adapter);
		lvMessages.setOnItemClickListener(this);
		lvMessages.setOnItemLongClickListener(this);
		ibSend.setOnClickListener(this);
		ibAttachement.setOnClickListener(this);
		ibSmiley.setOnClickListener(this);
		ibMic.setOnClickListener(this);
		ibPresetMessages.setOnClickListener(this);
		ibAttachContact.setOnClickListener(this);
		initSmilies(rootView);
		scrollMyListViewToBottom();

		return rootView;
	}

	/**
	 * Rebuilds the emoticon spannable of every message from its body text, on the whole list each
	 * time it is called.
	 */
	public void setSpannable() {
		for (int i = 0; i < smsGetterSetters.size(); i++) {
			String text = smsGetterSetters.get(i).getBody();
			Spannable spannable;
			spannable = getSmiledText(mContext, text);
			smsGetterSetters.get(i).setSpannable(spannable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Besides the broadcast, this receiver is called directly after a deletion with an empty
	 * Intent; onReceive never reads its intent.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateList();
			updateTitle();
			scrollMyListViewToBottom();
		}
	};

	/**
	 * Does nothing until onCreateView has created the adapter. Otherwise it reloads the messages
	 * and rebuilds the rows with the same header rule as onCreateView, then sets the spans before
	 * notifying the adapter.
	 */
	public void updateList() {
		if (adapter != null) {
			smsGetterSetters.clear();
			chatGetterSetters.clear();
			smsGetterSetters
					.addAll(db.getAllSmsByPhoneNumber(phoneNumber));
			String mDate = "";
			for (int i = 0; i < smsGetterSetters.size(); i++) {
				SMSGetterSetters sms = smsGetterSetters.get(i);
				String[] dateTime = getDateFrom(sms.getDate());
				ChatGetterSetters chat = new ChatGetterSetters(sms,
						dateTime[0].toUpperCase(), dateTime[1]);
				if (!mDate.equals(dateTime[0])) {
					chat.setVisible(true);
				}
				mDate = dateTime[0];
				chatGetterSetters.add(chat);
			}
			setSpannable();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each smiley view's tag must be a String, because onSmileyClickListener casts the tag and
	 * appends it to the message text.
	 */
	public void initSmilies(View view) {
		ivSmilies[0] = (ImageView) view.findViewById(R.id.ivSmiley1);
		ivSmilies[1] = (ImageView) view.findViewById(R.id.ivSmiley2);
		ivSmilies[2] = (ImageView) view.findViewById(R.id.ivSmiley3);
		ivSmilies[3] = (ImageView) view.findViewById(R.id.ivSmiley4);
		ivSmilies[4] = (ImageView) view.findViewById(R.id.ivSmiley5);
		ivSmilies[5] = (ImageView) view.findViewById(R.id.ivSmiley6);
		ivSmilies[6] = (ImageView) view.findViewById(R.id.ivSmiley7);
		ivSmilies[7] = (ImageView) view.findViewById(R.id.ivSmiley8);
		ivSmilies[8] = (ImageView) view.findViewById(R.id.ivSmiley9);
		ivSmilies[9] = (ImageView) view.findViewById(R.id.ivSmiley10);
		ivSmilies[10] = (ImageView) view.findViewById(R.id.ivSmiley11);
		ivSmilies[11] = (ImageView) view.findViewById(R.id.ivSmiley12);
		ivSmilies[12] = (ImageView) view.findViewById(R.id.ivSmiley13);
		ivSmilies[13] = (ImageView) view.findViewById(R.id.ivSmiley14);
		ivSmilies[14] = (ImageView) view.findViewById(R.id.ivSmiley15);

		for (int i = 0; i < ivSmilies.length; i++) {
			ivSmilies[i].setOnClickListener(onSmileyClickListener);
		}
	}

	@Override
	public void onClick(View v) {
		// The attachment panel and the smiley strip never stay open together: showing one first
		// hides the other.
		switch (v.getId()) {
		case R.id.ibSend:
			hideKeyboard();
			sendMessage();
			break;
		case R.id.ibAttachement:
			svHorizontal.setVisibility(View.GONE);
			hideKeyboard();
			rlAttachmentOptions
					.setVisibility(rlAttachmentOptions.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			break;
		case R.id.ibSmiley:
			hideKeyboard();
			rlAttachmentOptions.setVisibility(View.GONE);
			svHorizontal
					.setVisibility(svHorizontal.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
			break;
		case R.id.ibMic:
			hideKeyboard();
			promptSpeechInput();
			break;
		// The preset list and the contact picker are started first, then the attachment panel is
		// closed.
		case R.id.ibPresetMessages:
			DialogManager.getAllPresetMessagesList(mContext, etMessage);
			rlAttachmentOptions.setVisibility(View.GONE);
			break;
		case R.id.ibAttachContact:
			pickContact();
			rlAttachmentOptions.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Only a fully empty text is refused; a text of only spaces is sent. The field is cleared
	 * right away, and the sent handler clears it again on success.
	 */
	public void sendMessage() {
		String sendmessege = etMessage.getText().toString();
		if (sendmessege.equals("")) {
			Toast.makeText(mContext, R.string.messege_body_empty,
					Toast.LENGTH_LONG).show();
		} else {
			sendSMS(phoneNumber, sendmessege);
			etMessage.setText("");
		}
	}

	/**
	 * When nothing in the activity has focus, the keyboard is left as it is.
	 */
	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focused = getActivity().getCurrentFocus();
		if (focused != null)
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Asks for free-form speech in the device's default locale. Devices without a recognizer raise
	 * ActivityNotFoundException, which is shown as a short toast.
	 */
	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				mContext.getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(mContext,
					mContext.getString(R.string.speech_not_supported),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_SPEECH_INPUT: {
			// Only the first recognition result is used, and it replaces any text already typed.
			if (resultCode == Activity.RESULT_OK && null != data) {
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				etMessage.setText(result.get(0));
			}
			break;
		}

		}
	}

	/**
	 * Splits the text with divideMessage and builds one sent and one delivery PendingIntent per
	 * part. It then registers the two receivers and sends. The receivers handle only intents
	 * carrying this send's token, so receivers left over from earlier sends ignore them.
	 */
	private void sendSMS(String phone, final String sendmessege) {
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(sendmessege);
		int numParts = parts.size();

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();

		final String SENT = "SMS_SENT";
		final String DELIVERED = "SMS_DELIVERED";
		// A random 64-bit value in hex names this send. It travels as an extra and is checked by
		// both receivers.
		final String token = Long.toHexString(new SecureRandom().nextLong());

		for (int i = 0; i < numParts; i++) {
			// setPackage limits these report broadcasts to this app's own receivers.
			Intent sentIntent = new Intent(SENT).setPackage(
					mContext.getPackageName()).putExtra(SENT, token);
			Intent deliveredIntent = new Intent(DELIVERED).setPackage(
					mContext.getPackageName()).putExtra(DELIVERED, token);
			// The token's hash as request code gives each send its own PendingIntent, shared by
			// its parts, so a later send does not replace this one's token.
			PendingIntent sentPI = PendingIntent.getBroadcast(mContext, token.hashCode(),
					sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(mContext, token.hashCode(),
					deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			sentIntents.add(sentPI);
			deliveryIntents.add(deliveredPI);
		}

		// ---when the SMS has been delivered---
		final BroadcastReceiver deliveredReceiver = mDeliveredReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!token.equals(intent.getStringExtra(DELIVERED))) {
					return;
				}
				// The SMS service puts the delivery status in the broadcast's result code.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(mContext, "SMS delivered", Toast.LENGTH_SHORT)
							.show();
					mContext.unregisterReceiver(this);
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(mContext, "SMS not delivered",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// ---register the receiver---
		mContext.registerReceiver(mDeliveredReceiver, new IntentFilter(
				DELIVERED));

		// ---when the SMS has been sent---
		mSentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!token.equals(intent.getStringExtra(SENT))) {
					return;
				}
				String text = mContext.getString(R.string.sms_not_send);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					text = mContext.getString(R.string.sms_sent);
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					text = mContext.getString(R.string.generic_failure);
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					text = mContext.getString(R.string.sms_not_send);
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					text = mContext.getString(R.string.sms_not_send);
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					text = mContext.getString(R.string.sms_not_send);
					break;
				}
				if (text.equals(mContext.getString(R.string.sms_sent))) {
					// On success both receivers of this send are unregistered. The message is
					// stored and the list, title and scroll position are refreshed.
					mContext.unregisterReceiver(this);
					mContext.unregisterReceiver(deliveredReceiver);
					// The date is stored as epoch milliseconds in a string, the form getDateFrom
					// parses with Long.parseLong.
					long time = System.currentTimeMillis();
					String date = String.valueOf(time);
					SMSGetterSetters sentSms = new SMSGetterSetters(contactId,
							phone, "name", date, "1", "2", "2", "1",
							sendmessege);
					db.addSMS(sentSms);
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.sms_sent),
							Toast.LENGTH_SHORT).show();
					etMessage.setText("");
					// updateList clears this list again before reloading, so the message just
					// stored shows up as part of the reload.
					smsGetterSetters.clear();
					updateList();
					updateTitle();
					scrollMyListViewToBottom();
				} else {
					showCustomToast(mContext.getResources().getString(
							R.string.sms_not_send));
				}
			}
		};

		// ---register the receiver---
		mContext.registerReceiver(mSentReceiver, new IntentFilter(SENT));

		// Sends to the phoneNumber field taken from the arguments, with the per-part report
		// intents in part order.
		sms.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents,
				deliveryIntents);
	}

	/**
	 * Gaining focus hides both panels. The hides are posted, so they run after the current focus
	 * event has been handled.
	 */
	OnFocusChangeListener onFocusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				svHorizontal.post(new Runnable() {
					@Override
					public void run() {
						svHorizontal.setVisibility(View.GONE);
					}
				});
				rlAttachmentOptions.post(new Runnable() {
					@Override
					public void run() {
						rlAttachmentOptions.setVisibility(View.GONE);
					}
				});
			}
		}
	};

	/**
	 * Appends the tag's code at the end of the text, whatever the cursor position, and moves the
	 * cursor to the end. The field keeps the plain code; images appear only when messages are
	 * drawn through getSmiledText.
	 */
	OnClickListener onSmileyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			String prevText = etMessage.getText().toString();
			String text = prevText + tag;
			etMessage.setText(text);
			etMessage.setSelection(text.length());
		}
	};

	/**
	 * Also hides the panels on a tap when the field already has focus, a case where the focus
	 * listener does not fire.
	 */
	OnClickListener onEditClick = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			svHorizontal.post(new Runnable() {
				@Override
				public void run() {
					svHorizontal.setVisibility(View.GONE);
				}
			});
			rlAttachmentOptions.post(new Runnable() {
				@Override
				public void run() {
					rlAttachmentOptions.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * Appends a name line and a telephone line to the draft. Example: a draft of "Hi" becomes "Hi"
	 * plus a space, the name label line, a line break and the telephone label line.
	 */
	@Override
	public void showSelectedNumber(String name, String number) {
		String prevText = etMessage.getText().toString();
		String newText = getString(R.string.name) + " " + name + "\n"
				+ getString(R.string.telephone) + " " + number;
		if (prevText.length() > 0) {
			newText = prevText + " " + newText;
		}
		etMessage.setText(newText);
		etMessage.setSelection(newText.length());
	}

	/**
	 * Counts checked messages in smsGetterSetters. Example: in selection mode with 3 checked, the
	 * title becomes "3" followed by the selected suffix and the trash item is shown. With none
	 * checked, selection mode ends and the conversation title comes back.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int count = Utils.getAllSelectedSMSCount(smsGetterSetters);
		if (isDeleteEnable && count > 0) {
			getActivity().setTitle(String.valueOf(count) + selected);
			MenuItem deleteItem = menu.add(Menu.NONE, DELETE_MENU_ID, 2, "");
			deleteItem.setIcon(R.drawable.ic_trash).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			isDeleteEnable = false;
			getActivity().setTitle(mTitle);
		}
	}

	/**
	 * After a confirmed delete, the broadcast handler is reused to reload, retitle and scroll. The
	 * menu is then invalidated so it is rebuilt from the reloaded list. The method returns true
	 * for every item id.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DELETE_MENU_ID:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getActivity().getString(
					R.string.do_you_realy_want_to_delete_the_selected_messages));
			builder.setPositiveButton(
					getActivity().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Utils.deleteAllSelectedSMS(mContext,
									smsGetterSetters);
							broadcastReceiver.onReceive(getActivity(),
									new Intent());
							getActivity().supportInvalidateOptionsMenu();
							Toast.makeText(
									mContext,
									getString(R.string.messages_deleted_successfully),
									Toast.LENGTH_LONG).show();

						}
					});
			builder.setNegativeButton(getActivity().getString(R.string.no), null);
			builder.create().show();
			break;
		}
		return true;
	}

	/**
	 * Toggles selection mode. Turning it on also flips the pressed row's check; turning it off
	 * clears every check. Either way the menu is invalidated so the title and trash item follow.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		isDeleteEnable = !isDeleteEnable;
		if (!isDeleteEnable) {
			clearAllChecked();
			getActivity().supportInvalidateOptionsMenu();
		} else {
			smsGetterSetters.get(position).setChecked(
					!smsGetterSetters.get(position).isChecked());
			adapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Flips a row's check only in selection mode. Unchecking the last row makes the count zero, so
	 * the next menu preparation ends the mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isDeleteEnable) {
			smsGetterSetters.get(position).setChecked(
					!smsGetterSetters.get(position).isChecked());
			adapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Unchecks every message but leaves isDeleteEnable as it is.
	 */
	public void clearAllChecked() {
		for (int i = 0; i < smsGetterSetters.size(); i++) {
			smsGetterSetters.get(i).setChecked(false);
		}
	}

	/**
	 * Scans each position and tries every code there. On a match it puts a 30 by 30 image span
	 * over the code and skips past it. Example: in "a:-)b", ":-)" matches at index 1, the span
	 * covers 1 to 4, and i moves to 3, then 4 after the loop step. The bounds check stops a code
	 * from running past the end; the text itself is never changed.
	 */
	public static Spannable getSmiledText(Context context, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (int i = 0; i < builder.length(); i++) {
			for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
				int length = entry.getKey().length();
				if (i + length > builder.length())
					continue;
				if (builder.subSequence(i, i + length).toString()
						.equals(entry.getKey())) {
					Drawable myIcon = context.getResources().getDrawable(
							entry.getValue());
					myIcon.setBounds(0, 0, 30, 30);
					builder.setSpan(new ImageSpan(myIcon, ImageSpan.ALIGN_BOTTOM),
							i, i + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i += length - 1;
					break;
				}
			}
		}
		return builder;
	}

	/**
	 * Example: 12 messages give the name followed by "(12)".
	 */
	public void updateTitle() {
		mTitle = name + "(" + smsGetterSetters.size() + ")";
		// The title is the shown screen's, so it is set only while this one is shown.
		if (isAdded()) {
			getActivity().setTitle(mTitle);
		}
	}

	/**
	 * dateTime must be an epoch-millisecond string, or parseLong throws NumberFormatException.
	 * Both patterns format in the default locale and time zone: an abbreviated day, month, day and
	 * year for the date, and a 12-hour clock with a marker for the time.
	 */
	public String[] getDateFrom(String dateTime) {
		Calendar cal = Calendar.getInstance();
		long timetosplit = Long.parseLong(dateTime);
		cal.setTimeInMillis(timetosplit);
		Date date = cal.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM dd,yyyy");
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
		String _date = dateFormat.format(date);
		String _time = timeFormat.format(date);
		return new String[] { _date, _time };
	}

	/**
	 * Posted so the selection is applied after the list has been laid out with its new rows; the
	 * last index is the message count minus one.
	 */
	private void scrollMyListViewToBottom() {
		lvMessages.post(new Runnable() {
			@Override
			public void run() {
				lvMessages.setSelection(smsGetterSetters.size() - 1);
			}
		});
	}

	/**
	 * Shows msg centered in the app's own toast layout for a long duration; send failures use it.
	 */
	public void showCustomToast(String msg) {

		View toastRoot = LayoutInflater.from(mContext).inflate(
				R.layout.mycustom_toast, null);
		TextView tvSMSNotSend = (TextView) toastRoot
				.findViewById(R.id.tvSMSNotSend);
		tvSMSNotSend.setText(msg);

		Toast toast = new Toast(mContext);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
