/*
 * Carries a login result's token, user id and registration status, mapped by Gson from snake_case
 * keys, beside the inherited success flag.
 */
package jp.welvovan.oncology_sdk.core.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Login response
 */
public class LoginResponse extends BaseResponse {

  @SerializedName("access_token")
  private String accessToken;

  @SerializedName("welvovan_user_id")
  private Integer userId;

  /**
   * Gson leaves any field null when its key is absent, so callers must null-check these boxed
   * getters.
   */
  @SerializedName("registration_status")
  private Integer registrationStatus;

  public LoginResponse() {
    super();
  }

  /**
   * API access_token getter
   */
  public String getAccessToken() {
    return this.accessToken;
  }

  /**
   * API user id getter
   */
  public Integer getUserId() {
    return this.userId;
  }

  /**
   * API registration status getter
   */
  public Integer getRegistrationStatus() {
    return this.registrationStatus;
  }
}
