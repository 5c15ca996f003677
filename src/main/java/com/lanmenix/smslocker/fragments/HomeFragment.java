/*
 * Lists SMS conversation categories read from DatabaseHandler, reloads them when a
 * "com.lanmenix.smslocker.sms_received" broadcast arrives, and opens a ChatFragment for a tapped
 * row. A long click toggles a static delete mode in which taps check or uncheck rows. Each such
 * change invalidates the options menu, so onPrepareOptionsMenu can put the checked count in the
 * title and add a trash action; confirming that action passes the list to Utils for deletion. The
 * adapter and every handler work on the one smsGetterSetters list, and a banner ad is loaded and
 * hidden when it fails.
 */
package com.lanmenix.smslocker.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.SMSCategoryAdapter;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.SMSGetterSetters;
import com.lanmenix.smslocker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private DatabaseHandler databaseHandler;
	/**
	 * Starts empty so handlers that run before onCreateView see no rows rather than null.
	 */
	private List<SMSGetterSetters> smsGetterSetters = new ArrayList<SMSGetterSetters>();
	TextView tvNoMessageText;
	ListView lvSMSCategory;
	public SMSCategoryAdapter adapter;

	// action view
	public static final int DELETE_MENU_ID = Menu.FIRST + 1;

	public static final String KEY_CONTACT_ID = "contact_id";
	public static final String KEY_SMS_PHONE_NUMBER = "phone_number";
	public static final String KEY_NAME = "name";

	Context mContext;
	public AdView adView;
	String mTitle, selected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.ic_home_b));
		getActivity().setTitle(getString(R.string.home));
		databaseHandler = new DatabaseHandler(getActivity());
		mContext = getActivity();
		setHasOptionsMenu(true);
		mTitle = getString(R.string.home);
		selected=getString(R.string.selected);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this fragment instance.
		getActivity().registerReceiver(broadcastReceiver,
				new IntentFilter("com.lanmenix.smslocker.sms_received"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().setTitle(getString(R.string.home));
		View view = inflater.inflate(R.layout.layout_home, container, false);
		tvNoMessageText = (TextView) view.findViewById(R.id.tvNoMessageText);
		lvSMSCategory = (ListView) view.findViewById(R.id.lvSMSCategory);
		// Reassigned before the adapter is built, so the adapter and the fragment hold this same
		// list object afterwards.
		smsGetterSetters = databaseHandler.getAllSmsCategory();

		if (smsGetterSetters.size() > 0) {
			tvNoMessageText.setVisibility(View.GONE);
		} else {
			tvNoMessageText.setVisibility(View.VISIBLE);
		}

		adapter = new SMSCategoryAdapter(getActivity(),
				R.layout.layout_sms_category, smsGetterSetters);
		lvSMSCategory.setAdapter(adapter);
		lvSMSCategory.setOnItemClickListener(this);
		lvSMSCategory.setOnItemLongClickListener(this);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		// The action is not checked, so both the down and up events of Back run this. Returning
		// false leaves the event unconsumed, so normal Back handling still runs after MainActivity
		// is told going back is allowed.
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Log.e("back buttonn is pressed ", "yes");
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).setBackAllowed(true);
					}
				}
				return false;
			}
		});
		// MobFox Integration
		MobFoxExtras mobFox = new MobFoxExtras();
		adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addNetworkExtras(mobFox)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getString(R.string.testdevice)).build();
		// Set before loadAd so the result reaches it: a failed load hides the banner and a
		// successful one shows it.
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

		return view;
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateListOnSMSReceive();
		}
	};

	/**
	 * Static, so the mode is shared by every instance and outlives view recreation until onDestroy
	 * resets it.
	 */
	public static boolean isDeleteEnable = false;

	public HomeFragment() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		// Reset so the next HomeFragment starts in normal tap-to-open mode.
		isDeleteEnable = false;
		super.onDestroy();
	}

	/*
	 * Called when we need to update items of the menu (refresh)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// For example, with delete mode on and three rows checked, the title becomes "3" followed
		// by the selected string.
		int count = Utils.getAllSelectedSMSCount(smsGetterSetters);
		if (isDeleteEnable && count > 0) {
			getActivity().setTitle(
					String.valueOf(count)
							+ selected);
			// Added again on every menu preparation while rows are checked, at order 2, in place
			// of the one an earlier preparation added.
			menu.removeItem(DELETE_MENU_ID);
			menu.add(Menu.NONE, DELETE_MENU_ID, 2, "")
					.setIcon(R.drawable.ic_trash)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			// Reached when delete mode is on but nothing is checked, such as after unchecking the
			// last row, so the mode ends here and the next tap opens a chat again.
			isDeleteEnable = false;
			getActivity().setTitle(mTitle);
		}
	}

	/*
	 * If we click an option we enter this function.
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		/*
		 * We get the ID of the item we selected and we call the appropriate
		 * function
		 */
		switch (item.getItemId()) {
		case DELETE_MENU_ID:

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getActivity().getString(
					R.string.do_you_realy_want_to_delete_the_selected_conversation));
			builder.setPositiveButton(getActivity().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// After the deletion the list view, the empty-state text and the menu
							// are all refreshed, so the title and trash action are recomputed from
							// the rows still checked.
							Utils.deleteAllSelectedSMSInContact(mContext,
									smsGetterSetters);
							adapter.notifyDataSetChanged();
							tvNoMessageText.setVisibility(smsGetterSetters.isEmpty() ? View.VISIBLE : View.GONE);
							getActivity().supportInvalidateOptionsMenu();
							Toast.makeText(
									mContext,
									getString(R.string.conversation_deleted_successfully),
									Toast.LENGTH_LONG).show();
						}
					});
			builder.setNegativeButton(getActivity().getString(R.string.no),
					null);
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;

		}
		return true;
	}

	public void updateListOnSMSReceive() {
		// The adapter is null until onCreateView runs, and a broadcast can arrive before that,
		// since the receiver is registered in onCreate.
		if (adapter != null) {

			// Cleared and refilled in place, not reassigned, so the adapter keeps pointing at the
			// same list.
			smsGetterSetters.clear();
			smsGetterSetters.addAll(databaseHandler.getAllSmsCategory());
			adapter.notifyDataSetChanged();
			tvNoMessageText.setVisibility(smsGetterSetters.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// In normal mode the row's address and contact id are handed to ChatFragment under
		// KEY_SMS_PHONE_NUMBER and KEY_CONTACT_ID.
		if (!isDeleteEnable) {
			Bundle bundle = new Bundle();
			ChatFragment viewMessageFrag = new ChatFragment();
			SMSGetterSetters sms = smsGetterSetters.get(position);
			String number = sms.getAddress();
			int contactId = sms.getContactId();
			bundle.putString(KEY_SMS_PHONE_NUMBER, number);
			bundle.putInt(KEY_CONTACT_ID, contactId);
			viewMessageFrag.setArguments(bundle);
			// When the host is not a MainActivity, the tap does nothing.
			if (getActivity() instanceof MainActivity) {
				MainActivity main = ((MainActivity) getActivity());
				main.switchFragment(viewMessageFrag);
			}
		} else {
			// In delete mode a tap only flips the row's check; the menu invalidation then recounts
			// checked rows for the title.
			smsGetterSetters.get(position).setChecked(
					!smsGetterSetters.get(position).isChecked());
			adapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {

		// For example, a long press on row 2 with the mode off turns the mode on and checks row 2,
		// giving a title of "1" plus the selected string. A second long press turns the mode off
		// and unchecks every row.
		isDeleteEnable = !isDeleteEnable;
		if (!isDeleteEnable) {
			clearAllChecked();
			getActivity().supportInvalidateOptionsMenu();
			adapter.notifyDataSetChanged();
		} else {
			smsGetterSetters.get(pos).setChecked(
					!smsGetterSetters.get(pos).isChecked());
			adapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}
		// Returning true consumes the long press, so onItemClick is not also fired for it.
		return true;
	}

	/**
	 * Unchecks every row in place; callers notify the adapter afterwards.
	 */
	public void clearAllChecked() {
		for (int i = 0; i < smsGetterSetters.size(); i++) {
			smsGetterSetters.get(i).setChecked(false);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getString(R.string.home));
	}

}
