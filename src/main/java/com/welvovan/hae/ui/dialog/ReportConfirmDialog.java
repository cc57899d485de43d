/*
 * Shows a full-screen confirmation dialog with a title, an HTML-formatted message, an OK button,
 * an optional cancel button and close icon, and two further message views that can be hidden.
 * Builder copies its settings onto a new dialog, and initData binds texts, visibility and click
 * handlers once the view exists. Each button can notify in two ways, through its own
 * View.OnClickListener and through an OnActionListener shared by both buttons, and both run when
 * both are set. The bottom-message flag is a boxed Boolean, so null is a possible value alongside
 * true and false.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

import java.util.Objects;

public class ReportConfirmDialog extends DialogFragment {

    private Button btnOK;
    private Button btnCancel;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvMSG;
    private TextView tvMSGBottom;

    private FragmentManager fragmentManager;

    private String title;
    private String message;
    private String textOK;
    private String textCancel;

    private OnActionListener listener;

    private boolean dismissOnClick;
    private boolean cancelable;
    private boolean visibleCancelButton;
    private boolean visibleCloseButton;
    /**
     * Per-button handlers from the builder; they receive the clicked button and run before the
     * matching OnActionListener callback.
     */
    private View.OnClickListener actionOK;
    private View.OnClickListener actionCancel;
    /**
     * Null keeps the messages shown, the same as true, because initData hides them only on an
     * explicit false.
     */
    private Boolean showBottomMessage;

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
     * Fills the whole screen over a transparent background and colours the status bar;
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
     * requireNonNull throws if getContext returns null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.srg_status_bar));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_dialog, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Only looks up views and applies cancelable; click handlers are attached later in initData.
     */
    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnOK = view.findViewById(R.id.btn_OK);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        tvMSG = view.findViewById(R.id.tv_msg);
        tvMSGBottom = view.findViewById(R.id.tv_msg_bottom);

        setCancelable(cancelable);
    }

    /**
     * Texts replace the layout's defaults only when non-empty, so the builder's empty strings
     * leave them alone. The message is parsed as HTML, so tags such as <b> render as formatting
     * and a literal < has to be escaped.
     */
    private void initData() {
        if (!TextUtils.isEmpty(this.title)) {
            tvTitle.setText(this.title);
        }

        if (!TextUtils.isEmpty(this.message)) {
            tvMessage.setText(Html.fromHtml(message));
        }

        if (!TextUtils.isEmpty(this.textOK)) {
            btnOK.setText(this.textOK);
        }

        if (!TextUtils.isEmpty(this.textCancel)) {
            btnCancel.setText(this.textCancel);
        }

        // By default both are hidden: the cancel button with GONE, which frees its space, and the
        // close icon with INVISIBLE, which keeps its space.
        btnCancel.setVisibility(visibleCancelButton ? View.VISIBLE : View.GONE);
        ivClose.setVisibility(visibleCloseButton ? View.VISIBLE : View.INVISIBLE);

        // Order on OK: dismiss when dismissOnClick is set, then actionOK, then
        // listener.onAccept. If both callbacks are set, both run.
        btnOK.setOnClickListener(v -> {
            if (dismissOnClick) {
                dismiss();
            }

            if (actionOK != null) {
                actionOK.onClick(v);
            }

            if (listener != null) {
                listener.onAccept();
            }
        });

        // Cancel keeps the same order as OK: dismiss, then actionCancel, then listener.onCancel.
        btnCancel.setOnClickListener(v -> {
            if (dismissOnClick) {
                dismiss();
            }

            if (actionCancel != null) {
                actionCancel.onClick(v);
            }

            if (listener != null) {
                listener.onCancel();
            }
        });

        // The close icon ignores dismissOnClick and calls no callback, so closing this way reports
        // neither accept nor cancel.
        ivClose.setOnClickListener(v -> dismiss());

        // Builder defaults it to true; only an explicit false hides the messages.
        if (Boolean.FALSE.equals(showBottomMessage)) {
            tvMSG.setVisibility(View.GONE);
            tvMSGBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to DialogFragment.show with the builder's manager and the class name as tag.
     */
    public void show() {
        show(fragmentManager, getClass().getName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Only delegates; show added the fragment through DialogFragment, so its own dismiss removes
     * it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * onAccept follows the OK button and onCancel the cancel button; the close icon triggers
     * neither.
     */
    public interface OnActionListener {
        void onAccept();
        void onCancel();
    }

    /**
     * Defaults: empty strings, bottom messages shown, dismissOnClick true, and cancelable and both
     * visibility flags false, so a plain build shows OK as its only button.
     */
    public static class Builder {

        private ReportConfirmDialog.OnActionListener listener;

        private String title;
        private String message;
        private String textOK;
        private String textCancel;
        private View.OnClickListener actionOK;
        private View.OnClickListener actionCancel;
        private Boolean showBottomMessage;

        private boolean dismissOnClick;
        private boolean cancelable;
        private boolean visibleCancelButton;
        private boolean visibleCloseButton;

        private FragmentManager fragmentManager;

        public Builder(FragmentManager fragmentManager) {
            // Set content
            this.title = "";
            this.message = "";
            this.showBottomMessage = true;
            this.textOK = "";
            this.textCancel = "";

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

        public Builder visibleCloseButton(boolean visibleCloseButton) {
            this.visibleCloseButton = visibleCloseButton;
            return this;
        }

        public Builder setOnActionListener(ReportConfirmDialog.OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setActionOK(View.OnClickListener actionOK) {
            this.actionOK = actionOK;
            return this;
        }

        public Builder setActionCancel(View.OnClickListener actionCancel) {
            this.actionCancel = actionCancel;
            return this;
        }

        /**
         * Takes a boxed Boolean; null is accepted and behaves like true.
         */
        public Builder showBottomMessage(Boolean showBottomMessage) {
            this.showBottomMessage = showBottomMessage;
            return this;
        }

        /**
         * Copies every setting onto a new dialog; the listener, click handlers and manager are
         * shared by reference.
         */
        public ReportConfirmDialog build() {

            ReportConfirmDialog dialog = new ReportConfirmDialog();
            dialog.fragmentManager = fragmentManager;
            dialog.title = title;
            dialog.message = message;
            dialog.textOK = textOK;
            dialog.textCancel = textCancel;
            dialog.listener = this.listener;

            dialog.visibleCancelButton = this.visibleCancelButton;
            dialog.visibleCloseButton = this.visibleCloseButton;

            dialog.dismissOnClick = this.dismissOnClick;
            dialog.cancelable = this.cancelable;
            dialog.actionOK = this.actionOK;
            dialog.actionCancel = this.actionCancel;
            dialog.showBottomMessage = this.showBottomMessage;

            return dialog;
        }
    }
}
