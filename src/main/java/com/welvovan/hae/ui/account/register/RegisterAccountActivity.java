/*
 * Registration screen that reads an ID and password and passes the trimmed values to
 * RegisterAccountPresenter when the register button is pressed and a network connection exists.
 * The presenter is built in initData with this activity as its RegisterView. The RegisterView
 * methods below render the results: inline field errors with background swaps, an error dialog, or
 * a success dialog that opens VerifyCodeActivity. An IS_OPEN_REPORT flag read from the launching
 * intent is forwarded to that screen, and touches outside a focused text field close the keyboard.
 */
package com.welvovan.hae.ui.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.welvovan.hae.HAEApplication;
import com.welvovan.hae.R;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.account.verifycode.VerifyCodeActivity;
import com.welvovan.hae.ui.base.BaseActivity;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.setting.StartActivity;
import com.welvovan.hae.utils.Utils;

import java.util.Objects;

public class RegisterAccountActivity extends BaseActivity
        implements View.OnClickListener, RegisterView {
   private TextInputEditText mPassword;
   private EditText mUserName;
   private Button mBtnRegister;
   private TextView mTxtTermsOfUse;
   private ImageView mImgBack;
   private RegisterAccountPresenter presenter;
   private TextView mTxtErrorValidatePassword;
   private TextView mTxtErrorValidateUserName;
   private TextView tvGoLogin;
   /**
    * Stays false unless the launching intent carries IS_OPEN_REPORT, and it is read again only
    * when the success dialog starts VerifyCodeActivity.
    */
   private boolean isOpenReport;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_register_account);
      initView();
      initData();
   }

   @Override
   public void initView() {
      mPassword = findViewById(R.id.edt_password);
      mUserName = findViewById(R.id.edt_id);
      mBtnRegister = findViewById(R.id.btn_register_account);
      mTxtTermsOfUse = findViewById(R.id.tv_link_term);
      mImgBack = findViewById(R.id.btn_back);
      mTxtErrorValidatePassword = findViewById(R.id.tv_error_password);
      mTxtErrorValidateUserName = findViewById(R.id.tv_error_username);
      tvGoLogin = findViewById(R.id.tv_go_login);
      mImgBack.setOnClickListener(this);
      mBtnRegister.setOnClickListener(this);
      tvGoLogin.setOnClickListener(this);
      //add link terms of use
      String textInput = getString(R.string.note_register_3);
      SpannableString spannable = new SpannableString(textInput);
      // The span covers characters 14 up to but not including 18 of note_register_3, so only those
      // four characters open StartActivity; the indices must change if that string changes, and
      // setSpan throws if 18 runs past its length.
      spannable.setSpan(new ClickableSpan() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(RegisterAccountActivity.this, StartActivity.class);
            intent.putExtra("TERM_OF_USE_ICON_BACK", true);
            startActivity(intent);
         }

         @Override
         public void updateDrawState(TextPaint ds) {
            // The base call applies the default link styling first, then the color is replaced
            // with colorPrimary.
            super.updateDrawState(ds);
            ds.setColor(getColor(R.color.colorPrimary));
         }
      }, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so the
      // link would not react.
      mTxtTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
      mTxtTermsOfUse.setText(spannable);
   }

   @Override
   public void initData() {
      if (getIntent().getExtras() != null
              && getIntent().getExtras().containsKey("IS_OPEN_REPORT")) {
         isOpenReport = getIntent().getExtras().getBoolean("IS_OPEN_REPORT", false);
      }
      // Created after initView so that the callbacks can reach the views; onClick and onDestroy
      // both rely on this instance existing.
      presenter = new RegisterAccountPresenter(this, this);
   }

   @Override
   public void registerSuccess(String title, String message) {
      // The title argument goes to message() and the message argument to content(), so the dialog
      // shows them in those slots.
      new AppAlertDialog.Builder(getSupportFragmentManager())
              .visibleContentText(true)
              .centerMessage(true)
              .message(title).content(message)
              .setOnActionListener(new AppAlertDialog.OnActionListener() {
                 @Override
                 public void onConfirm() {
                    //SHOW PIN CODE
                    HAEApplication.getInstance().setBackPress(false);
                    Intent intent = new Intent(RegisterAccountActivity.this, VerifyCodeActivity.class);
                    intent.putExtra("IS_OPEN_REPORT", isOpenReport);
                    intent.putExtra("IS_RESEND_CODE", false);
                    startActivity(intent);
                 }

                 @Override
                 public void onCancel() {

                 }
              }).build().show();
   }

   /**
    * Close keyboard when click out side
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      View view = getCurrentFocus();

      // Only finger-up and move events are checked, and only while a plain EditText (not a view
      // from the android.webkit package) holds focus.
      if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
              && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
         int scrcoords[] = new int[2];
         view.getLocationOnScreen(scrcoords);
         // Converts the screen coordinate into the parent's coordinates so it can be compared with
         // getLeft/getTop. Example: a view at screen x 100 with left 20 and a touch at rawX 90
         // give x = 90 + 20 - 100 = 10, which is left of 20, so the keyboard closes.
         float x = ev.getRawX() + view.getLeft() - scrcoords[0];
         float y = ev.getRawY() + view.getTop() - scrcoords[1];

         if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
            //hide keyboard default soft keyboard
            Utils.closeSoftKeyboard(this);
         }
      }
      // The event is passed on in every case, so closing the keyboard never consumes the touch.
      return super.dispatchTouchEvent(ev);
   }

   @Override
   public void registerFailure(String code, String message) {
      // Only the exact code string 400 is treated as an ID problem and shown under the field; any
      // other code hides that text and goes to a dialog.
      if (code.equals("400")) {
         mTxtErrorValidateUserName.setText(message);
         mTxtErrorValidateUserName.setVisibility(View.VISIBLE);
         mUserName.setBackground(getDrawable(R.drawable.bg_rounded_error));
      } else {
         mTxtErrorValidateUserName.setVisibility(View.GONE);
         showErrorDialog(code, message);
      }
   }

   @Override
   public void showErrorId() {
      // A wrong-format ID and an empty ID (showEmptyId) share the same error text view and red
      // background and differ only in the message.
      mTxtErrorValidateUserName.setText(R.string.please_enter_id_is_correctly);
      mTxtErrorValidateUserName.setVisibility(View.VISIBLE);
      mUserName.setBackground(getDrawable(R.drawable.bg_rounded_error));
   }

   @Override
   public void showErrorPassword() {
      mTxtErrorValidatePassword.setText(R.string.require_password);
      mTxtErrorValidatePassword.setVisibility(View.VISIBLE);
      mPassword.setBackground(getDrawable(R.drawable.bg_rounded_error));
   }

   @Override
   public void showEmptyId() {
      mTxtErrorValidateUserName.setText(getString(R.string.please_enter_id));
      mTxtErrorValidateUserName.setVisibility(View.VISIBLE);
      mUserName.setBackground(getDrawable(R.drawable.bg_rounded_error));
   }

   @Override
   public void showEmptyPassword() {
      mTxtErrorValidatePassword.setText(R.string.please_enter_password);
      mTxtErrorValidatePassword.setVisibility(View.VISIBLE);
      mPassword.setBackground(getDrawable(R.drawable.bg_rounded_error));
   }

   @Override
   public void showSuccessID() {
      // Reverses the ID error state set by showErrorId, showEmptyId or a 400 failure by hiding the
      // text and restoring the gray background.
      mTxtErrorValidateUserName.setVisibility(View.GONE);
      mUserName.setBackground(getDrawable(R.drawable.bg_rounded_gray));
   }

   @Override
   public void showSuccessPassword() {
      mTxtErrorValidatePassword.setVisibility(View.GONE);
      mPassword.setBackground(getDrawable(R.drawable.bg_rounded_gray));
   }

   /**
    * Click view listener
    */
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.btn_back:
            onBackPressed();
            break;
         case R.id.btn_register_account:
            // With no connection, a network dialog with an empty listener is shown and the method
            // returns before the presenter is called.
            if (!Utils.hasNetworkConnection(this)) {
               showErrorNetworkDialog(v -> {
               });
               return;
            }
            // Both inputs are trimmed, so leading or trailing spaces never reach the presenter;
            // requireNonNull covers the nullable text of the TextInputEditText.
            presenter.registerAccount(
                    mUserName.getText().toString().trim(),
                    Objects.requireNonNull(mPassword.getText()).toString().trim());
            break;
         case R.id.tv_go_login:
            startActivity(new Intent(this, LoginActivity.class));
            break;
         default:
            break;
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      presenter.onPresenterDestroyed();
   }
}
