/*
 * Settings menu whose rows open the ringtone, profile and preset message screens through
 * MainActivity and toggle the notification setting. That setting is the boolean preference
 * "notification", true by default, and setNotification keeps both the preference and the checkbox
 * in step. onCreate casts the host to ActionBarActivity to set the action bar icon, so the
 * fragment needs such a host.
 */
package com.lanmenix.smslocker.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;

public class SettingsFragment extends Fragment implements View.OnClickListener {
	RelativeLayout rlRingtone, rlProfile, rlNotification, rlPresetMessages;
	CheckBox cbNotification;
	AppPrefrences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setIcon(
				getResources().getDrawable(R.drawable.ic_settings_b));
		getActivity().setTitle(getString(R.string.settings));
		prefs = PrefsSingleton.getInstances(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_settings_frag, container,
				false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		rlRingtone = (RelativeLayout) view.findViewById(R.id.rlRingtone);
		rlProfile = (RelativeLayout) view.findViewById(R.id.rlProfile);
		rlNotification = (RelativeLayout) view
				.findViewById(R.id.rlNotification);
		rlPresetMessages = (RelativeLayout) view
				.findViewById(R.id.rlPresetMessages);
		cbNotification = (CheckBox) view.findViewById(R.id.cbNotification);
		rlRingtone.setOnClickListener(this);
		rlProfile.setOnClickListener(this);
		rlNotification.setOnClickListener(this);
		rlPresetMessages.setOnClickListener(this);
		// The stored value sets the checkbox; setNotification also writes that same value back
		// unchanged.
		boolean notification = prefs.getBoolean(
				"notification", true);
		setNotification(notification);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlRingtone:
			switchFragement(new RingtoneFragment());
			break;
		case R.id.rlProfile:
			switchFragement(new ProfileFragment());
			break;
		case R.id.rlNotification:
			// The toggle flips the stored value, not the checkbox state: stored true saves false,
			// unchecks the box and shows the disabled message.
			boolean notification = prefs.getBoolean(
					"notification", true);
			setNotification(!notification);
			// !notification is the new state, so the message matches what was just saved.
			String s = !notification ? getString(R.string.notification_is_enabled)
					: getString(R.string.notification_is_disabled);
			Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
			break;
		case R.id.rlPresetMessages:
			switchFragement(new PresetMessageFragment());
			break;
		}
	}

	/**
	 * Opens the given screen only when hosted by MainActivity; otherwise the tap is ignored.
	 */
	public void switchFragement(Fragment frag) {
		if (getActivity() instanceof MainActivity) {
			MainActivity main = (MainActivity) getActivity();
			main.switchFragment(frag);
		}
	}

	/**
	 * The checkbox has no listener of its own here; taps reach this method through the
	 * notification row.
	 */
	public void setNotification(boolean notification) {
		prefs.saveBoolean("notification",
				notification);
		cbNotification.setChecked(notification);
	}
}
