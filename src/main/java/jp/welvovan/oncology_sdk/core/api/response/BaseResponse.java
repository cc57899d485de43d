package jp.welvovan.oncology_sdk.core.api.response;

public class BaseResponse {

  /** API success value */
  public static final int SUCCESS_FLAG = 1;

  /** API success status */
  @SuppressWarnings("FieldCanBeLocal")
  private int success;

  public BaseResponse() {
  }

  /**
   * Check API success
   * @return True if success, False otherwise
   */
  public boolean isSuccess() {
    // A missing success field stays 0, so it counts as failure.
    return SUCCESS_FLAG == this.success;
  }
}
