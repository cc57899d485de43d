/*
 * A wheel picker offering three fixed sort option strings and forwarding each selected item to an
 * OnOptionSelectedListener. defaultIndex tracks the last position reported to a listener and
 * serves as the picker's default position.
 */
package com.welvovan.hae.utils.qol;

import android.content.Context;
import android.util.AttributeSet;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelSortSelection extends WheelPicker {
    private OnOptionSelectedListener onOptionSelectedListener;

    private int defaultIndex = 0;

    WheelPicker.Adapter adapter;

    public WheelSortSelection(Context context) {
        this(context, null);
    }

    public WheelSortSelection(Context context, AttributeSet attrs) {
        super(context, attrs );
        // The adapter has to exist before updateOptions, which fills it with the options.
        adapter = new WheelPicker.Adapter();
        setAdapter(adapter);
        updateOptions();
        updateDefaultOption();
    }

    private void updateOptions() {
        final List<String> options = new ArrayList<>();
        options.add("項目順");
        options.add("制約が少なかった順");
        options.add("制約が多かった順");

        adapter.setData(options);
        notifyDatasetChanged();

    }

    private void updateDefaultOption() {
        setSelectedItemPosition(defaultIndex);
    }

    @Override
    protected String getFormattedValue(Object value) {
        return null;
    }

    @Override
    protected void onItemCurrentScroll(int position, Object item) {

    }

    @Override
    protected void onItemSelected(int position, Object item) {

        // Without a listener the selection is dropped and defaultIndex keeps its old value.
        if (onOptionSelectedListener != null) {
            final String text = (String) item;
            defaultIndex = position;
            onOptionSelectedListener.onSelectionSelected(this,position, text);
        }
    }

    @Override
    public int getDefaultItemPosition() {
        return defaultIndex;
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener onOptionSelectedListener) {
        this.onOptionSelectedListener = onOptionSelectedListener;
    }

    /**
     * Looks the text up in the current options. Unknown text yields -1 and changes nothing; the
     * second option string, for example, gives index 1 and moves the wheel there without touching
     * defaultIndex.
     */
    public void setOptionSelected(String text) {
        int index =    adapter.getData().indexOf(text);
        if(index != -1){
            adapter.getData().set(index,text);
            setSelectedItemPosition(index);
            notifyDatasetChanged();
        }

    }

    public interface OnOptionSelectedListener {
        void onSelectionSelected(WheelSortSelection wheelSortSelection,int position, String text);
    }
}
