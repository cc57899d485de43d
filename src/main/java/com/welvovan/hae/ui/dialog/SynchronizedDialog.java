/*
 * Shows a full-screen alert with a title, a message, an error code and accept/cancel buttons,
 * configured only through the nested Builder, which copies each setting into a new instance's
 * fields. The fragment lifecycle then reads those fields: onCreateView inflates the layout and
 * finds the views, onViewCreated fills the texts and wires the clicks, and onStart sizes and
 * styles the window. On each button click the dialog can dismiss first, then runs a plain
 * View.OnClickListener, then the OnActionListener. The no-argument show() uses the FragmentManager
 * given to the Builder.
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

public class SynchronizedDialog extends DialogFragment {

    private ImageView ivClose;
    private TextView tvTitle, tvMessage, tvErrorCode;
    private Button btnOK, btnCancel;
    /**
     * The Builder defaults these to empty strings, and initData skips empty or null values, so an
     * unset text keeps whatever the layout defines.
     */
    private String title, message, errorCode, textOK, textCancel;
    private OnActionListener listener;
    private FragmentManager fragmentManager;
    /**
     * The Builder defaults dismissOnClick to true and the other two to false.
     */
    private boolean dismissOnClick, visibleCancelButton, cancelable;
    private View.OnClickListener actionRetry, actionCancel;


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

        // Full-screen, transparent dialog that tints the status bar
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not showing a dialog, and a dialog may have no
        // window, so both are checked before styling.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The flag added just above is what lets setStatusBarColor take effect, so the two
            // steps must stay in this order.
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.srg_status_bar));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.synchronized_alert_dialog, container, false);
        // initView must run before initData, which onViewCreated calls next, because initData
        // writes into the view fields assigned here.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View rootView) {
        ivClose = rootView.findViewById(R.id.iv_close);
        btnOK = rootView.findViewById(R.id.btn_OK);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvMessage = rootView.findViewById(R.id.tv_message);
        tvErrorCode = rootView.findViewById(R.id.tv_error_code);
        // Applies the builder's value to back-press and outside-touch dismissal; it is false
        // unless cancelable(true) was called.
        setCancelable(cancelable);
    }

    private void initData() {
        // Each text is set only when non-empty, so acceptText("") or a null title leaves the
        // layout's own text in place rather than blanking it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(textOK)) {
            btnOK.setText(textOK);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            btnCancel.setText(textCancel);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            tvErrorCode.setText(errorCode);
        }
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        if (visibleCancelButton) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // Order is dismiss (if enabled), then actionRetry, then listener.onAccept(); with
        // dismissOnClick false the dialog stays open and the callbacks must close it.
        btnOK.setOnClickListener(view -> {
            if (dismissOnClick) {
                dismiss();
            }
            if (actionRetry != null) {
                actionRetry.onClick(view);
            }
            if (listener != null) {
                listener.onAccept();
            }
        });

        // The close icon and the cancel button both run actionCancel and the listener's onCancel.
        ivClose.setOnClickListener(view -> {
            if (dismissOnClick) {
                dismiss();
            }
            if (actionCancel != null) {
                actionCancel.onClick(view);
            }
            if (listener != null) {
                listener.onCancel();
            }
        });

        btnCancel.setOnClickListener(view -> {
            if (dismissOnClick) {
                dismiss();
            }
            if (actionCancel != null) {
                actionCancel.onClick(view);
            }
            if (listener != null) {
                listener.onCancel();
            }
        });

    }

    /**
     * fragmentManager is set only in Builder.build(), so this overload needs an instance made
     * there; the class name serves as the fragment tag.
     */
    public void show() {
        this.show(fragmentManager, getClass().getName());
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * build() copies every setting into a fresh dialog and keeps no link to it, so setter calls
     * made afterwards affect only later builds.
     */
    public static class Builder {

        private FragmentManager fragmentManager;
        private boolean cancelable, visibleCancelButton;
        private String title = "", message = "", errorCode = "", textOK = "", textCancel = "";
        private boolean dismissOnClick = true;
        private OnActionListener listener;
        private View.OnClickListener actionRetry, actionCancel;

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

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder acceptText(String textOK) {
            this.textOK = textOK;
            return this;
        }

        public Builder cancelText(String textCancel) {
            this.textCancel = textCancel;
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

        public Builder visibleCancelButton(boolean visibleCancelButton) {
            this.visibleCancelButton = visibleCancelButton;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setActionRetry(View.OnClickListener actionRetry) {
            this.actionRetry = actionRetry;
            return this;
        }

        public Builder setActionCancel(View.OnClickListener actionCancel) {
            this.actionCancel = actionCancel;
            return this;
        }

        public SynchronizedDialog build() {
            SynchronizedDialog dialog = new SynchronizedDialog();
            dialog.fragmentManager = fragmentManager;
            dialog.title = title;
            dialog.message = message;
            dialog.errorCode = errorCode;
            dialog.textOK = textOK;
            dialog.textCancel = textCancel;
            dialog.listener = listener;
            dialog.visibleCancelButton = visibleCancelButton;
            dialog.dismissOnClick = dismissOnClick;
            dialog.cancelable = cancelable;
            dialog.actionRetry = actionRetry;
            dialog.actionCancel = actionCancel;
            return dialog;
        }

    }

    /**
     * onAccept follows the OK button; onCancel follows both the close icon and the cancel button,
     * each after the matching View.OnClickListener.
     */
    public interface OnActionListener {
        void onAccept();

        void onCancel();
    }
}
