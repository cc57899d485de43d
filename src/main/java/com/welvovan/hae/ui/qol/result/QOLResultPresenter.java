/*
 * Loads the items and answers for one QOL entry, hands them to the view, and then offers
 * reorderings of those items. When not logged in, both come from QOLHelper straight away;
 * otherwise they are fetched through the API and the answers are copied into QOLAnswer objects.
 * After each load, initDataSort splits qolItems into two working lists, the first five items and
 * the ones after them. The two constraint sorts reorder those lists separately and rejoin them,
 * while sortByOrderItem resends qolItems in loaded order.
 */
package com.welvovan.hae.ui.qol.result;

import android.content.Context;

import com.welvovan.hae.adapter.QOLQuestionAdapter;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.model.QOLAnswer;
import com.welvovan.hae.model.QOLItem;
import com.welvovan.hae.repository.models.QOLAnswerResponse;
import com.welvovan.hae.repository.models.QOLItemResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.TimeUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QOLResultPresenter extends BasePresenter {

    /**
     * The two working lists hold the same QOLItem objects as qolItems but in ArrayLists of their
     * own, so sorting them never changes the order of qolItems.
     */
    private List<QOLAnswer> qolDataAnswer = new ArrayList<>();
    private List<QOLItem> qolItems = new ArrayList<>();
    private ArrayList<QOLItem> listQOLListAspect = new ArrayList<>();
    private ArrayList<QOLItem> listQOLPsychologicalAspect = new ArrayList<>();
    private QOLResultView qolResultView;
    /**
     * Items with an index below this go to listQOLListAspect, and the rest go to
     * listQOLPsychologicalAspect.
     */
    private static final int FIRST_NUMBER_QUESTION_QOL = 5;
    private Context context;

    QOLResultPresenter(Context context, QOLResultView qolResultView) {
        this.context = context;
        this.qolResultView = qolResultView;
    }

    void setListData(int idQOLParent) {
        if(!isLogin()){
            // The working lists are replaced before every load because initDataSort only appends;
            // without this, stepping to a second entry would leave the first entry's items in
            // front.
            listQOLListAspect = new ArrayList<>();
            listQOLPsychologicalAspect = new ArrayList<>();
            qolItems = QOLHelper.getInstance().getListQOLResult(idQOLParent);
            qolDataAnswer = QOLHelper.getInstance().getAllQOLAnswers();
            // The view is filled before the split, so every fresh load is first shown in loaded
            // order.
            qolResultView.displayListQOLResult(qolItems, qolDataAnswer);
            initDataSort();
            return;
        }
        // connect server
        getDataFromServer(idQOLParent);
    }

    private void getDataFromServer(int idQOLParent){
        ApiInterface apiInterface = RetrofitClient.getApiInterface(this.context);
        // The request runs on the io scheduler and returns to the main thread. The loading
        // indicator shows on subscribe and hides in doFinally after success, error or disposal. On
        // failure, handleError gets a retry callback that repeats this request for the same id.
        compositeDisposable.add( apiInterface.getQOLItems(idQOLParent).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    qolResultView.showLoading();
                })
                .doFinally(()->qolResultView.hiddenLoading())
                .subscribe(
                        response -> {
                            // A null response or null data is dropped, which leaves the previous
                            // lists on screen.
                            if(response != null && response.getData() != null)
                                setListDataFromServer(response.getData());
                        },
                        throwable -> handleError(throwable,true, qolResultView,
                                view -> getDataFromServer(idQOLParent))
                )
        );
    }

    private  void  setListDataFromServer(QOLItemResponse dataResponse){
        // Both lists must be present; if either is null, nothing is reset and the old data stays.
        if(dataResponse.getQolItems() == null  || dataResponse.getQolAnswers()== null)
            return;
        listQOLListAspect = new ArrayList<>();
        listQOLPsychologicalAspect = new ArrayList<>();
        qolItems = dataResponse.getQolItems();
        qolDataAnswer = convertToRealmObject(dataResponse);

        qolResultView.displayListQOLResult(qolItems, qolDataAnswer);
        initDataSort();
    }

    private List<QOLAnswer> convertToRealmObject(QOLItemResponse dataResponse) {
        List<QOLAnswer> qolDataAnswer = new ArrayList<>();
        // Only the id, the answer and the two timestamps are copied, and each timestamp is passed
        // through TimeUtil with a full date-time pattern.
        for(QOLAnswerResponse item : dataResponse.getQolAnswers() ){
            QOLAnswer answer = new QOLAnswer();
            answer.setId(item.getId());
            answer.setAnswer(item.getAnswer());
            answer.setCreated(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss",item.getCreated()));
            answer.setModified(TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss",item.getModified()));
            qolDataAnswer.add(answer);
        }
        return qolDataAnswer;
    }

    private void initDataSort() {
        // qolItems must hold at least QOLQuestionAdapter.NUMBER_QUESTION_QOL items, or get throws.
        // Items past that count land in neither list, so the sorted views leave them out. For
        // example, index 4 goes to the first list and index 5 to the second.
        for (int i = 0; i < QOLQuestionAdapter.NUMBER_QUESTION_QOL; i++) {

            if (i < FIRST_NUMBER_QUESTION_QOL) {
                listQOLListAspect.add(qolItems.get(i));
            } else {
                listQOLPsychologicalAspect.add(qolItems.get(i));
            }

        }
    }

    void sortByOrderSmallConstraints() {

        //sort ListQOLListAspect

        Collections.sort(listQOLListAspect, new Comparator<QOLItem>() {
            public int compare(QOLItem o1, QOLItem o2) {
                // Orders each group by getIdAnswer from lowest to highest.
                return o1.getIdAnswer() >= o2.getIdAnswer() ? 1 : -1;
            }
        });
        //sort listQOLPsychologicalAspect

        Collections.sort(listQOLPsychologicalAspect, new Comparator<QOLItem>() {
            public int compare(QOLItem o1, QOLItem o2) {

                return o1.getIdAnswer() >= o2.getIdAnswer() ? 1 : -1;

            }
        });
        //update data after sort
        updateDataAfterSort();
    }

    void sortByOrderLargeConstraints() {

        //sort ListQOLListAspect

        Collections.sort(listQOLListAspect, new Comparator<QOLItem>() {
            public int compare(QOLItem o1, QOLItem o2) {
                // Highest answer id first. The two groups are never mixed, so the first group
                // always comes first.
                return o1.getIdAnswer() <= o2.getIdAnswer() ? 1 : -1;
            }
        });
        //sort listQOLPsychologicalAspect

        Collections.sort(listQOLPsychologicalAspect, new Comparator<QOLItem>() {
            public int compare(QOLItem o1, QOLItem o2) {
                return o1.getIdAnswer() <= o2.getIdAnswer() ? 1 : -1;

            }
        });

        //update data after sort
        updateDataAfterSort();
    }

    void sortByOrderItem() {
        // The sorts never reorder qolItems, so sending it restores the order the items were loaded
        // in.
        qolResultView.upDateQOLResult(qolItems);
    }

    private void updateDataAfterSort() {
        // Rebuilt on every sort as the first group followed by the second, so no item moves across
        // the index-five split.
        ArrayList<QOLItem> listQOLChangeOrder = new ArrayList<>();
        listQOLChangeOrder.addAll(listQOLListAspect);
        listQOLChangeOrder.addAll(listQOLPsychologicalAspect);

        qolResultView.upDateQOLResult(listQOLChangeOrder);
    }
}
