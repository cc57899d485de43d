/*
 * A DialogFragment showing a title, optional subtitle, message, hint image and an editable drug
 * name, with Save, Delete and a close icon. Builder copies its settings straight into the private
 * fields of a new instance. onCreateView binds the views and click handling, onViewCreated then
 * fills them from those fields, and onStart sizes and styles the window. show and dismiss add and
 * remove the fragment through the stored FragmentManager under a tag equal to the class name, so
 * show attaches at most one per manager. Taps are passed to OnActionListener together with the
 * stored id.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class ImageAlertDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Both callbacks receive the id given to Builder.setId. onSave also gets the edit field's text
     * at the moment of the tap, not the initial drugName.
     */
    public interface OnActionListener {
        void onSave(int id, String drugName);
        void onDelete(int id);
    }

    /**
     * Set only by Builder.build, and show and dismiss dereference it, so an instance made with the
     * public constructor cannot use them.
     */
    private FragmentManager fragmentManager;
    private ImageView ivClose;
    private Button btnSave;
    private Button btnDelete;

    private TextView tvTitle;
    private TextView tvTitleSub;
    private TextView tvMessage;
    private EditText edtDrug;
    private ImageView ivHint;

    private String title;
    private String message;
    private String saveText;
    private String deleteText;
    private String drugName;
    private int id;
    private Drawable drawable;
    /**
     * False in a directly constructed instance, while Builder starts it at true.
     */
    private boolean dismissOnClick;
    private boolean visibleDeleteButton;
    private boolean visibleTitleSub;
    private boolean visibleImage;
    /**
     * initView applies this through setCancelable, so it decides whether back presses and outside
     * taps cancel the dialog.
     */
    private boolean cancelable;

    private OnActionListener listener;

    /**
     * Required by the fragment framework; builder values are assigned to the fields afterwards,
     * not passed in here.
     */
    public ImageAlertDialog() {
    }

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
        // Runs on every start, once the window exists. The width fills the screen, the height
        // wraps the content, the default window background is replaced by a transparent one and
        // the animation style is set.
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
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dialog_image_alert, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after initView has assigned every view, which initData uses without null checks.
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
        ivHint = view.findViewById(R.id.iv_hint);

        ivClose.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // Applies the copied flag to the fragment; build only stores it.
        setCancelable(cancelable);
    }

    private void initData() {
        // Empty strings, which are the Builder defaults, keep the layout's own text for the title,
        // button labels and drug name. An empty message instead hides the message view.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(saveText)) {
            btnSave.setText(saveText);
        }
        if (!TextUtils.isEmpty(deleteText)) {
            btnDelete.setText(deleteText);
        }
        if (!TextUtils.isEmpty(drugName)) {
            edtDrug.setText(drugName);
        }
        if (drawable != null) {
            ivHint.setImageDrawable(drawable);
        }
        // These three views depend only on their flags. All three start false in Builder, so by
        // default the delete button, hint image and subtitle are hidden.
        btnDelete.setVisibility(visibleDeleteButton ? View.VISIBLE : View.GONE);
        ivHint.setVisibility(visibleImage ? View.VISIBLE : View.GONE);
        tvTitleSub.setVisibility(visibleTitleSub ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // Adds nothing when a fragment with this tag already exists. A second show, or showing
        // another ImageAlertDialog while one is attached to the same manager, does nothing.
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            // commitAllowingStateLoss lets show run after the host has saved its state instead of
            // throwing.
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Looks the fragment up by the shared class-name tag and removes it, then lets
        // DialogFragment dismiss itself as well.
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
        if (fragment!= null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // With dismissOnClick false, the close icon does nothing, and Save and Delete only notify
        // the listener, leaving the dialog open.
        switch (view.getId()) {
            case R.id.btn_save:
                if (listener != null) listener.onSave(id, edtDrug.getText().toString());
                if (dismissOnClick) dismiss();
                break;
            case R.id.btn_delete:
                if (listener != null) listener.onDelete(id);
                if (dismissOnClick) dismiss();
                break;
            case R.id.iv_close:
                if (dismissOnClick) dismiss();
                break;
        }
    }

    /**
     * Holds the settings until build. dismissOnClick starts true, while cancelable and every
     * visibility flag start false.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private String title = "";
        private String message = "";
        private String saveText = "";
        private String deleteText = "";
        private String drugName = "";
        private int id;
        private boolean dismissOnClick = true;
        private Drawable drawable;
        private boolean visibleDeleteButton;
        private boolean visibleTitleSub;
        private boolean visibleImage;
        private boolean cancelable;

        private OnActionListener listener;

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

        public Builder image(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder visibleTitleSub(boolean visibleTitleSub) {
            this.visibleTitleSub = visibleTitleSub;
            return this;
        }

        public Builder visibleImage(boolean visibleImage) {
            this.visibleImage = visibleImage;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Assigns the private fields directly, which a nested class may do. The drawable and
         * listener are the builder's own references, and each call returns a new, unattached
         * dialog that still needs show.
         */
        public ImageAlertDialog build() {
            ImageAlertDialog dialog = new ImageAlertDialog();
            dialog.fragmentManager = fragmentManager;
            dialog.id = id;
            dialog.title = title;
            dialog.message = message;
            dialog.saveText = saveText;
            dialog.deleteText = deleteText;
            dialog.drugName = drugName;
            dialog.drawable = drawable;
            dialog.listener = listener;
            dialog.visibleImage = visibleImage;
            dialog.visibleDeleteButton = visibleDeleteButton;
            dialog.visibleTitleSub = visibleTitleSub;
            dialog.dismissOnClick = dismissOnClick;
            dialog.cancelable = cancelable;
            return dialog;
        }
    }
}
