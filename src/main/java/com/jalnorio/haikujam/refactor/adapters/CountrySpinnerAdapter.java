/*
 * Feeds a country-code Spinner from a list of Country items. The closed spinner shows a flag emoji
 * and the dial prefix, and each dropdown row adds the ISO code. Both views inflate the same row
 * layout and cache its TextView in a holder stored as the view's tag. Flags are built from the ISO
 * code on Lollipop and above, and older versions show text only.
 */
package com.jalnorio.haikujam.refactor.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.herokuapp.haikujam.R;
import com.jalnorio.haikujam.refactor.modelresponse.Country;
import com.jalnorio.haikujam.refactor.utils.CountryMaster;

import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<Country> {
    LayoutInflater layoutInflater;

    public CountrySpinnerAdapter(Activity context, int resource, List<Country> objects) {
        super(context, resource, objects);
        CountryMaster.getInstance(context);
    }

    /**
     * Shifts each letter into the regional-indicator block, and a pair of these renders as a flag.
     * For "US", 'U' (0x55) minus 0x41 is 20, giving 0x1F1FA, and 'S' gives 0x1F1F8. The code
     * expects at least two uppercase letters, because a shorter string throws on the second index.
     */
    private String countryIsoToFlag(String iso) {
        int flagOffset = 0x1F1E6;
        int asciiOffset = 0x41;

        int firstChar = Character.codePointAt(iso, 0) - asciiOffset + flagOffset;
        int secondChar = Character.codePointAt(iso, 1) - asciiOffset + flagOffset;

        return new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
    }

    /**
     * The parameter named parent is the recycled row view, or null when a new row must be
     * inflated.
     */
    private View createItemView(View parent, int position) {
        View view = parent;
        viewHolder viewholder;
        if (view == null) {
            viewholder = new viewHolder();
            layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no root means the row's own layout parameters from the XML root are
            // not applied.
            view = layoutInflater.inflate(R.layout.country_item, null, false);
            viewholder.label = (TextView) view.findViewById(R.id.text1);
            view.setTag(viewholder);
        } else {
            viewholder = (viewHolder) view.getTag();
        }
        Country navigationItem = getItem(position);
        // Before Lollipop only the dial prefix is shown, with no flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            viewholder.label.setText("+" + navigationItem.getmDialPrefix());
        } else {
            viewholder.label.setText(countryIsoToFlag(navigationItem.getmCountryIso()) + " +" + navigationItem.getmDialPrefix());
        }
        return view;
    }

    private View createDropDownView(View parent, int position) {
        View view = parent;
        viewHolder viewholder;
        if (view == null) {
            viewholder = new viewHolder();
            layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.country_item, null, false);
            viewholder.label = (TextView) view.findViewById(R.id.text1);
            view.setTag(viewholder);
        } else {
            viewholder = (viewHolder) view.getTag();
        }
        Country navigationItem = getItem(position);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            viewholder.label.setText((navigationItem.getmCountryIso() + " +" + navigationItem.getmDialPrefix()));
        } else {
            // Dropdown rows add the ISO code between the flag and the prefix, giving, for example,
            // the flag, then "US +1".
            viewholder.label.setText(countryIsoToFlag(navigationItem.getmCountryIso()) + " " + navigationItem.getmCountryIso() + " +" + navigationItem.getmDialPrefix());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View parent, ViewGroup viewgroup) {
        // The second argument is the framework's convertView, handed on for reuse.
        return createDropDownView(parent, position);
    }

    @Override
    public View getView(int position, View parent, ViewGroup viewgroup) {
        return createItemView(parent, position);
    }

    /**
     * Caches the label so a recycled row skips findViewById.
     */
    private class viewHolder {
        TextView label;
    }
}
