/*
 * Wraps a WheelSortSelection wheel in a LinearLayout and styles it from XML attributes. The
 * constructor reads the style values, inflates the layout, sizes the selector view and pushes the
 * style onto the wheel. It then listens for wheel selections so getItemSelected can report the
 * current option string. Each public style setter stores its value and reapplies the whole style
 * through updatePicker.
 */
package com.welvovan.hae.utils.qol;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;
import com.welvovan.hae.R;

import java.util.Arrays;

public class LayoutSortSelection extends LinearLayout {
    public static final boolean IS_CURVED_DEFAULT = false;
    private static final int VISIBLE_ITEM_COUNT_DEFAULT = 3;
    // wheels
    private WheelSortSelection wheelSortSelection;
    private View dtSelector;

    /**
     * Stays null until the wheel reports a selection or setSelectedOption stores one.
     */
    private String itemSelected;
    // style
    private int selectedTextColor;
    private int textColor;
    private int selectorHeight;
    private int textSize;
    private boolean isCurved;
    private int visibleItemCount;

    public LayoutSortSelection(Context context) {
        this(context, null);
    }

    public LayoutSortSelection(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LayoutSortSelection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before inflating, so selectorHeight and the text style already hold
        // their values when the child views are sized and styled below.
        init(context, attrs);

        inflate(context, R.layout.layout_sort_selection, this);

        // The inflated layout must contain a WheelSortSelection with this id and a dtSelector
        // view; without dtSelector the getLayoutParams call below throws a NullPointerException.
        wheelSortSelection = findViewById(R.id.daysPicker);

        dtSelector = findViewById(R.id.dtSelector);
        final ViewGroup.LayoutParams layoutParams = dtSelector.getLayoutParams();
        layoutParams.height = selectorHeight;
        dtSelector.setLayoutParams(layoutParams);
        updatePicker();
        // Registered after updatePicker, so only selections the wheel reports from here on update
        // itemSelected.
        wheelSortSelection.setOnOptionSelectedListener(new WheelSortSelection.OnOptionSelectedListener() {
            @Override
            public void onSelectionSelected(WheelSortSelection wheelSortSelection,int position, String selectedOption) {
                itemSelected = selectedOption;
            }
        });
    }

    public String getItemSelected() {
        return itemSelected;
    }

    private void updatePicker() {
        // Does nothing while the wheel is not yet found; otherwise all five style values are
        // reapplied on every call.
        if (wheelSortSelection != null) {
            for (WheelPicker picker : Arrays.asList(wheelSortSelection)) {
                picker.setItemTextColor(textColor);
                picker.setSelectedItemTextColor(selectedTextColor);
                picker.setItemTextSize(textSize);
                picker.setVisibleItemCount(visibleItemCount);
                picker.setCurved(isCurved);
            }
        }
    }

    public void setCurved(boolean curved) {
        this.isCurved = curved;
        updatePicker();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updatePicker();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updatePicker();
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        updatePicker();
    }

    /**
     * A null option is ignored and leaves itemSelected unchanged; otherwise the text is stored
     * even when the wheel has no matching option and does not move.
     */
    public void setSelectedOption(String selectedOption) {
        if(selectedOption == null){
            return;
        }
        wheelSortSelection.setOptionSelected(selectedOption);
        itemSelected = selectedOption;
    }

    /**
     * Each value falls back to an app resource or constant when the attribute is absent, for
     * example visibleItemCount becomes 3; with null attrs, as from the one-argument constructor,
     * every value takes its fallback. The TypedArray is recycled once read.
     */
    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutSortSelection);
        final Resources resources = getResources();

        this.textColor = a.getColor(R.styleable.LayoutSortSelection_textColor, ContextCompat.getColor(context, R.color.picker_default_text_color));
        this.selectedTextColor = a.getColor(R.styleable.LayoutSortSelection_selectedTextColor,ContextCompat.getColor(context, R.color.picker_default_selected_text_color));
        this.selectorHeight = a.getDimensionPixelSize(R.styleable.LayoutSortSelection_selectorHeight, resources.getDimensionPixelSize(R.dimen.wheelSelectorHeight));
        this.textSize = a.getDimensionPixelSize(R.styleable.LayoutSortSelection_textSize,resources.getDimensionPixelSize(R.dimen.WheelItemTextSize));
        this.isCurved = a.getBoolean(R.styleable.LayoutSortSelection_curved, IS_CURVED_DEFAULT);
        this.visibleItemCount = a.getInt(R.styleable.LayoutSortSelection_visibleItemCount, VISIBLE_ITEM_COUNT_DEFAULT);

        a.recycle();
    }


}
