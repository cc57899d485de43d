/*
 * Declares Retrofit endpoints for the user profile, logout, and image download and upload. The
 * getUser query flags are fixed in the path.
 */
package jp.welvovan.oncology_sdk.core.api.service;

import jp.welvovan.oncology_sdk.core.api.response.BaseResponse;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;
import jp.welvovan.oncology_sdk.core.api.response.UserResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit2 Service - Endpoint for Authorised Calls
 */
public interface ApiAuthorisedService {

  @GET("/v1/users/get?name_family=true&name_given=true&profile=true")
  Call<UserResponse> getUser();

  @DELETE("/v1/access_tokens/delete")
  Call<BaseResponse> logout();

  /**
   * Returns the raw ResponseBody so the image bytes are read as-is instead of being parsed by a
   * converter.
   */
  @GET("/v1/images")
  Call<ResponseBody> downloadImage(@Query("file") String filename);

  @Multipart
  @POST("/v1/images")
  Call<UploadImageResponse> uploadImage(@Part MultipartBody.Part file, @Query("size") int size);
}
