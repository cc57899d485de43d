/*
 * Callbacks an adapter implements so QOLRecyclerView attaches a QOLHeaderItemDecoration built from
 * it.
 */
package com.welvovan.hae.utils.qol;

import android.view.View;

public interface QOLStickyListener {
    Integer getHeaderPositionForItem(Integer itemPosition);

    Integer getHeaderLayout(Integer headerPosition);

    void bindHeaderData(View header, Integer headerPosition);

    Boolean isHeader(Integer itemPosition);
}
