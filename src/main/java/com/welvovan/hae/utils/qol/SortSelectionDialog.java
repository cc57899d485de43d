/*
 * Shows a bottom sheet holding a LayoutSortSelection and reports the chosen option string to a
 * Listener when the sheet closes through its OK button. The Builder collects the title, listener,
 * curved flag and default selection, then builds the dialog through the private constructor and
 * the fluent setters. The sheet layout loads after display, and BottomSheetHelper's onLoaded
 * callback runs init, which wires the buttons, colors and wheel from the stored fields. display,
 * close and dismiss forward to both the BaseDialog base and the helper.
 */
package com.welvovan.hae.utils.qol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.dialog.BaseDialog;
import com.github.florent37.singledateandtimepicker.dialog.BottomSheetHelper;
import com.welvovan.hae.R;

public class SortSelectionDialog extends BaseDialog {
    private Listener listener;
    private BottomSheetHelper bottomSheetHelper;
    private LayoutSortSelection sortSelection;
    private String defaultSelection;
    private String title;

    /**
     * Only the Builder calls this; the fields read by init must be set before the sheet loads,
     * because later changes are not pushed to the views.
     */
    private SortSelectionDialog(Context context){
        bottomSheetHelper = new BottomSheetHelper(context, R.layout.bottom_sheet_sort_qol_bottom_sheet);
        bottomSheetHelper.setListener(new BottomSheetHelper.Listener() {
            @Override
            public void onLoaded(View view) {
                init(view);
            }

            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {
                SortSelectionDialog.this.onClose();
            }
        });
    }

    /**
     * Views other than sortSelection are optional, and each missing one is skipped. okClicked,
     * mainColor, backgroundColor, titleTextColor and curved are fields of BaseDialog.
     */
    private void init(View v){
        sortSelection = v.findViewById(R.id.sortSelection);
        TextView buttonOk = v.findViewById(R.id.buttonOk);

        if (buttonOk != null) {
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okClicked = true;
                    SortSelectionDialog.this.close();
                }
            });

            if (mainColor != null) {
                buttonOk.setTextColor(mainColor);
            }
        }

        View sheetContentLayout = v.findViewById(R.id.sheetContentLayout);

        if (sheetContentLayout != null) {
            // The empty listener makes the content area clickable, so taps on it are consumed
            // there and do not reach the views underneath.
            sheetContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            if (backgroundColor != null) {
                sheetContentLayout.setBackgroundColor(backgroundColor);
            }
        }

        TextView sheetTitle = v.findViewById(R.id.sheetTitle);

        if (sheetTitle != null) {
            sheetTitle.setText(title);
            if (titleTextColor != null) {
                sheetTitle.setTextColor(titleTextColor);
            }
            // Tapping the title closes the sheet without setting okClicked.
            sheetTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortSelectionDialog.this.close();
                }
            });

        }


        sortSelection.setCurved(curved);
        // Fixed at 3 here, replacing any visibleItemCount given by the layout's XML attributes.
        sortSelection.setVisibleItemCount(3);

        // A default that matches no option leaves the fresh wheel at position 0 but still becomes
        // the reported selection.
        if(defaultSelection != null){
            sortSelection.setSelectedOption(defaultSelection);
        }
    }

    @Override
    public void display() {
        super.display();
        bottomSheetHelper.display();
    }

    /**
     * The listener fires only after OK has set okClicked, and it receives getItemSelected, which
     * is null when nothing was selected or preset.
     */
    @Override
    public void close() {
        super.close();
        bottomSheetHelper.hide();
        if(listener != null && okClicked){
            listener.onSelectionSelected(sortSelection.getItemSelected());
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        bottomSheetHelper.dismiss();
    }


    public SortSelectionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SortSelectionDialog setDefaultSelection(String defaultSelection){
        this.defaultSelection = defaultSelection;
        return this;
    }


    public SortSelectionDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public SortSelectionDialog setCurved(boolean curved) {
        this.curved = curved;
        return this;
    }

    public interface Listener {
        void onSelectionSelected(String selection);
    }

    public static class Builder {
        private Activity activity;
        private SortSelectionDialog.Listener listener;
        private String title;
        private String defaultSelection;
        private boolean curved;
        private SortSelectionDialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public SortSelectionDialog.Builder title(String title) {
            this.title = title;
            return this;
        }

        public SortSelectionDialog.Builder curved() {
            this.curved = true;
            return this;
        }


        public SortSelectionDialog.Builder listener(SortSelectionDialog.Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same effect as title.
         */
        public SortSelectionDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SortSelectionDialog.Builder defaultSelection(String defaultSelection) {
            this.defaultSelection = defaultSelection;
            return this;
        }

        public SortSelectionDialog build() {
            return new SortSelectionDialog(activity)
                    .setTitle(title)
                    .setListener(listener)
                    .setCurved(curved)
                    .setDefaultSelection(defaultSelection);
        }

        /**
         * Builds a new dialog on every call and keeps it so close and dismiss can reach it; before
         * the first display they do nothing.
         */
        public void display() {
            dialog = build();
            dialog.display();
        }

        public void close() {
            if (dialog != null) {
                dialog.close();
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


}
