/*
 * Uploads local symptom, QOL and appointment records that are not yet synced to the server, one
 * batch at a time, and then marks them as synced. initData loads the first batch of each kind from
 * Realm. Each of syncSymptomData, syncQolData and syncAppointmentData turns its records into
 * request models in a shared request list, gets a new server transaction id or reuses a stored
 * one, and posts the batch. On a response status of 2 it sets the local sync flags, loads the next
 * batch and calls itself again. Symptom photos are uploaded through the storage SDK as zipped
 * Singles before that symptom's request is built. When a kind has no records left, a success flag
 * is saved in SharedPref and published on RxBus, where subscribeSyncProcess decides whether to
 * tell the view that everything is synced.
 */
package com.welvovan.hae.ui.sync;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.helper.TransactionHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.Transaction;
import com.welvovan.hae.data.db.model.UserMedication;
import com.welvovan.hae.model.PhotoItem;
import com.welvovan.hae.repository.models.AppointmentRequest;
import com.welvovan.hae.repository.models.PreSymptomRequest;
import com.welvovan.hae.repository.models.QOLModel;
import com.welvovan.hae.repository.models.QOLRelationRequest;
import com.welvovan.hae.repository.models.QOLRequest;
import com.welvovan.hae.repository.models.SymptomModel;
import com.welvovan.hae.repository.models.SymptomPartRequest;
import com.welvovan.hae.repository.models.SymptomPhotoRequest;
import com.welvovan.hae.repository.models.SymptomRequest;
import com.welvovan.hae.repository.models.SyncDataModel;
import com.welvovan.hae.repository.models.UserMedicationRequest;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.FileUtil;
import com.welvovan.hae.utils.RLog;
import com.welvovan.hae.utils.SharedPref;
import com.welvovan.hae.utils.rx.RxBus;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.implement.WlbApiStorageImplement;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

import retrofit2.HttpException;

/**
 * Implements the storage SDK callback for the deprecated one-photo-at-a-time path only; the zipped
 * upload path passes PhotoItemUploadCallback instances instead.
 */
public class DataSyncPresent extends BasePresenter implements WlbApiStorage.RequestCallback {
    public static final String TAG = "DataSyncPresent";

    /**
     * Passed as the size argument to every uploadImage call in this class.
     */
    public static final int THUMBNAIL_SIZE = 60;
    /**
     * syncStatus values: 0 means the row still has to be sent and 1 means it was confirmed; the
     * QOL, appointment and update code uses the literals 0 and 1 with the same meaning.
     */
    public static final int SYNC_ERROR_FLAG = 0;
    public static final int SYNC_SUCCESS_FLAG = 1;
    public static final int SYNC_OTHER_SIZE = 20;
    public static final int SYNC_SYMPTOM_SIZE = 5;
    /**
     * Type codes that pick the branch in receiveTransactionAndSync and checkTransactionId.
     */
    public static final int TYPE_SYMPTOM_SYNC = 1;
    public static final int TYPE_QOL_SYNC = 2;
    public static final int TYPE_APPOINTMENT_SYNC = 3;
    private Context context;
    private DataSyncView dataSyncView;
    private WlbApiStorage wlbApiStorage;
    /**
     * Working list for the deprecated sequential upload; photoIndex walks through it.
     */
    private List<SymptomPhoto> symptomPhotoList;
    /**
     * Transaction rows are created from these lists, so a batch must be fully built here before
     * its transaction step runs.
     */
    private List<SymptomModel> symptomRequestList;
    private List<QOLModel> QOLRequestList;
    private List<AppointmentRequest> appointmentRequestList;
    /**
     * Records of the current batch, loaded from Realm with the matching current id and replaced
     * after each confirmed batch.
     */
    private List<Symptom> symptomList;
    private List<QOL> qolList;
    private List<HospitalAppointment> appointmentList;

    /**
     * Photo currently being uploaded by the deprecated path; successUploadImage writes the result
     * back into it.
     */
    private SymptomPhoto symptomPhoto;
    /**
     * Read by updateLocalSymptomPhotoSync; processSymptomData declares a local of the same name,
     * so it does not set this field.
     */
    private Symptom symptom;
    private int photoIndex = 0;
    /**
     * Position in symptomList of the next symptom to convert; it is reset to 0 whenever a new
     * symptom batch is loaded.
     */
    private int symptomIndex = 0;

    /**
     * Ids from getNextIdForSyncData that select each batch; the sync methods treat a negative
     * value like an empty batch and report success.
     */
    private int currentIdSymptom;
    private int currentIdQol;
    private int currentIdAppointment;


