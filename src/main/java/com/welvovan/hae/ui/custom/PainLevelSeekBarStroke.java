package com.welvovan.hae.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The pain level bar (0-10). Without its thumb it only shows a level and takes no touch.
 */
public class PainLevelSeekBarStroke extends SeekBar {
    private Drawable thumb;

    public PainLevelSeekBarStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = getThumb();
    }

    public void setVisibleThumb(boolean visible) {
        setThumb(visible ? thumb : null);
        setEnabled(visible);
    }
}
