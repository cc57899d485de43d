/*
 * Callbacks the presenter uses to report a saved card and prefill the form.
 */
package com.welvovan.hae.ui.registerhaecard;

import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.ui.base.BaseView;

public interface RegisterHAECardView extends BaseView {
    void registerHAECardSuccess();
    void setInfoHAECard(HAECard haeCard);
}
