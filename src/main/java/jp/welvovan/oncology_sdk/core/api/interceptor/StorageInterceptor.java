/*
 * Adds storage-API headers to each outgoing request before passing it down the OkHttp chain. The
 * constructor fixes a token, a download flag and optional basic-auth credentials. intercept picks
 * one of four header sets from whether the call is a download and whether both credentials are
 * present. When the token is null, it forwards the request unchanged.
 */
package jp.welvovan.oncology_sdk.core.api.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor to request storage api
 */
public final class StorageInterceptor extends BaseInterceptor implements Interceptor {

  private final String token;
  private final String basicAuthUser;
  private final String basicAuthPass;
  /**
   * Chooses between the binary-download headers and the JSON-with-multipart headers.
   */
  private final Boolean isDownload;

  public StorageInterceptor(String token,
                            Boolean isDownload,
                            String basicAuthUser,
                            String basicAuthPass) {
    this.token = token;
    this.isDownload = isDownload;
    this.basicAuthUser = basicAuthUser;
    this.basicAuthPass = basicAuthPass;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();
    // Null unless both user and password are set, so one missing credential drops the
    // Authorization header entirely.
    String basicAuthValue = basicAuthValue(this.basicAuthUser, this.basicAuthPass);

    if (this.token != null) {
      // Unboxed here, so isDownload must be non-null whenever a token is given.
      if (this.isDownload) {
        if (basicAuthValue != null) {
          // header() replaces any same-named header already on the request, and method() keeps the
          // original verb and body.
          Request request = original.newBuilder()
            .header("Accept", "binary/octet-stream")
            .header("Authorization", basicAuthValue)
            .header(
              "X-WLB-Authorization",
              this.token
            )
            .method(original.method(), original.body())
            .build();
          return chain.proceed(request);
        }
        Request request = original.newBuilder()
          .header("Accept", "binary/octet-stream")
          .header("X-WLB-Authorization", this.token)
          .method(original.method(), original.body())
          .build();
        return chain.proceed(request);
      }

      // The upload or JSON path sends a multipart Content-Type alongside the token.
      if (basicAuthValue != null) {
        Request request = original.newBuilder()
          .header("Accept", "application/json")
          .header("Content-Type", "multipart/form-data")
          .header("Authorization", basicAuthValue)
          .header(
            "X-WLB-Authorization",
            this.token
          )
          .method(original.method(), original.body())
          .build();
        return chain.proceed(request);
      }

      Request request = original.newBuilder()
        .header("Accept", "application/json")
        .header("Content-Type", "multipart/form-data")
        .header("X-WLB-Authorization", this.token)
        .method(original.method(), original.body())
        .build();
      return chain.proceed(request);
    }
    // Without a token, no headers are added, not even basic auth.
    return chain.proceed(original);
  }
}
