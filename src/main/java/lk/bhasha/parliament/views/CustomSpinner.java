/*
 * Adds a second listener that hears when the selection is set to the position already chosen.
 * setSelection compares the new position with the current one before passing it on. The wrapped
 * usual listener marks selectionReported whenever it fires, and a re-selection reaches the extra
 * listener only when the usual one stayed silent during that call.
 */
package lk.bhasha.parliament.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner that also reports picking the item that is already selected.
 */
public class CustomSpinner extends AppCompatSpinner {

    private AdapterView.OnItemSelectedListener onItemSelectedEvenIfUnchangedListener;
    // Set when the usual listener hears a selection, so a re-selection it already heard (as
    // Robolectric's spinner reports every setSelection) is not reported twice.
    private boolean selectionReported;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is called only for a re-selection; a changed selection goes to the usual
     * OnItemSelectedListener.
     */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedEvenIfUnchangedListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        // A null listener is passed on unwrapped, so after clearing it nothing sets
        // selectionReported.
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectionReported = true;
                listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // Compared before super changes the selection; afterwards the two positions would always
        // match.
        boolean unchanged = position == getSelectedItemPosition();
        // Cleared on each call so that only a report made during this super call counts. Example:
        // the current position is 2 and setSelection(2) is called. If the usual listener stays
        // silent, the extra listener gets 2; if it fires, the extra listener does not.
        selectionReported = false;
        super.setSelection(position);
        if (unchanged) {
            reportReselection(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean unchanged = position == getSelectedItemPosition();
        selectionReported = false;
        super.setSelection(position, animate);
        if (unchanged) {
            reportReselection(position);
        }
    }

    private void reportReselection(int position) {
        // The extra listener is optional; the view passed on is the selected row view, which can
        // be null before layout.
        if (onItemSelectedEvenIfUnchangedListener != null && !selectionReported) {
            onItemSelectedEvenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
