/*
 * Holds the state of a day's record screen: one food item's gram weight, calorie value and meal
 * type as plain fields, lazily created LiveData lists of the user's food and sport history, and a
 * cached calendar. It also inherits the response holder used for network results.
 */
package com.bs.health.viewModel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TodayRecordViewModel extends BaseNetworkViewModel {

    public TodayRecordViewModel(Application application) {
        super(application);
    }

    /**
     * 数据库读取的素材食物的克重量
     */
    private double gram;

    /**
     * 数据库读取的素材食物的卡路里热量
     */
    private double calorie;

    /**
     * 数据库读取的食物对用餐类型
     */
    private String mealType;

    public double getGram() {
        return gram;
    }

    public void setGram(double gram) {
        this.gram = gram;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    /**
     * 用户食物进食记录的实时数据
     */
    private MutableLiveData<List<UserFoodHistory>> mutableUserFoodHistory;

    /**
     * Starts without a value, so observers see nothing until a list is set or posted.
     */
    public MutableLiveData<List<UserFoodHistory>> getMutableUserFoodHistory() {
        if (mutableUserFoodHistory == null) {
            mutableUserFoodHistory = new MutableLiveData<>();
        }
        return mutableUserFoodHistory;
    }

    /**
     * 用户运动记录的实时数据
     */
    private MutableLiveData<List<UserSportHistory>> mutableUserSportHistory;

    public MutableLiveData<List<UserSportHistory>> getMutableUserSportHistory() {
        if (mutableUserSportHistory == null) {
            mutableUserSportHistory = new MutableLiveData<>();
        }
        return mutableUserSportHistory;
    }

    private Calendar calendar;

    /**
     * Created once in the GMT+08 time zone at the moment of first access and then reused, so
     * changes a caller makes to it stay visible to later callers, and it does not advance on its
     * own.
     */
    public Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        }
        return calendar;
    }
}
