/*
 * Makes a RecyclerView add a QOLHeaderItemDecoration whenever its adapter implements
 * QOLStickyListener, passing that adapter to the decoration.
 */
package com.welvovan.hae.utils.qol;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class QOLRecyclerView extends RecyclerView {
    public QOLRecyclerView(Context context) {
        super(context);
    }

    public QOLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QOLRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);

        // Checked after super.setAdapter so getAdapter returns the new adapter; adapters without
        // the interface get no decoration, and each qualifying call adds one more.
        if (getAdapter() instanceof QOLStickyListener) {
            setStickyItemDecoration();
        }
    }

    private void setStickyItemDecoration() {
        final QOLHeaderItemDecoration itemDecoration = new QOLHeaderItemDecoration((QOLStickyListener) getAdapter());
        addItemDecoration(itemDecoration);
    }
}
