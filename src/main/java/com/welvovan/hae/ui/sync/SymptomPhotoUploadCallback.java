/*
 * Connects one storage SDK upload of a SymptomPhoto to an RxJava SingleEmitter. On success it
 * emits a new SymptomPhoto with the same id, file name, symptom id and timestamps plus the
 * uploaded file and thumbnail paths, marked SYNC_SUCCESS_FLAG. An SDK error becomes onError with
 * the SDK's message. successImage does nothing.
 */
package com.welvovan.hae.ui.sync;

import com.welvovan.hae.data.db.model.SymptomPhoto;

import io.reactivex.SingleEmitter;

import java.util.HashMap;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

class SymptomPhotoUploadCallback implements WlbApiStorage.RequestCallback {
    final DataSyncPresent dataSyncPresent;
    final SingleEmitter emitter;
    final SymptomPhoto symptomPhoto;

    SymptomPhotoUploadCallback(DataSyncPresent dataSyncPresent, SingleEmitter emitter, SymptomPhoto symptomPhoto) {
        this.dataSyncPresent = dataSyncPresent;
        this.emitter = emitter;
        this.symptomPhoto = symptomPhoto;
    }

    @Override
    public void successImage(HashMap map) {

    }

    @Override
    public void successUploadImage(UploadImageResponse uploadImageResponse) {
        // Unlike PhotoItemUploadCallback, this keeps the photo's own symptom id.
        emitter.onSuccess(new SymptomPhoto(symptomPhoto.getId(), symptomPhoto.getFileName(), symptomPhoto.getSymptomId(), uploadImageResponse.getFilePath(), uploadImageResponse.getThumbnailPath(), symptomPhoto.getCreated(), symptomPhoto.getModified(), DataSyncPresent.SYNC_SUCCESS_FLAG));
    }

    @Override
    public void error(WlbError wlbError) {
        // The SDK error arrives as a plain Throwable that carries only its message.
        emitter.onError(new Throwable(wlbError.getErrorMessage()));
    }
}
