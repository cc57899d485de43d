/*
 * Lets the user answer the QOL questionnaire and record the result. onViewCreated finds the views,
 * then builds a QOLRecordPresenter, asks it for the question list and lets it decide whether to
 * show the first-time tutorial. The presenter calls back through QOLRecordView.
 * displayQuestionList wires the adapter: its item clicks update the answered count and the
 * presenter's unanswered list, and its record button hands the answers to the presenter for
 * saving. After a save, confirming the success dialog leads to moveToCalendar, while an incomplete
 * form gets a dialog naming the missing questions.
 */
package com.welvovan.hae.ui.qol.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.adapter.QOLQuestionAdapter;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.model.QOLQuestionData;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.custom.ClickHandler;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.DialogTutorialRegisterQOL;
import com.welvovan.hae.ui.dialog.QOLRecordResultDialog;
import com.welvovan.hae.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QOLRecordFragment extends BaseFragment implements QOLRecordView, View.OnClickListener {
    public static final int TUTORIAL_TYPE = 0;
    public static final int LIFE_ASPECT_TYPE = 1;
    public static final int PSYCHOLOGICAL_ASPECT_TYPE = 2;

    private ClickHandler clickHandler;
    private QOLQuestionAdapter qolQuestionAdapter;
    private RecyclerView rvQuestionQOL;
    private QOLRecordPresenter presenter;
    private TextView tvResult;
    private SeekBar seekBar;
    private StickyLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        return localInflater.inflate(R.layout.fragment_qol_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: on the logged-out path, initData reaches displayQuestionList
        // synchronously, and that method writes to tvResult and rvQuestionQOL.
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen view is logged again each time the user returns, and
        // this class name is stored as the last visible fragment.
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_record_qol));

        setLastVisibleFragment(QOLRecordFragment.class.getName());
    }

    @Override
    public void initView(View view) {
        rvQuestionQOL = view.findViewById(R.id.rv_question_qol);
        seekBar = view.findViewById(R.id.seekBar);
        tvResult = view.findViewById(R.id.tvResult);

        seekBar.setProgress(0);
        // the seek bar only displays progress, so touches are consumed
        seekBar.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void initData() {
        presenter = new QOLRecordPresenter(getContext(), this);
        clickHandler = new ClickHandler(1000);

        presenter.setDataList();

        //show tutorial register QOL
        presenter.checkShowTutorialRegisterQOL();
    }

    @Override
    public void showTutorialRegisterQOL() {
        DialogTutorialRegisterQOL.newInstance().show(getFragmentManager(), getString(R.string.screen_tutorial_qol));
    }

    @Override
    public void displayQuestionList(List<QOLQuestionData> qolQuestions, List<QOLAnswer> qolAnswers) {
        // Show result
        tvResult.setText(getContext().getString(R.string.result_number_answer, 0, QOLQuestionAdapter.NUMBER_QUESTION_QOL));

        // Each call builds a new adapter and layout manager and replaces any earlier ones.
        // StickyLayoutManager is given the adapter so it can keep the header rows pinned while
        // scrolling.
        qolQuestionAdapter = new QOLQuestionAdapter(getContext(), qolQuestions, qolAnswers);
        layoutManager = new StickyLayoutManager(getContext(), qolQuestionAdapter);
        rvQuestionQOL.setLayoutManager(layoutManager);
        rvQuestionQOL.setAdapter(qolQuestionAdapter);
        qolQuestionAdapter.setOnItemClickListener(new QOLQuestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayList<QOLRelation> qolRelations, int questionIndex) {
                // qolRelations holds the answers chosen so far, so its size is the answered count.
                // With 3 answers the text shows 3 out of NUMBER_QUESTION_QOL and the seek bar
                // moves to 3.
                tvResult.setText(getContext().getString(R.string.result_number_answer, qolRelations.size(), QOLQuestionAdapter.NUMBER_QUESTION_QOL));
                seekBar.setProgress(qolRelations.size());

                // Lets the presenter drop the clicked question's index from its unanswered list,
                // which it later uses to name the missing questions.
                presenter.changeUnSelectedQuestionList(questionIndex);
            }

            @Override
            public void onClickButtonRecord(ArrayList<QOLRelation> qolRelations) {
                // Based on how many relations arrive, the presenter either shows the
                // missing-questions dialog or saves locally or to the server.
                presenter.saveQOLRecord(qolRelations);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void showCompleteQOLRecordDialog() {
        // The dialog is built on the child fragment manager. The screen-view event below is logged
        // as soon as it is shown, while the done event is logged only when the user confirms.
        new QOLRecordResultDialog.Builder(getChildFragmentManager())
                .content(getString(R.string.record_qol_success))
                .setOnActionListener(new QOLRecordResultDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        // The presenter answers with moveToCalendar, passing the current time.
                        presenter.confirmMoveToCalendar();
                        HAEApplication.getInstance().trackEvent(getString(R.string.event_record_qol_done));
                    }
                })
                .build()
                .show();

        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_record_qol_done_dialog));
    }

    @Override
    public void moveToCalendar(Date date) {
        MainActivity activity = (MainActivity) getActivity();
        // getActivity returns null once the fragment is detached, and navigation is then skipped.
        if (activity != null) {
            // The static lastCreatedRecordCal is set before navigating, so it holds the time
            // passed in, and the same Calendar is handed to navigateToCalendar.
            MainActivity.lastCreatedRecordCal = Calendar.getInstance();
            MainActivity.lastCreatedRecordCal.setTime(date);
            activity.navigateToCalendar(1, MainActivity.lastCreatedRecordCal);
        }
    }

    @Override
    public void showNotFullQOLRecordDialog(String strUnfilledQuestion) {
        // strUnfilledQuestion lists the unanswered question indexes joined by 、 and is formatted
        // into the content string.
        new AppAlertDialog.Builder(getChildFragmentManager())
                .visibleCloseButton(false)
                .centerMessage(true)
                .visibleContentText(true)
                .message(getString(R.string.record_qol_not_full_title))
                .content(getString(R.string.record_qol_not_full_content, strUnfilledQuestion))
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        HAEApplication.getInstance().trackEvent(getString(R.string.event_not_entered_done));
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build()
                .show();

        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_record_qol_not_entered_dialog));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created only in initData, which runs from onViewCreated, so a fragment
        // destroyed before its view was created has none.
        if (presenter != null) {
            presenter.onPresenterDestroyed();
        }
    }
}
