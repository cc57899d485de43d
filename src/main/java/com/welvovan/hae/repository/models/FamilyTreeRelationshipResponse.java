package com.welvovan.hae.repository.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A family relationship offered by the back end.
 */
public class FamilyTreeRelationshipResponse implements Serializable {


}
