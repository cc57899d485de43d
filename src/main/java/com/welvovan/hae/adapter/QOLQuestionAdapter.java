/*
 * Renders a quality-of-life questionnaire as a RecyclerView with sticky section headers, question
 * rows offering five answers, and a record button in the last position. Tapping an answer updates
 * the row's selected views and icon, records the choice in listRelationQOL (one QOLRelation per
 * question index), notifies the listener and sends a tracking event. Holders are recycled, so
 * every bind of a question row restores its visible selection from that shared state through
 * saveStateDataWhenScroll. The record button hands the same live relation list to the listener, so
 * the owner reads every answer collected so far.
 */
package com.welvovan.hae.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.model.QOLQuestionData;

import java.util.ArrayList;
import java.util.List;

public class QOLQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyHeaderHandler {

    /**
     * Answer ids that saveStateDataWhenScroll recognises when restoring a row; a stored id outside
     * 1 to 5 matches no case and leaves the row's views as they were.
     */
    public final static int QOL_ANSWER_1 = 1;
    public final static int QOL_ANSWER_2 = 2;
    public final static int QOL_ANSWER_3 = 3;
    public final static int QOL_ANSWER_4 = 4;
    public final static int QOL_ANSWER_5 = 5;
    public final static int NUMBER_QUESTION_QOL = 17;
    public final static int NUMBER_QOL_ANSWER = 5;
    /**
     * Question indexes answered at least once. An index is appended on every tap, so it may
     * repeat; only contains() reads this list.
     */
    private final ArrayList<Integer> listQuestionIndexSelected = new ArrayList<>();
    /**
     * Current answers, at most one QOLRelation per question index, ordered by when each question
     * was last answered. Listener callbacks receive this same list object.
     */
    private final ArrayList<QOLRelation> listRelationQOL = new ArrayList<>();
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_BUTTON = 3;
    private final Context context;
    private final List<QOLQuestionData> listQuestion;
    private final List<QOLAnswer> listDataAnswer;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<QOLRelation> listRelation, int position);

        void onClickButtonRecord(ArrayList<QOLRelation> listRelation);

    }

    public QOLQuestionAdapter(Context context, List<QOLQuestionData> listQuestionData,
            List<QOLAnswer> dataAnswers) {
        this.context = context;
        this.listQuestion = listQuestionData;
        this.listDataAnswer = dataAnswers;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the button row, whatever its item's type. Other rows use the
        // item's own type: 0 builds a header, 3 would also build a button, and any other value
        // builds a question row.
        if (position == listQuestion.size() - 1) {
            return VIEW_TYPE_BUTTON;
        }
        return listQuestion.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.item_header_qol, parent, false);
            return new QOLHeaderHolder(view);
        }

        if (viewType == VIEW_TYPE_BUTTON) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_bottom_record_qol, parent, false);
            return new QOLButtonHolder(view);
        }

        view = LayoutInflater.from(context).inflate(R.layout.item_question_qol, parent, false);
        return new QOLDataHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read for every row type; for the button row it is not used.
        QOLQuestionData item = listQuestion.get(position);

        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            ((QOLHeaderHolder) holder).tvHeader.setText(item.getContent());
        } else if (getItemViewType(position) == VIEW_TYPE_BUTTON) {
            ((QOLButtonHolder) holder).btRecord.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickButtonRecord(listRelationQOL);
                    }
                }
            });
        } else {
            QOLDataHolder qolDataHolder = (QOLDataHolder) holder;
            qolDataHolder.tvOrder.setText(String.valueOf(item.getIndex()));
            qolDataHolder.tvQuestion.setText(item.getContent());
            // Positions 0 to 6 get 16sp bold text and later ones 13sp normal; position counts
            // header rows too, so position 6 is bold and 7 is normal. Both branches set size and
            // typeface because a recycled holder keeps the style of the row it showed before.
            if (position <= 6) {
                qolDataHolder.tvQuestion.setTextSize(16);
                qolDataHolder.tvQuestion.setTypeface(null, Typeface.BOLD);
            } else {
                qolDataHolder.tvQuestion.setTextSize(13);
                qolDataHolder.tvQuestion.setTypeface(null, Typeface.NORMAL);
            }

            // Answer labels, restored selection and click handlers are applied only when exactly
            // five answers were supplied; otherwise those views keep what they already held.
            if (listDataAnswer != null && listDataAnswer.size() == NUMBER_QOL_ANSWER) {
                qolDataHolder.tvAnswer1.setText(listDataAnswer.get(0).getAnswer());
                qolDataHolder.tvAnswer2.setText(listDataAnswer.get(1).getAnswer());
                qolDataHolder.tvAnswer3.setText(listDataAnswer.get(2).getAnswer());
                qolDataHolder.tvAnswer4.setText(listDataAnswer.get(3).getAnswer());
                qolDataHolder.tvAnswer5.setText(listDataAnswer.get(4).getAnswer());

                // Restores the row from saved answers, because this holder may last have shown a
                // different question with a different selection.
                saveStateDataWhenScroll(item, qolDataHolder.tvAnswer1, qolDataHolder.tvAnswer2,
                        qolDataHolder.tvAnswer3, qolDataHolder.tvAnswer4, qolDataHolder.tvAnswer5,
                        qolDataHolder.icReact);

                // Each handler captures this bind's item and holder and is replaced on the next
                // bind, so a tap always applies to the question shown now. Steps run in order:
                // views, then stored state, then the listener sees the updated list, then the
                // event. The event name is the event_record_qol entry at the question's index,
                // which must exist or the lookup throws; the value is the answer id minus one,
                // e.g. id 3 sends "2".
                qolDataHolder.tvAnswer1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAnswerSelection(qolDataHolder.tvAnswer1, true,
                                qolDataHolder.tvAnswer2, qolDataHolder.tvAnswer3,
                                qolDataHolder.tvAnswer4, qolDataHolder.tvAnswer5);
                        qolDataHolder.icReact.setImageResource(R.drawable.ic_never_react);
                        handleDataWhenSelection(item, listDataAnswer.get(0).getId());
                        if (listener != null) {
                            listener.onItemClick(listRelationQOL, item.getIndex());
                        }
                        HAEApplication.getInstance()
                                .trackEvent(qolDataHolder.itemView.getResources()
                                                .getStringArray(
                                                        R.array.event_record_qol)[item.getIndex()],
                                        String.valueOf(listDataAnswer.get(0).getId() - 1));
                    }
                });

                // Same flow for the second answer, with the rarely icon and the answer at list
                // index 1.
                qolDataHolder.tvAnswer2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAnswerSelection(qolDataHolder.tvAnswer2, true,
                                qolDataHolder.tvAnswer1, qolDataHolder.tvAnswer3,
                                qolDataHolder.tvAnswer4, qolDataHolder.tvAnswer5);
                        qolDataHolder.icReact.setImageResource(R.drawable.ic_rarely_react);
                        handleDataWhenSelection(item, listDataAnswer.get(1).getId());
                        if (listener != null) {
                            listener.onItemClick(listRelationQOL, item.getIndex());
                        }
                        HAEApplication.getInstance()
                                .trackEvent(qolDataHolder.itemView.getResources()
                                                .getStringArray(
                                                        R.array.event_record_qol)[item.getIndex()],
                                        String.valueOf(listDataAnswer.get(1).getId() - 1));
                    }
                });

                // Same flow for the third answer, with the sometime icon and the answer at list
                // index 2.
                qolDataHolder.tvAnswer3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAnswerSelection(qolDataHolder.tvAnswer3, true,
                                qolDataHolder.tvAnswer1, qolDataHolder.tvAnswer2,
                                qolDataHolder.tvAnswer4, qolDataHolder.tvAnswer5);
                        qolDataHolder.icReact.setImageResource(R.drawable.ic_sometime_react);
                        handleDataWhenSelection(item, listDataAnswer.get(2).getId());
                        if (listener != null) {
                            listener.onItemClick(listRelationQOL, item.getIndex());
                        }
                        HAEApplication.getInstance()
                                .trackEvent(qolDataHolder.itemView.getResources()
                                                .getStringArray(
                                                        R.array.event_record_qol)[item.getIndex()],
                                        String.valueOf(listDataAnswer.get(2).getId() - 1));
                    }
                });

                // Same flow for the fourth answer, with the often icon and the answer at list
                // index 3.
                qolDataHolder.tvAnswer4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAnswerSelection(qolDataHolder.tvAnswer4, true,
                                qolDataHolder.tvAnswer1, qolDataHolder.tvAnswer2,
                                qolDataHolder.tvAnswer3, qolDataHolder.tvAnswer5);
                        qolDataHolder.icReact.setImageResource(R.drawable.ic_often_react);
                        handleDataWhenSelection(item, listDataAnswer.get(3).getId());
                        if (listener != null) {
                            listener.onItemClick(listRelationQOL, item.getIndex());
                        }
                        HAEApplication.getInstance()
                                .trackEvent(qolDataHolder.itemView.getResources()
                                                .getStringArray(
                                                        R.array.event_record_qol)[item.getIndex()],
                                        String.valueOf(listDataAnswer.get(3).getId() - 1));
                    }
                });

                // Same flow for the fifth answer, with the frequently icon and the answer at list
                // index 4.
                qolDataHolder.tvAnswer5.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAnswerSelection(qolDataHolder.tvAnswer5, true,
                                qolDataHolder.tvAnswer1, qolDataHolder.tvAnswer2,
                                qolDataHolder.tvAnswer3, qolDataHolder.tvAnswer4);
                        qolDataHolder.icReact.setImageResource(R.drawable.ic_frequently_react);
                        handleDataWhenSelection(item, listDataAnswer.get(4).getId());
                        if (listener != null) {
                            listener.onItemClick(listRelationQOL, item.getIndex());
                        }
                        HAEApplication.getInstance()
                                .trackEvent(qolDataHolder.itemView.getResources()
                                                .getStringArray(
                                                        R.array.event_record_qol)[item.getIndex()],
                                        String.valueOf(listDataAnswer.get(4).getId() - 1));
                    }
                });
            }
        }
    }

    /**
     * Marks selectAnswer as isSelected and clears the other four. Called with isSelected false it
     * clears all five, which is how an unanswered row is reset.
     */
    private void updateAnswerSelection(TextView selectAnswer, boolean isSelected,
            TextView answer1, TextView answer2, TextView answer3, TextView answer4) {
        selectAnswer.setSelected(isSelected);
        answer1.setSelected(false);
        answer2.setSelected(false);
        answer3.setSelected(false);
        answer4.setSelected(false);
    }

    private void saveStateDataWhenScroll(QOLQuestionData item, TextView tvAnswer1,
            TextView tvAnswer2, TextView tvAnswer3, TextView tvAnswer4,
            TextView tvAnswer5, ImageView icReact) {
        // Only questions tapped at least once are looked up. Other rows are cleared and given the
        // plain white background in place of a reaction icon.
        if (listQuestionIndexSelected.contains(item.getIndex())) {
            if (listRelationQOL != null && !listRelationQOL.isEmpty()) {
                for (int i = 0; i < listRelationQOL.size(); i++) {
                    // Matches on question index. handleDataWhenSelection keeps one relation per
                    // index, so at most one match sets the selection and icon for its answer id.
                    if (listRelationQOL.get(i).getQOLQuestionId() == item.getIndex()) {
                        switch (listRelationQOL.get(i).getQOLAnswerId()) {
                            case QOL_ANSWER_1:
                                updateAnswerSelection(tvAnswer1, true, tvAnswer2,
                                        tvAnswer3, tvAnswer4, tvAnswer5);
                                icReact.setImageResource(R.drawable.ic_never_react);
                                break;
                            case QOL_ANSWER_2:
                                updateAnswerSelection(tvAnswer2, true, tvAnswer1,
                                        tvAnswer3, tvAnswer4, tvAnswer5);
                                icReact.setImageResource(R.drawable.ic_rarely_react);
                                break;
                            case QOL_ANSWER_3:
                                updateAnswerSelection(tvAnswer3, true, tvAnswer1,
                                        tvAnswer2, tvAnswer4, tvAnswer5);
                                icReact.setImageResource(R.drawable.ic_sometime_react);
                                break;
                            case QOL_ANSWER_4:
                                updateAnswerSelection(tvAnswer4, true, tvAnswer1,
                                        tvAnswer2, tvAnswer3, tvAnswer5);
                                icReact.setImageResource(R.drawable.ic_often_react);
                                break;

                            case QOL_ANSWER_5:
                                updateAnswerSelection(tvAnswer5, true, tvAnswer1,
                                        tvAnswer2, tvAnswer3, tvAnswer4);
                                icReact.setImageResource(R.drawable.ic_frequently_react);
                                break;

                        }
                    }
                }
            }
        } else {
            // Passing tvAnswer1 with false deselects all five answers.
            updateAnswerSelection(tvAnswer1, false, tvAnswer2,
                    tvAnswer3, tvAnswer4, tvAnswer5);
            icReact.setImageResource(R.drawable.bg_rounded_white);
        }
    }

    /**
     * Records a tap: remembers the index, drops any earlier relation for the same question, then
     * appends the new one. E.g. answering question 2 with id 1, question 5 with id 3, then
     * question 2 with id 4 leaves [(5,3),(2,4)].
     */
    private void handleDataWhenSelection(QOLQuestionData item, int answerId) {
        listQuestionIndexSelected.add(item.getIndex());
        if (listRelationQOL != null && !listRelationQOL.isEmpty()) {
            for (int i = 0; i < listRelationQOL.size(); i++) {
                if (listRelationQOL.get(i).getQOLQuestionId() == item.getIndex()) {
                    // Breaking right after remove stops the loop from walking the shifted list;
                    // only one earlier entry per question can exist.
                    listRelationQOL.remove(i);
                    break;
                }
            }
        }
        listRelationQOL.add(new QOLRelation(item.getIndex(), answerId));
    }

    @Override
    public List<?> getAdapterData() {
        return listQuestion;
    }

    @Override
    public int getItemCount() {
        return listQuestion.size();
    }

    /**
     * Holder for a question row: order number, question text, reaction icon and the five answer
     * views, looked up once when the holder is created.
     */
    class QOLDataHolder extends RecyclerView.ViewHolder {
        TextView tvOrder;
        TextView tvQuestion;
        ImageView icReact;

        TextView tvAnswer1;
        TextView tvAnswer2;
        TextView tvAnswer3;
        TextView tvAnswer4;
        TextView tvAnswer5;

        public QOLDataHolder(@NonNull View itemView) {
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
     * Holder for a section header row, showing the item's content as its title.
     */
    class QOLHeaderHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;

        public QOLHeaderHolder(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.text_header_name);

        }
    }

    /**
     * Holder for the final row; its button's click listener is set in onBindViewHolder.
     */
    class QOLButtonHolder extends RecyclerView.ViewHolder {
        Button btRecord;

        public QOLButtonHolder(@NonNull View itemView) {
            super(itemView);
            btRecord = itemView.findViewById(R.id.btRecord);
        }
    }
}
