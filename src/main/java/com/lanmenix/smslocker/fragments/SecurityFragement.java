/*
 * Lets the user change the app lock: the pattern, the PIN, the email, or the lock type itself.
 * onResume reads "lock_type" and shows only the change button that matches the current lock.
 * onClick starts a verification activity, and onActivityResult chains the next step by request
 * code. A pattern change runs ComparePattern, then on success CreatePattern, then pops back. A PIN
 * or lock-type change verifies the current lock and on success opens ChooseLockTypeActivity in
 * ChangePattern mode. The email button opens ChangeEmailFragment through MainActivity.
 */
package com.lanmenix.smslocker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanmenix.smslocker.ChooseLockTypeActivity;
import com.lanmenix.smslocker.MainActivity;
import com.lanmenix.smslocker.PasswordActivity;
import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class SecurityFragement extends Fragment implements View.OnClickListener {
	/**
	 * Request codes let onActivityResult tell which step just returned.
	 */
	public static final int ACTION_PATTERN_LOCK_REQUEST = 2;
	public static final int ACTION_REQUEST_LOGIN = 1;
	public static final int ACTION_REQUEST_CHANGE_LOCK = 3;

	Button btnChangePattern, btnChangePincode, btnChangeEmail, btnChangeLock;
	String lockType;
	AppPrefrences prefs;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		prefs = PrefsSingleton.getInstances(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_security, container,
				false);
		btnChangePattern = (Button) view.findViewById(R.id.btnChangePattern);
		btnChangePincode = (Button) view.findViewById(R.id.btnChangePincode);
		btnChangeEmail = (Button) view.findViewById(R.id.btnChangeEmail);
		btnChangeLock = (Button) view.findViewById(R.id.btnChangeLock);
		btnChangePattern.setOnClickListener(this);
		btnChangePincode.setOnClickListener(this);
		btnChangeEmail.setOnClickListener(this);
		btnChangeLock.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// With the default "" neither branch runs and both change buttons keep their layout
		// visibility.
		lockType = prefs.getStringPrefs("lock_type",
				"");
		if (lockType.equals("pin_code_lock")) {
			btnChangePattern.setVisibility(View.GONE);
			btnChangePincode.setVisibility(View.VISIBLE);
		} else if (lockType.equals("pattern_lock")) {
			btnChangePincode.setVisibility(View.GONE);
			btnChangePattern.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangePattern: {
			Intent i = new Intent(getActivity(), LockPatternActivity.class);
			i.putExtra(LockPatternActivity._Mode,
					LockPatternActivity.LPMode.ComparePattern);
			startActivityForResult(i, ACTION_REQUEST_LOGIN);
		}
			break;
		// Uses the same request code as the change-lock path, so after the PIN is verified the
		// user goes on to the lock type chooser.
		case R.id.btnChangePincode: {
			Intent i = new Intent(getActivity(), PasswordActivity.class);
			i.putExtra("login", true);
			startActivityForResult(i, ACTION_REQUEST_CHANGE_LOCK);
		}
			break;
		case R.id.btnChangeLock:
			// lockType was read in onResume, which runs before any click; with any other value
			// this button does nothing.
			if (lockType.equals("pin_code_lock")) {
				Intent i = new Intent(getActivity(), PasswordActivity.class);
				i.putExtra("login", true);
				startActivityForResult(i, ACTION_REQUEST_CHANGE_LOCK);
			} else if (lockType.equals("pattern_lock")) {
				Intent changePatternIntent = new Intent(getActivity(),
						LockPatternActivity.class);
				changePatternIntent
						.putExtra(LockPatternActivity._Mode,
								LockPatternActivity.LPMode.ComparePattern);
				startActivityForResult(changePatternIntent,
						ACTION_REQUEST_CHANGE_LOCK);
			}
			break;
		case R.id.btnChangeEmail:
			Fragment fragment = new ChangeEmailFragment();
			switchFragment(fragment);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTION_REQUEST_LOGIN) {
			// Only a successful pattern check leads on to drawing a new pattern; a cancelled or
			// failed check ends the flow.
			if (resultCode == Activity.RESULT_OK) {
				Intent i = new Intent(getActivity(), LockPatternActivity.class);
				i.putExtra(LockPatternActivity._Mode,
						LockPatternActivity.LPMode.CreatePattern);
				startActivityForResult(i, ACTION_PATTERN_LOCK_REQUEST);
			}
		} else if (requestCode == ACTION_PATTERN_LOCK_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				// The new pattern was accepted, so the user leaves the security screen.
				getActivity().getSupportFragmentManager().popBackStackImmediate();
			}
		} else if (requestCode == ACTION_REQUEST_CHANGE_LOCK) {
			if (resultCode == Activity.RESULT_OK) {
				Intent chooseIntent = new Intent(getActivity(),
				        ChooseLockTypeActivity.class);
				chooseIntent.putExtra(ChooseLockTypeActivity._Mode,
				        ChooseLockTypeActivity.LTMode.ChangePattern);
				startActivity(chooseIntent);
			}
		}
		// super is called after the request codes above have been handled.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Navigation works only when the host is MainActivity; with any other host the click does
	 * nothing.
	 */
	public void switchFragment(Fragment fragment) {
		if (getActivity() instanceof MainActivity) {
			MainActivity main = (MainActivity) getActivity();
			main.switchFragment(fragment);
		}
	}

}
