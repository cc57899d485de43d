/*
 * Gson target for a login reply: an access token string, an int duration and a first_login flag.
 * The field accessTokenHAE maps to the access_token key.
 */
package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginHAEResponse implements Serializable {

    @SerializedName("access_token")
    private String accessTokenHAE;
    @SerializedName("duration")
    private int duration;
    /**
     * A missing first_login key leaves this false.
     */
    @SerializedName("first_login")
    private boolean firstLogin;

    public String getAccessTokenHAE() {
        return accessTokenHAE;
    }

    public void setAccessTokenHAE(String accessTokenHAE) {
        this.accessTokenHAE = accessTokenHAE;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

}
