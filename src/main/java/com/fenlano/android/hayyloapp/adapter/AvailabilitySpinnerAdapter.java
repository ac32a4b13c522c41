/*
 * Spinner adapter over a fixed array of strings. Its closed view appends a shared suffix, set by
 * setCustomText, to each entry. The two entries that match the not-available and anywhere strings
 * are shown bare.
 */
package com.fenlano.android.hayyloapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.R;

public class AvailabilitySpinnerAdapter extends ArrayAdapter<String> {

    private String[] data;
    private String mCustomText = "";

    public AvailabilitySpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        data = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Precondition: the row layout passed as resource must contain textview_title, because
        // this view is written over the text that super set.
        TextView textView = view.findViewById(R.id.textview_title);
        String strPosition = data[position];
        // Compared case-insensitively against the string resources; any other entry "X" with
        // suffix "Y" shows as "X Y".
        if (strPosition.equalsIgnoreCase(getContext().getResources().getString(R.string.availability_spinner_not_availability))
                || strPosition.equalsIgnoreCase(getContext().getResources().getString(R.string.availability_spinner_anywhere))
        ){
            textView.setText(strPosition);
        }
        else textView.setText(strPosition + " "+ mCustomText);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows come straight from ArrayAdapter, so they never carry the suffix.
        return super.getDropDownView(position, convertView, parent);
    }

    public void setCustomText(String myText){
        mCustomText = myText;
        // Redraws so that visible rows pick up the new suffix.
        notifyDataSetChanged();
    }
}
