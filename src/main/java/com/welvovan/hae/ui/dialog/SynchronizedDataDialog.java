/*
 * Uploads health records stored on the device to the server inside a progress dialog, deletes what
 * was uploaded, and reports back through OnActionListener. The categories run as a fixed chain:
 * symptoms, appointments, QOL, HAE card, family tree, then push settings. Each stage publishes a
 * SUCCESS or IGNORE string on RxBus, and the subscription made in subscribeSyncProcess turns that
 * string into the next stage. Each upload first gets a new server transaction id or re-checks a
 * stored one, records it locally, sends the batch, and removes the sent rows once the server
 * reports status 2. Symptom photos go to file storage before their symptom is sent. Network calls
 * are subscribed on the io scheduler and their results are handled on the main thread; a failure
 * opens a dialog that offers retry or skip.
 */
package com.welvovan.hae.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.welvovan.hae.data.db.model.PreSymptom;
import com.welvovan.hae.data.db.model.QOL;
import com.welvovan.hae.data.db.model.QOLRelation;
import com.welvovan.hae.data.db.model.SettingPush;
import com.welvovan.hae.data.db.model.Symptom;
import com.welvovan.hae.data.db.model.SymptomPartRelation;
import com.welvovan.hae.data.db.model.SymptomPhoto;
import com.welvovan.hae.data.db.model.Transaction;
import com.welvovan.hae.data.db.model.UserMedication;
import com.welvovan.hae.model.PhotoItem;
import com.welvovan.hae.repository.exception.TokenException;
import com.welvovan.hae.repository.models.AppointmentRequest;
import com.welvovan.hae.repository.models.BaseResponse;
import com.welvovan.hae.repository.models.ErrorResponse;
import com.welvovan.hae.repository.models.FamilyTreeModel;
import com.welvovan.hae.repository.models.FamilyTreeRequest;
import com.welvovan.hae.repository.models.PreSymptomRequest;
import com.welvovan.hae.repository.models.QOLModel;
import com.welvovan.hae.repository.models.QOLRelationRequest;
import com.welvovan.hae.repository.models.QOLRequest;
import com.welvovan.hae.repository.models.SymptomModel;
import com.welvovan.hae.repository.models.SymptomPartRequest;
import com.welvovan.hae.repository.models.SymptomPhotoRequest;
import com.welvovan.hae.repository.models.SymptomRequest;
import com.welvovan.hae.repository.models.SyncDataCommonModel;
import com.welvovan.hae.repository.models.SyncDataModel;
import com.welvovan.hae.repository.models.SyncFamilyTreeDataModel;
import com.welvovan.hae.repository.models.SyncHAECard;
import com.welvovan.hae.repository.models.SyncSettingPush;
import com.welvovan.hae.repository.models.TransactionModel;
import com.welvovan.hae.repository.models.UserMedicationRequest;
import com.welvovan.hae.repository.networks.NetworkCheckerInterceptor;
import com.welvovan.hae.repository.networks.RetrofitClient;
import com.welvovan.hae.rest.ApiInterface;
import com.welvovan.hae.utils.FileStorage;
import com.welvovan.hae.utils.FileUtil;
import com.welvovan.hae.utils.Prefs;
import com.welvovan.hae.utils.RLog;
import com.welvovan.hae.utils.SharedPref;
import com.welvovan.hae.utils.Utils;
import com.welvovan.hae.utils.rx.RxBus;
import com.welvovan.hae.utils.rx.ShareData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.welvovan.oncology_sdk.core.WlbApiStorage;
import jp.welvovan.oncology_sdk.core.WlbError;
import jp.welvovan.oncology_sdk.core.api.response.UploadImageResponse;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Create instances through Builder: show and dismiss use fragmentManager, and only Builder.build
 * assigns it.
 */
