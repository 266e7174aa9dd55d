/*
 * Supplies spinner rows for a list of District objects and shows each district name through the
 * rendering engine, in the same row layout the committee spinners use. Both the closed view and
 * the dropdown come from getCustomView.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.model.District;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class DistricSpinnerAdapter extends ArrayAdapter<District> {

    private List<District> districtList;
    private Context context;
    private SettRenderingEngine settRenderingEngine;

    public DistricSpinnerAdapter(Context context,int resource, List<District> districtList) {
        super(context,resource, districtList);
        this.districtList = districtList;
        this.context = context;
        settRenderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public View getDropDownView(int position,View convertView,ViewGroup parent) {
        return getCustomView(position,convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call, ignoring convertView, and looks up the district by
     * position, so position must be below the list size.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.component_distric_spinner_row, parent, false);
        TextViewPlus label = (TextViewPlus) row.findViewById(R.id.txt_distric_name);
        label.setText(settRenderingEngine.getSettString(districtList.get(position).getDistrict_name()));
        return row;
    }
    @Override
    public int getCount() {
        // Counts the list kept here, which is the same list given to the superclass.
        return districtList.size();
    }


}
