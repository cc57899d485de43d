/*
 * Turns the form's UserInfoResponse into a request map, sends it through the Retrofit API on an io
 * thread, and handles the result on the main thread. A loading indicator shows while the call
 * runs. Success passes the response data back to the view, and errors go to handleError with a
 * retry that resends the same user. setUser fills the view from the user kept in Prefs.
 */
package com.welvovan.hae.ui.account.editaccount;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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

public class EditAccountPresenter extends BasePresenter {

    private EditAccountView editAccountView;

    EditAccountPresenter(@NonNull EditAccountView view) {
        editAccountView = view;
    }

    private void updateUserInfo(@NonNull Context context, UserInfoResponse user) {
        // Names, birth date and gender are always sent. Prefecture and onset time are sent only
        // when their text matches an entry in the resource lists.
        Map<String, Object> map = new HashMap<>();
        map.put("first_name", user.getFirstName());
        map.put("last_name", user.getLastName());
        map.put("date_of_birth", user.getDateOfBirth());
        map.put("gender", user.getGender());
        if (!TextUtils.isEmpty(user.getPrefecture()) && Arrays.asList(context.getResources()
                .getStringArray(R.array.prefectures_list)).contains(user.getPrefecture())) {
            // Prefecture is sent as its list index, for example the fifth entry after the blank
            // row sends 5.
            map.put("prefecture", Arrays.asList(context.getResources()
                    .getStringArray(R.array.prefectures_list)).indexOf(user.getPrefecture()));
        }
        // Onset time is sent as a float: list index 1 maps to 0.5, later entries to index - 1
        if (!TextUtils.isEmpty(user.getDiseaseOnsetTime()) && Arrays.asList(context.getResources()
                .getStringArray(R.array.about_list)).contains(user.getDiseaseOnsetTime())) {
            // For example, entry 1 sends 0.5f and entry 4 sends the integer 3.
            map.put("disease_onset_time", Arrays.asList(context.getResources()
                    .getStringArray(R.array.about_list)).indexOf(user.getDiseaseOnsetTime()) == 1 ? 0.5f :
                    Arrays.asList(context.getResources()
                            .getStringArray(R.array.about_list)).indexOf(user.getDiseaseOnsetTime()) - 1);
        }

        ApiInterface api = RetrofitClient.getApiInterface(context);

        compositeDisposable.add(api.updateUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> editAccountView.showLoading())
                .doFinally(editAccountView::hiddenLoading)
                .subscribe(result -> {
                    // A null result skips the success callback.
                    if (result != null) {
                        editAccountView.updateUserSuccess(result.getData());
                    }
                }, throwable -> handleError(throwable, true, editAccountView, v -> updateUser(context, user))));
    }

    public void updateUser(Context context, UserInfoResponse user) {
        updateUserInfo(context, user);
    }

    public void setUser(Context context){
        // setUserInfo is called only when Prefs holds a user.
        if (Prefs.with(context).getUser() != null) {
            editAccountView.setUserInfo(Prefs.with(context).getUser());
        }
    }
}
