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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

/**
 * Asks yes or no with a title, a sub title and a message. Yes runs the retry action, no and close
 * run the cancel action; each dismisses the dialog first.
 */
public class ConfirmDialog extends DialogFragment {

    private FragmentManager fragmentManager;
    private String title, subTitle, message, textOK, textCancel;
    private boolean visibleCancelButton;
    private View.OnClickListener actionRetry, actionCancel;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_sub_title)).setText(subTitle);
        ((TextView) view.findViewById(R.id.tv_message)).setText(message);
        Button btnOK = view.findViewById(R.id.btn_OK);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        if (!TextUtils.isEmpty(textOK)) {
            btnOK.setText(textOK);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            btnCancel.setText(textCancel);
        }
        btnCancel.setVisibility(visibleCancelButton ? View.VISIBLE : View.GONE);
        btnOK.setOnClickListener(v -> {
            dismiss();
            if (actionRetry != null) {
                actionRetry.onClick(v);
            }
        });
        View.OnClickListener cancel = v -> {
            dismiss();
            if (actionCancel != null) {
                actionCancel.onClick(v);
            }
        };
        btnCancel.setOnClickListener(cancel);
        ivClose.setOnClickListener(cancel);
    }

    public void show() {
        show(fragmentManager, getClass().getName());
    }

    public static class Builder {
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder title(String title) {
            dialog.title = title;
            return this;
        }

        public Builder subTitle(String subTitle) {
            dialog.subTitle = subTitle;
            return this;
        }

        public Builder message(String message) {
            dialog.message = message;
            return this;
        }

        public Builder acceptText(String textOK) {
            dialog.textOK = textOK;
            return this;
        }

        public Builder cancelText(String textCancel) {
            dialog.textCancel = textCancel;
            return this;
        }

        public Builder visibleCancelButton(boolean visibleCancelButton) {
            dialog.visibleCancelButton = visibleCancelButton;
            return this;
        }

        public Builder setActionRetry(View.OnClickListener actionRetry) {
            dialog.actionRetry = actionRetry;
            return this;
        }

        public Builder setActionCancel(View.OnClickListener actionCancel) {
            dialog.actionCancel = actionCancel;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }
}
