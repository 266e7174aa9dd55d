package lk.bhasha.parliament.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.TextViewIconic;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Adapter class for custom list view in the side menu.
 */
public class SideMenuAdapter extends BaseAdapter {

    //navigation menu bar items in english
    private static final String[] navigationItems = new String[]{"Home", "News", "Acts & Bills", "Questions & Answers",
            "Parliament Calendar", "Publications",
            "Members of Parliament", "Parliament Live", "Statistics", "Contact"};

    //navigation menu bar items in sinhala
    private static final String[] navigationItemsSi = new String[]{"මුල්පිටුව", "පුවත්", "පනත් සහ කෙටුම්පත්",
            "පාර්ලිමේන්තු ප්‍රශ්න", "පාර්ලිමේන්තු දිනදසුන", "ප්‍රකාශන",
            "\u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0dc0\u0dbb\u0dd4\u0db1\u0dca\u0d9c\u0dda \u0db1\u0dcf\u0db8\u0dcf\u0dc0\u0dbd\u0dd2\u0dba", "පාර්ලිමේන්තුව සජීවීව", "සංඛ්‍යා විස්තර", "සම්බන්ධ වන්න"};

    //navigation menu bar items in tamil
    private static final String[] navigationItemTa = new String[]{"முதற்பக்கம்", "செய்திகள்", "சட்டங்களும் சட்டமூலங்களும்",
            "கேள்விகள் மற்றும் பதில்கள்", "பாராளுமன்ற நாட்காட்டி", "வெளியீடுகள்",
            "உறுப்பினர்கள் தகவல் திரட்டு", "பாரளுமன்ற நடப்பு", "புள்ளிவிபரவியல்", "தொடர்பு கொள்க"};

    //navigation menu bar items icon
    private static final String[] navigationItemIcon = new String[]{"\uf175", "\uf31f", "\uf112", "\uf1f6", "\uf332", "\uf222",
            "\uf20d", "\uf3a9", "\uf131", "\uf15a"};

    private SettRenderingEngine settRenderingEngine;
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * constructor for SideMenuAdapter
     *
     * @param context context where the data visualised
     */
    public SideMenuAdapter(Context context) {
        this.context = context;
        settRenderingEngine = new SettRenderingEngine(context);
    }

    /**
     * The count comes from the English array, and the same position indexes the Sinhala, Tamil and
     * icon arrays, so those must keep the same order and at least as many entries.
     */
    public int getCount() {
        return navigationItems.length;
    }

    /**
     * This always returns the English label, whatever language is selected.
     */
    public Object getItem(int position) {
        return navigationItems[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        View row;

        /** Side menu is convert to the selected language and make visulisation in the sidemenu*/
        if (view == null) {
            // The inflater is fetched once, on the first new row, and reused for every later row.
            if (layoutInflater == null)
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewHolder = new ViewHolder();
            row = inflateMenuItemView(viewHolder);
            row.setTag(viewHolder);
        } else {
            row = view;
            // A recycled row carries the holder that inflateMenuItemView stored in its tag.
            viewHolder = (ViewHolder) view.getTag();
        }

        // For a language code other than "eng", "sin" or "tam", no text is set, so a recycled row
        // keeps its previous label.
        String language = AppHandler.getSelelctedLanguage(context);
        if (language.equals("eng")) {
            // The label goes through SettRenderingEngine first, then is wrapped in bold tags and
            // parsed as HTML.
            viewHolder.txtCatName.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(navigationItems[position]) + "</b>"));
        } else if (language.equals("sin")) {
            viewHolder.txtCatName.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(navigationItemsSi[position]) + "</b>"));
        } else if (language.equals("tam")) {
            viewHolder.txtCatName.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(navigationItemTa[position]) + "</b>"));
        }

        /** if position in array index set relevant icon */
        if (position < navigationItemIcon.length) {
            viewHolder.imgSideNavigation.setText(navigationItemIcon[position]);
        }

        return row;
    }

    /**
     * inflate the items in the sidemenu for navigation
     * @param viewHolder viewholder of the sidemenu list view item
     * @return inflated view
     */
    @SuppressLint("InflateParams")
    private View inflateMenuItemView(ViewHolder viewHolder) {
        // The view is inflated with no parent. The list attaches it once getView returns it.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.component_side_menu_item, null);
        setViewHolderAttributes(view, viewHolder);
        // This is the same holder that getView tags again, so both calls store one object.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Assign the textiew and icon to the relevant view item
     * @param view view
     * @param viewHolder  view holder
     */
    private void setViewHolderAttributes(View view, ViewHolder viewHolder) {
        viewHolder.txtCatName = (TextViewPlus) view.findViewById(R.id.lblListItem);
        viewHolder.imgSideNavigation = (TextViewIconic) view.findViewById(R.id.img_side_bar_icon);
    }

    /**
     * Linking which textview and icon is belong to the relevant item
     */
    private class ViewHolder {
        private TextViewPlus txtCatName;
        private TextViewIconic imgSideNavigation;
    }
}
