/*
 * Keeps the local Realm table of family-tree members (MemberOnline) in step with the server and
 * with edits made in the app. insertFamilyTree turns a FamilyTreeResponse into stored members and
 * links each one to its creator, father and mother rows. The query methods find members by id, by
 * relationship class code (seen either from the current user, "you", or from the member's creator)
 * and by parent. Every write runs in a Realm transaction on the one Realm the instance took when
 * it was built. The recursive branch lookup writes into the shared listMember field, so that field
 * must be cleared before each lookup, as deleteMemberByCreatorId does.
 */
package com.welvovan.hae.data.db.helper;

import android.util.Log;

import com.welvovan.hae.data.db.model.MemberOnline;
import com.welvovan.hae.data.db.model.Relationship;
import com.welvovan.hae.repository.models.FamilyTreeResponse;
import com.welvovan.hae.repository.models.MemberResponse;
import com.welvovan.hae.utils.TimeUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemberOnlineHelper {

    /**
     * Cached instance handed out by newInstance; it keeps the Realm it opened for its whole life,
     * and Realm instances are bound to the thread that opened them.
     */
    private static MemberOnlineHelper memberHelper;

    private Realm mRealm;
    private final String TAG = MemberOnlineHelper.class.getSimpleName();
    /**
     * Accumulator filled by getAllMemberRelativeByCreatorId and returned as-is, so callers get
     * this same list object, not a copy; it keeps growing until someone clears it.
     */
    private RealmList<MemberOnline> listMember = new RealmList<>();

    public MemberOnlineHelper() {
        mRealm = RealmManager.getRealmManager().getRealm();
    }

    /**
     * Lazily creates the shared helper; with no synchronisation, the first call should come from
     * the thread that owns the Realm.
     */
    public static MemberOnlineHelper newInstance() {
        if (memberHelper == null) {
            memberHelper = new MemberOnlineHelper();
        }
        return memberHelper;
    }

    /**
     * get Id max on Online DB
     * @return max id, or 0 if there is none
     */
    public int getNextMemberId()
    {
        int value = 0;
        try
        {
            // Realm's max returns null on an empty table, which leaves value at 0; otherwise the
            // highest stored id is returned unchanged, not incremented.
            Number maxId = mRealm.where(MemberOnline.class).max("id");
            value = maxId != null ? maxId.intValue() : value;
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            value = 0;
        }
        return value;
    }

    /**
     * delete all record in MemberOnline class
     */
    public void clearAllMember() {
        mRealm.beginTransaction();
        // Removes only MemberOnline rows; Relationship rows stay, so class-code lookups still work
        // after a reload.
        mRealm.delete(MemberOnline.class);
        mRealm.commitTransaction();
    }

    /**
     * get all record in MemberOnline class
     * @return list of MemberOnline class
     */
    public RealmResults<MemberOnline> getAllMember() {
        return mRealm.where(MemberOnline.class).findAll();
    }

    /**
     * get member by id
     * @param id_member to search
     * @return a entity MemberOnline
     */
    public MemberOnline getMemberById(int id_member) {
        // Returns a live managed object, so changes to it must be made inside a transaction, as
        // the update methods below do.
        MemberOnline member = mRealm.where(MemberOnline.class)
                .equalTo("id", id_member)
                .findFirst();
        if (member != null) {
            return member;
        }
        return null;
    }

    /**
     * get a member by the class code of its relationship with you
     * @param relationship_id_with_you class code, e.g. "you"
     * @return a entity MemberOnline
     */
    public MemberOnline getMemberByClassCodeWithYou(String relationship_id_with_you) {
        // Filters through the linked Relationship's class_code; a member with no
        // relationship-with-you link never matches.
        MemberOnline memberInfo = mRealm.where(MemberOnline.class)
                .equalTo("relationship_id_with_you.class_code", relationship_id_with_you)
                .findFirst();
        if (memberInfo != null) {
            return memberInfo;
        }
        return null;
    }

    /**
     * get a member by the class code of its relationship with the creator
     * @param relationship_id_with_creator class code, e.g. "you"
     * @return a entity MemberOnline
     */
    public MemberOnline getMemberByClassCodeWithCreator(String relationship_id_with_creator) {
        MemberOnline memberInfo = mRealm.where(MemberOnline.class)
                .equalTo("relationship_id_with_creater.class_code", relationship_id_with_creator)
                .findFirst();
        if (memberInfo != null) {
            return memberInfo;
        }
        return null;
    }

    /**
     * get list member with relationship_id_with_you equals with param
     * @param relationship_id_with_you is between "you" and user
     * @return list member
     */
    public RealmResults<MemberOnline> getListMemberInRelationWithYou(int creater_family_tree_id, String relationship_id_with_you) {
        // Scoped to one creator's tree, so the same class code in another creator's branch is not
        // returned.
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_you.class_code", relationship_id_with_you)
                .findAll();
    }

    /**
     * return list member who has father equals with param
     * @param id of father
     * @return list of member
     */
    public RealmResults<MemberOnline> getListMemberOfFather(int id) {
        return mRealm.where(MemberOnline.class)
                .equalTo("father_family_tree_id.id", id)
                .findAll();
    }

    /**
     * return list member who has mother equals with param
     * @param id of mother
     * @return list of member
     */
    public RealmResults<MemberOnline> getListMemberOfMother(int id) {
        return mRealm.where(MemberOnline.class)
                .equalTo("mother_family_tree_id.id", id)
                .findAll();
    }

    /**
     * get a member with relationship_id_with_you equals with param
     * @param relationship_id_with_you is a relationship between "you" and user
     * @return a member
     */
    public MemberOnline getMemberInRelationWithYou(int creater_family_tree_id, String relationship_id_with_you) {
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_you.class_code", relationship_id_with_you)
                .findFirst();
    }

    /**
     * get a member with relationship_id_with_creater equals with param
     * @param relationship_id_with_creater is a relationship between creater and user
     * @return a member
     */
    public MemberOnline getMemberInRelationWithCreator(int creater_family_tree_id, String relationship_id_with_creater) {
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_creater.class_code", relationship_id_with_creater)
                .findFirst();
    }

    /**
     * get list member with relationship_id_with_you equals with param
     * @param classCode1, classCode2
     * @return list member with match relationship
     */
    public RealmResults<MemberOnline> getListMemberInDegreeOfRelationWithYou(int creater_family_tree_id, String classCode1, String classCode2) {
        // Realm gives AND a higher precedence than OR, so this reads (creator and code1) or
        // (creator and code2); the creator condition is repeated so that it still applies to the
        // second branch.
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_you.class_code", classCode1)
                .or()
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_you.class_code", classCode2)
                .findAll();
    }

    /**
     * get list member with relationship_id_with_creator equals with param
     * @param classCode1, classCode2
     * @return list member with match relationship
     */
    public RealmResults<MemberOnline> getListMemberInDegreeOfRelationWithCreator(int creater_family_tree_id, String classCode1, String classCode2) {
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_creater.class_code", classCode1)
                .or()
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .equalTo("relationship_id_with_creater.class_code", classCode2)
                .findAll();
    }

    /**
     * get a list of members created by user
     * @param creater_family_tree_id is a id of user
     * @return list of members
     */
    public RealmResults<MemberOnline> getListMemberByCreatorId(int creater_family_tree_id) {
        return mRealm.where(MemberOnline.class)
                .equalTo("creater_family_tree_id.id", creater_family_tree_id)
                .findAll();
    }

    /**
     * update member entity
     * @param member will update
     */
    public void updateMember(final MemberOnline member) {
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The lookup runs on mRealm, the same Realm this transaction holds, so
                    // oldMember is the stored row; the passed member can be an unmanaged copy
                    // carrying the new values.
                    MemberOnline oldMember = getMemberById(member.getId());
                    // Living status and memo are not copied here; updateInfoOfMember is the path
                    // that sets those two fields.
                    if (oldMember != null) {
                        oldMember.setHaeFlag(member.getHaeFlag());
                        oldMember.setSymptomFlag(member.getSymptomFlag());
                        oldMember.setSynchronizeFlag(member.isSynchronizeFlag());
                        oldMember.setFamilyTestFlag(member.isFamilyTestFlag());
                        oldMember.setRelationshipIdWithYou(member.getRelationshipIdWithYou());
                        oldMember.setRelationshipIdWithCreater(member.getRelationshipIdWithCreater());
                        oldMember.setCreaterFamilyTreeId(member.getCreaterFamilyTreeId());
                        oldMember.setFatherFamilyTreeId(member.getFatherFamilyTreeId());
                        oldMember.setMotherFamilyTreeId(member.getMotherFamilyTreeId());
                        oldMember.setGenderCode(member.getGenderCode());
                        oldMember.setCreated(member.getCreated());
                        oldMember.setModified(member.getModified());
                    }
                }
            });
        }
    }

    /**
     * update hae_flag for a record in MemberOnline by id
     * @param id of member
     * @param hae_flag new value
     */
    public void updateHAEOfMember(final int id, final int hae_flag) {
        // The managed row is fetched before the transaction and mutated inside it; if the id is
        // unknown, nothing happens and no transaction opens.
        final MemberOnline member = getMemberById(id);
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    member.setHaeFlag(hae_flag);
                }
            });
        }
    }

    /**
     * Sets the family-test flag on the stored row for id; an unknown id is a no-op.
     */
    public void updateFTOfMember(int id, final boolean family_test_flag) {
        final MemberOnline member = getMemberById(id);
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    member.setFamilyTestFlag(family_test_flag);
                }
            });
        }
    }

    /**
     * update symptom state for a record in MemberOnline by id
     * @param id of member
     * @param symptom_flag new value
     */
    public void updateSymptomStateOfMember(int id, final int symptom_flag) {
        final MemberOnline member = getMemberById(id);
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    member.setSymptomFlag(symptom_flag);
                }
            });
        }
    }

    /**
     * update info for a record in MemberOnline by id
     * @param id of member
     * @param living_status, memo
     */
    public void updateInfoOfMember(int id, final int living_status, final String memo) {
        final MemberOnline member = getMemberById(id);
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    member.setLivingStatus(living_status);
                    member.setMemo(memo);
                }
            });
        }
    }

    /**
     * delete a record in MemberOnline by id
     * @param id of member will delete
     */
    public void deleteMemberById(int id) {
        final MemberOnline member = getMemberById(id);
        if (member != null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Deleting only this row leaves other members whose creator or parent links
                    // pointed to it to Realm's own handling of dangling links; callers clear
                    // parent links first through updateParentForMemberWhenDelete.
                    member.deleteFromRealm();
                }
            });
        }
    }

    public void deleteMemberByCreatorId(final MemberOnline member) {
        if (member != null) {
            // clear list before load data delete
            listMember.clear();

            // listMemberDelete is the listMember field itself, so adding the member below also
            // adds it to the shared field.
            RealmList<MemberOnline> listMemberDelete = getAllMemberRelativeByCreatorId(member.getId());
            //add creator to list member delete
            if (!member.getRelationshipIdWithYou().getClassCode().equals("you")) {
                listMemberDelete.add(member);
            }

            // check member to delete is null
            if (listMemberDelete != null && !listMemberDelete.isEmpty()) {
                Log.d(TAG, "listMemberDelete_size: " + listMemberDelete.size());
                for (MemberOnline member_delete : listMemberDelete
                        ) {
                    Log.d(TAG, "member_delete: " + member_delete.toString());
                    // Each row is deleted in its own transaction, so a failure partway leaves the
                    // earlier deletions committed.
                    deleteMemberById(member_delete.getId());
                }
            }
        }
    }

    /**
     * add a record to Relationship class
     * @param relationship_entity will add to Relationship class
     */
    public void insertRelation(Relationship relationship_entity) {
        mRealm.beginTransaction();
        // Inserts the relationship, or overwrites the stored one that has the same primary key.
        mRealm.copyToRealmOrUpdate(relationship_entity);
        mRealm.commitTransaction();
    }

    /**
     * add data response to MemberOnline class
     * @param response will add to MemberOnline class
     */
    public void insertFamilyTree(final FamilyTreeResponse response) {
        // Two passes in one transaction: the first inserts every member and links only those
        // referenced rows that already exist; the second rebuilds the members whose links were
        // missing, now that every member in the response is stored.
        final List<MemberResponse> memberResponseList = response.getFamilyTree();
        final Set<MemberResponse> needUpdateMemberList = new HashSet<>();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Iterator<MemberResponse> iterator = memberResponseList.iterator();
                while (iterator.hasNext()) {
                    MemberResponse memberResponse = iterator.next();

                    // The creator's own row is marked as "you" from the current user's side as
                    // well, so getMemberByClassCodeWithYou("you") can find it.
                    if ("you".equals(memberResponse.getRelationshipWithCreator())) {
                        memberResponse.setRelationshipWithCurrentUser("you");
                    }

                    Relationship relationship_creator = MemberHelper.newInstance().getRelationshipByClassCode(memberResponse.getRelationshipWithCreator());
                    Relationship relationship_you = MemberHelper.newInstance().getRelationshipByClassCode(memberResponse.getRelationshipWithCurrentUser());

                    MemberOnline createMember = null;
                    MemberOnline fatherMember = null;
                    MemberOnline motherMember = null;

                    if (memberResponse.getCreatorFamilyTreeId() != null) {
                        // Queries inside this transaction see rows inserted earlier in it, so a
                        // parent listed before its child links in this pass. A child listed before
                        // its parent falls back to the second pass.
                        if (getMemberById(memberResponse.getCreatorFamilyTreeId()) != null)
                            createMember = getMemberById(memberResponse.getCreatorFamilyTreeId());
                        else {
                            // The set holds each response once, even when it misses more than one
                            // of its creator, father or mother links.
                            needUpdateMemberList.add(memberResponse);
                        }
                    }
                    //set father number refer
                    if (memberResponse.getFatherFamilyTreeId() != null) {
                        if (getMemberById(memberResponse.getFatherFamilyTreeId()) != null)
                            fatherMember = getMemberById(memberResponse.getFatherFamilyTreeId());
                        else {
                            needUpdateMemberList.add(memberResponse);
                        }
                    }
                    //set mother number refer
                    if (memberResponse.getMotherFamilyTreeId() != null) {
                        if (getMemberById(memberResponse.getMotherFamilyTreeId()) != null)
                            motherMember = getMemberById(memberResponse.getMotherFamilyTreeId());
                        else {
                            needUpdateMemberList.add(memberResponse);
                        }
                    }

                    MemberOnline member_online = new MemberOnline(
                            memberResponse.getId(),
                            memberResponse.getHaeFlag(),
                            memberResponse.getSymptomFlag(),
                            memberResponse.getLivingStatus(),
                            false,
                            memberResponse.isFT() == 1,
                            relationship_you,
                            relationship_creator,
                            createMember,
                            fatherMember,
                            motherMember,
                            memberResponse.getGenderCode(),
                            memberResponse.getMemo(),
                            TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", memberResponse.getCreated()),
                            TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", memberResponse.getModified())
                    );
                    // insert writes the row without returning a managed copy, which is enough here
                    // because links are resolved later by querying by id.
                    realm.insert(member_online);
                }

                // update father and mother for member
                if (needUpdateMemberList.size() > 0) {
                    for (MemberResponse memberResponse : needUpdateMemberList) {

                        Relationship relationship_creator = MemberHelper.newInstance().getRelationshipByClassCode(memberResponse.getRelationshipWithCreator());
                        Relationship relationship_you = MemberHelper.newInstance().getRelationshipByClassCode(memberResponse.getRelationshipWithCurrentUser());

                        MemberOnline createMember = null;
                        MemberOnline fatherMember = null;
                        MemberOnline motherMember = null;
                        if (memberResponse.getCreatorFamilyTreeId() != null) {
                            // No existence check this time: an id still absent after the first
                            // pass, that is, one missing from the whole response, gives a null
                            // link.
                            createMember = getMemberById(memberResponse.getCreatorFamilyTreeId());
                        }
                        //set father number refer
                        if (memberResponse.getFatherFamilyTreeId() != null) {
                            fatherMember = getMemberById(memberResponse.getFatherFamilyTreeId());
                        }
                        //set mother number refer
                        if (memberResponse.getMotherFamilyTreeId() != null) {
                            motherMember = getMemberById(memberResponse.getMotherFamilyTreeId());
                        }

                        MemberOnline member_online = new MemberOnline(
                                memberResponse.getId(),
                                memberResponse.getHaeFlag(),
                                memberResponse.getSymptomFlag(),
                                memberResponse.getLivingStatus(),
                                false,
                                memberResponse.isFT() == 1,
                                relationship_you,
                                relationship_creator,
                                createMember,
                                fatherMember,
                                motherMember,
                                memberResponse.getGenderCode(),
                                memberResponse.getMemo(),
                                TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", memberResponse.getCreated()),
                                TimeUtil.getTimeFormatJP("yyyy-MM-dd HH:mm:ss", memberResponse.getModified())
                        );
                        // copyToRealmOrUpdate replaces the row written in the first pass, matched
                        // by its primary key, with this copy that carries the now-resolved links.
                        realm.copyToRealmOrUpdate(member_online);
                    }
                }
            }
        });
    }


    /* recursion function get all member in a branch */

    /**
     * recursion get all member in a branch of a member
     * @param creater_family_tree_id is a record id
     * @return list of member in this branch
     */
    public RealmList<MemberOnline> getAllMemberRelativeByCreatorId(int creater_family_tree_id) {
        // Depth-first walk over creator links: for example, if A created B and C, and B created D,
        // a call for A fills the list with B, C, D in that order; the starting member itself is
        // not included.
        RealmResults<MemberOnline> result = getListMemberByCreatorId(creater_family_tree_id);
        listMember.addAll(result);

        if (!result.isEmpty()) {
            for (MemberOnline member : result
                    ) {
                getAllMemberRelativeByCreatorId(member.getId());
            }
        }
        return listMember;
    }
    /* end recursion */

    public void updateParentForMemberWhenAdd(final MemberOnline memberCreator, final MemberOnline value_update, String degree1, String degree2) {
        // Points the members in memberCreator's tree whose relationship with the creator is
        // degree1 or degree2 at value_update, as father if value_update is a man and as mother
        // otherwise. Nothing changes unless all three are present: the creator, a stored row for
        // value_update, and at least one match.
        if (memberCreator != null) {
            if (value_update != null) {
                // Re-reads value_update by id so that the row linked below is the managed stored
                // row, even when the argument is an unmanaged copy.
                final MemberOnline value_update1 = getMemberById(value_update.getId());
                final RealmResults<MemberOnline> listMemberUpdateWhenAdd = getListMemberInDegreeOfRelationWithCreator(memberCreator.getId(), degree1, degree2);
                if (listMemberUpdateWhenAdd != null && listMemberUpdateWhenAdd.size() > 0) {
                    if (value_update1 != null) {
                        mRealm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                for (MemberOnline member_update : listMemberUpdateWhenAdd
                                        ) {
                                    Log.d(TAG, "member_update_w_add: " + member_update);
                                    if (value_update.isMan()) {
                                        member_update.setFatherFamilyTreeId(value_update1);
                                    } else {
                                        member_update.setMotherFamilyTreeId(value_update1);
                                    }
                                    // Stamps the modification time with the current clock for
                                    // every member whose parent link changes.
                                    member_update.setModified(new Date(System.currentTimeMillis()));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * clears the father or mother reference of the members whose parent is memberCreator,
     * depending on the gender of memberCreator
     *
     * @param memberCreator the parent being deleted
     */
    public void updateParentForMemberWhenDelete(final MemberOnline memberCreator) {
        Log.d(TAG, "updateParentForMemberWhenDelete");
        if (memberCreator != null) {
            RealmResults<MemberOnline> listMemberUpdate;
            // Selects the children through the father link for a man and through the mother link
            // otherwise; the transaction then clears that link.
            if (memberCreator.isMan()) {
                listMemberUpdate = getListMemberOfFather(memberCreator.getId());
            } else {
                listMemberUpdate = getListMemberOfMother(memberCreator.getId());
            }
            final RealmResults<MemberOnline> listMemberUpdate1 = listMemberUpdate;
            if (listMemberUpdate1 != null && listMemberUpdate1.size() > 0) {
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (MemberOnline member_update : listMemberUpdate1
                                ) {
                            Log.d(TAG, "member_update: " + member_update);
                            // This step checks the gender code strings; a code that is neither
                            // "man" nor "woman" leaves both links in place and updates only the
                            // modified time.
                            if (memberCreator.getGenderCode().equals("man")) {
                                member_update.setFatherFamilyTreeId(null);
                            } else if (memberCreator.getGenderCode().equals("woman")) {
                                member_update.setMotherFamilyTreeId(null);
                            }
                            member_update.setModified(new Date(System.currentTimeMillis()));
                        }
                    }
                });
            }

        }
    }

    /**
     * Refreshes the Realm first, so that rows written by other threads or instances are visible,
     * then returns the member whose relationship with the creator is "you", which is the root of
     * the tree.
     */
    public MemberOnline getDataFamilyTree() {
        RealmManager.getRealmManager().refresh();
        MemberOnline creator = getMemberByClassCodeWithCreator("you");
        return creator;
    }

    /**
     * Changes the gender of the current user's row and keeps the family consistent within one
     * transaction: the spouse gets the opposite gender, and children created by you swap their
     * father and mother links. For example, with gender "woman" the spouse becomes "man", and each
     * son or daughter gets mother = you and father = spouse.
     */
    public void updateYouWhenChangeGender(final String gender) {
        // A null or empty gender is ignored, as is a call made when no "you" row exists.
        if (gender != null && !gender.isEmpty()) {
            final MemberOnline you = getMemberByClassCodeWithYou("you");
            if (you != null) {
                if (!gender.equals(you.getGenderCode())) {
                    Log.d(TAG, "Update for you");
                    // Any gender other than "man" gives a spouse of "man".
                    final String genderOfSpouse = "man".equals(gender) ? "woman" : "man";
                    final Date dateModified = new Date(System.currentTimeMillis());
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            you.setGenderCode(gender);
                            you.setModified(dateModified);

                            /* update spouse of you */
                            MemberOnline spouse = getMemberByClassCodeWithYou("spouse");
                            if (spouse != null) {
                                spouse.setGenderCode(genderOfSpouse);
                                spouse.setModified(dateModified);
                            }

                            /* update children of you */
                            RealmResults<MemberOnline> listChildrenOfYou = getListMemberInDegreeOfRelationWithYou(you.getId(), "son", "daughter");
                            if (listChildrenOfYou != null && !listChildrenOfYou.isEmpty()) {
                                for (MemberOnline child : listChildrenOfYou) {
                                    if ("man".equals(gender)) {
                                        // With no spouse row, the other parent link is set to
                                        // null.
                                        child.setFatherFamilyTreeId(you);
                                        child.setMotherFamilyTreeId(spouse);
                                    } else {
                                        child.setMotherFamilyTreeId(you);
                                        child.setFatherFamilyTreeId(spouse);
                                    }
                                    child.setModified(dateModified);
                                }
                            }
                            /*END*/
                        }
                    });
                }
                else {
                    Log.d(TAG, "Not update, because of the gender not change");
                }
            }
        }
    }
}
