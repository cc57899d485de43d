/*
 * Builds and caches one Retrofit ApiInterface for the back end at R.string.hae_api_url. Each
 * request passes the connectivity check first, then gains an Accept header and, when a token is
 * stored, a Bearer Authorization header, and then runs through TokenAuthenticator. Because the
 * token is read from Prefs on every request rather than at build time, the cached client needs no
 * rebuild when the token changes. Gson parses and writes Dates as yyyy-MM-dd HH:mm:ss.
 */
package com.welvovan.hae.repository.networks;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.welvovan.hae.R;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.utils.Prefs;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HAE back end at R.string.hae_api_url, with the user's HAE token on each request. One client
 * serves the application; the token is read per request, so it follows login and logout.
 */
public class RetrofitClient {
    /**
     * The application context the cached interface was built with; a different one leads to a
     * rebuild.
     */
    private static Context clientContext;
    private static ApiInterface apiInterface;

    /**
     * Synchronized so that two threads calling at once do not each build a client and overwrite
     * the other's.
     */
    public static synchronized ApiInterface getApiInterface(Context context) {
        Context appContext = context.getApplicationContext();
        // Reuses the cache only when it was built for the same application context.
        if (apiInterface != null && appContext == clientContext) {
            return apiInterface;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new NetworkCheckerInterceptor(appContext))
                .addInterceptor(chain -> {
                    // Read on each request, so a token saved or cleared after the client was built
                    // still applies.
                    String token = Prefs.with(appContext).getAccessTokenHAE();
                    Request.Builder request = chain.request().newBuilder()
                            .header("Accept", "application/json");
                    // With an empty or null token, the request goes out with no Authorization
                    // header at all rather than a bare "Bearer ".
                    if (!TextUtils.isEmpty(token)) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .addInterceptor(new TokenAuthenticator())
                .build();
        // Set just before apiInterface, both under the method's lock, so the two fields describe
        // the same client.
        clientContext = appContext;
        apiInterface = new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.hae_api_url))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()))
                .build()
                .create(ApiInterface.class);
        return apiInterface;
    }
}
