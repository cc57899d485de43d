/*
 * Screen where the user picks and saves the date of the next hospital appointment. It inflates the
 * layout, wires the date text and the save button to clicks, and hands each action to
 * HospitalRegistrationPresenter. The presenter calls back through HospitalRegistrationView to open
 * the picker, show the formatted date, enable saving, show the completion dialog and move to the
 * calendar. The presenter is created once the view exists and is released in onDestroy.
 */
package com.welvovan.hae.ui.hospital;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.base.BaseFragment;
import com.welvovan.hae.ui.custom.ClickHandler;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HospitalRegistrationFragment extends BaseFragment implements HospitalRegistrationView, View.OnClickListener {

    /**
     * Shows the formatted date pushed by the presenter and opens the picker when tapped.
     */
    private TextView tvAppointmentDate;
    /**
     * Enabled by enableRegisterButton once the presenter holds a date.
     */
    private Button btnSave;
    private ClickHandler clickHandler;
    private HospitalRegistrationPresenter presenter;

    /**
     * initView must run before initData, because loadAppointment can call back into
     * enableRegisterButton and showPickedDate at once on the local path, and those need the views
     * already found.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_hospital_registration, container, false);
    }

    @Override
    public void initView(View v) {
        tvAppointmentDate = v.findViewById(R.id.tvAppointmentDate);
        btnSave = v.findViewById(R.id.btn_save);

        tvAppointmentDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Built here rather than as a field initializer, so it exists before any click can reach
        // onClick.
        clickHandler = new ClickHandler(1000);
        presenter = new HospitalRegistrationPresenter(getContext(), this);
        presenter.loadAppointment();
    }

    @Override
    public void onResume() {
        super.onResume();
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_examination_day));
        setLastVisibleFragment(HospitalRegistrationFragment.class.getName());
    }

    /**
     * Clicks that clickHandler rejects for the clicked view's id are dropped before any presenter
     * call or tracking event.
     */
    @Override
    public void onClick(View v) {
        if (!clickHandler.isClickable(v.getId()))
            return;

        if (R.id.tvAppointmentDate == v.getId()) {
            presenter.showDatePicker();
            HAEApplication.getInstance().trackEvent(getString(R.string.event_day_examination));
        } else if (R.id.btn_save == v.getId()) {
            presenter.saveAppointmentDate();
            // The menu notice is refreshed only when the host activity is a MainActivity, and
            // right after the save call returns, whether or not a server save has finished.
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.invalidateMenuNotice();
            }
        }
    }

    /**
     * Picker range runs from the current moment to six calendar months ahead, so a tap on the 15th
     * allows dates up to the 15th six months later. The preselected date is whatever the presenter
     * passes: its stored date or now.
     */
    @Override
    public void showDatePicker(Date date) {
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.add(Calendar.MONTH, 6);
        new SingleDateAndTimePickerDialog.Builder(getActivity())
                .bottomSheet()
                .curved()
                .title(getString(R.string.time_picker_cancel))
                .todayText(getString(R.string.today))
                .minutesStep(1)
                .setDayFormatter(new SimpleDateFormat(getString(R.string.time_picker_format_date), Locale.JAPANESE))
                .defaultDate(date)
                .minDateRange(calendarMin.getTime())
                .maxDateRange(calendarMax.getTime())
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        presenter.setAppointmentDate(date);
                    }
                })
                .display();
    }

    @Override
    public void enableRegisterButton() {
        btnSave.setEnabled(true);
    }

    @Override
    public void showPickedDate(String time) {
        tvAppointmentDate.setText(time);
    }

    @Override
    public void showCompleteDialog() {
        new AppAlertDialog.Builder(getChildFragmentManager())
                .visibleCloseButton(false)
                .visibleContentText(true)
                .visibleHintText(true)
                .centerMessage(true)
                .message(getString(R.string.hospital_appointment_success_title))
                .content(getString(R.string.hospital_appointment_success_content))
                .hint(getString(R.string.hospital_appointment_success_hint))
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        presenter.confirmMoveToCalendar();
                        HAEApplication.getInstance().trackEvent(getString(R.string.event_record_examination_done));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build()
                .show();
        HAEApplication.getInstance().trackScreenView(getString(R.string.screen_record_examination_done_dialog));
    }

    @Override
    public void moveToCalendar(Date time) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            MainActivity.lastCreatedRecordCal = Calendar.getInstance();
            MainActivity.lastCreatedRecordCal.setTime(time);
            activity.navigateToCalendar(1, MainActivity.lastCreatedRecordCal);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData never ran, for example when the view was never
        // created.
        if (presenter != null)
            presenter.onPresenterDestroyed();
    }
}
