/*
 * Screen callbacks for symptom records: three choice lists, one record to display, and notices
 * after a save or delete.
 */
package com.welvovan.hae.ui.symptomrecord;

import com.welvovan.hae.model.SymptomMedication;
import com.welvovan.hae.ui.base.BaseView;

import java.util.List;

interface SymptomRecordView extends BaseView {
    void showChoices(List<SymptomMedication> parts, List<SymptomMedication> times, List<String> medications);

    void showRecord(SymptomRecordPresenter.Record record);

    void savedRecord();

    void deletedRecord();
}
