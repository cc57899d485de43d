/*
 * Robolectric tests checking that records saved in Realm while logged out are sent to the server
 * during login and then removed from the phone, stage by stage. setUp gives each test a fresh
 * server and a confirmed account. Most tests follow the same path: keepRecordsOnThePhone seeds the
 * database, startLogin fills in the form and clicks login, uploadDialog waits for the
 * SynchronizedDataDialog, the test answers its ConfirmDialog and SynchronizedDialog prompts, and
 * finished waits until MainActivity starts. After that, the test compares what is left in Realm
 * with what server.recordOf and server.imageCount report. Where a test calls earlierLogin first,
 * it then answers a ConfirmDialog at each stage, while the first-login test clicks nothing.
 */
package com.welvovan.hae.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welvovan.hae.R;
import com.welvovan.hae.data.db.helper.HAECardHelper;
import com.welvovan.hae.data.db.helper.HospitalAppointmentHelper;
import com.welvovan.hae.data.db.helper.MemberHelper;
import com.welvovan.hae.data.db.helper.QOLHelper;
import com.welvovan.hae.data.db.helper.RealmManager;
import com.welvovan.hae.data.db.helper.SettingPushHelper;
import com.welvovan.hae.data.db.helper.TransactionHelper;
import com.welvovan.hae.data.db.model.HAECard;
import com.welvovan.hae.data.db.model.HospitalAppointment;
import com.welvovan.hae.data.db.model.Member;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.data.db.model.Relationship;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.Transaction;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.testing.Accounts;
import com.welvovan.hae.testing.Host;
import com.welvovan.hae.ui.account.login.LoginActivity;
import com.welvovan.hae.ui.dialog.ConfirmDialog;
import com.welvovan.hae.ui.dialog.SymptomExplainDialog;
import com.welvovan.hae.ui.dialog.SynchronizedDataDialog;
import com.welvovan.hae.ui.dialog.SynchronizedDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import io.realm.RealmList;
import standin.StandInServer;

