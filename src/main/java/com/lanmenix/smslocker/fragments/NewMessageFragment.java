/*
 * Composes and sends a text message to a typed or picked number, with smiley, preset-message,
 * contact-attach and speech-input helpers, and stores each successfully sent message in the local
 * database. onCreate sets up the action bar and the shared database. onCreateView inflates the
 * layout, wires the views through initViews and initSmilies, loads a banner ad and installs a
 * back-key handler. The send button runs sendMessage, which checks both fields and calls sendSMS.
 * sendSMS registers this send's own sent and delivered receivers, and the sent receiver records a
 * success, clears the fields and unregisters both receivers. The smiley strip and the attachment
 * panel are kept from being open together, and both close when the message field is focused or
 * tapped.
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
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.ContactListAdapter;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.DatabaseSingleton;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.managers.DialogManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("InflateParams") public class NewMessageFragment extends ImageCaptureFragment implements View.OnClickListener
{
	private ImageButton ibAttachContact, ibPresetMessages, ibSend, ibAttachement, ibSmiley, ibMic;
	private RelativeLayout rlAttachmentOptions;
	ImageButton ibAddContact;
	EditText etContactNumber;
	/**
	 * Fifteen slots, filled by initSmilies in the order of the ivSmiley1 to ivSmiley15 ids; the
	 * array length drives the loop that attaches the listener.
	 */
	ImageView[] ivSmilies = new ImageView[15];
	private EditText etMessage;
	private HorizontalScrollView svHorizontal;
	Context mContext;
	private ContactListAdapter adapter;
	/**
	 * Passed to startActivityForResult by promptSpeechInput and checked in onActivityResult to
	 * recognise the speech result.
	 */
	public static final int REQ_CODE_SPEECH_INPUT = 2;
	/**
	 * Each sendSMS call replaces these two fields with its own receivers, so they point at the
	 * latest send's receivers.
	 */
	BroadcastReceiver mSentReceiver;
	BroadcastReceiver mDeliveredReceiver;
	DatabaseHandler databaseHandler;
	ProgressDialog dialog;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.msgicon_new_b));
		getActivity().setTitle(getString(R.string.newmessege));
		mContext = getActivity();
		// The shared handler is used by sendSMS to match contacts and store sent messages, and by
		// showLockedContactsDialog to list contacts.
		databaseHandler = DatabaseSingleton.getInstance(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.layout_new_message, container, false);

		initViews(rootView);
		initSmilies(rootView);
		MobFoxExtras mobFox = new MobFoxExtras();

		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(mobFox).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.testdevice)).build();

		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// A failed load hides the ad view, so it takes up no room until a later load
				// succeeds and shows it again.
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}
			@Override
			public void onAdLoaded()
			{
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		adView.loadAd(adRequest);
		
		// The root must be focusable and hold focus, or the key listener below receives no key
		// events.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean retVal = false;
				// Back closes the smiley strip first, then the attachment panel; returning true
				// consumes the key, and false lets the activity handle back as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					if (svHorizontal.getVisibility() == View.VISIBLE)
					{
						svHorizontal.setVisibility(View.GONE);
						retVal = true;
					}
					else if (rlAttachmentOptions.getVisibility() == View.VISIBLE)
					{
						rlAttachmentOptions.setVisibility(View.GONE);
						retVal = true;
					}
					else
						retVal = false;
				}
				return retVal;
			}
		});
		return rootView;
	}

	/**
	 * Every button sends its clicks to this fragment's onClick, while the message field gets its
	 * own focus and click listeners that close the panels.
	 */
	public void initViews(View view)
	{
		etContactNumber = (EditText) view.findViewById(R.id.etContactNumber);
		ibAddContact = (ImageButton) view.findViewById(R.id.ibAddContact);
		ibAddContact.setOnClickListener(this);
		etMessage = (EditText) view.findViewById(R.id.etMessage);
		etMessage.setOnFocusChangeListener(onFocusListener);
		etMessage.setOnClickListener(onEditClick);
		ibSend = (ImageButton) view.findViewById(R.id.ibSend);
		ibAttachement = (ImageButton) view.findViewById(R.id.ibAttachement);
		ibSmiley = (ImageButton) view.findViewById(R.id.ibSmiley);
		ibMic = (ImageButton) view.findViewById(R.id.ibMic);

		rlAttachmentOptions = (RelativeLayout) view.findViewById(R.id.rlAttachmentOptions);
		ibPresetMessages = (ImageButton) view.findViewById(R.id.ibPresetMessages);
		ibAttachContact = (ImageButton) view.findViewById(R.id.ibAttachContact);

		svHorizontal = (HorizontalScrollView) view.findViewById(R.id.svHorizontal);

		ibSend.setOnClickListener(this);
		ibAttachement.setOnClickListener(this);
		ibSmiley.setOnClickListener(this);
		ibMic.setOnClickListener(this);
		ibPresetMessages.setOnClickListener(this);
		ibAttachContact.setOnClickListener(this);
	}
	/**
	 * The message is split into parts by divideMessage, and each part gets one sent and one
	 * delivery PendingIntent, as sendMultipartTextMessage expects. The receivers are registered
	 * before the send so that no result is missed.
	 */
	protected void sendSMS(final String phone, String messegetosend)
	{
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(messegetosend);
		int numParts = parts.size();

		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
		// These strings act as both the broadcast actions and the extra keys that carry the token.
		final String SENT = "SMS_SENT";
		final String DELIVERED = "SMS_DELIVERED";
		// Random per-send token: its hash gives this send its own PendingIntents, and this send's
		// receivers ignore results that do not carry it.
		final String token = Long.toHexString(new SecureRandom().nextLong());
		for (int i = 0; i < numParts; i++)
		{
			PendingIntent sentPI = PendingIntent.getBroadcast(getView().getContext(), token.hashCode(), new Intent(SENT).putExtra(SENT, token), 0);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(getView().getContext(), token.hashCode(), new Intent(DELIVERED).putExtra(DELIVERED, token), 0);
			sentIntents.add(sentPI);
			deliveryIntents.add(deliveredPI);
		}

		// The local final copy lets the sent receiver unregister this send's delivery receiver
		// even after a later send has replaced mDeliveredReceiver.
		final BroadcastReceiver deliveredReceiver = mDeliveredReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (!token.equals(intent.getStringExtra(DELIVERED)))
				{
					return;
				}
				// Result codes other than RESULT_OK and RESULT_CANCELED show nothing.
				switch (getResultCode())
				{
					case Activity.RESULT_OK:
						Toast.makeText(mContext, "SMS delivered", Toast.LENGTH_SHORT).show();

						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(mContext, "SMS not delivered", Toast.LENGTH_SHORT).show();
						break;

				}
			}
		};
		getActivity().registerReceiver(mDeliveredReceiver, new IntentFilter(DELIVERED));
		mSentReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (!token.equals(intent.getStringExtra(SENT)))
				{
					return;
				}
				// Starting from the not-sent text makes any result code that no case handles
				// report as not sent.
				String text = mContext.getString(R.string.sms_not_send);
				switch (getResultCode())
				{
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
				// Success is detected by comparing strings, and only the RESULT_OK case assigns
				// the sent text.
				if (text.equals(mContext.getString(R.string.sms_sent)))
				{
					long time = System.currentTimeMillis();
					String date = String.valueOf(time);
					// MY_CONTACT_ID stays as the owner when no stored contact matches the number.
					int contactId = SMSGetterSetters.MY_CONTACT_ID;
					String address = phone;
					List<ContactGetterSetters> contacts = databaseHandler.getAllContacts();
					if (contacts.size() != 0)
					{
						for (ContactGetterSetters cn : contacts)
						{
							String match = cn.getNumber();
							// PhoneNumberUtils.compare matches loosely, so differently formatted
							// forms of a number can match. On the first match the stored number
							// replaces the typed one, so the record uses the contact's form.
							if (PhoneNumberUtils.compare(address, match))
							{
								contactId = cn.getCNID();
								address = match;
								break;
							}
						}
					}
					// The record takes the send time in milliseconds, as a decimal string, for its
					// date.
					SMSGetterSetters sentSms = new SMSGetterSetters(contactId, address, "name", date, "1", "2", "2", "1", messegetosend);
					databaseHandler.addSMS(sentSms);

					Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
					etContactNumber.setText("");
					etMessage.setText("");
				}
				else
				{
					// Failures get the centred custom toast rather than a plain one.
					showCustomToast(text);
				}
				try
				{
					// Both receivers are removed after the first matching sent result. mContext is
					// the activity they were registered on, and the exception that a second
					// unregister would throw is swallowed.
					mContext.unregisterReceiver(this);
					mContext.unregisterReceiver(deliveredReceiver);
				}
				catch (Exception e)
				{
				}
			}
		};
		getActivity().registerReceiver(mSentReceiver, new IntentFilter(SENT));

		sms.sendMultipartTextMessage(phone, null, parts, sentIntents, deliveryIntents);
	}

	@Override
	public void onClick(View v)
	{
		// Opening the smiley strip or the attachment panel closes the other one first, and tapping
		// the same button again toggles it shut.
		switch (v.getId())
		{
			case R.id.ibAddContact:
				showLockedContactsDialog();
				break;
			case R.id.ibAttachement:
				hideKeyboard();
				svHorizontal.setVisibility(View.GONE);
				rlAttachmentOptions.setVisibility((rlAttachmentOptions.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);

				break;
			case R.id.ibSmiley:
				hideKeyboard();
				rlAttachmentOptions.setVisibility(View.GONE);
				svHorizontal.setVisibility((svHorizontal.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
				break;
			case R.id.ibMic:
				hideKeyboard();
				promptSpeechInput();
				break;
			case R.id.ibSend:
				hideKeyboard();
				sendMessage();
				break;
			case R.id.ibPresetMessages:
				DialogManager.getAllPresetMessagesList(mContext, etMessage);
				// The attachment panel closes once either of its options has been chosen.
				rlAttachmentOptions.setVisibility(View.GONE);
				break;
			case R.id.ibAttachContact:
				pickContact();
				rlAttachmentOptions.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	/**
	 * The number is checked after trimming but the message is not, so a message of only spaces is
	 * still sent. For example, a number of "   " stops with the phone-empty toast.
	 */
	public void sendMessage()
	{
		String sendmessege = etMessage.getText().toString();
		String phoneNumber = etContactNumber.getText().toString();
		if (phoneNumber.trim().equals(""))
		{
			Toast.makeText(mContext, R.string.phone_number_empty, Toast.LENGTH_LONG).show();
		}
		else if (sendmessege.equals(""))
		{
			Toast.makeText(mContext, R.string.messege_body_empty, Toast.LENGTH_LONG).show();
		}
		else
		{
			sendSMS(phoneNumber, sendmessege);
			// The message field is cleared as soon as the send starts; on success the sent
			// receiver also clears the number field.
			etMessage.setText("");
		}
	}

	public void hideKeyboard()
	{
		// If no view has focus there is no window token to use, so the keyboard is left alone.
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// check if no view has focus:
		View focused = getActivity().getCurrentFocus();
		if (focused != null)
			inputManager.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Showing speech input dialog
	 * */
	private void promptSpeechInput()
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// The recogniser gets the device's default locale as a language tag, such as "en-US".
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mContext.getString(R.string.speech_prompt));
		try
		{
			// When no activity can handle speech recognition, the ActivityNotFoundException is
			// turned into a "not supported" toast.
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		}
		catch (ActivityNotFoundException a)
		{
			Toast.makeText(mContext, mContext.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result is used only for this request code, an OK result and non-null data; the first
		// entry then replaces the whole message text.
		if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && null != data)
		{
			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			etMessage.setText(result.get(0));
		}
	}

	/**
	 * Lists the stored contacts in a dialog and puts the chosen contact's number into the number
	 * field. When there are no contacts, a toast is shown instead of the dialog.
	 */
	public void showLockedContactsDialog()
	{
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
		builderSingle.setIcon(R.drawable.contact_list_ic_b);
		builderSingle.setTitle(getResources().getString(R.string.selectsender));

		List<ContactGetterSetters> cnt = databaseHandler.getAllContacts();
		adapter = new ContactListAdapter(getActivity(), R.id.lvSMSCategory, cnt);
		builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ContactGetterSetters contact = adapter.getItem(which);
				etContactNumber.setText(contact.getNumber());
			}
		});
		if (cnt.size() > 0)
			builderSingle.show();
		else
			Toast.makeText(mContext, getString(R.string.no_contact_availabe_to_display), Toast.LENGTH_LONG).show();

	}

	@Override
	public void showSelectedNumber(String name, String number)
	{
		// Appends the picked contact's name and number to the message. For example, with "Hi",
		// "Ann" and "123" it becomes "Hi " followed by the name label, " Ann", a newline, the
		// telephone label and " 123", with the cursor placed at the end.
		String prevText = etMessage.getText().toString();
		String newText = getString(R.string.name) + " " + name + "\n" + getString(R.string.telephone) + " " + number;
		if (prevText.length() > 0)
			newText = prevText + " " + newText;
		etMessage.setText(newText);
		etMessage.setSelection(newText.length());
	}

	public void initSmilies(View view)
	{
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

		for (int i = 0; i < ivSmilies.length; i++)
		{
			ivSmilies[i].setOnClickListener(onSmileyClickListener);
		}
	}

	/**
	 * Gaining focus queues a hide of both panels on their views' message queues, so they close
	 * after the current event has been handled.
	 */
	View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				svHorizontal.post(new Runnable()
				{
					@Override
					public void run()
					{
						svHorizontal.setVisibility(View.GONE);
					}
				});
				rlAttachmentOptions.post(new Runnable()
				{
					@Override
					public void run()
					{
						rlAttachmentOptions.setVisibility(View.GONE);
					}
				});

			}
		}
	};
	/**
	 * Tapping a field that already has focus fires no focus change, so clicks also close both
	 * panels.
	 */
	View.OnClickListener onEditClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			svHorizontal.post(new Runnable()
			{
				@Override
				public void run()
				{
					svHorizontal.setVisibility(View.GONE);
				}
			});

			rlAttachmentOptions.post(new Runnable()
			{
				@Override
				public void run()
				{
					rlAttachmentOptions.setVisibility(View.GONE);
				}
			});
		}
	};

	View.OnClickListener onSmileyClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Each smiley's tag must be a String, or the cast fails. The tag text is appended to
			// the message and the cursor moves to the end.
			String tag = (String) v.getTag();
			String prevText = etMessage.getText().toString();
			String text = prevText + tag;
			etMessage.setText(text);
			etMessage.setSelection(text.length());
		}
	};

	/**
	 * Shows the message centred and for the long duration, using the mycustom_toast layout.
	 */
	public void showCustomToast(String msg)
	{
		View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.mycustom_toast, null);
		TextView tvSMSNotSend = (TextView) toastRoot.findViewById(R.id.tvSMSNotSend);
		tvSMSNotSend.setText(msg);
		Toast toast = new Toast(mContext);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
