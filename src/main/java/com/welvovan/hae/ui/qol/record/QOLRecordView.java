/*
 * Callbacks the presenter uses to drive the record screen: the tutorial, the question list, the
 * save-success and missing-answers dialogs, and calendar navigation, on top of BaseView's loading
 * calls.
 */
package com.welvovan.hae.ui.qol.record;

import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.model.QOLQuestionData;
import com.welvovan.hae.ui.base.BaseView;

import java.util.Date;
import java.util.List;

interface QOLRecordView extends BaseView {
    void showTutorialRegisterQOL();

    void displayQuestionList(List<QOLQuestionData> qolQuestions, List<QOLAnswer> qolAnswers);

    void showCompleteQOLRecordDialog();

    void moveToCalendar(Date date);

    void showNotFullQOLRecordDialog(String strUnfilledQuestion);

}
