/*
 * Shows the text of each preset message in a row built from the layout resource passed to the
 * constructor. Recycled views are reused through a ViewHolder tag. That layout must contain a
 * TextView with id tvPresetMessage.
 */
package com.lanmenix.smslocker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.handlers.PresetGetterSetters;

import java.util.List;

public class PresetAdapters extends ArrayAdapter<PresetGetterSetters> {

	Context mContext;
	int mResourceId;
	List<PresetGetterSetters> mData;
	LayoutInflater inflater;

	public PresetAdapters(Context context, int resourceId, List<PresetGetterSetters> data) {
		super(context, resourceId, data);
		mContext = context;
		mResourceId = resourceId;
		mData = data;

		inflater = LayoutInflater.from(context);
	}

	public static class ViewHolder {
		TextView tvPresetMessage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With attachToRoot false, the row takes its layout params from parent without being
			// added to it; the list view adds the row itself.
			convertView = inflater.inflate(mResourceId, parent, false);
			viewHolder.tvPresetMessage = (TextView) convertView.findViewById(R.id.tvPresetMessage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The text is set on every bind because a recycled view still shows its previous preset.
		viewHolder.tvPresetMessage.setText(mData.get(position).getMessage());

		return convertView;
	}

}
