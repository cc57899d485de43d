package com.welvovan.hae.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.welvovan.hae.R;

/**
 * A row of dots, one per page, with the current page's dot filled as the pager moves.
 */
public class DotIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount;
    private float position;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        requestLayout();
        invalidate();
    }

    public void moveWithViewPager(int position, float offset) {
        this.position = position + offset;
        invalidate();
    }

    private int getCurrentPosition() {
        return Math.round(position);
    }

    private float dotSize() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (dotSize() * 2 * Math.max(dotCount, 1)), widthMeasureSpec),
                resolveSize((int) (dotSize() * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = dotSize();
        float start = (getWidth() - size * 2 * dotCount) / 2 + size;
        for (int i = 0; i < dotCount; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == getCurrentPosition() ? R.color.colorPrimary : R.color.dot_inactive));
            canvas.drawCircle(start + i * size * 2, getHeight() / 2f, size / 2, paint);
        }
    }
}
