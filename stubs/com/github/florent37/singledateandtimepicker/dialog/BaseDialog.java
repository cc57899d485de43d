/* Stand-in for the date-and-time picker library's dialog base (no registry serves that library). */
package com.github.florent37.singledateandtimepicker.dialog;

public abstract class BaseDialog {
    protected boolean isDisplaying;
    protected boolean okClicked;
    protected boolean curved;
    protected Integer backgroundColor;
    protected Integer mainColor;
    protected Integer titleTextColor;

    public boolean isDisplaying() {
        return isDisplaying;
    }

    public void display() {
        isDisplaying = true;
        okClicked = false;
    }

    public void close() {
        isDisplaying = false;
    }

    public void dismiss() {
        isDisplaying = false;
    }

    protected void onClose() {
        isDisplaying = false;
    }
}
