/*
 * A wheel picker that shows a list of strings, starts at a remembered index and reports each
 * selection to a listener. The constructor installs an adapter, loads the current list and scrolls
 * to the default index. setListSelection replaces the list and reloads the adapter. A selection
 * updates the remembered index only while a listener is set.
 */
package com.welvovan.hae.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelSelection extends WheelPicker {
    private OnOptionSelectedListener onOptionSelectedListener;
    /**
     * Starts at 0 and is changed only by onItemSelected, not by setOptionSelected.
     */
    private int defaultIndex = 0;
    private List<String> listSelection = new ArrayList<>();
    WheelPicker.Adapter adapter;

    public WheelSelection(Context context) {
        this(context, null);
    }

    public WheelSelection(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new WheelPicker.Adapter();
        setAdapter(adapter);
        // The list is still the empty initial one here, so the wheel stays empty until
        // setListSelection is called.
        updateStates();
        updateDefaultOption();
    }

    public void setListSelection(List<String> listSelection) {
        this.listSelection = listSelection;
        updateStates();
    }

    private void updateStates() {
        // A fresh copy, so later edits to the caller's list reach the adapter only after another
        // setListSelection.
        List<String> options = new ArrayList<>();
        for (int i = 0; i < listSelection.size(); i++) {
            options.add(listSelection.get(i));
        }

        adapter.setData(options);
        notifyDatasetChanged();
    }

    private void updateDefaultOption() {
        setSelectedItemPosition(defaultIndex);
    }

    @Override
    protected void onItemSelected(int position, Object item) {
        if (onOptionSelectedListener != null) {
            defaultIndex = position;
            onOptionSelectedListener.onSelectionSelected(this, position);
        }
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {
    }

    @Override
    protected String getFormattedValue(Object value) {
        return null;
    }

    @Override
    public int getDefaultItemPosition() {
        return defaultIndex;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener) {
        this.onOptionSelectedListener = onOptionSelectedListener;
    }

    public void setOptionSelected(int position) {
        // -1 stands for no choice and leaves the wheel unchanged.
        if (position == -1) return;
        adapter.getData().set(position, listSelection.get(position));
        setSelectedItemPosition(position);
        notifyDatasetChanged();
    }

    public interface OnOptionSelectedListener {
        void onSelectionSelected(WheelSelection wheelSelection, int position);
    }
}
