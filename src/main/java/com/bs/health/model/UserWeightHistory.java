package com.bs.health.model;

/**
 * One weighing of the user, filled by Gson from the "userWeightHistory" array (latest first).
 * currentWeightTime is a "yyyy-MM-dd" date.
 */
public class UserWeightHistory {
    private Double currentWeight;
    private String currentWeightTime;

    public Double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(Double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public String getCurrentWeightTime() {
        return currentWeightTime;
    }
}
