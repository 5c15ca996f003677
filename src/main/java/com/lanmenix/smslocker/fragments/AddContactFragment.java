/*
 * Lets the user enter or pick a contact's name and number, attach a photo, and save the contact
 * into the app database, then links stored messages from that number to the new contact. Photo
 * selection, contact picking, ivUserDefault and mContext come from ImageCaptureFragment; a picked
 * contact arrives through showSelectedNumber, which fills both fields. onCreateView only inflates
 * the layout and loads the banner ad, while views and listeners are bound in onActivityCreated.
 * onClick dispatches the photo, pick, save and clear controls by view id.
 */
package com.lanmenix.smslocker.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.util.List;

/**
 * this fragment lets the user add a contact with a name, a number and a photo
 * and links the already stored messages from that number to the new contact
 */
public class AddContactFragment extends ImageCaptureFragment implements
		View.OnClickListener {

	EditText etContactName;
	EditText etContactNumber;
	Button btnSave;
	Button btnClear;
	/**
	 * Last number delivered by showSelectedNumber; the save path reads the text field instead, so
	 * a number edited after picking is the one stored.
	 */
	String Selectednumber;
	ImageButton ibAddContact;
	public AdView adView;
	DatabaseHandler db;
	/**
	 * The number and row id of the last saved contact.
	 */
	String cnumber;
	/**
	 * Kept as the long that addContact returns and narrowed to int only when messages are linked.
	 */
	long id;
	Bitmap theImage ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_addcontact, container,
				false);
		MobFoxExtras mobFox = new MobFoxExtras();
		adView = (AdView) rootView.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(mobFox)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.testdevice))
				.build();
		// As on the About screen, the banner is hidden on a failed load and shown on a successful
		// one.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		adView.loadAd(adRequest);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// this is to set fragment icon and title
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.add_contact_ic_b));
		getActivity().setTitle(
				getString(R.string.addcontact));
		View view = getView();
		etContactName = (EditText) view.findViewById(R.id.etContactName);
		etContactNumber = (EditText) view.findViewById(R.id.etContactNumber);
		btnSave=(Button)view.findViewById(R.id.btnSave);
		btnClear=(Button)view.findViewById(R.id.btnClear);
		ibAddContact=(ImageButton)view.findViewById(R.id.ibAddContact);
		ivUserDefault = (ImageView) view.findViewById(R.id.ivUserDefault);
		// Created each time the activity is created; the background linking thread started on save
		// uses this same handler.
		db=new DatabaseHandler(mContext);
		
		ibAddContact.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		ivUserDefault.setOnClickListener(this);

		etContactName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				   // When the action id equals the Enter key code, focus moves to the number field
				   // and the event is consumed; any other action returns false so the default
				   // editor handling runs.
				   if (actionId == KeyEvent.KEYCODE_ENTER) {//enter key event 
					   Toast.makeText(getActivity(), "Enter is called !", Toast.LENGTH_LONG).show();
					   etContactNumber.requestFocus();
				        handled = true;
				    }
				return handled;
			}
		});
	
	}

	@Override
	public void showSelectedNumber(String name, String num) {
		etContactNumber.setText(num);
		etContactName.setText(name);
		Selectednumber=num;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivUserDefault:
			selectPhotoDialog();
			break;
		case R.id.ibAddContact:
			pickContact();
			break;
		case R.id.btnSave:
			String cname=etContactName.getText().toString();
			cnumber=etContactNumber.getText().toString();
			// An empty name or number shows a toast and breaks out of the switch without saving;
			// input made only of spaces passes this check.
			if(cname.equals("")||cnumber.equals("")){
				Toast.makeText(getView().getContext(), R.string.name_or_num_empty, Toast.LENGTH_SHORT).show();
				break;	
			}
			
			// The cast requires the image view to hold a BitmapDrawable, whether the default user
			// image or a chosen photo; its bitmap is turned into bytes for the contact row.
			Bitmap bitmap = ((BitmapDrawable)ivUserDefault.getDrawable()).getBitmap();
			byte[] image = ImageManager.bitmapToByteArray(bitmap);
			id =db.addContact(new ContactGetterSetters(cnumber,cname,image));
			// this save's number and id, which a later save may overwrite in the fields
			final String linkNumber = cnumber;
			final long linkId = id;
			// link the stored messages from this number to the new contact
			new Thread(new Runnable() {
				public void run() {
					List<SMSGetterSetters> smss=db.getAllSms();
					
					for(int i=0;i<smss.size();i++)
					{			
						SMSGetterSetters sms=smss.get(i);
						String  num= sms.getAddress();
						if(PhoneNumberUtils.compare(linkNumber,num))
						{
						// The update is keyed by the message's own stored address, so messages
						// saved under that exact address get the new contact id.
						db.updateSMSContactId((int)linkId, num);
						}
						
					}
					
			
				}
			}).start();
			
			Toast.makeText(getView().getContext(), R.string.contactadded, Toast.LENGTH_SHORT).show();
			etContactName.setText("");
			etContactNumber.setText("");
			// Resetting to the default image also sets what the next save reads back from this
			// view.
			ivUserDefault.setImageResource(R.drawable.ic_user_default);
			break;
		case R.id.btnClear:
			etContactName.setText("");
			etContactNumber.setText("");
			ivUserDefault.setImageResource(R.drawable.ic_user_default);
			break;
		default:
			break;
		}
		
	}
	
}
