/*
 * Shows a bottom sheet holding a drum-roll list of strings and reports the picked index when the
 * sheet is closed through its Done button. Builder collects the options and, on display, builds a
 * DrumRollPicker whose fluent setters store them in fields. BottomSheetHelper inflates the sheet
 * layout and, once it is loaded, calls init, which pushes those fields into the
 * LayoutDrumRollSelection. Setters therefore matter only if called before the sheet loads. The
 * listener is called from close, and only when okClicked is set, which the Done button does.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.dialog.BaseDialog;
import com.github.florent37.singledateandtimepicker.dialog.BottomSheetHelper;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.custom.LayoutDrumRollSelection;

import java.util.ArrayList;
import java.util.List;

public class DrumRollPicker extends BaseDialog {

    /**
     * Receives the value of getSelectedIndex from the drum-roll layout once the choice is
     * confirmed.
     */
    public interface Listener {
        void onSelectionSelected(int optionSelected);
    }

    /**
     * Empty until setListSelection stores the caller's list itself, not a copy.
     */
    private List<String> listSelection = new ArrayList<>();
    private BottomSheetHelper bottomSheetHelper;

    private LayoutDrumRollSelection layoutDrumRollSelection;
    private Listener listener;

    private int defaultSelection = 0;
    private int visibleItemCount;
    /**
     * Zero keeps the height the layout file gives the drum roll. Any other value, including the
     * LayoutParams constants, replaces it in init.
     */
    private int height = 0;

    /**
     * Only registers callbacks here; nothing is bound yet, so init runs later, when the helper
     * reports the layout loaded.
     */
    private DrumRollPicker(Context context) {
        bottomSheetHelper = new BottomSheetHelper(context, R.layout.drum_roll_picker);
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
                // Named through the outer class because the anonymous listener has its own
                // onClose, which a plain call would recurse into.
                DrumRollPicker.this.onClose();
            }
        });
    }

    /**
     * The Done button marks the choice confirmed before closing, so close knows to report it. The
     * layout then gets its size, options, look and starting row, with the row set last, after the
     * list it indexes.
     */
    private void init(View view) {
        layoutDrumRollSelection = view.findViewById(R.id.layout_drum_roll);
        TextView buttonDone = view.findViewById(R.id.buttonDone);
        if (buttonDone != null) {
            buttonDone.setOnClickListener(v -> {
                // Must be set before close runs, since close reads it to decide whether to notify
                // the listener.
                okClicked = true;
                close();
            });
        }
        View sheetContentLayout = view.findViewById(R.id.sheetContentLayout);
        if (sheetContentLayout != null) {
            // Giving the content view a listener makes it clickable, so taps on it are consumed
            // there instead of reaching the views beneath.
            sheetContentLayout.setOnClickListener(v -> {

            });
            if (backgroundColor != null) {
                sheetContentLayout.setBackgroundColor(backgroundColor);
            }
        }
        if(height != 0) {
            ViewGroup.LayoutParams layoutParams = layoutDrumRollSelection.getLayoutParams();
            layoutParams.height = height;
            // Whenever a height is given, the width is forced to MATCH_PARENT, whatever the layout
            // file said.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutDrumRollSelection.setLayoutParams(layoutParams);
        }
        layoutDrumRollSelection.setListSelection(listSelection);
        layoutDrumRollSelection.setCurved(curved);
        layoutDrumRollSelection.setVisibleItemCount(visibleItemCount);
        layoutDrumRollSelection.setSelectedOption(defaultSelection);
    }

    @Override
    public void display() {
        super.display();
        bottomSheetHelper.display();
    }

    @Override
    public void close() {
        // Hides the sheet rather than dismissing it. It then reports getSelectedIndex only if a
        // listener exists and okClicked is true; with okClicked false nothing is reported.
        super.close();
        bottomSheetHelper.hide();
        if (listener != null) {
            if (okClicked) {
                listener.onSelectionSelected(layoutDrumRollSelection.getSelectedIndex());
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unlike close, this method itself calls no listener.
        bottomSheetHelper.dismiss();
    }

    public DrumRollPicker setDefaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
        return this;
    }

    public DrumRollPicker setListSelection(List<String> listSelection) {
        this.listSelection = listSelection;
        return this;
    }

    public DrumRollPicker setVisibleItemCount(int visibleItemCount) {
        this.visibleItemCount = visibleItemCount;
        return this;
    }

    public DrumRollPicker setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public DrumRollPicker setCurved(boolean curved) {
        this.curved = curved;
        return this;
    }

    public DrumRollPicker setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Creates nothing until build or display. Unset ints stay 0, so the first row is preselected
     * and the height keeps the layout's size.
     */
    public static class Builder {
        private DrumRollPicker dialog;
        private Activity activity;
        private Listener listener;
        private boolean curved;
        private List<String> listSelection;
        private int visibleItemCount;
        private int defaultSelection;
        private int height;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only turns curving on; without this call, curved stays false.
         */
        public Builder curved() {
            this.curved = true;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListSelection(List<String> listSelection) {
            this.listSelection = listSelection;
            return this;
        }

        public Builder setVisibleItemCount(int visibleItemCount) {
            this.visibleItemCount = visibleItemCount;
            return this;
        }

        public Builder defaultSelection(int defaultSelection) {
            this.defaultSelection = defaultSelection;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Makes a new picker on every call and passes the collected values through its setters;
         * the list goes by reference.
         */
        public DrumRollPicker build() {
            return new DrumRollPicker(activity)
                    .setListener(listener)
                    .setCurved(curved)
                    .setListSelection(listSelection)
                    .setDefaultSelection(defaultSelection)
                    .setVisibleItemCount(visibleItemCount)
                    .setHeight(height);
        }

        /**
         * Keeps the built picker so that close and dismiss can reach it. Calling display again
         * replaces that reference with a fresh picker.
         */
        public void display() {
            dialog = build();
            dialog.display();
        }

        /**
         * Does nothing before display has been called.
         */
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