    /**
     * The request lists start empty and gather one batch at a time. Each is cleared after the
     * server confirms that batch, and when initData starts a new run.
     */
    public DataSyncPresent(Context context, DataSyncView dataSyncView) {
        this.context = context;
        this.dataSyncView = dataSyncView;
        wlbApiStorage = new WlbApiStorageImplement(this.context,
                "storage-gateway.example",
                false,
                "YOUR_STORAGE_USER",
                "YOUR_STORAGE_PASSWORD"
        );
        symptomPhotoList = new ArrayList<>();
        symptomRequestList = new ArrayList<>();
        QOLRequestList = new ArrayList<>();
        appointmentRequestList = new ArrayList<>();
    }

    /**
     * Any String published on RxBus triggers a check; the view is told of success only when all
     * three SharedPref flags are set and none of the three tables has a row with status 0 left.
     */
    public void subscribeSyncProcess() {
        Disposable disposable = RxBus.getInstance().subscribe(object -> {
            // Events that are not strings are ignored, but any string counts, not only the three
            // sync keys.
            if (!(object instanceof String)) return;

            if (this.checkSyncProcess()) {
                List<Symptom> symptoms = RealmManager.getRealmManager().getAllSymptomsWithSyncStatus(SYNC_ERROR_FLAG);
                List<QOL> qols = QOLHelper.getInstance().getAllQOLWithSyncStatus(0);
                List<HospitalAppointment> appointments = HospitalAppointmentHelper.getsInstance().getAllAppointmentWithSyncStatus(0);

                // The tables are checked again because the flags alone do not show that every row
                // was confirmed.
                if (symptoms.size() == 0 && qols.size() == 0 && appointments.size() == 0) {
                    dataSyncView.showSyncDataSuccess();
                }
            }
        });

        compositeDisposable.add(disposable);
    }

    /**
     * True only when all three kinds have reported success.
     */
    private boolean checkSyncProcess() {
        boolean sympSyncStatus = SharedPref.getInstance().getBoolean("SYMPTOM_SYNC_SUCCESS", false);
        boolean qolSyncStatus = SharedPref.getInstance().getBoolean("QOL_SYNC_SUCCESS", false);
        boolean appointmentSyncStatus = SharedPref.getInstance().getBoolean("APPOINTMENT_SYNC_SUCCESS", false);

        return sympSyncStatus && qolSyncStatus && appointmentSyncStatus;
    }

    public void deleteAllDataFromLocal() {
        HospitalAppointmentHelper.getsInstance().deleteAllAppointment();
        QOLHelper.getInstance().deleteAllQOL();
        RealmManager.getRealmManager().deleteAllSymptom();
    }

    /**
     * Must run before any sync method, because they call size() on the lists and compare the ids
     * that are set here; without it the lists are null.
     */
    public void initData() {
        // The request lists are emptied so that a restarted run does not send records gathered by
        // an earlier one.
        symptomIndex = 0;
        symptomRequestList.clear();
        QOLRequestList.clear();
        appointmentRequestList.clear();
        currentIdSymptom = RealmManager.getRealmManager().getNextIdForSyncData(Symptom.class);
        currentIdQol = RealmManager.getRealmManager().getNextIdForSyncData(QOL.class);
        currentIdAppointment = RealmManager.getRealmManager().getNextIdForSyncData(HospitalAppointment.class);
        symptomList = RealmManager.getRealmManager().getSymptomRecordToSync(currentIdSymptom);
        qolList = RealmManager.getRealmManager().getQOLRecordToSync(currentIdQol);
        appointmentList = RealmManager.getRealmManager().getAppointmentRecordToSync(currentIdAppointment);
    }

