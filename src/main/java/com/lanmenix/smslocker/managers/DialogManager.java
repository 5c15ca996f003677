package com.lanmenix.smslocker.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.PresetAdapters;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;

import java.util.List;

public class DialogManager {

	/**
	 * Lists the saved presets. The chosen one is added to the message text the way an attached
	 * contact is: after any text already typed, with a separating space, and the cursor at the end.
	 */
	public static void getAllPresetMessagesList(Context context, final EditText etMessage) {
		final List<PresetGetterSetters> presets = new DatabaseHandler(context).getAllPresets();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.preset_messages_dialog_title);
		builder.setAdapter(new PresetAdapters(context, R.layout.layout_preset_row, presets),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String prevText = etMessage.getText().toString();
						String newText = presets.get(which).getMessage();
						if (prevText.length() > 0) {
							newText = prevText + " " + newText;
						}
						etMessage.setText(newText);
						etMessage.setSelection(newText.length());
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
