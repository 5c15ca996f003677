/*
 * Collects an email address during setup. A valid address is stored under the "email" preference,
 * MainActivity is started with isFirstRun set, the preset table is filled with default messages,
 * and this screen closes. An invalid address only shows a toast and keeps the screen open.
 */
package com.lanmenix.smslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.DatabaseSingleton;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;
import com.lanmenix.smslocker.utils.Utils;

public class EmailActivity extends Activity {
	EditText etEmail;
	Button btnNext;
	AppPrefrences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_email);
		prefs = PrefsSingleton.getInstances(this);
		etEmail = (EditText) findViewById(R.id.etEmail);
		btnNext = (Button) findViewById(R.id.btnNext);

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed so that surrounding spaces neither fail validation nor get stored.
				String emailaddress = etEmail.getText().toString().trim();
				boolean check = emailValidator(emailaddress);
				if (check) {
					prefs.saveStringPrefs("email", emailaddress);
					Toast.makeText(getApplicationContext(), R.string.emailsetted, Toast.LENGTH_SHORT).show();

					Intent i = new Intent(EmailActivity.this, MainActivity.class);
					// Set before startActivity so that MainActivity already sees the first-run
					// state when it is created.
					MainActivity.isFirstRun = true;
					startActivity(i);
					setDefaultPresetMessages();
					finish();
				} else
					Toast.makeText(getBaseContext(), R.string.emailnotvalid, Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Delegates to Utils.emailValidator; its result alone decides whether the address is saved.
	 */
	public boolean emailValidator(String email) {
		return Utils.emailValidator(email);

	}

	/**
	 * Adds one preset row per string in the default_preset_messages array, in array order.
	 */
	public void setDefaultPresetMessages() {
		DatabaseHandler databaseHandler = DatabaseSingleton.getInstance(this);
		String[] defaultPresetMessage = getResources().getStringArray(R.array.default_preset_messages);
		for (int i = 0; i < defaultPresetMessage.length; i++) {
			PresetGetterSetters preset = new PresetGetterSetters();
			preset.setMessage(defaultPresetMessage[i]);
			databaseHandler.addPreset(preset);
		}

	}

}
