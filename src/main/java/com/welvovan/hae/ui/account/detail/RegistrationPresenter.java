/*
 * Loads the stored account id and user from Prefs into a RegistrationView and sends profile edits
 * through ApiInterface.updateUserInfo. The view passes labels picked from the string arrays, and
 * this class converts them back to numeric codes before sending. The request runs on an IO thread,
 * shows loading on subscribe, hides it when finished, and hands the returned user to
 * updateUserSuccess on the main thread. Errors go to handleError with a callback that reruns the
 * same update.
 */
package com.welvovan.hae.ui.account.detail;

import android.content.Context;
import android.text.TextUtils;

import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.ui.base.BasePresenter;
import com.welvovan.hae.utils.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RegistrationPresenter extends BasePresenter {
    private Context context ;
    private RegistrationView registrationView ;

    RegistrationPresenter(RegistrationView registrationView, Context context){
        this.registrationView = registrationView ;
        this.context = context ;

    }

    public void setId(){
        registrationView.setId(Prefs.with(context).getId());
    }


    private  void updateUserInfo(Context context, UserInfoResponse userInfoResponse) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("first_name", userInfoResponse.getFirstName());
        objectMap.put("last_name", userInfoResponse.getLastName());
        objectMap.put("date_of_birth",userInfoResponse.getDateOfBirth());
        objectMap.put("gender", userInfoResponse.getGender());
        // Prefecture is sent as its index in prefectures_list, and only when the label is found in
        // the list; otherwise the key is left out.
        if(!TextUtils.isEmpty(userInfoResponse.getPrefecture()) && Arrays.asList(context.getResources().getStringArray(R.array.prefectures_list)).contains(userInfoResponse.getPrefecture()))
            objectMap.put("prefecture", Arrays.asList(context.getResources().getStringArray(R.array.prefectures_list)).indexOf(userInfoResponse.getPrefecture()));
        // The onset label at index 1 is sent as 0.5, and any other index k as k - 1, so index 4
        // becomes 3.0. RegistrationDetailActivity's getStringArrayRes reverses this by truncating
        // and adding one.
        if(!TextUtils.isEmpty(userInfoResponse.getDiseaseOnsetTime()) && Arrays.asList(context.getResources().getStringArray(R.array.about_list)).contains(userInfoResponse.getDiseaseOnsetTime()))
            objectMap.put("disease_onset_time", Arrays.asList(context.getResources().getStringArray(R.array.about_list)).indexOf(userInfoResponse.getDiseaseOnsetTime()) == 1 ? 0.5F : (float)(Arrays.asList(context.getResources().getStringArray(R.array.about_list)).indexOf(userInfoResponse.getDiseaseOnsetTime()) - 1));

        ApiInterface apiInterface = RetrofitClient.getApiInterface(context);
        compositeDisposable.add(apiInterface.updateUserInfo(objectMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> registrationView.showLoading())
                .doFinally(() -> registrationView.hiddenLoading())
                .subscribe(result -> {
                    if (result != null) {
                        UserInfoResponse userInfo = result.getData();
                        registrationView.updateUserSuccess(userInfo);
                    }
                }, throwable -> handleError(throwable, true, registrationView, (v) -> updateUserInfo(context, userInfoResponse))));
    }

    public void updateUser(Context context, UserInfoResponse userInfoResponse){
         updateUserInfo(context, userInfoResponse);
    }

    /**
     * Does nothing when no user is stored, which leaves the form empty apart from the id.
     */
    public void setUser(Context context){
        if(Prefs.with(context).getUser()  != null ) {
            registrationView.setUserInfo(Prefs.with(context).getUser());
        }
    }
}
