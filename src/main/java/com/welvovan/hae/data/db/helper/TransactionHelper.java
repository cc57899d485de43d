/*
 * Reads and writes Transaction records through one shared Realm instance. A lazily created
 * singleton keeps the Realm it gets from RealmManager on first use. Its query methods filter
 * Transaction objects by type, sync_status, transaction_id or id. Writes run inside Realm write
 * transactions: inserts get a new id from RealmManager, and updates set sync_status to 1 and stamp
 * the modified date.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.Transaction;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;

public class TransactionHelper {

    private static TransactionHelper sInstance;
    private Realm realm;

    private TransactionHelper(Realm realm) {
        this.realm = realm;
    }

    /**
     * Builds the instance on the first call only, so every later caller reuses the Realm captured
     * at that moment.
     */
    public static TransactionHelper getsInstance() {
        if(sInstance == null) {
            sInstance = new TransactionHelper(RealmManager.getRealmManager().getRealm());
        }
        return sInstance;
    }

    public int getNextId() {
        return RealmManager.getRealmManager().getNextId(Transaction.class);
    }

    public RealmResults<Transaction> getTransactionToSyncByType(String type) {
        return realm.where(Transaction.class).equalTo("type",type).equalTo("sync_status", 0).findAll();
    }

    /**
     * Returns the transaction_id of the first record with sync_status 0 and the given type, or an
     * empty string rather than null when none matches.
     */
    public String getTransactionIdByType(String type) {
        RealmQuery<Transaction> query = realm.where(Transaction.class);
        query.beginGroup();
        query.equalTo("sync_status", 0);
        query.equalTo("type", type);
        query.endGroup();

        Transaction transaction = query.findFirst();
        if(transaction != null) {
            return transaction.getTransactionId();
        }
        return "";
    }

    public RealmResults<Transaction> getTransactionByTransactionId(String transactionId) {
        return realm.where(Transaction.class).equalTo("transaction_id", transactionId).findAll();
    }

    public Transaction getTransactionItemByTransactionId(String transactionId) {
        return realm.where(Transaction.class).equalTo("transaction_id", transactionId).findFirst();
    }

    public RealmResults<Transaction> getAllTransactionSync() {
        return realm.where(Transaction.class).findAll();
    }

    public Transaction getTransactionById(int id) {
        return realm.where(Transaction.class).equalTo("id", id).findFirst();
    }

    public void insertTransactionRecord(final Transaction transaction) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Replaces any id the caller set with the next id from RealmManager before the
                // record is written.
                transaction.setId(getNextId());
                realm.insertOrUpdate(transaction);
            }
        });
    }

    public void updateTransactionRecord(final Transaction transaction) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each update sets sync_status to 1 and modified to the current time before
                // insertOrUpdate stores the record.
                transaction.setSyncStatus(1);
                transaction.setModified(new Date());
                realm.insertOrUpdate(transaction);
            }
        });
    }

    public void deleteAllTransaction() {
        // Removes every Transaction record within a single write transaction.
        realm.beginTransaction();
        realm.delete(Transaction.class);
        realm.commitTransaction();
    }


}
