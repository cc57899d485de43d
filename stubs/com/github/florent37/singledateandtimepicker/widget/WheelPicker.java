/*
 * Stand-in for the date-and-time picker library's wheel (no registry serves that library): a
 * vertical list of texts around the selected one; a drag moves the selection and reports it.
 */
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class WheelPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Adapter adapter = new Adapter();
    private int selected;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int visibleItemCount = 3;
    private float downY;

    public static class Adapter {
        private List<String> data = new ArrayList<>();

        public void setData(List<String> data) {
            this.data = data;
        }

        public List<String> getData() {
            return data;
        }
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    protected abstract void onItemSelected(int position, Object item);

    /**
     * Never called here; the library reports each item passed while the wheel scrolls.
     */
    protected abstract void onItemCurrentScroll(int position, Object item);

    protected abstract String getFormattedValue(Object value);

    public abstract int getDefaultItemPosition();

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void notifyDatasetChanged() {
        selected = Math.max(0, Math.min(selected, adapter.getData().size() - 1));
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = position;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setItemTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    /**
     * The flag is ignored here, so items stay flat; the library draws a curved wheel when it is
     * set.
     */
    public void setCurved(boolean curved) {
        invalidate();
    }

    private int itemHeight() {
        return (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * visibleItemCount, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<String> data = adapter.getData();
        int middle = getHeight() / 2;
        for (int offset = -visibleItemCount / 2; offset <= visibleItemCount / 2; offset++) {
            int position = selected + offset;
            if (position >= 0 && position < data.size()) {
                paint.setColor(offset == 0 ? selectedTextColor : textColor);
                canvas.drawText(data.get(position), getWidth() / 2f,
                        middle + offset * itemHeight() + paint.getTextSize() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !adapter.getData().isEmpty()) {
            // The selection changes only when the finger lifts, by the whole items dragged, with
            // no fling or animation, unlike the library's scrolling wheel; for example a 90 px
            // upward drag over 40 px items gives round(2.25) = 2 steps forward.
            int steps = Math.round((downY - event.getY()) / itemHeight());
            selected = Math.max(0, Math.min(selected + steps, adapter.getData().size() - 1));
            invalidate();
            onItemSelected(selected, adapter.getData().get(selected));
        }
        return true;
    }
}
