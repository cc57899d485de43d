/*
 * One data point for a symptom chart; each constructor fills only the fields that one kind of
 * chart reads and leaves the rest null. The fields are boxed types, so unset counts and values
 * stay null instead of zero, and unboxing them throws.
 */
package com.welvovan.hae.model;

import com.welvovan.hae.data.db.model.SymptomPartRelation;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SymptomGraph implements Serializable {

    private Integer sum;
    private Integer total;
    private Integer treatmentYes;
    private Integer treatmentNo;
    private Date startDate;
    private Float hour;
    private String labelText;
    private Long timeMinutes;
    private List<SymptomPartRelation> partRelationList;

    public SymptomGraph(int sum) {
        this.sum = sum;
        // A sum of -1 marks an entry with no value: SymptomGraph(-1) gets total 0, while
        // SymptomGraph(4) gets total 1, so adding totals counts only real entries.
        this.total = sum == -1 ? 0 : 1;
    }

    public SymptomGraph(Date startDate) {
        // Each dated record counts once toward total.
        this.total = 1;
        this.startDate = startDate;
    }

    public SymptomGraph(boolean isYes) {
        this.total = 1;
        // Exactly one of the two counters is 1: true gives yes 1 and no 0, false gives yes 0 and
        // no 1, so summing each across points yields the two counts.
        this.treatmentYes = isYes ? 1 : 0;
        this.treatmentNo = !isYes ? 1 : 0;
    }

    /**
     * Unlike the count constructors, this one and the two below leave total null, so adding it by
     * unboxing would throw.
     */
    public SymptomGraph(Float hour, String labelText) {
        this.hour = hour;
        this.labelText = labelText;
    }
    public SymptomGraph(Date startDate, List<SymptomPartRelation> partRelationList) {
        this.startDate = startDate;
        this.partRelationList = partRelationList;
    }

    public SymptomGraph(Long timeMinutes, Date startDate, List<SymptomPartRelation> partRelationList) {
        this.timeMinutes = timeMinutes;
        this.startDate = startDate;
        this.partRelationList = partRelationList;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getTreatmentYes() {
        return treatmentYes;
    }

    public void setTreatmentYes(Integer treatmentYes) {
        this.treatmentYes = treatmentYes;
    }

    public Integer getTreatmentNo() {
        return treatmentNo;
    }

    public void setTreatmentNo(Integer treatmentNo) {
        this.treatmentNo = treatmentNo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Integer getSum() {
        return sum;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public Float getHour() {
        return hour;
    }

    public void setHour(Float hour) {
        this.hour = hour;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public List<SymptomPartRelation> getPartRelationList() {
        return partRelationList;
    }

    public void setPartRelationList(List<SymptomPartRelation> partRelationList) {
        this.partRelationList = partRelationList;
    }

    public Long getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(Long timeMinutes) {
        this.timeMinutes = timeMinutes;
    }
}
