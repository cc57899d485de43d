/*
 * Shows a full-screen report dialog with an OK button, an optional PDF button, an optional cancel
 * button and an optional close icon. Callers set texts, visibility flags and click actions on the
 * Builder, whose build() copies them into the fields of a new dialog; show() then adds that dialog
 * through the FragmentManager the Builder was given. Views are looked up in onCreateView and
 * filled in onViewCreated, so every setting has to be in place before the dialog is shown. Each
 * button first dismisses when dismissOnClick is set, then runs its own View.OnClickListener, then
 * the matching OnActionListener method, so callers may use either kind of callback or both.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

import java.util.Objects;

public class ReportDialog extends DialogFragment {
    /**
     * Taken from the Builder and used by show(); a dialog created with new instead of build() has
     * null here.
     */
    private FragmentManager fragmentManager;
    private String title;
    private String message;
    private String textOK;
    /**
     * Always true for built dialogs, because the Builder starts it at true and offers no setter
     * for it.
     */
    private boolean dismissOnClick;
    private OnActionListener listener;
    private View.OnClickListener actionSaveImage;
    private View.OnClickListener actionSavePdf;
    private View.OnClickListener actionCancel;
    private boolean visibleCloseButton;
    private boolean visibleCancelButton;
    private boolean visiblePdfButton;
    private boolean visibleMessage;
    /**
     * Applied in initView; a dialog made without the Builder keeps the Java default false, while
     * the Builder defaults to true.
     */
    private boolean cancelable;
    private Button btnOK;
    private TextView tvTitle, tvMessage;
    private ImageView ivClose;
    private Button btnPdf;
    private Button btnCancel;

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
        // The dialog or its window may be absent, and then the window settings are skipped.
        if (dialog != null && dialog.getWindow() != null) {
            // Fills the whole screen, and with the transparent background set next, only the
            // layout itself is visible.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setStatusBarColor only takes effect while the window draws the system bar
            // backgrounds, so this flag is added first.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // onStart runs while the fragment is attached, so getContext() is non-null here;
            // requireNonNull would throw otherwise.
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.srg_status_bar));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_tutorial_dialog, container, false);
        // initView runs before the view is returned, so the view fields are set by the time
        // onViewCreated calls initData.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        btnOK = view.findViewById(R.id.btn_OK);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        ivClose = view.findViewById(R.id.iv_close);
        btnPdf = view.findViewById(R.id.btn_pdf);
        btnCancel = view.findViewById(R.id.btn_cancel);
        // Applies the Builder's flag, which decides whether back press and outside touches cancel
        // the dialog.
        setCancelable(this.cancelable);
    }

    private void initData() {
        // Null or empty strings leave the layout's own text in place; the Builder's text defaults
        // are empty, so any text not set keeps the layout's.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(textOK)) {
            btnOK.setText(textOK);
        }
        // INVISIBLE keeps the close icon's space in the layout, while the message and buttons
        // below use GONE and give up theirs.
        ivClose.setVisibility(visibleCloseButton ? View.VISIBLE : View.INVISIBLE);
        tvMessage.setVisibility(visibleMessage ? View.VISIBLE : View.GONE);
        btnPdf.setVisibility(visiblePdfButton ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(visibleCancelButton ? View.VISIBLE : View.GONE);

        // The OK button maps to actionSaveImage (set through setOnActionOK) and to onSaveImage;
        // both run when both are set.
        btnOK.setOnClickListener(view -> {
            if (dismissOnClick) {
                this.dismiss();
            }
            if (actionSaveImage != null) {
                actionSaveImage.onClick(view);
            }
            if (listener != null) {
                listener.onSaveImage();
            }
        });

        btnPdf.setOnClickListener(view -> {
            if (dismissOnClick) {
                this.dismiss();
            }
            if (actionSavePdf != null) {
                actionSavePdf.onClick(view);
            }
            if (listener != null) {
                listener.onSavePdf();
            }
        });

        btnCancel.setOnClickListener(view -> {
            if (dismissOnClick) {
                this.dismiss();
            }
            if (actionCancel != null) {
                actionCancel.onClick(view);
            }
            if (listener != null) {
                listener.onCancel();
            }
        });

        // The close icon only dismisses: neither actionCancel nor listener.onCancel runs for it.
        ivClose.setOnClickListener(view -> this.dismiss());
    }

    public void show() {
        // Uses the class name as the tag and the manager handed to the Builder.
        this.show(fragmentManager, this.getClass().getName());
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        super.show(fragmentManager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnActionListener {
        void onSaveImage();

        void onSavePdf();

        void onCancel();
    }

    /**
     * Starts from empty texts, message shown, cancelable, close icon, PDF and cancel buttons
     * hidden, and no actions or listener.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private String title = "";
        private String message = "";
        private String textOK = "";
        private boolean dismissOnClick = true;
        private OnActionListener listener;
        private View.OnClickListener actionOK;
        private View.OnClickListener actionPdf;
        private View.OnClickListener actionCancel;
        private boolean visibleCancelButton;
        private boolean visiblePdfButton;
        private boolean visibleCloseButton;
        private boolean visibleMessage = true;
        private boolean cancelable = true;

        public Builder(@NonNull FragmentManager fragmentManager) {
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

        public Builder acceptText(String acceptText) {
            this.textOK = acceptText;
            return this;
        }

        public Builder visibleCloseButton(boolean visibleCloseButton) {
            this.visibleCloseButton = visibleCloseButton;
            return this;
        }

        public Builder visibleMessage(boolean visibleMessage) {
            this.visibleMessage = visibleMessage;
            return this;
        }

        public Builder visiblePdfButton(boolean visiblePdfButton) {
            this.visiblePdfButton = visiblePdfButton;
            return this;
        }

        public Builder visibleCancelButton(boolean visibleCancelButton) {
            this.visibleCancelButton = visibleCancelButton;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnActionOK(View.OnClickListener actionOK) {
            this.actionOK = actionOK;
            return this;
        }

        public Builder setOnActionPdf(View.OnClickListener actionPdf) {
            this.actionPdf = actionPdf;
            return this;
        }

        public Builder setOnActionCancel(View.OnClickListener actionCancel) {
            this.actionCancel = actionCancel;
            return this;
        }


        /**
         * Copies every setting into a fresh dialog, so each call returns a new instance with the
         * Builder's current values; the OK action becomes the dialog's actionSaveImage.
         */
        public ReportDialog build() {
            ReportDialog dialog = new ReportDialog();
            dialog.fragmentManager = this.fragmentManager;
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.textOK = this.textOK;
            dialog.dismissOnClick = this.dismissOnClick;
            dialog.visibleCloseButton = this.visibleCloseButton;
            dialog.visiblePdfButton = this.visiblePdfButton;
            dialog.visibleCancelButton = this.visibleCancelButton;
            dialog.visibleMessage = this.visibleMessage;
            dialog.actionSaveImage = this.actionOK;
            dialog.actionSavePdf = this.actionPdf;
            dialog.actionCancel = this.actionCancel;
            dialog.cancelable = this.cancelable;
            dialog.listener = this.listener;
            return dialog;
        }
    }
}
