/*
 * Lets the user enter a new attack or edit an existing one, and hands loading, saving and deleting
 * to SymptomRecordPresenter. onCreate builds the views, then initData asks the presenter for the
 * choice lists; only once showChoices receives them is an existing record fetched, since part
 * checkboxes and part names come from those choices. The screen owns one Record whose parts list
 * both adapters display and edit in place, while pickers and dialogs write dates, prodromes, the
 * prodrome time and medications into it, each followed by refresh. The agree box and memo are read
 * only on save, and the presenter's savedRecord and deletedRecord callbacks close the screen.
 */
package com.welvovan.hae.ui.symptomrecord;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.welvovan.hae.R;
import com.welvovan.hae.adapter.SymptomLevelListAdapter;
import com.welvovan.hae.adapter.SymptomTreatmentAdapter;
import com.welvovan.hae.model.SymptomItem;
import com.welvovan.hae.model.SymptomMedication;
import com.welvovan.hae.ui.base.BaseActivity;
import com.welvovan.hae.ui.dialog.PreSymptomRegisterDialog;
import com.welvovan.hae.ui.dialog.SymptomMedicalDialog;
import com.welvovan.hae.ui.dialog.TimePreSymptomDialog;
import com.welvovan.hae.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Records one attack (extra symptomId -1) or opens one to edit or delete: its start and end, the
 * body parts each with a pain level and whether it was treated, the treatment start, the
 * prodromes and how long before they began, the medications and a memo.
 */
public class SymptomRecordActivity extends BaseActivity implements SymptomRecordView, View.OnClickListener {
    private SymptomRecordPresenter presenter;
    /**
     * Final because both adapters are built over record.parts; a loaded record is copied into this
     * instance by set rather than replacing it, so the adapters keep showing the live list.
     */
    private final SymptomRecordPresenter.Record record = new SymptomRecordPresenter.Record();
    /**
     * Body-part choices; after showChoices this is the presenter's own list object, and each
     * entry's id is the partDetailId that record.parts items carry.
     */
    private List<SymptomMedication> parts = new ArrayList<>();
    /**
     * Prodrome-time choices; record.timePreSymptomId is matched against their ids to find the
     * label to show.
     */
    private List<SymptomMedication> times = new ArrayList<>();
    /**
     * Medication names for the medication dialog; the presenter puts a blank entry first on both
     * its paths.
     */
    private List<String> medicationNames = new ArrayList<>();
    /**
     * Negative for a new record, otherwise the id to load; it is -1 when the intent has no extras
     * or no symptomId.
     */
    private int symptomId;

