/*
 * Covers the HAE card, the next hospital appointment, the local reminder services, the
 * notification settings and Firebase push handling. Each flow is driven through MainActivity's
 * fragments or by building the services directly under Robolectric. setUp resets the singletons
 * and the server through Host.servers, and tearDown puts back the default time zone that
 * eveningZone changes. Notifications are read from the shadow NotificationManager, and the intent
 * saved in each one's content PendingIntent shows which screen it opens. Several flows run first
 * logged out and then logged in, which checks local storage and then the server's per-account
 * record.
 */
package com.welvovan.hae.ui.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.notification.QOLRecordService;
import com.welvovan.hae.notification.ShowFirebaseMessageService;
import com.welvovan.hae.notification.ShowHospitalAppointmentNotificationService;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.calendar.CalendarFragment;
import com.welvovan.hae.ui.dialog.AppAlertDialog;
import com.welvovan.hae.ui.dialog.ImageAlertDialog;
import com.welvovan.hae.ui.dialog.SymptomExplainDialog;
import com.welvovan.hae.ui.main.MainActivity;
import com.welvovan.hae.ui.registerhaecard.RegisterHAECardActivity;
import com.welvovan.hae.ui.setting.ShowNotificationService;
import com.welvovan.hae.ui.symptomrecord.SymptomRecordActivity;
import com.welvovan.hae.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.StandInServer;

