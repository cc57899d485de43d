/*
 * Declares the actions a family tree screen offers: changing a member's HAE, symptom or family
 * test flag by member id, capturing a view as an image, reloading data and the tree, and adding,
 * updating, deleting or loading a BaseMember.
 */
package com.welvovan.hae.ui.familytree;

import android.os.Bundle;
import android.view.View;

import com.welvovan.hae.data.db.model.BaseMember;

public interface FamilyTreeAction {

    void updateHae(int mid, int haeFlag);
    void updateSymptom(int mid, int value);
    void captureViewImage(View view);
    void initData();
    void updateFamilyTree();
    void addMemberToRealm(BaseMember member, Bundle bundle);
    void updateDataToRealm(BaseMember member);
    void deleteDataInRealm(BaseMember member);
    void updateFT(int mid, boolean familyTestFlag);
    void loadData(BaseMember member);
}
