/*
 * Shows long-duration toasts through one static Toast, cancelling the previous one first so rapid
 * calls replace messages rather than queue them.
 */
package com.welvovan.hae.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, String text) {
        if (mToast != null)
            mToast.cancel();

        mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * Resolves the string resource through the given context before building the toast.
     */
    public static void showToast(Context context, int stringID) {
        if (mToast != null)
            mToast.cancel();

        mToast = Toast.makeText(context, context.getResources().getString(stringID), Toast.LENGTH_LONG);
        mToast.show();
    }
}
