/*
 * Drives the account screens under Robolectric against StandInServer. Each test builds activities,
 * types into their fields, clicks, and follows the intents they start from screen to screen, using
 * Host.waitFor wherever a server reply has to arrive first. setUp resets the process-wide
 * singletons and the server through Host.servers and marks the terms accepted, so every test
 * begins logged out against an empty server. The helpers start, next, type, text and dialog keep
 * each step to one line. next consumes the started intent, while the waits only peek at it, so a
 * wait followed by next sees the same intent.
 */
package com.welvovan.hae.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.repository.models.UserInfoResponse;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.account.detail.RegistrationDetailActivity;
import com.welvovan.hae.ui.account.editaccount.EditAccountFragment;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.account.register.RegisterAccountActivity;
import com.welvovan.hae.ui.account.settingaccount.SettingAccountFragment;
import com.welvovan.hae.ui.account.verifycode.VerifyCodeActivity;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.SymptomExplainDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;

import standin.StandInServer;

/**
 * Registering, the code, logging in, the profile and account screens and an expired session,
 * against the stand-in gateway and back end.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Set afresh before each test; the tests read the codes it issued (codeFor) and what it stored
     * per account (recordOf), and can make it refuse current sessions (expireSessions).
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
        // Stored before any activity is built, so every screen a test opens sees the terms of
        // service as already accepted.
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity has
     * its views laid out and clickable.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Removes the next intent the activity started and checks that its component is the expected
     * class; it fails on null, so call it only after the start has happened or been waited for.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Dialogs appear asynchronously, so this polls for up to ten seconds for a fragment tagged
     * with the dialog class's full name, then returns that fragment.
     */
    private static DialogFragment dialog(FragmentActivity activity, Class<?> type) throws Exception {
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** An appointment in three days, kept on the phone while logged out. */
    private static void keepAppointmentOnThePhone() {
        // Three days ahead keeps the appointment in the future, so the flows below treat it as
        // upcoming local data.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.DATE, 3);
        HospitalAppointmentHelper.getsInstance().insertHospitalAppointment(
                new HospitalAppointment(1, soon.getTime(), new Date(), new Date()));
    }

    @Test
    public void newUserRegistersConfirmsEntersDetailsAndReachesTheMainScreen() throws Exception {
        // Another account's profile, cached when it viewed its account screen.
        Prefs.with(RuntimeEnvironment.getApplication()).setUser(
                new UserInfoResponse("太郎", "佐藤", "1980-01-01", "1", "", "", "other@mail.example", "", ""));
        // Local data the registration must move: after verification the local table is expected to
        // be empty and the server's appointments record for the new id to hold an
        // appointment_date.
        keepAppointmentOnThePhone();
        RegisterAccountActivity register = start(RegisterAccountActivity.class, new Intent());
        type(register, R.id.edt_id, "new@mail.example");
        type(register, R.id.edt_password, "Passw0rd1");
        register.findViewById(R.id.btn_register_account).performClick();
        // Registering shows an AppAlertDialog; its OK starts VerifyCodeActivity, which is then
        // built from that exact intent so it gets whatever extras registration put in it.
        dialog(register, AppAlertDialog.class).requireView().findViewById(R.id.btn_ok).performClick();
        VerifyCodeActivity verify = start(VerifyCodeActivity.class, next(register, VerifyCodeActivity.class));

        // codeFor returns the code the server issued for this id, so the correct code is typed
        // without reading any message.
        type(verify, R.id.edt_code, server.codeFor("new@mail.example"));
        verify.findViewById(R.id.btn_confirm).performClick();
        // Confirming is asynchronous; peek only looks, so next() below can still take the intent.
        Host.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertTrue(Prefs.with(verify).getIsLogin());
        assertTrue(HospitalAppointmentHelper.getsInstance().getAllAppointment().isEmpty());
        assertTrue(server.recordOf("new@mail.example", "appointments").contains("appointment_date"));
        RegistrationDetailActivity details = start(RegistrationDetailActivity.class, next(verify, RegistrationDetailActivity.class));
        assertEquals("new@mail.example", text(details, R.id.tv_mail));
        // Empty even though a profile was cached before the test: the other account's cached name
        // is not carried into the new account.
        assertEquals("", text(details, R.id.edt_name));

        type(details, R.id.edt_name, "山田");
        type(details, R.id.edt_first_name, "花子");
        // With a name entered, accepting the terms saves the details and, once the server answers,
        // starts MainActivity.
        details.findViewById(R.id.btn_accept_term).performClick();
        Host.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        next(details, MainActivity.class);
    }

    @Test
    public void registrationShowsTheScreensOwnErrors() throws Exception {
        // Empty fields, then badly formed ones, then a well-formed id that already exists. The
        // first two sets of errors are asserted right after the click because they are checked on
        // the phone; only the taken id needs the server and so is waited for.
        RegisterAccountActivity register = start(RegisterAccountActivity.class, new Intent());
        register.findViewById(R.id.btn_register_account).performClick();
        assertEquals(register.getString(R.string.please_enter_id), text(register, R.id.tv_error_username));
        assertEquals(register.getString(R.string.please_enter_password), text(register, R.id.tv_error_password));

        type(register, R.id.edt_id, "not-an-id");
        type(register, R.id.edt_password, "short");
        register.findViewById(R.id.btn_register_account).performClick();
        assertEquals(register.getString(R.string.please_enter_id_is_correctly), text(register, R.id.tv_error_username));
        assertEquals(register.getString(R.string.require_password), text(register, R.id.tv_error_password));

        // Creates and confirms the account on the server, so the same id now comes back as taken.
        Accounts.confirmed(server);
        type(register, R.id.edt_id, Accounts.ID);
        type(register, R.id.edt_password, Accounts.PASSWORD);
        register.findViewById(R.id.btn_register_account).performClick();
        Host.waitFor(() -> register.getString(R.string.register_id_taken).equals(text(register, R.id.tv_error_username)));
    }

    @Test
    public void wrongCodeIsRefusedAndANewCodeCanBeSent() throws Exception {
        RegisterAccountActivity register = start(RegisterAccountActivity.class, new Intent());
        // A phone-number style id, where the previous tests use a mail address.
        type(register, R.id.edt_id, "09012345678");
        type(register, R.id.edt_password, "Passw0rd1");
        register.findViewById(R.id.btn_register_account).performClick();
        // Waiting for the dialog means the registration request has been answered, so codeFor
        // already has a first code.
        dialog(register, AppAlertDialog.class);
        String first = server.codeFor("09012345678");

        // IS_RESEND_CODE makes the screen request a new code as soon as it starts; waiting for
        // verify_code_sent makes sure the second code exists before it is read.
        VerifyCodeActivity verify = start(VerifyCodeActivity.class, new Intent().putExtra("IS_RESEND_CODE", true));
        Host.waitFor(() -> verify.getString(R.string.verify_code_sent).equals(text(verify, R.id.tv_error)));
        String second = server.codeFor("09012345678");
        // The first code should be refused once a new one has been sent; if the server happened to
        // issue the same code twice, "x" is typed so that the submitted code is still wrong.
        type(verify, R.id.edt_code, first.equals(second) ? "x" : first);
        verify.findViewById(R.id.btn_confirm).performClick();
        Host.waitFor(() -> verify.getString(R.string.verify_code_wrong).equals(text(verify, R.id.tv_error)));
        assertFalse(Prefs.with(verify).getIsLogin());
    }

    @Test
    public void registeredUserLogsInAndAnUnconfirmedOneIsSentToConfirm() throws Exception {
        // The first attempt uses a wrong password before the account exists. Then a real login is
        // started from the main screen's account menu, and finally an account that was registered
        // but never confirmed tries to log in.
        LoginActivity wrong = start(LoginActivity.class, new Intent());
        type(wrong, R.id.edt_id, Accounts.ID);
        type(wrong, R.id.edt_password, "Wrong0pass");
        wrong.findViewById(R.id.btn_login).performClick();
        Host.waitFor(() -> wrong.getString(R.string.login_failed).equals(text(wrong, R.id.tv_error)));

        Accounts.confirmed(server);
        keepAppointmentOnThePhone();
        // The controller is kept so that the same MainActivity receives the login's result as a
        // new intent instead of being rebuilt.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        shadowOf(main.get()).clickMenuItem(R.id.menu_account);
        next(main.get(), LoginActivity.class);
        LoginActivity login = Accounts.logIn();
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Delivers the intent that LoginActivity started to the existing MainActivity, as the
        // platform would for an activity already running.
        main.newIntent(next(login, MainActivity.class));
        Menu menu = ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu();
        // Once the logged-in state is applied, the hospital item's title ends with the notice
        // text, while the account item keeps its plain title.
        Host.waitFor(() -> menu.findItem(R.id.menu_hospital).getTitle().toString().endsWith(main.get().getString(R.string.menu_notice)));
        assertEquals(main.get().getString(R.string.menu_account), menu.findItem(R.id.menu_account).getTitle().toString());
        Prefs prefs = Prefs.with(login);
        assertTrue(prefs.getIsLogin());
        // A successful login stores both access tokens and the id in Prefs.
        assertNotNull(prefs.getAccessTokenHAE());
        assertNotNull(prefs.getAccessTokenWelvovan());
        assertEquals(Accounts.ID, prefs.getId());

        RegisterAccountActivity register = start(RegisterAccountActivity.class, new Intent());
        type(register, R.id.edt_id, "later@mail.example");
        type(register, R.id.edt_password, "Passw0rd1");
        register.findViewById(R.id.btn_register_account).performClick();
        dialog(register, AppAlertDialog.class);
        // An account that is registered but unconfirmed is sent to VerifyCodeActivity with
        // IS_RESEND_CODE set, so a fresh code is requested there.
        LoginActivity unconfirmed = start(LoginActivity.class, new Intent());
        type(unconfirmed, R.id.edt_id, "later@mail.example");
        type(unconfirmed, R.id.edt_password, "Passw0rd1");
        unconfirmed.findViewById(R.id.btn_login).performClick();
        Host.waitFor(() -> shadowOf(unconfirmed).peekNextStartedActivity() != null);
        assertTrue(next(unconfirmed, VerifyCodeActivity.class).getBooleanExtra("IS_RESEND_CODE", false));
    }

    @Test
    public void accountScreenShowsTheProfileAndTheEditScreenChangesIt() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        // Entry 6 shows the account screen; idling the looper commits the fragment transaction so
        // that findFragmentById returns the new fragment.
        main.navigate(6);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(account instanceof SettingAccountFragment);
        // The profile is fetched from the server, so the id is waited for rather than read at
        // once.
        Host.waitFor(() -> Accounts.ID.equals(((TextView) account.requireView().findViewById(R.id.tv_id)).getText().toString()));

        account.requireView().findViewById(R.id.btn_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment edit = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(edit instanceof EditAccountFragment);
        ((EditText) edit.requireView().findViewById(R.id.edt_first_name)).setText("太郎");
        ((EditText) edit.requireView().findViewById(R.id.edt_last_name)).setText("山田");
        edit.requireView().findViewById(R.id.rb_male_register).performClick();
        // Going back from an edited profile asks whether to save, and the dialog's OK button reads
        // "save".
        main.onBackPressed();
        DialogFragment save = dialog(main, AppAlertDialog.class);
        assertEquals(main.getString(R.string.save), ((TextView) save.requireView().findViewById(R.id.btn_ok)).getText().toString());
        save.requireView().findViewById(R.id.btn_ok).performClick();
        // The save goes to the server and then returns to the account screen; both the fragment
        // type and the reloaded first name are waited on, because the fragment swap and the reload
        // can finish in either order.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingAccountFragment
                && "太郎".equals(((TextView) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .requireView().findViewById(R.id.tv_first_name)).getText().toString()));
        assertEquals(main.getString(R.string.male), ((TextView) main.getSupportFragmentManager()
                .findFragmentById(R.id.container).requireView().findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void expiredSessionAsksToLogInAgainAndItsCloseLogsOut() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        MainActivity main = start(MainActivity.class, new Intent());
        // Makes the server refuse the tokens obtained at login; invalidateMenuNotice then sends a
        // request that meets that refusal.
        server.expireSessions();
        main.invalidateMenuNotice();
        DialogFragment prompt = dialog(main, SymptomExplainDialog.class);
        // The prompt reuses SymptomExplainDialog with its drug field hidden.
        assertEquals(View.GONE, prompt.requireView().findViewById(R.id.edt_drug).getVisibility());
        prompt.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the prompt ends the local session, so afterwards the user is logged out.
        assertFalse(Prefs.with(main).getIsLogin());
    }
}
