/*
 * Exercises the QOL flow under Robolectric with the terms already accepted. answerAll fills the
 * questionnaire in MainActivity, first leaving two questions out to get the missing-answer alert,
 * then finishing it and confirming the result dialog, which lands on CalendarFragment.
 * listedRecords then reads the record count of the resumed page inside CalendarQolFragment. seed
 * writes records and their 17 answers straight through QOLHelper for the paging, result, sort and
 * rotation test. The reminder test moves the default time zone to fix the local hour, which is why
 * the zone is saved in a field and restored after each test.
 */
package com.welvovan.hae.ui.qol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.notification.QOLRecordService;
import com.welvovan.hae.notification.ShowQOLRecordNotificationService;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.calendar.CalendarFragment;
import com.welvovan.hae.ui.calendar.qol.CalendarQolFragment;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.QOLRecordResultDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.ui.qol.record.QOLRecordFragment;
import com.welvovan.hae.ui.qol.result.QOLResultFragment;
import com.welvovan.hae.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.StandInServer;

/** The QOL questionnaire, a year's records, one result, the QOL reminder. */
@RunWith(RobolectricTestRunner.class)
public class QolTest {
    /**
     * JUnit builds a new instance per test, so this holds the zone in force before the test.
     * tearDown puts it back because the reminder test replaces it with a shifted zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        // Runs the tasks due on the main looper, such as posted fragment transactions and click
        // handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Scrolling first, then measuring and laying out at a fixed 480 by 800, makes the RecyclerView
     * bind the target row. Without a layout pass, findViewHolderForAdapterPosition returns null
     * and reading itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * These dialogs are looked up by a tag equal to their class name; the wait covers a show that
     * is committed later.
     */
    private static DialogFragment dialog(FragmentManager manager, Class<?> type) throws Exception {
        Host.waitFor(() -> manager.findFragmentByTag(type.getName()) != null);
        return (DialogFragment) manager.findFragmentByTag(type.getName());
    }

    /** Answers the questionnaire on the main screen, first leaving two questions out. */
    private MainActivity answerAll() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.navigate(MainActivity.QOL_RECORD);
        Fragment record = shown(main);
        assertTrue(record instanceof QOLRecordFragment);
        RecyclerView list = record.requireView().findViewById(R.id.rv_question_qol);
        // Twenty-one rows. The seventeen clicked below, positions 2 to 6 and 8 to 19, match the
        // seventeen answers stored per record. Positions 0, 1 and 7 are never clicked, and 20
        // holds the record button.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        // Gives answer 2 to fifteen questions, leaving positions 18 and 19, the sixteenth and
        // seventeenth questions, empty.
        for (int position : new int[]{2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17}) {
            row(list, position).findViewById(R.id.tv_answer_2).performClick();
        }
        row(list, 20).findViewById(R.id.btRecord).performClick();
        DialogFragment missing = dialog(record.getChildFragmentManager(), AppAlertDialog.class);
        // The alert lists the unanswered question numbers, here 16 and 17 joined by an ideographic
        // comma.
        assertEquals(main.getString(R.string.record_qol_not_full_content, "16、17"),
                ((TextView) missing.requireView().findViewById(R.id.tv_content)).getText().toString());
        missing.dismiss();
        idle();