/** Records kept while logged out are uploaded after login, stage by stage. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Replaced in every setUp, so no upload carries over between tests. Tests arrange failures on
     * it before login and read the uploaded records and image count from it afterwards.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.servers();
        // Set before any LoginActivity is built, so every test starts with the terms already
        // accepted.
        SharedPref.getInstance().putBoolean("isAcceptTermOfService", true);
        // Maps the photo's jpg extension to a MIME type; photoOfATypeThePhoneDoesNotKnowIsUploaded
        // clears this mapping to cover the other case.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        Accounts.confirmed(server);
    }

    /**
     * Seeds one or more rows of each kind the upload handles: two symptoms, one QOL with its
     * answers, an appointment, an HAE card and push settings. Only symptom 1 gets a photo, which
     * is why the tests expect an image count of exactly 1.
     */
    private static void keepRecordsOnThePhone() throws Exception {
        // Only the file's existence and path matter, because the SymptomPhoto stores the path. A
        // few bytes are enough content.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attack.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        for (int id = 1; id <= 2; id++) {
            Symptom symptom = new Symptom();
            symptom.setId(id);
            // Starts id hours before now, so symptom 1 is 1 hour old and symptom 2 is 2 hours old,
            // giving distinct dates.
            symptom.setSeizureStartDate(new Date(System.currentTimeMillis() - id * 3_600_000L));
            // The id in the memo lets a test find each symptom in the server's record text, and
            // count how many times it appears.
            symptom.setMemo("発作" + id);
            symptom.setCreated(new Date());
            symptom.setModified(new Date());
            if (id == 1) {
                RealmList<SymptomPhoto> photos = new RealmList<>();
                photos.add(new SymptomPhoto(1, photo.getPath(), 1, null, null, new Date(), new Date(), 0));
                symptom.setSymptomPhotos(photos);
            }
            RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptom);
        }
        QOL qol = new QOL();
        qol.setId(1);
        qol.setCreated(new Date());
        qol.setModified(new Date());
        QOLHelper.getInstance().insertQOL(qol);
        // Adds 17 answers linked to QOL 1. Each is built with the value 2, which the first test
        // expects to find on the server as qol_answer_id 2.
        for (int question = 1; question <= 17; question++) {
            QOLRelation relation = new QOLRelation(question, 2);
            relation.setId(question);
            relation.setQOLId(1);
            QOLHelper.getInstance().insertQOLRelation(relation);
        }
        Calendar next = Calendar.getInstance();
        // Ten days ahead, so the appointment is in the future when it is uploaded.
        next.add(Calendar.DATE, 10);
        HospitalAppointmentHelper.getsInstance().insertHospitalAppointment(
                new HospitalAppointment(1, next.getTime(), new Date(), new Date()));
        HAECard card = new HAECard("補充療法", "中央病院", "内科", "田中", "0312345678");
        card.setCreated(new Date());
        card.setModified(new Date());
        HAECardHelper.getsInstance().insertHaeCard(card);
        SettingPush settings = new SettingPush(1, 0, 1);
        settings.setCreated(new Date());
        settings.setModified(new Date());
        SettingPushHelper.getsInstance().insertSettingPush(settings);
    }

    /**
     * Polls until the dialog shows up under any of three lookups: its class-name tag, its TAG, or
     * its type. It then returns the first fragment of that type.
     */
    private static SynchronizedDataDialog uploadDialog(LoginActivity login) throws Exception {
        FragmentManager manager = login.getSupportFragmentManager();
        Host.waitFor(() -> manager.findFragmentByTag(SynchronizedDataDialog.class.getName()) != null
                || manager.findFragmentByTag(SynchronizedDataDialog.TAG) != null
                || manager.getFragments().stream().anyMatch(f -> f instanceof SynchronizedDataDialog));
        return (SynchronizedDataDialog) manager.getFragments().stream()
                .filter(f -> f instanceof SynchronizedDataDialog).findFirst().get();
    }

    /**
     * Each startLogin overwrites this controller. uploadCutOffAfterSendingFinishesOnTheNextLogin
     * uses it to pause, stop and destroy the first login.
     */
    private ActivityController<LoginActivity> lastLogin;

    private LoginActivity startLogin() {
        // setup() creates, starts and resumes the activity, so the form views exist before their
        // text is set.
        lastLogin = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        LoginActivity login = lastLogin.get();
        ((EditText) login.findViewById(R.id.edt_id)).setText(Accounts.ID);
        ((EditText) login.findViewById(R.id.edt_password)).setText(Accounts.PASSWORD);
        // The click starts login, and the upload then runs on its own. Tests observe its progress
        // only through Host.waitFor polling.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Waits with peekNextStartedActivity, which leaves the intent in place, then reads it with
     * getNextStartedActivity, which consumes it. The started activity must be MainActivity.
     */
    private static void finished(LoginActivity login) throws Exception {
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLoginUploadsEverythingAndClearsThePhone() throws Exception {
        keepRecordsOnThePhone();
        LoginActivity login = startLogin();
        SynchronizedDataDialog upload = uploadDialog(login);
        // Taken before finished runs, so the test can check that the dialog's percentage reached
        // 100% once login has moved on.
        TextView percentage = upload.requireView().findViewById(R.id.tv_percentage);
        finished(login);
        assertEquals("100%", percentage.getText().toString());

        // After a full upload, every local table is empty; for the single-row settings and card,
        // this shows as null.
        assertTrue(RealmManager.getRealmManager().getAllSymptom().isEmpty());
        assertTrue(QOLHelper.getInstance().getAllQOLData().isEmpty());
        assertTrue(HospitalAppointmentHelper.getsInstance().getAllAppointment().isEmpty());
        assertNull(SettingPushHelper.getsInstance().getSettingPush());
        assertNull(HAECardHelper.getsInstance().getHaeCard());

        assertTrue(server.recordOf(Accounts.ID, "symptoms").contains("発作1"));
        assertTrue(server.recordOf(Accounts.ID, "symptoms").contains("発作2"));
        // The symptom record must carry the uploaded image's reference, and imageCount must show
        // that exactly one file was stored.
        assertTrue(server.recordOf(Accounts.ID, "symptoms").contains("storage-gateway.example/v1/images?file=image1.jpg"));
        assertEquals(1, server.imageCount());
        assertTrue(server.recordOf(Accounts.ID, "qols").contains("\"qol_answer_id\":2"));
        assertTrue(server.recordOf(Accounts.ID, "appointments").contains("appointment_date"));
        assertTrue(server.recordOf(Accounts.ID, "haeCard").contains("中央病院"));
        assertTrue(server.recordOf(Accounts.ID, "settingPush").contains("\"qol\":0"));
    }

    @Test
    public void photoOfATypeThePhoneDoesNotKnowIsUploaded() throws Exception {
        // With no MIME mapping for jpg, the photo's type is unknown. The test still expects the
        // one image to be uploaded.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        keepRecordsOnThePhone();
        finished(startLogin());
        assertEquals(1, server.imageCount());
    }

    /** Logs in once with nothing to upload, so that the next login is not the first. */
    private void earlierLogin() throws Exception {
        finished(startLogin());
        // Logs out so the next startLogin sees the records saved afterwards as the kind uploaded
        // on a later login.
        Prefs.with(RuntimeEnvironment.getApplication()).logoutAccount();
    }

    @Test
    public void noOnAStageKeepsItsRowsOnThePhone() throws Exception {
        earlierLogin();
        keepRecordsOnThePhone();
        LoginActivity login = startLogin();
        SynchronizedDataDialog upload = uploadDialog(login);
        // Answers each stage's ConfirmDialog until MainActivity starts or no prompt remains. Only
        // the symptom stage, recognised by its subtitle, gets the cancel button; every other stage
        // gets OK.
        while (shadowOf(login).peekNextStartedActivity() == null) {
            Host.waitFor(() -> upload.isAdded() && upload.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()) != null
                    || shadowOf(login).peekNextStartedActivity() != null);
            DialogFragment ask = upload.isAdded()
                    ? (DialogFragment) upload.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()) : null;
            if (ask == null) {
                break;
            }
            String stage = ((TextView) ask.requireView().findViewById(R.id.tv_sub_title)).getText().toString();
            boolean no = login.getString(R.string.sync_symptom_subtitle).equals(stage);
            ask.requireView().findViewById(no ? R.id.btn_cancel : R.id.btn_OK).performClick();
            // Runs the main looper after each click so the next stage's prompt, or the start of
            // MainActivity, has happened before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
        }
        finished(login);
        // The refused stage keeps both symptoms on the phone and sends the server an empty list.
        // The QOL stage that was accepted is cleared locally and present on the server.
        assertEquals(2, RealmManager.getRealmManager().getAllSymptom().size());
        assertTrue(QOLHelper.getInstance().getAllQOLData().isEmpty());
        assertTrue(server.recordOf(Accounts.ID, "qols").contains("qol_answer_id"));
        assertEquals("[]", server.recordOf(Accounts.ID, "symptoms"));
    }

    @Test
    public void refusedPhotoUploadAsksToLogInAgain() throws Exception {
        earlierLogin();
        keepRecordsOnThePhone();
        LoginActivity login = startLogin();
        SynchronizedDataDialog upload = uploadDialog(login);
        // Waits for the first prompt and checks that it is the symptom stage before anything is
        // accepted.
        Host.waitFor(() -> upload.isAdded() && upload.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName()) != null);
        DialogFragment ask = (DialogFragment) upload.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
        assertEquals(login.getString(R.string.sync_symptom_subtitle),
                ((TextView) ask.requireView().findViewById(R.id.tv_sub_title)).getText().toString());
        // Expires the server's storage sessions before OK is clicked, so the symptom photo upload
        // that follows is refused.
        server.expireStorageSessions();
        ask.requireView().findViewById(R.id.btn_OK).performClick();
        // The refusal shows a SynchronizedDialog. Confirming it must lead to a
        // SymptomExplainDialog on the login activity.
        Host.waitFor(() -> upload.getChildFragmentManager().findFragmentByTag(SynchronizedDialog.class.getName()) != null);
        ((DialogFragment) upload.getChildFragmentManager().findFragmentByTag(SynchronizedDialog.class.getName()))
                .requireView().findViewById(R.id.btn_OK).performClick();
        Host.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(SymptomExplainDialog.class.getName()) != null);
    }

    @Test
    public void pendingFamilyTreeTransactionIsFinished() throws Exception {
        earlierLogin();
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        // A second login while online, used to get a transaction id from the server; blockingGet
        // waits for the answer.
        finished(startLogin());
        String pending = RetrofitClient.getApiInterface(RuntimeEnvironment.getApplication())
                .receiveTransaction().blockingGet().getData().getTransactionId();
        prefs.logoutAccount();
        // The member and the relationship object used for both of its relationship links are
        // written straight to Realm. The transaction stored next pairs the server's id with the
        // FAMILY_TREE type.
        Relationship you = new Relationship();
        you.setId(1);
        you.setClassCode("you");
        Member member = new Member();
        member.setId(1);
        member.setGenderCode("1");
        member.setRelationshipIdWithYou(you);
        member.setRelationshipIdWithCreater(you);
        RealmManager.getRealmManager().getRealm().executeTransaction(realm -> realm.insertOrUpdate(member));
        TransactionHelper.getsInstance().insertTransactionRecord(new Transaction(pending, "FAMILY_TREE"));

        LoginActivity login = startLogin();
        SynchronizedDataDialog upload = uploadDialog(login);
        // Each poll clicks OK on any prompt whose view already exists, so every stage is accepted
        // as it appears. Polling stops once MainActivity has been started.
        Host.waitFor(() -> {
            if (upload.isAdded()) {
                DialogFragment ask = (DialogFragment) upload.getChildFragmentManager().findFragmentByTag(ConfirmDialog.class.getName());
                if (ask != null && ask.getView() != null) {
                    ask.requireView().findViewById(R.id.btn_OK).performClick();
                }
            }
            return shadowOf(login).peekNextStartedActivity() != null;
        });
        // Finishing the pending transaction must leave no members on the phone.
        assertTrue(MemberHelper.newInstance().getAllMember().isEmpty());
    }

    @Test
    public void serverErrorOrUnfinishedBatchAsksToRetryAndRetryFinishes() throws Exception {
        keepRecordsOnThePhone();
        // The lost QOL answer and the unfinished appointment batch each cause one failure. That is
        // why the loop below clicks retry exactly twice.
        server.loseNextAnswer("sync/qol");
        server.leaveNextUnfinished("hospital_appointment");
        LoginActivity login = startLogin();
        SynchronizedDataDialog upload = uploadDialog(login);
        for (int failure = 0; failure < 2; failure++) {
            Host.waitFor(() -> upload.getChildFragmentManager().findFragmentByTag(SynchronizedDialog.class.getName()) != null);
            DialogFragment retry = (DialogFragment) upload.getChildFragmentManager().findFragmentByTag(SynchronizedDialog.class.getName());
            retry.requireView().findViewById(R.id.btn_OK).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        finished(login);
        assertTrue(QOLHelper.getInstance().getAllQOLData().isEmpty());
        assertTrue(HospitalAppointmentHelper.getsInstance().getAllAppointment().isEmpty());
        String qols = server.recordOf(Accounts.ID, "qols");
        assertTrue(qols.contains("qol_answer_id"));
        // indexOf equals lastIndexOf only when "relations" occurs at most once. For example, 40
        // and 40 means a single copy, while 40 and 90 would mean the retry sent the answers twice.
        assertEquals(qols.indexOf("relations"), qols.lastIndexOf("relations"));
    }

    @Test
    public void uploadCutOffAfterSendingFinishesOnTheNextLogin() throws Exception {
        keepRecordsOnThePhone();
        // The server keeps the symptoms but the phone never gets the answer, so the phone still
        // counts them as not sent.
        server.loseNextAnswer("sync/symptom");
        LoginActivity first = startLogin();
        SynchronizedDataDialog upload = uploadDialog(first);
        Host.waitFor(() -> upload.getChildFragmentManager().findFragmentByTag(SynchronizedDialog.class.getName()) != null);
        // Closes the first login while its retry dialog is open, then runs the looper so the
        // teardown completes before the next checks.
        first.finish();
        lastLogin.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Both symptoms are still on the phone, because the lost answer never confirmed the
        // upload.
        assertEquals(2, RealmManager.getRealmManager().getAllSymptom().size());
        Prefs.with(first).logoutAccount();

        LoginActivity again = startLogin();
        uploadDialog(again);
        Host.waitFor(() -> {
            // Looks the upload dialog up again on every poll rather than keeping one reference,
            // then accepts any prompt in it whose view exists.
            FragmentManager manager = again.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SynchronizedDataDialog).findFirst()
                    .map(DialogFragment.class::cast).map(DialogFragment::getChildFragmentManager).orElse(null);
            if (manager != null) {
                DialogFragment ask = (DialogFragment) manager.findFragmentByTag(ConfirmDialog.class.getName());
                if (ask != null && ask.getView() != null) {
                    ask.requireView().findViewById(R.id.btn_OK).performClick();
                }
            }
            return shadowOf(again).peekNextStartedActivity() != null;
        });
        assertTrue(RealmManager.getRealmManager().getAllSymptom().isEmpty());
        String symptoms = server.recordOf(Accounts.ID, "symptoms");
        // "発作1" must appear at most once on the server: the second login must not send symptom 1
        // again.
        assertEquals(symptoms.indexOf("発作1"), symptoms.lastIndexOf("発作1"));
        assertNotNull(symptoms);
    }
}