    /**
     * Entry point and loop re-entry for symptoms: processSymptomData and the update step call back
     * here until getSymptomRecordToSync returns an empty list.
     */
    public void syncSymptomData() {
        if (currentIdSymptom >= 0 && symptomList.size() > 0) {
            processSymptomData();
        } else {
            // The flag is written before the event is published so that checkSyncProcess in the
            // listener can already see it.
            SharedPref.getInstance().putBoolean("SYMPTOM_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("SYMPTOM_SYNC_SUCCESS");
        }
    }

    /**
     * Converts the symptom at symptomIndex; the asynchronous steps end in symptomToSendProcess,
     * which advances the index and re-enters syncSymptomData. Once the index passes the end, the
     * whole batch is in symptomRequestList and the transaction step runs.
     */
    private void processSymptomData() {
        if (symptomIndex < symptomList.size()) {
            Symptom symptom = symptomList.get(symptomIndex);
            // A null entry stops the run here: no request is added, the index does not move and
            // the transaction step is not reached.
            if (symptom == null) return;

            // Photos are copied into PhotoItem values, which the upload Singles carry and return
            // with their new server paths.
            List<SymptomPhoto> symptomPhotos = symptom.getSymptomPhotos();
            List<PhotoItem> photoItems = new ArrayList<>();
            for (SymptomPhoto photo : symptomPhotos) {
                photoItems.add(new PhotoItem(
                        photo.getId(),
                        photo.getFileName(),
                        photo.getSymptomId(),
                        photo.getImageSyncLink(),
                        photo.getImageSyncThumbnail(),
                        photo.getCreated(),
                        photo.getModified(),
                        photo.getSyncStatus()
                ));
            }
            // If any photo still has status 0, every photo of the symptom is uploaded again,
            // including those already marked synced. A symptom with no photos passes this check
            // and is converted directly.
            if (!checkPhotoSyncSuccess(symptomPhotos)) {
                syncPhotoData(symptom.getId(), photoItems);
            } else {
                symptomToSendProcess(getSymptomRequest(symptom));
            }
        } else {
            // A stored id means that an earlier attempt registered this batch, so the server is
            // asked about that id instead of opening a new transaction.
            String symptomTransactionId = TransactionHelper.getsInstance().getTransactionIdByType("SYMPTOM");
            if (TextUtils.isEmpty(symptomTransactionId)) {
                receiveTransactionAndSync(TYPE_SYMPTOM_SYNC);
            } else {
                checkTransactionId(symptomTransactionId, TYPE_SYMPTOM_SYNC);
            }
        }
    }

    /**
     * QOL records have no uploads, so the whole batch is converted in one pass before the
     * transaction step.
     */
    public void syncQolData() {
        if (currentIdQol >= 0 && qolList.size() > 0) {
            // preQolProcess appends one QOLModel per record to QOLRequestList.
            for (QOL qol : qolList) {
                preQolProcess(qol, QOLHelper.getInstance().getListQOLRelationWithIdQOL(qol.getId()));
            }

            String qolTransactionId = TransactionHelper.getsInstance().getTransactionIdByType("QOL");
            if (TextUtils.isEmpty(qolTransactionId)) {
                receiveTransactionAndSync(TYPE_QOL_SYNC);
            } else {
                checkTransactionId(qolTransactionId, TYPE_QOL_SYNC);
            }
        } else {
            SharedPref.getInstance().putBoolean("QOL_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("QOL_SYNC_SUCCESS");
        }
    }

    /**
     * Same flow as syncQolData: every appointment in the batch becomes a request first, then one
     * transaction covers them all.
     */
    public void syncAppointmentData() {
        if (currentIdAppointment >= 0 && appointmentList.size() > 0) {
            for (HospitalAppointment appointment : appointmentList) {
                preAppointmentProcess(appointment);
            }

            String appointmentTransactionId = TransactionHelper.getsInstance().getTransactionIdByType("APPOINTMENT");
            if (TextUtils.isEmpty(appointmentTransactionId)) {
                receiveTransactionAndSync(TYPE_APPOINTMENT_SYNC);
            } else {
                checkTransactionId(appointmentTransactionId, TYPE_APPOINTMENT_SYNC);
            }
        } else {
            SharedPref.getInstance().putBoolean("APPOINTMENT_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("APPOINTMENT_SYNC_SUCCESS");
        }
    }


    /**
     * Asks the server for a new transaction id and stores one Transaction row per request in the
     * batch under that id and type before the batch is posted. A later run can then find the id
     * with getTransactionIdByType and go through checkTransactionId.
     */
    private void receiveTransactionAndSync(int type) {
        ApiInterface apiService =
                RetrofitClient.getApiInterface(context);

        compositeDisposable.add(apiService.receiveTransaction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        transactionResponse -> {
                            // A null response or a response without data ends the chain here
                            // without sending anything.
                            if (transactionResponse != null && transactionResponse.getData() != null) {
                                switch (type) {
                                    case TYPE_SYMPTOM_SYNC:
                                        for (SymptomModel symptomModel : symptomRequestList) {
                                            Transaction transaction = new Transaction(transactionResponse.getData().getTransactionId(), symptomModel.getSymptom().getId(), "SYMPTOM");
                                            TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                        }
                                        sendSymptomDataToServer(symptomRequestList, transactionResponse.getData().getTransactionId());
                                        break;
                                    case TYPE_QOL_SYNC:
                                        for (QOLModel qolModel : QOLRequestList) {
                                            Transaction transaction = new Transaction(transactionResponse.getData().getTransactionId(), qolModel.getQol().getId(), "QOL");
                                            TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                        }
                                        sendQolDataToServer(QOLRequestList, transactionResponse.getData().getTransactionId());
                                        break;
                                    case TYPE_APPOINTMENT_SYNC:
                                        for (AppointmentRequest appointmentRequestModel : appointmentRequestList) {
                                            Transaction transaction = new Transaction(transactionResponse.getData().getTransactionId(), appointmentRequestModel.getId(), "APPOINTMENT");
                                            TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                        }
                                        sendAppointDataToServer(appointmentRequestList, transactionResponse.getData().getTransactionId());
                                        break;
                                }

                            }
                        }, error -> {
                            // The action passed to handleError repeats this request, but only for
                            // HTTP and I/O failures.
                            RLog.e(error);
                            handleError(error, true, dataSyncView, view -> {
                                if (error instanceof HttpException || error instanceof IOException) {
                                    receiveTransactionAndSync(type);
                                }
                            });
                        }
                ));
    }


    /**
     * Asks the server about a stored transaction id. Status 2 skips the upload and goes straight
     * to the local update; any other status sends the current batch again under the same id.
     */
    private void checkTransactionId(String transactionId, int type) {
        ApiInterface apiService =
                RetrofitClient.getApiInterface(context);
        compositeDisposable.add(apiService.getTransactionId(transactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        transactionResponse -> {
                            if (transactionResponse != null && transactionResponse.getData() != null) {
                                // Status 2: the server already holds this transaction, so only local records are updated
                                switch (type) {
                                    case TYPE_SYMPTOM_SYNC:
                                        if (transactionResponse.getData().getStatus() == 2) {
                                            updateLocalAndSync(symptomRequestList, transactionResponse.getData().getTransactionId());
                                        } else {
                                            sendSymptomDataToServer(symptomRequestList, transactionResponse.getData().getTransactionId());
                                        }
                                        break;
                                    case TYPE_QOL_SYNC:
                                        if (transactionResponse.getData().getStatus() == 2) {
                                            updateQolAndSync(QOLRequestList, transactionResponse.getData().getTransactionId());
                                        } else {
                                            sendQolDataToServer(QOLRequestList, transactionResponse.getData().getTransactionId());
                                        }
                                        break;
                                    case TYPE_APPOINTMENT_SYNC:
                                        if (transactionResponse.getData().getStatus() == 2) {
                                            updateAppointmentAndSync(appointmentRequestList, transactionResponse.getData().getTransactionId());
                                        } else {
                                            sendAppointDataToServer(appointmentRequestList, transactionResponse.getData().getTransactionId());
                                        }
                                        break;
                                }
                            }
                        }, error -> {
                            RLog.e(error);
                            handleError(error, true, dataSyncView, view -> {
                                if (error instanceof HttpException || error instanceof IOException) {
                                    checkTransactionId(transactionId, type);
                                }
                            });
                        }
                ));
    }

    /**
     * Wraps the batch and the transaction id in one SyncDataModel. Only a response status of 2
     * moves on to updateLocalAndSync, which loads and starts the next batch; any other status ends
     * the chain.
     */
    private void sendSymptomDataToServer(List<SymptomModel> symptomList, String transactionId) {
        ApiInterface apiService =
                RetrofitClient.getApiInterface(context);

        SyncDataModel syncModel = new SyncDataModel<>(transactionId, symptomList);

        compositeDisposable.add(apiService.sendSymptomDataToSync(syncModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        baseResponse -> {
                            if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                                // The id from the response, not transactionId, selects the
                                // Transaction rows to update.
                                updateLocalAndSync(symptomList, baseResponse.getData().getTransactionId());
                            }
                        }, error -> {
                            RLog.e(error);
                            handleError(error, true, dataSyncView, view -> {
                                if (error instanceof HttpException || error instanceof IOException) {
                                    // The retry sends the same list under the same transaction id,
                                    // so the server sees the same transaction again.
                                    sendSymptomDataToServer(symptomList, transactionId);
                                }
                            });
                        }
                ));
    }

    /**
     * Same pattern as sendSymptomDataToServer, for QOL batches; confirmation leads to
     * updateQolAndSync.
     */
    private void sendQolDataToServer(List<QOLModel> QOLRequestList, String transactionId) {
        ApiInterface apiService =
                RetrofitClient.getApiInterface(context);

        SyncDataModel syncDataModel = new SyncDataModel<>(transactionId, QOLRequestList);

        compositeDisposable.add(apiService.sendQOLDataToSync(syncDataModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        baseResponse -> {
                            if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                                updateQolAndSync(QOLRequestList, baseResponse.getData().getTransactionId());
                            }
                        }, error -> {
                            RLog.e(error);
                            handleError(error, true, dataSyncView, view -> {
                                if (error instanceof HttpException || error instanceof IOException) {
                                    sendQolDataToServer(QOLRequestList, transactionId);
                                }
                            });
                        }
                ));
    }

