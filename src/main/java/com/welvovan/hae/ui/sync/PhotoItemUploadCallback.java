/*
 * Connects one storage SDK upload to an RxJava SingleEmitter. On success it emits a new PhotoItem
 * that keeps the original id, file name and timestamps but takes the symptomId given to the
 * constructor, the uploaded file and thumbnail paths and SYNC_SUCCESS_FLAG. An SDK error becomes
 * onError with the SDK's message. successImage does nothing.
 */
package com.welvovan.hae.ui.sync;

import com.welvovan.hae.model.PhotoItem;

import io.reactivex.SingleEmitter;

import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

class PhotoItemUploadCallback implements WlbApiStorage.RequestCallback {
    final DataSyncPresent dataSyncPresent;
    final SingleEmitter emitter;
    final PhotoItem photo;

    final int symptomId;

    PhotoItemUploadCallback(DataSyncPresent dataSyncPresent, SingleEmitter emitter, PhotoItem photo, int symptomId) {
        this.dataSyncPresent = dataSyncPresent;
        this.emitter = emitter;
        this.photo = photo;
        this.symptomId = symptomId;
    }

    @Override
    public void successImage(HashMap map) {

    }

    @Override
    public void successUploadImage(UploadImageResponse uploadImageResponse) {
        // The symptomId from the constructor replaces the photo's own symptom id in the emitted
        // item.
        emitter.onSuccess(new PhotoItem(photo.getId(), photo.getFileName(), symptomId,
                uploadImageResponse.getFilePath(), uploadImageResponse.getThumbnailPath(),
                photo.getCreated(), photo.getModified(), DataSyncPresent.SYNC_SUCCESS_FLAG));
    }

    @Override
    public void error(WlbError wlbError) {
        // Errors are wrapped in a plain Throwable, so they are neither HttpException nor
        // IOException and the retry action in syncPhotoData does not run for them.
        emitter.onError(new Throwable(wlbError.getErrorMessage()));
    }
}
