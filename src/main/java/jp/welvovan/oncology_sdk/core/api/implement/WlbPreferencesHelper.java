/*
 * Keeps SDK state in two Android preference stores. A plain store named WLB_Preference holds the
 * registration status, and an encrypted store, named per package, holds the temporary username,
 * password and user id and the access token. Every accessor except the account-status ones goes
 * through the encrypted store, so they depend on the constructor having built it. The delete
 * methods write null or 0, so a deleted value reads back as the same default as one never set.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 Preference Helper
 */
class WlbPreferencesHelper {
    /**
     * Left unassigned if the constructor's encryption setup threw; every encrypted getter and
     * setter uses it directly.
     */
    private SharedPreferences mEncPrefs;
    private SharedPreferences mPrefs;

    private static final String PREF_NAME = "WLB_Preference";

    private static final String PREF_KEY_USERNAME_REGISTER_TEMP = "PREF_KEY_USERNAME_REGISTER_TEMP";
    private static final String PREF_KEY_PASSWORD_REGISTER_TEMP = "PREF_KEY_PASSWORD_REGISTER_TEMP";
    private static final String PREF_KEY_CONFIRM_USER_ID_ENC = "PREF_KEY_CONFIRM_USER_ID_ENC";
    private static final String PREF_KEY_REGISTRATION_USER_STATUS = "PREF_KEY_REGISTRATION_USER_STATUS";
    private static final String PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN";

    protected WlbPreferencesHelper(Context context){
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // A failure here is only printed and leaves the alias null for the create call below.
        String masterKeyAlias = null;
        try {
            masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String sharedPrefsFile = this.prefFileName(context);
        try {
            // Key names are encrypted deterministically with AES256-SIV, so the same key name
            // finds the same entry each time; values use AES256-GCM.
            mEncPrefs = EncryptedSharedPreferences.create(
                    sharedPrefsFile,
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String prefFileName(Context context) {
        // Builds a per-app file name in which dots in the package become underscores, so package
        // a.b.c gives the prefix plus "_a_b_c"; the bare prefix is used only when the package name
        // is null.
        return context.getApplicationInfo().packageName != null ? "eivn32s_" + context.getApplicationInfo().packageName.replaceAll("\\.","_") : "eivn32s";
    }

    private Integer stringToInt(String value) {
        // A missing id maps to -1; a stored text that is not a number makes parseInt throw
        // NumberFormatException.
        if (value == null) {
            return -1;
        }
        return Integer.parseInt(value);
    }

    //================================= ENC USERNAME ========================================
    protected void setUsernameTemp(final String username) {
        mEncPrefs.edit().putString(PREF_KEY_USERNAME_REGISTER_TEMP, username).apply();
    }

    protected String getUsernameTemp() {
        return mEncPrefs.getString(PREF_KEY_USERNAME_REGISTER_TEMP, null);
    }

    protected void deleteUsernameTemp() {
        // Writing null through putString removes the key, so getUsernameTemp then returns its null
        // default.
        mEncPrefs.edit().putString(PREF_KEY_USERNAME_REGISTER_TEMP, null).apply();
    }

    //================================= ENC PASSWORD ==========================================
    protected void setPasswordTemp(final String password) {
        mEncPrefs.edit().putString(PREF_KEY_PASSWORD_REGISTER_TEMP, password).apply();
    }

    protected String getPasswordTemp() {
        return mEncPrefs.getString(PREF_KEY_PASSWORD_REGISTER_TEMP, null);
    }

    protected void deletePasswordTemp() {
        mEncPrefs.edit().putString(PREF_KEY_PASSWORD_REGISTER_TEMP, null).apply();
    }

    //================================== ENC USER ID ====================================
    protected void setUserIdTemp(final Integer userId) {
        // Stored as text and parsed back by getUserIdTemp: 42 is saved as "42" and read as 42.
        mEncPrefs.edit().putString(PREF_KEY_CONFIRM_USER_ID_ENC, String.valueOf(userId)).apply();
    }

    protected Integer getUserIdTemp() {
        return stringToInt(mEncPrefs.getString(PREF_KEY_CONFIRM_USER_ID_ENC, null));
    }

    protected void deleteUserIdTemp() {
        mEncPrefs.edit().putString(PREF_KEY_CONFIRM_USER_ID_ENC, null).apply();
    }

    //================================= REGISTRATION STATE ====================================
    protected void setAccountStatus(final int state) {
        // Kept in the plain store, unlike every other value in this class.
        mPrefs.edit().putInt(PREF_KEY_REGISTRATION_USER_STATUS, state).apply();
    }

    protected Integer getAccountStatus() {
        return mPrefs.getInt(PREF_KEY_REGISTRATION_USER_STATUS, 0);
    }

    protected void deleteAccountStatus() {
        // Writes 0, the same default getAccountStatus returns when nothing is stored, so a cleared
        // status and one never set read the same.
        mPrefs.edit().putInt(PREF_KEY_REGISTRATION_USER_STATUS, 0).apply();
    }

    //====================================Token====================================
    protected String getAccessToken() {
        return mEncPrefs.getString(PREF_KEY_ACCESS_TOKEN, null);
    }

    protected void setAccessToken(final String token) {
        mEncPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, token).apply();
    }

    protected void deleteAccessToken() {
        mEncPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, null).apply();
    }

    // reads the token from the encrypted preferences, where setAccessToken writes it
    protected String getAccessTokenEnc() {
        return mEncPrefs.getString(PREF_KEY_ACCESS_TOKEN, null);
    }
}
