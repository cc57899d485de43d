/*
 * A profile-editing screen that fills its form from the stored user, lets the user change fields
 * through pickers and gender taps, and sends the result to EditAccountPresenter. initData creates
 * the presenter, which calls back setUserInfo to fill the fields. A save starts from either the
 * edit button or the confirm button of the dialog shown on the "BACK_MAIN_SCREEN" event; both
 * build a UserInfoResponse from the fields and call updateUser. The shared flag btnEditClick then
 * tells updateUserSuccess whether to open the settings screen or go back.
 */
package com.welvovan.hae.ui.account.editaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.florent37.singledateandtimepicker.datepicker.DatePickerPopWin;
import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.account.settingaccount.SettingAccountFragment;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.DrumRollPicker;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.TimeUtil;
import com.welvovan.hae.utils.rx.ShareData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EditAccountFragment extends BaseFragment implements EditAccountView, View.OnClickListener{
    private EditText edtBirth, edtPrefectures, edtFirstName, edtLastName, edtAbout;
    private RadioButton rbFeMale, rbMale;
    private Button btnRegistrationInfo;
    private TextView tvID, tvMail;
    private EditAccountPresenter editAccountPresenter;
    private View male, female;
    /**
     * Set to true only by the edit button and cleared after each success and by the dialog's
     * confirm, so it records which path started the pending save.
     */
    private boolean btnEditClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because setUser may call setUserInfo right away, and
        // that writes to the views found here.
        initView(view);
        initData();
        // Each "BACK_MAIN_SCREEN" event opens the save dialog. The subscription goes into the base
        // class's disposable container.
        disposable.add(ShareData.getDefault().onEvent("BACK_MAIN_SCREEN")
                .subscribe(o -> showDialogSaveInfo(requireContext())));
    }

    @Override
    public void initView(View view) {
        tvID = view.findViewById(R.id.tv_id);
        edtBirth = view.findViewById(R.id.edt_birthday);
        edtPrefectures = view.findViewById(R.id.edt_prefectures);
        edtAbout = view.findViewById(R.id.edt_about);
        rbFeMale = view.findViewById(R.id.rb_female_register);
        rbMale = view.findViewById(R.id.rb_male_register);
        male = view.findViewById(R.id.view_male);
        female = view.findViewById(R.id.view_female);
        btnRegistrationInfo = view.findViewById(R.id.btn_edit);
        tvMail = view.findViewById(R.id.tv_mail);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        // The gender rows are the plain views male and female, not the radio buttons, so taps on
        // them reach setupRadio through onClick.
        edtBirth.setOnClickListener(this);
        edtPrefectures.setOnClickListener(this);
        edtAbout.setOnClickListener(this);
        btnRegistrationInfo.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
    }

    @Override
    public void initData() {
        editAccountPresenter = new EditAccountPresenter(this);
        // A null stored id shows as an empty string. setUserInfo sets this field again if a stored
        // user exists.
        tvID.setText(Prefs.with(requireContext()).getId() == null ? "" : Prefs.with(requireContext()).getId());
        // The form is filled synchronously when Prefs holds a user; otherwise every field stays
        // blank.
        editAccountPresenter.setUser(requireContext());
    }

    @SuppressLint("SimpleDateFormat")
    private void showTimePicker(Activity activity) {
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so this range runs from 1 January 1900 to 31 December
        // 2030.
        start.set(1900, 0, 1);
        Calendar end = Calendar.getInstance();
        end.set(2030, 11, 31);

        new DatePickerPopWin.Builder(activity, (year, month, day, dateDesc) -> {
            Calendar calendar = Calendar.getInstance();
            // The picker reports a 1-based month, hence month - 1; for example 1990, 5, 3 becomes
            // "1990年05月03日" in the field.
            calendar.set(year, month - 1, day);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String text = simpleDateFormat.format(calendar.getTime());
            edtBirth.setText(text);
        }).textConfirm(activity.getResources().getString(R.string.OK))
                .textCancel(activity.getString(R.string.time_picker_cancel))
                .btnTextSize(16).viewTextSize(16)
                .colorConfirm(ContextCompat.getColor(requireContext(), R.color.ft_done))
                .minDate(start.getTime())
                .dateChose(setDefaultTime().get(Calendar.YEAR), setDefaultTime().get(Calendar.MONTH) + 1, setDefaultTime().get(Calendar.DATE))
                .maxDate(end.getTime())
                .build()
                .showPopWin(activity);
    }

    /**
     * Returns the picker's starting date: the field's date parsed in the Japanese pattern, or 1
     * January 2000 when the field is empty or parsing throws.
     */
    private Calendar setDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(edtBirth.getText().toString().trim())) {
            calendar.set(2000, 0, 1);
        } else {
            try {
                calendar.setTime(TimeUtil.getTime("yyyy年MM月dd日", edtBirth.getText().toString().trim()));
            } catch (Exception e) {
                calendar.set(2000, 0, 1);
            }
        }
        return calendar;
    }

    /**
     * isAbout true means the onset-time list, whose field shows the R.string.about prefix. False
     * means the prefecture list. The starting position stays 0 when the field is
     * empty or its text is not in the list.
     */
    private void showDrumrollPicker(EditText editText, List<String> list, boolean isAbout) {
        // Index in the shown list where the picker starts.
        int pos = 0;
        if (!editText.getText().toString().trim().isEmpty()) {
            if (isAbout) {
                // This reads edtAbout rather than editText, so isAbout must only be true for
                // edtAbout. substring(1) drops exactly one leading character, which assumes the
                // prefix is one character long.
                if (Arrays.asList(requireContext().getResources().getStringArray(R.array.about_list)).contains(edtAbout.getText().toString().trim().substring(1))) {
                    pos = Arrays.asList(requireContext().getResources().getStringArray(R.array.about_list)).indexOf(edtAbout.getText().toString().trim().substring(1));
                }
            } else {
                if (Arrays.asList(requireContext().getResources().getStringArray(R.array.prefectures_list)).contains(edtPrefectures.getText().toString().trim())) {
                    pos = Arrays.asList(requireContext().getResources().getStringArray(R.array.prefectures_list)).indexOf(edtPrefectures.getText().toString().trim());
                }
            }
        }

        // Five rows are visible, and the wheel starts at pos, the entry matching the field's
        // current text.
        new DrumRollPicker.Builder(requireActivity())
                .setListSelection(list)
                .defaultSelection(pos)
                .setVisibleItemCount(5)
                .listener(position -> {
                    // Row 0 clears the field, so the first list entry acts as the blank choice.
                    // Other onset-time rows get the same one-character prefix that substring(1)
                    // strips when saving.
                    if (position == 0) {
                        editText.getText().clear();
                    } else {
                        if (isAbout) {
                            editText.setText(getString(R.string.about) + list.get(position));
                        } else {
                            editText.setText(list.get(position));
                        }
                    }
                })
                .display();
    }

    /**
     * firstRadio is the option that was tapped. With neither checked it becomes checked. If it
     * alone is checked it is unchecked, leaving no choice. If only the other is checked the two
     * swap. If both are checked nothing changes.
     */
    private void setupRadio(RadioButton firstRadio, RadioButton secondRadio) {
        if (!firstRadio.isChecked() && !secondRadio.isChecked()) {
            firstRadio.setChecked(true);
        } else if (firstRadio.isChecked() && !secondRadio.isChecked()) {
            firstRadio.setChecked(false);
        } else if (!firstRadio.isChecked() && secondRadio.isChecked()) {
            firstRadio.setChecked(true);
            secondRadio.setChecked(false);
        }
    }

    /**
     * cancelable(false) forces a choice. Confirm clears btnEditClick before saving, so success
     * goes back. Cancel goes back without saving.
     */
    private void showDialogSaveInfo(Context context) {
        new AppAlertDialog.Builder(requireFragmentManager())
                .message(getString(R.string.sr_dialog_confirm_cancel_message))
                .centerMessage(true)
                .confirmText(getString(R.string.sr_dialog_confirm_cancel_yes))
                .cancelText(getString(R.string.sr_dialog_confirm_cancel_no))
                .visibleCancelButton(true)
                .cancelable(false)
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        btnEditClick = false;
                        // Sends the same payload as the edit button, so with btnEditClick false a
                        // successful save ends in onBackPressed.
                        editAccountPresenter.updateUser(requireContext(), new UserInfoResponse(
                                edtFirstName.getText().toString().trim(),
                                edtLastName.getText().toString().trim(),
                                TextUtils.isEmpty(edtBirth.getText().toString().trim()) ? "" :
                                        TimeUtil.getTime("yyyy/MM/dd", TimeUtil.getTime("yyyy年MM月dd日", edtBirth.getText().toString().trim())),
                                getGender(),
                                edtPrefectures.getText().toString().trim(),
                                TextUtils.isEmpty(edtAbout.getText().toString().trim()) ? edtAbout.getText().toString().trim() :
                                        edtAbout.getText().toString().trim().substring(1), null, null, null));
                    }

                    @Override
                    public void onCancel() {
                        requireActivity().onBackPressed();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void updateUserSuccess(UserInfoResponse infoResponse) {
        // After an edit-button save, the settings screen opens only when the host is MainActivity;
        // a dialog save goes back instead.
        if (btnEditClick) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).navigateFragmentToFragment(SettingAccountFragment.class.getName());
            }
        } else {
            requireActivity().onBackPressed();
        }
        // Cleared on every success, so the next save defaults to the back-navigation path.
        btnEditClick = false;
    }

    @Override
    public void setUserInfo(UserInfoResponse infoResponse) {
        tvID.setText(Prefs.with(requireContext()).getId());
        // Fills each field from the stored response.
        edtFirstName.setText(infoResponse.getFirstName());
        edtLastName.setText(infoResponse.getLastName());
        // A stored birth date is read as yyyy-MM-dd and shown in the Japanese pattern; a null or
        // empty date blanks the field.
        if (infoResponse.getDateOfBirth() != null && !TextUtils.isEmpty(infoResponse.getDateOfBirth())){
            edtBirth.setText(TimeUtil.getTimeFormatJP("yyyy年MM月dd日",
                    TimeUtil.getTime("yyyy-MM-dd", infoResponse.getDateOfBirth())));
        } else {
            edtBirth.setText("");
        }
        // The stored prefecture value is used directly as the list index, for example "3" selects
        // entry 3, and entry 0 is the blank row.
        edtPrefectures.setText(getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.prefectures_list)), infoResponse.getPrefecture(), true));
        // Onset time maps value v to entry v + 1; for example "0.5" truncates to 0 and selects
        // entry 1, while "2" selects entry 3.
        String strAbout = getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.about_list)), infoResponse.getDiseaseOnsetTime(), false);
        // The prefix is added only when a matching entry was found; otherwise the field is left
        // empty.
        edtAbout.setText(!TextUtils.isEmpty(strAbout) ? getString(R.string.about) + getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.about_list)), infoResponse.getDiseaseOnsetTime(), false) : "");
        // "1" checks male and "2" checks female; any other value leaves both unchecked.
        if (infoResponse.getGender().equals("1")) {
            rbFeMale.setChecked(false);
            rbMale.setChecked(true);
        } else if (infoResponse.getGender().equals("2")) {
            rbFeMale.setChecked(true);
            rbMale.setChecked(false);
        } else {
            rbFeMale.setChecked(false);
            rbMale.setChecked(false);
        }
    }

    // "1" = male, "2" = female, "" = not selected
    private String getGender() {
        // Returns "" when both buttons or neither are checked.
        if (!rbFeMale.isChecked() && rbMale.isChecked()) return "1";
        if (rbFeMale.isChecked() && !rbMale.isChecked()) return "2";
        return "";
    }

    // Maps a stored numeric value to its list entry; onset-time entries are shifted by one
    private String getStringArrayRes(List<String> stringList, String value, boolean haveBlank) {
        // The value is parsed as a float and truncated, so "2.0" and "0.5" are accepted. A null,
        // empty, unparsable or out-of-range value yields "".
        if (value != null && !TextUtils.isEmpty(value)) {
            try {
                if (haveBlank) {
                    return stringList.get((int) Float.parseFloat(value));
                } else {
                    return stringList.get((int) Float.parseFloat(value) + 1);
                }
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps from the views registered in initView.
        switch (view.getId()) {
            case R.id.edt_birthday:
                showTimePicker(requireActivity());
                break;

            case R.id.edt_prefectures:
                showDrumrollPicker(edtPrefectures, Arrays.asList(getResources().getStringArray(R.array.prefectures_list)), false);
                break;

            case R.id.edt_about:
                showDrumrollPicker(edtAbout, Arrays.asList(getResources().getStringArray(R.array.about_list)), true);
                break;

            case R.id.view_male:
                setupRadio(rbMale, rbFeMale);
                break;

            case R.id.view_female:
                setupRadio(rbFeMale, rbMale);
                break;

            case R.id.btn_edit:
                // Set before the request starts so that the success callback opens the settings
                // screen.
                btnEditClick = true;
                editAccountPresenter.updateUser(requireContext(), new UserInfoResponse(
                        edtFirstName.getText().toString().trim(),
                        edtLastName.getText().toString().trim(),
                        TextUtils.isEmpty(edtBirth.getText().toString().trim()) ? "" :
                                TimeUtil.getTime("yyyy/MM/dd", TimeUtil.getTime("yyyy年MM月dd日", edtBirth.getText().toString().trim())),
                        getGender(),
                        edtPrefectures.getText().toString().trim(),
                        TextUtils.isEmpty(edtAbout.getText().toString().trim()) ? edtAbout.getText().toString().trim() :
                                edtAbout.getText().toString().trim().substring(1), null, null, null));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter holds this fragment as its view, so its teardown runs when the fragment's
        // view is destroyed.
        editAccountPresenter.onPresenterDestroyed();
    }
}
