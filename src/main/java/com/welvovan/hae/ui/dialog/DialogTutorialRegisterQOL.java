package com.welvovan.hae.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvovan.hae.R;

/**
 * How to answer the QOL questionnaire, shown the first time it opens.
 */
public class DialogTutorialRegisterQOL extends DialogFragment {

    public static DialogTutorialRegisterQOL newInstance() {
        return new DialogTutorialRegisterQOL();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tutorial_register_qol, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
