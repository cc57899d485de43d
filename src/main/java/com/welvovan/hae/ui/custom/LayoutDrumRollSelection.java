package com.welvovan.hae.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Wraps one WheelSelection of a list of texts and keeps the index the wheel last reported, for
 * getSelectedIndex.
 */
public class LayoutDrumRollSelection extends LinearLayout {
    private final WheelSelection wheelSelection;
    private int selectedIndex;

    public LayoutDrumRollSelection(Context context) {
        this(context, null);
    }

    public LayoutDrumRollSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        wheelSelection = new WheelSelection(context);
        addView(wheelSelection, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelSelection.setOnOptionSelectedListener((wheel, position) -> selectedIndex = position);
    }

    public void setListSelection(List<String> listSelection) {
        wheelSelection.setListSelection(listSelection);
    }

    public void setCurved(boolean curved) {
        wheelSelection.setCurved(curved);
    }

    public void setVisibleItemCount(int visibleItemCount) {
        wheelSelection.setVisibleItemCount(visibleItemCount);
    }

    public void setSelectedOption(int position) {
        wheelSelection.setOptionSelected(position);
        selectedIndex = position;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
