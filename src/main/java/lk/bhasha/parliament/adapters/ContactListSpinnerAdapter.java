package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.parliament.R;
import lk.bhasha.sdk.SettUtil;

/**
 * Spinner adapter showing each contact's "name" (or, for its subclasses, another key) as given
 * (the caller has already converted it) in the SETT font. The int given to the constructor is not inflated: every row is
 * component_distric_spinner_row.
 */
public class ContactListSpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

    private ArrayList<HashMap<String, String>> items;
    private Context context;
    private String key;

    public ContactListSpinnerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
        this(context, resource, items, "name");
    }

    protected ContactListSpinnerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items, String key) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.key = key;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.component_distric_spinner_row, parent, false);
        TextView label = (TextView) row.findViewById(R.id.txt_distric_name);
        label.setTypeface(SettUtil.getCustomFont(context));
        label.setText(items.get(position).get(key));
        return row;
    }
}
