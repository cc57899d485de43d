/*
 * Covers the attack record screen, SymptomRecordActivity, and the calendar around it under
 * Robolectric, with the terms accepted. recordNewAttack fills a new record, symptom id -1, through
 * its parts, pain level, treatment, prodrome dialog, medication panel and memo. yearList builds a
 * fresh MainActivity and returns the list on the resumed page of CalendarListFragment, so each
 * call shows what is stored at that moment. The same record, open, edit and delete run is replayed
 * logged out and logged in. Other tests check the drug picker and rotation, the stored upload
 * fields, the QOL tab's once-a-day prompt and the reminder alarm's notification.
 */
package com.welvovan.hae.ui.symptomrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.calendar.CalendarFragment;
import com.welvovan.hae.ui.calendar.list.CalendarListFragment;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.BottomSymptomDialog;
import com.welvovan.hae.ui.dialog.PreSymptomRegisterDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.ui.qol.record.QOLRecordFragment;
import com.welvovan.hae.ui.setting.Reminder;
import com.welvovan.hae.ui.setting.ShowNotificationService;
import com.welvovan.hae.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.StandInServer;

/** Record, open, edit and delete an attack; the year's list; the calendar's tabs; the 18:00 reminder. */
@RunWith(RobolectricTestRunner.class)
public class AttackCalendarTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An id of -1 opens a blank record, as recordNewAttack and the reminder's tap intent use; an
     * id taken from a list click opens that record.
     */
    private static SymptomRecordActivity open(int symptomId) throws Exception {
        return opening(symptomId).get();
    }

    private static ActivityController<SymptomRecordActivity> opening(int symptomId) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("symptomId", symptomId);
        ActivityController<SymptomRecordActivity> controller = Robolectric.buildActivity(SymptomRecordActivity.class,
                new Intent().putExtras(extras)).setup();
        // The body-part checkboxes are added after setup, so waiting for a first child keeps
        // callers from indexing an empty layout.
        LinearLayout parts = controller.get().findViewById(R.id.ll_parts);
        Host.waitFor(() -> parts.getChildCount() > 0);
        return controller;
    }

    /**
     * Lays the list out 2000 pixels tall without scrolling, so the rows used here are bound. A row
     * past that height would give a null view holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The input dialog sits in the host's child manager under its class name; typing and pressing
     * register hands the name back to the host.
     */
    private static void enterName(Fragment host, String name) {
        BottomSymptomDialog input = (BottomSymptomDialog) host.getChildFragmentManager()
                .findFragmentByTag(BottomSymptomDialog.class.getName());
        ((EditText) input.requireView().findViewById(R.id.edt_text)).setText(name);
        input.requireView().findViewById(R.id.btn_register).performClick();
        idle();
    }

    /** A tap, which a disabled view ignores. */
    private static void tap(View view) {
        // performClick runs a listener even on a disabled view. Dispatching raw down and up events
        // goes through the enabled check, as a finger would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Opens the prodrome dialog and renames its first row. */
    private static PreSymptomRegisterDialog renameProdrome(SymptomRecordActivity record, String name) {
        // Clicking the first row's name field opens the input dialog inside the prodrome dialog.
        // The dialog is returned still open, so the caller chooses between save and close.
        record.findViewById(R.id.tv_pre_symptom).performClick();
        idle();
        PreSymptomRegisterDialog prodromes = (PreSymptomRegisterDialog) record.getSupportFragmentManager()
                .findFragmentByTag(PreSymptomRegisterDialog.class.getName());
        row(prodromes.requireView().findViewById(R.id.rv_dialog_medical), 0).findViewById(R.id.edt_medication).performClick();
        idle();
        enterName(prodromes, name);
        return prodromes;
    }

    private static void recordNewAttack() throws Exception {
        // Checks the first two parts. After saving both dialogs, it asserts that the chosen
        // prodrome and medication names are on the screen before the memo and the final save.
        SymptomRecordActivity record = open(-1);
        LinearLayout parts = record.findViewById(R.id.ll_parts);
        ((CheckBox) parts.getChildAt(0)).setChecked(true);
        ((CheckBox) parts.getChildAt(1)).setChecked(true);
        // Pain level row 1 gets 7; the edit later finds two level rows and reads this 7 back from
        // the second.
        RecyclerView levels = record.findViewById(R.id.rv_pain_level);
        ((SeekBar) row(levels, 1).findViewById(R.id.sb_level_pain)).setProgress(7);
        RecyclerView treated = record.findViewById(R.id.rv_treatment);
        // The treatment checkbox is tapped rather than clicked, so a disabled box would stay
        // unchecked and the edit's isChecked check would fail.
        tap(row(treated, 0).findViewById(R.id.cb_body));

        renameProdrome(record, "だるさ").requireView().findViewById(R.id.btn_save).performClick();
        idle();

        FragmentDialogMedical medication = medicationPanel(record);
        medication.requireView().findViewById(R.id.medical).performClick();
        idle();
        // Unlike the prodrome's input, the medication's input dialog is found in the activity's
        // fragment manager, not in the panel's child manager.
        BottomSymptomDialog input = (BottomSymptomDialog) record.getSupportFragmentManager()
                .findFragmentByTag(BottomSymptomDialog.class.getName());
        ((EditText) input.requireView().findViewById(R.id.edt_text)).setText("鎮痛薬");
        input.requireView().findViewById(R.id.btn_register).performClick();
        idle();
        medication.requireView().findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("だるさ", ((TextView) record.findViewById(R.id.tv_pre_symptom)).getText().toString());
        assertEquals("鎮痛薬", ((TextView) record.findViewById(R.id.tv_medication)).getText().toString());

        ((EditText) record.findViewById(R.id.edt_memo)).setText("夜に腫れた");
        record.findViewById(R.id.btn_save).performClick();
        // Save finishes the activity once the record is written; the wait covers a save that
        // completes after the click returns.
        Host.waitFor(record::isFinishing);
    }

    /** The attacks the calendar's list shows for this year. */
    private static RecyclerView yearList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Host.waitFor(() -> calendar.getChildFragmentManager().findFragmentById(R.id.calendar_content) instanceof CalendarListFragment);
        CalendarListFragment list = (CalendarListFragment) calendar.getChildFragmentManager().findFragmentById(R.id.calendar_content);
        Host.waitFor(() -> list.getChildFragmentManager().getFragments().stream().anyMatch(Fragment::isResumed));
        Fragment page = list.getChildFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
        return page.requireView().findViewById(R.id.rv_note_list);
    }

    private void attackIsRecordedOpenedEditedAndDeleted() throws Exception {
        // Shared by the logged-out and logged-in tests, which differ only in the account set up
        // before it.
        recordNewAttack();
        RecyclerView rows = yearList();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("夜に腫れた", ((TextView) row(rows, 0).findViewById(R.id.tv_note_memo)).getText().toString());

        row(rows, 0).performClick();
        // Clicking a row starts an activity whose extras carry the record's symptomId; the test
        // reads that id and opens the screen itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int id = opened.getExtras().getInt("symptomId");
        SymptomRecordActivity edit = open(id);
        Host.waitFor(() -> "夜に腫れた".equals(((EditText) edit.findViewById(R.id.edt_memo)).getText().toString()));
        RecyclerView levels = edit.findViewById(R.id.rv_pain_level);
        // The saved record reopens with two pain-level rows and 7 on the second, plus its
        // prodrome, medication and checked treatment.
        assertEquals(2, levels.getAdapter().getItemCount());
        assertEquals(7, ((SeekBar) row(levels, 1).findViewById(R.id.sb_level_pain)).getProgress());
        assertEquals("だるさ", ((TextView) edit.findViewById(R.id.tv_pre_symptom)).getText().toString());
        assertEquals("鎮痛薬", ((TextView) edit.findViewById(R.id.tv_medication)).getText().toString());
        assertTrue(((CheckBox) row(edit.findViewById(R.id.rv_treatment), 0).findViewById(R.id.cb_body)).isChecked());
        // The prodrome is renamed and the dialog is then closed with iv_close. The delete step
        // below still finds だるさ, so closing drops the rename.
        renameProdrome(edit, "頭痛").requireView().findViewById(R.id.iv_close).performClick();
        idle();
        ((EditText) edit.findViewById(R.id.edt_memo)).setText("朝に引いた");
        edit.findViewById(R.id.btn_save).performClick();
        Host.waitFor(edit::isFinishing);
        assertEquals("朝に引いた", ((TextView) row(yearList(), 0).findViewById(R.id.tv_note_memo)).getText().toString());

        // An existing record shows btn_delete; deleting finishes the screen and leaves this year's
        // list empty.
        SymptomRecordActivity delete = open(id);
        Host.waitFor(() -> "だるさ".equals(((TextView) delete.findViewById(R.id.tv_pre_symptom)).getText().toString()));
        assertEquals(View.VISIBLE, delete.findViewById(R.id.btn_delete).getVisibility());
        delete.findViewById(R.id.btn_delete).performClick();
        Host.waitFor(delete::isFinishing);
        assertEquals(0, yearList().getAdapter().getItemCount());
    }

    @Test
    public void attackLoggedOut() throws Exception {
        attackIsRecordedOpenedEditedAndDeleted();
    }

    @Test
    public void attackLoggedIn() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        attackIsRecordedOpenedEditedAndDeleted();
        // Logged in, the whole run leaves the local symptom table empty.
        assertTrue(RealmManager.getRealmManager().getAllSymptom().isEmpty());
    }

    /** Opens the attack screen's medication panel. */
    private static FragmentDialogMedical medicationPanel(SymptomRecordActivity record) {
        record.findViewById(R.id.tv_medication).performClick();
        idle();
        return (FragmentDialogMedical) record.getSupportFragmentManager().findFragmentById(R.id.medical_container);
    }

    /** Opens the medication dialog and moves its drug picker by the given number of rows. */
    private static void pickDrug(SymptomRecordActivity record, int rows) {
        // The drag is rows times a fifth of the wheel's height, upward for a positive count: with
        // a 500-pixel wheel, 1 moves up 100 pixels and -1 moves down 100. buttonDone takes the
        // pick, and the panel's save writes it to tv_medication.
        FragmentDialogMedical medication = medicationPanel(record);
        medication.requireView().findViewById(R.id.pull_down_medical).performClick();
        idle();
        View wheel = ((ViewGroup) record.findViewById(R.id.layout_drum_roll)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 300 - rows * wheel.getHeight() / 5f, 0));
        record.findViewById(R.id.buttonDone).performClick();
        idle();
        medication.requireView().findViewById(R.id.btn_save).performClick();
        idle();
    }

    @Test
    public void clearedDrugPickerIsSavedAndARotationClosesTheDrugPanel() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        ActivityController<SymptomRecordActivity> controller = opening(-1);
        SymptomRecordActivity record = controller.get();
        pickDrug(record, 1);
        // One row from the start gives a named drug. Moving back one row clears it, and the
        // cleared pick is saved as empty text rather than keeping the old name.
        assertEquals("ベリナート", ((TextView) record.findViewById(R.id.tv_medication)).getText().toString());
        pickDrug(record, -1);
        assertEquals("", ((TextView) record.findViewById(R.id.tv_medication)).getText().toString());

        // Opens the medication input and rotates. After the recreate, neither the panel in
        // medical_container nor the input dialog is restored.
        medicationPanel(record).requireView().findViewById(R.id.medical).performClick();
        idle();
        SymptomRecordActivity rotated = controller.recreate().get();
        idle();
        assertNull(rotated.getSupportFragmentManager().findFragmentById(R.id.medical_container));
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag(BottomSymptomDialog.class.getName()));
    }

    @Test
    public void newAttackKeepsItsPartsProdromeAndMedicationForTheUpload() throws Exception {
        recordNewAttack();
        // A record made logged out keeps syncStatus 0 with its two part relations, one prodrome
        // and the typed medication name, the fields this test ties to an upload.
        Symptom saved = RealmManager.getRealmManager().getAllSymptom().get(0);
        assertEquals(0, saved.getSyncStatus());
        assertEquals(2, RealmManager.getRealmManager().getSymptomHelper().getSymptomRelationBySymptomId(saved.getId()).size());
        assertEquals(1, RealmManager.getRealmManager().getSymptomHelper().getPreSymptomBySymptomId(saved.getId()).size());
        assertEquals("鎮痛薬", RealmManager.getRealmManager().getSymptomHelper()
                .getUserMedicationBySymptomId(saved.getId()).get(0).getName());
    }

    @Test
    public void qolTabAsksForAnAnswerOnceADayBeforeANearAppointment() {
        Calendar soon = Calendar.getInstance();
        // An appointment three days ahead makes the QOL tab, argument 1, show an AppAlertDialog
        // whose OK opens QOLRecordFragment.
        soon.add(Calendar.DATE, 3);
        HospitalAppointmentHelper.getsInstance().insertHospitalAppointment(
                new HospitalAppointment(1, soon.getTime(), new Date(), new Date()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.navigateToCalendar(1, Calendar.getInstance());
        idle();
        CalendarFragment calendar = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment prompt = (DialogFragment) calendar.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName());
        prompt.requireView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QOLRecordFragment);

        // Opening the tab again on the same day shows no prompt.
        main.navigateToCalendar(1, Calendar.getInstance());
        idle();
        CalendarFragment again = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNull(again.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName()));

        // Prompted ten minutes ago, before midnight in a zone where it is now 00:05: a new day.
        TimeZone zone = TimeZone.getDefault();
        try {
            long now = System.currentTimeMillis();
            // Picks an offset that makes the local time 00:05. The offset is the gap from now to
            // 00:05 modulo a day, moved into the negative half when it is over half a day: at
            // 10:00 UTC the gap is 14:05, so the offset is -9:55. The stored prompt, ten minutes
            // back, then falls at 23:55 of the previous local day.
            long offset = Math.floorMod(5 * 60_000L - now, DAY);
            TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "after midnight"));
            SharedPref.getInstance().putLong("QOLRecordFirstTime", now - 10 * 60_000L);
            main.navigateToCalendar(1, Calendar.getInstance());
            idle();
            CalendarFragment nextDay = (CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(nextDay.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName()));
        } finally {
            // Restored in finally so a failed assertion does not leave the shifted zone for later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eveningReminderOpensTheRecordScreen() {
        // Reminder.create schedules the alarm checked here: it triggers at 18 o'clock local time,
        // and its operation starts ShowNotificationService.
        new Reminder(RuntimeEnvironment.getApplication()).create();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ShowNotificationService.class.getName(), service.getComponent().getClassName());

        // Running that service posts a notification whose tap intent opens SymptomRecordActivity
        // with symptomId -1, a new record.
        Robolectric.buildService(ShowNotificationService.class, service).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SymptomRecordActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(-1, tap.getExtras().getInt("symptomId"));
    }
}
