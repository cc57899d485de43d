/*
 * Reads a user's numeric id and hands it out as a string.
 */
package jp.welvovan.oncology_sdk.core.api.response;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {

  @SerializedName("id")
  private Integer userId;

  public UserResponse() {
    super();
  }

  /**
   * Get user's ID
   * @return User ID
   */
  public String getUserId() {
    // Throws NullPointerException if the JSON had no id.
    return this.userId.toString();
  }
}
