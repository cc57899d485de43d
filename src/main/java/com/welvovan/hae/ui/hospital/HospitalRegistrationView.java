/*
 * Callbacks the hospital registration presenter uses to drive its screen: picker, date text, save
 * button, dialog and navigation.
 */
package com.welvovan.hae.ui.hospital;

import com.welvovan.hae.ui.base.BaseView;

import java.util.Date;

interface HospitalRegistrationView extends BaseView {
    void showDatePicker(Date date);
    void enableRegisterButton();
    void showPickedDate(String date);
    void showCompleteDialog();
    void moveToCalendar(Date date);
}