        // Filling the two gaps lets the second press of record show the result dialog, whose OK
        // returns to the calendar.
        row(list, 18).findViewById(R.id.tv_answer_4).performClick();
        row(list, 19).findViewById(R.id.tv_answer_5).performClick();
        row(list, 20).findViewById(R.id.btRecord).performClick();
        dialog(record.getChildFragmentManager(), QOLRecordResultDialog.class).requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(shown(main) instanceof CalendarFragment);
        return main;
    }

    private static int listedRecords(MainActivity main) throws Exception {
        CalendarFragment calendar = (CalendarFragment) shown(main);
        // The path down is nested: CalendarFragment holds CalendarQolFragment in calendar_content,
        // which holds several pages. The resumed page is the one on screen, and its rv_qol_list
        // gives the count. The cast throws if the container holds another fragment.
        Host.waitFor(() -> calendar.getChildFragmentManager().findFragmentById(R.id.calendar_content) instanceof CalendarQolFragment);
        CalendarQolFragment year = (CalendarQolFragment) calendar.getChildFragmentManager().findFragmentById(R.id.calendar_content);
        Host.waitFor(() -> year.getChildFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed));
        Fragment page = year.getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_qol_list);
        return rows.getAdapter().getItemCount();
    }

    @Test
    public void questionnaireSavesLocallyAndShowsInTheYearsList() throws Exception {
        MainActivity main = answerAll();
        assertEquals(1, QOLHelper.getInstance().getAllQOLData().size());
        // Logged out, one QOL row is stored locally and id 1 has its 17 answers.
        assertEquals(17, QOLHelper.getInstance().getListQOLResult(1).size());
        assertEquals(1, listedRecords(main));
    }

    @Test
    public void questionnaireSavesAtTheBackEndAndShowsInTheYearsList() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        MainActivity main = answerAll();
        // Logged in, nothing is kept in the local QOL table, so the listed record must come from
        // the back end.
        assertTrue(QOLHelper.getInstance().getAllQOLData().isEmpty());
        // listedRecords can throw while the calendar is still loading, so an exception just counts
        // as not yet.
        Host.waitFor(() -> {
            try {
                return listedRecords(main) == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private static void seed(int id, Date created, int answer) {
        // Each relation's id is id * 100 + question, which stays unique across records while
        // questions stay under 100. An answer of 0 gives varied values through question % 5 + 1:
        // Q1 gets 2, Q4 5, Q5 1 and Q9 5.
        QOL qol = new QOL();
        qol.setId(id);
        qol.setCreated(created);
        QOLHelper.getInstance().insertQOL(qol);
        for (int question = 1; question <= 17; question++) {
            QOLRelation relation = new QOLRelation(question, answer > 0 ? answer : question % 5 + 1);
            relation.setId(id * 100 + question);
            relation.setQOLId(id);
            QOLHelper.getInstance().insertQOLRelation(relation);
        }
    }

    @Test
    public void yearListPagesAndAResultStepsAndSorts() throws Exception {
        RealmManager.getRealmManager().insertQOLData();
        SharedPref.getInstance().putBoolean("isExistQOLData", true);
        // Two records of this year, the second five minutes older than the first.
        Calendar thisYear = Calendar.getInstance();
        Calendar older = (Calendar) thisYear.clone();
        older.add(Calendar.MINUTE, -5);
        // Near the new year, five minutes back can fall into last year. In that case older takes
        // the current time and thisYear moves five minutes ahead: 1 January 00:02 gives older
        // 00:02 and thisYear 00:07, keeping both in this year.
        if (older.get(Calendar.YEAR) != thisYear.get(Calendar.YEAR)) {
            older = (Calendar) thisYear.clone();
            thisYear.add(Calendar.MINUTE, 5);
        }
        // Record 1 answers 1 everywhere, record 2 has the varied answers, and record 3 answers 3
        // and sits a year back, so this year lists two records and last year one.
        seed(1, thisYear.getTime(), 1);
        seed(2, older.getTime(), 0);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        seed(3, lastYear.getTime(), 3);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The argument 1 is the tab that puts CalendarQolFragment in calendar_content, as the cast
        // in listedRecords requires.
        controller.get().navigateToCalendar(1, Calendar.getInstance());
        assertEquals(2, listedRecords(controller.get()));
        // A rotation recreates the year's list and its calendar.
        MainActivity main = controller.recreate().get();
        main.navigateToCalendar(1, Calendar.getInstance());
        assertEquals(2, listedRecords(main));
        CalendarQolFragment year = (CalendarQolFragment) ((CalendarFragment) shown(main)).getChildFragmentManager()
                .findFragmentById(R.id.calendar_content);
        // The left arrow moves to last year, where only record 3 lies; the right arrow comes back
        // to the two records of this year.
        year.requireView().findViewById(R.id.calendar_left_arrow).performClick();
        idle();
        assertEquals(1, listedRecords(main));
        year.requireView().findViewById(R.id.calendar_right_arrow).performClick();
        idle();
        assertEquals(2, listedRecords(main));

        Fragment page = year.getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        // Row 0 opens a result whose 17 answers are listed in question order, starting at 1.
        row(page.requireView().findViewById(R.id.rv_qol_list), 0).performClick();
        idle();
        QOLResultFragment result = (QOLResultFragment) shown(main);
        RecyclerView answers = result.requireView().findViewById(R.id.rv_qol_result);
        assertEquals(17, answers.getAdapter().getItemCount());
        assertEquals("1", ((TextView) row(answers, 0).findViewById(R.id.tv_order)).getText().toString());

        // The right arrow steps to the other record of this year, the one five minutes older, and
        // the title shows its date as month and day in the Japanese format.
        result.requireView().findViewById(R.id.calendar_right_arrow).performClick();
        idle();
        String title = ((TextView) result.requireView().findViewById(R.id.calendar_month_year_textview)).getText().toString();
        assertEquals(new java.text.SimpleDateFormat("MM月dd日", java.util.Locale.JAPAN).format(older.getTime()), title);

        result.requireView().findViewById(R.id.btnSort).performClick();
        idle();
        View wheel = main.findViewById(R.id.daysPicker);
        // The drag below is a fraction of the wheel's height, so a zero height would move nothing.
        assertTrue(wheel.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Dragging up by two thirds of the wheel's height picks another sort order, which buttonOk
        // applies.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - 2 * wheel.getHeight() / 3f, 0));
        main.findViewById(R.id.buttonOk).performClick();
        idle();
        // Most constraints first, within each aspect: Q4 answered 5 leads the first five.
        assertEquals("4", ((TextView) row(answers, 0).findViewById(R.id.tv_order)).getText().toString());
        assertEquals("5", ((TextView) row(answers, 4).findViewById(R.id.tv_order)).getText().toString());

        // A rotation recreates the result with its entries.
        QOLResultFragment rotated = (QOLResultFragment) shown(controller.recreate().get());
        // Recreating again must rebuild the result with all 17 entries.
        assertEquals(17, ((RecyclerView) rotated.requireView().findViewById(R.id.rv_qol_result)).getAdapter().getItemCount());
    }

    @Test
    public void reminderFiresBeforeAnAppointmentWithoutQolAndOpensTheQuestionnaire() {
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        // Chooses a zone offset that makes the local time now 20:30:20. now % day is the UTC time
        // of day, and the offset is the gap to the target, taken modulo a day. At 10:00:00 UTC the
        // offset is 10:30:20. At 23:00:00 UTC it is 21:30:20, which is half a day or more, so a
        // day is taken off, giving -2:29:40.
        long offset = Math.floorMod((20 * 60 + 30) * 60_000L + 20_000 - now % day, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "evening"));
        Calendar appointment = Calendar.getInstance();
        // A week-ahead appointment with no QOL stored is the setup under which this test expects a
        // notification.
        appointment.add(Calendar.DATE, 7);
        HospitalAppointmentHelper.getsInstance().insertHospitalAppointment(
                new HospitalAppointment(1, appointment.getTime(), new Date(), new Date()));
        Robolectric.buildService(ShowQOLRecordNotificationService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QOLRecordService.class.getName(), tap.getComponent().getClassName());

        // With MainActivity running, handling the tap in QOLRecordService switches its container
        // to QOLRecordFragment.
        MainActivity running = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Robolectric.buildService(QOLRecordService.class, tap).create().startCommand(0, 1);
        assertTrue(shown(running) instanceof QOLRecordFragment);

        // A process list with the app at IMPORTANCE_CACHED makes it look as if it is in the
        // background. The service then launches MainActivity with ACTION_OPEN_QOL_RECORD, and a
        // fresh activity built from that intent opens the questionnaire.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                running.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) running.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(background));
        Robolectric.buildService(QOLRecordService.class, tap).create().startCommand(0, 2);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.ACTION_OPEN_QOL_RECORD, opened.getAction());
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertTrue(shown(cold) instanceof QOLRecordFragment);
    }
}
