/*
 * Uploads images to the storage API from either a file path or an in-memory Bitmap, using the
 * inherited authorisedService. Both uploadImage overloads first check that an API token is stored.
 * They then build a multipart part named "file", enqueue an asynchronous call and report the
 * outcome through the caller's RequestCallback. The path overload takes its content type from the
 * file extension, while the Bitmap overload compresses to JPEG or PNG in memory, chosen by the
 * given media type.
 */
package com.welvovan.hae.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.api.implement.WlbApiStorageImplement;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileStorage extends WlbApiStorageImplement {

    private static final String TAG = "FILE_UPLOAD";
    private APIUtils apiUtils = new APIUtils();

    /**
     * Kept from the constructor so every upload can pass it to getApiToken.
     */
    private Context context;

    public FileStorage(Context context, String clientApiToken, Boolean isDebug, String appName, String appVersion){
        super(context, clientApiToken, isDebug, appName, appVersion);
        this.context = context;
    }

    @Override
    public void uploadImage(String file, int maxSize, final WlbApiStorage.RequestCallback callback){

        // A null or empty token ends the call with the no-token error before any request is built
        // or sent.
        if (TextUtils.isEmpty(apiUtils.getApiToken(context))){
            callback.error(errorNoToken());
            return;
        }

        MultipartBody.Part filePart = prepareFilePart("file", file);

        authorisedService.uploadImage(filePart, maxSize).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                Log.d(TAG, response.message());

                // Only status 200 with a body counts as success; any other code, including other
                // 2xx codes, or a missing body goes to error(response).
                if (response.code() == 200 && response.body() != null){
                    callback.successUploadImage(response.body());
                } else {
                    callback.error(error(response));
                }
            }
            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", so the log call never
                // receives null.
                Log.e(TAG, String.valueOf(t.getMessage()));
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void uploadImage(Bitmap file, MediaType mediaType, int maxSize, final WlbApiStorage.RequestCallback callback){

        if (TextUtils.isEmpty(apiUtils.getApiToken(context))){
            callback.error(errorNoToken());
            return;
        }

        // Checked after the token, so a missing token is reported first even when the bitmap is
        // also null.
        if (file == null){
            callback.error(errorParameter());
            return;
        }

        Bitmap.CompressFormat format;
        String filename;
        String mime = mediaType.subtype();
        // Only the subtype is matched, so "image/png" gives "png"; any other subtype, such as
        // "webp", is rejected without sending a request.
        switch (mime) {
            case "jpeg":
            case "jpg":
                format = Bitmap.CompressFormat.JPEG;
                filename = "file.jpeg";
                break;
            case "png":
                format = Bitmap.CompressFormat.PNG;
                filename = "file.png";
                break;
            default:
                callback.error(errorParameter());
                return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 50 affects JPEG output only; PNG is lossless and ignores the quality setting.
        file.compress(format, 50, stream);

        // The caller's mediaType becomes the part's content type, while the filename is fixed by
        // the chosen format.
        MultipartBody.Part filePart = prepareBytePart("file", filename, mediaType, stream.toByteArray());
        authorisedService.uploadImage(filePart, maxSize).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                if (response.code() == 200 && response.body() != null){
                    callback.successUploadImage(response.body());
                } else {
                    callback.error(error(response));
                }
            }
            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    private static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        String mimeType = getMimeType(filePath);

        // create RequestBody instance from file; an unknown type is sent without one
        RequestBody requestFile =
                RequestBody.create(
                        mimeType == null ? null : MediaType.parse(mimeType),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    private static String getMimeType(String filepath) {
        String extension = "";

        // For "photos/cat.png" the last dot gives "png"; a path with no dot, or whose only dot is
        // at index 0, leaves the extension empty.
        int i = filepath.lastIndexOf('.');
        if (i > 0) {
            extension = filepath.substring(i+1);
        }

        // An empty extension, or one MimeTypeMap does not know, yields null.
        return (!TextUtils.isEmpty(extension) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null);
    }

    /**
     * Wraps already-encoded bytes so the Bitmap overload can send a part without writing a file to
     * disk.
     */
    private static MultipartBody.Part prepareBytePart(String partName, String filename, MediaType mediaType, byte[] bytes) {

        // create RequestBody instance from bytes
        RequestBody requestFile = RequestBody.create(mediaType, bytes);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, filename, requestFile);
    }

}
