/*
 * Shows quality-of-life questions in a RecyclerView with sticky section headers. Each row gets its
 * question number and text, plus the five answer labels from listDataAnswer, which every row
 * shares. The answer whose index matches the item's idAnswer is marked selected, and a matching
 * icon is shown. For headers, getHeaderId gives each row's type, and onBindHeaderViewHolder picks
 * a title from that same type, so rows of one type share a section. The setters only swap list
 * references, so the caller has to refresh the adapter afterwards.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.model.QOLItem;

import java.util.List;

public class QOLResultAdapter extends RecyclerView.Adapter<QOLResultAdapter.QOLResultHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QOLItem> listQOLResult;
    /**
     * Answer labels shared by every question row; index 0 fills tvAnswer1 through index 4 filling
     * tvAnswer5.
     */
    private List<QOLAnswer> listDataAnswer;

    public QOLResultAdapter(Context context, List<QOLItem> listQOLResult, List<QOLAnswer> dataAnswerList) {
        this.context = context;
        this.listQOLResult = listQOLResult;
        this.listDataAnswer = dataAnswerList;
    }

    /**
     * update list qol result
     * @param qolResultList new list qol result
     */
    public void setListQOLResult(List<QOLItem> qolResultList) {
        // Only replaces the reference; nothing is redrawn until the caller notifies the adapter.
        this.listQOLResult = qolResultList;
    }

    /**
     * Same as above: the new labels appear only after the adapter is notified and rows rebind.
     */
    public void setListDataAnswer(List<QOLAnswer> dataAnswerList) {
        this.listDataAnswer = dataAnswerList;
    }

    @NonNull
    @Override
    public QOLResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_qol, parent, false);
        return new QOLResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QOLResultHolder holder, int position) {
        //get item qol content follow position
        QOLItem item = listQOLResult.get(position);
        // set question display by order(index)
        holder.tvOrder.setText(String.valueOf(item.getIdQuestion()));
        // set content question
        holder.tvQuestion.setText(item.getContent());
        // set content answer
        if(listDataAnswer != null && listDataAnswer.size() == QOLQuestionAdapter.NUMBER_QOL_ANSWER) {
            // Labels are written only when the list holds exactly NUMBER_QOL_ANSWER entries;
            // otherwise a recycled row keeps whatever text it showed before.
            holder.tvAnswer1.setText(listDataAnswer.get(0).getAnswer());
            holder.tvAnswer2.setText(listDataAnswer.get(1).getAnswer());
            holder.tvAnswer3.setText(listDataAnswer.get(2).getAnswer());
            holder.tvAnswer4.setText(listDataAnswer.get(3).getAnswer());
            holder.tvAnswer5.setText(listDataAnswer.get(4).getAnswer());
        }
        // assign style of question
        if(position <= 4) {
            // set bold and size = 16 for 5 question first
            holder.tvQuestion.setTextSize(16);
            // Positions 0 to 4, the first five rows, use the larger bold style.
            holder.tvQuestion.setTypeface(null, Typeface.BOLD);
        }
        else {
            // roman style and size = 13
            holder.tvQuestion.setTextSize(13);
            // Both branches set size and typeface, because a recycled holder would otherwise keep
            // the bold style of a row it showed earlier.
            holder.tvQuestion.setTypeface(null, Typeface.NORMAL);
        }
        // update view answer by the selected answer
        switch (item.getIdAnswer()) {
            // idAnswer 1 to 5 maps onto tvAnswer1 to tvAnswer5; for example, 3 selects tvAnswer3,
            // clears the other four and shows the sometime icon. Any other value matches no case,
            // so the selection and icon left from a recycled row stay unchanged.
            case 1:
                updateAnswerSelection(holder.tvAnswer1,holder.tvAnswer2,holder.tvAnswer3,holder.tvAnswer4,holder.tvAnswer5);
                // showing React
                holder.icReact.setImageResource(R.drawable.ic_never_react);
                break;
            case 2:
                updateAnswerSelection(holder.tvAnswer2,holder.tvAnswer1,holder.tvAnswer3,holder.tvAnswer4,holder.tvAnswer5);
                // showing React
                holder.icReact.setImageResource(R.drawable.ic_rarely_react);
                break;
            case 3:
                updateAnswerSelection(holder.tvAnswer3,holder.tvAnswer1,holder.tvAnswer2,holder.tvAnswer4,holder.tvAnswer5);
                // showing React
                holder.icReact.setImageResource(R.drawable.ic_sometime_react);
                break;
            case 4:
                updateAnswerSelection(holder.tvAnswer4,holder.tvAnswer1,holder.tvAnswer2,holder.tvAnswer3,holder.tvAnswer5);
                // showing React
                holder.icReact.setImageResource(R.drawable.ic_often_react);
                break;
            case 5:
                updateAnswerSelection(holder.tvAnswer5,holder.tvAnswer1,holder.tvAnswer2,holder.tvAnswer3,holder.tvAnswer4);
                // showing React
                holder.icReact.setImageResource(R.drawable.ic_frequently_react);
                break;
        }
    }


    /**
     * mark the selected answer and unmark the others
     */
    private void updateAnswerSelection(TextView tvAnswerSelected, TextView tvAnswer1,TextView tvAnswer2,TextView tvAnswer3,TextView tvAnswer4) {
        // update style answer is selected
        tvAnswerSelected.setSelected(true);
        // The first argument is the chosen view and the remaining four are cleared, so callers may
        // pass the others in any order.
        tvAnswer1.setSelected(false);
        tvAnswer2.setSelected(false);
        tvAnswer3.setSelected(false);
        tvAnswer4.setSelected(false);
    }

    /**
     * Adjacent rows returning the same value share one header, so the list must be ordered by type
     * for each type to get a single section.
     */
    @Override
    public long getHeaderId(int position) {
        // return type of QOL to determine header
        return listQOLResult.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // create item view for header
        View view = LayoutInflater.from(context).inflate(R.layout.item_header_qol, parent, false);
        // The header holder is typed as RecyclerView.ViewHolder, so onBindHeaderViewHolder casts
        // it back.
        return new QOLHeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // set title for header, set type of question
        QOLHeaderHolder qolHeaderHolder = (QOLHeaderHolder) holder;
        // Type 1 gets the level-1 title; every other type value, including unexpected ones, gets
        // the level-2 title.
        if(listQOLResult.get(position).getType() == 1) {
            qolHeaderHolder.tvHeader.setText(context.getString(R.string.title_qol_level_1));
        } else {
            qolHeaderHolder.tvHeader.setText(context.getString(R.string.title_qol_level_2));
        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here; listQOLResult must be non-null whenever the list is laid
        // out.
        return listQOLResult.size();
    }

    /**
     * Looks up every row view once, at creation, so binding only sets text, style and selection
     * state.
     */
    class QOLResultHolder extends RecyclerView.ViewHolder {

        TextView tvOrder;
        TextView tvQuestion;

        ImageView icReact;

        TextView tvAnswer1;
        TextView tvAnswer2;
        TextView tvAnswer3;
        TextView tvAnswer4;
        TextView tvAnswer5;

        public QOLResultHolder(View itemView) {
            super(itemView);
            tvOrder = itemView.findViewById(R.id.tv_order);
            tvQuestion = itemView.findViewById(R.id.tv_content);
            icReact = itemView.findViewById(R.id.ic_react);
            tvAnswer1 = itemView.findViewById(R.id.tv_answer_1);
            tvAnswer2 = itemView.findViewById(R.id.tv_answer_2);
            tvAnswer3 = itemView.findViewById(R.id.tv_answer_3);
            tvAnswer4 = itemView.findViewById(R.id.tv_answer_4);
            tvAnswer5 = itemView.findViewById(R.id.tv_answer_5);

        }
    }

    /**
     * Holds the single title view of a section header.
     */
    class QOLHeaderHolder extends RecyclerView.ViewHolder {

        TextView tvHeader;

        public QOLHeaderHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.text_header_name);
        }
    }
}
