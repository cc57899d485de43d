package com.welvovan.hae.ui.custom;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops a second tap on the same view within the given time, so a double tap acts once.
 */
public class ClickHandler {
    private final int intervalMs;
    private final SparseArray<Long> lastClicks = new SparseArray<>();

    public ClickHandler(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isClickable(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(viewId);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        lastClicks.put(viewId, now);
        return true;
    }
}