public class SynchronizedDataDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Sync status value that initData passes to the helpers to count records of each category that
     * are already uploaded.
     */
    public static final int SYNC_SUCCESS_FLAG = 1;
    public static final int SYNC_ERROR_FLAG = 0;
    public static final String TAG = "SynchronizedDataDialog";

    /**
     * Stage keys for updateProgress, receiveTransactionAndSync and checkTransactionId. The numbers
     * are only switch labels; the chain order (symptom, appointment, QOL, HAE card, family tree,
     * push settings) comes from subscribeSyncProcess, not from these values.
     */
    public static final int TYPE_SYMPTOM_SYNC = 1;
    public static final int TYPE_QOL_SYNC = 3;
    public static final int TYPE_APPOINTMENT_SYNC = 2;
    public static final int TYPE_HAE_CARD_SYNC = 4;
    public static final int TYPE_FAMILY_TREE_SYNC = 5;
    public static final int TYPE_SETTING_PUSH_SYNC = 6;

    /**
     * Full value of the progress bar, set when the last stage ends.
     */
    public static final int PROCESS_COMPLETED = 100;
    /**
     * Thumbnail size handed to the storage upload for each symptom photo.
     */
    public static final int THUMBNAIL_SIZE = 60;

    /**
     * Share of the 100% bar that each stage owns. The six weights add up to 1.0, so the
     * checkpoints after each stage are 30, 60, 85, 90, 95 and 100 percent.
     */
    public static final float SYMPTOM_WEIGHT = 0.3f;
    public static final float QOL_WEIGHT = 0.25f;
    public static final float APPOINTMENT_WEIGHT = 0.3f;
    public static final float HAE_CARD_WEIGHT = 0.05f;
    public static final float FAMILY_TREE_WEIGHT = 0.05f;
    public static final float SETTING_PUSH_WEIGHT = 0.05f;
    /**
     * Cleared by ConnectionStateMonitor when a network is lost.
     */
    private boolean isSyncRunning;
    /**
     * Listener
     */
    private OnActionListener listener;
    /**
     * RxJava
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager;
    /**
     * View Elements
     */
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOK;
    private ImageView ivClose;
    private ProgressBar progressBar;
    private TextView tvPercentage;
    private LinearLayout layoutProgressBar;
    /**
     * Variable
     */
    private String title;
    private String message;
    private boolean dismissOnClick;
    private boolean cancelable;
    private boolean haveSync;

    /**
     * Ids from getNextIdForSyncData that select the batch now being sent in each list category. A
     * negative value is treated as nothing left to send.
     */
    private int currentIdSymptom;
    private int currentIdQol;
    private int currentIdAppointment;

    /**
     * Database records of the batch now in flight. Each is replaced by the next batch after the
     * server confirms an upload.
     */
    private List<Symptom> symptomList = new ArrayList<>();
    private List<QOL> qolList = new ArrayList<>();
    private List<HospitalAppointment> appointmentList = new ArrayList<>();

    /**
     * Loaded once in initDataForSync. An empty member list, or a null card or push setting, makes
     * its stage pass straight on.
     */
    private List<Member> memberList = new ArrayList<>();
    private HAECard haeCard;
    private SettingPush settingPush = null;
    private FileStorage fileStorage;

    /**
     * Request models built from the current batch and sent together under one transaction id. The
     * symptom, QOL and appointment lists are cleared after the server confirms a batch.
     */
    private final List<SymptomModel> symptomRequestList = new ArrayList<>();
    private final List<QOLModel> QOLRequestList = new ArrayList<>();
    private final List<AppointmentRequest> appointmentRequestList = new ArrayList<>();
    private final List<FamilyTreeRequest> familyTreeRequestList = new ArrayList<>();

    /**
     * Photos of the symptom at symptomIndex. photoIndex walks this list during sequential uploads,
     * and each uploaded entry is replaced by the server's copy.
     */
    private List<PhotoItem> photoItemList = new ArrayList<>();
    private int symptomIndex = 0;
    private int photoIndex = 0;
    private ConnectionStateMonitor connectionStateMonitor;

    /**
     * Payloads for the single-object stages. They are built just before their transaction is
     * requested, so the send and check callbacks can read them.
     */
    private SyncHAECard syncHAECard;
    private SyncSettingPush syncSettingPush;

    /**
     * Counters behind updateProgress(int). The completed counts start at the records already
     * marked synced and grow by each confirmed batch; the sizes are totals read once in initData.
     */
    private int symptomSyncCompleted = 0;
    private int symptomSize = 0;
    private int qolSyncCompleted = 0;
    private int qolSize = 0;
    private int appointmentSyncCompleted = 0;
    private int appointmentSize = 0;
    /**
     * Current percentage, 0 to 100. Stage code writes it and updateProgress() shows it.
     */
    private int progress = 0;

    @Override
    public void onStart() {
        super.onStart();

        // Makes the window full width with its height wrapping the content, and gives it a
        // transparent background so only the inflated layout is drawn.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requireNonNull fails fast if the fragment is no longer attached to a context.
            dialog.getWindow().setStatusBarColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.srg_status_bar));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.synchronized_dialog, container, false);
        // Views are bound before onViewCreated writes the title and message into them.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty title or message from the Builder keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(message)) tvMessage.setText(message);
        // Sync starts as soon as the view exists, so progressBar and tvPercentage are bound before
        // any progress is posted.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing also ends the RxBus subscription, so no stage callback runs against a
        // destroyed fragment.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        btnOK = view.findViewById(R.id.btn_OK);
        tvTitle = view.findViewById(R.id.tv_title);
        tvMessage = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progress_bar);
        tvPercentage = view.findViewById(R.id.tv_percentage);
        layoutProgressBar = view.findViewById(R.id.ll_progress_bar);

        // Both views route to onClick, but only the OK button has a branch there.
        ivClose.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        // Applies the Builder's cancelable flag to the dialog.
        setCancelable(cancelable);
    }

    private void initData() {
        // getUploadImageObservable needs this storage client before any symptom photo is uploaded,
        // so it is created before the stages start.
        fileStorage = new FileStorage(getContext(), "storage-gateway.example", false, "YOUR_USER_CODE", "YOUR_PASSWORD");
        // Totals and already-synced counts are read before any batch is removed, which gives
        // updateProgress(int) its denominators. For example, 10 symptoms with 2 already synced
        // start symptomSyncCompleted at 2.
        symptomSyncCompleted = RealmManager.getRealmManager().getAllSymptomsWithSyncStatus(SYNC_SUCCESS_FLAG).size();
        symptomSize = RealmManager.getRealmManager().getAllSymptom().size();
        qolSyncCompleted = QOLHelper.getInstance().getAllQOLWithSyncStatus(SYNC_SUCCESS_FLAG).size();
        qolSize = QOLHelper.getInstance().getAllQOLData().size();
        appointmentSyncCompleted = HospitalAppointmentHelper.getsInstance().getAllAppointmentWithSyncStatus(SYNC_SUCCESS_FLAG).size();
        appointmentSize = HospitalAppointmentHelper.getsInstance().getAllAppointment().size();
        // The RxBus subscription is made before the first stage runs, so a stage that finishes at
        // once already has a handler. An empty symptom batch that publishes SYMPTOM_SYNC_SUCCESS
        // is one such case.
        subscribeSyncProcess();
        synchronizedData();
    }


    /**
     * Chooses where the chain starts. On first login it enters the symptom stage with no prompt,
     * even if there are no symptoms. Otherwise it asks about the first category that has data.
     * Accepting sets haveSync and runs that stage. Declining sets the stage's checkpoint and
     * publishes its IGNORE, which the subscription turns into the next stage. With nothing at all
     * to send, it finishes at once.
     */
    private void synchronizedData() {
        initDataForSync(); //Init

        if (Prefs.with(getContext()).isFirstLogin()) {
            syncSymptomData();
        } else if (symptomSize > 0) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_symptom_subtitle),
                    getString(R.string.sync_symptom_message),
                    view -> {
                        haveSync = true;
                        syncSymptomData();
                    },
                    view -> {
                        // Declining counts the stage as done on the bar: Math.round(0.3 * 100)
                        // gives 30.
                        progress = Math.round(SYMPTOM_WEIGHT * 100);
                        updateProgress();
                        RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE");
                    });
        } else if (appointmentSize > 0) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_appointment_subtitle),
                    getString(R.string.sync_appointment_message),
                    view -> {
                        haveSync = true;
                        syncAppointmentData();
                    },
                    view -> {
                        // Skipping appointments with symptoms already behind gives 30 + 30 = 60.
                        progress = Math.round(SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100);
                        updateProgress();
                        RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE");
                    });
        } else if (qolSize > 0) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_qol_subtitle),
                    getString(R.string.sync_qol_message),
                    view -> {
                        haveSync = true;
                        syncQolData();
                    },
                    view -> {
                        // The 100 * ... / 100 wrapper leaves the sum unchanged: 25 + 30 + 30
                        // rounds to 85.
                        progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100) / 100);
                        updateProgress();
                        RxBus.getInstance().publish("QOL_SYNC_IGNORE");
                    });
        }
        else if (haeCard != null) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_hae_card_subtitle),
                    getString(R.string.sync_hae_card_message),
                    view -> {
                        haveSync = true;
                        syncHAECardData();
                    },
                    view -> {
                        // Adds the card's 5 to the QOL checkpoint: 85 + 5 = 90.
                        progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100) / 100);
                        updateProgress();
                        RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE");
                    });
        }
        else if (memberList.size() > 0) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_family_tree_subtitle),
                    getString(R.string.sync_family_tree_message),
                    view -> {
                        haveSync = true;
                        syncFamilyTreeData();
                    },
                    view -> {
                        // Family tree checkpoint: 90 + 5 = 95.
                        progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100 + FAMILY_TREE_WEIGHT * 100) / 100);
                        updateProgress();
                        RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE");
                    });
        }
        else if (settingPush != null) {
            showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_setting_push_subtitle),
                    getString(R.string.sync_setting_push_message),
                    view -> {
                        haveSync = true;
                        syncSettingPushData();
                    },
                    view -> {
                        // All six weights give 100.
                        progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100 + FAMILY_TREE_WEIGHT * 100 + SETTING_PUSH_WEIGHT * 100) / 100);
                        updateProgress();
                        RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE");
                    });
        }
        else {
            // Also runs the cleanup, so flags left by an earlier run still lead to their data
            // being deleted.
            syncDataFinished();
        }
    }

    /**
     * Drives the chain. Each stage's SUCCESS or IGNORE starts the next stage, directly on first
     * login and after a yes/no prompt otherwise. A stage with no data is passed over by setting
     * its checkpoint and publishing its IGNORE, so the walk goes on without user input. Non-string
     * events are dropped. The disposable joins compositeDisposable, so the subscription ends in
     * onDestroy.
     */
    public void subscribeSyncProcess() {
        Disposable disposable = RxBus.getInstance().subscribe(action -> {
            if (!(action instanceof String)) return;
            if ("SYMPTOM_SYNC_SUCCESS".equals(action) || "SYMPTOM_SYNC_IGNORE".equals(action)) {
                // Appointments follow symptoms. appointmentSize is the total read in initData, not
                // the size of the current batch.
                if (appointmentSize > 0) {
                    if (Prefs.with(getContext()).isFirstLogin()) {
                        syncAppointmentData();
                    } else {
                        showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_appointment_subtitle),
                                getString(R.string.sync_appointment_message),
                                view -> {
                                    haveSync = true;
                                    syncAppointmentData();
                                },
                                view -> {
                                    progress = Math.round(SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100);
                                    updateProgress();
                                    RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE");
                                });
                    }
                } else {
                    // With no appointments, jump to the 60% checkpoint and continue as if the user
                    // had skipped them.
                    progress = Math.round(SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100);
                    updateProgress();
                    RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE");
                }
            } else if ("APPOINTMENT_SYNC_SUCCESS".equals(action) || "APPOINTMENT_SYNC_IGNORE".equals(action)) {
                // QOL follows appointments and uses the QOL total from initData.
                if (qolSize > 0) {
                    if (Prefs.with(getContext()).isFirstLogin()) {
                        syncQolData();
                    } else {
                        showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_qol_subtitle),
                                getString(R.string.sync_qol_message),
                                view -> {
                                    haveSync = true;
                                    syncQolData();
                                },
                                view -> {
                                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100) / 100);
                                    updateProgress();
                                    RxBus.getInstance().publish("QOL_SYNC_IGNORE");
                                });
                    }
                } else {
                    // With no QOL records, the bar goes to 85 and the chain moves on to the HAE
                    // card.
                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100) / 100);
                    updateProgress();
                    RxBus.getInstance().publish("QOL_SYNC_IGNORE");
                }
            } else if ("QOL_SYNC_SUCCESS".equals(action) || "QOL_SYNC_IGNORE".equals(action)) {
                // The HAE card follows QOL. Whether a card exists was decided in initDataForSync.
                if (haeCard != null) {
                    if (Prefs.with(getContext()).isFirstLogin()) {
                        syncHAECardData();
                    } else {
                        showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_hae_card_subtitle),
                                getString(R.string.sync_hae_card_message),
                                view -> {
                                    haveSync = true;
                                    syncHAECardData();
                                },
                                view -> {
                                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100) / 100);
                                    updateProgress();
                                    RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE");
                                });
                    }
                } else {
                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100) / 100);
                    updateProgress();
                    RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE");
                }
            } else if ("HAE_CARD_SYNC_SUCCESS".equals(action) || "HAE_CARD_SYNC_IGNORE".equals(action)) {
                // The family tree follows the card. memberList is the full member list loaded at
                // start.
                if (memberList.size() > 0) {
                    if (Prefs.with(getContext()).isFirstLogin()) {
                        syncFamilyTreeData();
                    } else {
                        showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_family_tree_subtitle),
                                getString(R.string.sync_family_tree_message),
                                view -> {
                                    haveSync = true;
                                    syncFamilyTreeData();
                                },
                                view -> {
                                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100 + FAMILY_TREE_WEIGHT * 100) / 100);
                                    updateProgress();
                                    RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE");
                                });
                    }
                } else {
                    progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100 + FAMILY_TREE_WEIGHT * 100) / 100);
                    updateProgress();
                    RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE");
                }
            } else if ("FAMILY_TREE_SYNC_SUCCESS".equals(action) || "FAMILY_TREE_SYNC_IGNORE".equals(action)) {
                // Push settings close the chain.
                if (settingPush != null) {
                    if (Prefs.with(getContext()).isFirstLogin()) {
                        syncSettingPushData();
                    } else {
                        showConfirmDialog(getString(R.string.sync_title), getString(R.string.sync_setting_push_subtitle),
                                getString(R.string.sync_setting_push_message),
                                view -> {
                                    haveSync = true;
                                    syncSettingPushData();
                                },
                                view -> {
                                    // Declining or lacking push settings publishes IGNORE without
                                    // setting a checkpoint; the final step sets 100 either way.
                                    RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE");
                                });
                    }
                } else {
                    RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE");
                }
            } else if ("SETTING_PUSH_SYNC_SUCCESS".equals(action) || "SETTING_PUSH_SYNC_IGNORE".equals(action)) {
                // Last event of the chain: fill the bar and run the cleanup in syncDataFinished.
                progress = PROCESS_COMPLETED;
                updateProgress();
                syncDataFinished();
            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Advances the bar after a confirmed batch. It first keeps the previous value as secondary
     * progress, then scales the stage's share by how much of the stage is done. For symptoms with
     * symptomSize 10, symptomSyncCompleted 2 and a batch of 4, the count becomes 6 and progress
     * becomes Math.round(6 * 30 / 10) = 18. Callers must run it before reloading the batch list,
     * because it adds that list's size.
     */
    private void updateProgress(int syncType) {
        progressBar.setSecondaryProgress(progress);
        switch (syncType) {
            case TYPE_SYMPTOM_SYNC: {
                // A zero total leaves progress as it was and keeps the division from running with
                // a zero divisor.
                if (symptomSize > 0) {
                    symptomSyncCompleted += symptomList.size();
                    progress = Math.round((symptomSyncCompleted * SYMPTOM_WEIGHT * 100) / (symptomSize));
                }
                break;
            }
            case TYPE_APPOINTMENT_SYNC : {
                if (appointmentSize > 0) {
                    appointmentSyncCompleted += appointmentList.size();
                    // Appointments add their share to the fixed 30 of the symptom stage. For
                    // example, 3 of 6 done gives 30 + Math.round(15) = 45.
                    progress = Math.round(100 * (SYMPTOM_WEIGHT)) + Math.round(appointmentSyncCompleted * APPOINTMENT_WEIGHT * 100 / (appointmentSize));
                }
                break;
            }
            case TYPE_QOL_SYNC: {
                if (qolSize > 0) {
                    qolSyncCompleted += qolList.size();
                    // QOL builds on a base of 60. For example, 4 of 8 done gives 60 +
                    // Math.round(12.5) = 73.
                    progress = Math.round(100 * (SYMPTOM_WEIGHT + APPOINTMENT_WEIGHT)) + Math.round(qolSyncCompleted * QOL_WEIGHT * 100 / (qolSize));
                }
                break;
            }
            // Single-object stages have no partial progress and jump straight to their checkpoint.
            case TYPE_HAE_CARD_SYNC:
            {
                progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100) / 100);
                break;
            }
            case TYPE_FAMILY_TREE_SYNC:
            {
                progress = Math.round(100 * (QOL_WEIGHT * 100 + SYMPTOM_WEIGHT * 100 + APPOINTMENT_WEIGHT * 100 + HAE_CARD_WEIGHT * 100 + FAMILY_TREE_WEIGHT * 100) / 100);
                break;
            }
            case TYPE_SETTING_PUSH_SYNC:
            {
                progress = PROCESS_COMPLETED;
                break;
            }
        }
        updateProgress();
    }

    private void updateProgress() {
        // Posts to the main looper, so the bar and label can be updated from any thread. progress
        // is read when the runnable runs, so a write made before then is the value that gets
        // shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                tvPercentage.setText(progress + "%");
            }
        });
    }

    /**
     * True only when the symptom, QOL and appointment stages have all set their success flag in
     * SharedPref.
     */
    private boolean checkSyncProcess() {
        boolean symptomSync = SharedPref.getInstance().getBoolean("SYMPTOM_SYNC_SUCCESS", false);
        boolean qolSync = SharedPref.getInstance().getBoolean("QOL_SYNC_SUCCESS", false);
        boolean appointmentSync = SharedPref.getInstance().getBoolean("APPOINTMENT_SYNC_SUCCESS", false);
        return symptomSync && qolSync && appointmentSync;
    }

    /**
     * Deletes local appointments, QOL, push settings and symptoms without checking any flag; the
     * HAE card and members are left in place.
     */
    public void deleteAllDataFromLocal() {
        HospitalAppointmentHelper.getsInstance().deleteAllAppointment();
        QOLHelper.getInstance().deleteAllQOL();
        SettingPushHelper.getsInstance().deleteSettingPush();
        RealmManager.getRealmManager().deleteAllSymptom();
    }

    /**
     * Cleanup after the chain ends. A category's local data is wiped only if its success flag is
     * set, which happens when its stage finds no batch left. A stage skipped through IGNORE sets
     * no flag, so its records remain. All transaction rows are then deleted, the listener receives
     * haveSync, and the dialog closes.
     */
    private void syncDataFinished() {
        if (SharedPref.getInstance().getBoolean("SYMPTOM_SYNC_SUCCESS", false)) {
            RealmManager.getRealmManager().deleteAllSymptom();
            SharedPref.getInstance().removeKey("SYMPTOM_SYNC_SUCCESS");
        }

        if (SharedPref.getInstance().getBoolean("QOL_SYNC_SUCCESS", false)) {
            QOLHelper.getInstance().deleteAllQOL();
            SharedPref.getInstance().removeKey("QOL_SYNC_SUCCESS");
        }

        if (SharedPref.getInstance().getBoolean("APPOINTMENT_SYNC_SUCCESS", false)) {
            HospitalAppointmentHelper.getsInstance().deleteAllAppointment();
            SharedPref.getInstance().removeKey("APPOINTMENT_SYNC_SUCCESS");
        }

        if (SharedPref.getInstance().getBoolean("SETTING_PUSH_SYNC_SUCCESS", false)) {
            SettingPushHelper.getsInstance().deleteSettingPush();
            SharedPref.getInstance().removeKey("SETTING_PUSH_SYNC_SUCCESS");
        }

        // Set on every finish, including when stages were skipped.
        SharedPref.getInstance().putBoolean("DATA_SYNC_SUCCESS", true);
        TransactionHelper.getsInstance().deleteAllTransaction();
        if (listener != null) {
            // haveSync is true only if the user accepted at least one prompt; the first-login path
            // never prompts, so it reports false.
            listener.onSynchronizedCompleted(haveSync);
        }
        // dismiss also removes the fragment registered under this class name.
        dismiss();
    }

    /**
     * Loads the first batch of each list category, plus the member list, push setting and HAE card
     * used by the later stages. symptomIndex is reset because processSymptomData walks symptomList
     * from it.
     */
    private void initDataForSync() {
        symptomIndex = 0;
        currentIdSymptom = RealmManager.getRealmManager().getNextIdForSyncData(Symptom.class);
        currentIdQol = RealmManager.getRealmManager().getNextIdForSyncData(QOL.class);
        currentIdAppointment = RealmManager.getRealmManager().getNextIdForSyncData(HospitalAppointment.class);

        symptomList = RealmManager.getRealmManager().getSymptomRecordToSync(currentIdSymptom);
        qolList = RealmManager.getRealmManager().getQOLRecordToSync(currentIdQol);
        appointmentList = RealmManager.getRealmManager().getAppointmentRecordToSync(currentIdAppointment);

        memberList = MemberHelper.newInstance().getAllMember();

        settingPush = RealmManager.getRealmManager().getSettingPushRecordToSync();
        haeCard = RealmManager.getRealmManager().getHAECardRecordToSync();
    }

    /**
     * Entry and re-entry point of the symptom stage. It is called at the start, after each symptom
     * is prepared and after each confirmed batch. When no batch is left, it sets the 30%
     * checkpoint, sets the flag that lets syncDataFinished wipe symptoms, and publishes
     * SYMPTOM_SYNC_SUCCESS.
     */
    public void syncSymptomData() {
        if (currentIdSymptom < 0 || symptomList.size() <= 0) {
            progress = Math.round(100 * (SYMPTOM_WEIGHT));
            updateProgress();
            SharedPref.getInstance().putBoolean("SYMPTOM_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("SYMPTOM_SYNC_SUCCESS");
        } else {
            processSymptomData();
        }
    }

    /**
     * Prepares one symptom per call. A symptom whose photos are all uploaded becomes a request at
     * once; otherwise its photos are uploaded first and the upload callback reaches
     * symptomToSendProcess. Either way symptomToSendProcess advances symptomIndex and comes back
     * here through syncSymptomData, so the batch is walked one symptom at a time. Past the last
     * symptom, the whole batch is sent under one transaction.
     */
    private void processSymptomData() {
        if (symptomIndex < symptomList.size()) {
            Symptom symptom = symptomList.get(symptomIndex);
            // A null entry returns without advancing symptomIndex or publishing any event.
            if (symptom == null) return;

            List<SymptomPhoto> symptomPhotos = symptom.getSymptomPhotos();
            // A fresh list per symptom, because the sequential uploader indexes into this field by
            // photoIndex.
            photoItemList = new ArrayList<>();
            for (SymptomPhoto item : symptomPhotos) {
                PhotoItem photo = new PhotoItem(
                        item.getId(),
                        item.getFileName(),
                        item.getSymptomId(),
                        item.getImageSyncLink(),
                        item.getImageSyncThumbnail(),
                        item.getCreated(),
                        item.getModified(),
                        item.getSyncStatus()
                );
                photoItemList.add(photo);
            }
            // A photo with sync status 0 sends the symptom through the sequential uploader (sync
            // false). That uploader starts at photoIndex, which symptomToSendProcess resets to 0
            // after each symptom.
            if (!checkPhotoSyncSuccess(symptomPhotos)) {
                syncPhotoData(symptom.getId(), photoItemList, false);
            } else {
                SymptomModel model = getSymptomRequest(symptom);
                symptomToSendProcess(model);
            }
        }
        else {
            // With no stored SYMPTOM transaction id, a new one is requested. With one, the server
            // is asked for its status first, so a batch the server already finished is not sent
            // twice.
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("SYMPTOM");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_SYMPTOM_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_SYMPTOM_SYNC);
            }
        }

    }

    /**
     * QOL records need no per-item uploads, so the whole batch is converted at once with its
     * answer relations and then sent under one transaction. An empty batch or a negative id ends
     * the stage: 85% checkpoint, success flag, and QOL_SYNC_SUCCESS.
     */
    public void syncQolData() {
        if (currentIdQol < 0 || qolList.size() <= 0) {
            progress = Math.round(100 * (SYMPTOM_WEIGHT + APPOINTMENT_WEIGHT + QOL_WEIGHT));
            updateProgress();
            SharedPref.getInstance().putBoolean("QOL_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("QOL_SYNC_SUCCESS");
        } else {
            // Each QOL is added to QOLRequestList together with the relations stored for its id.
            for (QOL qol : qolList) {
                preQolProcess(qol, QOLHelper.getInstance().getListQOLRelationWithIdQOL(qol.getId()));
            }
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("QOL");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_QOL_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_QOL_SYNC);
            }
        }

    }

    /**
     * Same pattern as syncQolData for appointments. An empty batch or a negative id sets the 60%
     * checkpoint and the flag that lets syncDataFinished delete appointments.
     */
    public void syncAppointmentData() {
        if (currentIdAppointment < 0 || appointmentList.size() <= 0) {
            progress = Math.round(100 * (SYMPTOM_WEIGHT + APPOINTMENT_WEIGHT));
            updateProgress();
            SharedPref.getInstance().putBoolean("APPOINTMENT_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("APPOINTMENT_SYNC_SUCCESS");
        } else {
            for (HospitalAppointment appointment : appointmentList) {
                preAppointmentProcess(appointment);
            }
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("APPOINTMENT");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_APPOINTMENT_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_APPOINTMENT_SYNC);
            }
        }
    }


    /**
     * Asks the server for a new transaction id. On the main thread it then stores one local
     * Transaction row per prepared request (one row for a single-object stage) and sends the
     * prepared data under that id. Because the rows are stored before the send, an interrupted
     * send leaves an id that checkTransactionId can look up later. A null response or data does
     * nothing further. On failure the dialog offers a retry of this call or a skip that publishes
     * the stage's IGNORE.
     */
    private void receiveTransactionAndSync(int type) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());
        //Receive Transaction Id
        Disposable disposable = apiInterface.receiveTransaction()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        switch (type) {
                            case TYPE_SYMPTOM_SYNC: {
                                for (SymptomModel symptom : symptomRequestList) {
                                    // Each symptom request gets its own row under the shared id,
                                    // keyed by the symptom id.
                                    Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), symptom.getSymptom().getId(), "SYMPTOM");
                                    TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                }
                                sendSymptomDataToServer(symptomRequestList, baseResponse.getData().getTransactionId());
                                break;
                            }
                            case TYPE_APPOINTMENT_SYNC: {
                                for (AppointmentRequest appointment : appointmentRequestList) {
                                    Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), appointment.getId(), "APPOINTMENT");
                                    TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                }
                                sendAppointDataToServer(appointmentRequestList, baseResponse.getData().getTransactionId());
                                break;
                            }
                            case TYPE_QOL_SYNC: {
                                for (QOLModel qol : QOLRequestList) {
                                    Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), qol.getQol().getId(), "QOL");
                                    TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                }
                                sendQolDataToServer(QOLRequestList, baseResponse.getData().getTransactionId());
                                break;
                            }
                            case TYPE_HAE_CARD_SYNC: {
                                // The HAE card and family tree rows carry no record id; the push
                                // setting row uses 0.
                                Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), "HAE_CARD");
                                TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                sendHaeCardDataToServer(syncHAECard, baseResponse.getData().getTransactionId());
                                break;
                            }
                            case TYPE_FAMILY_TREE_SYNC: {
                                Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), "FAMILY_TREE");
                                TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                sendFamilyTreeDataToServer(familyTreeRequestList, baseResponse.getData().getTransactionId());
                                break;
                            }
                            case TYPE_SETTING_PUSH_SYNC: {
                                Transaction transaction = new Transaction(baseResponse.getData().getTransactionId(), 0, "SETTING_PUSH");
                                TransactionHelper.getsInstance().insertTransactionRecord(transaction);
                                sendSettingPushDataToServer(syncSettingPush, baseResponse.getData().getTransactionId());
                                break;
                            }
                        }
                    }
                }, error -> {
                    RLog.e(error);
                    // Retry requests a new id again; skip moves the chain on without uploading
                    // this stage.
                    handleError(
                            error,
                            true,
                            view -> receiveTransactionAndSync(type),
                            view -> {
                                switch (type) {
                                    case TYPE_SYMPTOM_SYNC : {
                                        RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_APPOINTMENT_SYNC : {
                                        RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_QOL_SYNC: {
                                        RxBus.getInstance().publish("QOL_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_HAE_CARD_SYNC: {
                                        RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_FAMILY_TREE_SYNC: {
                                        RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_SETTING_PUSH_SYNC: {
                                        RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE");
                                    }
                                }
                            }
                    );
                });

        compositeDisposable.add(disposable);
    }


    /**
     * Looks up a stored transaction on the server. Status 2 means the server already finished it,
     * so only the local follow-up runs: sent rows are removed and the stage moves on. Any other
     * status resends the same prepared data under the same id. Errors offer a retry of the lookup
     * or a skip to the next stage.
     */
    private void checkTransactionId(String transactionId, int type) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());
        Disposable disposable = apiInterface.getTransactionId(transactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        switch (type) {
                            case TYPE_SYMPTOM_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    // The batch already reached the server, so the local copies
                                    // are removed without sending it again.
                                    updateLocalAndSync(symptomRequestList, baseResponse.getData().getTransactionId());
                                } else {
                                    // Resent under the stored id, so the existing local rows still
                                    // match the transaction.
                                    sendSymptomDataToServer(symptomRequestList, baseResponse.getData().getTransactionId());
                                }
                                break;
                            }
                            case TYPE_APPOINTMENT_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    updateAppointmentAndSync(appointmentRequestList, baseResponse.getData().getTransactionId());
                                } else {
                                    sendAppointDataToServer(appointmentRequestList, baseResponse.getData().getTransactionId());
                                }
                                break;
                            }
                            case TYPE_QOL_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    updateQolAndSync(QOLRequestList, baseResponse.getData().getTransactionId());
                                } else {
                                    sendQolDataToServer(QOLRequestList, baseResponse.getData().getTransactionId());
                                }
                                break;
                            }
                            case TYPE_HAE_CARD_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    updateHaeCardAndSync(baseResponse.getData().getTransactionId());
                                } else {
                                    sendHaeCardDataToServer(syncHAECard, baseResponse.getData().getTransactionId());
                                }
                                break;
                            }
                            case TYPE_FAMILY_TREE_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    updateFamilyTreeTransactionStatus(baseResponse.getData().getTransactionId());
                                } else {
                                    sendFamilyTreeDataToServer(familyTreeRequestList, baseResponse.getData().getTransactionId());
                                }
                                break;
                            }
                            case TYPE_SETTING_PUSH_SYNC: {
                                if (baseResponse.getData().getStatus() == 2) {
                                    updateSettingPushAndSync(baseResponse.getData().getTransactionId());
                                } else {
                                    sendSettingPushDataToServer(syncSettingPush, baseResponse.getData().getTransactionId());
                                }
                            }
                        }
                    }
                }, error -> {
                    RLog.e(error);
                    // Retry repeats the lookup with the same id and type.
                    handleError(
                            error,
                            true,
                            view -> checkTransactionId(transactionId, type),
                            view -> {
                                switch (type) {
                                    case TYPE_SYMPTOM_SYNC: {
                                        RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_APPOINTMENT_SYNC: {
                                        RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_QOL_SYNC: {
                                        RxBus.getInstance().publish("QOL_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_HAE_CARD_SYNC: {
                                        RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_FAMILY_TREE_SYNC: {
                                        RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE");
                                        break;
                                    }
                                    case TYPE_SETTING_PUSH_SYNC: {
                                        RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE");
                                    }
                                }
                            }
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * A batch reply that does not report its transaction finished (status 2) fails the send, so
     * that its error dialog offers retry and skip instead of leaving the upload waiting.
     */
    private BaseResponse<TransactionModel> finished(BaseResponse<TransactionModel> response) {
        // For example, a reply with status 1 throws here. handleError then maps the exception to
        // code LE0001 with this message, and the dialog offers retry or skip.
        if (response == null || response.getData() == null || response.getData().getStatus() != 2) {
            throw new IllegalStateException("The transaction is not finished.");
        }
        return response;
    }

    /**
     * Sends the whole prepared symptom batch in one request. finished turns a reply without status
     * 2 into an error, so the success branch only sees completed transactions. Retry resends the
     * same list under the same id; skip publishes SYMPTOM_SYNC_IGNORE and leaves the rows in the
     * database.
     */
    private void sendSymptomDataToServer(List<SymptomModel> symptomModels, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncDataModel syncData = new SyncDataModel<>(trId, symptomModels);
        Disposable disposable = apiInterface.sendSymptomDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                        updateLocalAndSync(symptomModels, baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendSymptomDataToServer(symptomModels, trId),
                            view -> RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }


    /**
     * Same flow as sendSymptomDataToServer for the QOL batch. A confirmed reply leads to
     * updateQolAndSync.
     */
    private void sendQolDataToServer(List<QOLModel> listQols, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncDataModel syncData = new SyncDataModel<>(trId, listQols);
        Disposable disposable = apiInterface.sendQOLDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                        updateQolAndSync(listQols, baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendQolDataToServer(listQols, trId),
                            view -> RxBus.getInstance().publish("QOL_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Same flow for the appointment batch. A confirmed reply leads to updateAppointmentAndSync.
     */
    private void sendAppointDataToServer(List<AppointmentRequest> appointments, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncDataModel syncData = new SyncDataModel<>(trId, appointments);
        Disposable disposable = apiInterface.sendAppointDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                        updateAppointmentAndSync(appointments, baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendAppointDataToServer(appointments, trId),
                            view -> RxBus.getInstance().publish("APPOINTMENT_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * True when no photo has sync status 0. An empty photo list also counts as fully uploaded.
     */
    private boolean checkPhotoSyncSuccess(List<SymptomPhoto> photos) {
        for (SymptomPhoto item : photos) {
            if (item.getSyncStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs after the server confirms a symptom batch. It deletes the sent symptoms locally,
     * updates the transaction rows stored under trId, advances the bar, then loads the next batch
     * and re-enters the stage. The order matters because updateProgress(int) adds
     * symptomList.size(), which must still be the size of the batch just sent.
     */
    private void updateLocalAndSync(List<SymptomModel> responses, String trId) {
        for (SymptomModel model : responses) {
            RealmManager.getRealmManager().getSymptomHelper().removeSymptomRecord(model.getSymptom().getId());
        }

        for (Transaction transaction : TransactionHelper.getsInstance().getTransactionByTransactionId(trId)) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }

        updateProgress(TYPE_SYMPTOM_SYNC);

        symptomIndex = 0;
        currentIdSymptom = RealmManager.getRealmManager().getNextIdForSyncData(Symptom.class);
        symptomList = RealmManager.getRealmManager().getSymptomRecordToSync(currentIdSymptom);
        // Cleared only after the loop above has read it: from the send and check paths, the list
        // passed in as responses is this same field.
        symptomRequestList.clear();
        syncSymptomData();
    }

    /**
     * Same steps as updateLocalAndSync for QOL. QOLRequestList is the list passed in as responses,
     * so it is cleared only after the loop.
     */
    private void updateQolAndSync(List<QOLModel> responses, String trId) {
        for (QOLModel model : responses) {
            QOLHelper.getInstance().removeQolRecord(model.getQol().getId());
        }

        for (Transaction transaction : TransactionHelper.getsInstance().getTransactionByTransactionId(trId)) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }
        updateProgress(TYPE_QOL_SYNC);
        currentIdQol = RealmManager.getRealmManager().getNextIdForSyncData(QOL.class);
        qolList = RealmManager.getRealmManager().getQOLRecordToSync(currentIdQol);
        QOLRequestList.clear();
        syncQolData();
    }

    /**
     * Same steps for appointments. The request list is cleared after the loop has used it and
     * after progress has counted the old batch.
     */
    private void updateAppointmentAndSync(List<AppointmentRequest> responses, String trId) {
        for (AppointmentRequest model : responses) {
            HospitalAppointmentHelper.getsInstance().removeAppointRecord(model.getId());
        }

        for (Transaction transaction : TransactionHelper.getsInstance().getTransactionByTransactionId(trId)) {
            TransactionHelper.getsInstance().updateTransactionRecord(transaction);
        }

        updateProgress(TYPE_APPOINTMENT_SYNC);

        currentIdAppointment = RealmManager.getRealmManager().getNextIdForSyncData(HospitalAppointment.class);
        appointmentList = RealmManager.getRealmManager().getAppointmentRecordToSync(currentIdAppointment);
        appointmentRequestList.clear();
        syncAppointmentData();
    }

    /**
     * Wraps one callback-based storage upload in a Single that starts only when subscribed.
     * Success emits a copy of the photo with the server file and thumbnail paths, the given
     * symptom id and sync status 1; checkPhotoSyncSuccess and getSymptomPhotoRequest later read
     * these values.
     */
    private Single<PhotoItem> getUploadImageObservable(int symptomId, PhotoItem item) {
        return Single.create(emitter -> {
            String imagePath;
            // A file name starting with content is treated as a content URI and resolved to a real
            // path through FileUtil; other names are used as paths.
            if (item.getFileName().startsWith("content")) {
                imagePath = FileUtil.getRealPathFromURI(Objects.requireNonNull(getContext()), Uri.parse(item.getFileName()));
            } else {
                imagePath = item.getFileName();
            }

            fileStorage.uploadImage(imagePath, THUMBNAIL_SIZE, new WlbApiStorage.RequestCallback() {
                @Override
                public void successUploadImage(UploadImageResponse uploadImageResponse) {
                    PhotoItem resPhoto = new PhotoItem(
                            item.getId(),
                            item.getFileName(),
                            symptomId,
                            uploadImageResponse.getFilePath(),
                            uploadImageResponse.getThumbnailPath(),
                            item.getCreated(),
                            item.getModified(),
                            1
                    );
                    emitter.onSuccess(resPhoto);
                }

                @Override
                public void successImage(HashMap hashMap) {
                }

                @Override
                public void error(WlbError wlbError) {
                    // A disposed emitter means nobody is listening any more, so no error is
                    // delivered.
                    if (emitter.isDisposed()) return;

                    // A 401 from storage becomes a TokenException; the error dialog's actions then
                    // ask for a new login.
                    if ("401".equals(wlbError.getErrorCode())) {
                        emitter.onError(new TokenException(wlbError.getErrorMessage()));
                    } else {
                        emitter.onError(new Throwable(wlbError.getErrorMessage()));
                    }
                }
            });
        });
    }

    /**
     * Builds one upload Single per photo without starting any of them.
     */
    private List<Single<PhotoItem>> getListImagesObservable(int symptomId, List<PhotoItem> itemList) {
        List<Single<PhotoItem>> list = new ArrayList<>();
        for (PhotoItem item : itemList) {
            list.add(getUploadImageObservable(symptomId, item));
        }
        return list;
    }


    /**
     * true uploads all the given photos at once; false walks photoItemList one photo at a time,
     * and the photos argument is not used. processSymptomData passes false.
     */
    public void syncPhotoData(int symptomId, List<PhotoItem> photos, boolean sync) {
        if (sync) {
            syncPhotoData(symptomId, photos);
        }
        else {
            syncPhotoData(symptomId);
        }
    }

    private void syncPhotoData(int symptomId, List<PhotoItem> photos) {
        // Uploads every photo at the same time with Single.zip. The zipper keeps only PhotoItem
        // results, in source order, and hands them to preSymptomProcess; the resulting request
        // reaches symptomToSendProcess on the main thread.
        Disposable disposable = Single.zip(getListImagesObservable(symptomId, photos), new Function<Object[], List<PhotoItem>>() {
            List<PhotoItem> result = new ArrayList<>();
            @Override
            public List<PhotoItem> apply(Object[] objects) throws Exception {
                for (Object o : objects) {
                    if (o instanceof PhotoItem) {
                        result.add((PhotoItem) o);
                    }
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(objects -> {
                    try {
                        // preSymptomProcess runs when the deferred Single is subscribed, and a
                        // throw from it becomes an error handled below.
                        return Single.defer(() -> Single.just(preSymptomProcess(symptomId, objects)));
                    } catch (Exception e) {
                        return Single.error(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(symptomModel -> symptomToSendProcess(symptomModel), throwable -> {
                    RLog.e(throwable);
                    handleError(
                            throwable,
                            true,
                            view -> {
                                // A token failure posts 403 on ShareData whichever button is
                                // pressed, instead of retrying or skipping.
                                if (throwable instanceof TokenException) {
                                    ShareData.getDefault().post("403");
                                } else {
                                    syncPhotoData(symptomId, photos);
                                }
                            },
                            view -> {
                                if (throwable instanceof TokenException) {
                                    ShareData.getDefault().post("403");
                                } else {
                                    RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE");
                                }
                            }
                    );
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Sequential uploader. It uploads photoItemList[photoIndex], stores the server copy in its
     * place, advances photoIndex and calls itself until the list is done. preSymptomProcess then
     * saves the new photo data, and symptomToSendProcess continues the batch. A retry resumes at
     * the same photoIndex: with 3 photos and a failure on the second, the retry starts at index 1.
     */
    public void syncPhotoData(int symptomId) {
        if (photoIndex < photoItemList.size()) {
            PhotoItem item = photoItemList.get(photoIndex);
            Disposable disposable = getUploadImageObservable(symptomId, item).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(photoItem -> {
                        // set keeps the position, so preSymptomProcess receives the photos in
                        // their original order.
                        photoItemList.set(photoIndex, photoItem);
                        photoIndex++;
                        syncPhotoData(symptomId);
                    }, throwable -> {
                        RLog.e(throwable);
                        handleError(
                                throwable,
                                true,
                                view -> {
                                    if (throwable instanceof TokenException) {
                                        ShareData.getDefault().post("403");
                                    } else {
                                        syncPhotoData(symptomId);
                                    }
                                },
                                view -> {
                                    if (throwable instanceof TokenException) {
                                        ShareData.getDefault().post("403");
                                    } else {
                                        RxBus.getInstance().publish("SYMPTOM_SYNC_IGNORE");
                                    }
                                }
                        );
                    });
            compositeDisposable.add(disposable);
        } else {
            // No scheduler is set, so preSymptomProcess runs on the calling thread. After an
            // upload, that is the main thread from observeOn.
            Disposable disposable = Single.defer(() -> Single.just(preSymptomProcess(symptomId, photoItemList)))
                    .subscribe(symptomModel -> symptomToSendProcess(symptomModel), throwable -> {
                        RLog.e(throwable);
                        handleError(
                                throwable,
                                true,
                                view -> {},
                                view -> {}
                        );
                    });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Removes every stage flag and the overall DATA_SYNC_SUCCESS flag from SharedPref.
     */
    private void resetSyncData() {
        SharedPref.getInstance().removeKey("SYMPTOM_SYNC_SUCCESS");
        SharedPref.getInstance().removeKey("QOL_SYNC_SUCCESS");
        SharedPref.getInstance().removeKey("APPOINTMENT_SYNC_SUCCESS");
        SharedPref.getInstance().removeKey("SETTING_PUSH_SYNC_SUCCESS");
        SharedPref.getInstance().removeKey("DATA_SYNC_SUCCESS");
    }


    /**
     * Writes the uploaded photo data back into the stored symptom. Its photo list is emptied and
     * refilled from the given items, which now hold server links and status 1; the record is then
     * saved and turned into a request. Building the request from the updated symptom makes its
     * photo entries carry the server paths.
     */
    private SymptomModel preSymptomProcess(int id, List<PhotoItem> resPhotos) {
        Symptom symptom = RealmManager.getRealmManager().getSymptomHelper().getSymptomRecord(id);
        symptom.getSymptomPhotos().clear();

        for (PhotoItem item : resPhotos) {
            SymptomPhoto photo = new SymptomPhoto(
                    item.getId(),
                    item.getFileName(),
                    item.getSymptomId(),
                    item.getImageSyncLink(),
                    item.getImageSyncThumbnail(),
                    item.getCreated(),
                    item.getModified(),
                    item.getSyncStatus()
            );
            symptom.getSymptomPhotos().add(photo);
        }

        // Update
        RealmManager.getRealmManager().getSymptomHelper().updateRecord(symptom);
        return getSymptomRequest(symptom);
    }

    /**
     * Completes a symptom request with its medications, pre-symptoms and body-part relations, read
     * from the database by symptom id, and queues it for the batch. It then moves symptomIndex on
     * and resets photoIndex, so the next symptom's uploads start at its first photo.
     */
    private void symptomToSendProcess(SymptomModel model) {
        List<UserMedicationRequest> userMedicationRequestList = getMedications(model.getSymptom().getId());
        List<PreSymptomRequest> preSymptomRequestList = getPreSymptomRequest(model.getSymptom().getId());
        List<SymptomPartRequest> symptomPartRequestList = getSymptomPartRelation(model.getSymptom().getId());

        model.setUserMedication(userMedicationRequestList);
        model.setPreSymptom(preSymptomRequestList);
        model.setSymptomPartRelation(symptomPartRequestList);

        symptomRequestList.add(model);
        symptomIndex++;
        photoIndex = 0;
        // Re-enters the stage, which either prepares the next symptom or sends the finished batch.
        syncSymptomData();

    }


    /**
     * Relation rows take created and modified from the parent QOL, not from the relation record.
     */
    private void preQolProcess(QOL qol, List<QOLRelation> qolRelationItems) {
        QOLRequest qolRequest = new QOLRequest(qol.getId());
        List<QOLRelationRequest> qolRelations = new ArrayList<>();
        for (QOLRelation item : qolRelationItems) {
            QOLRelationRequest relationItem = new QOLRelationRequest();
            relationItem.setId(item.getId());
            relationItem.setQolId(item.getQOLId());
            relationItem.setQolQuestionId(item.getQOLQuestionId());
            relationItem.setQolAnswerId(item.getQOLAnswerId());
            relationItem.setCreated(qol.getCreated());
            relationItem.setModified(qol.getModified());
            qolRelations.add(relationItem);
        }

        qolRequest.setCreated(qol.getCreated());
        qolRequest.setModified(qol.getModified());

        QOLModel model = new QOLModel(qolRequest, qolRelations);
        QOLRequestList.add(model);
    }

    /**
     * Copies the symptom's fields one to one into a request; the photo entries come from
     * getSymptomPhotoRequest.
     */
    private SymptomModel getSymptomRequest(Symptom symptomItem) {
        SymptomModel symptomModel;
        SymptomRequest symptomRequest;

        symptomModel = new SymptomModel();
        symptomRequest = new SymptomRequest();

        symptomRequest.setId(symptomItem.getId());
        symptomRequest.setSeizureStartDate(symptomItem.getSeizureStartDate());
        symptomRequest.setSeizureEndDate(symptomItem.getSeizureEndDate());
        symptomRequest.setPainLevel(symptomItem.getPainLevel());
        symptomRequest.setTreatmentFlag(symptomItem.getTreatmentFlag());
        symptomRequest.setTreatmentStartDate(symptomItem.getTreatmentStartDate());
        symptomRequest.setTreatmentAgreeFlag(symptomItem.getTreatmentAgreeFlag());
        symptomRequest.setPreSymptomFlag(symptomItem.getPreSymptomFlag());
        symptomRequest.setTimePreSymptomId(symptomItem.getTimePreSymptomId());
        symptomRequest.setMemo(symptomItem.getMemo());
        symptomRequest.setSynchronizeFlag(symptomItem.getSynchronizeFlag());
        symptomRequest.setCreated(symptomItem.getCreated());
        symptomRequest.setModified(symptomItem.getModified());

        List<SymptomPhotoRequest> symptomPhotoRequestList = getSymptomPhotoRequest(symptomItem);

        symptomModel.setSymptom(symptomRequest);
        symptomModel.setSymptomPhoto(symptomPhotoRequestList);

        return symptomModel;
    }

    private List<SymptomPhotoRequest> getSymptomPhotoRequest(Symptom symptomItem) {
        List<SymptomPhotoRequest> symptomPhotoRequestList = new ArrayList<>();

        for (SymptomPhoto symptomPhoto : symptomItem.getSymptomPhotos()) {
            SymptomPhotoRequest symptomPhotoRequest = new SymptomPhotoRequest();
            symptomPhotoRequest.setId(symptomPhoto.getId());
            // The request's file name is the uploaded storage link, not the local file name, so
            // the server receives the image's storage location.
            symptomPhotoRequest.setFileName(symptomPhoto.getImageSyncLink());
            symptomPhotoRequest.setSyncThumbnail(symptomPhoto.getImageSyncThumbnail());
            symptomPhotoRequest.setSymptomId(symptomPhoto.getSymptomId());
            symptomPhotoRequest.setSynchronizeFlag(symptomPhoto.getSynchronizeFlag());
            symptomPhotoRequest.setCreated(symptomPhoto.getCreated());
            symptomPhotoRequest.setModified(symptomPhoto.getModified());
            symptomPhotoRequestList.add(symptomPhotoRequest);
        }

        return symptomPhotoRequestList;
    }

    /**
     * Builds medication entries for one symptom from its stored records; with no records the list
     * is empty.
     */
    private List<UserMedicationRequest> getMedications(int symptomId) {
        List<UserMedicationRequest> userMedicationRequestList = new ArrayList<>();
        List<UserMedication> items = RealmManager.getRealmManager().getSymptomHelper().getUserMedicationBySymptomId(symptomId);
        for (UserMedication item : items) {
            UserMedicationRequest itemRequest = new UserMedicationRequest();
            itemRequest.setId(item.getId());
            itemRequest.setSymptomId(item.getSymptomId());
            itemRequest.setName(item.getName());
            itemRequest.setTomoMedicine(item.isTomo_medical());
            itemRequest.setCheckedFlag(item.getCheckedFlag());
            itemRequest.setCreated(item.getCreated());
            itemRequest.setModified(item.getModified());
            userMedicationRequestList.add(itemRequest);
        }
        return userMedicationRequestList;
    }

    /**
     * Builds the pre-symptom entries for one symptom in the same field-by-field way.
     */
    private List<PreSymptomRequest> getPreSymptomRequest(int symptomId) {
        List<PreSymptomRequest> preSymptomRequestList = new ArrayList<>();
        List<PreSymptom> items = RealmManager.getRealmManager().getSymptomHelper().getPreSymptomBySymptomId(symptomId);
        for (PreSymptom item : items) {
            PreSymptomRequest symptomRequestItem = new PreSymptomRequest();
            symptomRequestItem.setId(item.getId());
            symptomRequestItem.setSymptomId(item.getSymptomId());
            symptomRequestItem.setName(item.getName());
            symptomRequestItem.setCheckedFlag(item.getCheckedFlag());
            symptomRequestItem.setCreated(item.getCreated());
            symptomRequestItem.setModified(item.getModified());

            preSymptomRequestList.add(symptomRequestItem);
        }
        return preSymptomRequestList;
    }

    /**
     * Body-part relations carry their own pain level and treatment flag next to the symptom's.
     */
    private List<SymptomPartRequest> getSymptomPartRelation(int symptomId) {
        List<SymptomPartRequest> requestList = new ArrayList<>();
        List<SymptomPartRelation> items = RealmManager.getRealmManager().getSymptomHelper().getSymptomRelationBySymptomId(symptomId);
        for (SymptomPartRelation item : items) {
            SymptomPartRequest symptomPartRequest = new SymptomPartRequest();
            symptomPartRequest.setId(item.getId());
            symptomPartRequest.setSymptomId(item.getSymptomId());
            symptomPartRequest.setPartDetailId(item.getPartDetailId());
            symptomPartRequest.setPainLevel(item.getPainLevel());
            symptomPartRequest.setSynchronizeFlag(item.getSynchronizeFlag());
            symptomPartRequest.setTreatmentFlag(item.getTreatmentFlag());
            symptomPartRequest.setCreated(item.getCreated());
            symptomPartRequest.setModified(item.getModified());
            requestList.add(symptomPartRequest);
        }

        return requestList;
    }

    /**
     * Besides the id, appointments send only their date and timestamps. The requests build up in
     * appointmentRequestList until the batch is sent.
     */
    private void preAppointmentProcess(HospitalAppointment appointment) {
        AppointmentRequest appointmentRequest = new AppointmentRequest(appointment.getId());
        appointmentRequest.setAppointmentDate(appointment.getAppointmentDate());
        appointmentRequest.setCreated(appointment.getCreated());
        appointmentRequest.setModified(appointment.getModified());
        appointmentRequestList.add(appointmentRequest);
    }


    /**
     * Turns a failure into an ErrorResponse code and message and, when showError is true, opens
     * the retry dialog with it. The no-connectivity case is tested first, so it keeps LE0001 even
     * if it would match the IOException branch. The JSON body of an HTTP error supplies the
     * server's own error when it has one. Otherwise, or if reading the body fails, the HTTP status
     * code is used.
     */
    private ErrorResponse handleError(Throwable error, boolean showError, View.OnClickListener retryListener, View.OnClickListener cancelListener) {
        ErrorResponse baseErrorResponse = new ErrorResponse();
        if (error instanceof NetworkCheckerInterceptor.NoConnectivityException) {
            baseErrorResponse.setErrorCode("LE0001");
            baseErrorResponse.setErrorMessage(getString(R.string.no_internet_connection));
        } else if (error instanceof IOException) {
            baseErrorResponse.setErrorCode("LE0002");
            baseErrorResponse.setErrorMessage(getString(R.string.internet_timeout));
        } else if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            try {
                ResponseBody body = httpException.response().errorBody();
                String errorBody = Objects.requireNonNull(body).string();
                //Error response handle
                Gson gson = new GsonBuilder().create();
                BaseResponse baseResponse = gson.fromJson(errorBody, BaseResponse.class);
                if (baseResponse != null && baseResponse.getError() != null) {
                    baseErrorResponse = baseResponse.getError();
                } else {
                    baseErrorResponse.setErrorCode(String.valueOf(httpException.code()));
                }

            } catch (Exception exception) {
                baseErrorResponse.setErrorCode(String.valueOf(httpException.code()));
                exception.printStackTrace();
            }
        } else if (error instanceof TokenException) {
            // The dialog's actions of a photo upload post the 403 that asks for a new login.
            baseErrorResponse.setErrorCode("401");
            baseErrorResponse.setErrorMessage(error.getMessage());
        }
        else {
            // Anything unmatched, such as the IllegalStateException from finished, becomes LE0001
            // with the throwable's message.
            baseErrorResponse.setErrorCode("LE0001");
            baseErrorResponse.setErrorMessage(error.getMessage());
        }

        if (showError)
            showErrorDialog(baseErrorResponse, retryListener, cancelListener);

        return baseErrorResponse;
    }

    /**
     * Shown through the child fragment manager, so it belongs to this dialog. The body is the
     * generic sync error text; only the code comes from the response.
     */
    private void showErrorDialog(ErrorResponse response, View.OnClickListener retryListener, View.OnClickListener cancelListener) {
        new SynchronizedDialog.Builder(getChildFragmentManager())
                .title(getString(R.string.have_error))
                .acceptText(getString(R.string.sync_button_retry))
                .message(getString(R.string.sync_message_error))
                .errorCode(getString(R.string.sync_error_code, response.getErrorCode()))
                .visibleCancelButton(false)
                .setActionRetry(retryListener)
                .setActionCancel(cancelListener)
                .build()
                .show();
    }


    /**
     * Like showErrorDialog, but shows the response's own message and takes no cancel action.
     */
    private void showErrorNetWorkDialog(ErrorResponse response, View.OnClickListener retryListener) {
        new SynchronizedDialog.Builder(getChildFragmentManager())
                .title(getString(R.string.have_error))
                .acceptText(getString(R.string.sync_button_retry))
                .message(response.getErrorMessage())
                .errorCode(getString(R.string.sync_error_code, response.getErrorCode()))
                .visibleCancelButton(false)
                .setActionRetry(retryListener)
                .build()
                .show();
    }

    /**
     * Used by every stage prompt, with Yes and No labels, the given texts and the two stage
     * actions.
     */
    private void showConfirmDialog(String title, String subTitle, String message, View.OnClickListener retryListener, View.OnClickListener cancelListener) {
        new ConfirmDialog.Builder(getChildFragmentManager())
                .acceptText(getString(R.string.button_yes))
                .cancelText(getString(R.string.button_no))
                .title(title)
                .subTitle(subTitle)
                .message(message)
                .visibleCancelButton(true)
                .setActionRetry(retryListener)
                .setActionCancel(cancelListener)
                .build()
                .show();
    }
    
    /**
     * Registers a new monitor with the system connectivity service, using the request built in its
     * constructor.
     */
    private void enableConnectionStateMonitor() {
        connectionStateMonitor = new ConnectionStateMonitor();
        connectionStateMonitor.enable(Objects.requireNonNull(getContext()));
    }

    private void disabledConnectionStateMonitor() {
        if (connectionStateMonitor != null) {
            connectionStateMonitor.disabled(Objects.requireNonNull(getContext()));
        }
    }

    /**
     * Adds this dialog under its class name only if no fragment with that tag is present, so
     * repeated calls do not stack copies. commitAllowingStateLoss lets the add happen after the
     * host has saved its state, at the cost that it may be lost if that state is restored.
     */
    public void show() {
        if (fragmentManager.findFragmentByTag(getClass().getName()) == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, getClass().getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // The fragment registered under the class-name tag is removed explicitly before the normal
        // dismissal.
        Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commitAllowingStateLoss();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the OK button closes the dialog, and only when dismissOnClick is set.
        if (v.getId() == R.id.btn_OK && dismissOnClick) {
            dismiss();
        }
    }

    /**
     * Called once, from syncDataFinished, with haveSync just before the dialog closes.
     */
    public interface OnActionListener {
        void onSynchronizedCompleted(boolean resultSync);
    }

    /**
     * Collects the settings that build copies into a new dialog. No setter changes dismissOnClick,
     * so built dialogs always close on OK.
     */
    public static class Builder {
        private FragmentManager fragmentManager;
        private String title = "";
        private String message = "";
        private OnActionListener listener;
        private boolean dismissOnClick = true;
        private boolean cancelable;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnActionListener(OnActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Writes the settings straight onto the new instance; the fragmentManager set here is the
         * one show and dismiss use.
         */
        public SynchronizedDataDialog build() {
            SynchronizedDataDialog synchronizedDataDialog = new SynchronizedDataDialog();
            synchronizedDataDialog.fragmentManager = this.fragmentManager;
            synchronizedDataDialog.title = this.title;
            synchronizedDataDialog.message = this.message;
            synchronizedDataDialog.listener = this.listener;
            synchronizedDataDialog.dismissOnClick = this.dismissOnClick;
            synchronizedDataDialog.cancelable = this.cancelable;
            return synchronizedDataDialog;
        }
    }

    /**
     * Sends every member in one batch under a single transaction. With no members it publishes
     * FAMILY_TREE_SYNC_SUCCESS directly. This stage sets no success flag and has no follow-up
     * batch: a confirmed upload clears every member.
     */
    public void syncFamilyTreeData() {
        if (memberList.size() > 0) {
            for (Member member : memberList) {
                // Each call adds to familyTreeRequestList, which this class never clears.
                preFamilyTreeProcess(member);
            }
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("FAMILY_TREE");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_FAMILY_TREE_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_FAMILY_TREE_SYNC);
            }
        }
        else {
            RxBus.getInstance().publish("FAMILY_TREE_SYNC_SUCCESS");
        }
    }

    /**
     * Parent and creator links are sent as member ids, or null when a link is absent.
     * Relationships are sent by class code, and isFT as 1 or 0.
     */
    private void preFamilyTreeProcess(Member member) {
        FamilyTreeRequest request = new FamilyTreeRequest(member.getId());

        request.setHaeFlag(member.getHaeFlag());
        request.setIsFT(member.isFT() ? 1 : 0);
        request.setGenderCode(member.getGenderCode());
        request.setLivingStatus(member.getLivingStatus());
        request.setMemo(member.getMemo());
        request.setSymptomFlag(member.getSymptomFlag());

        request.setRelationshipWithCreator(member.getRelationshipIdWithCreater().getClassCode());
        request.setRelationshipWithCurrentUser(member.getRelationshipIdWithYou().getClassCode());

        request.setFatherFamilyTreeId((member.getFatherFamilyTreeId() != null) ? Integer.valueOf(member.getFatherFamilyTreeId().getId()) : null);
        request.setMotherFamilyTreeId((member.getMotherFamilyTreeId() != null) ? Integer.valueOf(member.getMotherFamilyTreeId().getId()) : null);
        request.setCreatorFamilyTreeId((member.getCreaterFamilyTreeId() != null) ? Integer.valueOf(member.getCreaterFamilyTreeId().getId()) : null);

        request.setCreated(member.getCreated());
        request.setModified(member.getModified());
        familyTreeRequestList.add(request);
    }

    /**
     * Same send pattern as the other stages. The success branch needs status 2, which finished
     * checks first, and also a success value of 1.
     */
    private void sendFamilyTreeDataToServer(List<FamilyTreeRequest> listFamily, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncFamilyTreeDataModel syncData = new SyncFamilyTreeDataModel(trId, new FamilyTreeModel(listFamily), true);
        Disposable disposable = apiInterface.sendFamilyTreeDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getSuccess().intValue() == 1 && baseResponse.getData().getStatus() == 2) {
                        updateFamilyTreeTransactionStatus(baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendFamilyTreeDataToServer(listFamily, trId),
                            view -> RxBus.getInstance().publish("FAMILY_TREE_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Looks up a single row by id, since receiveTransactionAndSync stores one row for this stage.
     * After updating it, every local member is cleared and the chain moves on.
     */
    private void updateFamilyTreeTransactionStatus(String trId) {
        Transaction transactionItem = TransactionHelper.getsInstance().getTransactionItemByTransactionId(trId);
        TransactionHelper.getsInstance().updateTransactionRecord(transactionItem);
        updateProgress(TYPE_FAMILY_TREE_SYNC);
        MemberHelper.newInstance().clearAllMember();
        RxBus.getInstance().publish("FAMILY_TREE_SYNC_SUCCESS");
    }

    /**
     * Builds the payload from the three notification settings and their timestamps. With no stored
     * setting, it sets the success flag, which lets syncDataFinished delete push settings, and
     * continues.
     */
    public void syncSettingPushData() {
        if (settingPush != null) {
            syncSettingPush = new SyncSettingPush(settingPush.getNext_hospital_appointment(), settingPush.getQol(), settingPush.getOther());
            syncSettingPush.setCreated(settingPush.getCreated());
            syncSettingPush.setModified(settingPush.getModified());
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("SETTING_PUSH");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_SETTING_PUSH_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_SETTING_PUSH_SYNC);
            }
        }
        else {
            SharedPref.getInstance().putBoolean("SETTING_PUSH_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("SETTING_PUSH_SYNC_SUCCESS");
        }
    }

    private void sendSettingPushDataToServer(SyncSettingPush setting, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncDataCommonModel<SyncSettingPush> syncData = new SyncDataCommonModel<>(trId, setting);
        Disposable disposable = apiInterface.sendSettingPushDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                        updateSettingPushAndSync(baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendSettingPushDataToServer(setting, trId),
                            view -> RxBus.getInstance().publish("SETTING_PUSH_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * The stored push setting is deleted as soon as the server confirms it, and
     * TYPE_SETTING_PUSH_SYNC takes the bar to 100.
     */
    private void updateSettingPushAndSync(String trId) {
        Transaction transactionItem = TransactionHelper.getsInstance().getTransactionItemByTransactionId(trId);
        TransactionHelper.getsInstance().updateTransactionRecord(transactionItem);
        updateProgress(TYPE_SETTING_PUSH_SYNC);
        SettingPushHelper.getsInstance().deleteSettingPush();
        RxBus.getInstance().publish("SETTING_PUSH_SYNC_SUCCESS");
    }

    /**
     * Deletes the local card once the server confirms it and moves the bar to the 90% checkpoint.
     */
    private void updateHaeCardAndSync(String trId) {
        Transaction transactionItem = TransactionHelper.getsInstance().getTransactionItemByTransactionId(trId);
        TransactionHelper.getsInstance().updateTransactionRecord(transactionItem);
        updateProgress(TYPE_HAE_CARD_SYNC);
        HAECardHelper.getsInstance().deleteHaeCard();
        RxBus.getInstance().publish("HAE_CARD_SYNC_SUCCESS");
    }

    /**
     * Only a card with sync_status 0 is sent. A missing or already-synced card sets
     * HAE_CARD_SYNC_SUCCESS in SharedPref and moves the chain on.
     */
    public void syncHAECardData() {
        if (haeCard != null && haeCard.getSync_status() == 0) {
            syncHAECard = new SyncHAECard(haeCard.getTreatment_content(),
                    haeCard.getFacility_name(),
                    haeCard.getClinical_departments_name(),
                    haeCard.getPhysician_name(),
                    haeCard.getFacility_tel());

            syncHAECard.setCreated(haeCard.getCreated());
            syncHAECard.setModified(haeCard.getModified());
            String transactionId = TransactionHelper.getsInstance().getTransactionIdByType("HAE_CARD");

            if (TextUtils.isEmpty(transactionId)) {
                receiveTransactionAndSync(TYPE_HAE_CARD_SYNC);
            } else {
                //Check Transaction
                checkTransactionId(transactionId, TYPE_HAE_CARD_SYNC);
            }
        }
        else {
            SharedPref.getInstance().putBoolean("HAE_CARD_SYNC_SUCCESS", true);
            RxBus.getInstance().publish("HAE_CARD_SYNC_SUCCESS");
        }
    }

    /**
     * Sends the card payload under the transaction id. Retry resends the same payload; skip
     * publishes HAE_CARD_SYNC_IGNORE.
     */
    private void sendHaeCardDataToServer(SyncHAECard haeCard, String trId) {
        ApiInterface apiInterface = RetrofitClient.getApiInterface(getContext());

        SyncDataCommonModel<SyncHAECard> syncData = new SyncDataCommonModel<>(trId, haeCard);
        Disposable disposable = apiInterface.sendHaeCardDataToSync(syncData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::finished)
                .subscribe(baseResponse -> {
                    if (baseResponse != null && baseResponse.getData() != null && baseResponse.getData().getStatus() == 2) {
                        updateHaeCardAndSync(baseResponse.getData().getTransactionId());
                    }
                }, error -> {
                    RLog.e(error);
                    handleError(
                            error,
                            true,
                            view -> sendHaeCardDataToServer(haeCard, trId),
                            view -> RxBus.getInstance().publish("HAE_CARD_SYNC_IGNORE")
                    );
                });

        compositeDisposable.add(disposable);
    }

    /**
     * Network callback tied to this dialog's isSyncRunning field. enable and disabled register it
     * with, and unregister it from, the system connectivity service.
     */
    public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
        final NetworkRequest networkRequest;

        public ConnectionStateMonitor() {
            // Networks with either cellular or Wi-Fi transport match this request.
            networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
        }

        public void enable(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(networkRequest, this);
        }

        public void disabled(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(this);
        }

        @Override
        public void onAvailable(Network network) {
            if (Utils.hasNetworkConnection(getContext())) {

                if (isSyncRunning) {
                }

            }
        }


        @Override
        public void onLost(Network network) {
            // Losing a network clears isSyncRunning.
            if (isSyncRunning) {
                isSyncRunning = false;
            }
        }
    }
}
