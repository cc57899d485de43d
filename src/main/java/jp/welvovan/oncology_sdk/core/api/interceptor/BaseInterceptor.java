package jp.welvovan.oncology_sdk.core.api.interceptor;

import android.util.Base64;

class BaseInterceptor {
  /**
   * Convert basic auth credential to request header "Authorization" value
   * @param user basic auth user
   * @param password basic auth password
   * @return basic auth header value
   */
  protected String basicAuthValue(String user, String password) {
    // Either credential being null yields null, which means no basic auth.
    if (user == null || password == null) {
      return null;
    }
    // NO_WRAP keeps the value on one line: user "a" and password "b" give "Basic YTpi".
    return String.format(
      "%s%s",
      "Basic ",
      Base64.encodeToString(
        String.format("%s:%s", user, password).getBytes(),
        Base64.NO_WRAP
      )
    );
  }
}
