/*
 * Profile-entry screen that shows the signed-in user's stored details, lets the user edit them and
 * submits them through RegistrationPresenter. onCreate inflates the layout and wires the views in
 * initView. initData then creates the presenter and asks it for the account id and the stored
 * user, which come back through setId and setUserInfo. The birth date, prefecture and onset fields
 * open pickers on click, and the gender radio buttons are toggled through their surrounding views.
 * Submitting builds a UserInfoResponse from the displayed text, and on success opens MainActivity,
 * passing on the IS_OPEN_REPORT flag.
 */
package com.welvovan.hae.ui.account.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.florent37.singledateandtimepicker.datepicker.DatePickerPopWin;
import com.welvovan.hae.R;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.ui.base.BaseActivity;
import com.welvovan.hae.ui.dialog.DrumRollPicker;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.TimeUtil;
import com.welvovan.hae.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class RegistrationDetailActivity extends BaseActivity implements View.OnClickListener, RegistrationView {
    /**
     * Read from the IS_OPEN_REPORT extra in initData and forwarded to MainActivity after a
     * successful update. It stays false when the extra is absent.
     */
    private boolean isOpenReport;
    private EditText edtBirth , edtPrefectures, edtAbout , edtFirstName , edtLastName ;

    private Button btnRegistrationInfo ;
    private TextView tvMail ;
    private View female , male ;
    private RadioButton rbFeMale , rbMale  ;
    private RegistrationPresenter registrationPresenter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_details);
        initView();
        initData();
    }

    @Override
    public void initView() {
        edtBirth = findViewById(R.id.spinner_birth);
        edtPrefectures = findViewById(R.id.spinner_prefectures);
        edtAbout = findViewById(R.id.spinner_about);

        edtFirstName = findViewById(R.id.edt_first_name);
        edtLastName = findViewById(R.id.edt_name);
        rbFeMale  = findViewById(R.id.rb_female_register);
        rbMale = findViewById(R.id.rb_male_register);
        male = findViewById(R.id.view_male);
        female = findViewById(R.id.view_female);
        btnRegistrationInfo  = findViewById(R.id.btn_accept_term);
        tvMail = findViewById(R.id.tv_mail);

        edtBirth.setOnClickListener(this);
        edtPrefectures.setOnClickListener(this);
        edtAbout.setOnClickListener(this);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        btnRegistrationInfo.setOnClickListener(this);
    }


    @Override
    public void setUserInfo(UserInfoResponse user) {
        edtFirstName.setText(user.getFirstName());
        edtLastName.setText(user.getLastName());
        // Server dates arrive as yyyy-MM-dd and are shown as yyyy年MM月dd日, so 1985-04-07 becomes
        // 1985年04月07日. A null or empty date leaves the field blank.
        if(user.getDateOfBirth() != null && !TextUtils.isEmpty(user.getDateOfBirth()))
            edtBirth.setText(TimeUtil.getTimeFormatJP("yyyy年MM月dd日", TimeUtil.getTime("yyyy-MM-dd", user.getDateOfBirth())));
        else edtBirth.setText("");
        // The prefecture code is used directly as an index into prefectures_list, while the onset
        // code is shifted by one into about_list (haveBlank false).
        edtPrefectures.setText(getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.prefectures_list)), user.getPrefecture(), true));
        edtAbout.setText(getStringArrayRes(Arrays.asList(getResources().getStringArray(R.array.about_list)), user.getDiseaseOnsetTime(), false));
        // Code "1" checks male, "2" checks female, and any other value checks neither.
        if(user.getGender().equals("1")) {
            rbFeMale.setChecked(false);
            rbMale.setChecked(true);
        }else if(user.getGender().equals("2")){
            rbFeMale.setChecked(true);
            rbMale.setChecked(false);
        }else {
            rbFeMale.setChecked(false);
            rbMale.setChecked(false);
        }
    }

    /**
     * Reverses the mapping in setUserInfo: "1" for male, "2" for female, and an empty string when
     * neither button is checked.
     */
    private String getGender(){
        if(!rbFeMale.isChecked() && rbMale.isChecked()){
            return "1";
        }else
            if(rbFeMale.isChecked() && !rbMale.isChecked()){
            return  "2";
        }return "";
    }

    /**
     * Turns a stored numeric code, possibly written as a float, into its list label. With
     * haveBlank the code is the index; without it, one is added. "2.0" selects about_list entry 3,
     * and "0.5" truncates to 0 and then becomes index 1. A null, empty or unparsable value, or an
     * index past the end of the list, gives an empty string.
     */
    private String getStringArrayRes(List<String> resources , String value , boolean haveBlank){
        if(value != null && !TextUtils.isEmpty(value))
            try {
                return haveBlank ? resources.get((int) Float.parseFloat(value)) : resources.get((int) Float.parseFloat(value)+1);
            }catch (Exception e){
                return "";
            }
        else return "";
    }


    @Override
    public void initData() {
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("IS_OPEN_REPORT")) {
            isOpenReport = getIntent().getExtras().getBoolean("IS_OPEN_REPORT", false);
        }
        registrationPresenter = new RegistrationPresenter(this , this);
        // The presenter calls setId and setUserInfo straight away from Prefs, so initView must
        // already have bound the views.
        registrationPresenter.setId();
        registrationPresenter.setUser(this);
    }

    /**
     * The date wheels span 1900-01-01 to 2030-12-31 and open on the date now shown, or on
     * 2000-01-01. The code treats the picker's months as 1-based, hence wheelMonth - 1 for
     * Calendar and MONTH + 1 when presetting.
     */
    private void showTimePicker(Activity activity) {
        Calendar start = Calendar.getInstance();
        start.set(1900, 0, 1);

        Calendar end = Calendar.getInstance();
        end.set(2030, 11, 31);

        DatePickerPopWin.Builder builder = new DatePickerPopWin.Builder(activity, (wheelYear, wheelMonth, wheelDay, dateDesc) -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(wheelYear , wheelMonth - 1 , wheelDay);
            String date = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
            edtBirth.setText(date);


        });

        builder.textConfirm(activity.getResources().getString(R.string.OK))
                .textCancel(activity.getString(R.string.time_picker_cancel))
                .btnTextSize(16)
                .viewTextSize(16)
                .colorConfirm(ContextCompat.getColor(this, R.color.ft_done))
                .minDate(start.getTime())
                .dateChose(setDefaultTime().get(Calendar.YEAR),setDefaultTime().get(Calendar.MONTH)+1, setDefaultTime().get(Calendar.DATE))
                .maxDate(end.getTime())
                .build().showPopWin(activity);
    }

    /**
     * Parses the displayed yyyy年MM月dd日 text back into a Calendar for the picker's starting
     * position. Blank text or a parse exception falls back to 1 January 2000.
     */
    private Calendar setDefaultTime(){
        Calendar calendar = Calendar.getInstance();
        if(TextUtils.isEmpty(edtBirth.getText().toString().trim())){
            calendar.set(2000 , 0,1);
        }else {
            try {
                calendar.setTime(TimeUtil.getTime("yyyy年MM月dd日", edtBirth.getText().toString().trim()));
            }catch (Exception e){
                calendar.set(2000 , 0,1);
            }
        }
        return calendar;
    }

    /**
     * The wheel opens on the current text's position in its list, or on position 0 when the text
     * is blank or not in the list. Choosing position 0 clears the field, so each list's first
     * entry acts as the empty choice, and any other position writes that entry's text.
     */
    private void showDrumrollPicker(EditText editText , List<String> data , boolean isAbout) {
        int index = 0 ;
        if(!editText.getText().toString().trim().isEmpty()) {
            if (isAbout && Arrays.asList(getResources().getStringArray(R.array.about_list)).contains(edtAbout.getText().toString().trim()))
                index = Arrays.asList(getResources().getStringArray(R.array.about_list)).indexOf(edtAbout.getText().toString().trim());
            else if (!isAbout && Arrays.asList(getResources().getStringArray(R.array.prefectures_list)).contains(edtPrefectures.getText().toString().trim()))
                index = Arrays.asList(getResources().getStringArray(R.array.prefectures_list)).indexOf(edtPrefectures.getText().toString().trim());
        }
        new DrumRollPicker.Builder(this)
                .setListSelection(data)
                .defaultSelection(index)
                .setVisibleItemCount(5)
                .listener(drumSelection -> {
                    if(drumSelection == 0) {
                        editText.getText().clear();
                    }else  editText.setText(data.get(drumSelection));
                })
                .display();
    }
    /**
     * Hides the soft keyboard when a touch lifts or moves outside the focused EditText. Adding
     * getLeft/getTop and subtracting the on-screen position puts the raw point in the view's
     * parent frame. For a view at screen x 100 with left 20, raw x 50 gives x = -30, which is
     * outside. WebView editors are skipped, and the event always continues to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = this.getCurrentFocus();
        if (v != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                Utils.closeSoftKeyboard(RegistrationDetailActivity.this);
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_male:
                setupRadio(rbMale , rbFeMale);
                break;
            case R.id.view_female:
                setupRadio(rbFeMale , rbMale);
                break;
            case R.id.spinner_birth:
                showTimePicker(this);
                break ;
            case R.id.spinner_prefectures:
                showDrumrollPicker(edtPrefectures ,  Arrays.asList(getResources().getStringArray(R.array.prefectures_list)), false);
                break;
            case R.id.spinner_about:
                showDrumrollPicker(edtAbout , Arrays.asList(getResources().getStringArray(R.array.about_list)), true);
                break;
            case R.id.btn_accept_term:
                // Prefecture and onset are sent as their displayed labels, which the presenter
                // maps back to numeric codes. The birth date is converted from the 年月日 form to
                // yyyy/MM/dd, or left as an empty string when blank.
                UserInfoResponse userInfoResponse = new UserInfoResponse(edtFirstName.getText().toString().trim() ,
                        edtLastName.getText().toString().trim() ,
                        TextUtils.isEmpty(edtBirth.getText().toString().trim()) ? "" : TimeUtil.getTime("yyyy/MM/dd" , TimeUtil.getTime("yyyy年MM月dd日" , edtBirth.getText().toString().trim())), getGender(),
                        edtPrefectures.getText().toString().trim() ,
                        edtAbout.getText().toString().trim() , null, null ,null);
                registrationPresenter.updateUser(this, userInfoResponse);
                break;
        }
    }

    /**
     * Toggles the clicked option. With neither checked it checks the primary; clicking an already
     * checked primary unchecks it; and when the other option is checked, the check moves across to
     * the primary.
     */
    private void setupRadio(RadioButton rbPrimary , RadioButton rbSecondary){
        if(!rbPrimary.isChecked() && !rbSecondary.isChecked()){
            rbPrimary.setChecked(true);
        }else
        if(rbPrimary.isChecked() && !rbSecondary.isChecked()){
            rbPrimary.setChecked(false);
        }else
        if(!rbPrimary.isChecked() && rbSecondary.isChecked()){
            rbPrimary.setChecked(true);
            rbSecondary.setChecked(false);
        }
    }

    @Override
    public void setId(String id) {
        tvMail.setText(id);
    }


    /**
     * Forwards the report flag read in initData so MainActivity receives it after the profile is
     * saved.
     */
    @Override
    public void updateUserSuccess(UserInfoResponse user) {
        Intent intent = new Intent(this , MainActivity.class);
        intent.putExtra("IS_OPEN_REPORT", isOpenReport);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registrationPresenter.onPresenterDestroyed();
    }
}
