/*
 * On every draw pass, the listener maps the first visible row to its section's header position. A
 * new header view is then inflated, bound, measured to the list's full width and laid out, and
 * painted above all rows. The listener owns the section rules: which positions are headers, and
 * each header's layout and data.
 */
package com.welvovan.hae.utils.qol;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the section at the top of the list over the rows, so it stays in sight
 * while its items scroll; the next section's header pushes it up.
 */
public class QOLHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final QOLStickyListener listener;

    public QOLHeaderItemDecoration(QOLStickyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // An empty list, or a first child not yet bound to an adapter position, leaves nothing to
        // draw.
        View top = parent.getChildAt(0);
        if (top == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(top);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = listener.getHeaderPositionForItem(topPosition);
        View header = LayoutInflater.from(parent.getContext())
                .inflate(listener.getHeaderLayout(headerPosition), parent, false);
        listener.bindHeaderData(header, headerPosition);
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The offset stays 0 unless another header's top lies strictly between 0 and the pinned
        // header's height, and then it is negative by the overlap. For example, with a header 60
        // px tall and the next header's top at 20, the offset is -40, so only the pinned header's
        // bottom 20 px show.
        float offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position != topPosition && listener.isHeader(position)
                    && child.getTop() > 0 && child.getTop() < header.getHeight()) {
                offset = child.getTop() - header.getHeight();
                break;
            }
        }
        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }
}
