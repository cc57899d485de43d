/*
 * Gson-mapped chart statistics with public fields and no accessors, so callers read and write the
 * fields directly. Top-level counts and averages sit beside lists of nested static classes, one
 * class per series shape, and TopWorstChart itself nests two lists. Missing keys leave numbers at
 * 0 and lists null, so a list can be null where a key was absent.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LogChartResponse implements Serializable {

    @SerializedName("number_no_presymptom")
    public int numberNoPreSymptom;

    @SerializedName("number_presymptom")
    public int numberPreSymptom;

    @SerializedName("top_name_presymptoms")
    public List<String> topNamePreSymptoms;

    @SerializedName("number_treatments")
    public int numberTreatments;

    /**
     * The Java name differs from the key here and in the next two fields; numberNoneTreatments
     * reads number_not_treatments, so the annotation, not the field name, decides the mapping.
     */
    @SerializedName("number_not_treatments")
    public int numberNoneTreatments;

    @SerializedName("number_agree_treatments")
    public int numberTreatmentsAgree;

    @SerializedName("number_reject_treatments")
    public int numberTreatmentsDisagree;

    @SerializedName("horizontal_chart_data")
    public List<HorizontalChart> horizontalCharts;

    @SerializedName("combine_chart_data")
    public List<CombineChart> combineChart;

    @SerializedName("pain_level_detail")
    public List<PainLevelDetail> painLevelDetails;

    /**
     * Float rather than int, so a fractional average such as 2.5 survives deserialization.
     */
    @SerializedName("pain_level_average")
    public float painLevelAverage;

    @SerializedName("top_name_medications")
    public List<TopChart> topNameMedications;

    @SerializedName("top_worst_chart")
    public TopWorstChart topWorstChart;

    public static class CombineChart {

        @SerializedName("number_of_not_treatments")
        public int numberNoneTreatment;

        @SerializedName("number_of_treatments")
        public int numberTreatment;

        /**
         * This key is camel case, unlike the others, and Gson matches keys case-sensitively, so it
         * must equal the JSON name exactly.
         */
        @SerializedName("monthTreatment")
        public int monthTreatment;

    }

    public static class HorizontalChart {
        @SerializedName("part_detail_name")
        public String partDetailName;

        @SerializedName("number_treatments")
        public int numberTreatments;

        @SerializedName("number_not_treatments")
        public int numberNoneTreatments;

        @SerializedName("frequency")
        public int frequency;

        @SerializedName("number_agree_treatments")
        public int numberAgreeTreatments;

        @SerializedName("number_reject_treatments")
        public int numberRejectTreatments;
    }

    public static class PainLevelDetail {
        @SerializedName("part_detail_name")
        public String partDetailName;

        @SerializedName("pain_level_average")
        public float painLevelAverage;
    }

    public static class TopChart {
        @SerializedName("name")
        public String name;

        @SerializedName("count")
        public int count;
    }

    /**
     * TopData and WorstData share the same name and minutes shape but remain separate types, so a
     * list of one cannot be assigned to a field of the other.
     */
    public static class TopData {
        @SerializedName("name")
        public String name;

        @SerializedName("minutes")
        public float minutes;
    }

    public static class TopWorstChart {

        @SerializedName("average_mins")
        public float avgMinutes;

        @SerializedName("top_data")
        public List<TopData> topData;

        @SerializedName("worst_data")
        public List<WorstData> worstData;
    }

    public static class WorstData {
        @SerializedName("name")
        public String name;

        @SerializedName("minutes")
        public float minutes;
    }

}
