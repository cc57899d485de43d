/*
 * Shows three push-notification toggles, plus a warning banner and a button to the system
 * notification settings for this app when the OS has its notifications turned off. onViewCreated
 * finds the views, then creates the presenter, which loads the stored setting and calls
 * getPushSettingSuccess. onResume re-checks the OS state and attaches the toggle listeners.
 * currentSetting is shared by these callbacks: a toggle whose new state differs from it writes the
 * change into it and sends the whole object to the presenter.
 */
package com.welvovan.hae.ui.settingnotification;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.repository.models.SettingPushResponse;
import com.welvovan.hae.ui.base.BaseFragment;

public class SettingNotificationFragment extends BaseFragment implements View.OnClickListener, SettingNotificationView {
    private View viewNotificationOff;
    private ToggleButton tbNextConsultationDate;
    private ToggleButton tbQOL;
    private ToggleButton tbSymptomRecord;
    private TextView tvOSOff;
    private Button btnSet;
    private SettingNotificationPresenter settingNotificationPresenter;
    /**
     * Last known setting, with each flag 1 for on. It is replaced whenever settings are delivered
     * and edited in place by the toggle listeners.
     */
    private SettingPushResponse currentSetting;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_setting_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner updates after the user comes back from the system
        // settings screen opened by btnSet.
        settingNotificationPresenter.setUINotification();
        tbNextConsultationDate.setOnCheckedChangeListener((compoundButton, b) -> {
            // Comparing against currentSetting stops a send when the change came from setChecked
            // in getPushSettingSuccess, because that method replaces currentSetting first. For
            // example, the server returns qol 0, currentSetting.qol becomes 0, then
            // setChecked(false) fires with b=false and nothing is sent.
            boolean currentNextHospitalAppointment = currentSetting.getNextHospitalAppointment() == 1;

            if (b != currentNextHospitalAppointment) {
                currentSetting.setNextHospitalAppointment(b ? 1 : 0);
                settingNotificationPresenter.settingPush(requireContext(), currentSetting);
            }
        });

        tbQOL.setOnCheckedChangeListener((compoundButton, b) -> {
            boolean currentQOL = currentSetting.getQol() == 1;
            if (b != currentQOL) {
                currentSetting.setQol(b ? 1 : 0);
                settingNotificationPresenter.settingPush(requireContext(), currentSetting);
            }
        });

        tbSymptomRecord.setOnCheckedChangeListener((compoundButton, b) -> {
            boolean currentOther = currentSetting.getOther() == 1;
            if (b != currentOther) {
                currentSetting.setOther(b ? 1 : 0);
                settingNotificationPresenter.settingPush(requireContext(), currentSetting);
            }
        });

    }

    @Override
    public void initView(@NonNull View view) {
        // All flags start at 1 so the listeners have a setting to compare and edit before any load
        // finishes.
        currentSetting = new SettingPushResponse(1, 1, 1);
        tbNextConsultationDate = view.findViewById(R.id.tb_next_consultation_date);
        tbQOL = view.findViewById(R.id.tb_qol);
        tbSymptomRecord = view.findViewById(R.id.tb_symptom_record);
        tvOSOff = view.findViewById(R.id.tv_os_off);
        btnSet = view.findViewById(R.id.btn_set);
        viewNotificationOff = view.findViewById(R.id.view_notification_off);
        btnSet.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created here, after initView, because the presenter can call back into the views at
        // once: the logged-out path delivers the setting synchronously.
        settingNotificationPresenter = new SettingNotificationPresenter(this, requireContext());
        settingNotificationPresenter.setSettingPush(requireContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_set) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            // The package name goes under both these literal keys and the platform's
            // EXTRA_APP_PACKAGE key, with the app's uid alongside.
            intent.putExtra("app_package", requireActivity().getPackageName());
            intent.putExtra("app_uid", requireActivity().getApplicationInfo().uid);

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void setUINotificationOff() {
        btnSet.setVisibility(View.VISIBLE);
        tvOSOff.setVisibility(View.VISIBLE);
        viewNotificationOff.setVisibility(View.VISIBLE);
        // The toggles stop taking taps while the OS blocks this app's notifications;
        // setUINotificationOn makes them clickable again on a later resume.
        tbQOL.setClickable(false);
        tbSymptomRecord.setClickable(false);
        tbNextConsultationDate.setClickable(false);
    }

    @Override
    public void setUINotificationOn() {
        btnSet.setVisibility(View.GONE);
        tvOSOff.setVisibility(View.GONE);
        viewNotificationOff.setVisibility(View.GONE);
        tbQOL.setClickable(true);
        tbSymptomRecord.setClickable(true);
        tbNextConsultationDate.setClickable(true);
    }

    @Override
    public void getPushSettingSuccess(SettingPush push) {
        // currentSetting must be replaced before setChecked, because setChecked fires the
        // listeners attached in onResume.
        currentSetting = new SettingPushResponse(push.getNext_hospital_appointment(), push.getQol(), push.getOther());
        tbNextConsultationDate.setChecked(getNotificationStatus(push.getNext_hospital_appointment()));
        tbQOL.setChecked(getNotificationStatus(push.getQol()));
        tbSymptomRecord.setChecked(getNotificationStatus(push.getOther()));
    }

    /**
     * Only 1 counts as on; 0 or any other value gives false.
     */
    private boolean getNotificationStatus(int status) {
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }
}
