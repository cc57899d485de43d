/*
 * Stores and reads SettingPush records in a Realm database through one shared helper whose Realm
 * comes from RealmManager. Every method uses that same Realm.
 */
package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.SettingPush;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SettingPushHelper {
	private static SettingPushHelper sInstance;
	private Realm realm;

	private SettingPushHelper(Realm mainThreadRealm) {
		this.realm = mainThreadRealm;
	}

	/**
	 * Created on the first call; later calls return the same helper and the Realm captured then.
	 */
	public static SettingPushHelper getsInstance() {
		if (sInstance == null) {
			Realm mainThreadRealm = RealmManager
					.getRealmManager()
					.getRealm();
			sInstance = new SettingPushHelper(mainThreadRealm);
		}
		return sInstance;
	}

	/**
	 * Realm's findFirst gives null when no SettingPush is stored.
	 */
	public SettingPush getSettingPush() {
		SettingPush settingPush = realm
				.where(SettingPush.class)
				.findFirst();
		return settingPush;
	}

	/**
	 * Delete and insert share one transaction, so the old rows and the new record are swapped
	 * together.
	 */
	public void insertSettingPush(SettingPush settingPush) {
		realm.beginTransaction();
		realm.delete(SettingPush.class);
		realm.insertOrUpdate(settingPush);
		realm.commitTransaction();
	}

	/**
	 * Unlike insertSettingPush, this keeps existing rows.
	 */
	public void updateSettingPush(SettingPush settingPush) {
		realm.executeTransaction(realm -> {
			realm.insertOrUpdate(settingPush);
		});
	}

	public List<SettingPush> getAllSettingPushData() {
		List<SettingPush> settingPushList = realm.where(SettingPush.class)
				.findAll();
		if (settingPushList == null) {
			return new ArrayList<>();
		}
		return settingPushList;
	}

	/**
	 * Removes every stored SettingPush row, so getSettingPush then returns null.
	 */
	public void deleteSettingPush() {
		realm.beginTransaction();
		realm.delete(SettingPush.class);
		realm.commitTransaction();
	}
}
