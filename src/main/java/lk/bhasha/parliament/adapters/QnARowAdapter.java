/*
 * Shows questions in a RecyclerView, each row giving who asked the question, worded for the
 * current language, and its order book date. Tapping a row opens QnAViewAcitivity with that
 * Question. The language index is read only when the first holder is created. Binding depends on
 * it and on the Context and rendering engine set at the same time.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.QnAViewAcitivity;
import lk.bhasha.parliament.model.Question;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class QnARowAdapter extends RecyclerView.Adapter<QnARowAdapter.QnARowViewHolder> {

    private Context context;
    private List<Question> questions;
    private SettRenderingEngine renderingEngine;
    /**
     * -1 means the language has not been loaded yet; once set, the value stays fixed for the
     * adapter's lifetime.
     */
    private int index = -1;

    public QnARowAdapter(List<Question> questions) {
        this.questions = questions;
    }

    @Override
    public QnARowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_qna_row, null);
        renderingEngine = new SettRenderingEngine(parent.getContext());
        context = itemView.getContext();
        if (index == -1) {
            index = AppHandler.getSelelctedLanguageConstant(context);
        }
        return new QnARowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(QnARowViewHolder holder, int position) {
        final Question question = questions.get(position);
        // Language 0 or 2 puts the rendered text first and the QUESTION_ASKED_BY phrase after the
        // asker name. Language 1 puts QUESTION_ASKED_BY[1] before the rendered name. For 0 and 2
        // the whole string goes through the engine, while for 1 only the name does. Any other
        // index leaves the title as it was.
        if (index == 0 || index == 2) {
            holder.txtQnATitle.setText(renderingEngine.getSettString(question
                    .getAsked_by() + QnAViewAcitivity.QUESTION_ASKED_BY[index]));
        } else if (index == 1) {
            holder.txtQnATitle.setText(QnAViewAcitivity.QUESTION_ASKED_BY[index] + renderingEngine
                    .getSettString(question.getAsked_by()));
        }
        // A missing date clears the field, so a recycled row shows no earlier item's date.
        if (question.getOrderbook_date() != null) {
            holder.txtQnADate.setText(TimeFormatter.getFormattedDate(AppHandler.getDateFormatForlanuage(context), question
                    .getOrderbook_date()));
        } else {
            holder.txtQnADate.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent questionViewActivity = new Intent(context, QnAViewAcitivity.class);
                Bundle bundle = new Bundle();
                // The Question captured for this bind is sent under the key "question", which
                // requires it to be Serializable.
                bundle.putSerializable("question", question);
                questionViewActivity.putExtras(bundle);
                context.startActivity(questionViewActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class QnARowViewHolder extends RecyclerView.ViewHolder {

        private TextViewPlus txtQnATitle;
        private TextView txtQnADate;

        public QnARowViewHolder(View itemView) {
            super(itemView);
            txtQnATitle = (TextViewPlus) itemView.findViewById(R.id.txt_qna_title);
            txtQnADate = (TextView) itemView.findViewById(R.id.txt_date);
        }
    }
}
