/*
 * Base-view callbacks plus a single notice that data sync succeeded.
 */
package com.welvovan.hae.ui.sync;

import com.welvovan.hae.ui.base.BaseView;

public interface DataSyncView extends BaseView {
    void showSyncDataSuccess();
}
