/*
 * Declares the shape of a member record whose links to other members (father, mother, spouse,
 * creator, children, siblings) are all typed as BaseMember, so code can walk from one member to
 * its relatives through this interface alone. Besides those links, it carries two Relationship
 * values, a generation number and record fields for flags, living status, memo and timestamps.
 */
package com.welvovan.hae.data.db.model;

import java.util.Date;
import java.util.List;

public interface BaseMember {
    boolean hasMother();

    boolean hasFather();

    boolean isFT();

    /**
     * Returns a member object rather than an int, so the result can in turn be asked for its own
     * parents.
     */
    BaseMember getFatherFamilyTreeId();

    BaseMember getMotherFamilyTreeId();

    boolean isHAE();

    int getId();

    BaseMember getSpouse();

    void setId(int id);

    String getGenderCode();

    void setGenderCode(String genderCode);

    boolean isMan();

    BaseMember getCreaterFamilyTreeId();

    void setRelationshipIdWithYou(Relationship relationshipWithYou);

    Relationship getRelationshipIdWithYou();

    void setRelationshipIdWithCreater(Relationship relationshipWithCreater);

    Relationship getRelationshipIdWithCreater();

    List<BaseMember> getChildren();

    List<BaseMember> getSibling();

    boolean hasSpouse();

    int getGeneration();

    void setGeneration(int generation);

    boolean isFamilyTestFlag();

    void setFamilyTestFlag(boolean familyTestFlag);

    int getLivingStatus();

    void setLivingStatus(int livingStatus);

    String getMemo();

    void setMemo(String memo);

    int getSymptomFlag();

    void setSymptomFlag(int symptomFlag);

    boolean isSynchronizeFlag();

    void setSynchronizeFlag(boolean synchronizeFlag);

    Date getCreated();

    void setCreated(Date created);

    Date getModified();

    void setModified(Date modified);

    int getHaeFlag();

    void setHaeFlag(int haeFlag);
}
