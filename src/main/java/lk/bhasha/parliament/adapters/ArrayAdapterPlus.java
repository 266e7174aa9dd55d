/*
 * Puts one custom typeface on every row of a string ArrayAdapter. The constructor loads the font
 * once from SettUtil. getView and getDropDownView let ArrayAdapter build or recycle each TextView
 * and then apply that stored font.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lk.bhasha.sdk.SettUtil;

/**
 * ArrayAdapter of strings that the caller has already converted, shown in the SETT font.
 */
public class ArrayAdapterPlus extends ArrayAdapter<String> {

    private Typeface typeface;

    public ArrayAdapterPlus(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
        typeface = SettUtil.getCustomFont(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout to be a plain TextView, as ArrayAdapter's resource-only
        // constructor already requires.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }
}