    /**
     * Same pattern for appointments; confirmation leads to updateAppointmentAndSync.
     */
    private void sendAppointDataToServer(List<AppointmentRequest> appointDataList, String transactionId) {
        ApiInterface apiService =
                RetrofitClient.getApiInterface(context);

        SyncDataModel syncDataModel = new SyncDataModel<>(transactionId, appointDataList);

        compositeDisposable.add(apiService.sendAppointDataToSync(syncDataModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        baseResponse -> {
                            if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                                updateAppointmentAndSync(appointDataList, baseResponse.getData().getTransactionId());
                            }
                        }, error -> {
                            RLog.e(error);
                            handleError(error, true, dataSyncView, view -> {
                                if (error instanceof HttpException || error instanceof IOException) {
                                    sendAppointDataToServer(appointDataList, transactionId);
                                }
                            });
                        }
                ));
    }


    /**
     * True when no photo has status 0, and also for an empty list; any value other than 0 counts
     * as synced. Example: statuses 1, 0, 1 give false, with the loop stopping at the second photo.
     */
    private boolean checkPhotoSyncSuccess(List<SymptomPhoto> symptomPhotos) {
        boolean allPhotoSyncSuccess = true;
        for (SymptomPhoto photo : symptomPhotos) {
            if (photo.getSyncStatus() == 0) {
                allPhotoSyncSuccess = false;
                break;
            }
        }
        return allPhotoSyncSuccess;
    }

    /**
     * Uploads symptomPhotoList one photo at a time with this class as the callback.
     * successUploadImage advances photoIndex and calls back here, and at the end the index is
     * reset and the photos are written to the symptom field. Photos already at status 1 are
     * skipped.
     */
    @Deprecated
    public void syncSymptomItemData() {
        if (photoIndex < symptomPhotoList.size()) {
            symptomPhoto = symptomPhotoList.get(photoIndex);
            if (symptomPhoto.getSyncStatus() != SYNC_SUCCESS_FLAG) {
                // A content URI is resolved to a file path through FileUtil; any other name is
                // used as a path as it is.
                String fileName = (symptomPhoto.getFileName().startsWith("content")) ?
                        FileUtil.getPathFromImageUri(context, Uri.parse(symptomPhoto.getFileName())) :
                        symptomPhoto.getFileName();
                wlbApiStorage.uploadImage(fileName, THUMBNAIL_SIZE, this);
            } else {
                photoIndex++;
                syncSymptomItemData();
            }
        } else {
            photoIndex = 0;
            updateLocalSymptomPhotoSync(true);
        }
    }

    @Override
    @Deprecated
    public void successImage(HashMap mainImage) {

    }

    /**
     * Stores the uploaded path, marks the photo synced, ties it to currentIdSymptom and moves on
     * to the next index.
     */
    @Override
    @Deprecated
    public void successUploadImage(UploadImageResponse uploadImageResponse) {
        symptomPhoto.setImageSyncLink(uploadImageResponse.getFilePath());
        symptomPhoto.setSyncStatus(SYNC_SUCCESS_FLAG);
        symptomPhoto.setSymptomId(currentIdSymptom);
        symptomPhotoList.set(photoIndex, symptomPhoto);
        photoIndex++;
        syncSymptomItemData();
    }

    @Override
    @Deprecated
    public void error(WlbError wlbError) {

    }

    /**
     * With true, the photos of the symptom field are replaced by the list, all marked synced; with
     * false, the symptom is saved without changes.
     */
    @Deprecated
    private void updateLocalSymptomPhotoSync(boolean success) {
        if (success) {
            symptom.getSymptomPhotos().clear();
            for (SymptomPhoto photo : symptomPhotoList) {
                photo.setSyncStatus(SYNC_SUCCESS_FLAG);
                symptom.getSymptomPhotos().add(photo);
            }
        }
        RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptom);
    }

    /**
     * Sets status 1 on each symptom of the confirmed batch, skipping ids that are no longer
     * stored, and passes every Transaction row with the response id to updateTransactionRecord. It
     * then loads the next batch and re-enters syncSymptomData, which reports success once nothing
     * is left.
     */
    private void updateLocalAndSync(List<SymptomModel> symptomList, String transactionId) {
        Symptom symptomUpdate;
        for (SymptomModel symptomItem : symptomList) {
            symptomUpdate = RealmManager.getRealmManager().getSymptomHelper().getSymptomRecord(symptomItem.getSymptom().getId());
            if (symptomUpdate != null) {
                symptomUpdate.setSyncStatus(1);
                RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptomUpdate);
            }
        }

        // The rows are looked up by the id in the response, which receiveTransactionAndSync used
        // when it stored them.
        List<Transaction> listTransactionUpdate = TransactionHelper.getsInstance().getTransactionByTransactionId(transactionId);
        for (Transaction transaction : listTransactionUpdate) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }
        symptomIndex = 0;
        currentIdSymptom = RealmManager.getRealmManager().getNextIdForSyncData(Symptom.class);
        this.symptomList = RealmManager.getRealmManager().getSymptomRecordToSync(currentIdSymptom);
        // Cleared only after the loop above, because callers pass this same list in as
        // symptomList.
        symptomRequestList.clear();
        syncSymptomData();
    }

    /**
     * No index is reset here because the QOL batch is built in a single pass.
     */
    private void updateQolAndSync(List<QOLModel> QOLRequestList, String transactionId) {
        QOL qolUpdate;
        for (QOLModel qolItem : QOLRequestList) {
            qolUpdate = QOLHelper.getInstance().getQOLRecord(qolItem.getQol().getId());
            if (qolUpdate != null) {
                qolUpdate.setSyncStatus(1);
                QOLHelper.getInstance().updateQolRecord(qolUpdate);
            }
        }
        List<Transaction> transactionUpdate = TransactionHelper.getsInstance().getTransactionByTransactionId(transactionId);
        for (Transaction transaction : transactionUpdate) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }
        currentIdQol = RealmManager.getRealmManager().getNextIdForSyncData(QOL.class);
        qolList = RealmManager.getRealmManager().getQOLRecordToSync(currentIdQol);
        // The field is cleared after the loop because callers pass it in as the parameter of the
        // same name.
        this.QOLRequestList.clear();
        syncQolData();
    }

    private void updateAppointmentAndSync(List<AppointmentRequest> appointmentList, String transactionId) {
        HospitalAppointment appointmentUpdate;
        for (AppointmentRequest appointmentItem : appointmentList) {
            appointmentUpdate = HospitalAppointmentHelper.getsInstance().getAppointmentById(appointmentItem.getId());
            if (appointmentUpdate != null) {
                appointmentUpdate.setSyncStatus(1);
                HospitalAppointmentHelper.getsInstance().updateAppointmentRecord(appointmentUpdate);
            }
        }
        List<Transaction> transactionUpdate = TransactionHelper.getsInstance().getTransactionByTransactionId(transactionId);
        for (Transaction transaction : transactionUpdate) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }

        currentIdAppointment = RealmManager.getRealmManager().getNextIdForSyncData(HospitalAppointment.class);
        this.appointmentList = RealmManager.getRealmManager().getAppointmentRecordToSync(currentIdAppointment);
        // Cleared after the loop for the same reason: callers pass appointmentRequestList in as
        // appointmentList.
        appointmentRequestList.clear();
        syncAppointmentData();
    }

    /**
     * Uploads one photo only when the Single is subscribed; PhotoItemUploadCallback finishes it
     * with a copy that has the server paths, or with the SDK error.
     */
    private Single<PhotoItem> getUploadImageObservable(int symptomId, PhotoItem photoItem) {
        return Single.create(emitter -> {
            String fileName = (photoItem.getFileName().startsWith("content")) ?
                    FileUtil.getPathFromImageUri(context, Uri.parse(photoItem.getFileName())) :
                    photoItem.getFileName();
            wlbApiStorage.uploadImage(fileName, THUMBNAIL_SIZE, new PhotoItemUploadCallback(this, emitter, photoItem, symptomId));
        });
    }

    /**
     * Same as the PhotoItem variant, for a SymptomPhoto, through SymptomPhotoUploadCallback.
     */
    private Single<SymptomPhoto> getUploadImageObservable(SymptomPhoto symptomPhoto) {
        return Single.create(emitter -> {
            String fileName = (symptomPhoto.getFileName().startsWith("content")) ?
                    FileUtil.getPathFromImageUri(context, Uri.parse(symptomPhoto.getFileName())) :
                    symptomPhoto.getFileName();
            wlbApiStorage.uploadImage(fileName, THUMBNAIL_SIZE, new SymptomPhotoUploadCallback(this, emitter, symptomPhoto));
        });
    }


    /**
     * One Single per photo, in list order, so the zip below gets its results in the same order.
     */
    private List<Single<PhotoItem>> getListImagesObservable(int symptomId, List<PhotoItem> photoList) {
        List<Single<PhotoItem>> list = new ArrayList<>();
        for (PhotoItem photo : photoList) {
            list.add(getUploadImageObservable(symptomId, photo));
        }
        return list;
    }

    /**
     * Single.zip waits for all uploads of one symptom; if any of them fails the zip fails, and a
     * retry uploads the whole list again. The results are stored in Realm and turned into a
     * SymptomModel, and symptomToSendProcess continues the symptom loop on the main thread.
     */
    public void syncPhotoData(int symptomId, List<PhotoItem> symptomPhotoList) {
        Disposable disposable = Single.zip(getListImagesObservable(symptomId, symptomPhotoList),
                new Function<Object[], List<PhotoItem>>() {
                    // The list belongs to this Function instance; a retry calls syncPhotoData
                    // again and so creates a new instance with a new list.
                    List<PhotoItem> result = new ArrayList<>();

                    @Override
                    public List<PhotoItem> apply(Object[] objects) throws Exception {
                        for (Object obj : objects) {
                            // zip hands the results over as an Object array, so each entry is
                            // checked before it is cast.
                            if (obj instanceof PhotoItem) {
                                result.add((PhotoItem) obj);
                            }
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<PhotoItem>, SingleSource<SymptomModel>>() {
                    @Override
                    public SingleSource<SymptomModel> apply(List<PhotoItem> photoItems) throws Exception {
                        try {
                            // Single.defer runs preSymptomProcess when the inner Single is
                            // subscribed, and an exception thrown there reaches the error callback
                            // below as an error signal.
                            return Single.defer(
                                    new Callable<SingleSource<SymptomModel>>() {
                                        @Override
                                        public SingleSource<SymptomModel> call() throws Exception {
                                            return Single.just(preSymptomProcess(symptomId, photoItems));
                                        }
                                    });
                        } catch (Exception e) {
                            return Single.error(e);
                        }

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(symptomToSend -> {
                    symptomToSendProcess(symptomToSend);
                }, error -> {
                    RLog.e(error);
                    handleError(error, true, dataSyncView, view -> {
                        if (error instanceof HttpException || error instanceof IOException) {
                            syncPhotoData(symptomId, symptomPhotoList);
                        }
                    });
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Replaces the stored photos of the symptom with the uploaded items, which carry the server
     * paths and status 1, saves the record and builds the request from it. If no symptom has this
     * id, the getSymptomPhotos call throws and the failure goes to the error handler of
     * syncPhotoData.
     */
    private SymptomModel preSymptomProcess(int symptomId, List<PhotoItem> photoList) {
        Symptom symptom = RealmManager.getRealmManager().getSymptomHelper().getSymptomRecord(symptomId);

        symptom.getSymptomPhotos().clear();

        for (PhotoItem item : photoList) {
            SymptomPhoto photo = new SymptomPhoto(
                    item.getId(),
                    item.getFileName(),
                    item.getSymptomId(),
                    item.getImageSyncLink(),
                    item.getImageSyncThumbnail(),
                    item.getCreated(),
                    item.getModified(),
                    item.getSyncStatus()
            );
            symptom.getSymptomPhotos().add(photo);
        }
        RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptom);
        return getSymptomRequest(symptom);
    }

    /**
     * Adds the medications, pre-symptoms and part relations read from Realm by symptom id, appends
     * the model to the batch and re-enters syncSymptomData, which converts the next symptom or
     * starts the transaction step.
     */
    private void symptomToSendProcess(SymptomModel symptomModel) {
        List<UserMedicationRequest> userMedicationList = getMedications(symptomModel.getSymptom().getId());
        List<PreSymptomRequest> preSymptomList = getPreSymptomRequest(symptomModel.getSymptom().getId());
        List<SymptomPartRequest> symptomPartRelationList = getSymptomPartRelation(symptomModel.getSymptom().getId());

        symptomModel.setUserMedication(userMedicationList);
        symptomModel.setPreSymptom(preSymptomList);
        symptomModel.setSymptomPartRelation(symptomPartRelationList);

        symptomRequestList.add(symptomModel);
        symptomIndex++;
        syncSymptomData();
    }

    /**
     * The relation requests take their created and modified times from the parent QOL, not from
     * each relation row.
     */
    private void preQolProcess(QOL qol, List<QOLRelation> qolRelationList) {
        QOLRequest qolRequest = new QOLRequest(qol.getId());

        List<QOLRelationRequest> qolRelationRequests = new ArrayList<>();
        for (QOLRelation qolRelationItem : qolRelationList) {
            QOLRelationRequest qolRelationRequest = new QOLRelationRequest();
            qolRelationRequest.setId(qolRelationItem.getId());
            qolRelationRequest.setQolId(qolRelationItem.getQOLId());
            qolRelationRequest.setQolQuestionId(qolRelationItem.getQOLQuestionId());
            qolRelationRequest.setQolAnswerId(qolRelationItem.getQOLAnswerId());
            qolRelationRequest.setCreated(qol.getCreated());
            qolRelationRequest.setModified(qol.getModified());
            qolRelationRequests.add(qolRelationRequest);
        }
        qolRequest.setCreated(qol.getCreated());
        qolRequest.setModified(qol.getModified());
        QOLModel qolModel = new QOLModel(qolRequest, qolRelationRequests);
        QOLRequestList.add(qolModel);
    }


    /**
     * Copies the symptom's fields into a SymptomRequest; the photo list comes from
     * getSymptomPhotoRequest.
     */
    private SymptomModel getSymptomRequest(Symptom symptom) {
        SymptomModel symptomModel = new SymptomModel();
        SymptomRequest request = new SymptomRequest();
        request.setId(symptom.getId());
        request.setSeizureStartDate(symptom.getSeizureStartDate());
        request.setSeizureEndDate(symptom.getSeizureEndDate());
        request.setPainLevel(symptom.getPainLevel());
        request.setTreatmentFlag(symptom.getTreatmentFlag());
        request.setTreatmentStartDate(symptom.getTreatmentStartDate());
        request.setTreatmentAgreeFlag(symptom.getTreatmentAgreeFlag());
        request.setPreSymptomFlag(symptom.getPreSymptomFlag());
        request.setTimePreSymptomId(symptom.getTimePreSymptomId());
        request.setMemo(symptom.getMemo());
        request.setSynchronizeFlag(symptom.getSynchronizeFlag());
        request.setCreated(symptom.getCreated());
        request.setModified(symptom.getModified());

        List<SymptomPhotoRequest> symptomPhotoList = getSymptomPhotoRequest(symptom);

        symptomModel.setSymptom(request);
        symptomModel.setSymptomPhoto(symptomPhotoList);
        return symptomModel;
    }

    private List<SymptomPhotoRequest> getSymptomPhotoRequest(Symptom symptom) {
        List<SymptomPhotoRequest> list = new ArrayList<>();

        for (SymptomPhoto photoItem : symptom.getSymptomPhotos()) {
            SymptomPhotoRequest request = new SymptomPhotoRequest();
            request.setId(photoItem.getId());
            // The server receives the uploaded file path from imageSyncLink, not the local file
            // name.
            request.setFileName(photoItem.getImageSyncLink());
            request.setSyncThumbnail(photoItem.getImageSyncThumbnail());
            request.setSymptomId(photoItem.getSymptomId());
            request.setSynchronizeFlag(photoItem.getSynchronizeFlag());
            request.setCreated(photoItem.getCreated());
            request.setModified(photoItem.getModified());
            list.add(request);
        }
        return list;
    }

    /**
     * Converts the medication rows stored for the symptom into request objects, field by field.
     */
    private List<UserMedicationRequest> getMedications(int symptomId) {
        List<UserMedicationRequest> list = new ArrayList<>();
        List<UserMedication> medicationList = RealmManager.getRealmManager().getSymptomHelper().getUserMedicationBySymptomId(symptomId);
        for (UserMedication item : medicationList) {
            UserMedicationRequest request = new UserMedicationRequest();
            request.setId(item.getId());
            request.setSymptomId(item.getSymptomId());
            request.setName(item.getName());
            request.setCheckedFlag(item.getCheckedFlag());
            request.setCreated(item.getCreated());
            request.setModified(item.getModified());
            list.add(request);
        }
        return list;
    }

    /**
     * Converts the pre-symptom rows of the symptom in the same way.
     */
    private List<PreSymptomRequest> getPreSymptomRequest(int symptomId) {
        List<PreSymptomRequest> list = new ArrayList<>();
        List<PreSymptom> preSymList = RealmManager.getRealmManager().getSymptomHelper().getPreSymptomBySymptomId(symptomId);
        for (PreSymptom item : preSymList) {
            PreSymptomRequest request = new PreSymptomRequest();
            request.setId(item.getId());
            request.setSymptomId(item.getSymptomId());
            request.setName(item.getName());
            request.setCheckedFlag(item.getCheckedFlag());
            request.setCreated(item.getCreated());
            request.setModified(item.getModified());
            list.add(request);
        }
        return list;
    }

    /**
     * Converts the body-part relations of the symptom, including their pain level and flags.
     */
    private List<SymptomPartRequest> getSymptomPartRelation(int symptomId) {
        List<SymptomPartRequest> list = new ArrayList<>();
        List<SymptomPartRelation> relationList = RealmManager.getRealmManager().getSymptomHelper().getSymptomRelationBySymptomId(symptomId);
        for (SymptomPartRelation item : relationList) {
            SymptomPartRequest request = new SymptomPartRequest();
            request.setId(item.getId());
            request.setSymptomId(item.getSymptomId());
            request.setPartDetailId(item.getPartDetailId());
            request.setPainLevel(item.getPainLevel());
            request.setSynchronizeFlag(item.getSynchronizeFlag());
            request.setTreatmentFlag(item.getTreatmentFlag());
            request.setCreated(item.getCreated());
            request.setModified(item.getModified());
            list.add(request);
        }
        return list;
    }

    /**
     * An appointment request carries only the id, the date and the created and modified times.
     */
    private void preAppointmentProcess(HospitalAppointment appointment) {
        AppointmentRequest request = new AppointmentRequest(appointment.getId());
        request.setAppointmentDate(appointment.getAppointmentDate());
        request.setCreated(appointment.getCreated());
        request.setModified(appointment.getModified());
        appointmentRequestList.add(request);
    }


}
