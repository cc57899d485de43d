/*
 * Stand-in for the date-and-time picker library's bottom sheet (no registry serves that library):
 * shows a layout over the bottom of the activity's screen and removes it again.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetHelper {
    private final Context context;
    private final int layoutId;
    private Listener listener;
    private View view;

    public interface Listener {
        void onOpen();

        void onLoaded(View view);

        void onClose();
    }

    public BottomSheetHelper(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public BottomSheetHelper setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void display() {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        view = LayoutInflater.from(context).inflate(layoutId, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(view, params);
        if (listener != null) {
            listener.onLoaded(view);
            listener.onOpen();
        }
    }

    public void hide() {
        remove();
        if (listener != null) {
            listener.onClose();
        }
    }

    public void dismiss() {
        remove();
    }

    private void remove() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
