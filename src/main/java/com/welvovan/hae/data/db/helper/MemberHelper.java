package com.welvovan.hae.data.db.helper;

import com.welvovan.hae.data.db.model.Member;
import com.welvovan.hae.data.db.model.Relationship;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Family tree members kept on the phone before login, and the relationships they point to.
 */
public class MemberHelper {
    private static MemberHelper memberHelper;
    private final Realm realm;

    private MemberHelper() {
        realm = RealmManager.getRealmManager().getRealm();
    }

    public static MemberHelper newInstance() {
        if (memberHelper == null) {
            memberHelper = new MemberHelper();
        }
        return memberHelper;
    }

    public RealmResults<Member> getAllMember() {
        return realm.where(Member.class).findAll();
    }

    public void clearAllMember() {
        realm.beginTransaction();
        realm.delete(Member.class);
        realm.commitTransaction();
    }

    /**
     * Read inside the caller's open transaction.
     */
    public Relationship getRelationshipByClassCode(String classCode) {
        return realm.where(Relationship.class).equalTo("class_code", classCode).findFirst();
    }
}
