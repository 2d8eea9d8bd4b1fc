/*
 * Describes one food's nutrition profile as a Realm-stored object that can also travel through
 * Java serialization. Almost every value, calories and nutrients included, is a string; only the
 * two timestamps are Date. The foodId primary key is the object's identity: Realm keys stored rows
 * by it, and equals and hashCode compare nothing else, so hash-based collections treat two Food
 * objects with the same id as one entry. The accessors are plain field reads and writes with no
 * checks.
 */
package com.bs.health.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Food extends RealmObject implements Serializable{
	/**
	 * Realm keeps one stored row per foodId value; setting a null or different id also changes how
	 * this object compares and hashes.
	 */
	@PrimaryKey
	private String foodId;// 食物ID
	private String foodName;// 食物名
	private String foodImage;// 食物图片
	/**
	 * Calories and the nutrient amounts below are text, so sums or comparisons need parsing by the
	 * caller, which must also cope with null or non-numeric values.
	 */
	private String foodCalory;// 热量
	private String foodEvaluate;// 食物评语
	private String foodGrade;// 食物评级
	/**
	 * The three serving sizes are independent strings; nothing links them to each other or to the
	 * nutrient values.
	 */
	private String foodUnit1;// 食用量
	private String foodUnit2;// 食用量
	private String foodUnit3;// 食用量
	private String foodProtein;// 蛋白质
	private String foodFat;// 脂肪
	private String foodCarbon;// 碳水化合物
	private String foodFiber;// 食物纤维
	private String foodVa;// 维生素A
	private String foodVc;// 维生素C
	private String foodVe;// 维生素E
	private String foodCarotene;// 胡罗卜素
	private String foodNiacin;// 烟酸
	private String foodCholesterol;// 胆固醇
	private String foodMg;// 镁
	private String foodCa;// 钙
	private String foodFe;// 铁
	private String foodZn;// 锌
	private String foodCu;// 铜
	private String foodMn;// 锰
	private String foodK;// 钾
	private String foodP;// 磷
	private String foodNa;// 钠
	private String foodSe;// 硒
	private String foodType;
	private Date foodHistoryTime;// 时间戳
	/**
	 * eatTime is kept apart from foodHistoryTime, and both are null until set; equals ignores
	 * them, so two records of the same food eaten at different times compare equal.
	 */
	private Date eatTime;
	private String foodTips;
	/**
	 * The three percentage fields are stored exactly as given; nothing here derives them from the
	 * gram amounts or checks that they add up to 100.
	 */
	private String foodCarbonPercent;
	private String foodFatPercent;
	private String foodProteinPercent;
	/**
	 * Three separate strings; no order or relation among them is enforced here.
	 */
	private String foodHot1;
	private String foodHot2;
	private String foodHot3;

	public String getFoodId() {
		return foodId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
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

	public String getFoodCalory() {
		return foodCalory;
	}

	public void setFoodCalory(String foodCalory) {
		this.foodCalory = foodCalory;
	}

	public String getFoodEvaluate() {
		return foodEvaluate;
	}

	public void setFoodEvaluate(String foodEvaluate) {
		this.foodEvaluate = foodEvaluate;
	}

	public String getFoodGrade() {
		return foodGrade;
	}

	public void setFoodGrade(String foodGrade) {
		this.foodGrade = foodGrade;
	}

	public String getFoodUnit1() {
		return foodUnit1;
	}

	public void setFoodUnit1(String foodUnit1) {
		this.foodUnit1 = foodUnit1;
	}

	public String getFoodUnit2() {
		return foodUnit2;
	}

	public void setFoodUnit2(String foodUnit2) {
		this.foodUnit2 = foodUnit2;
	}

	public String getFoodUnit3() {
		return foodUnit3;
	}

	public void setFoodUnit3(String foodUnit3) {
		this.foodUnit3 = foodUnit3;
	}

	public String getFoodProtein() {
		return foodProtein;
	}

	public void setFoodProtein(String foodProtein) {
		this.foodProtein = foodProtein;
	}

	public String getFoodFat() {
		return foodFat;
	}

	public void setFoodFat(String foodFat) {
		this.foodFat = foodFat;
	}

	public String getFoodCarbon() {
		return foodCarbon;
	}

	public void setFoodCarbon(String foodCarbon) {
		this.foodCarbon = foodCarbon;
	}

	public String getFoodFiber() {
		return foodFiber;
	}

	public void setFoodFiber(String foodFiber) {
		this.foodFiber = foodFiber;
	}

	public String getFoodVa() {
		return foodVa;
	}

	public void setFoodVa(String foodVa) {
		this.foodVa = foodVa;
	}

	public String getFoodVc() {
		return foodVc;
	}

	public void setFoodVc(String foodVc) {
		this.foodVc = foodVc;
	}

	public String getFoodVe() {
		return foodVe;
	}

	public void setFoodVe(String foodVe) {
		this.foodVe = foodVe;
	}

	public String getFoodCarotene() {
		return foodCarotene;
	}

	public void setFoodCarotene(String foodCarotene) {
		this.foodCarotene = foodCarotene;
	}

	public String getFoodNiacin() {
		return foodNiacin;
	}

	public void setFoodNiacin(String foodNiacin) {
		this.foodNiacin = foodNiacin;
	}

	public String getFoodCholesterol() {
		return foodCholesterol;
	}

	public void setFoodCholesterol(String foodCholesterol) {
		this.foodCholesterol = foodCholesterol;
	}

	public String getFoodMg() {
		return foodMg;
	}

	public void setFoodMg(String foodMg) {
		this.foodMg = foodMg;
	}

	public String getFoodCa() {
		return foodCa;
	}

	public void setFoodCa(String foodCa) {
		this.foodCa = foodCa;
	}

	public String getFoodFe() {
		return foodFe;
	}

	public void setFoodFe(String foodFe) {
		this.foodFe = foodFe;
	}

	public String getFoodZn() {
		return foodZn;
	}

	public void setFoodZn(String foodZn) {
		this.foodZn = foodZn;
	}

	public String getFoodCu() {
		return foodCu;
	}

	public void setFoodCu(String foodCu) {
		this.foodCu = foodCu;
	}

	public String getFoodMn() {
		return foodMn;
	}

	public void setFoodMn(String foodMn) {
		this.foodMn = foodMn;
	}

	public String getFoodK() {
		return foodK;
	}

	public void setFoodK(String foodK) {
		this.foodK = foodK;
	}

	public String getFoodP() {
		return foodP;
	}

	public void setFoodP(String foodP) {
		this.foodP = foodP;
	}

	public String getFoodNa() {
		return foodNa;
	}

	public void setFoodNa(String foodNa) {
		this.foodNa = foodNa;
	}

	public String getFoodSe() {
		return foodSe;
	}

	public void setFoodSe(String foodSe) {
		this.foodSe = foodSe;
	}

	public Date getFoodHistoryTime() {
		return foodHistoryTime;
	}

	public void setFoodHistoryTime(Date foodHistoryTime) {
		this.foodHistoryTime = foodHistoryTime;
	}

	public Date getEatTime() {
		return eatTime;
	}

	public void setEatTime(Date eatTime) {
		this.eatTime = eatTime;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public String getFoodTips() {
		return foodTips;
	}

	public void setFoodTips(String foodTips) {
		this.foodTips = foodTips;
	}

	public String getFoodCarbonPercent() {
		return foodCarbonPercent;
	}

	public void setFoodCarbonPercent(String foodCarbonPercent) {
		this.foodCarbonPercent = foodCarbonPercent;
	}

	public String getFoodFatPercent() {
		return foodFatPercent;
	}

	public void setFoodFatPercent(String foodFatPercent) {
		this.foodFatPercent = foodFatPercent;
	}

	public String getFoodProteinPercent() {
		return foodProteinPercent;
	}

	public void setFoodProteinPercent(String foodProteinPercent) {
		this.foodProteinPercent = foodProteinPercent;
	}

	public String getFoodHot1() {
		return foodHot1;
	}

	public void setFoodHot1(String foodHot1) {
		this.foodHot1 = foodHot1;
	}

	public String getFoodHot2() {
		return foodHot2;
	}

	public void setFoodHot2(String foodHot2) {
		this.foodHot2 = foodHot2;
	}

	public String getFoodHot3() {
		return foodHot3;
	}

	public void setFoodHot3(String foodHot3) {
		this.foodHot3 = foodHot3;
	}

	/**
	 * Two Foods are equal when their foodId strings match (both unset counts as a match); every
	 * other field, eatTime included, is ignored. hashCode follows the same id.
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test and returns false; any subclass instance
		// passes and is then compared by id alone.
		if (!(o instanceof Food)) {
			return false;
		} else {
			// Reads the id through getFoodId() on both sides, so an override of the accessor
			// supplies the value that is compared. Example: ids "12" and "12" match even if the
			// names and calories differ.
			return Objects.equals(((Food) o).getFoodId(), this.getFoodId());
		}
	}

	@Override
	public int hashCode() {
		// Objects.hashCode gives 0 for a null id, and equal ids give equal hashes, which keeps
		// this consistent with equals. Changing foodId while the object is in a HashSet or is a
		// HashMap key leaves it in its old bucket, where lookups no longer find it.
		return Objects.hashCode(getFoodId());
	}
}
