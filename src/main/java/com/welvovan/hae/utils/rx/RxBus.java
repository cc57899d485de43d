package com.welvovan.hae.utils.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    private PublishSubject<Object> sPublishSubject;

    private static RxBus sInstance = null;

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            sInstance = new RxBus();
            sInstance.sPublishSubject = PublishSubject.create();
        }
        return sInstance;
    }

    /**
     * Pass any event down to event listeners.
     */
    public void publish(Object object) {
        sPublishSubject.onNext(object);
    }

    /**
     * Subscribe to this Observable. On event, do something e.g. replace a fragment
     */
    public Disposable subscribe(Consumer<Object> action) {
        return sPublishSubject.subscribe(action);
    }
}
