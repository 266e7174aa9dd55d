package lk.bhasha.parliament.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter showing each "section_name" as given, in the SETT font.
 */
public class SectionListSpinnerAdapter extends ContactListSpinnerAdapter {

    public SectionListSpinnerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
        super(context, resource, items, "section_name");
    }
}
