/*
 * Shows a dialog that lists medication entries for a symptom in a RecyclerView, each row a
 * SymptomMedication whose name is picked through a BottomSymptomDialog. The Builder hands over a
 * list, or else the dialog keeps its own empty one. initData pads that list to at least five rows,
 * and the same list object is edited in place and passed to OnActionListener on save or close.
 * Views and the adapter are set up in onCreateView before initData fills the list and refreshes
 * the adapter. show() and dismiss() add and remove the dialog through the Builder's
 * FragmentManager under the class-name tag, and HAEApplication's tracking is called on resume and
 * on save.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.adapter.PreSymptomDialogAdapter;
import com.welvovan.hae.model.SymptomMedication;

import java.util.ArrayList;
import java.util.List;

public class SymptomMedicalDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Minimum number of rows; initData adds empty entries until the list reaches it.
     */
    private static final int SYMPTOM_MEDICATION_COUNT = 5;
    private FragmentManager fragmentManager;
    private String title;
    private String saveText;
    private boolean dismissOnClick;
    private OnActionListener listener;
    private boolean cancelable;
    /**
     * Replaced by the Builder's list when one is given, so the padding and name changes made here
     * land in the caller's own list object too.
     */
    private List<SymptomMedication> symptomMedicationList = new ArrayList<>();
    private PreSymptomDialogAdapter adapter;
    private ImageView ivClose;
    private Button btnRegister;
    private Button btnSave;
    private TextView tvTitle;
    private EditText edtTemp;
    private LinearLayout llTemp;
    private RecyclerView rvDialogMedical;
    private RelativeLayout container;
    /**
     * When true, initData clears the id of every entry, including the added empty ones.
     */
    private boolean isNewSymptomRecord;

    /**
     * A dialog the system recreates has lost what its builder set (texts, actions, manager), so
     * it closes instead of showing buttons that do nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // ADJUST_RESIZE shrinks the window while the soft keyboard is open instead of letting
            // the keyboard cover the content.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_symptom_medical, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each time the dialog comes back to the front the screen view is
        // reported again.
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_therapeutic_agents_reg));
    }

    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnSave = view.findViewById(R.id.btn_save);
        tvTitle = view.findViewById(R.id.tv_title);
        edtTemp = view.findViewById(R.id.edt_temp);
        llTemp = view.findViewById(R.id.ll_temp);
        btnRegister = view.findViewById(R.id.btn_register);
        rvDialogMedical = view.findViewById(R.id.rv_dialog_medical);
        container = view.findViewById(R.id.rl_container);

        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        container.setOnClickListener(this);
        setCancelable(this.cancelable);
        // The adapter gets the list before initData pads it; the notifyData at the end of initData
        // makes the added rows show.
        adapter = new PreSymptomDialogAdapter(getContext(), symptomMedicationList);
        adapter.setListener(new PreSymptomDialogAdapter.OnItemListener() {
            @Override
            public void onTextChange(int position, String text) {
            }

            @Override
            public void onTextClick(int position) {
                // Opens the picker prefilled with the row's current name, on the child manager so
                // it belongs to this dialog.
                BottomSymptomDialog dialog = new BottomSymptomDialog(
                        symptomMedicationList.get(position).getName(), 10);
                dialog.setListener(new BottomSymptomDialog.DialogAction() {
                    @Override
                    public void register(String name) {
                        // Writes the picked name straight into the shared list entry, then redraws
                        // the rows.
                        symptomMedicationList.get(position).setName(name);
                        notifyData();
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        });
        rvDialogMedical.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        rvDialogMedical.setAdapter(adapter);
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(saveText)) {
            btnSave.setText(saveText);
        }

        // Each pass adds one empty entry (checked flag 1, empty name) while the list holds fewer
        // than five: a list of 2 gets 3 added to reach 5, and a list of 7 gets none and stays at
        // 7.
        for (int i = 0; i < SYMPTOM_MEDICATION_COUNT; i++) {
            if (symptomMedicationList == null || symptomMedicationList.size() < SYMPTOM_MEDICATION_COUNT) {
                SymptomMedication symptomMedication = new SymptomMedication();
                symptomMedication.setCheckedFlag(1);
                symptomMedication.setName("");
                symptomMedicationList.add(symptomMedication);
            }
        }

        // 증상 등록 화면에서 처방정보 등록 시 id값 NULL로 setting
        if(isNewSymptomRecord){
            for(SymptomMedication item : symptomMedicationList){
                item.setId(null);
            }
        }

        adapter.notifyData();
    }

    public void show() {
        // Ignored while a fragment with this tag is already added; commitAllowingStateLoss allows
        // the add after the host has saved its state.
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Lets callers redraw the rows after they change the list they passed to the Builder.
     */
    public void notifyData() {
        adapter.notifyData();
    }

    @Override
    public void dismiss() {
        // Removes the tagged fragment from the stored manager before the normal DialogFragment
        // dismiss.
        Fragment dialog = fragmentManager.findFragmentByTag(getClass().getName());
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Save and close both hand over the same list object, holding the names from the picker,
        // and the listener runs before the dialog is dismissed.
        if (view.getId() == R.id.btn_save) {
            if (listener != null) {
                listener.onSave(symptomMedicationList);
            }
            if (dismissOnClick) {
                dismiss();
            }
            // GA 적용
            HAEApplication.getInstance().trackEvent(getString(R.string.event_therapeutic_reg_record));
        } else if (view.getId() == R.id.iv_close) {
            if (listener != null) {
                listener.onClose(symptomMedicationList);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }

    public interface OnActionListener {
        void onClose(List<SymptomMedication> symptomMedications);

        void onSave(List<SymptomMedication> symptomMedications);
    }

    /**
     * Starts from empty texts, dismiss on click, not cancelable, no listener, no list, and ids
     * kept.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private String title = "";
        private String saveText = "";
        private boolean dismissOnClick = true;
        private boolean cancelable;
        private OnActionListener listener;
        private List<SymptomMedication> symptomMedicationList;
        private boolean isNewSymptomRecord;

        public Builder(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder saveText(@NonNull String saveText) {
            this.saveText = saveText;
            return this;
        }

        public Builder dismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder isNewSymptomRecord(boolean isNewSymptomRecord) {
            this.isNewSymptomRecord = isNewSymptomRecord;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnActionListener(@NonNull OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListItem(List<SymptomMedication> symptomMedicationList) {
            this.symptomMedicationList = symptomMedicationList;
            return this;
        }

        /**
         * Each call returns a new dialog, and the given list is shared with it by reference rather
         * than copied.
         */
        public SymptomMedicalDialog build() {
            SymptomMedicalDialog dialog = new SymptomMedicalDialog();
            dialog.fragmentManager = this.fragmentManager;
            dialog.title = this.title;
            dialog.saveText = this.saveText;
            dialog.listener = this.listener;
            dialog.dismissOnClick = this.dismissOnClick;
            dialog.cancelable = this.cancelable;
            dialog.isNewSymptomRecord = this.isNewSymptomRecord;
            // keep the dialog's empty list when no items were given
            if (this.symptomMedicationList != null) {
                dialog.symptomMedicationList = this.symptomMedicationList;
            }
            return dialog;
        }
    }
}
