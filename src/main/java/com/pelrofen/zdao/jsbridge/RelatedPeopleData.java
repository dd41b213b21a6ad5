/*
 * Serializable value object for a person entry. Gson maps it from the JSON keys name, userType,
 * cp_id, mobile and customRelationLabels, and it has plain getters and setters for each field.
 */
package com.pelrofen.zdao.jsbridge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelatedPeopleData implements Serializable {
  @SerializedName("name")
  private String name;
  /**
   * The JSON key userType is stored in the field uType, which getuType and setuType expose.
   */
  @SerializedName("userType")
  private int uType;
  @SerializedName("cp_id")
  private String cpId;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("customRelationLabels")
  private List<String> tags;

  /**
   * The constructor leaves tags null; they get a value only through Gson or setTags.
   */
  public RelatedPeopleData(String name, int type, String cpId, String mobile) {
    this.name = name;
    this.uType = type;
    this.cpId = cpId;
    this.mobile = mobile;
  }

  public String getCpId() {
    return cpId;
  }

  public String getMobile() {
    return mobile;
  }

  public String getName() {
    return name;
  }

  public List<String> getTags() {
    return tags;
  }

  public int getuType() {
    return uType;
  }

  public void setCpId(String cpId) {
    this.cpId = cpId;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public void setuType(int uType) {
    this.uType = uType;
  }
}
