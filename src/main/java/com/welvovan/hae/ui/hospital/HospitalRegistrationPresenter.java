/*
 * Holds the date being edited for the next hospital appointment and keeps it in a local database
 * or on the server, depending on isLogin. loadAppointment fills hospitalAppointment and
 * appointmentDate from the matching source and pushes the formatted date to the view. Picker
 * selections pass through setAppointmentDate, which moves past times up to now.
 * saveAppointmentDate writes locally or sends a create or update request, and
 * confirmMoveToCalendar hands the held date to the view. Server calls run on the io scheduler,
 * deliver on the main thread, and are tracked in the inherited compositeDisposable.
 */
package com.welvovan.hae.ui.hospital;

import android.content.Context;

import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.repository.models.AppointmentResponse;
import com.welvovan.hae.repository.models.BaseResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.TimeUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class HospitalRegistrationPresenter extends BasePresenter {
    private final HospitalAppointmentHelper appointmentHelper = HospitalAppointmentHelper.getsInstance();
    /**
     * Null until a date is loaded or picked. While it is null, saveAppointmentDate does nothing
     * and the picker opens at now.
     */
    private Date appointmentDate;
    /**
     * Null means no appointment is known yet. Locally this picks a new id instead of reusing one;
     * on the server it picks saveAppointment instead of updateAppointment.
     */
    private HospitalAppointment hospitalAppointment = null;
    private final HospitalRegistrationView registrationView;
    private Context context;

    HospitalRegistrationPresenter(Context context, HospitalRegistrationView registrationView) {
        this.context = context;
        this.registrationView = registrationView;
    }

    public void loadAppointment() {
        if (!isLogin()) {
            //load data from local database
            hospitalAppointment = appointmentHelper.getNextHospitalAppointment();
            if (hospitalAppointment != null) {
                // Routed through setAppointmentDate, so a stored appointment already in the past
                // is shown and held as the current time.
                appointmentDate = hospitalAppointment.getAppointmentDate();
                setAppointmentDate(appointmentDate);
            }
        } else {
            //load data on server
            getNextAppointmentFromServer();
        }
    }

    /*get next hospital appointment from server*/
    private void getNextAppointmentFromServer() {
        ApiInterface service = RetrofitClient.getApiInterface(context);

        // The loading indicator shows on subscribe and hides in doFinally on both success and
        // error. On error, handleError gets a callback that issues this same request again.
        Disposable disposable = service.getAppointment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> registrationView.showLoading())
                .doFinally(registrationView::hiddenLoading)
                .subscribe(response -> {
                        if (response != null && response.getData() != null)
                           setAppointmentDataFromServer(response.getData());
                }, throwable -> handleError(throwable, true, registrationView, v -> getNextAppointmentFromServer()));

        compositeDisposable.add(disposable);

    }

    /*get data from server and set data*/
    private void setAppointmentDataFromServer(AppointmentResponse appoint) {
        if (appoint != null) {
            // Replaces any earlier record, so later saves update this id and the server's created
            // and modified times are kept.
            hospitalAppointment = new HospitalAppointment(appoint.getId(), appoint.getAppointmentDate(), appoint.getCreated(), appoint.getModified());
            appointmentDate = hospitalAppointment.getAppointmentDate();
            setAppointmentDate(appointmentDate);
        }
    }

    /*save appointment date locally when not logged in, otherwise on server*/
    public void saveAppointmentDate() {
        if (appointmentDate == null) return;

        if (!isLogin()) {
            //save data to local database
            HospitalAppointment newAppointment = new HospitalAppointment();
            // A first local save takes a fresh id from the helper, and later saves reuse the held
            // id so they target the same appointment.
            if (hospitalAppointment == null) {
                newAppointment.setId(appointmentHelper.getNextId());
            } else {
                newAppointment.setId(hospitalAppointment.getId());
            }
            newAppointment.setAppointmentDate(appointmentDate);
            // The upload sends both times, so a first save sets created and every save modified.
            Date now = new Date();
            newAppointment.setCreated(hospitalAppointment != null && hospitalAppointment.getCreated() != null
                    ? hospitalAppointment.getCreated() : now);
            newAppointment.setModified(now);
            appointmentHelper.insertHospitalAppointment(newAppointment);
            // Keeping the saved record means the next save reuses its id and its created time.
            hospitalAppointment = newAppointment;
            registrationView.showCompleteDialog();
        } else {
            //save data on server
            sendAppointmentToServer();
        }
    }

    /*save appointment date on server*/
    private void sendAppointmentToServer(){
        ApiInterface service = RetrofitClient.getApiInterface(context);

        Map<String, Object> param = new HashMap<>();
        param.put("appointment_date", appointmentDate);

        Single<BaseResponse<AppointmentResponse>> api;
        // An existing appointment sends its id both in the request path and in the body, and
        // becomes an update instead of a create.
        if (hospitalAppointment != null) {
            param.put("id", hospitalAppointment.getId());
            api = service.updateAppointment(hospitalAppointment.getId(), param);
        } else {
            api = service.saveAppointment(param);
        }

        Disposable disposable = api
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> registrationView.showLoading())
                .doFinally(registrationView::hiddenLoading)
                .subscribe(response -> {
                    // The completion dialog appears only when the response carries data. Otherwise
                    // nothing is shown. The saved appointment is kept, so a second save updates it.
                    if (response != null && response.getData() != null) {
                        setAppointmentDataFromServer(response.getData());
                        registrationView.showCompleteDialog();
                    }
                }, throwable -> handleError(throwable, true, registrationView, v -> sendAppointmentToServer()));

        compositeDisposable.add(disposable);
    }

    /*show datepicker view*/
    public void showDatePicker() {
        if (appointmentDate == null) {
            registrationView.showDatePicker(new Date());
        } else {
            registrationView.showDatePicker(appointmentDate);
        }

    }

    /*set current appointment date*/
    public void setAppointmentDate(Date appointmentDate) {
        Date currentDate = new Date();
        if (appointmentDate.before(currentDate))
            appointmentDate = currentDate;
        this.appointmentDate = appointmentDate;
        registrationView.enableRegisterButton();
        String date = TimeUtil.getTime("yyyy\u5e74MM\u6708dd\u65e5(E) HH:mm", appointmentDate.getTime(), Locale.JAPAN);
        registrationView.showPickedDate(date);
    }

    /*when the complete dialog is confirmed, move to main and open calendar*/
    public void confirmMoveToCalendar() {
        // Passes the held date, which is the clamped value and not necessarily the raw pick.
        registrationView.moveToCalendar(appointmentDate);
    }
}