/** The HAE card, the next appointment and its reminder, notification settings, push messages. */
@RunWith(RobolectricTestRunner.class)
public class CardAppointmentNotificationTest {
    /**
     * Milliseconds in one day: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Captured when the test instance is created, before any test changes the default.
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
        // TimeZone.setDefault affects the whole JVM, so without this restore the zone would carry
        // over into later tests.
        TimeZone.setDefault(zone);
    }

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * navigate replaces the fragment in the container, and idling commits the transaction. As the
     * tests use them, entry 3 is the hospital appointment screen, 4 the HAE card and 5 the
     * notification settings.
     */
    private static Fragment shown(MainActivity main, int entry) {
        main.navigate(entry);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification currently posted on the application's NotificationManager, read
        // through its shadow.
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Returns the first posted notification whose title extra equals the given title, and fails
     * the test if none matches.
     */
    private static Notification titled(String title) {
        for (Notification notification : notifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static Intent opened(Notification notification) {
        // The intent that the content PendingIntent was created with, which is what tapping the
        // notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Shared by the logged-out and logged-in card tests. The card starts empty; the user registers
     * one in RegisterHAECardActivity, reopens main from the intent it starts, then edits the card
     * and checks that a fresh main screen shows the change.
     */
    private void cardShowsEmptyThenRegisteredAndEdited() throws Exception {
        // Drops intents left over from earlier steps, so the peek and getNext calls below see only
        // this flow's intents.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = main(new Intent());
        Fragment card = shown(main, 4);
        Host.waitFor(() -> card.requireView().findViewById(R.id.btn_edit) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(card.requireView(), R.id.tv_facility_name));

        // The register screen shows its SymptomExplainDialog help straight away; the dialog's
        // title must equal the card's HAE info label, and its drug field must be hidden.
        RegisterHAECardActivity register = Robolectric.buildActivity(RegisterHAECardActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View help = ((DialogFragment) register.getSupportFragmentManager()
                .findFragmentByTag(SymptomExplainDialog.class.getName())).requireView();
        assertEquals(text(card.requireView(), R.id.tv_hae_info), text(help, R.id.tv_title));
        assertEquals(View.GONE, help.findViewById(R.id.edt_drug).getVisibility());
        ((EditText) register.findViewById(R.id.edt_treatment_content)).setText("発作時に補充療法");
        ((EditText) register.findViewById(R.id.edt_facility_name)).setText("中央病院");
        ((EditText) register.findViewById(R.id.edt_facility_tel)).setText("0312345678");
        register.findViewById(R.id.btn_register).performClick();
        Host.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent open = shadowOf(register).getNextStartedActivity();
        // IS_OPEN_HAE_CARD makes MainActivity open directly on the card, so the container fragment
        // is read without calling navigate.
        assertTrue(open.getBooleanExtra("IS_OPEN_HAE_CARD", false));

        MainActivity withCard = main(open);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment filled = withCard.getSupportFragmentManager().findFragmentById(R.id.container);
        Host.waitFor(() -> "中央病院".equals(text(filled.requireView(), R.id.tv_facility_name)));

        filled.requireView().findViewById(R.id.btn_edit).performClick();
        // The edit button starts RegisterHAECardActivity for the existing card, whose facility
        // name then loads into the field and is waited for.
        Intent editIntent = shadowOf(withCard).getNextStartedActivity();
        RegisterHAECardActivity edit = Robolectric.buildActivity(RegisterHAECardActivity.class, editIntent).setup().get();
        Host.waitFor(() -> "中央病院".equals(((EditText) edit.findViewById(R.id.edt_facility_name)).getText().toString()));
        ((EditText) edit.findViewById(R.id.edt_facility_name)).setText("北病院");
        edit.findViewById(R.id.btn_register).performClick();
        // Saving an edit finishes the screen instead of starting main again, so the change is
        // checked on a newly built main screen.
        Host.waitFor(edit::isFinishing);
        Fragment again = shown(main(new Intent()), 4);
        Host.waitFor(() -> "北病院".equals(text(again.requireView(), R.id.tv_facility_name)));
    }

    @Test
    public void haeCardLoggedOut() throws Exception {
        cardShowsEmptyThenRegisteredAndEdited();
        // A rotation closes the barcode help, which it would bring back without its texts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        shown(controller.get(), 4).requireView().findViewById(R.id.iv_qa_hae).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(ImageAlertDialog.class.getName()));
        // recreate simulates a configuration change; the barcode help dialog must not be present
        // afterwards.
        MainActivity rotated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag(ImageAlertDialog.class.getName()));
    }

    @Test
    public void haeCardLoggedIn() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        cardShowsEmptyThenRegisteredAndEdited();
        // When logged in, the card also reaches the server, so the account's haeCard record holds
        // the last facility name entered.
        assertTrue(server.recordOf(Accounts.ID, "haeCard").contains("北病院"));
    }

    /** Picks a day five days ahead and saves it; cancelFirst first saves and cancels the completion dialog. */
    private Date setNextAppointment(MainActivity main, Fragment hospital, boolean cancelFirst) throws Exception {
        hospital.requireView().findViewById(R.id.tvAppointmentDate).performClick();
        // Tapping the date opens a platform AlertDialog whose DatePicker is found by walking its
        // view tree.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        DatePicker datePicker = findDatePicker(picker.getWindow().getDecorView());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 5);
        // Calendar and DatePicker both count months from zero, so the month value is passed
        // through unchanged.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hospital.requireView().findViewById(R.id.btn_save).isEnabled());
        // Covers a first save whose completion dialog is dismissed rather than confirmed; the
        // two-second idle runs any delayed main-thread work before the second save.
        if (cancelFirst) {
            hospital.requireView().findViewById(R.id.btn_save).performClick();
            Host.waitFor(() -> hospital.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName()) != null);
            ((DialogFragment) hospital.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName())).dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        hospital.requireView().findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> hospital.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName()) != null);
        DialogFragment done = (DialogFragment) hospital.getChildFragmentManager().findFragmentByTag(AppAlertDialog.class.getName());
        // OK on the completion dialog switches the container to CalendarFragment and stores the
        // saved day in MainActivity.lastCreatedRecordCal, which is compared here by day of year.
        done.requireView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CalendarFragment);
        assertEquals(day.get(Calendar.DAY_OF_YEAR), MainActivity.lastCreatedRecordCal.get(Calendar.DAY_OF_YEAR));
        return day.getTime();
    }

    /**
     * Depth-first search that returns the first DatePicker found, or null if the tree has none.
     */
    private static DatePicker findDatePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DatePicker found = findDatePicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nextAppointmentIsSavedLocallyAndAtTheBackEnd() throws Exception {
        MainActivity loggedOut = main(new Intent());
        // Logged out, saving twice through cancelFirst still leaves exactly one local appointment,
        // and its created and modified dates are set.
        setNextAppointment(loggedOut, shown(loggedOut, 3), true);
        assertEquals(1, HospitalAppointmentHelper.getsInstance().getAllAppointment().size());
        HospitalAppointment saved = HospitalAppointmentHelper.getsInstance().getNextHospitalAppointment();
        assertNotNull(saved.getCreated());
        assertNotNull(saved.getModified());

        Accounts.confirmed(server);
        Accounts.logIn();
        MainActivity loggedIn = main(new Intent());
        setNextAppointment(loggedIn, shown(loggedIn, 3), true);
        Fragment hospital = shown(loggedIn, 3);
        Host.waitFor(() -> !text(hospital.requireView(), R.id.tvAppointmentDate).isEmpty());
        // The regex keeps only the value of "created" from the stored record, so that value can be
        // compared after the update.
        String created = server.recordOf(Accounts.ID, "appointments").replaceAll(".*\"created\":\"([^\"]*)\".*", "$1");
        // The pause means that a newly written created time would differ from the captured one.
        Thread.sleep(1000);
        setNextAppointment(loggedIn, hospital, false);
        String updated = server.recordOf(Accounts.ID, "appointments");
        // "created" appears exactly once and still holds its first value: updating the appointment
        // kept the original creation time and added no second record.
        assertEquals(updated.indexOf("created"), updated.lastIndexOf("created"));
        assertTrue(updated.contains("\"created\":\"" + created + "\""));
    }

    /** A time zone in which it is now 18:40, inside the reminder's half hour. */
    private static void eveningZone() {
        // Finds the UTC offset at which the current instant reads 18:40. now % DAY is the UTC time
        // of day, and the gap to 18:40 is wrapped into [0, DAY). For example, at 09:00 UTC the gap
        // is 1120 − 540 minutes, which is an offset of 9h40m.
        long now = System.currentTimeMillis();
        long target = (18 * 60 + 40) * 60_000L;
        long offset = Math.floorMod(target - now % DAY, DAY);
        // Gaps of twelve hours or more move to the negative side. For example, at 20:00 UTC, 1120
        // − 1200 = −80 minutes wraps to 22h40m, which then becomes −1h20m.
        if (offset >= DAY / 2) {
            offset -= DAY;
        }
        // SimpleTimeZone has no daylight saving, so the offset stays fixed; a value under twelve
        // hours of milliseconds fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "evening"));
    }

    /**
     * Replaces appointment record 1 with one the given number of days ahead at the given local
     * time; removing it first leaves a single appointment at each loop step.
     */
    private static void appointmentInDays(int days, int hour, int minute) {
        Calendar appointment = Calendar.getInstance();
        appointment.add(Calendar.DATE, days);
        appointment.set(Calendar.HOUR_OF_DAY, hour);
        appointment.set(Calendar.MINUTE, minute);
        HospitalAppointmentHelper.getsInstance().removeAppointRecord(1);
        HospitalAppointmentHelper.getsInstance().insertHospitalAppointment(
                new HospitalAppointment(1, appointment.getTime(), new Date(), new Date()));
    }

    @Test
    public void appointmentReminderFiresThreeAndOneDaysBeforeInTheLocalDay() {
        eveningZone();
        // The appointment is set at 00:30 local time in zones east of UTC and at 23:30 in zones
        // west of it. This puts it on a different UTC date than its local date, so only a count in
        // local days gives three, two and one.
        boolean east = TimeZone.getDefault().getRawOffset() > 0;
        for (int days : new int[]{3, 2, 1}) {
            appointmentInDays(days, east ? 0 : 23, 30);
            // Each pass builds a new service and calls startCommand with flags 0 and the day count
            // as the start id, so it checks the appointment as it stands at that moment.
            Robolectric.buildService(ShowHospitalAppointmentNotificationService.class).create().startCommand(0, days);
        }
        List<Notification> shown = notifications();
        // Only the three-day and one-day runs post a reminder, so there are two notifications in
        // total; the first one opens the calendar month.
        assertEquals(2, shown.size());
        Intent open = opened(shown.get(0));
        assertEquals(MainActivity.ACTION_OPEN_CALENDAR_MONTH, open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void notificationSwitchesPersistGateTheirRemindersAndShowTheOsOverlay() throws Exception {
        MainActivity main = main(new Intent());
        Fragment settings = shown(main, 5);
        ToggleButton other = settings.requireView().findViewById(R.id.tb_symptom_record);
        // The symptom-record switch starts on. One click turns it off and stores 0 in the local
        // SettingPush row's other field.
        assertTrue(other.isChecked());
        other.performClick();
        assertEquals(0, SettingPushHelper.getsInstance().getSettingPush().getOther());
        // While the switch is off, the reminder service posts nothing. After it is switched back
        // on, the service posts a reminder that opens SymptomRecordActivity with callerFlag naming
        // the service.
        Robolectric.buildService(ShowNotificationService.class).create().startCommand(0, 1);
        assertTrue(notifications().isEmpty());
        other.performClick();
        Robolectric.buildService(ShowNotificationService.class).create().startCommand(0, 2);
        Intent open = opened(notifications().get(0));
        assertEquals(SymptomRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ShowNotificationService.class.getName(), open.getStringExtra("callerFlag"));

        Accounts.confirmed(server);
        Accounts.logIn();
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Robolectric.buildService(ShowNotificationService.class).create().startCommand(0, 3);
        assertTrue(notifications().isEmpty());
        Fragment remote = shown(main(new Intent()), 5);
        // When logged in, the switches load from the server, so tb_qol is waited for before it is
        // turned off; the change then reaches the account's settingPush record as "qol":0.
        Host.waitFor(() -> ((ToggleButton) remote.requireView().findViewById(R.id.tb_qol)).isChecked());
        remote.requireView().findViewById(R.id.tb_qol).performClick();
        Host.waitFor(() -> server.recordOf(Accounts.ID, "settingPush").contains("\"qol\":0"));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications blocked at the OS level, a newly opened settings screen shows the
        // overlay and its btn_set button.
        shadowOf(manager).setNotificationsEnabled(false);
        Fragment off = shown(main(new Intent()), 5);
        assertEquals(View.VISIBLE, off.requireView().findViewById(R.id.view_notification_off).getVisibility());
        assertEquals(View.VISIBLE, off.requireView().findViewById(R.id.btn_set).getVisibility());
    }

    /**
     * Reads the arguments as alternating keys and values and expects an even count; for example,
     * push("type", "qol") gives data {type=qol}.
     */
    private static RemoteMessage push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    @Test
    public void pushMessagesBecomeNotificationsThatOpenTheirScreens() throws Exception {
        Accounts.confirmed(server);
        Accounts.logIn();
        ShowFirebaseMessageService service = Robolectric.buildService(ShowFirebaseMessageService.class).get();
        service.onNewToken("device-token-1");
        // The service may be destroyed as soon as the callback returns; the upload still finishes.
        service.onDestroy();
        Host.waitFor(() -> "device-token-1".equals(server.deviceTokenFor(Accounts.ID)));

        // Each message type posts one notification, and the notifications are later found by
        // title. An appointment message opens the calendar month with appointment_id as
        // hospital_appointment_id, qol targets QOLRecordService, and symptom opens
        // SymptomRecordActivity with symptom_id as symptomId.
        service.onMessageReceived(push("type", "appointment", "title", "受診日", "message", "明日は受診日です",
                "appointment_id", "3", "appointment_date", "2030-01-02 10:00:00"));
        service.onMessageReceived(push("type", "qol", "title", "QOL", "message", "回答しましょう"));
        service.onMessageReceived(push("type", "symptom", "title", "発作", "message", "記録しましょう", "symptom_id", "7"));
        assertEquals(3, notifications().size());
        Intent appointment = opened(titled("受診日"));
        assertEquals(MainActivity.ACTION_OPEN_CALENDAR_MONTH, appointment.getAction());
        assertEquals(3, appointment.getIntExtra("hospital_appointment_id", -1));
        assertEquals(QOLRecordService.class.getName(), opened(titled("QOL")).getComponent().getClassName());
        Intent symptom = opened(titled("発作"));
        assertEquals(SymptomRecordActivity.class.getName(), symptom.getComponent().getClassName());
        assertEquals(7, symptom.getExtras().getInt("symptomId"));
    }
}
