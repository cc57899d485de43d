/*
 * Persists login state, API tokens, the user id, a JSON copy of the user profile and several
 * one-time flags in one private SharedPreferences file named "prefs". Callers usually reach it
 * through with(), which keeps the first instance it builds. Every setter writes through apply(),
 * so the disk write is asynchronous while later getters already see the new value. Saving the HAE
 * token also marks the account as logged in, and logoutAccount() clears only the session keys.
 */
package com.welvovan.hae.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welvovan.hae.repository.models.UserInfoResponse;

public class Prefs {
    private static final String PRE_LOAD = "preLoad";
    private static final String ACCESS_TOKEN_WELVOVAN = "ACCESS_TOKEN_WELVOVAN";
    private static final String ACCESS_TOKEN_HAE = "ACCESS_TOKEN_HAE";
    private static final String FIRST_TIME_ACCOUNT = "FIRST_TIME_ACCOUNT";
    /**
     * The public keys let a registered change listener compare the key it is handed against them.
     */
    public static final String IS_LOGIN = "IS_LOGIN";
    private static final String ID = "ID";
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String IS_LINKED_TOMO = "IS_LINKED_TOMO";
    public static final String FIRST_SHOW_TOMO = "FIRST_SHOW_TOMO";
    private static final String USER = "USER";
    private static final String PREFS_NAME = "prefs";
    private static Prefs instance;
    private final SharedPreferences sharedPreferences;
    private Gson gson;

    /**
     * The application context is kept, so the cached instance holds no reference to the activity
     * or view context that was passed in.
     */
    public Prefs(Context context) {
        gson = new Gson();
        sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the cached instance whatever their
     * argument.
     */
    public static Prefs with(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    public void setPreLoad(boolean b) {
        sharedPreferences.edit().putBoolean(PRE_LOAD, b).apply();
    }

    public boolean getPreLoad() {
        return sharedPreferences.getBoolean(PRE_LOAD, false);
    }

    public void setAccessTokenWelvovan(String token) {
        sharedPreferences.edit().putString(ACCESS_TOKEN_WELVOVAN, token).apply();
    }

    public String getAccessTokenWelvovan() {
        return sharedPreferences.getString(ACCESS_TOKEN_WELVOVAN, null);
    }

    public void setAccessTokenHAE(String token) {
        sharedPreferences.edit().putString(ACCESS_TOKEN_HAE, token).apply();
        // IS_LOGIN becomes true here even when the token passed is null.
        setIsLogin(true);
    }

    public String getAccessTokenHAE() {
        return sharedPreferences.getString(ACCESS_TOKEN_HAE, null);
    }

    public void setFirstTimeAccount(boolean b) {
        sharedPreferences.edit().putBoolean(FIRST_TIME_ACCOUNT, b).apply();
    }

    public boolean getFirstTimeAccount() {
        // Defaults to true, so an account counts as first-time until this is set to false;
        // FIRST_SHOW_TOMO defaults the same way.
        return sharedPreferences.getBoolean(FIRST_TIME_ACCOUNT, true);
    }

    public void setIsLogin(boolean b) {
        sharedPreferences.edit().putBoolean(IS_LOGIN, b).apply();
    }

    public boolean getIsLogin() {
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public void setId(String id) {
        sharedPreferences.edit().putString(ID, id).apply();
    }

    /**
     * With nothing stored the string is null and Gson returns null, so callers must handle a
     * missing user.
     */
    public UserInfoResponse getUser(){
        String user = sharedPreferences.getString(USER, null);
        return gson.fromJson(user, UserInfoResponse.class);
    }
    public void setUser(UserInfoResponse userInfoResponse) {
        String res = gson.toJson(userInfoResponse);
        sharedPreferences.edit().putString(USER, res).apply();
    }

    public String getId() {
        return sharedPreferences.getString(ID, null);
    }

    public void setFirstLogin(boolean b) {
        sharedPreferences.edit().putBoolean(IS_FIRST_LOGIN, b).apply();
    }

    public boolean isFirstLogin() {
        return sharedPreferences.getBoolean(IS_FIRST_LOGIN, false);
    }

    /**
     * Each removal is a separate apply(), so listeners are told of each changed key one by one;
     * the preload, first-time and Tomo flags survive logout.
     */
    public void logoutAccount() {
        sharedPreferences.edit().remove(ACCESS_TOKEN_HAE).apply();
        sharedPreferences.edit().remove(ACCESS_TOKEN_WELVOVAN).apply();
        setIsLogin(false);
        sharedPreferences.edit().remove(ID).apply();
        sharedPreferences.edit().remove(USER).apply();
    }

    public void registerOnSharedPrefsChanged(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    public void unregisterOnSharedPrefsChanged(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
    public void setIsLinkTomo(boolean b) {
        sharedPreferences.edit().putBoolean(IS_LINKED_TOMO, b).apply();
    }

    public boolean isLinkTomo() {
        return sharedPreferences.getBoolean(IS_LINKED_TOMO, false);
    }
    public void setFirstShowTomo(boolean b) {
        sharedPreferences.edit().putBoolean(FIRST_SHOW_TOMO, b).apply();
    }

    public boolean firstShowTomo() {
        return sharedPreferences.getBoolean(FIRST_SHOW_TOMO, true);
    }
}
