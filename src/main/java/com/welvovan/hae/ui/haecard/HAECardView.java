/*
 * Callbacks the presenter uses to show a loaded card and to open the edit screen with the server
 * response.
 */
package com.welvovan.hae.ui.haecard;

import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.repository.models.HAECardResponse;
import com.welvovan.hae.ui.base.BaseView;

public interface HAECardView extends BaseView {
    void setHAECardInfo(HAECard haeCard);
    void registerHAECard(HAECardResponse haeCardResponse);
}
