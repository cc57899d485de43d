package com.welvovan.hae.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;

/**
 * Enters one name of up to maxLength characters at the bottom of the screen; register hands it
 * to the listener.
 */
public class BottomSymptomDialog extends DialogFragment {
    private final String text;
    private final int maxLength;
    private DialogAction listener;

    public interface DialogAction {
        void register(String text);
    }

    public BottomSymptomDialog(String text, int maxLength) {
        this.text = text;
        this.maxLength = maxLength;
    }

    /**
     * Used by the system to recreate the dialog, which then closes: its text and listener are the
     * caller's.
     */
    public BottomSymptomDialog() {
        this(null, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    public void setListener(DialogAction listener) {
        this.listener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, BottomSymptomDialog.class.getName());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_symptom, container, false);
        EditText edtText = view.findViewById(R.id.edt_text);
        TextView tvCount = view.findViewById(R.id.tv_count);
        edtText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(s.length() + "/" + maxLength);
            }
        });
        edtText.setText(text);
        tvCount.setText(edtText.length() + "/" + maxLength);
        view.findViewById(R.id.btn_register).setOnClickListener(v -> {
            if (listener != null) {
                listener.register(edtText.getText().toString().trim());
            }
            dismiss();
        });
        return view;
    }
}
