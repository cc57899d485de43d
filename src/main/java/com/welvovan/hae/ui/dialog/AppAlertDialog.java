package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

/**
 * A message with an optional content and hint text, a confirm button and optional cancel and close
 * buttons. Confirm and cancel dismiss it and tell the listener; close only dismisses.
 */
public class AppAlertDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private boolean visibleCloseButton, visibleContentText, visibleHintText, visibleCancelButton, centerMessage;
    private boolean cancelable = true;
    private String message, content, hint, confirmText, cancelText;
    private OnActionListener listener;

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_app_alert, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(cancelable);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        Button btnOk = view.findViewById(R.id.btn_ok);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        ivClose.setVisibility(visibleCloseButton ? View.VISIBLE : View.GONE);
        tvMessage.setText(message);
        tvMessage.setGravity(centerMessage ? Gravity.CENTER : Gravity.START);
        tvContent.setText(content);
        tvContent.setVisibility(visibleContentText ? View.VISIBLE : View.GONE);
        tvHint.setText(hint);
        tvHint.setVisibility(visibleHintText ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(confirmText)) {
            btnOk.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setVisibility(visibleCancelButton ? View.VISIBLE : View.GONE);

        ivClose.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void show() {
        show(fragmentManager, getClass().getName());
    }

    public static class Builder {
        private final AppAlertDialog dialog = new AppAlertDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder visibleCloseButton(boolean visible) {
            dialog.visibleCloseButton = visible;
            return this;
        }

        public Builder visibleContentText(boolean visible) {
            dialog.visibleContentText = visible;
            return this;
        }

        public Builder visibleHintText(boolean visible) {
            dialog.visibleHintText = visible;
            return this;
        }

        public Builder visibleCancelButton(boolean visible) {
            dialog.visibleCancelButton = visible;
            return this;
        }

        public Builder centerMessage(boolean center) {
            dialog.centerMessage = center;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder message(String message) {
            dialog.message = message;
            return this;
        }

        public Builder content(String content) {
            dialog.content = content;
            return this;
        }

        public Builder hint(String hint) {
            dialog.hint = hint;
            return this;
        }

        public Builder confirmText(String confirmText) {
            dialog.confirmText = confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            dialog.listener = listener;
            return this;
        }

        public AppAlertDialog build() {
            return dialog;
        }
    }
}
