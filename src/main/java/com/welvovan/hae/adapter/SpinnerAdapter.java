/*
 * Spinner adapter over a String array that draws both the collapsed selection and the dropdown
 * rows from the same layout. Each label is written into that layout's tv_item text view.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvovan.hae.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private int mLayoutId;
    private String[] mValues;

    // Constructor
    public SpinnerAdapter(@NonNull Context context, int layoutId, String[] values) {
        // The array also goes to ArrayAdapter, but getCount and getItem below read mValues
        // directly.
        super(context, layoutId, values);
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mValues = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Custom view for the items in the select option and the collapsed view
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        String label = mValues[position];
        // convertView is ignored, so every call inflates a fresh view. The layout must contain a
        // view with id tv_item.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        TextView textValue = view.findViewById(R.id.tv_item);
        // A null entry leaves the layout's default text in place.
        if (label != null) {
            textValue.setText(label);
        }
        return view;
    }

    //Custom number of items in the option selection
    @Override
    public int getCount() {
        // The count comes straight from the array, so a null array fails here.
        return mValues.length;
    }

    // Returns the item at the given position
    @Override
    public String getItem(int position) {
        // Reads from the same array as getCustomView, so the item and its label always match.
        return mValues[position];
    }
}
