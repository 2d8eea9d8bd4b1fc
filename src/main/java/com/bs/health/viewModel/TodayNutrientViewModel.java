/*
 * Holds the nutrient screen's state across configuration changes: a lazily created LiveData of
 * food history, a lazily created calendar for the shown day, and plain int targets that the screen
 * sets. The targets stay 0 until they are set, and none of them is LiveData, so changing one
 * notifies no observer.
 */
package com.bs.health.viewModel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bs.health.model.UserFoodHistory;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The nutrient screen: the shown day's food history, the day, and the daily targets (kcal and
 * grams).
 */
public class TodayNutrientViewModel extends BaseNetworkViewModel {

    private int calMax;
    private int proteinMin;
    private int proteinMax;
    private int fatMin;
    private int fatMax;
    private int sugarMin;
    private int sugarMax;

    /**
     * Created on first access so every caller shares one instance; the list inside stays null
     * until something sets it.
     */
    private MutableLiveData<List<UserFoodHistory>> listMutableLiveData;

    private Calendar calendar;

    public TodayNutrientViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<UserFoodHistory>> getListMutableLiveData() {
        if (listMutableLiveData == null) {
            listMutableLiveData = new MutableLiveData<>();
        }
        return listMutableLiveData;
    }

    /**
     * The shown day, one shared instance in the fixed UTC+8 zone.
     */
    public Calendar getCalendar() {
        // Because it is created lazily, the calendar starts at the moment of the first call, and
        // any caller that moves it changes the day every other caller sees.
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        }
        return calendar;
    }

    public void setCalMax(int calMax) {
        this.calMax = calMax;
    }

    public int getProteinMin() {
        return proteinMin;
    }

    public void setProteinMin(int proteinMin) {
        this.proteinMin = proteinMin;
    }

    public int getProteinMax() {
        return proteinMax;
    }

    public void setProteinMax(int proteinMax) {
        this.proteinMax = proteinMax;
    }

    public int getFatMin() {
        return fatMin;
    }

    public void setFatMin(int fatMin) {
        this.fatMin = fatMin;
    }

    public int getFatMax() {
        return fatMax;
    }

    public void setFatMax(int fatMax) {
        this.fatMax = fatMax;
    }

    public int getSugarMin() {
        return sugarMin;
    }

    public void setSugarMin(int sugarMin) {
        this.sugarMin = sugarMin;
    }

    public int getSugarMax() {
        return sugarMax;
    }

    public void setSugarMax(int sugarMax) {
        this.sugarMax = sugarMax;
    }
}
