/*
 * Stops an OkHttp request before it is sent when Utils.hasNetworkConnection reports no network, by
 * throwing NoConnectivityException. Because that exception is an IOException, OkHttp hands it to
 * the caller like any other I/O failure, and callers can tell it apart with instanceof.
 */
package com.welvovan.hae.repository.networks;

import android.content.Context;

import com.welvovan.hae.utils.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once with NoConnectivityException when the phone has no network.
 */
public class NetworkCheckerInterceptor implements Interceptor {

    private final Context context;

    public NetworkCheckerInterceptor(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held for as long as the interceptor lives.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!Utils.hasNetworkConnection(context)) {
            // Thrown before chain.proceed, so the later interceptors and the network are never
            // reached.
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }

    /**
     * A fixed message from getMessage lets a caller recognise the case without checking the class.
     */
    public static class NoConnectivityException extends IOException {
        @Override
        public String getMessage() {
            return "No connectivity exception";
        }
    }
}
