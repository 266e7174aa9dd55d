package lk.bhasha.parliament.views;

import android.content.Context;

/**
 * Line between the rows of a vertical list, drawn by the support library's decoration with the
 * theme's list divider.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
