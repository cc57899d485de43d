/*
 * Gson target holding two int values under notice_appointment and notice_qol, with plain getters
 * and setters.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeResponse implements Serializable {

    @SerializedName("notice_appointment")
    private int noticeAppointment;

    @SerializedName("notice_qol")
    private int noticeQol;

    /**
     * Package-private, and its parameters take qol first, then appointment, the reverse of the
     * field order. Code outside this package cannot call it, and callers inside must keep that
     * order.
     */
    NoticeResponse(int noticeQol, int noticeAppointment) {
        this.noticeQol = noticeQol;
        this.noticeAppointment = noticeAppointment;
    }

    public int getNoticeAppointment() {
        return noticeAppointment;
    }

    public void setNoticeAppointment(int noticeAppointment) {
        this.noticeAppointment = noticeAppointment;
    }

    public int getNoticeQol() {
        return noticeQol;
    }

    public void setNoticeQol(int noticeQol) {
        this.noticeQol = noticeQol;
    }

}
