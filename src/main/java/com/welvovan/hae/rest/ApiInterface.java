/*
 * Retrofit declaration of the back end's REST endpoints. Each method maps an HTTP verb and a
 * relative path to a call that returns an RxJava Single, so nothing is sent until the Single is
 * subscribed. Most replies are wrapped in BaseResponse for one object or BaseArrayResponse for a
 * list, with the payload model as the generic argument. Request bodies are either typed models or
 * Map<String, Object> bodies, which the configured converter serialises. The sync group uploads
 * local data and gets back a TransactionModel whose status can be looked up by transaction id.
 */
package com.welvovan.hae.rest;

import com.welvovan.hae.model.VersionApp;
import com.welvovan.hae.repository.models.AppointmentResponse;
import com.welvovan.hae.repository.models.BaseArrayResponse;
import com.welvovan.hae.repository.models.BaseResponse;
import com.welvovan.hae.repository.models.CalendarResponse;
import com.welvovan.hae.repository.models.FamilyTreeDataRequest;
import com.welvovan.hae.repository.models.FamilyTreeRelationshipResponse;
import com.welvovan.hae.repository.models.FamilyTreeResponse;
import com.welvovan.hae.repository.models.HAECardResponse;
import com.welvovan.hae.repository.models.LogChartResponse;
import com.welvovan.hae.repository.models.LoginHAEResponse;
import com.welvovan.hae.repository.models.MedicationResponse;
import com.welvovan.hae.repository.models.NoticeResponse;
import com.welvovan.hae.repository.models.PartResponse;
import com.welvovan.hae.repository.models.PreSymptomRequest;
import com.welvovan.hae.repository.models.QOLAnswerResponse;
import com.welvovan.hae.repository.models.QOLItemResponse;
import com.welvovan.hae.repository.models.QOLListResponse;
import com.welvovan.hae.repository.models.QOLQuestionResponse;
import com.welvovan.hae.repository.models.QOLRelationRequest;
import com.welvovan.hae.repository.models.SettingPushResponse;
import com.welvovan.hae.repository.models.SymptomDetailRequest;
import com.welvovan.hae.repository.models.SymptomDetailResponse;
import com.welvovan.hae.repository.models.SymptomPhotoRequest;
import com.welvovan.hae.repository.models.SymptomRecordResponse;
import com.welvovan.hae.repository.models.SymptomRequest;
import com.welvovan.hae.repository.models.SymptomResponse;
import com.welvovan.hae.repository.models.SyncDataCommonModel;
import com.welvovan.hae.repository.models.SyncDataModel;
import com.welvovan.hae.repository.models.SyncFamilyTreeDataModel;
import com.welvovan.hae.repository.models.SyncHAECard;
import com.welvovan.hae.repository.models.SyncSettingPush;
import com.welvovan.hae.repository.models.TabMonthResponse;
import com.welvovan.hae.repository.models.TimePreSymptomResponse;
import com.welvovan.hae.repository.models.TransactionModel;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.repository.models.UserMedicationRequest;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET("user/me/info")
    Single<BaseResponse<UserInfoResponse>> getUserInfo();

    /**
     * The map keys become the body's field names. RegistrationPresenter fills first_name,
     * last_name, date_of_birth and gender, and adds prefecture and disease_onset_time only when it
     * can map them to codes.
     */
    @PUT("user/me/info")
    Single<BaseResponse<UserInfoResponse>> updateUserInfo(@Body Map<String, Object> objectMap);

    /**
     * Takes the same month query as getDataListForMonth but returns a list of CalendarResponse
     * rather than one TabMonthResponse.
     */
    @GET("calendar/get_data")
    Single<BaseArrayResponse<CalendarResponse>> getDataForSelectDate(@Query("month") String monthString);

    @GET("calendar/get_list_data")
    Single<BaseResponse<TabMonthResponse>> getDataListForMonth(@Query("month") String monthString);

    // QOL
    @GET("qol-question/all")
    Single<BaseArrayResponse<QOLQuestionResponse>> getQOLQuestions();

    @GET("qol-answer/all")
    Single<BaseArrayResponse<QOLAnswerResponse>> getQOLAnswers();

    //Init
    @POST("auth/login")
    Single<BaseResponse<LoginHAEResponse>> loginHAE(@Body Map<String, Object> objectMap);



    @POST("user/me/device-token")
    Single<BaseResponse<ResponseBody>> userDeviceToken(@Body Map<String, Object> objectMap);

    @GET("app-version")
    Single<BaseResponse<VersionApp>> getVersionApp();

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "auth/logout", hasBody = true)
    Single<BaseResponse<Integer>> logoutHAE(@Field("device_token") String deviceToken);

    @GET("user/me/notice")
    Single<BaseResponse<NoticeResponse>> getNoticeMenu();

    /**
     * Sync uploads each return a TransactionModel. The appointment, symptom and QOL uploads share
     * SyncDataModel, family tree uses its own model, and HAE card and push settings use the
     * generic SyncDataCommonModel.
     */
    @POST("sync/hospital_appointment")
    Single<BaseResponse<TransactionModel>> sendAppointDataToSync(@Body SyncDataModel model);

    @POST("sync/symptom")
    Single<BaseResponse<TransactionModel>> sendSymptomDataToSync(@Body SyncDataModel model);

    @POST("sync/family_tree")
    Single<BaseResponse<TransactionModel>> sendFamilyTreeDataToSync(@Body SyncFamilyTreeDataModel model);

    @POST("sync/qol")
    Single<BaseResponse<TransactionModel>> sendQOLDataToSync(@Body SyncDataModel model);

    @POST("sync/hae-card")
    Single<BaseResponse<TransactionModel>> sendHaeCardDataToSync(@Body SyncDataCommonModel<SyncHAECard> model);

    @POST("sync/setting-push")
    Single<BaseResponse<TransactionModel>> sendSettingPushDataToSync(@Body SyncDataCommonModel<SyncSettingPush> model);

    @POST("hospital-appointment")
    Single<BaseResponse<AppointmentResponse>> saveAppointment(@Body Map<String, Object> objectMap);

    @GET("hospital-appointment/me")
    Single<BaseResponse<AppointmentResponse>> getAppointment();

    @PUT("hospital-appointment/{id}")
    Single<BaseResponse<AppointmentResponse>> updateAppointment(@Path("id") int id, @Body Map<String, Object> objectMap);

    @POST("symptom")
    Single<BaseResponse<SymptomDetailResponse>> createSymptom(@Body SymptomDetailRequest symptom);

    @GET("familytree")
    Single<BaseResponse<FamilyTreeResponse>> getFamilyTree();

    @GET("familytree/get-relations")
    Single<BaseArrayResponse<FamilyTreeRelationshipResponse>> getRelations();

    @POST("familytree")
    Single<BaseResponse<FamilyTreeResponse>> insertOrUpdateFamilyTree(@Body FamilyTreeDataRequest familyTree);

    @POST("todo/api/update")
    Single<BaseResponse<SyncDataModel>> sendSymptomDataSync(@Body SymptomRequest symptomRequest,
                                                            @Body List<SymptomPhotoRequest> photoRequest,
                                                            @Body List<UserMedicationRequest> userMedicationRequest,
                                                            @Body List<PreSymptomRequest> preSymptomRequest);

    @GET("symptom/number_of_records")
    Single<BaseResponse<SymptomRecordResponse>> getSymptomRecord();

    /**
     * Unlike the other list endpoints, this one wraps a List inside BaseResponse instead of using
     * BaseArrayResponse.
     */
    @GET("tomo-medication")
    Single<BaseResponse<List<MedicationResponse>>> getTomoMedication();

    @GET("user-medication/me/name-medications")
    Single<BaseArrayResponse<UserMedicationRequest>> getMedicationLasted();

    @GET("pre-symptom/me/name-pre-symptoms")
    Single<BaseArrayResponse<PreSymptomRequest>> getPreSymptomLasted();

    @GET("part/all")
    Single<BaseArrayResponse<PartResponse>> getPartDetail();

    /**
     * Read, delete and update of a symptom record all address it by the same symptom/{id} path and
     * differ only in the HTTP verb.
     */
    @GET("symptom/{id}")
    Single<BaseResponse<SymptomDetailResponse>> getSymptomDetail(@Path("id") int id);

    @DELETE("symptom/{id}")
    Single<BaseResponse<SymptomDetailResponse>> removeSymptomRecord(@Path("id") int id);

    @PUT("symptom/{id}")
    Single<BaseResponse<SymptomDetailResponse>> updateSymptom(@Path("id")int id, @Body SymptomDetailRequest symptom);

    /**
     * Here month is an int query value, while the calendar endpoints send month as a String.
     */
    @GET("chart-data")
    Single<BaseResponse<LogChartResponse>> getLogChartData(@Query("month")int time);

    @GET("calendar/get_list_symptom")
    Single<BaseArrayResponse<SymptomResponse>> getSymptomByYear(@Query("year")int year);

    @GET("user/me/setting-push")
    Single<BaseResponse<SettingPushResponse>> getSettingPush();

    @PUT("user/me/setting-push")
    Single<BaseResponse<SettingPushResponse>> setPushSetting(@Body SettingPushResponse settingPushResponse);

    @GET("qol/me")
    Single<BaseArrayResponse<QOLListResponse>> getQOLList(@Query("year") int year);

    @GET("qol/{id}")
    Single<BaseResponse<QOLItemResponse>> getQOLItems(@Path("id") int id);

    /**
     * The reply's data is kept as an untyped map rather than mapped to a model.
     */
    @PUT("user/me/tomo")
    Single<BaseResponse<Map<String, Object>>> setLinkedTomo(@Body Map<String, Object> objectMap);

    @GET("time-pre-symptom/all")
    Single<BaseArrayResponse<TimePreSymptomResponse>> getTimePreSymptom();

    @GET("hae-card/me")
    Single<BaseResponse<HAECardResponse>> getHAECard();

    @POST("hae-card/me")
    Single<BaseResponse<HAECardResponse>> registerHAECard(@Body HAECardResponse card);
/// API for sync
    @POST("sync/request_transaction")
    Single<BaseResponse<TransactionModel>> receiveTransaction();

    /**
     * Looks up a sync transaction's status by id, sent as the transaction_id query parameter.
     */
    @GET("sync/get_transaction_status")
    Single<BaseResponse<TransactionModel>> getTransactionId(@Query("transaction_id") String transactionId);

    @GET
    @Headers({"Content-Type: application/json"})
    Single<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * The whole list goes as a single request body, and the reply is again a list.
     */
    @POST("qol-relation")
    Single<BaseArrayResponse<QOLRelationRequest>> insertQolToServer(@Body List<QOLRelationRequest> listQolRelation);

}
