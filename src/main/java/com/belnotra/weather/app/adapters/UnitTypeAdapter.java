/*
 * Supplies the two rows of the unit-choice DialogPlus list and handles clicks in its header. A
 * row's position equals the unit value it stands for, and the row equal to the value given at
 * construction is drawn checked. That value is fixed for the adapter's life, so showing a new
 * choice needs a new adapter.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.belnotra.weather.app.R;

/**
 * The unit dialog's items, the stored one checked: 0 imperial, 1 metric.
 */
public class UnitTypeAdapter extends BaseAdapter implements OnClickListener {

    private static final String[] UNITS = {"°F, mph, in", "°C, kph, cm"};
    private final LayoutInflater inflater;
    private final int unitType;

    // The activity keeps the label up to date itself.
    public UnitTypeAdapter(Context context, int unitType, TextView unitText) {
        inflater = LayoutInflater.from(context);
        this.unitType = unitType;
    }

    @Override
    public int getCount() {
        return UNITS.length;
    }

    @Override
    public Object getItem(int position) {
        return UNITS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(UNITS[position]);
        // Set on every bind, true or false, because a reused row may still be checked from the
        // position it last showed.
        view.setChecked(position == unitType);
        return view;
    }

    // The header's Cancel closes the dialog.
    @Override
    public void onClick(DialogPlus dialog, View view) {
        // Clicks on any other header view are ignored.
        if (view.getId() == R.id.unit_cancel) {
            dialog.dismiss();
        }
    }
}
