/*
 * Drives MainActivity and the screens around it under Robolectric, with the SharedPref flag
 * isAcceptTermOfService deciding which path a start takes. Without the flag MainActivity finishes
 * and starts StartActivity; accepting there stores the flag and leads through GuideActivity back
 * to MainActivity with CalendarFragment in its container. The helpers chain together: start builds
 * and sets up an activity from an intent, next checks which activity was launched and hands back
 * its intent so the test can start that screen itself, and shown drains the main looper before
 * reading the container. Other tests reopen the terms with a back extra, click the menu entries,
 * and bring up the what's-new dialogs after a 4 to 5 migration and across a recreate.
 */
package com.welvovan.hae.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.DBMigration;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.calendar.CalendarFragment;
import com.welvovan.hae.ui.haecard.HAECardFragment;
import com.welvovan.hae.ui.hospital.HospitalRegistrationFragment;
import com.welvovan.hae.ui.introduce.IntroduceNewFunctionDialog;
import com.welvovan.hae.ui.qol.record.QOLRecordFragment;
import com.welvovan.hae.ui.setting.StartActivity;
import com.welvovan.hae.ui.setting.guide.GuideActivity;
import com.welvovan.hae.ui.settingnotification.SettingNotificationFragment;
import com.welvovan.hae.ui.symptomrecord.SymptomRecordActivity;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.realm.DynamicRealm;
import standin.StandInServer;

/** The first start, the terms again, the main screen's menu and the what's-new pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Assigned anew in setUp from Host.servers(); only the terms test uses it, to confirm an
     * account before logging in.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the returned activity
     * already has its views and first fragments.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Robolectric records launches instead of running them, and getNextStartedActivity removes the
     * oldest one. Each call therefore consumes exactly one launch, and a second call for the same
     * launch fails assertNotNull.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The flag is stored before the activity starts so MainActivity stays open instead of
     * finishing and redirecting to StartActivity.
     */
    private static MainActivity acceptedMain() {
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
        return start(MainActivity.class, new Intent());
    }

    /**
     * Fragment swaps may be posted to the main looper. Idling it first makes findFragmentById see
     * the fragment the last click asked for, rather than the previous one or null.
     */
    private static Fragment shown(MainActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void firstStartAcceptsTheTermsThenShowsTheGuideAndTheMainScreen() throws Exception {
        MainActivity first = start(MainActivity.class, new Intent());
        // No acceptance is stored yet, so MainActivity finishes itself, and the StartActivity
        // launch is checked next.
        assertTrue(first.isFinishing());
        StartActivity terms = start(StartActivity.class, next(first, StartActivity.class));
        WebView page = terms.findViewById(R.id.webViewTermOfService);
        Host.waitFor(() -> "https://terms.example/agreement/".equals(shadowOf(page).getLastLoadedUrl()));
        // On a first start the close button is GONE; the reopened terms in the next test show it
        // VISIBLE.
        assertEquals(View.GONE, terms.findViewById(R.id.btn_close_startActivity).getVisibility());

        terms.findViewById(R.id.btn_accept_term).performClick();
        // Accepting is what writes the flag that later starts of MainActivity check.
        assertTrue(SharedPref.getInstance().getBoolean("isAcceptTermOfService", false));
        GuideActivity guide = start(GuideActivity.class, next(terms, GuideActivity.class));
        guide.findViewById(R.id.btn_start).performClick();
        MainActivity main = start(MainActivity.class, next(guide, MainActivity.class));
        assertTrue(shown(main) instanceof CalendarFragment);
    }

    @Test
    public void termsReopenedFromRegistrationGoBackOnAccept() throws Exception {
        // Each view's pin check leaves its connection open; the servers must still answer a login.
        for (int shown = 0; shown < 5; shown++) {
            // TERM_OF_USE_ICON_BACK marks the terms as opened from another screen: the close
            // button shows, and accepting just finishes without launching anything.
            Intent intent = new Intent().putExtra("TERM_OF_USE_ICON_BACK", true);
            StartActivity terms = start(StartActivity.class, intent);
            WebView page = terms.findViewById(R.id.webViewTermOfService);
            Host.waitFor(() -> "https://terms.example/agreement/".equals(shadowOf(page).getLastLoadedUrl()));
            assertEquals(View.VISIBLE, terms.findViewById(R.id.btn_close_startActivity).getVisibility());
            terms.findViewById(R.id.btn_accept_term).performClick();
            assertTrue(terms.isFinishing());
            assertEquals(null, shadowOf(terms).getNextStartedActivity());
        }
        // The login comes after all five views, so every connection left open by them is already
        // in place when it runs.
        Accounts.confirmed(server);
        assertTrue(Prefs.with(Accounts.logIn()).getIsLogin());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity main = acceptedMain();
        shadowOf(main).clickMenuItem(R.id.menu_qol_record);
        assertTrue(shown(main) instanceof QOLRecordFragment);
        shadowOf(main).clickMenuItem(R.id.menu_hospital);
        assertTrue(shown(main) instanceof HospitalRegistrationFragment);
        shadowOf(main).clickMenuItem(R.id.menu_hae_card);
        assertTrue(shown(main) instanceof HAECardFragment);
        shadowOf(main).clickMenuItem(R.id.menu_notification);
        assertTrue(shown(main) instanceof SettingNotificationFragment);
        shadowOf(main).clickMenuItem(R.id.menu_calendar);
        assertTrue(shown(main) instanceof CalendarFragment);
        // The five entries above replace the container fragment, but symptom record and account
        // start activities, so they are checked with next instead of shown.
        shadowOf(main).clickMenuItem(R.id.menu_symptom_record);
        next(main, SymptomRecordActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_account);
        next(main, LoginActivity.class);
    }

    @Test
    public void whatsNewPagesShowAfterAnUpgradeAndSurviveARotation() {
        // Running the 4 to 5 migration before MainActivity starts is what this test counts on for
        // the introduceNewFunction dialog to be shown.
        new DBMigration().migrate(DynamicRealm.getInstance(null), 4, 5);
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
        // The controller is kept so recreate() can later rebuild the activity as a rotation would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment pages = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("introduceNewFunction");
        assertNotNull(pages);
        // The skip view is looked up once and clicked five times, each click followed by an idle,
        // until the pages have moved on to the dialog tagged introduceNewContent.
        View skip = pages.requireView().findViewById(R.id.btn_skip);
        for (int page = 0; page < 5; page++) {
            skip.performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        DialogFragment content = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("introduceNewContent");
        content.requireView().findViewById(R.id.btn_skip).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        MainActivity rotated = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the recreate exactly one IntroduceNewFunctionDialog may exist, so the restore must
        // not add a second copy.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IntroduceNewFunctionDialog).count());
        DialogFragment restored = (DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("introduceNewContent");
        ViewPager pager = restored.requireView().findViewById(R.id.pg_slide_page);
        // The content pager keeps page 1 through the recreate, and the child page whose
        // user-visible hint is set shows the video subtitle.
        assertEquals(1, pager.getCurrentItem());
        Fragment page = restored.getChildFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).findFirst().get();
        assertEquals(rotated.getString(R.string.introduce_screen_sub_title_video),
                ((TextView) page.requireView().findViewById(R.id.tv_sub_title)).getText().toString());
    }
}
