/*
 * Binds a list of Bill records into expandable RecyclerView rows, where tapping a row makes it the
 * single expanded one and collapses any other. Each row shows the title, a type label and a line
 * of reading dates. What the expanded part shows depends on billType: with 1 it offers a button
 * that copies the bill's fields into an Act and hands it to the first fragment of
 * ActnBillActivity, and otherwise it shows who moved the bill. A download control appears when the
 * bill has a bill path. Localized labels come from three-entry arrays indexed by the language
 * constant that AppHandler returns.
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

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.activities.PublicationViewActivity;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.fragments.ActFragment;
import lk.bhasha.parliament.model.Act;
import lk.bhasha.parliament.model.Bill;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.parliament.views.TextViewIconic;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class BillRowAdapter extends RecyclerView.Adapter<BillRowAdapter.BillViewHolder> {
    private List<Bill> bills;
    private String type;
    private int billType;
    private Context context;
    private SettRenderingEngine settRenderingEngine;
    /**
     * Each label array holds one entry per language and is read with the constant from
     * AppHandler.getSelelctedLanguageConstant, so that constant must stay in 0..2; index 1 holds
     * the English entry.
     */
    private final String[] status_array = {"\u0db4\u0db1\u0dad\u0dca \u0d9a\u0dd9\u0da7\u0dd4\u0db8\u0dca\u0db4\u0dad\u0dda \u0dc0\u0dad\u0dca\u0db8\u0db1\u0dca \u0dad\u0dad\u0dca\u0dad\u0dca\u0dc0\u0dba: ", "Status : ", "\u0b9a\u0b9f\u0bcd\u0b9f\u0bae\u0bc2\u0bb2\u0ba4\u0bcd\u0ba4\u0bbf\u0ba9\u0bcd \u0ba8\u0bbf\u0bb2\u0bc8: "};
    private final String[] view_act_title = {"\u0db4\u0db1\u0dad \u0db6\u0dbd\u0db1\u0dca\u0db1", "VIEW ACT", "\u0b9a\u0b9f\u0bcd\u0b9f\u0ba4\u0bcd\u0ba4\u0bc8\u0baa\u0bcd \u0baa\u0bbe\u0bb0\u0bcd\u0b95\u0bcd\u0b95"};
    private final String[] moved_by_title = {"\u0d89\u0daf\u0dd2\u0dbb\u0dd2\u0db4\u0dad\u0dca \u0d9a\u0dc5\u0dda:", "Moved by:", "\u0baa\u0bbf\u0bb0\u0bc7\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1:"};
    /**
     * Title passed to the publication viewer, taken from index 1 of each navigation item list in
     * Constantz, in the same language order as the arrays above.
     */
    String[] actnbills_title = {Constantz.navigationItemsSi[1], Constantz.navigationItems[1], Constantz.navigationItemTa[1]};
    /**
     * Adapter position of the one expanded row, or -1 when none is expanded; every row's click
     * listener reads and writes it.
     */
    private int expandedItem = -1;

    public BillRowAdapter(Context context, List<Bill> bills, String type, int billType) {
        this.bills = bills;
        this.type = type;
        this.billType = billType;
        this.context = context;

    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_act_row_adapter, null);
        // Assigned here, so it is set before any bind uses it.
        settRenderingEngine = new SettRenderingEngine(context);
        BillViewHolder billViewHolder = new BillViewHolder(view);
        return billViewHolder;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, final int position) {
        final Bill bill = bills.get(position);
        final int lang = AppHandler.getSelelctedLanguageConstant(context);
        // The title may carry HTML, so it is reduced to plain text before it goes through the
        // rendering engine.
        holder.actName.setText(settRenderingEngine.getSettString(Html.fromHtml(bill.getBill_title()).toString()));
        holder.actType.setText(type);
        holder.date.setVisibility(View.VISIBLE);
        holder.date.setText(getDateString(bill));
        final View expanedViewFinal = holder.expandedView;
        final int pos = position;
        // Tapping the expanded row collapses it and sets expandedItem back to -1, while tapping
        // any other row makes that row the expanded one. notifyDataSetChanged then rebinds every
        // row, so the row that was open before collapses through the visibility rule below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedItem == pos) {
                    expandedItem = -1;
                    expanedViewFinal.setVisibility(View.GONE);
                } else {
                    expandedItem = pos;
                    expanedViewFinal.setVisibility(View.VISIBLE);
                }

                notifyDataSetChanged();
            }
        });


        // When the list holds a single bill, its details stay shown and need no tap. Otherwise
        // only the row whose position matches expandedItem is open.
        if (bills.size() > 1) {
            if (expandedItem != position)
                holder.expandedView.setVisibility(View.GONE);
            else
                holder.expandedView.setVisibility(View.VISIBLE);
        } else {
            holder.expandedView.setVisibility(View.VISIBLE);
        }
        // billType 1 shows the view-act button and the stage line, and any other value shows only
        // the mover line. Each view is set explicitly in both branches because recycled holders
        // keep the visibility from their last bind.
        if (billType == 1) {
            holder.tvMovedBy.setVisibility(View.GONE);
            holder.btn_view_act.setVisibility(View.VISIBLE);
            holder.btn_view_act.setTypeface(AppHandler.getTypeFace(context));
            holder.btn_view_act.setText(settRenderingEngine.getSettString(view_act_title[lang]));
            holder.btn_view_act.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The act number fills both act_no and act_no_title, and the bill's path goes
                    // to the act's temporary path.
                    Act act = new Act();
                    act.setStage(bill.getStage());
                    act.setEndorsed_date(bill.getEndorsed_date());
                    act.setAct_name(bill.getAct_title());
                    act.setAct_no(bill.getAct_no());
                    act.setAct_no_title(bill.getAct_no());
                    act.setAct_path_temp(bill.getPath());
                    act.setBill_path(bill.getBill_path());
                    act.setFirst_read_date(bill.getFirstreading_date());
                    act.setSecond_read_date(bill.getSecondreading_date());
                    act.setThird_read_date(bill.getThirdreading_date());
                    // The act reaches the fragment only when the context is an ActnBillActivity,
                    // and the fragment at index 0 must be an ActFragment or the cast throws. The
                    // pager is switched to page 0 in either case.
                    if (context instanceof ActnBillActivity)
                        ((ActFragment) ((ActnBillActivity) context).getFragmentList().get(0)).showActInfoForBill(act);
                    ActnBillActivity.changeCurrentPage(0);

                }
            });
            // A null or empty stage hides the status line. For example, stage "Passed" with index
            // 1 selected shows "Status : Passed".
            if (bill.getStage() != null && !bill.getStage().equals("")) {
                holder.actStatus.setVisibility(View.VISIBLE);
                holder.actStatus.setText(settRenderingEngine.getSettString(status_array[lang] + bill.getStage()));
            } else holder.actStatus.setVisibility(View.GONE);
        } else {
            holder.actStatus.setVisibility(View.GONE);
            holder.btn_view_act.setVisibility(View.GONE);
            // Hidden first and shown again only when moved_by is non-empty, with the localized
            // prefix joined directly before the name.
            holder.tvMovedBy.setVisibility(View.GONE);
            if (bill.getMoved_by() != null && !bill.getMoved_by().equals("")) {
                holder.tvMovedBy.setVisibility(View.VISIBLE);
                holder.tvMovedBy.setText(settRenderingEngine.getSettString(moved_by_title[lang] + bill.getMoved_by()));
            }
        }
        // The separate view-bill button is hidden in both branches.
        holder.btn_view_bill.setVisibility(View.GONE);
        if ((bill.getBill_path() != null) && !(bill.getBill_path().equals(""))) {
            holder.downloadBtn.setVisibility(View.VISIBLE);
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection, a snackbar is shown on the row's expanded view instead
                    // of opening the viewer.
                    if (AppHandler.hasInternetConnection(context)){
                        context.startActivity(new Intent(context, PublicationViewActivity.class)
                                .putExtra("url", bill.getBill_path())
                                .putExtra("title", actnbills_title[lang]));
                    } else {
                        AppHandler.showSnackBarOnNoData(expanedViewFinal);
                    }
                }
            });

        } else {
            holder.downloadBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    /**
     * Takes effect on the next bind; rows already on screen keep their layout until the adapter is
     * notified.
     */
    public void setBillType(int billType) {
        this.billType = billType;
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        private View expandedView;
        private TextViewPlus actName;
        private TextViewPlus actStatus;
        private TextViewPlus tvMovedBy;
        private TextView actType;
        private TextView date;
        private Button btn_view_act;
        private Button btn_view_bill;
        private TextViewIconic downloadBtn;


        public BillViewHolder(View itemView) {
            super(itemView);
            expandedView = itemView.findViewById(R.id.layout_expanded_actnbills);
            actName = (TextViewPlus) itemView.findViewById(R.id.txt_act_name);
            actStatus = (TextViewPlus) itemView.findViewById(R.id.textstatus);
            tvMovedBy = (TextViewPlus) itemView.findViewById(R.id.tv_moved_by);
            actType = (TextView) itemView.findViewById(R.id.txt_publication_type);
            date = (TextView) itemView.findViewById(R.id.txtActDate);
            btn_view_act = (Button) itemView.findViewById(R.id.btn_view_act);
            btn_view_bill = (Button) itemView.findViewById(R.id.btn_view_bill);
            downloadBtn = (TextViewIconic) itemView.findViewById(R.id.img_download);

        }
    }

    // Builds the reading dates line, each date prefixed with its icon-font glyph
    private String getDateString(Bill bill) {
        // A reading date is added only when it is non-null, and every segment after the first gets
        // three leading spaces. For example, with only the second and third dates set, the result
        // is the second glyph, a space, its date, three spaces, the third glyph, a space and its
        // date. With no dates the result is empty and the date view is left blank.
        String date = "", noSymbol = "";
        if (bill.getFirstreading_date() != null) {
            noSymbol = "\uf3bd";
            date = noSymbol + " " + TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), bill.getFirstreading_date());

        }
        if (bill.getSecondreading_date() != null) {
            noSymbol = "\uf3be";
            if (!date.equals(""))
                noSymbol = "   \uf3be";
            date += noSymbol + " " + TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), bill.getSecondreading_date());
        }
        if (bill.getThirdreading_date() != null) {
            noSymbol = "\uf3bf";
            if (!date.equals(""))
                noSymbol = "   \uf3bf";
            date += noSymbol + " " + TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), bill.getThirdreading_date());
        }

        return date;
    }
}
