package com.lanmenix.smslocker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.utils.Utils;

/**
 * This class lets the user change the saved email
 */
public class ChangeEmailFragment extends Fragment implements View.OnClickListener {
	Context mContext;
	EditText etEmail;
	Button btnSave;
	// prefrence with app
	AppPrefrences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// get instance of prefrences of app
		prefs = PrefsSingleton.getInstances(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate layout_change_email
		View view = inflater
				.inflate(R.layout.layout_change_email, container, false);
		// get previously saved email
		String email = prefs.getStringPrefs("email", "");
		// initialize edittext and button
		etEmail = (EditText) view.findViewById(R.id.etEmail);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		// set listener on button
		btnSave.setOnClickListener(this);
		// set previous email in box
		etEmail.setText(email);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// when user clicks on save data
		case R.id.btnSave:
			// get string which user change or not and validate that
			String emailaddress = etEmail.getText().toString().trim();
			boolean check = Utils.emailValidator(emailaddress);
			// if its valid then save otherwise show error
			if (check) {
				// This key must match the one read in onCreateView, where the default "" leaves
				// the box empty if no email was ever saved.
				prefs.saveStringPrefs("email",
						emailaddress);
				Toast.makeText(mContext, R.string.email_changed,
						Toast.LENGTH_SHORT).show();
				// The screen closes only after a successful save.
				goBack();
			} else {
				// An invalid address keeps the old saved value, and the screen stays open for
				// correction.
				Toast.makeText(mContext, R.string.emailnotvalid,
						Toast.LENGTH_SHORT).show();

			}
			break;

		}

	}

	// pop back stack
	public void goBack() {
		// If the back stack is empty, this returns false and nothing is popped.
		getActivity().getSupportFragmentManager().popBackStackImmediate();
	}

}
