/*
 * A mutable user profile combining body data, idol pairing settings, call settings and a token.
 * Numbers are boxed types that stay null until set, and the rest are String or Date. clone() gives
 * a shallow field-by-field copy, so a copy's fields can be reassigned without touching the
 * original while both still share the same Date objects.
 */
package com.bs.health.model;

import java.util.Date;

public class User implements Cloneable {
  /**
   * uid, age, idolId and numberFrequency are Integer and the size and sport fields are Double, so
   * each may be null; unboxing a null into a primitive throws NullPointerException.
   */
  private Integer uid;
  private String nickname;
  /**
   * Date is mutable and clone() copies only the reference, so changing a cloned user's joindate or
   * onlinedate object in place also changes the original's.
   */
  private Date joindate;
  private Date onlinedate;
  private Double userHeight;
  private Double userWeight;
  private Integer age;
  private String userGender;
  private Integer idolId;
  private String userIdol;
  private String userIdolNickname;
  private String idolUserNickname;
  private String userIdolName;
  private String userIdolImage;
  private String userFoodId;// 食物Id
  private String userSportId;
  private String userCall;
  private String userCallFrequency;
  private String userCallCorpus;
  private String userToken;
  private Double userSportFrequencyCb;
  private String userImage;
  private Integer numberFrequency;
  /**
   * Free text; no set of allowed values is enforced here.
   */
  private String keepWeightOrKeepFit;
  
  public Integer getUid() {
    return uid;
  }

  public void setUid(Integer uid) {
    this.uid = uid;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public Date getJoindate() {
    return joindate;
  }

  public void setJoindate(Date joindate) {
    this.joindate = joindate;
  }

  public Date getOnlinedate() {
    return onlinedate;
  }

  public void setOnlinedate(Date onlinedate) {
    this.onlinedate = onlinedate;
  }

  public Double getUserHeight() {
    return userHeight;
  }

  public void setUserHeight(Double userHeight) {
    this.userHeight = userHeight;
  }

  public Double getUserWeight() {
    return userWeight;
  }

  public void setUserWeight(Double userWeight) {
    this.userWeight = userWeight;
  }

  public Integer getAge() {
    return age;
  }

  public void setAge(Integer age) {
    this.age = age;
  }

  public String getUserGender() {
    return userGender;
  }

  public void setUserGender(String userGender) {
    this.userGender = userGender;
  }

  public Integer getIdolId() {
    return idolId;
  }

  public void setIdolId(Integer idolId) {
    this.idolId = idolId;
  }

  public String getUserIdol() {
    return userIdol;
  }

  public void setUserIdol(String userIdol) {
    this.userIdol = userIdol;
  }

  public String getUserIdolNickname() {
    return userIdolNickname;
  }

  public void setUserIdolNickname(String userIdolNickname) {
    this.userIdolNickname = userIdolNickname;
  }

  public String getIdolUserNickname() {
    return idolUserNickname;
  }

  public void setIdolUserNickname(String idolUserNickname) {
    this.idolUserNickname = idolUserNickname;
  }

  public String getUserIdolName() {
    return userIdolName;
  }

  public void setUserIdolName(String userIdolName) {
    this.userIdolName = userIdolName;
  }

  public String getUserIdolImage() {
    return userIdolImage;
  }

  public void setUserIdolImage(String userIdolImage) {
    this.userIdolImage = userIdolImage;
  }

  public String getUserFoodId() {
    return userFoodId;
  }

  public void setUserFoodId(String userFoodId) {
    this.userFoodId = userFoodId;
  }

  public String getUserSportId() {
    return userSportId;
  }

  public void setUserSportId(String userSportId) {
    this.userSportId = userSportId;
  }

  public String getUserCall() {
    return userCall;
  }

  public void setUserCall(String userCall) {
    this.userCall = userCall;
  }

  public String getUserCallFrequency() {
    return userCallFrequency;
  }

  public void setUserCallFrequency(String userCallFrequency) {
    this.userCallFrequency = userCallFrequency;
  }

  public String getUserCallCorpus() {
    return userCallCorpus;
  }

  public void setUserCallCorpus(String userCallCorpus) {
    this.userCallCorpus = userCallCorpus;
  }

  public String getUserToken() {
    return userToken;
  }

  public void setUserToken(String userToken) {
    this.userToken = userToken;
  }

  public Double getUserSportFrequencyCb() {
    return userSportFrequencyCb;
  }

  public void setUserSportFrequencyCb(Double userSportFrequencyCb) {
    this.userSportFrequencyCb = userSportFrequencyCb;
  }

  public String getUserImage() {
    return userImage;
  }

  public void setUserImage(String userImage) {
    this.userImage = userImage;
  }

  @Override
  public Object clone() {
    Object obj=null;
    try {
      // Object.clone copies every field value into a new object of the same runtime class; it
      // succeeds because this class implements Cloneable.
      obj=super.clone();
    } catch (Exception e) {
      // If cloning still throws, the trace is printed and a fresh User with every field null is
      // returned in place of the copy. Callers therefore never get null back, but they may get an
      // empty profile.
      e.printStackTrace();
      obj=new User();
    }
    return obj;
  }

  public Integer getNumberFrequency() {
    return numberFrequency;
  }

  public void setNumberFrequency(Integer numberFrequency) {
    this.numberFrequency = numberFrequency;
  }

  public String getKeepWeightOrKeepFit() {
    return keepWeightOrKeepFit;
  }

  public void setKeepWeightOrKeepFit(String keepWeightOrKeepFit) {
    this.keepWeightOrKeepFit = keepWeightOrKeepFit;
  }
  
}
