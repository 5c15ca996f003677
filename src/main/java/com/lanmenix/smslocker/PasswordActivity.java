/*
 * Shows PasswordFrag as the whole content view. It passes the fragment a "login" argument when the
 * launching intent has a "login" extra, so the fragment can tell that kind of launch apart.
 */
package com.lanmenix.smslocker;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

import com.lanmenix.smslocker.fragments.PasswordFrag;

public class PasswordActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar));

		Bundle bundle = new Bundle();
		MainActivity.isAppInBackground=false;
		if (this.getIntent() != null) {
			// Only the presence of the extra counts: its value is ignored and true is always
			// passed.
			if (this.getIntent().hasExtra("login")) {
				bundle.putBoolean("login", true);
			}
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		PasswordFrag f1 = new PasswordFrag();
		f1.setArguments(bundle);
		fragmentManager.beginTransaction().replace(android.R.id.content, f1).commit();
	}
}
