/*
 * Shows a dialog with an editable list of symptom entries, padded to at least five rows, and hands
 * the list back through OnActionListener on save or close. Builder passes the caller's list itself
 * onto the new dialog; initView wraps it in a PreSymptomDialogAdapter and initData pads it, so
 * edits land directly in the caller's list. Tapping a row opens BottomSymptomDialog, whose result
 * is written back into that row and redrawn through notifyData. show and dismiss add and remove
 * the dialog on the builder's FragmentManager under the class name as tag.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class PreSymptomRegisterDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Minimum row count; initData adds blank entries until the list reaches it but never removes
     * any.
     */
    private static final int PRE_SYMPTOM_COUNT = 5;

    private Button btnSave;
    private ImageView ivClose;
    private TextView tvTitle;
    private RecyclerView rvDialogPreSymptom;
    private RelativeLayout container;

    private FragmentManager fragmentManager;
    private PreSymptomDialogAdapter adapter;

    private String title;
    private String saveText;

    private OnActionListener listener;

    private boolean dismissOnClick;
    private boolean cancelable;
    /**
     * When true, initData clears the id of every entry before the list is displayed.
     */
    private boolean isNewSymptomRecord;

    /**
     * build replaces this initial list with the one given to setListItem, so the adapter and
     * listener work on the caller's own object, not a copy.
     */
    private List<SymptomMedication> preSymptomList = new ArrayList<>();

    /**
     * A dialog the system recreates has lost what its builder set (texts, actions, manager), so
     * it closes instead of showing buttons that do nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    /**
     * Same window setup as the instruction dialog, plus SOFT_INPUT_ADJUST_RESIZE, so the window
     * shrinks when the keyboard opens instead of the keyboard covering the list and save button.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pre_symptom_register, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Records a screen view each time the fragment resumes, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_prodrome_reg));
    }

    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnSave = view.findViewById(R.id.btn_save);
        tvTitle = view.findViewById(R.id.tv_title);
        rvDialogPreSymptom = view.findViewById(R.id.rv_dialog_medical);
        container = view.findViewById(R.id.rl_container);

        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Making the container clickable routes its taps to onClick, which has no case for it, so
        // they are consumed without any action.
        container.setOnClickListener(this);
        setCancelable(cancelable);

        // The adapter is built before initData pads the list, so when a list was passed it holds
        // that same object and shows the padded rows once notifyData runs.
        adapter = new PreSymptomDialogAdapter(getContext(), preSymptomList);
        adapter.setListener(new PreSymptomDialogAdapter.OnItemListener() {
            @Override
            public void onTextClick(int position) {
                // Opens the text dialog prefilled with the tapped row's name, on the child
                // fragment manager so it belongs to this dialog rather than the activity.
                BottomSymptomDialog dialog = new BottomSymptomDialog(preSymptomList.get(position).getName(),
                        20);
                dialog.setListener(new BottomSymptomDialog.DialogAction() {
                    @Override
                    public void register(String txt) {
                        // Writes the entered text straight into the entry at the position captured
                        // at tap time, so the change is already in the list that onSave or onClose
                        // receives.
                        preSymptomList.get(position).setName(txt);
                        notifyData();
                    }
                });

                dialog.show(getChildFragmentManager());
            }

            @Override
            public void onTextChange(int position, String txt) {
            }
        });

        rvDialogPreSymptom.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rvDialogPreSymptom.setAdapter(adapter);
    }

    /**
     * Pads the list with blank entries (checked flag 1, empty name) until it has PRE_SYMPTOM_COUNT
     * rows: for a list of 2 the loop adds 3, and for 5 or more it adds none. The caller sees these
     * blank rows too, because the list is theirs.
     */
    private void initData() {
        if (!TextUtils.isEmpty(this.title)) {
            tvTitle.setText(this.title);
        }

        if (!TextUtils.isEmpty(this.saveText)) {
            btnSave.setText(this.saveText);
        }

        // build passes null when setListItem was never called, so a fresh list is made here.
        if (preSymptomList == null) {
            preSymptomList = new ArrayList<>();
        }
        for (int i = 0; i < PRE_SYMPTOM_COUNT; i++) {
            if (preSymptomList == null || preSymptomList.size() < PRE_SYMPTOM_COUNT) {
                SymptomMedication symptomMedication = new SymptomMedication();
                symptomMedication.setCheckedFlag(1);
                symptomMedication.setName("");
                preSymptomList.add(symptomMedication);
            }
        }

        if (isNewSymptomRecord) {
            for (SymptomMedication symptomMedication : preSymptomList) {
                symptomMedication.setId(null);
            }
        }

        adapter.notifyData();
    }


    /**
     * Adds the dialog only when no fragment with the class-name tag is on the manager, so repeated
     * calls while it is showing have no effect.
     */
    public void show() {
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Asks the adapter to redraw after an entry was changed in place.
     */
    public void notifyData() {
        adapter.notifyData();
    }

    /**
     * Removes the tagged fragment from the builder's manager, then closes the window through
     * DialogFragment.
     */
    @Override
    public void dismiss() {
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Order is listener, then dismiss, then the save event is tracked; the event is
            // recorded whether or not a listener is set.
            case R.id.btn_save: {
                if (listener != null) {
                    listener.onSave(preSymptomList);
                }

                if (dismissOnClick) {
                    dismiss();
                }

                HAEApplication.getInstance().trackEvent(getString(R.string.event_prodrome_symptom_regist));
            }
            break;
            case R.id.iv_close:
                // Close reports the list too, including any edits and blank padding rows; with
                // dismissOnClick false it only calls the listener.
                if (listener != null) {
                    listener.onClose(preSymptomList);
                }

                if (dismissOnClick) {
                    dismiss();
                    break;
                }
        }
    }

    public interface OnActionListener {
        void onSave(List<SymptomMedication> list);

        void onClose(List<SymptomMedication> list);
    }

    /**
     * Defaults: empty title and save text, dismissOnClick true, cancelable and isNewSymptomRecord
     * false, and no list or listener.
     */
    public static class Builder {

        private PreSymptomRegisterDialog.OnActionListener listener;

        private String title;
        private String saveText;

        private boolean dismissOnClick;
        private boolean cancelable;
        private boolean isNewSymptomRecord;

        private FragmentManager fragmentManager;

        private List<SymptomMedication> list;

        public Builder(FragmentManager fragmentManager) {
            // Set content
            this.title = "";
            this.saveText = "";

            //Setting default
            this.dismissOnClick = true;
            this.fragmentManager = fragmentManager;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder saveText(String saveText) {
            this.saveText = saveText;
            return this;
        }

        public Builder dismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder isNewSymptomRecord(boolean isNewSymptomRecord) {
            this.isNewSymptomRecord = isNewSymptomRecord;
            return this;
        }

        public Builder setOnActionListener(PreSymptomRegisterDialog.OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Keeps the reference itself; the dialog pads and edits this same list.
         */
        public Builder setListItem(List<SymptomMedication> list) {
            this.list = list;
            return this;
        }

        public PreSymptomRegisterDialog build() {

            PreSymptomRegisterDialog dialog = new PreSymptomRegisterDialog();

            dialog.fragmentManager = fragmentManager;
            dialog.title = title;
            dialog.saveText = saveText;
            dialog.listener = this.listener;

            dialog.dismissOnClick = this.dismissOnClick;
            dialog.cancelable = this.cancelable;
            dialog.isNewSymptomRecord = this.isNewSymptomRecord;
            dialog.preSymptomList = list;

            return dialog;
        }
    }
}
