/*
 * Converts food data and turns a user's food and sport history into calorie totals and a
 * per-nutrient intake report. Food arrives either as JSON inside a Bundle or inside a history
 * entry. getNutrient scales each food's nutrient content by the ratio of eaten calories to the
 * food's own calorie value through calculateByCalorie. It sums the results over all entries and
 * compares each sum with a fixed recommended amount. The returned list always has 14 entries in a
 * fixed order, each holding a name, the current amount, the recommendation and a tip.
 */
package com.bs.health.viewModel.utils;

import android.os.Bundle;

import com.bs.health.adapter.NutrientDetailAdaptor;
import com.bs.health.model.Food;
import com.bs.health.model.User;
import com.bs.health.model.UserFoodHistory;
import com.bs.health.model.UserSportHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoodUtils {
    /**
     * bundle to food object
     */
    public static Food bundleToFood(Bundle bundle) {
        // Reads the JSON string stored under the "data" key and maps it onto Food with Gson. A
        // missing key gives a null string, for which Gson returns null; malformed JSON makes Gson
        // throw.
        Gson gson = new Gson();
        return gson.fromJson(bundle.getString("data"), new TypeToken<Food>(){}.getType());
    }

    public static Food userFoodHistoryToFood(UserFoodHistory history) {
        return history.getFood();
    }

    /**
     * get total calory
     */
    public static double getFoodTotalCal(List<UserFoodHistory> foodHis) {
        // A null list counts as zero calories; an empty list also gives zero through the loop.
        if (foodHis == null) return 0;
        double total = 0;
        for (UserFoodHistory item:foodHis
                ) {
            // Each entry is rounded to a whole number before it is added, so 120.4 and 80.4 sum to
            // 120 + 80 = 200 rather than 200.8. The fixed locale keeps the formatted text the same
            // whatever the device's default locale is.
            total += Integer.parseInt(String.format(Locale.CHINA, "%.0f", item.getFoodCalory()));
        }
        return total;
    }

    /**
     * get total calory
     */
    public static double getSportTotalCal(List<UserSportHistory> sportHis) {
        // Uses the same null and rounding rules as the food total, applied to each entry's total
        // sport calories.
        if (sportHis == null) return 0;
        double total = 0;
        for (UserSportHistory item:sportHis
                ) {
            total += Integer.parseInt(String.format(Locale.CHINA, "%.0f", item.getSportTotalCalory()));
        }
        return total;
    }

    /**
     * Expects a non-null list. An empty list gives all-zero totals, so every tip falls into the
     * below-recommendation case.
     */
    public static List<NutrientDetailAdaptor.Nutrient> getNutrient(List<UserFoodHistory> foodHis, User user) {
        double totalFiber = 0;
        double totalVA = 0;
        double totalVC = 0;
        double totalVE = 0;
        double totalMg = 0;
        double totalCa = 0;
        double totalFe = 0;
        double totalZn = 0;
        double totalCu = 0;
        double totalMn = 0;
        double totalK = 0;
        double totalP = 0;
        double totalNa = 0;
        double totalSe = 0;

        // g is the calories recorded for this entry and base is the food's own calorie value,
        // stored as text. A base of zero makes the nutrient totals infinite, or NaN when g is also
        // zero.
        for (UserFoodHistory item:foodHis) {
            double g = item.getFoodCalory();
            double base = Double.parseDouble(item.getFood().getFoodCalory());
            totalFiber += calculateByCalorie(g, base, item.getFood().getFoodFiber());
            totalVA += calculateByCalorie(g, base, item.getFood().getFoodVa());
            totalVC += calculateByCalorie(g, base, item.getFood().getFoodVc());
            totalVE += calculateByCalorie(g, base, item.getFood().getFoodVe());
            totalMg += calculateByCalorie(g, base, item.getFood().getFoodMg());
            totalCa += calculateByCalorie(g, base, item.getFood().getFoodCa());
            totalFe += calculateByCalorie(g, base, item.getFood().getFoodFe());
            totalZn += calculateByCalorie(g, base, item.getFood().getFoodZn());
            totalCu += calculateByCalorie(g, base, item.getFood().getFoodCu());
            totalMn += calculateByCalorie(g, base, item.getFood().getFoodMn());
            totalK += calculateByCalorie(g, base, item.getFood().getFoodK());
            totalP += calculateByCalorie(g, base, item.getFood().getFoodP());
            totalNa += calculateByCalorie(g, base, item.getFood().getFoodNa());
            totalSe += calculateByCalorie(g, base, item.getFood().getFoodSe());
        }

        // Each recommendation string repeats the threshold used in its comparison below. Changing
        // a recommended amount therefore means editing both the string and the comparison.
        String recommendFiber = "25克";
        String recommendVA = "800毫克";
        String recommendVC = "100毫克";
        String recommendVE = "25毫克";
        String recommendMg = "320毫克";
        String recommendCa = "1000毫克";
        String recommendFe = "12毫克";
        String recommendZn = "12.5毫克";
        String recommendCu = "0.8毫克";
        String recommendMn = "4.5毫克";
        String recommendK = "2000毫克";
        String recommendP = "720毫克";
        String recommendNa = "1500毫克";
        String recommendSe = "60毫克";

        // Fourteen empty entries are created first and then filled by fixed index. The index order
        // sets the display order, and the count must match the number of nutrients filled in.
        List<NutrientDetailAdaptor.Nutrient> nutrients = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            nutrients.add(new NutrientDetailAdaptor.Nutrient());
        }

        nutrients.get(0).name = "膳食纤维";
        nutrients.get(0).current = String.format(Locale.CHINA, "%.0f克", totalFiber);
        nutrients.get(0).recommend = recommendFiber;
        // The displayed amount is rounded, but this check uses the exact total. For example, 24.6
        // g of fiber shows as "25克" yet still gets the below-target tip. Only an exact
        // floating-point match selects the middle tip.
        if (totalFiber < 25.0) {
            nutrients.get(0).tip = "不足";
        } else if (totalFiber == 25.0) {
            nutrients.get(0).tip = "适量";
        } else {
            nutrients.get(0).tip = "过量";
        }

        nutrients.get(1).name = "维生素A";
        // Every nutrient except fiber carries the milligram unit text, which matches its
        // recommendation string.
        nutrients.get(1).current = String.format(Locale.CHINA, "%.0f毫克", totalVA);
        nutrients.get(1).recommend = recommendVA;
        if (totalVA < 800) {
            nutrients.get(1).tip = "不足";
        } else if (totalVA == 800) {
            nutrients.get(1).tip = "适量";
        } else {
            nutrients.get(1).tip = "过量";
        }

        nutrients.get(2).name = "维生素C";
        nutrients.get(2).current = String.format(Locale.CHINA, "%.0f毫克", totalVC);
        nutrients.get(2).recommend = recommendVC;
        if (totalVC < 100) {
            nutrients.get(2).tip = "不足";
        } else if (totalVC == 100) {
            nutrients.get(2).tip = "适量";
        } else {
            nutrients.get(2).tip = "过量";
        }

        nutrients.get(3).name = "维生素E";
        nutrients.get(3).current = String.format(Locale.CHINA, "%.0f毫克", totalVE);
        nutrients.get(3).recommend = recommendVE;
        if (totalVE < 25) {
            nutrients.get(3).tip = "不足";
        } else if (totalVE == 25) {
            nutrients.get(3).tip = "适量";
        } else {
            nutrients.get(3).tip = "过量";
        }

        nutrients.get(4).name = "镁";
        nutrients.get(4).current = String.format(Locale.CHINA, "%.0f毫克", totalMg);
        nutrients.get(4).recommend = recommendMg;
        if (totalMg < 320) {
            nutrients.get(4).tip = "不足";
        } else if (totalMg == 320) {
            nutrients.get(4).tip = "适量";
        } else {
            nutrients.get(4).tip = "过量";
        }

        nutrients.get(5).name = "钙";
        nutrients.get(5).current = String.format(Locale.CHINA, "%.0f毫克", totalCa);
        nutrients.get(5).recommend = recommendCa;
        if (totalCa < 1000) {
            nutrients.get(5).tip = "不足";
        } else if (totalCa == 1000) {
            nutrients.get(5).tip = "适量";
        } else {
            nutrients.get(5).tip = "过量";
        }

        nutrients.get(6).name = "铁";
        nutrients.get(6).current = String.format(Locale.CHINA, "%.0f毫克", totalFe);
        nutrients.get(6).recommend = recommendFe;
        if (totalFe < 12) {
            nutrients.get(6).tip = "不足";
        } else if (totalFe == 12) {
            nutrients.get(6).tip = "适量";
        } else {
            nutrients.get(6).tip = "过量";
        }

        nutrients.get(7).name = "锌";
        nutrients.get(7).current = String.format(Locale.CHINA, "%.0f毫克", totalZn);
        nutrients.get(7).recommend = recommendZn;
        if (totalZn < 12.5) {
            nutrients.get(7).tip = "不足";
        } else if (totalZn == 12.5) {
            nutrients.get(7).tip = "适量";
        } else {
            nutrients.get(7).tip = "过量";
        }

        nutrients.get(8).name = "铜";
        nutrients.get(8).current = String.format(Locale.CHINA, "%.0f毫克", totalCu);
        nutrients.get(8).recommend = recommendCu;
        // The value 0.8 has no exact binary form, so the middle tip needs a total that equals the
        // double nearest 0.8.
        if (totalCu < 0.8) {
            nutrients.get(8).tip = "不足";
        } else if (totalCu == 0.8) {
            nutrients.get(8).tip = "适量";
        } else {
            nutrients.get(8).tip = "过量";
        }

        nutrients.get(9).name = "锰";
        nutrients.get(9).current = String.format(Locale.CHINA, "%.0f毫克", totalMn);
        nutrients.get(9).recommend = recommendMn;
        if (totalMn < 4.5) {
            nutrients.get(9).tip = "不足";
        } else if (totalMn == 4.5) {
            nutrients.get(9).tip = "适量";
        } else {
            nutrients.get(9).tip = "过量";
        }

        nutrients.get(10).name = "钾";
        nutrients.get(10).current = String.format(Locale.CHINA, "%.0f毫克", totalK);
        nutrients.get(10).recommend = recommendK;
        if (totalK < 2000) {
            nutrients.get(10).tip = "不足";
        } else if (totalK == 2000) {
            nutrients.get(10).tip = "适量";
        } else {
            nutrients.get(10).tip = "过量";
        }

        nutrients.get(11).name = "磷";
        nutrients.get(11).current = String.format(Locale.CHINA, "%.0f毫克", totalP);
        nutrients.get(11).recommend = recommendP;
        if (totalP < 720) {
            nutrients.get(11).tip = "不足";
        } else if (totalP == 720) {
            nutrients.get(11).tip = "适量";
        } else {
            nutrients.get(11).tip = "过量";
        }

        nutrients.get(12).name = "钠";
        nutrients.get(12).current = String.format(Locale.CHINA, "%.0f毫克", totalNa);
        nutrients.get(12).recommend = recommendNa;
        if (totalNa < 1500) {
            nutrients.get(12).tip = "不足";
        } else if (totalNa == 1500) {
            nutrients.get(12).tip = "适量";
        } else {
            nutrients.get(12).tip = "过量";
        }

        nutrients.get(13).name = "硒";
        nutrients.get(13).current = String.format(Locale.CHINA, "%.0f毫克", totalSe);
        nutrients.get(13).recommend = recommendSe;
        if (totalSe < 60) {
            nutrients.get(13).tip = "不足";
        } else if (totalSe == 60) {
            nutrients.get(13).tip = "适量";
        } else {
            nutrients.get(13).tip = "过量";
        }

        return nutrients;
    }

    /**
     * 根据热量计算营养
     * @param g: 摄入热量
     * @param base: 单位热量
     * @param content: 营养品/100g
     * @return: 营养品含量
     */
    public static double calculateByCalorie(double g, double base, String content) {
        // A "-" content string contributes nothing. Otherwise, eating 200 kcal of a food whose
        // base is 100 kcal with content "2.5" gives 200 / 100 * 2.5 = 5.0.
        if (content.equals("-")) return 0;
        return g / base * Double.parseDouble(content);
    }
}
