/*
 * Adds fixed headers to each outgoing request and passes it on. The key and the optional token are
 * fixed when the interceptor is built, so a changed token needs a new interceptor.
 */
package jp.welvovan.oncology_sdk.core.api.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to request the API gateway: its key, the user's token when there is one, and JSON.
 */
public final class APIGatewayInterceptor extends BaseInterceptor implements Interceptor {

  private final String apiKey;
  private final String token;

  public APIGatewayInterceptor(String apiKey, String token) {
    this.apiKey = apiKey;
    this.token = token;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    Request.Builder builder = original.newBuilder()
      .header("Accept", "application/json")
      .header("x-api-key", this.apiKey);
    if (this.token != null) {
      builder.header("X-WLB-Authorization", this.token);
    }
    // header() replaces any header of the same name already on the request; the method and body
    // are carried over unchanged.
    return chain.proceed(builder.method(original.method(), original.body()).build());
  }
}
