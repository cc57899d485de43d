/*
 * Uploads images to a storage endpoint and downloads images from it over Retrofit, reporting each
 * outcome through a RequestCallback. The constructor reads the access token once and builds an
 * OkHttp client whose StorageInterceptor gets that token, the download flag and the basic-auth
 * pair. It then creates the service with a Gson converter for uploads, or without one when
 * isDownload is true. Each public method first rejects a missing token, then sends the request
 * asynchronously and treats only HTTP 200 with a body as success. Uploads turn a file path or an
 * in-memory Bitmap into a multipart "file" part, and downloads stream the body to the local path
 * the caller gives.
 */
package jp.welvovan.oncology_sdk.core.api.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.interceptor.StorageInterceptor;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;
import jp.welvovan.oncology_sdk.core.api.response.WlbErrorImpl;
import jp.welvovan.oncology_sdk.core.api.service.ApiAuthorisedService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 WLB SDK Service
 */
public class WlbApiStorageImplement extends APIGatewayBase implements WlbApiStorage {

    public static final String TAG = WlbApiStorageImplement.class.getSimpleName();
    private final Context context;
    private final String authority;
    /**
     * Read once in the constructor and handed to the interceptor, so this instance keeps using the
     * token present at creation; isTokenNull checks this copy.
     */
    private final String token;
    private final Boolean isDownload;
    private final String basicAuthUser;
    private final String basicAuthPass;

    public final ApiAuthorisedService authorisedService;

    /**
     Creates the storage service for the given authority
     @param context Android Context
     @param isDownload when true, the service is built without a Gson converter so raw response bodies can be read
     */
    public WlbApiStorageImplement(Context context, String authority, Boolean isDownload, String basicAuthUser, String basicAuthPass) {

        this.context = context;
        this.authority = authority;
        this.isDownload = isDownload;
        this.basicAuthUser = basicAuthUser;
        this.basicAuthPass = basicAuthPass;

        this.token = getAceessTokenLocal(this.context);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new StorageInterceptor(this.token, this.isDownload, this.basicAuthUser, this.basicAuthPass));
        // Only the converter differs between the branches: downloads take a raw ResponseBody,
        // which Retrofit handles without a converter, while uploads need Gson to map the reply
        // into UploadImageResponse.
        if(isDownload){
            this.authorisedService = new Retrofit.Builder()
                    .baseUrl(new Uri.Builder().scheme(SCHEME).authority(this.authority).build().toString())
                    .client(builder.build())
                    .build().create(ApiAuthorisedService.class);

        }else {
            this.authorisedService = new Retrofit.Builder()
                    .baseUrl(new Uri.Builder().scheme(SCHEME).authority(this.authority).build().toString())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .build().create(ApiAuthorisedService.class);
        }
    }
    @Override
    public void uploadImage(String fileUrl, int maxSize, RequestCallback callback) {

        // CHECK TOKEN
        if (isTokenNull()) {
            callback.error(errorNoToken());
            return;
        }

        // Sent under the form field "file" with the file's own name; OkHttp reads the file when
        // the request body is written, not here.
        MultipartBody.Part body = prepareFilePart("file", fileUrl);

        authorisedService.uploadImage(body, maxSize).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                // Only exactly 200 with a parsed body counts as success; any other status,
                // including another 2xx such as 201, or a null body goes to error(response).
                if (response.code() == 200 && response.body() != null) {
                    callback.successUploadImage(response.body());
                } else {
                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                // The Throwable is dropped, so network and conversion failures reach the caller as
                // the same generic failure error.
                callback.error(errorOnFailure());
            }
        });
    }

    @Override
    public void uploadImage(Bitmap fileData, MediaType fileExtension, int maxSize, RequestCallback callback) {

        // CHECK TOKEN
        if (isTokenNull()) {
            callback.error(errorNoToken());
            return;
        }
        // Checks run in a fixed order: missing token first, then a null bitmap, then an
        // unsupported format in the switch below.
        if (fileData == null){
            callback.error(errorParameter());
            return;
        }
        Bitmap.CompressFormat format;
        String filename = "file.jpeg";

        // "image/jpg" gives subtype "jpg", so JPEG and the name "file.jpeg"; "image/png" gives PNG
        // and "file.png"; "image/webp" ends in errorParameter before any compression. The
        // MediaType itself is still sent unchanged as the part's content type.
        switch (fileExtension.subtype()) {
            case "jpg":
            case "jpeg":
                format = Bitmap.CompressFormat.JPEG;
                break;
            case "png":
                format = Bitmap.CompressFormat.PNG;
                filename = "file.png";
                break;
            default:
                callback.error(errorParameter());
                return;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and PNG is lossless and ignores it; the whole
        // encoded image is held in memory before upload.
        fileData.compress(format, 100, bos);
        MultipartBody.Part body = prepareBytePart("file", filename, fileExtension, bos.toByteArray());

        authorisedService.uploadImage(body, maxSize).enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                if (response.code() == 200 && response.body() != null) {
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

    @Override
    public void downloadImage(String fileUrl, String fileName, RequestCallback callback) {

        // CHECK TOKEN
        if (isTokenNull()) {
            callback.error(errorNoToken());
            return;
        }

        authorisedService.downloadImage(fileUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && response.body() != null) {
                    // fileName is both the local path written to and the value returned under
                    // "saved_file_url".
                    Boolean fileSaved = writeResponseBody(response.body(), fileName);
                    if (fileSaved){
                        HashMap result = new HashMap<>();
                        result.put("saved_file_url", fileName);
                        callback.successImage(result);
                    }
                    else {
                        WlbError errorSaveFile = new WlbErrorImpl();
                        // The download succeeded and the local save failed: the local error code,
                        // with the message that says so.
                        errorSaveFile.setErrorCode(String.valueOf(ERR_CCDE_LOCAL));
                        errorSaveFile.setErrorMessage(ERR_MESSAGE_LOCAL_SAVE_FILE);
                        callback.error(errorSaveFile);
                    }
                } else {
                    callback.error(error(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.error(errorOnFailure());
            }
        });
    }

    private Boolean isTokenNull() {
        return this.token == null;
    }

    /**
     * The type comes only from the extension in the path text, for example "/sdcard/a.png" gives
     * "png" and then "image/png"; an extension with no mapping gives null.
     */
    private static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    private static MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        File file = new File(fileUri);
        String mimeType = getMimeType(fileUri);
        // An unknown type is sent without one.
        MediaType type = mimeType == null ? null : MediaType.parse(mimeType);

        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(
                type,
                file
        );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Unlike prepareFilePart, the content type and file name come from the caller, which lets the
     * Bitmap upload send a fixed name.
     */
    private static MultipartBody.Part prepareBytePart(String partName, String filename, MediaType mediaType, byte[] bytes) {
        // create RequestBody instance from bytes
        RequestBody requestFile = RequestBody.create(
                mediaType,
                bytes
        );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, filename, requestFile);
    }

    /**
     * Copies the body in 4096-byte chunks until read returns -1. The inner catch covers reading
     * and writing, and the outer catch covers the close calls in finally; a close that throws
     * there replaces the pending true with false. A file partly written before an error is left on
     * disk.
     */
    private static boolean writeResponseBody(ResponseBody body, String fileName){
        try {
            File file = new File(fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Log.e(TAG, "downloadImage writeResponseBody error: "+e.getMessage());
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "downloadImage writeResponseBody error: "+e.getMessage());
            return false;
        }
    }
}
