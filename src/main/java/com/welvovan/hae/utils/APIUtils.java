package com.welvovan.hae.utils;

import android.content.Context;

/**
 * The account gateway's token, which the image storage needs.
 */
public class APIUtils {

    public String getApiToken(Context context) {
        return Prefs.with(context).getAccessTokenWelvovan();
    }
}
