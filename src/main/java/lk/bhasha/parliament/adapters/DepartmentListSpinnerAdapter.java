package lk.bhasha.parliament.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner adapter showing each "department_name" as given, in the SETT font.
 */
public class DepartmentListSpinnerAdapter extends ContactListSpinnerAdapter {

    public DepartmentListSpinnerAdapter(Context context, int resource, ArrayList<HashMap<String, String>> items) {
        super(context, resource, items, "department_name");
    }
}
