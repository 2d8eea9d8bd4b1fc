/*
 * Holds one idol entry: an Integer id plus text fields for name, image, gender, nation,
 * occupation, keyword and a count. Each field has a plain getter and setter with no validation.
 */
package com.bs.health.model;

public class Idol {
    
    /**
     * Boxed, so it is null until set; unboxing a null into an int throws NullPointerException.
     */
    private Integer idolId;
    private String idolName;
    private String idolImage;
    private String idolGender;
    private String idolNation;
    private String idolOccupation;
    private String keyword;
    /**
     * Stored as text, so comparing or incrementing it needs parsing first; in string order "10"
     * sorts before "9".
     */
    private String intimacyCount;
    
    public Integer getIdolId() {
        return idolId;
    }
    
    public void setIdolId(Integer idolId) {
        this.idolId = idolId;
    }
    
    public String getIdolName() {
        return idolName;
    }
    
    public void setIdolName(String idolName) {
        this.idolName = idolName;
    }
    
    public String getIdolImage() {
        return idolImage;
    }
    
    public void setIdolImage(String idolImage) {
        this.idolImage = idolImage;
    }
    
    public String getIdolGender() {
        return idolGender;
    }
    
    public void setIdolGender(String idolGender) {
        this.idolGender = idolGender;
    }
    
    public String getIdolNation() {
        return idolNation;
    }
    
    public void setIdolNation(String idolNation) {
        this.idolNation = idolNation;
    }
    
    public String getIdolOccupation() {
        return idolOccupation;
    }
    
    public void setIdolOccupation(String idolOccupation) {
        this.idolOccupation = idolOccupation;
    }
    
    public String getKeyword() {
      return keyword;
    }
    
    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }

    public String getIntimacyCount() {
        return intimacyCount;
    }
    
    public void setIntimacyCount(String intimacyCount) {
        this.intimacyCount = intimacyCount;
    }
    
}
