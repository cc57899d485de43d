/*
 * Declares the set of RxJava schedulers that an implementing class must supply to its callers.
 */
package com.welvovan.hae.utils.rx;

import io.reactivex.Scheduler;

public interface RxSchedulers {

    Scheduler runOnBackground();

    Scheduler compute();

    Scheduler internet();

    Scheduler androidThread();

    Scheduler io();
}
