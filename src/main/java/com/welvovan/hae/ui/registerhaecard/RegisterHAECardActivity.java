/*
 * Shows a five-field HAE card form, fills it through the presenter and submits the trimmed field
 * values to the presenter's registerHAECard. onCreate must bind the views in initView before
 * initData runs, because initData creates the presenter and asks it to push any existing card back
 * through setInfoHAECard, which writes into those fields. The intent flag IS_REGISTER_CARD (true
 * when absent) chooses the mode. In register mode, back asks whether to save and success opens
 * MainActivity; otherwise back leaves directly and success returns. A bottom counter bar appears
 * while the keyboard looks open, and its count is refreshed on focus and on each edit.
 */
package com.welvovan.hae.ui.registerhaecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.repository.models.HAECardResponse;
import com.welvovan.hae.ui.base.BaseActivity;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.SymptomExplainDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.Utils;

public class RegisterHAECardActivity extends BaseActivity implements View.OnClickListener, RegisterHAECardView {
    private EditText
            edtTreatmentContent,
            edtFacilityName,
            edtClinicalDepartmentsName,
            edtPhysicianName,
            edtFacilityTel;
    private Button btnRegister;
    private ImageView ivBack, ivHelp;
    private ConstraintLayout layoutMain;
    private RelativeLayout rlCount;
    private TextView tvCount, tvDone;
    /**
     * Created in initData, so it is null until onCreate has finished; onDestroy hands it
     * onPresenterDestroyed.
     */
    private RegisterHAECardPresenter presenter;
    /**
     * Read once in initData; it selects both the back-button behaviour and what
     * registerHAECardSuccess does.
     */
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hae_card_register);
        // Order matters: the listeners and view fields set up here must exist before
        // setHAECardInfo fills the form in initData.
        initView();
        initData();
    }

    @Override
    public void initView() {
        edtTreatmentContent       = findViewById(R.id.edt_treatment_content);
        edtFacilityName           = findViewById(R.id.edt_facility_name);
        edtClinicalDepartmentsName= findViewById(R.id.edt_clinical_department);
        edtPhysicianName          = findViewById(R.id.edt_doctor);
        edtFacilityTel            = findViewById(R.id.edt_facility_tel);
        btnRegister               = findViewById(R.id.btn_register);
        ivBack                    = findViewById(R.id.btn_back);
        ivHelp                    = findViewById(R.id.btn_help);
        layoutMain                = findViewById(R.id.layout_main);
        rlCount                   = findViewById(R.id.rl_count);
        tvCount                   = findViewById(R.id.tv_count);
        tvDone                    = findViewById(R.id.tv_done);
        btnRegister.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        // Returning false from onCreateActionMode stops the insertion action mode, so the phone
        // field shows no paste or select popup at the cursor handle.
        edtFacilityTel.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
        // Show the counter bar only while the soft keyboard is open
        layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float heightDiff = layoutMain.getRootView().getHeight() - layoutMain.getHeight();
                // The threshold is scaled by screen density: at a density of 3.0, 200dp is 600px,
                // so the bar shows only when the root view is more than 600px taller than
                // layoutMain.
                if (heightDiff > dpToPx(getApplicationContext(), 200)) {
                    rlCount.setVisibility(View.VISIBLE);
                } else {
                    rlCount.setVisibility(View.GONE);
                }
            }
        });
        focusAndTextChange();
    }

    @Override
    public void initData() {
        // Only a logged-in user takes the HAE_CARD extra; otherwise null is passed, and the
        // presenter falls back to the locally stored card.
        HAECardResponse haeCard =
                Prefs.with(this).getIsLogin() ?
                        (HAECardResponse) getIntent().getSerializableExtra("HAE_CARD") : null;
        presenter = new RegisterHAECardPresenter(this, this, haeCard);
        isRegister = getIntent().getBooleanExtra("IS_REGISTER_CARD", true);
        // The first-time flag is cleared only by the dialog's save action, so closing it any other
        // way leaves the dialog due to show on the next registration visit.
        if (isRegister && Prefs.with(this).getFirstTimeAccount()) {
            showDialogWhatHAE(getString(R.string.what_HAE_card),getString(R.string.HAE_card_is),
                    getString(R.string.ok), this);
        }
        // Filling the fields here fires the text watchers set up in initView, so tvCount already
        // holds a count before the user types.
        presenter.setHAECardInfo();
    }

    /**
     * Used both for the first-time explanation and for the help button; pressing save clears the
     * first-time flag in either case.
     */
    private void showDialogWhatHAE(String title, String message, String saveText, Context context) {
        SymptomExplainDialog.Builder builder = new SymptomExplainDialog.Builder(getSupportFragmentManager())
                .title(title)
                .message(message)
                .visibleTitleSub(false)
                .saveText(saveText)
                .setOnActionListener(new SymptomExplainDialog.OnActionListener() {
                    @Override
                    public void onSave(int id, String text) {
                        Prefs.with(context).setFirstTimeAccount(false);
                    }

                    @Override
                    public void onClose(int id) {
                    }

                    @Override
                    public void onDelete(int id) {
                    }
                });
        builder.build().show();
    }

    /**
     * Converts using the device's display metrics, e.g. 200dp becomes 400px at a density of 2.0.
     */
    private float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Asks whether to save before leaving. Yes submits the current fields and leaves once they are
     * saved, No leaves without saving. The dialog cannot be dismissed without choosing.
     */
    private void showDialogSaveInfo(Context context) {
        AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getSupportFragmentManager())
                .message(getString(R.string.sr_dialog_confirm_cancel_message))
                .centerMessage(true)
                .confirmText(getString(R.string.sr_dialog_confirm_cancel_yes))
                .cancelText(getString(R.string.sr_dialog_confirm_cancel_no))
                .visibleCancelButton(true)
                .cancelable(false)
                .setOnActionListener(new AppAlertDialog.OnActionListener() {
                    @Override
                    public void onConfirm() {
                        presenter.registerHAECard(context, new HAECardResponse(edtTreatmentContent.getText().toString().trim(),
                                edtFacilityName.getText().toString().trim(),
                                edtClinicalDepartmentsName.getText().toString().trim(),
                                edtPhysicianName.getText().toString().trim(),
                                edtFacilityTel.getText().toString().trim()));
                        // registerHAECardSuccess leaves the screen once the card is saved, so the
                        // request is not disposed while still in flight.
                    }

                    @Override
                    public void onCancel() {
                        onBackPressed();
                    }
                });
        builder.build().show();
    }

    /**
     * When isKeyboard is true (only the phone field passes true), the character counter is hidden
     * and Done takes the link color. Otherwise the counter shows the length of edt. countFormat is
     * a string resource ID whose format takes that length.
     */
    private void setUIToolbarKeyboard(boolean isKeyboard, EditText edt, int countFormat) {
        if (isKeyboard) {
            // Phone field style: the count is hidden and countFormat is ignored, leaving only Done
            // with the link colour on a white background.
            tvDone.setTextColor(getColor(R.color.color_text_link));
            tvCount.setVisibility(View.GONE);
            rlCount.setBackground(getDrawable(R.drawable.bg_white_2));
        } else {
            tvDone.setTextColor(getColor(R.color.sr_default_text));
            tvCount.setVisibility(View.VISIBLE);
            rlCount.setBackground(getDrawable(R.drawable.bg_bottom_symptom));
            // Sets the starting count on focus, e.g. a field holding 12 characters has "12"
            // formatted into countFormat; later changes come from the text watchers.
            tvCount.setText(getString(countFormat, String.valueOf(edt.length())));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        // Runs only when a focused EditText (not a WebView-internal one) receives a move or lift,
        // so taps on other views still work normally.
        if (view != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Raw screen position minus the view's screen origin gives a point relative to the
            // view; adding getLeft/getTop moves it into parent coordinates, matching the bounds
            // tested below.
            float x = event.getRawX() + view.getLeft() - scrcoords[0];
            float y = event.getRawY() + view.getTop() - scrcoords[1];
            // Example: a view at screen x 100 with left 20, touched at raw x 50, gives x = 50 + 20
            // - 100 = -30, which is below 20, so the keyboard is closed.
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                Utils.closeSoftKeyboard(RegisterHAECardActivity.this);
            }
        }
        // The event is always passed on, so closing the keyboard never swallows the touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Sends the trimmed values; the presenter decides per call whether to save to the
                // server or the local database.
                presenter.registerHAECard(this, new HAECardResponse(edtTreatmentContent.getText().toString().trim(),
                        edtFacilityName.getText().toString().trim(),
                        edtClinicalDepartmentsName.getText().toString().trim(),
                        edtPhysicianName.getText().toString().trim(),
                        edtFacilityTel.getText().toString().trim()));
                break;
            case R.id.btn_help:
                showDialogWhatHAE(getString(R.string.what_HAE_card),getString(R.string.HAE_card_is),
                        getString(R.string.ok), this);
                break;
            case R.id.btn_back:
                // Only register mode offers to save before leaving; edit mode goes straight back,
                // discarding unsaved edits.
                if (isRegister) {
                    showDialogSaveInfo(this);
                } else {
                    onBackPressed();
                }
                break;
        }
    }

    private void focusAndTextChange() {
        // Each focus listener styles the bar for its own field and sets the starting count with
        // that field's format resource.
        edtTreatmentContent.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) setUIToolbarKeyboard(false, edtTreatmentContent, R.string.tv_100_count);
        });
        edtFacilityName.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) setUIToolbarKeyboard(false, edtFacilityName, R.string.tv_50_count);
        });
        edtClinicalDepartmentsName.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) setUIToolbarKeyboard(false, edtClinicalDepartmentsName, R.string.tv_20_count);
        });
        edtPhysicianName.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) setUIToolbarKeyboard(false, edtPhysicianName, R.string.tv_20_count);
        });
        edtFacilityTel.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) setUIToolbarKeyboard(true, edtFacilityTel, R.string.tv_20_count);
        });

        // Watchers keep the count current while typing; the phone field has none, matching its
        // hidden counter.
        edtTreatmentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on any change to this field, even without focus, e.g. when setInfoHAECard
                // fills it.
                tvCount.setText(getString(R.string.tv_100_count, String.valueOf(editable.toString().length())));
            }
        });

        edtFacilityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvCount.setText(getString(R.string.tv_50_count, String.valueOf(editable.toString().length())));
            }
        });

        edtClinicalDepartmentsName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvCount.setText(getString(R.string.tv_20_count, String.valueOf(editable.toString().length())));
            }
        });

        edtPhysicianName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvCount.setText(getString(R.string.tv_20_count, String.valueOf(editable.toString().length())));
            }
        });
    }

    @Override
    public void registerHAECardSuccess() {
        // Called by the presenter after a server response with data or after a local insert; this
        // screen is not finished here in register mode.
        if (isRegister) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("IS_OPEN_HAE_CARD", true);
            startActivity(intent);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void setInfoHAECard(HAECard card) {
        // Each setText fires that field's watcher, so after prefill tvCount shows the physician
        // name count, the last watched field set.
        edtTreatmentContent.setText(card.getTreatment_content());
        edtFacilityName.setText(card.getFacility_name());
        edtClinicalDepartmentsName.setText(card.getClinical_departments_name());
        edtPhysicianName.setText(card.getPhysician_name());
        edtFacilityTel.setText(card.getFacility_tel());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter was created in initData; this is its only teardown call in this screen.
        presenter.onPresenterDestroyed();
    }
}
