/*
 * Wraps an API result whose data field is a list of strings.
 */
package jp.welvovan.oncology_sdk.core.api.response;

import java.util.List;

public class ArrayResponse {

  /** API result */
  @SuppressWarnings("unused")
  private List<String> data;
}
