/*
 * Supplies Legislature entries to a spinner. Both the closed view and each drop-down row come from
 * getCustomView, which inflates a new row and fills it with the legislature name rendered through
 * SettRenderingEngine. The count is the size of the list passed to the constructor.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.model.Legislature;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class LegislationSpinnerAdapter extends ArrayAdapter<Legislature> {
    private List<Legislature> legislatureList;
    private Context context;
    private SettRenderingEngine settRenderingEngine;


    public LegislationSpinnerAdapter(Context context, int resource, List<Legislature> objects) {
        super(context, resource, objects);
        this.legislatureList = objects;
        this.context = context;
        settRenderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * convertView is not reused, so a new row is inflated on every call. attachToRoot is false, so
     * parent only supplies layout parameters and the caller attaches the row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.component_distric_spinner_row, parent,
                false);
        TextViewPlus textViewPlus = (TextViewPlus) row.findViewById(R.id.txt_distric_name);
        textViewPlus.setText(settRenderingEngine.getSettString(legislatureList.get(position).getLegis_name()));

        return row;
    }

    @Override
    public int getCount() {
        // The count is read from the stored list reference on each call, so it follows later
        // changes made to that same list object.
        return legislatureList.size();
    }
}