    private TextView tvStart, tvEnd, tvTreatmentStart, tvPreSymptom, tvTimePreSymptom, tvMedication;
    private CheckBox cbTreatmentAgree;
    private EditText edtMemo;
    private LinearLayout llParts;
    private SymptomLevelListAdapter levelAdapter;
    private SymptomTreatmentAdapter treatmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom_record);
        initView();
        initData();
    }

    @Override
    public void initView() {
        tvStart = findViewById(R.id.tv_start_date);
        tvEnd = findViewById(R.id.tv_end_date);
        tvTreatmentStart = findViewById(R.id.tv_treatment_start);
        tvPreSymptom = findViewById(R.id.tv_pre_symptom);
        tvTimePreSymptom = findViewById(R.id.tv_time_pre_symptom);
        tvMedication = findViewById(R.id.tv_medication);
        cbTreatmentAgree = findViewById(R.id.cb_treatment_agree);
        edtMemo = findViewById(R.id.edt_memo);
        llParts = findViewById(R.id.ll_parts);

        levelAdapter = new SymptomLevelListAdapter(record.parts, true);
        // Each level change writes the pain level straight into the SymptomItem held in
        // record.parts, so nothing has to be copied back on save.
        levelAdapter.setListener((item, progress) -> item.setPainLevel(progress));
        RecyclerView rvLevel = findViewById(R.id.rv_pain_level);
        rvLevel.setLayoutManager(new LinearLayoutManager(this));
        rvLevel.setAdapter(levelAdapter);
        // Built over the same record.parts as levelAdapter, so a part added or removed shows in
        // both lists after refresh; a checked treatment box is stored as 1, unchecked as 0.
        treatmentAdapter = new SymptomTreatmentAdapter(record.parts);
        treatmentAdapter.setEnabled(true);
        treatmentAdapter.setListener((item, checked) -> item.setTreatmentFlag(checked ? 1 : 0));
        RecyclerView rvTreatment = findViewById(R.id.rv_treatment);
        rvTreatment.setLayoutManager(new LinearLayoutManager(this));
        rvTreatment.setAdapter(treatmentAdapter);

        // The three date fields, the prodrome, time and medication fields and the three buttons
        // all go through onClick.
        for (int id : new int[]{R.id.tv_start_date, R.id.tv_end_date, R.id.tv_treatment_start, R.id.tv_pre_symptom,
                R.id.tv_time_pre_symptom, R.id.tv_medication, R.id.btn_save, R.id.btn_delete, R.id.btn_back}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        symptomId = extras == null ? -1 : extras.getInt("symptomId", -1);
        // Delete is offered only for a record that already exists.
        findViewById(R.id.btn_delete).setVisibility(symptomId < 0 ? View.GONE : View.VISIBLE);
        if (symptomId < 0) {
            // A new attack starts at the current time until the user picks another.
            record.start = new Date();
        }
        presenter = new SymptomRecordPresenter(this, this);
        // Choices come first; showChoices then decides whether a record must be fetched.
        presenter.loadChoices();
    }

    @Override
    public void showChoices(List<SymptomMedication> parts, List<SymptomMedication> times, List<String> medications) {
        this.parts = parts;
        this.times = times;
        this.medicationNames = medications;
        // An existing record is requested only now, because the presenter names its parts from the
        // choice list just loaded; a new record is shown straight from the field.
        if (symptomId >= 0) {
            presenter.loadRecord(symptomId);
        } else {
            showRecord(record);
        }
    }

    @Override
    public void showRecord(SymptomRecordPresenter.Record loaded) {
        // For a new record the field itself comes back, and copying is skipped because set clears
        // its own lists before adding from the source, which would empty them.
        if (loaded != record) {
            record.set(loaded);
        }
        // The checkboxes are rebuilt on each show, one per part choice, ticked when the record
        // already holds that part.
        llParts.removeAllViews();
        for (SymptomMedication part : parts) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(part.getName());
            checkBox.setChecked(indexOfPart(part.getId()) >= 0);
            // Ticking or unticking adds or removes the part in record.parts and refreshes both
            // adapters.
            checkBox.setOnCheckedChangeListener((button, checked) -> togglePart(part, checked));
            llParts.addView(checkBox);
        }
        cbTreatmentAgree.setChecked(record.treatmentAgree == 1);
        edtMemo.setText(record.memo);
        refresh();
    }

    /**
     * Position in record.parts of the item with this partDetailId, or -1 when it is absent.
     */
    private int indexOfPart(int partDetailId) {
        for (int i = 0; i < record.parts.size(); i++) {
            if (record.parts.get(i).getPartDetailId() == partDetailId) {
                return i;
            }
        }
        return -1;
    }

    private void togglePart(SymptomMedication part, boolean checked) {
        int index = indexOfPart(part.getId());
        // Both guards keep parts free of duplicates: ticking a part already present, or unticking
        // one that is absent, changes nothing; a new part starts at pain level 0 and untreated.
        if (checked && index < 0) {
            record.parts.add(new SymptomItem(part.getId(), part.getName(), 0, 0));
        } else if (!checked && index >= 0) {
            record.parts.remove(index);
        }
        refresh();
    }

    /**
     * Writes every shown field from record; called after each picker, dialog or part change so the
     * labels match the record.
     */
    private void refresh() {
        tvStart.setText(format(record.start));
        tvEnd.setText(format(record.end));
        tvTreatmentStart.setText(format(record.treatmentStart));
        tvPreSymptom.setText(names(record.preSymptoms));
        tvMedication.setText(names(record.medications));
        // Cleared first so an id matching no choice leaves the label blank; if several choices
        // share the id, the last one wins.
        tvTimePreSymptom.setText("");
        for (SymptomMedication time : times) {
            if (time.getId() == record.timePreSymptomId) {
                tvTimePreSymptom.setText(time.getName());
            }
        }
        levelAdapter.notifyData();
        treatmentAdapter.notifyData();
    }

    private static String format(Date date) {
        // An unset date shows as an empty label.
        return date == null ? "" : TimeUtil.getTimeFormatJP(TimeUtil.FORMAT_12, date);
    }

    private static String names(List<SymptomMedication> items) {
        List<String> names = new ArrayList<>();
        for (SymptomMedication item : items) {
            names.add(item.getName());
        }
        // Names A and B give "A、B"; an empty list gives an empty string.
        return TextUtils.join("、", names);
    }

    /**
     * The entries that carry a name; the dialogs pad their lists with blank rows.
     */
    private static List<SymptomMedication> named(List<SymptomMedication> items) {
        List<SymptomMedication> named = new ArrayList<>();
        for (SymptomMedication item : items) {
            if (!TextUtils.isEmpty(item.getName())) {
                named.add(item);
            }
        }
        return named;
    }

    /**
     * Copies of the entries, for a dialog that edits its list in place until it is saved.
     */
    private static List<SymptomMedication> copies(List<SymptomMedication> items) {
        List<SymptomMedication> copies = new ArrayList<>();
        for (SymptomMedication item : items) {
            // Only name, checked flag, id and symptomId are carried over to each copy.
            SymptomMedication copy = new SymptomMedication(item.getName(), item.getCheckedFlag());
            copy.setId(item.getId());
            copy.setSymptomId(item.getSymptomId());
            copies.add(copy);
        }
        return copies;
    }

    private void pickDate(Date current, OnDatePicked listener) {
        // Opens at the current value or, if unset, now; the latest date offered is the moment the
        // picker is built, and the listener stores the pick and then refreshes.
        new SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .curved()
                .title(getString(R.string.time_picker_cancel))
                .defaultDate(current != null ? current : new Date())
                .maxDateRange(new Date())
                .listener(date -> {
                    listener.picked(date);
                    refresh();
                })
                .display();
    }

    private interface OnDatePicked {
        void picked(Date date);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_start_date) {
            pickDate(record.start, date -> record.start = date);
        } else if (id == R.id.tv_end_date) {
            pickDate(record.end, date -> record.end = date);
        } else if (id == R.id.tv_treatment_start) {
            pickDate(record.treatmentStart, date -> record.treatmentStart = date);
        } else if (id == R.id.tv_pre_symptom) {
            // The dialog edits copies, so closing it without saving leaves record.preSymptoms as
            // it was.
            new PreSymptomRegisterDialog.Builder(getSupportFragmentManager())
                    .title(getString(R.string.symptom_pre_symptom))
                    .saveText(getString(R.string.save))
                    .dismissOnClick(true)
                    .cancelable(true)
                    .isNewSymptomRecord(record.id < 0)
                    .setListItem(copies(record.preSymptoms))
                    .setOnActionListener(new PreSymptomRegisterDialog.OnActionListener() {
                        @Override
                        public void onSave(List<SymptomMedication> list) {
                            // Blank rows from the dialog are dropped by named before the list is
                            // replaced.
                            record.preSymptoms.clear();
                            record.preSymptoms.addAll(named(list));
                            refresh();
                        }

                        @Override
                        public void onClose(List<SymptomMedication> list) {
                        }
                    })
                    .build()
                    .show();
        } else if (id == R.id.tv_time_pre_symptom) {
            // Index of the chosen time in times for the dialog to preselect, or -1 when none
            // matches.
            int position = -1;
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i).getId() == record.timePreSymptomId) {
                    position = i;
                }
            }
            new TimePreSymptomDialog.Builder(this)
                    .title(getString(R.string.symptom_time_pre_symptom))
                    .preSymptomList(times)
                    .position(position)
                    .listener((item, index) -> {
                        // The picked entry's id becomes the record's prodrome time.
                        record.timePreSymptomId = item.getId();
                        refresh();
                    })
                    .display();
        } else if (id == R.id.tv_medication) {
            // The medication picker is added as a fragment into medical_container with a new list
            // over the same items, so rows added or removed there reach record.medications only
            // through onSave.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.medical_container, new FragmentDialogMedical(getSupportFragmentManager(), medicationNames,
                            new ArrayList<>(record.medications), new SymptomMedicalDialog.OnActionListener() {
                        @Override
                        public void onClose(List<SymptomMedication> symptomMedications) {
                        }

                        @Override
                        public void onSave(List<SymptomMedication> symptomMedications) {
                            // Blank rows are dropped by named before the medications are replaced.
                            record.medications.clear();
                            record.medications.addAll(named(symptomMedications));
                            refresh();
                        }
                    }, record.id < 0))
                    .commit();
        } else if (id == R.id.btn_save) {
            // The agree box and memo are copied into record only here; every other field was
            // written as it changed.
            record.treatmentAgree = cbTreatmentAgree.isChecked() ? 1 : 0;
            record.memo = edtMemo.getText().toString();
            presenter.save(record);
        } else if (id == R.id.btn_delete) {
            // Reachable only for an existing record, since the button is hidden when symptomId is
            // negative.
            presenter.delete(record.id);
        } else if (id == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * Called by the presenter once the local write or the server call has succeeded.
     */
    @Override
    public void savedRecord() {
        finish();
    }

    @Override
    public void deletedRecord() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.clear();
        presenter.onPresenterDestroyed();
    }
}
