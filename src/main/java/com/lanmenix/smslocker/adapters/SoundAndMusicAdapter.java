/*
 * Shows a single-choice list of tune names with a radio button on each row; _selectedPosition
 * holds the one checked row, first taken from the constructor. Clicking either a row or its radio
 * button makes that position the selection and asks the optional PlayTuneListener to play it. It
 * then redraws the list so the old selection's radio clears.
 */
package com.lanmenix.smslocker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.listeners.PlayTuneListener;

import java.util.List;

public class SoundAndMusicAdapter extends ArrayAdapter<String> {
	Context _context;

	int _resource;

	List<String> _data;

	LayoutInflater inflater;

	int _selectedPosition;

	PlayTuneListener mPlayTuneListener;

	public SoundAndMusicAdapter(Context context, int resource, List<String> data, int selectedPosition) {
		super(context, resource, data);
		this._context = context;
		this._data = data;
		this._resource = resource;
		this._selectedPosition = selectedPosition;
		this.inflater = LayoutInflater.from(context);

	}

	public void setPlayTuneListener(PlayTuneListener playTuneListener) {
		this.mPlayTuneListener = playTuneListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.layout_music_row, parent, false);

		}

		// The row and its radio button both carry the position as a tag, because the click
		// listeners read the position from the clicked view.
		convertView.setTag(position);
		TextView tvMusicName = (TextView) convertView.findViewById(R.id.tvMusicName);
		tvMusicName.setText(_data.get(position));

		RadioButton rbSelectedMusic = (RadioButton) convertView.findViewById(R.id.rbSelectedMusic);
		rbSelectedMusic.setTag(Integer.valueOf(position));
		// The checked state is set in both branches because a recycled row keeps its last state.
		if (position == _selectedPosition) {
			rbSelectedMusic.setChecked(true);
		} else {
			rbSelectedMusic.setChecked(false);
		}

		// New listeners are attached on every bind, replacing earlier ones, so a recycled row acts
		// on the position it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_selectedPosition = (Integer) v.getTag();
				// The listener is optional; without one, the selection still moves but nothing
				// plays.
				if (mPlayTuneListener != null) {
					mPlayTuneListener.playTune(_selectedPosition);
				}

				// Rebinds every visible row, so only the newly selected position's radio stays
				// checked.
				notifyDataSetChanged();

			}
		});

		rbSelectedMusic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_selectedPosition = (Integer) v.getTag();

				if (mPlayTuneListener != null) {
					mPlayTuneListener.playTune(_selectedPosition);
				}

				notifyDataSetChanged();

			}
		});

		return convertView;

	}

}
