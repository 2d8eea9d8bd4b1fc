/*
 * Carries a set of profile and goal values, all as plain strings, with one getter and setter per
 * field. No method converts, checks or defaults anything, so each field is null until its setter
 * runs and afterwards holds exactly the text passed in.
 */
package com.bs.health.model;

public class FirstConfig {
    
    private String itsName;
    /**
     * Height and weight are text rather than numbers, so any parsing, unit handling or rejection
     * of bad input belongs to the caller.
     */
    private String myHeight;
    private String myName;
    private String myWeight;
    private String myFitFrequency;
    private String myGoal;
    private String star;
    
    public String getUserIdolImage() {
      return userIdolImage;
    }
    
    public void setUserIdolImage(String userIdolImage) {
      this.userIdolImage = userIdolImage;
    }
    
    /**
     * Declared after its own accessors; Java lets methods use an instance field wherever it sits
     * in the class body, so this position has no effect.
     */
    private String userIdolImage;
    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getItsName() {
        return itsName;
    }

    public void setItsName(String itsName) {
        this.itsName = itsName;
    }

    public String getMyHeight() {
        return myHeight;
    }
    

    public void setMyHeight(String myHeight) {
        this.myHeight = myHeight;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getMyWeight() {
        return myWeight;
    }

    public void setMyWeight(String myWeight) {
        this.myWeight = myWeight;
    }

    public String getMyFitFrequency() {
        return myFitFrequency;
    }

    public void setMyFitFrequency(String myFitFrequency) {
        this.myFitFrequency = myFitFrequency;
    }

    public String getMyGoal() {
        return myGoal;
    }

    public void setMyGoal(String myGoal) {
        this.myGoal = myGoal;
    }
    
}
