/*
 * Feeds Session entries to a spinner, showing each session number through the rendering engine.
 * The same row layout is used for the closed spinner and its drop-down list.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.model.Session;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class SessionSpinnerAdapter extends ArrayAdapter<Session> {

    private List<Session> sessionList;
    private Context context;
    private SettRenderingEngine settRenderingEngine;

    public SessionSpinnerAdapter(Context context, int resource, List<Session> sessionList) {
        super(context, resource, sessionList);
        this.sessionList = sessionList;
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
     * Both getView and getDropDownView call this method. It inflates a new row on every call
     * without reusing convertView. The parent is passed only to supply layout parameters, not to
     * attach the row.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.component_distric_spinner_row, parent, false);
        TextViewPlus label = (TextViewPlus) row.findViewById(R.id.txt_distric_name);
        // The position comes from the spinner, whose count is taken from this same list, so
        // lookups stay within sessionList's size.
        label.setText(settRenderingEngine.getSettString(sessionList.get(position).getSession_no()));
        return row;
    }

    @Override
    public int getCount() {
        return sessionList.size();
    }

}
