package com.lanmenix.smslocker.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.adapters.PresetAdapters;
import com.lanmenix.smslocker.databases.DatabaseHandler;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the preset messages that Chat and New message offer. Save adds the typed text, or stores
 * it over the preset tapped in the list; a long press deletes a preset.
 */
public class PresetMessageFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	Context mContext;
	DatabaseHandler db;
	EditText etPresetMessage;
	Button btnSave, btnClear;
	ListView lvPresets;
	PresetAdapters adapter;
	private List<PresetGetterSetters> presets = new ArrayList<PresetGetterSetters>();
	/**
	 * The preset being edited, or null while Save adds a new one.
	 */
	PresetGetterSetters mEditPreset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		db = new DatabaseHandler(mContext);
		getActivity().setTitle(getString(R.string.preset_messages_dialog_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_preset_message, container, false);
		etPresetMessage = (EditText) view.findViewById(R.id.etPresetMessage);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);
		lvPresets = (ListView) view.findViewById(R.id.lvPresets);
		btnSave.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		lvPresets.setOnItemClickListener(this);
		lvPresets.setOnItemLongClickListener(this);
		// The adapter keeps this list, so reloading refills it in place.
		adapter = new PresetAdapters(mContext, R.layout.layout_preset_row, presets);
		lvPresets.setAdapter(adapter);
		reloadPresets();
		return view;
	}

	public void reloadPresets() {
		presets.clear();
		presets.addAll(db.getAllPresets());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			String message = etPresetMessage.getText().toString().trim();
			// Nothing is saved while the text is empty.
			if (message.equals("")) {
				Toast.makeText(mContext, R.string.preset_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			if (mEditPreset != null) {
				mEditPreset.setMessage(message);
				db.updatePreset(mEditPreset);
			} else {
				PresetGetterSetters preset = new PresetGetterSetters();
				preset.setMessage(message);
				db.addPreset(preset);
			}
			Toast.makeText(mContext, R.string.preset_saved, Toast.LENGTH_SHORT).show();
			clearForm();
			reloadPresets();
			break;
		case R.id.btnClear:
			clearForm();
			break;
		}
	}

	public void clearForm() {
		mEditPreset = null;
		etPresetMessage.setText("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped preset goes into the box; Save then stores the edited text over it.
		mEditPreset = presets.get(position);
		etPresetMessage.setText(mEditPreset.getMessage());
		etPresetMessage.setSelection(etPresetMessage.getText().length());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final PresetGetterSetters preset = presets.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.preset_delete_confirm));
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				db.deleteRecordByPrimaryKey(preset.getId());
				// A preset deleted while being edited is not saved back.
				if (preset == mEditPreset) {
					clearForm();
				}
				reloadPresets();
				Toast.makeText(mContext, R.string.preset_deleted, Toast.LENGTH_SHORT).show();
			}
		});
		builder.setNegativeButton(getString(R.string.no), null);
		builder.create().show();
		return true;
	}
}
