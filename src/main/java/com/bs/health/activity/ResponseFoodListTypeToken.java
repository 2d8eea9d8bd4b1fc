/*
 * Gson type token for deserialising a JSON array into a List of Food.
 */
package com.bs.health.activity;

import com.bs.health.model.Food;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ResponseFoodListTypeToken extends TypeToken<List<Food>> {
}
