/*
 * Panel for editing a symptom record's medications as a picked entry and a typed one. Slot 0,
 * flagged tomo, holds a name picked from medicationResponses in a drum-roll picker; slot 1 holds
 * free text entered through a bottom dialog. initData shapes the given list into those slots and
 * fills both fields. Save rewrites the list from the fields and passes it to listener.onSave,
 * while the close icon passes it to onClose. The list handed to the constructor is edited in
 * place, and the panel removes itself through the FragmentManager it was given.
 */
package com.welvovan.hae.ui.symptomrecord;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.welvovan.hae.R;
import com.welvovan.hae.model.SymptomMedication;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.dialog.BottomSymptomDialog;
import com.welvovan.hae.ui.dialog.DrumRollPicker;
import com.welvovan.hae.ui.dialog.SymptomMedicalDialog;

import java.util.ArrayList;
import java.util.List;

public class FragmentDialogMedical extends BaseFragment implements View.OnClickListener {

    private ImageView ivClose;
    private EditText pullDownMedical;
    private RelativeLayout medical;
    private TextView tvMedication;
    private Button btnSave;
    private ImageView ivImage;
    private FragmentManager fragmentManager;
    private List<SymptomMedication> symptomMedicationList;
    private SymptomMedicalDialog.OnActionListener listener;
    private boolean isNewSymptomRecord;
    private List<String> medicationResponses;

    /**
     * Only holds references; nothing given here is saved with instance state, which is why
     * onCreate drops a restored instance.
     */
    FragmentDialogMedical(FragmentManager fragmentManager, List<String> medicationResponses, List<SymptomMedication> symptomMedicationList, SymptomMedicalDialog.OnActionListener listener, boolean isNewSymptomRecord) {
        this.fragmentManager = fragmentManager;
        this.symptomMedicationList = symptomMedicationList;
        this.listener = listener;
        this.isNewSymptomRecord = isNewSymptomRecord;
        this.medicationResponses = medicationResponses;
    }

    /**
     * Used by the system to recreate the panel, which then closes: what it edits and its listener
     * are the record screen's.
     */
    public FragmentDialogMedical() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // commitAllowingStateLoss lets the removal go through even if state has already been
            // saved, where a plain commit would throw.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_symptom_medical, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        tvMedication.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the add icon, and any text shows the edit icon.
                if (s.length() < 1) {
                    Glide.with(requireContext()).load(R.drawable.img_input_add).into(ivImage);
                } else {
                    Glide.with(requireContext()).load(R.drawable.img_input_edit).into(ivImage);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The watcher was added after initData set the text, so the icon for the starting text is
        // chosen here.
        if (tvMedication.getText().length() < 1) {
            Glide.with(requireContext()).load(R.drawable.img_input_add).into(ivImage);
        } else {
            Glide.with(requireContext()).load(R.drawable.img_input_edit).into(ivImage);
        }
    }

