/*
 * Registration results arrive as JSON strings and are parsed to Integers on each read.
 */
package jp.welvovan.oncology_sdk.core.api.response;

import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends BaseResponse {

  @SerializedName("id")
  private String userId;

  @SerializedName("registration_status")
  private String status;

  public RegisterResponse() {
    super();
  }

  /**
   * A null or non-numeric value throws NumberFormatException; for example, "12" gives 12.
   */
  public Integer getUserId() {
    return Integer.parseInt(userId);
  }

  public Integer getStatus() {
    return Integer.parseInt(status);
  }
}
