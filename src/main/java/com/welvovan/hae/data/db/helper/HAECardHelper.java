/*
 * Stores and reads the app's card record in Realm, keeping at most one card: insertHaeCard clears
 * the table before writing, getHaeCard returns the first stored row, and the other methods update,
 * list or wipe it. All methods share the one Realm instance captured when the lazily created
 * singleton is first built.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.HAECard;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class HAECardHelper {
    /**
     * Created on the first getsInstance call, it keeps that Realm for the rest of the process.
     */
    private static HAECardHelper sInstance;

    private Realm realm;

    private HAECardHelper(Realm realm) {
        this.realm = realm;
    }

    public static HAECardHelper getsInstance() {
        if (sInstance == null) {
            sInstance = new HAECardHelper(RealmManager.getRealmManager().getRealm());
        }
        return sInstance;
    }

    public HAECard getHaeCard() {
        return realm.where(HAECard.class).findFirst();
    }

    /**
     * Replaces any stored card with the given one, so only a single card is kept
     */
    public void insertHaeCard(HAECard haeCard) {
        // The delete and the insert share one transaction, so the table goes straight from the old
        // card to the new one.
        realm.beginTransaction();
        realm.delete(HAECard.class);
        realm.insertOrUpdate(haeCard);
        realm.commitTransaction();
    }

    public void updateHaeCard(final HAECard haeCard) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(haeCard);
            }
        });
    }

    public List<HAECard> getAllHaeCardData() {
        List<HAECard> cards = realm.where(HAECard.class)
                .findAll();

        return cards != null ? cards : new ArrayList<HAECard>();
    }

    public void deleteHaeCard() {
        realm.beginTransaction();
        realm.delete(HAECard.class);
        realm.commitTransaction();
    }


}
