/*
 * Lets the user pick a pattern lock or a PIN lock and opens the matching setup screen for a
 * result. When setup succeeds, it stores the choice under the "lock_type" preference. In
 * SetPattern mode, which is the default when the launching intent carries no mode, it then opens
 * the email screen. In ChangePattern mode it only records the type and closes. A cancelled setup
 * changes nothing and leaves this screen open.
 */
package com.lanmenix.smslocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanmenix.smslocker.databases.AppPrefrences;
import com.lanmenix.smslocker.databases.PrefsSingleton;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class ChooseLockTypeActivity extends Activity implements View.OnClickListener {
	Button btnPatternLock, btnPincodeLock;

	public static enum LTMode {
		SetPattern, ChangePattern
	}

	/**
	 * Intent extra key under which callers pass an LTMode.
	 */
	public static final String _Mode = LTMode.class.getName();

	private LTMode mMode;

	/**
	 * The request codes let onActivityResult tell which setup screen returned, and so which
	 * lock_type value to save.
	 */
	public static final int ACTION_PINCODE_REQUEST = 1;
	public static final int ACTION_PATTERN_LOCK_REQUEST = 2;

	AppPrefrences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_lock);
		// An own screen: coming back from it does not ask the lock again.
		MainActivity.isAppInBackground=false;

		btnPatternLock = (Button) findViewById(R.id.btnPatternLock);
		btnPincodeLock = (Button) findViewById(R.id.btnPincodeLock);
		btnPatternLock.setOnClickListener(this);
		btnPincodeLock.setOnClickListener(this);
		prefs = PrefsSingleton.getInstances(this);
		// A missing extra gives null, which is treated as SetPattern, so the first-time setup path
		// is the default.
		mMode = (LTMode) getIntent().getSerializableExtra(_Mode);
		if (mMode == null)
			mMode = LTMode.SetPattern;
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.btnPatternLock:
			i = new Intent(this, LockPatternActivity.class);
			// Tells the pattern screen to create a new pattern rather than check an existing one.
			i.putExtra(LockPatternActivity._Mode, LockPatternActivity.LPMode.CreatePattern);
			startActivityForResult(i, ACTION_PATTERN_LOCK_REQUEST);

			break;
		case R.id.btnPincodeLock:
			i = new Intent(this, PasswordActivity.class);
			startActivityForResult(i, ACTION_PINCODE_REQUEST);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// The intent is built for every success but is started only in SetPattern mode.
			Intent i = new Intent(this, EmailActivity.class);
			switch (requestCode) {

			case ACTION_PINCODE_REQUEST:
				prefs.saveStringPrefs("lock_type", "pin_code_lock");
				break;
			case ACTION_PATTERN_LOCK_REQUEST:
				prefs.saveStringPrefs("lock_type", "pattern_lock");
				break;
			}
			// Only first-time setup goes on to email entry; a lock change just returns to the
			// screen that launched this one.
			if (mMode == LTMode.SetPattern) {

				startActivity(i);
			}
			// Reached only on RESULT_OK, so a cancelled setup keeps the user here to choose again.
			finish();
		}

	}

}
