/*
 * Shows a dialog for one symptom record, identified by an int id, with a title, a message, save
 * and delete buttons, a close icon and a text field for a drug name that appears only when a name
 * is given. The Builder collects the settings and build() copies them into a new dialog. show()
 * adds it to the given FragmentManager under its class name unless a fragment with that tag is
 * already there. The dialog handles clicks on the close icon and both buttons itself in onClick,
 * reports each to OnActionListener with the record id (plus the field's text on save), and
 * dismisses afterwards when dismissOnClick is set.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

public class SymptomExplainDialog extends DialogFragment implements View.OnClickListener {
    private FragmentManager fragmentManager;
    /**
     * Passed back unchanged in every listener call so the caller can tell which record the click
     * concerns; it is 0 unless setId is called.
     */
    private int id;
    private String title;
    private String message;
    private String saveText;
    private String deleteText;
    private String drugName;
    /**
     * Builder default is true; when false, clicks only notify the listener and the dialog stays
     * open.
     */
    private boolean dismissOnClick;
    private OnActionListener listener;
    private boolean visibleDeleteButton;
    private boolean visibleTitleSub;
    private boolean visibleIvClose;
    private boolean cancelable;
    private ImageView ivClose;
    private Button btnSave;
    private Button btnDelete;
    private TextView tvTitle;
    private TextView tvTitleSub;
    private TextView tvMessage;
    private EditText edtDrug;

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
            // Full width but only as tall as its content, and the DialogAnimation style is used
            // for showing and hiding.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_explain_symptom, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnSave = view.findViewById(R.id.btn_save);
        btnDelete = view.findViewById(R.id.btn_delete);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitleSub = view.findViewById(R.id.tv_title_sub);
        tvMessage = view.findViewById(R.id.tv_message);
        edtDrug = view.findViewById(R.id.edt_drug);

        // All three views share onClick, which tells them apart by view id.
        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // The Builder defaults this to false, so back press and outside touches leave the dialog
        // open unless cancelable(true) is set.
        setCancelable(this.cancelable);
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        // Empty texts keep the button labels from the layout.
        if (!TextUtils.isEmpty(saveText)) {
            btnSave.setText(saveText);
        }

        if (!TextUtils.isEmpty(deleteText)) {
            btnDelete.setText(deleteText);
        }
        // The field shows only where there is a name to edit.
        if (!TextUtils.isEmpty(drugName)) {
            edtDrug.setText(drugName);
        }
        edtDrug.setVisibility(TextUtils.isEmpty(drugName) ? View.GONE : View.VISIBLE);
        // The delete button and subtitle collapse with GONE, while the close icon stays INVISIBLE
        // and holds its place.
        btnDelete.setVisibility(visibleDeleteButton ? View.VISIBLE : View.GONE);
        tvTitleSub.setVisibility(visibleTitleSub ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(visibleIvClose ? View.VISIBLE : View.INVISIBLE);
    }

    public void show() {
        // The tag check turns repeated calls into no-ops while a fragment with this class name is
        // added; commitAllowingStateLoss lets the add go through even after the host has saved its
        // state.
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Removes whichever fragment holds the class-name tag in the stored manager, then lets
        // DialogFragment close the dialog itself.
        Fragment dialog = fragmentManager.findFragmentByTag(getClass().getName());
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // In each branch the listener is told before the dialog is dismissed, so it runs while the
        // views are still in place.
        if (view.getId() == R.id.btn_delete) {
            if (listener != null) {
                listener.onDelete(id);
            }
            if (dismissOnClick) {
                dismiss();
            }
        } else if (view.getId() == R.id.btn_save) {
            if (listener != null) {
                // Sends the field's current text, which differs from drugName once the user has
                // edited it.
                listener.onSave(id, edtDrug.getText().toString());
            }
            if (dismissOnClick) {
                dismiss();
            }
        } else if (view.getId() == R.id.iv_close) {
            if (listener != null) {
                listener.onClose(id);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }

    public interface OnActionListener {
        void onClose(int id);

        void onDelete(int id);

        void onSave(int id, String drugName);
    }

    /**
     * Starts from empty texts, id 0, dismiss on click, not cancelable, delete button, subtitle and
     * close icon hidden, and no listener.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private int id;
        private String title = "";
        private String message = "";
        private String saveText = "";
        private String deleteText = "";
        private String drugName = "";
        private boolean dismissOnClick = true;
        private boolean visibleDeleteButton;
        private boolean visibleTitleSub;
        private boolean visibleIvClose;
        private boolean cancelable;
        private OnActionListener listener;

        public Builder(@NonNull FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder message(@NonNull String message) {
            this.message = message;
            return this;
        }

        public Builder saveText(@NonNull String saveText) {
            this.saveText = saveText;
            return this;
        }

        public Builder deleteText(@NonNull String deleteText) {
            this.deleteText = deleteText;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setDrugName(@NonNull String drugName) {
            this.drugName = drugName;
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

        public Builder visibleDeleteButton(boolean visibleDeleteButton) {
            this.visibleDeleteButton = visibleDeleteButton;
            return this;
        }

        public Builder visibleTitleSub(boolean visibleTitleSub) {
            this.visibleTitleSub = visibleTitleSub;
            return this;
        }

        public Builder visibleIvClose(boolean visibleIvClose) {
            this.visibleIvClose = visibleIvClose;
            return this;
        }

        public Builder setOnActionListener(@NonNull OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call returns a new dialog holding the Builder's current values.
         */
        public SymptomExplainDialog build() {
            SymptomExplainDialog dialog = new SymptomExplainDialog();
            dialog.fragmentManager = this.fragmentManager;
            dialog.id = this.id;
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.saveText = this.saveText;
            dialog.deleteText = this.deleteText;
            dialog.drugName = this.drugName;
            dialog.listener = this.listener;
            dialog.visibleDeleteButton = this.visibleDeleteButton;
            dialog.visibleTitleSub = this.visibleTitleSub;
            dialog.visibleIvClose = this.visibleIvClose;
            dialog.dismissOnClick = this.dismissOnClick;
            dialog.cancelable = this.cancelable;
            return dialog;
        }
    }
}
