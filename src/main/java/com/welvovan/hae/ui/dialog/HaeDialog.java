/*
 * Builds a styled modal dialog with an optional title, message, error code and two buttons, and
 * keeps it in a static field shared by every instance. The constructor dismisses any dialog still
 * on screen and builds the new one without showing it. showErrorNetwork later shows whichever
 * dialog was built last.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvovan.hae.R;

public class HaeDialog {
    public interface OnDialogListener {
        void onClick();
    }

    /**
     * Because this field is static, only the most recently constructed dialog is reachable;
     * earlier dialogs lose their reference.
     */
    private static Dialog dialog;

    /**
     * Shows nothing when no dialog has been built or it is already on screen. The width is set to
     * fill the window each time before showing.
     */
    public void showErrorNetwork() {
        if (dialog != null && !dialog.isShowing()) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
        }
    }

    public HaeDialog(Context context, @Nullable String title, @Nullable String content, @Nullable String code, @Nullable String okText, View.OnClickListener okListener, @Nullable String cancelText, View.OnClickListener cancelListener, boolean cancelableOnTouchOutside) {
        // A visible dialog replaced without this dismiss would stay on screen with no field
        // pointing to it.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new Dialog(context);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setContentView(R.layout.dialog_hae);

        TextView tvContent = dialog.findViewById(R.id.tvContent);
        TextView tvErrorCode = dialog.findViewById(R.id.tv_error_code);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView btnOk = dialog.findViewById(R.id.btn_ok);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        // A null or empty text hides its view. So null okText and cancelText leave only the close
        // icon to dismiss the dialog.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(code)) {
            tvErrorCode.setText(code);
        } else {
            tvErrorCode.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        } else {
            btnOk.setVisibility(View.GONE);
        }


        // Both buttons dismiss before calling their listener. A listener that builds another
        // HaeDialog therefore does not have the new dialog dismissed by this click.
        btnCancel.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            if (cancelListener != null) cancelListener.onClick(v);
        });
        btnOk.setOnClickListener(v -> {
            if (dialog != null) dialog.dismiss();
            if (okListener != null) okListener.onClick(v);
        });
        // The close icon only dismisses; no listener is called.
        ivClose.setOnClickListener(view -> {
            if (dialog != null) dialog.dismiss();
        });
    }
}
