/*
 * Shows a dialog with a title, optional subtitle, message, an editable drug-name field and save
 * and delete buttons, and reports the user's choice through OnActionListener together with the id
 * it was built with. Callers set everything on Builder, whose build copies each value onto a new
 * dialog; the dialog reads those fields once its view is inflated, in onCreateView and
 * onViewCreated. show and dismiss add and remove the dialog on the builder's FragmentManager under
 * the class name as tag, so the dialog must come from Builder before show is called.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

public class PreSymptomInstructionDialog extends DialogFragment implements View.OnClickListener {
    private Button btnSave;
    private Button btnDelete;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvTitleSub;
    private TextView tvMessage;
    private EditText edtDrug;

    /**
     * Manager the dialog adds and removes itself on; only Builder.build sets it, and both show and
     * dismiss use it.
     */
    private FragmentManager fragmentManager;

    private String title;
    private String message;
    private String saveText;
    private String deleteText;
    private String drugName;

    private OnActionListener listener;

    /**
     * Caller's identifier, handed back unchanged in onSave and onDelete; it stays 0 when setId is
     * never called.
     */
    private int id;

    /**
     * When false, the buttons only call the listener and the dialog stays open, and the close icon
     * does nothing.
     */
    private boolean dismissOnClick;
    private boolean cancelable;
    private boolean visibleDeleteButton;
    private boolean visibleTitleSub;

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
     * Window setup runs once the dialog exists: full width, height fitted to the content, a
     * transparent background so only the inflated layout draws, and the shared dialog animation
     * style.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pre_symptom_instruction, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * All three clickable views go to onClick. Builder leaves cancelable false unless told
     * otherwise, so by default back presses and outside taps don't close the dialog.
     */
    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnSave = view.findViewById(R.id.btn_save);
        btnDelete = view.findViewById(R.id.btn_delete);
        tvTitle = view.findViewById(R.id.tv_title);
        tvTitleSub = view.findViewById(R.id.tv_title_sub);
        tvMessage = view.findViewById(R.id.tv_message);
        edtDrug = view.findViewById(R.id.edt_drug);

        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        setCancelable(cancelable);
    }

    /**
     * Only non-empty strings replace the layout's own texts, so title("") and title(null) both
     * leave tvTitle as the layout declares it. Both visibility flags default to false, which hides
     * the delete button and subtitle with GONE so they take no space.
     */
    private void initData() {
        if (!TextUtils.isEmpty(this.title)) {
            tvTitle.setText(this.title);
        }

        if (!TextUtils.isEmpty(this.message)) {
            tvMessage.setText(this.message);
        }

        if (!TextUtils.isEmpty(this.saveText)) {
            btnSave.setText(this.saveText);
        }

        if (!TextUtils.isEmpty(this.deleteText)) {
            btnDelete.setText(this.deleteText);
        }

        if (!TextUtils.isEmpty(this.drugName)) {
            edtDrug.setText(this.drugName);
        }

        btnDelete.setVisibility(visibleDeleteButton ? View.VISIBLE : View.GONE);
        tvTitleSub.setVisibility(visibleTitleSub ? View.VISIBLE : View.GONE);
    }


    /**
     * Adds the dialog only when no fragment with the class-name tag is on the manager, so a second
     * call while one is showing does nothing; commitAllowingStateLoss lets the add go through even
     * after the host's state was saved.
     */
    public void show() {
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Removes whichever fragment holds the class-name tag on the builder's manager, then lets
     * DialogFragment close the window.
     */
    @Override
    public void dismiss() {
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    /**
     * Each button calls the listener before any dismiss, so the field's text is read while the
     * view still exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save: {
                if (listener != null) {
                    // Sends the field's current text, which differs from the builder's drug name
                    // if the user edited it.
                    listener.onSave(id, edtDrug.getText().toString());
                }

                if (dismissOnClick) {
                    dismiss();
                }
            }
            break;
            case R.id.btn_delete: {
                if (listener != null) {
                    listener.onDelete(id);
                }

                if (dismissOnClick) {
                    dismiss();
                }
            }
            break;
            // The close icon never calls the listener.
            case R.id.iv_close:
                if (dismissOnClick) {
                    dismiss();
                    break;
                }
        }
    }

    public interface OnActionListener {
        void onSave(int id, String drugName);

        void onDelete(int id);
    }

    /**
     * Every setting has a default, so build works with only the constructor called: empty strings,
     * id 0, dismissOnClick true, and cancelable and both visibility flags false.
     */
    public static class Builder {

        private PreSymptomInstructionDialog.OnActionListener listener;

        private String title;
        private String message;
        private String saveText;
        private String deleteText;
        private String drugName;
        private int id;

        private boolean dismissOnClick;
        private boolean cancelable;
        private boolean visibleDeleteButton;
        private boolean visibleTitleSub;

        private FragmentManager fragmentManager;

        public Builder(FragmentManager fragmentManager) {
            // Set content
            this.title = "";
            this.message = "";
            this.saveText = "";
            this.deleteText = "";
            this.drugName = "";

            //Setting default
            this.dismissOnClick = true;
            this.fragmentManager = fragmentManager;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder saveText(String saveText) {
            this.saveText = saveText;
            return this;
        }

        public Builder deleteText(String deleteText) {
            this.deleteText = deleteText;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setDrugName(String drugName) {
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

        public Builder setOnActionListener(PreSymptomInstructionDialog.OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog from the current settings; the listener and manager are
         * shared by reference between the dialogs built.
         */
        public PreSymptomInstructionDialog build() {

            PreSymptomInstructionDialog dialog = new PreSymptomInstructionDialog();
            dialog.fragmentManager = fragmentManager;
            dialog.id = id;
            dialog.title = title;
            dialog.message = message;
            dialog.saveText = saveText;
            dialog.deleteText = deleteText;
            dialog.drugName = drugName;
            dialog.listener = this.listener;
            dialog.visibleDeleteButton = this.visibleDeleteButton;
            dialog.visibleTitleSub = this.visibleTitleSub;

            dialog.dismissOnClick = this.dismissOnClick;
            dialog.cancelable = this.cancelable;

            return dialog;
        }
    }
}
