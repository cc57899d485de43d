/*
 * An OkHttp interceptor that reads each response body once into a string and parses it with Gson
 * as a BaseResponse. When the error code is E0005 it posts "403" through ShareData. Reading the
 * body consumes it, so the response is rebuilt with a new body made from the saved string, keeping
 * the same content type.
 */
package com.welvovan.hae.repository.networks;

import com.google.gson.Gson;
import com.welvovan.hae.repository.models.BaseResponse;
import com.welvovan.hae.utils.RLog;
import com.welvovan.hae.utils.rx.ShareData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenAuthenticator implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The body can be read only once, so bodyString is reused for both the parse and the
        // rebuilt response.
        String bodyString = response.body().string();
        try {
            BaseResponse base = new Gson().fromJson(bodyString, BaseResponse.class);
            if (base.getError() != null && "E0005".equals(base.getError().getErrorCode())) {
                ShareData.getDefault().post("403");
            }
        } catch (Exception e) {
            // A body that is not the back end's JSON is passed on as it came; the request is
            // never sent a second time.
            RLog.e(e.getMessage());
        }
        return response
                .newBuilder()
                .code(response.code())
                .body(ResponseBody.create(response.body().contentType(), bodyString))
                .build();
    }
}
