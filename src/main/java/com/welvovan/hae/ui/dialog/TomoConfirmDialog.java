/*
 * Shows a confirm dialog with a title, subtitle, message, editable drug name field and save,
 * delete and close controls, and reports each tap to a listener along with a caller-chosen integer
 * id. Callers configure it through the nested Builder. Builder.build copies every setting into
 * plain instance fields. Callers then call show, which adds the dialog to the builder's
 * FragmentManager under the class-name tag. onCreateView inflates and wires the views,
 * onViewCreated applies the stored texts and visibility flags, and onStart sizes and styles the
 * window.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

public class TomoConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only by Builder.build, and show and dismiss dereference it, so a dialog must come from
     * the Builder before either is called.
     */
    private FragmentManager fragmentManager;
    private OnActionListener listener;
    private Button btnSave, btnDelete;
    private TextView tvTitle, tvTitleSub, tvMessage;
    private EditText edtDrug;
    private ImageView ivClose;

    /**
     * An empty or null text leaves the layout's own text in place when initData runs.
     */
    private String title, message, saveText, deleteText, drugName;
    /**
     * The Builder defaults dismissOnClick to true and each of the other flags to false.
     */
    private boolean visibleDeleteButton, visibleIvClose, dismissOnClick, cancelable, visibleTitleSub;
    /**
     * This is the value from Builder.setId, and it is passed back unchanged in every
     * OnActionListener callback.
     */
    private int id;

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
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window spans the full screen width and its height fits the content. The
            // transparent background replaces the default dialog window background, so only the
            // inflated layout's own background shows.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tomo_confirm, container, false);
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

        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // With the Builder default of false, back presses and touches outside do not cancel the
        // dialog, leaving only the three controls to close it when dismissOnClick is set.
        setCancelable(cancelable);

    }

    private void initData() {
        // TextUtils.isEmpty treats null and "" alike, so a setter never called on the Builder
        // keeps the layout's text. For example, with no title call, tv_title shows whatever the
        // layout defines.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(message)) tvMessage.setText(message);
        if (!TextUtils.isEmpty(saveText)) btnSave.setText(saveText);
        if (!TextUtils.isEmpty(deleteText)) btnDelete.setText(deleteText);
        if (!TextUtils.isEmpty(drugName)) edtDrug.setText(drugName);
        // The delete button and subtitle use GONE and take no space when hidden, while the close
        // icon uses INVISIBLE and keeps its space in the layout.
        btnDelete.setVisibility(visibleDeleteButton ? View.VISIBLE : View.GONE);
        tvTitleSub.setVisibility(visibleTitleSub ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(!visibleIvClose ? View.INVISIBLE : View.VISIBLE);
    }

    // Adds the dialog only if one with the same tag is not already shown
    public void show() {
        // The tag is the class name, so while one TomoConfirmDialog added this way is present,
        // show on any other built instance does nothing.
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            // commitAllowingStateLoss still commits after the host has saved its state, where
            // commit would throw an IllegalStateException.
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // The lookup uses the shared class-name tag, so this removes whichever fragment holds that
        // tag before super.dismiss closes this one.
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.dismiss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // The listener gets the field's current text, including the user's edits, not the
                // drugName the dialog opened with.
                if (listener != null) listener.onSave(id, edtDrug.getText().toString());
                // With dismissOnClick off, the dialog stays open after the callback until
                // something calls dismiss.
                if (dismissOnClick) dismiss();
                break;
            case R.id.btn_delete:
                if (listener != null) listener.onDelete(id);
                if (dismissOnClick) dismiss();
                break;
            case R.id.iv_close:
                if (listener != null) listener.onClose(id);
                if (dismissOnClick) dismiss();
                break;
        }
    }

    /**
     * Every callback receives the id set via Builder.setId as vid, and save also receives the
     * edited drug name.
     */
    public interface OnActionListener {

        void onSave(int vid, String tomoDrugName);

        void onDelete(int vid);

        void onClose(int vid);
    }

    /**
     * Builder.build can run more than once, and each call makes a new dialog with the same
     * settings, listener and manager.
     */
    public static class Builder {

        private int id;
        private FragmentManager fragmentManager;
        private OnActionListener listener;
        /**
         * These empty-string defaults make initData keep the layout's texts for every text setter
         * not called.
         */
        private String title = "", message = "", saveText = "", deleteText = "", drugName = "";
        /**
         * dismissOnClick starts true, so each tap closes the dialog unless turned off.
         */
        private boolean visibleDeleteButton, visibleIvClose, dismissOnClick = true,
                cancelable, visibleTitleSub;

        public Builder(FragmentManager fragmentManager) {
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

        public Builder visibleIvClose(boolean visibleIvClose) {
            this.visibleIvClose = visibleIvClose;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The listener and manager are handed over as references and are not checked for null
         * here.
         */
        public TomoConfirmDialog build() {
            TomoConfirmDialog tomoConfirmDialog = new TomoConfirmDialog();
            tomoConfirmDialog.fragmentManager = fragmentManager;
            tomoConfirmDialog.id = id;
            tomoConfirmDialog.title = title;
            tomoConfirmDialog.message = message;
            tomoConfirmDialog.saveText = saveText;
            tomoConfirmDialog.deleteText = deleteText;
            tomoConfirmDialog.drugName = drugName;
            tomoConfirmDialog.listener = listener;
            tomoConfirmDialog.visibleDeleteButton = visibleDeleteButton;
            tomoConfirmDialog.visibleTitleSub = visibleTitleSub;
            tomoConfirmDialog.visibleIvClose = visibleIvClose;
            tomoConfirmDialog.dismissOnClick = dismissOnClick;
            tomoConfirmDialog.cancelable = cancelable;
            return tomoConfirmDialog;
        }
    }
}
