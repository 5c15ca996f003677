package com.lanmenix.smslocker.fragments;

import android.app.Activity;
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
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.databases.PrefsSingleton;
import com.lanmenix.smslocker.handlers.ArousForgetPassHandler;
import com.lanmenix.smslocker.handlers.UploadGetterSetters;

import java.util.List;

/**
 * The PIN screen of PasswordActivity. With the "login" argument it checks the stored PIN,
 * otherwise a new PIN is entered twice and stored. The PIN is the last row of the password table,
 * the same one PagesFragment reads and changes.
 */
public class PasswordFrag extends Fragment implements View.OnClickListener {
	Context mContext;
	EditText etPin, etConfirmPin;
	Button btnOk, btnForgotPin;
	DatabaseHandler db;
	AppPrefrences prefs;
	boolean isLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		db = new DatabaseHandler(mContext);
		prefs = PrefsSingleton.getInstances(mContext);
		isLogin = getArguments() != null && getArguments().getBoolean("login", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_password, container, false);
		etPin = (EditText) view.findViewById(R.id.etPin);
		etConfirmPin = (EditText) view.findViewById(R.id.etConfirmPin);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnForgotPin = (Button) view.findViewById(R.id.btnForgotPin);
		btnOk.setOnClickListener(this);
		btnForgotPin.setOnClickListener(this);
		// The confirm field belongs to setting a PIN, the forgot button to login.
		if (isLogin) {
			etConfirmPin.setVisibility(View.GONE);
		} else {
			btnForgotPin.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			if (isLogin) {
				login();
			} else {
				setPin();
			}
			break;
		case R.id.btnForgotPin:
			new ArousForgetPassHandler(mContext).sendEmailVolley(
					prefs.getStringPrefs("email", ""), getStoredPin());
			break;
		}
	}

	public void login() {
		String pin = etPin.getText().toString().trim();
		if (pin.equals(getStoredPin())) {
			finishWithResult();
		} else {
			// A wrong PIN keeps the screen open for another try.
			etPin.setText("");
			Toast.makeText(mContext, R.string.pin_wrong, Toast.LENGTH_SHORT).show();
		}
	}

	public void setPin() {
		String pin = etPin.getText().toString().trim();
		String confirmPin = etConfirmPin.getText().toString().trim();
		if (pin.equals("")) {
			Toast.makeText(mContext, R.string.passwordnotempty, Toast.LENGTH_SHORT).show();
		} else if (!pin.equals(confirmPin)) {
			Toast.makeText(mContext, R.string.passwordnotmatched, Toast.LENGTH_SHORT).show();
		} else {
			// A PIN stored before (a changed lock type) is overwritten in its row.
			List<UploadGetterSetters> upload = db.getAllUpload();
			if (upload.size() != 0) {
				db.updateUpload(new UploadGetterSetters(upload.get(upload.size() - 1).getPSID(), pin));
			} else {
				db.addUpload(new UploadGetterSetters(0, pin));
			}
			finishWithResult();
		}
	}

	/**
	 * The password of the last row, as PagesFragment takes it; null while none is stored.
	 */
	public String getStoredPin() {
		String passfromdatabase = null;
		List<UploadGetterSetters> upload = db.getAllUpload();
		for (UploadGetterSetters up : upload) {
			passfromdatabase = up.getPassword();
		}
		return passfromdatabase;
	}

	private void finishWithResult() {
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}
}
