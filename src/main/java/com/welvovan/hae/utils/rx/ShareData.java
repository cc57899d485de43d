package com.welvovan.hae.utils.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * App-wide events by name, such as "403" (session expired) and "BACK_MAIN_SCREEN".
 */
public class ShareData {

    private static ShareData sDefault;

    private final PublishSubject<Object> subject = PublishSubject.create();

    public static ShareData getDefault() {
        if (sDefault == null) {
            sDefault = new ShareData();
        }
        return sDefault;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    /**
     * The events equal to the given one, from now on.
     */
    public Observable<Object> onEvent(String event) {
        return subject.filter(event::equals);
    }
}
