/*
 * Carries the account's profile between the back end and the app. Gson fills the fields from the
 * JSON keys, and the constructor builds the same object locally. Every value, dates included, is
 * kept as a String exactly as sent.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account's profile: names, birth date (yyyy/MM/dd), gender ("1" male, "2" female), prefecture and disease onset time.
 */
public class UserInfoResponse implements Serializable {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("date_of_birth")
    private String dateOfBirth;

    @SerializedName("gender")
    private String gender;

    @SerializedName("prefecture")
    private String prefecture;

    @SerializedName("disease_onset_time")
    private String diseaseOnsetTime;

    @SerializedName("email")
    private String email;

    @SerializedName("created")
    private String created;

    @SerializedName("modified")
    private String modified;

    /**
     * Each parameter is a String, so swapping two of them still compiles; the order must follow
     * the declaration.
     */
    public UserInfoResponse(String firstName, String lastName, String dateOfBirth, String gender, String prefecture, String diseaseOnsetTime, String email, String created, String modified) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.prefecture = prefecture;
        this.diseaseOnsetTime = diseaseOnsetTime;
        this.email = email;
        this.created = created;
        this.modified = modified;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDateOfBirth() {
        // Returned as text, not a Date; callers parse it themselves.
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getPrefecture() {
        return prefecture;
    }

    public String getDiseaseOnsetTime() {
        return diseaseOnsetTime;
    }
}
