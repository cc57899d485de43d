/*
 * Loads the QOL questions and answer choices, tracks which questions are still unanswered, and
 * saves a finished record. setDataList seeds the local Realm store once. It then either reads the
 * questions locally or, when logged in, fetches questions and answers together from the server.
 * Both paths build the same header-and-item list and hand it to the view.
 * changeUnSelectedQuestionList shrinks listQuestionUnSelected as questions are clicked.
 * saveQOLRecord uses that list to name the missing questions, or, given at least
 * NUMBER_QUESTION_QOL relations, stores the record locally or posts it. Network calls run on the
 * io scheduler, report back on the main thread and are kept in compositeDisposable.
 */
package com.welvovan.hae.ui.qol.record;

import android.content.Context;

import com.welvovan.hae.R;
import com.welvovan.hae.adapter.QOLQuestionAdapter;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.data.db.model.QOLQuestion;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.model.QOLQuestionData;
import com.welvovan.hae.model.QOLQuestionHeader;
import com.welvovan.hae.model.QOLQuestionItem;
import com.welvovan.hae.repository.models.BaseArrayResponse;
import com.welvovan.hae.repository.models.QOLAnswerResponse;
import com.welvovan.hae.repository.models.QOLMasterResponse;
import com.welvovan.hae.repository.models.QOLQuestionResponse;
import com.welvovan.hae.repository.models.QOLRelationRequest;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.SharedPref;
import com.welvovan.hae.utils.TimeUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class QOLRecordPresenter extends BasePresenter {
    private Context context;
    private QOLRecordView qolRecordView;
    /**
     * Filled either from the local store or by appending converted server responses. The
     * list-building code reads its first NUMBER_QUESTION_QOL entries by position.
     */
    private List<QOLQuestion> qolQuestionList = new ArrayList<>();
    private List<QOLAnswer> qolAnswerList = new ArrayList<>();
    /**
     * Receives a copy of all questions when the list is built and then only loses entries as
     * questions are clicked. Its remaining indexes make up the missing-questions message.
     */
    private ArrayList<QOLQuestion> listQuestionUnSelected = new ArrayList<>();

    QOLRecordPresenter(Context context, QOLRecordView qolRecordView) {
        this.context = context;
        this.qolRecordView = qolRecordView;
    }

    //set data list
    public void setDataList() {
        // The seeding is marked done by whether the preference key exists, not by its value. So
        // the database check and insertQOLData run only until the flag is first written.
        if (!SharedPref.getInstance().contains("isExistQOLData")) {
            boolean isExist = QOLHelper.getInstance().isExistQOLData();
            if (!isExist) {
                RealmManager.getRealmManager().insertQOLData();
            }
            SharedPref.getInstance().putBoolean("isExistQOLData", true);
        }

        if (!isLogin()) {
            qolQuestionList = QOLHelper.getInstance().getAllQOLQuestions();
            qolAnswerList = QOLHelper.getInstance().getAllQOLAnswers();

            listQuestionUnSelected.addAll(qolQuestionList);

            ArrayList<QOLQuestionData> listQuestion = new ArrayList<>();
            // Rows are added in this order: tutorial header, level-1 header, questions 0 to 4,
            // level-2 header, the remaining questions, and a closing header with an empty title.
            // If NUMBER_QUESTION_QOL is 17, that gives 21 rows, with headers at positions 0, 1, 7
            // and 20.
            listQuestion.add(new QOLQuestionHeader(0, context.getString(R.string.tutorial_qol_record), 0));
            listQuestion.add(new QOLQuestionHeader(1, context.getString(R.string.title_qol_level_1), 0));
            for (int i = 0; i < 5; i++) {
                listQuestion.add(new QOLQuestionItem(qolQuestionList.get(i)));
            }
            listQuestion.add(new QOLQuestionHeader(7, context.getString(R.string.title_qol_level_2), 0));
            for (int i = 5; i < QOLQuestionAdapter.NUMBER_QUESTION_QOL; i++) {
                listQuestion.add(new QOLQuestionItem(qolQuestionList.get(i)));
            }
            listQuestion.add(new QOLQuestionHeader(20, "", 2));

            qolRecordView.displayQuestionList(listQuestion, qolAnswerList);
        } else {
            // Logged-in users get the list asynchronously, through getQOLMasterFromServer and then
            // setDataFromList.
            getQOLMasterFromServer();
        }
    }

    public void changeUnSelectedQuestionList(int questionIndex) {
        // Removes only the first question with a matching index. The break is needed because
        // removing from an ArrayList inside a for-each loop makes the next iteration throw
        // ConcurrentModificationException. An index already removed, such as a second click on the
        // same question, changes nothing.
        for (QOLQuestion questionSelected : listQuestionUnSelected) {
            if (questionSelected.getIndex() == questionIndex) {
                listQuestionUnSelected.remove(questionSelected);
                break;
            }
        }
    }

    //check and show tutorial register QOL
    void checkShowTutorialRegisterQOL() {
        // The tutorial shows only while the key is absent, and the key is written right after the
        // first display.
        if (!SharedPref.getInstance().contains("tutorialQOLRecordFirstTime")) {
            qolRecordView.showTutorialRegisterQOL();
            SharedPref.getInstance().putBoolean("tutorialQOLRecordFirstTime", true);
        }
    }

    //save qol record
    public void saveQOLRecord(ArrayList<QOLRelation> relationArrayList) {
        //if record full qol then save, else alert dialog
        if (relationArrayList.size() < QOLQuestionAdapter.NUMBER_QUESTION_QOL) {
            // Collects the indexes of the questions still unanswered, each followed by 、. For
            // questions 3 and 12 this builds "3、12、", which becomes "3、12" once the trailing
            // separator is cut.
            String strUnfilledQuestion = "";
            for (QOLQuestion questionUnSelect : listQuestionUnSelected) {
                strUnfilledQuestion += questionUnSelect.getIndex() + "、";
            }

            //cut 、
            strUnfilledQuestion = strUnfilledQuestion.substring(0, strUnfilledQuestion.length() - 1);
            qolRecordView.showNotFullQOLRecordDialog(strUnfilledQuestion);
        } else {
            // Login state picks where the record goes: a local Realm record or a server request.
            if (!isLogin()) {
                saveQolToLocal(relationArrayList);
            } else {
                saveQolToServer(relationArrayList);
            }
        }
    }

    public void confirmMoveToCalendar() {
        // The calendar target is the moment of confirmation, not the created time stored with the
        // record.
        qolRecordView.moveToCalendar(new Date(System.currentTimeMillis()));
    }

    private void saveQolToLocal(List<QOLRelation> qolRelationList) {
        // The new QOL record takes the next free id and the current time, and every relation below
        // points to it through setQOLId.
        int nextIdQOL = RealmManager.getRealmManager().getNextId(QOL.class);
        QOL qol = new QOL();
        qol.setId(nextIdQOL);
        qol.setCreated(new Date(System.currentTimeMillis()));
        qol.setModified(null);
        QOLHelper.getInstance().insertQOL(qol);

        int nextIdQOLRelation = RealmManager.getRealmManager().getNextId(QOLRelation.class);
        QOLRelation qolRelation = new QOLRelation();
        // Relation ids are consecutive from nextIdQOLRelation. With a next id of 34 and 17
        // relations they run from 34 to 50, and a next id of 0 gives 0 to 16.
        for (int i = 0; i < qolRelationList.size(); i++) {
            if (nextIdQOLRelation == 0) {
                qolRelation.setId(i);
            } else {
                qolRelation.setId(i + nextIdQOLRelation);
            }
            qolRelation.setQOLQuestionId(qolRelationList.get(i).getQOLQuestionId());
            qolRelation.setQOLAnswerId(qolRelationList.get(i).getQOLAnswerId());
            qolRelation.setQOLId(nextIdQOL);
            qolRelation.setCreated(new Date(System.currentTimeMillis()));
            qolRelation.setModified(null);
            QOLHelper.getInstance().insertQOLRelation(qolRelation);
        }

        // The success dialog appears only after every relation has been inserted.
        qolRecordView.showCompleteQOLRecordDialog();
    }

    private void saveQolToServer(List<QOLRelation> qolRelationList) {
        List<QOLRelationRequest> relationRequests = new ArrayList<>();
        for (int i = 0; i < qolRelationList.size(); i++) {
            // Only the question and answer ids are sent; the request carries no ids or timestamps
            // of its own.
            QOLRelationRequest qolRelationRequest = new QOLRelationRequest(qolRelationList.get(i).getQOLQuestionId(), qolRelationList.get(i).getQOLAnswerId());
            relationRequests.add(qolRelationRequest);
        }

        sendQolToServer(relationRequests);
    }

    private void sendQolToServer(List<QOLRelationRequest> relationRequests) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);

        // Loading is shown on subscribe and hidden in doFinally, which runs after either success
        // or error. A reply with no data shows no dialog.
        compositeDisposable.add(apiInterface.insertQolToServer(relationRequests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> qolRecordView.showLoading())
                .doFinally(() -> qolRecordView.hiddenLoading())
                .subscribe(qolRelationResponse -> {
                    if (qolRelationResponse != null && qolRelationResponse.getData() != null) {
                        qolRecordView.showCompleteQOLRecordDialog();
                    }
                }, throwable -> {
                    // handleError gets a retry callback that resends the same request list.
                    handleError(throwable, true, qolRecordView, v -> sendQolToServer(relationRequests));
                }));
    }

    private void getQOLMasterFromServer() {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);

        // Single.zip waits for both the question and answer requests and merges their data lists
        // into one QOLMasterResponse. If either request fails, the error handler runs instead, and
        // its retry repeats both requests.
        Disposable disposable = Single.zip(apiInterface.getQOLQuestions(), apiInterface.getQOLAnswers(), new BiFunction<BaseArrayResponse<QOLQuestionResponse>, BaseArrayResponse<QOLAnswerResponse>, QOLMasterResponse>() {
            @Override
            public QOLMasterResponse apply(BaseArrayResponse<QOLQuestionResponse> qolQuestionResponseBaseArrayResponse, BaseArrayResponse<QOLAnswerResponse> qolAnswerResponseBaseArrayResponse) throws Exception {
                return new QOLMasterResponse(qolQuestionResponseBaseArrayResponse.getData(), qolAnswerResponseBaseArrayResponse.getData());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> qolRecordView.showLoading())
                .doFinally(() -> {
                    qolRecordView.hiddenLoading();
                }).subscribe(
                        qolMasterResponse -> setDataFromList(qolMasterResponse),
                        throwable -> handleError(throwable, true, qolRecordView, v -> getQOLMasterFromServer()));

        compositeDisposable.add(disposable);
    }

    private void setDataFromList(QOLMasterResponse qolMasterResponse) {
        // Converted entries are appended to the existing fields rather than replacing them. If
        // either list is null, nothing is converted and the size check below stops the display.
        if (qolMasterResponse.getQolQuestionResponses() != null && qolMasterResponse.getQolAnswerResponses() != null) {
            List<QOLQuestionResponse> qolQuestionResponses = qolMasterResponse.getQolQuestionResponses();
            List<QOLAnswerResponse> qolAnswerResponses = qolMasterResponse.getQolAnswerResponses();

            for (QOLQuestionResponse qolQuestionResponse : qolQuestionResponses) {
                QOLQuestion qolQuestion = convertQOLQuestion(qolQuestionResponse);
                qolQuestionList.add(qolQuestion);
            }

            for (QOLAnswerResponse qolAnswerResponse : qolAnswerResponses) {
                QOLAnswer qolAnswer = convertQOLAnswer(qolAnswerResponse);
                qolAnswerList.add(qolAnswer);
            }
        }

        // The rows below need all 17 questions; a reply without them shows nothing.
        if (qolQuestionList.size() < QOLQuestionAdapter.NUMBER_QUESTION_QOL) return;
        listQuestionUnSelected.addAll(qolQuestionList);

        // Uses the same row layout as the logged-out path in setDataList.
        ArrayList<QOLQuestionData> listQuestion = new ArrayList<>();
        listQuestion.add(new QOLQuestionHeader(0, context.getString(R.string.tutorial_qol_record), 0));
        listQuestion.add(new QOLQuestionHeader(1, context.getString(R.string.title_qol_level_1), 0));
        for (int i = 0; i < 5; i++) {
            listQuestion.add(new QOLQuestionItem(qolQuestionList.get(i)));
        }
        listQuestion.add(new QOLQuestionHeader(7, context.getString(R.string.title_qol_level_2), 0));
        for (int i = 5; i < QOLQuestionAdapter.NUMBER_QUESTION_QOL; i++) {
            listQuestion.add(new QOLQuestionItem(qolQuestionList.get(i)));
        }
        listQuestion.add(new QOLQuestionHeader(20, "", 2));

        qolRecordView.displayQuestionList(listQuestion, qolAnswerList);
    }

    private QOLQuestion convertQOLQuestion(QOLQuestionResponse qolQuestionResponse) {
        QOLQuestion qolQuestion = new QOLQuestion();
        qolQuestion.setId(qolQuestionResponse.getId());
        qolQuestion.setIndex(qolQuestionResponse.getIndex());
        qolQuestion.setContent(qolQuestionResponse.getContent());
        qolQuestion.setType(qolQuestionResponse.getType());
        // Server timestamps are parsed through TimeUtil with the pattern yyyy-MM-dd HH:mm:ss, and
        // answers use the same pattern.
        qolQuestion.setCreated(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", qolQuestionResponse.getCreated()));
        qolQuestion.setModified(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", qolQuestionResponse.getModified()));

        return qolQuestion;
    }

    private QOLAnswer convertQOLAnswer(QOLAnswerResponse qolAnswerResponse) {
        QOLAnswer qolAnswer = new QOLAnswer();
        qolAnswer.setId(qolAnswerResponse.getId());
        qolAnswer.setAnswer(qolAnswerResponse.getAnswer());
        qolAnswer.setCreated(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", qolAnswerResponse.getCreated()));
        qolAnswer.setModified(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", qolAnswerResponse.getModified()));

        return qolAnswer;
    }

}
