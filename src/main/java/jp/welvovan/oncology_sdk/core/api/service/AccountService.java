/*
 * Declares the Retrofit account endpoints: requesting a confirmation code, logging in, registering
 * and confirming. Each HashMap parameter becomes the request body through the configured
 * converter. Paths begin with a slash, so they resolve against the base URL's host root.
 */
package jp.welvovan.oncology_sdk.core.api.service;

import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.api.response.ConfirmResponse;
import jp.welvovan.oncology_sdk.core.api.response.ConfirmationCodeResponse;
import jp.welvovan.oncology_sdk.core.api.response.LoginResponse;
import jp.welvovan.oncology_sdk.core.api.response.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit2 Service - Endpoint for Account Calls
 */
public interface AccountService {
  /**
   * id fills the path segment and mobileCode becomes the mobilecode query parameter, which
   * Retrofit omits when it is null.
   */
  @GET("/v1/accounts/confirmationcode/{id}")
  Call<ConfirmationCodeResponse> confirmationCode(@Path("id") String id,
                                                  @Query("mobilecode") Boolean mobileCode);

  /**
   * Credentials travel in the body while rDomain goes in the rdomain query string, as it also does
   * for register.
   */
  @POST("/v1/accounts/authenticate")
  Call<LoginResponse> login(@Body HashMap<String, String> params,
                            @Query("rdomain") String rDomain);

  @POST("/v1/accounts/add")
  Call<RegisterResponse> register(@Body HashMap<String, String> params,
                                  @Query("rdomain") String rDomain);

  @POST("/v1/accounts/confirm")
  Call<ConfirmResponse> confirm(@Body HashMap<String, String> params);
}
