/*
 * Shows the signed-in user's account details as read-only text and opens the edit screen on
 * request. The presenter is created in initData after the views are bound. onResume asks the
 * presenter for the user each time the fragment resumes, so the details refresh after returning
 * from editing. getUserSuccess fills each field, shows the tv_null placeholder for missing or
 * unreadable values, and maps numeric codes to entries of string arrays.
 */
package com.welvovan.hae.ui.account.settingaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.account.editaccount.EditAccountFragment;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.TimeUtil;

import java.util.Arrays;
import java.util.List;

public class SettingAccountFragment extends BaseFragment implements SettingAccountView, View.OnClickListener {

    private TextView tvID;
    private TextView tvFirstName;
    private TextView tvLastName;
    private TextView tvBirthday;
    private TextView tvGender;
    private TextView tvPrefectures;
    private TextView tvDiagnosis;
    private Button btnEdit;
    private SettingAccountPresenter settingAccountPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        settingAccountPresenter.getUser(requireContext());
    }

    @Override
    public void initView(View view) {
        tvID = view.findViewById(R.id.tv_id);
        tvFirstName = view.findViewById(R.id.tv_first_name);
        tvLastName = view.findViewById(R.id.tv_last_name);
        tvBirthday = view.findViewById(R.id.tv_birthday);
        tvGender = view.findViewById(R.id.tv_gender);
        tvPrefectures = view.findViewById(R.id.tv_prefectures);
        tvDiagnosis = view.findViewById(R.id.tv_diagnosis);
        btnEdit = view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(this);
    }

    /**
     * Does nothing when the host is not MainActivity; the target fragment's class name serves as
     * the navigation key.
     */
    private void navigateToFragment(String fragmentKey) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigateFragmentToFragment(fragmentKey);
        }
    }

    @Override
    public void initData() {
        settingAccountPresenter = new SettingAccountPresenter(this);
    }

    private String getUserDetail(String detail) {
        // TextUtils.isEmpty already covers null, so null and empty strings both become the
        // placeholder.
        if (detail == null || TextUtils.isEmpty(detail)) {
            return getString(R.string.tv_null);
        }
        return detail;
    }

    /**
     * Parses the code as a float and truncates it to an index; prefecture codes index the array
     * directly, and other codes are shifted by one. Example: "2.0" gives index 2 for prefectures
     * and 3 for about_list. A parse failure or an out-of-range index falls through the broad catch
     * to the placeholder.
     */
    private String getStringArrayRes(List<String> arrayString, String value, boolean isPrefecture) {
        if (value == null || TextUtils.isEmpty(value)) {
            return getString(R.string.tv_null);
        }
        try {
            if (!isPrefecture)
                return arrayString.get(((int) Float.parseFloat(value)) + 1);
            return arrayString.get((int) Float.parseFloat(value));
        } catch (Exception e) {
            return getString(R.string.tv_null);
        }
    }

    @Override
    public void getUserSuccess(UserInfoResponse userInfoResponse) {
        // The ID comes from stored preferences rather than from the response.
        tvID.setText(getUserDetail(Prefs.with(requireContext()).getId()));
        tvFirstName.setText(getUserDetail(userInfoResponse.getFirstName()));
        tvLastName.setText(getUserDetail(userInfoResponse.getLastName()));

        // A missing date is detected by comparing with the placeholder text; any other date is
        // passed to TimeUtil to turn its yyyy-MM-dd form into the Japanese year/month/day pattern.
        if (getUserDetail(userInfoResponse.getDateOfBirth()).equals(getString(R.string.tv_null))) {
            tvBirthday.setText(getString(R.string.tv_null));
        } else
            tvBirthday.setText(TimeUtil.getTimeFormatJP("yyyy年MM月dd日",
                    TimeUtil.getTime("yyyy-MM-dd", userInfoResponse.getDateOfBirth())));

        // Gender code 1 shows male, and any other non-empty value shows female.
        if (getUserDetail(userInfoResponse.getGender()).equals(getString(R.string.tv_null))) {
            tvGender.setText(getString(R.string.tv_null));
        } else
            tvGender.setText(getString(getUserDetail(userInfoResponse.getGender()).equals("1") ?
                    R.string.male : R.string.female));

        tvPrefectures.setText(getStringArrayRes(Arrays.asList(getResources().
                        getStringArray(R.array.prefectures_list)),
                userInfoResponse.getPrefecture(), true));
        String diagnosis;
        String about = getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.about_list)),
                userInfoResponse.getDiseaseOnsetTime(), false);
        // The diagnosis is prefixed with the about string only when a period entry was found; the
        // lookup is repeated to build that text.
        if (getString(R.string.tv_null).equals(about)) {
            diagnosis = getString(R.string.tv_null);
        } else {
            diagnosis = getString(R.string.about) + getStringArrayRes(Arrays.asList(getResources().
                    getStringArray(R.array.about_list)), userInfoResponse.getDiseaseOnsetTime(), false);
        }
        tvDiagnosis.setText(diagnosis);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_edit) navigateToFragment(EditAccountFragment.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the presenter built in onViewCreated through initData, so the presenter is
        // released when the view goes, not when the fragment is destroyed.
        settingAccountPresenter.onPresenterDestroyed();
    }
}
