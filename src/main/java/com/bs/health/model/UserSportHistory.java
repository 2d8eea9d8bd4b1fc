package com.bs.health.model;

/**
 * One recorded sport of the user, filled by Gson from the "userSportHistory" array.
 */
public class UserSportHistory {
    //id
    private Integer id;
    //运动时长（分钟）
    private Double minutes;
    //消耗热量
    private Double sportTotalCalory;
    //运动名称
    private String sportName;
    //运动图片
    private String sportImage;

    public Integer getId() {
        return id;
    }

    public Double getMinutes() {
        return minutes;
    }

    public void setMinutes(Double minutes) {
        this.minutes = minutes;
    }

    public Double getSportTotalCalory() {
        return sportTotalCalory;
    }

    public void setSportTotalCalory(Double sportTotalCalory) {
        this.sportTotalCalory = sportTotalCalory;
    }

    public String getSportName() {
        return sportName;
    }

    public String getSportImage() {
        return sportImage;
    }
}
