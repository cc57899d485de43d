/*
 * Exposes the file and thumbnail strings returned by the image upload call under path-named
 * getters, beside the inherited success flag.
 */
package jp.welvovan.oncology_sdk.core.api.response;

import com.google.gson.annotations.SerializedName;

public class UploadImageResponse extends BaseResponse {

  @SerializedName("file")
  private String file;

  @SerializedName("thumbnail")
  private String thumbnail;

  public UploadImageResponse() {
    super();
  }

  /**
   * Filepath getter
   */
  public String getFilePath() {
    return this.file;
  }

  /**
   * Thumbnail path getter
   */
  public String getThumbnailPath() {
    return this.thumbnail;
  }
}