    @Override
    public void initView(@NonNull View view) {
        ivClose = view.findViewById(R.id.iv_close);
        pullDownMedical = view.findViewById(R.id.pull_down_medical);
        medical = view.findViewById(R.id.medical);
        tvMedication = view.findViewById(R.id.edt_medication);
        ivImage = view.findViewById(R.id.iv_image);
        btnSave = view.findViewById(R.id.btn_save);
        ivClose.setOnClickListener(this);
        pullDownMedical.setOnClickListener(this);
        medical.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // After these steps the list holds at least one entry, which the save handler relies on
        // when it reads index 0.
        if (symptomMedicationList == null ) {
            symptomMedicationList = new ArrayList<>();
        }
        if (symptomMedicationList.size() == 0) {
            // An empty list becomes a blank picker slot (tomo) at 0 and a blank typed slot at 1,
            // both with checkedFlag 1.
            for (int i = 0; i < 2; i++) {
                if (symptomMedicationList == null || symptomMedicationList.size() < 2) {
                    SymptomMedication symptomMedication = new SymptomMedication();
                    symptomMedication.setCheckedFlag(1);
                    symptomMedication.setTomo(i == 0);
                    symptomMedication.setName("");
                    symptomMedicationList.add(symptomMedication);
                }
            }
        }
        if (symptomMedicationList.size() == 1) {
            SymptomMedication symptomMedication = symptomMedicationList.get(0);
            // A lone entry that is not tomo and not a picker choice is typed text. For example,
            // ["X"] with X absent from medicationResponses becomes [blank slot, X], and the slot
            // takes X's id. Otherwise the lone entry is shown in the picker field.
            if (!symptomMedication.isTomo() && !medicationResponses.contains(symptomMedication.getName())) {
                SymptomMedication pickerSlot = new SymptomMedication();
                pickerSlot.setId(symptomMedication.getId());
                pickerSlot.setCheckedFlag(1);
                pickerSlot.setTomo(true);
                pickerSlot.setName("");
                symptomMedicationList.add(0, pickerSlot);
                symptomMedication.setId(null);
                tvMedication.setText(symptomMedication.getName());
            } else {
                pullDownMedical.setText(symptomMedication.getName());
            }
        } else if (symptomMedicationList.size() > 1) {
            SymptomMedication symptomMedicationTomo = symptomMedicationList.get(0);
            SymptomMedication symptomMedicationUser = symptomMedicationList.get(1);
            // With two or more entries, slot 0 goes to the picker field when it is tomo or a known
            // choice. If not, its name is cleared, it is marked tomo and the picker is emptied. In
            // every case slot 1 fills the text field.
            if (symptomMedicationTomo.isTomo()) {
                pullDownMedical.setText(symptomMedicationTomo.getName());
                tvMedication.setText(symptomMedicationUser.getName());
            } else if (medicationResponses.contains(symptomMedicationTomo.getName())) {
                pullDownMedical.setText(symptomMedicationTomo.getName());
                tvMedication.setText(symptomMedicationUser.getName());
            } else {
                symptomMedicationTomo.setTomo(true);
                symptomMedicationTomo.setName("");
                tvMedication.setText(symptomMedicationTomo.getName());
                pullDownMedical.setText(null);
                tvMedication.setText(symptomMedicationUser.getName());
            }
        }

        // For a new record every id is nulled, including the one moved to the picker slot above.
        if (isNewSymptomRecord) {
            for (SymptomMedication s : symptomMedicationList) {
                s.setId(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                String pullDownValue = pullDownMedical.getText().toString().trim();
                String tvValue = tvMedication.getText().toString().trim();
                // No text, or text equal to the pick, keeps only slot 0: picker A with text A
                // saves [A].
                if (tvValue.isEmpty() || tvValue.equals(pullDownValue)) {
                    symptomMedicationList.get(0).setName(pullDownValue);
                    if (symptomMedicationList.size() > 1) {
                        symptomMedicationList.remove(1);
                    }
                } else {
                    if (symptomMedicationList.size() > 1) {
                        // With an empty picker, text that matches a picker choice other than entry
                        // 0 moves into the first entry as tomo. For example, an empty picker and
                        // text B, where B is in the list, gives B as the first entry.
                        if (pullDownValue.isEmpty() && medicationResponses.contains(tvValue) && !tvValue.equals(medicationResponses.get(0))) {
                            symptomMedicationList.get(1).setName(tvValue);
                            symptomMedicationList.get(1).setTomo(true);
                            symptomMedicationList.remove(0);
                        } else {
                            symptomMedicationList.get(0).setName(pullDownValue);
                            symptomMedicationList.get(1).setName(tvValue);
                        }
                    } else {
                        // A lone slot gains a typed, non-tomo entry after it.
                        SymptomMedication symptomMedicationUser = new SymptomMedication();
                        symptomMedicationUser.setName(tvValue);
                        symptomMedicationUser.setTomo(false);
                        symptomMedicationUser.setCheckedFlag(1);
                        symptomMedicationList.add(symptomMedicationUser);
                    }
                }
                // A non-empty pick is always written to slot 0 and flagged tomo, which covers a
                // lone non-tomo entry that initData showed in the picker.
                if (!TextUtils.isEmpty(pullDownValue)) {
                    symptomMedicationList.get(0).setName(pullDownValue);
                    symptomMedicationList.get(0).setTomo(true);
                }
                listener.onSave(symptomMedicationList);

                popFragment();
                break;
            case R.id.medical:
                // The name chosen in the bottom dialog replaces the text field, which updates the
                // icon through the watcher.
                BottomSymptomDialog bottomSymptomDialog = new BottomSymptomDialog(tvMedication.getText().toString(), 10);
                bottomSymptomDialog.setListener(name -> tvMedication.setText(name));
                bottomSymptomDialog.show(fragmentManager);
                break;
            case R.id.pull_down_medical:
                showPullDown(pullDownMedical, medicationResponses);
                break;

            case R.id.iv_close:
                // Close passes the list without reading the fields, though initData may already
                // have reshaped it.
                listener.onClose(symptomMedicationList);
                popFragment();
                break;
            default:
                break;
        }
    }

    private void popFragment() {
        // Uses the manager from the constructor, with a plain commit.
        fragmentManager.beginTransaction().remove(this).commit();
    }

    private void showPullDown(EditText editText, List<String> list) {
        // An empty picker starts on entry 0; otherwise the picker starts on the current text's
        // position in medicationResponses.
        int defaultSelect = 0;
        if (!editText.getText().toString().trim().isEmpty()) {
            defaultSelect = medicationResponses.indexOf(editText.getText().toString().trim());
        }
        new DrumRollPicker.Builder(requireActivity())
                .setListSelection(list)
                .defaultSelection(defaultSelect)
                .setVisibleItemCount(5)
                .listener(selection -> {
                    // Entry 0 acts as no choice and clears the field; any other index writes that
                    // entry's text, so index 2 writes list.get(2).
                    if (selection == 0) {
                        editText.getText().clear();
                    } else {
                        editText.setText(list.get(selection));
                    }
                })
                .display();
    }

}
