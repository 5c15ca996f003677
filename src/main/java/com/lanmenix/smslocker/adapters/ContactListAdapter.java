/*
 * Lists saved contacts with name, number and a photo decoded from stored bytes, reusing row views
 * through a ViewHolder kept in the view tag. Each row has a checkbox that is shown only while
 * ContactListFragment.isDeleteEnable is set. The checkbox writes its state back into the contact's
 * checked flag, so the fragment can later read which contacts were marked. Each checkbox carries
 * its current position as a tag, so one shared listener knows which list entry to update.
 */
package com.lanmenix.smslocker.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smslocker.R;
import com.lanmenix.smslocker.fragments.ContactListFragment;
import com.lanmenix.smslocker.handlers.ContactGetterSetters;
import com.lanmenix.smslocker.managers.ImageManager;

import java.util.List;

public class ContactListAdapter extends ArrayAdapter<ContactGetterSetters> {
    private List<ContactGetterSetters> mContacts;
    private Activity activity;

    public ContactListAdapter(Activity context, int textViewResourceId, List<ContactGetterSetters> contacts) {
        super(context, textViewResourceId, contacts);
        this.mContacts = contacts;
        this.activity = context;
    }

    public static class ViewHolder {
        public TextView tvName, tvNumber;
        public ImageView ivUser;
        public CheckBox cbDelete;
    }

    /**
     * One listener serves every row; it finds the contact through the Integer position tag set in
     * getView.
     */
    CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            mContacts.get(position).setChecked(isChecked);

        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // The first use of a row inflates the layout and caches its subviews in a holder stored as
        // the view's tag; recycled rows reuse that holder.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_contact_list_item_row, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) v.findViewById(R.id.tvName);
            holder.tvNumber = (TextView) v.findViewById(R.id.tvNumber);
            holder.ivUser = (ImageView) v.findViewById(R.id.ivUser);
            holder.cbDelete = (CheckBox) v.findViewById(R.id.cbDelete);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ContactGetterSetters contact = mContacts.get(position);
        if (contact != null) {
            holder.tvName.setText(contact.getName());
            holder.tvNumber.setText(contact.getNumber());
            // The bitmap is decoded from the stored byte array on every bind.
            holder.ivUser.setImageBitmap(ImageManager.byteArrayToBitmap(contact.getImage()));
        }

        // The tag is updated before setChecked, because setChecked can fire the listener already
        // attached to a recycled box. With the old tag, the previous position's flag would be
        // overwritten with this row's state.
        holder.cbDelete.setTag(position);
        holder.cbDelete.setOnCheckedChangeListener(onCheckChangeListener);
        if (ContactListFragment.isDeleteEnable) {
            holder.cbDelete.setVisibility(View.VISIBLE);
            holder.cbDelete.setChecked(mContacts.get(position).isChecked());
        } else {
            // A hidden box keeps whatever checked state it had; only its visibility changes.
            holder.cbDelete.setVisibility(View.GONE);
        }
        return v;
    }

}
