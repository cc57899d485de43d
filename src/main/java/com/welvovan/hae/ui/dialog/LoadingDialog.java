/*
 * A process-wide singleton that shows a non-cancelable dialog with the loading layout over an
 * Activity. The dialog is built once, from the context of the first getInstance call. show and
 * hidden toggle it, and the isShow flag stops a repeated show or dismiss. destroyLoadingDialog
 * clears the singleton so the next getInstance builds a fresh dialog for a new context.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.welvovan.hae.R;

public class LoadingDialog {

    private static LoadingDialog instance;
    private Context context;
    private boolean isShow = false;
    private AlertDialog dialog = null;

    private LoadingDialog(Context context) {
        this.context = context;
        if (this.context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
            builder.setView(view);
            builder.setCancelable(false);
            dialog = builder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Later calls ignore their argument and return the dialog bound to the first context.
     */
    public static LoadingDialog getInstance(Context context) {
        if (null == instance) {
            instance = new LoadingDialog(context);
        }

        return instance;
    }

    public void show() {
        // The context must be an Activity, because it is cast before checking whether the Activity
        // is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if (!isShow) {
                if (null != dialog) {
                    isShow = true;
                    dialog.show();
                }
            }
        }
    }

    public void hidden() {
        if (null != dialog) {
            if (isShow) {
                if (dialog.isShowing()) {
                    isShow = false;
                    dialog.dismiss();
                }
            }
        }
    }

    public void destroyLoadingDialog() {
        if (instance != null && instance.dialog != null) instance.dialog.dismiss();
        instance = null;
    }
}
