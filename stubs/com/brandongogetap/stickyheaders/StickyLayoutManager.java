/*
 * Stand-in for the sticky-headers library (no registry serves it): a vertical list whose current
 * section's header (the last StickyHeader item at or above the first visible row) stays pinned at
 * the top, drawn over the rows as a copy bound by the list's own adapter.
 */
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private RecyclerView.ViewHolder pinned;
    private int pinnedPosition = RecyclerView.NO_POSITION;

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                drawPinnedHeader(canvas, parent);
            }
        });
    }

    private int headerPositionFor(int position) {
        List<?> data = headerHandler.getAdapterData();
        for (int i = Math.min(position, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private void drawPinnedHeader(Canvas canvas, RecyclerView parent) {
        int first = findFirstVisibleItemPosition();
        int header = first == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : headerPositionFor(first);
        if (header == RecyclerView.NO_POSITION || parent.getAdapter() == null || parent.getWidth() == 0) {
            return;
        }
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = parent.getAdapter();
        if (pinned == null || pinnedPosition != header) {
            pinned = adapter.createViewHolder(parent, adapter.getItemViewType(header));
            adapter.bindViewHolder(pinned, header);
            pinnedPosition = header;
            View view = pinned.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        canvas.save();
        canvas.translate(0, pushUpOffset(parent, header));
        pinned.itemView.draw(canvas);
        canvas.restore();
    }

    /** The next section's header pushes the pinned one up as it reaches the top. */
    private float pushUpOffset(RecyclerView parent, int header) {
        int height = pinned.itemView.getHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > header && headerPositionFor(position) == position && child.getTop() < height) {
                return child.getTop() - height;
            }
        }
        return 0;
    }
}
