/*
 * Binds a list of parliamentary acts to RecyclerView rows in one of two modes fixed at
 * construction, DASHBOARD or the act list mode. On the dashboard, tapping a row opens the act
 * document or the act-and-bill screen, and rows stay collapsed. In the list mode, tapping toggles
 * an expanded panel, with at most one row expanded at a time, tracked in expandedItem. Each bind
 * localizes text through the language constant and SettRenderingEngine, shows a download icon when
 * the act has a document path, and shows a view-bill button that hands a Bill built from the act
 * to the Bill tab of ActnBillActivity.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.activities.PublicationViewActivity;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.fragments.BillFragment;
import lk.bhasha.parliament.model.Act;
import lk.bhasha.parliament.model.Bill;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.parliament.views.TextViewIconic;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

public class ActRowAdapter extends RecyclerView.Adapter<ActRowAdapter.ActRowViewHolder> {

    /**
     * Label arrays indexed by the language constant, in the same Sinhala, English, Tamil order as
     * actnbills_title, so the English entry sits at index 1.
     */
    private final String[] endorse_date_array = {"\u0dc3\u0dc4\u0dad\u0dd2\u0d9a\u0dba \u0dc3\u0da7\u0dc4\u0db1\u0dca \u0d9a\u0dc5 \u0daf\u0dd2\u0db1\u0dba: ", "Endorsed Date: ", "\u0b9a\u0bbe\u0ba9\u0bcd\u0bb1\u0bc1\u0bb0\u0bc8 \u0bb5\u0bb4\u0b99\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f \u0ba4\u0bbf\u0b95\u0ba4\u0bbf: "};
    private final String[] view_bill_title = {"\u0db4\u0db1\u0dad\u0dca \u0d9a\u0dd9\u0da7\u0dd4\u0db8\u0dca\u0db4\u0dad \u0db6\u0dbd\u0db1\u0dca\u0db1", "VIEW BILL", "\u0b9a\u0b9f\u0bcd\u0b9f\u0bae\u0bc2\u0bb2\u0ba4\u0bcd\u0ba4\u0bc8\u0baa\u0bcd \u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95"};


    private static final String GOVERNMENT_BILL_TYPE = "G"; // Means government bill
    /**
     * Values accepted for the view argument; any value other than DASHBOARD behaves as the
     * expandable list mode.
     */
    public static int DASHBOARD = 0;
    public static int ACT_ROW_FRAGMENT = 1;

    private List<Act> acts;
    private Context context;
    private String type;
    /**
     * Adapter position of the expanded row, or -1 when no row is expanded.
     */
    private int expandedItem = -1;
    private int view = -1;

    /**
     * Screen title sent with the document viewer intent, chosen by the same language index.
     */
    String[] actnbills_title = {Constantz.navigationItemsSi[1], Constantz.navigationItems[1], Constantz.navigationItemTa[1]};


    public ActRowAdapter(Context context, List<Act> acts, String type, int view) {
        this.acts = acts;
        this.type = type;
        this.context = context;
        this.view = view;
    }

    @Override
    public ActRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_act_row_adapter, null);
        ActRowViewHolder actRowViewHolder = new ActRowViewHolder(view);
        return actRowViewHolder;
    }

    @Override
    public void onBindViewHolder(final ActRowViewHolder holder, final int position) {

        final Act act = acts.get(position);
        // Copied into finals so the click listeners created below can read them.
        final int VIEW_FINAL = view;

        final int lang = AppHandler.getSelelctedLanguageConstant(context);
        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(context);

        // HTML in the act name is stripped to plain text before rendering, so a tagged name shows
        // without its tags, after the act number and a colon.
        holder.actName.setText(act.getAct_no() + " : " + settRenderingEngine.getSettString(Html
                .fromHtml(act.getAct_name()).toString()));
        holder.actType.setText(type);
        holder.actStatus.setVisibility(View.GONE);
        // The endorsement line appears only when the act has an endorsed date; it is prefixed with
        // the localized label and formatted with the language's date pattern.
        if (act.getEndorsed_date() != null && !act.getEndorsed_date().equals("")) {
            holder.date.setTypeface(SettUtil.getCustomFont(context));
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(settRenderingEngine.getSettString(endorse_date_array[lang]) + TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), act.getEndorsed_date()));
        } else
            holder.date.setVisibility(View.GONE);


        final View expanedViewFinal = holder.expandedView;

        // pos is fixed at bind time, so the listener relies on the list not shifting until the
        // next rebind.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Dashboard rows navigate instead of expanding, and only when online; offline, the
                // snack bar is anchored to the row's expanded panel.
                if (VIEW_FINAL == DASHBOARD) {

                    if (AppHandler.hasInternetConnection(context)) {
                        // An act with a document path opens straight in the viewer; otherwise the
                        // whole Act is passed to ActnBillActivity under act_object.
                        if (acts.get(pos).getAct_path_temp() != null && !acts.get(pos).getAct_path_temp().equals("")) {
                            context.startActivity(new Intent(context,
                                    PublicationViewActivity.class).putExtra("url", acts.get(pos).getAct_path_temp()).putExtra("title", actnbills_title[lang]));
                        } else {

                            Intent intent = new Intent(context, ActnBillActivity.class);
                            intent.putExtra("act_object", acts.get(pos));
                            context.startActivity(intent);
                        }
                    } else {
                        AppHandler.showSnackBarOnNoData(expanedViewFinal);
                    }


                } else {

                    // Tapping the expanded row collapses it, and tapping another row moves the
                    // expansion there. For example, with row 2 expanded, tapping row 5 sets
                    // expandedItem to 5, and the full rebind below hides row 2's panel and shows
                    // row 5's.
                    if (expandedItem == pos) {
                        expandedItem = -1;
                        expanedViewFinal.setVisibility(View.GONE);

                    } else {
                        expandedItem = pos;
                        expanedViewFinal.setVisibility(View.VISIBLE);
                    }

                    // A full refresh is needed because the previously expanded row is a different
                    // holder that only a rebind can collapse.
                    notifyDataSetChanged();

                }
            }
        });

        // The publication date is filled only on the dashboard, as an empty string when the act
        // has no endorsed date.
        if (view == DASHBOARD) {
            holder.tvPublicationDate.setVisibility(View.VISIBLE);
            Date date = act.getEndorsed_date();
            SimpleDateFormat sdf = new SimpleDateFormat(AppHandler.getDateFormatForlanuage(context));
            holder.tvPublicationDate.setText(date != null ? sdf.format(date) : "");
        }


        if (acts.size() != 1) { // Expand item content if list has only one row

            // On the dashboard, a list longer than one row keeps every row collapsed.
            if (view == DASHBOARD) {
                holder.expandedView.setVisibility(View.GONE);

            } else {
                // In the list mode, visibility follows expandedItem on every bind, which also
                // resets recycled holders that were showing an expanded panel.
                if (expandedItem != position) {
                    holder.expandedView.setVisibility(View.GONE);
                } else
                    holder.expandedView.setVisibility(View.VISIBLE);
            }
        } else
            holder.expandedView.setVisibility(View.VISIBLE);


        // The view-act button is hidden on every bind; only the download icon opens the document.
        holder.btn_view_act.setVisibility(View.GONE);
        // The download icon shows only for a non-empty document path and, like dashboard taps,
        // opens the viewer only when online.
        if (act.getAct_path_temp() != null && !act.getAct_path_temp().equals("")) {

            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppHandler.hasInternetConnection(context)) {
                        context.startActivity(new Intent(context,
                                PublicationViewActivity.class).putExtra("url", acts.get(pos).getAct_path_temp()).putExtra("title", actnbills_title[lang]));
                    } else {
                        AppHandler.showSnackBarOnNoData(expanedViewFinal);
                    }
                }
            });

        } else {
            holder.btn_view_act.setVisibility(View.GONE);
            holder.downloadBtn.setVisibility(View.GONE);
        }

        // enableViewBillButton decides visibility, and the button text is the localized view-bill
        // label.
        if (enableViewBillButton(act)) {
            holder.btn_view_bill.setVisibility(View.VISIBLE);
            holder.btn_view_bill.setTypeface(SettUtil.getCustomFont(context));
            holder.btn_view_bill.setText(settRenderingEngine.getSettString(view_bill_title[lang]));
            holder.btn_view_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bill is assembled from the act's fields and carries this adapter's type
                    // string and an empty mover.
                    Bill bill = new Bill();
                    bill.setAct_no(act.getAct_no());
                    bill.setAct_title(act.getAct_name());
                    bill.setBill_title(act.getAct_name());
                    bill.setEndorsed_date(act.getEndorsed_date());
                    bill.setFirstreading_date(act.getFirst_read_date());
                    bill.setSecondreading_date(act.getSecond_read_date());
                    bill.setThirdreading_date(act.getThird_read_date());
                    bill.setPath(act.getAct_path_temp());
                    bill.setBill_path(act.getBill_path());
                    bill.setType(type);
                    bill.setStage(act.getStage());
                    bill.setMoved_by("");

                    // 1 = government bill, 2 = other bill
                    int billType = 1;
                    // A null category keeps the default of 1, G gives 1, and any other category
                    // gives 2.
                    if (act.getCat() != null) {
                        if (act.getCat().equals(GOVERNMENT_BILL_TYPE))
                            billType = 1;
                        else
                            billType = 2;
                    }

                    if (context instanceof ActnBillActivity) {

                        // The cast requires element 1 of the activity's fragment list to be the
                        // BillFragment.
                        BillFragment fragment = (BillFragment) ((ActnBillActivity) context).getFragmentList().get(1);
                        fragment.showBillInfoForAct(bill, billType);
                    }
                    // Page 1 is the Bill tab. This static call runs even when the context is not
                    // ActnBillActivity, where it does nothing while no pager was created.
                    ActnBillActivity.changeCurrentPage(1);

                }
            });
        } else
            holder.btn_view_bill.setVisibility(View.GONE);


    }

    @Override
    public int getItemCount() {
        return acts.size();
    }


    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * view tree again.
     */
    public class ActRowViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus actName;
        private TextView actType;
        private TextViewPlus actStatus;
        private TextViewIconic date;
        private View expandedView;
        private Button btn_view_bill;
        private Button btn_view_act;
        private TextView tvPublicationDate;

        private TextViewIconic downloadBtn;

        public ActRowViewHolder(View itemView) {
            super(itemView);

            expandedView = itemView.findViewById(R.id.layout_expanded_actnbills);

            actName = (TextViewPlus) itemView.findViewById(R.id.txt_act_name);
            actStatus = (TextViewPlus) itemView.findViewById(R.id.textstatus);
            actType = (TextView) itemView.findViewById(R.id.txt_publication_type);
            date = (TextViewIconic) itemView.findViewById(R.id.txtActDate);
            btn_view_act = (Button) itemView.findViewById(R.id.btn_view_act);
            btn_view_bill = (Button) itemView.findViewById(R.id.btn_view_bill);
            tvPublicationDate = (TextView) itemView.findViewById(R.id.txt_publication_date);


            downloadBtn = (TextViewIconic) itemView.findViewById(R.id.img_download);


        }
    }

    /**
     * True when the act has a non-empty bill path or any of its three reading dates. Because &&
     * binds tighter than ||, each null check pairs with its own empty check, so an act with only a
     * third reading date still enables the button.
     */
    private boolean enableViewBillButton(Act act) {
        boolean enable = false;

        if (act.getBill_path() != null && !act.getBill_path().equals("")) {
            enable = true;
        } else if (act.getFirst_read_date() != null && !act.getFirst_read_date().equals("")
                || act.getSecond_read_date() != null && !act.getSecond_read_date().equals("")
                || act.getThird_read_date() != null && !act.getThird_read_date().equals(""))
            enable = true;

        return enable;

    }

}
