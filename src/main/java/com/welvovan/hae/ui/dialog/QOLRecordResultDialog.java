package com.welvovan.hae.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

/**
 * Tells that the QOL answers were saved; OK hands on to the listener.
 */
public class QOLRecordResultDialog extends DialogFragment {
    private FragmentManager fragmentManager;
    private String content;
    private OnActionListener listener;

    public interface OnActionListener {
        void onConfirm();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qol_record_result, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        setCancelable(false);
        return view;
    }

    public void show() {
        show(fragmentManager, getClass().getName());
    }

    public static class Builder {
        private final QOLRecordResultDialog dialog = new QOLRecordResultDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder content(String content) {
            dialog.content = content;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            dialog.listener = listener;
            return this;
        }

        public QOLRecordResultDialog build() {
            return dialog;
        }
    }
}
