/*
 * Shows the stored contacts, in reverse of the order the database returns them, in a list. The
 * list can be filtered by typed or spoken text, a tap opens a contact for editing, and a long
 * press starts a multi-selection that can be deleted after confirmation. On every resume,
 * initialize reloads two lists: tempContacts keeps all rows, and contacts, which the adapter
 * shows, is refilled in place by the search watcher. The static isDeleteEnable flag switches taps
 * between opening a contact and toggling its check. Each change calls
 * supportInvalidateOptionsMenu, so onPrepareOptionsMenu rebuilds the action bar with either a
 * search icon or a trash icon.
 */
package com.lanmenix.smslocker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.ContactListAdapter;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobfox.adapter.MobFoxExtras;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	Context mContext;
	DatabaseHandler databaseHandler;
	private ContactListAdapter contactAdapter;
	/**
	 * Static, so it is shared by every instance; it is reset on destroy and whenever the menu
	 * finds no checked contact.
	 */
	public static boolean isDeleteEnable = false;
	/**
	 * This list object is replaced in initialize, so the adapter is rebuilt there too; later
	 * in-place changes reach the adapter through notifyDataSetChanged.
	 */
	private List<ContactGetterSetters> contacts = new ArrayList<ContactGetterSetters>();
	private List<ContactGetterSetters> tempContacts = new ArrayList<ContactGetterSetters>();
	private EditText etSearch;
	private Button ibMicrophone;
	public static final int REQ_CODE_SPEECH_INPUT = 2;

	private RelativeLayout rlSearch;
	private TextView tvNoContactAvailable;

	public static final String KEY_ID = "id";
	public static final String KEY_IMAGE = "image";

	ListView lvContacts;

	/**
	 * Both ids come from Menu.FIRST, and only one of the two items is added at a time.
	 */
	public static final int SEARCH_MENU_ID = Menu.FIRST;
	public static final int DELETE_MENU_ID = Menu.FIRST + 1;
	String mTitle, selected;

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDeleteEnable = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both strings are read once: mTitle is the normal title, and selected is appended to the
		// checked count in delete mode.
		mTitle = getString(R.string.contactlist);
		selected = getString(R.string.selected);
		((ActionBarActivity) getActivity()).getSupportActionBar()
				.setIcon(getResources().getDrawable(R.drawable.contact_list_ic_b));
		getActivity().setTitle(mTitle);
		mContext = getActivity();
		databaseHandler = new DatabaseHandler(mContext);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_contact_list, container, false);
		lvContacts = (ListView) rootView.findViewById(R.id.lvContacts);
		etSearch = (EditText) rootView.findViewById(R.id.etSearch);
		ibMicrophone = (Button) rootView.findViewById(R.id.ibMicrophone);
		rlSearch = (RelativeLayout) rootView.findViewById(R.id.rlSearch);
		tvNoContactAvailable = (TextView) rootView.findViewById(R.id.tvNoContactAvailable);

		lvContacts.setOnItemClickListener(this);
		lvContacts.setOnItemLongClickListener(this);
		ibMicrophone.setOnClickListener(this);
		etSearch.addTextChangedListener(textWatcher);
		final MobFoxExtras mobFox = new MobFoxExtras();
		final AdView adView = (AdView) rootView.findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(mobFox)
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(getString(R.string.testdevice)).build();
		// The banner is hidden when loading fails, so it leaves no blank space, and shown once an
		// ad arrives.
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

	@Override
	@SuppressLint("NewApi")
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Delete mode lasts only while at least one contact is checked. With 3 checked, the title
		// becomes "3" followed by the selected text and a trash icon appears; with 0, the flag is
		// cleared here and the search icon returns.
		int count = Utils.getAllSelectedContactsCount(contacts);
		if (isDeleteEnable && count > 0) {
			getActivity().setTitle(String.valueOf(count) + selected);
			menu.add(Menu.NONE, DELETE_MENU_ID, 1, "")
					.setIcon(R.drawable.ic_trash)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			isDeleteEnable = false;
			getActivity().setTitle(mTitle);
			menu.add(Menu.NONE, SEARCH_MENU_ID, 1, "")
					.setIcon(R.drawable.ic_search)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case SEARCH_MENU_ID:
				// The search icon toggles the search bar. Closing it empties the text, which makes
				// the watcher restore the full list, and then hides the keyboard.
				if (rlSearch.getVisibility() == View.GONE) {
					rlSearch.setVisibility(View.VISIBLE);
				} else if (rlSearch.getVisibility() == View.VISIBLE) {
					etSearch.setText("");
					rlSearch.setVisibility(View.GONE);
					hideKeyboard();
				}
				break;
			case DELETE_MENU_ID:
				// Nothing is deleted until Yes is pressed; No only closes the dialog.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				alertDialog.setMessage(getActivity()
						.getString(R.string.do_you_realy_want_to_delete_the_selected_contacts));
				alertDialog.setPositiveButton(getActivity().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// the full copy the search filters from loses them too
								for (ContactGetterSetters contact : contacts) {
									if (contact.isChecked()) {
										tempContacts.remove(contact);
									}
								}
								// Invalidating the menu afterwards lets onPrepareOptionsMenu
								// recount the checks and choose the icon and title again.
								Utils.deleteAllSelectedContacts(mContext, contacts);
								contactAdapter.notifyDataSetChanged();
								getActivity().supportInvalidateOptionsMenu();
								Toast.makeText(
										mContext,
										getString(R.string.contact_deleted_successfully),
										Toast.LENGTH_LONG).show();
							}
						});
				alertDialog.setNegativeButton(getActivity().getString(R.string.no), null);
				alertDialog.create().show();
				break;
			default:
				break;
		}
		return true;
	}


	@Override
	public void onResume() {
		// Reloading on every resume picks up changes saved by EditContactFragment after it pops
		// back to this screen.
		initialize();
		super.onResume();
	}

	public void initialize() {
		contacts.clear();
		tempContacts.clear();
		contacts = databaseHandler.getAllContacts();
		// The list is shown in reverse of the order getAllContacts returns.
		Collections.reverse(contacts);
		// tempContacts keeps the full unfiltered copy that the search filters from. contacts is
		// the list the adapter displays.
		tempContacts.addAll(contacts);
		contactAdapter = new ContactListAdapter(getActivity(), R.id.lvSMSCategory, contacts);

		// The empty-list label is shown only when the database returned no contacts.
		if (contacts.size() > 0) {
			tvNoContactAvailable.setVisibility(View.GONE);
		} else {
			tvNoContactAvailable.setVisibility(View.VISIBLE);
		}
		lvContacts.setAdapter(contactAdapter);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// A long press toggles delete mode. Entering it checks the pressed row; leaving it
		// unchecks every shown row. Either way the menu is rebuilt.
		isDeleteEnable = !isDeleteEnable;
		if (!isDeleteEnable) {
			clearAllChecked();
			getActivity().supportInvalidateOptionsMenu();
		} else {
			contacts.get(pos).setChecked(!contacts.get(pos).isChecked());
			contactAdapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}
		contactAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isDeleteEnable) {
			// The id travels as a string and the photo as raw bytes, so the editor reads the name
			// and number from the database but takes the image from the bundle.
			long idd = contacts.get(position).getCNID();
			String sentid = Long.toString(idd);
			EditContactFragment editContactFrag = new EditContactFragment();
			Bundle bundle = new Bundle();
			bundle.putString(KEY_ID, sentid);
			bundle.putByteArray(KEY_IMAGE, contacts.get(position).getImage());
			editContactFrag.setArguments(bundle);
			if (getActivity() instanceof MainActivity) {
				MainActivity main = (MainActivity) getActivity();
				main.switchFragment(editContactFrag);
			}
		} else {
			// In delete mode a tap only toggles the row's check, and the menu refresh updates the
			// count in the title.
			contacts.get(position).setChecked(!contacts.get(position).isChecked());
			contactAdapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
		}
	}

	TextWatcher textWatcher = new TextWatcher() {
		// become active on each character changed/added/removed
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Matching is a case-insensitive substring test on the name, so "an" matches "Daniel".
			// Empty text matches every contact with a name, and contacts with a null name are left
			// out of any filtered result.
			String searchText = etSearch.getText().toString().toLowerCase();
			contacts.clear();
			for (int j = 0; j < tempContacts.size(); j++) {
				ContactGetterSetters contact = tempContacts.get(j);
				if (contact.getName() != null) {
					if (contact.getName().toLowerCase().contains(searchText)) {
						contacts.add(contact);
					}
				}
			}
			contactAdapter.notifyDataSetChanged();
			// While text is present, the microphone button becomes a clear button; the tag set
			// here is what onClick reads.
			if (etSearch.getText().toString().length() > 0) {
				ibMicrophone.setTag("clear");
				ibMicrophone.setBackgroundResource(R.drawable.ic_cross_line);
			} else {
				ibMicrophone.setTag("microphone");
				ibMicrophone.setBackgroundResource(R.drawable.ic_microphone);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The tag decides the action: "microphone" starts voice input, and "clear" empties the
		// search box, which restores the full list.
		String tag = (String) v.getTag();

		if (tag.equals("microphone")) {
			hideKeyboard();
			promptSpeechInput();
		} else if (tag.equals("clear")) {
			etSearch.setText("");
		}
	}

	private void promptSpeechInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Recognition uses the device's default locale as a language tag.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, mContext.getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(mContext, mContext.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from another activity resets MainActivity.isAppInBackground to false.
		MainActivity.isAppInBackground = false;

		switch (requestCode) {
			case REQ_CODE_SPEECH_INPUT: {
				if (resultCode == Activity.RESULT_OK && null != data) {

					ArrayList<String> result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the first recognition result is used; putting it in the search box runs
					// the filter through the watcher.
					etSearch.setText(result.get(0));

				}
				break;
			}
		}
	}

	private void hideKeyboard() {
		if (etSearch != null) {
			InputMethodManager inputManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS closes the keyboard unless the user opened it explicitly.
			inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Only the currently displayed list is unchecked, so contacts hidden by the search filter keep
	 * their checks.
	 */
	public void clearAllChecked() {
		for (int i = 0; i < contacts.size(); i++) {
			contacts.get(i).setChecked(false);
		}
	}

}
