/*
 * Holds one entry of a user's food history, filled by Gson from the userFoodIdList payload in
 * FoodRepository. The edit and delete requests read its id to build their bodies, and the edit
 * also reads its eatTime and foodCalory.
 */
package com.bs.health.model;

/**
 * Wrapper types let fields missing from the JSON stay null rather than default to zero;
 * FoodRepository's JSON body then leaves out any null value.
 */
public class UserFoodHistory {
    //id
    private Integer id;
    //用户Id
    private Integer userUid;
    //食物Id
    private Integer foodUid;
    //食用时间
    private String eatTime;
    //消耗热量
    private Double foodCalory;
    //食物名称
    private String foodName;
    //食物图片
    private String foodImage;
    //蛋白质
    private Double foodProteinGram;
    //脂肪
    private Double foodFatGram;
    //碳水
    private Double foodCarbonGram;

    private String foodHistoryTime;

    /**
     * A nested Food object, filled by Gson only when the payload carries a matching object under
     * the name food.
     */
    private Food food;

    /**
     * The record key sent as "id" by both the modify and delete requests; a null here leaves that
     * key out of the body.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserUid() {
        return userUid;
    }

    public void setUserUid(Integer userUid) {
        this.userUid = userUid;
    }

    public Integer getFoodUid() {
        return foodUid;
    }

    public void setFoodUid(Integer foodUid) {
        this.foodUid = foodUid;
    }

    public String getFoodHistoryTime() {
        return foodHistoryTime;
    }

    public void setFoodHistoryTime(String foodHistoryTime) {
        this.foodHistoryTime = foodHistoryTime;
    }

    public String getEatTime() {
        return eatTime;
    }

    public void setEatTime(String eatTime) {
        this.eatTime = eatTime;
    }

    public Double getFoodCalory() {
        return foodCalory;
    }

    public void setFoodCalory(Double foodCalory) {
        this.foodCalory = foodCalory;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getFoodImage() {
        return foodImage;
    }

    public void setFoodImage(String foodImage) {
        this.foodImage = foodImage;
    }

    public Double getFoodProteinGram() {
        return foodProteinGram;
    }

    public void setFoodProteinGram(Double foodProteinGram) {
        this.foodProteinGram = foodProteinGram;
    }

    public Double getFoodFatGram() {
        return foodFatGram;
    }

    public void setFoodFatGram(Double foodFatGram) {
        this.foodFatGram = foodFatGram;
    }

    public Double getFoodCarbonGram() {
        return foodCarbonGram;
    }

    public void setFoodCarbonGram(Double foodCarbonGram) {
        this.foodCarbonGram = foodCarbonGram;
    }

    public Food getFood() {
        return food;
    }

    public void setFood(Food food) {
        this.food = food;
    }
}
